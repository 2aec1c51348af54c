package com.up366.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.PhoneStateUtil;
import com.up366.stubserver.StubServer;

import com.up366.common.http.HttpUtilsUp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh replacement server on a free port, with the app pointed at it.
 * Main-thread work is driven by waitFor, which idles the main looper while background requests
 * finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Up366Application.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // The user has granted what the app asks for at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // ... and a storage card with 2 GB free, which downloads check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        server = StubServer.start(0);
        Up366Application.setServerBase(server.getBaseUrl());
    }

    /**
     * The test JVM outlives the app process it stands for: drops what a new process would not
     * have (the event bus with its subscribers, the per-user managers and their open databases,
     * cookies, the storage roots and other per-process statics), so the next test's app starts clean.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        HttpUtilsUp.clearCookies();
        setStatic(EventBus.class, "defaultInstance", null);
        ((SparseArray<?>) getStatic(Auth.class, "mgrMap")).clear();
        setStatic(Auth.class, "authMgr", null);
        setStatic(AppFileUtils.class, "appRootPath", null);
        setStatic(DownloadHelper.class, "allowNonWifiDownload", false);
        setStatic(PhoneStateUtil.class, "tm", null);
        Up366Application.setCurrentActivity(null);
        // xUtils keeps the first test's app, whose data folder holds every database.
        setStatic(x.Ext.class, "app", null);
        Map<?, ?> dbs = (Map<?, ?>) getStatic(DbManagerImpl.class, "DAO_MAP");
        // close() takes each one out of the map; background tasks may still be opening one.
        synchronized (DbManagerImpl.class) {
            for (Object db : new ArrayList<>(dbs.values())) {
                ((DbManagerImpl) db).close();
            }
            dbs.clear();
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Logs in through the app's own login path (AuthMgr over the ticket protocol), as the login
     * screen does, and waits until the session is stored.
     */
    protected void loginAs(String username, String password) {
        Auth.mgr().doLogin(username, LoginActivity.encodePassword(password), true);
        waitFor("login of " + username, Auth::isAuth);
    }

    /**
     * Runs the main looper, moving its clock on with real time so delayed posts come due, until the
     * condition holds; fails after 10 s.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** All visible texts under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Opens a course as its module buttons on the main screen's course list do, on the given tab
     * (1 homework, 3 statistics), once that list has loaded.
     */
    protected static CourseMainActivity openCourse(int courseId, String name, int page) {
        Auth.cur().course().fetchCourseList();
        waitFor("the course list", () -> Auth.cur().course().getCourseInfo(courseId) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("id", courseId).putExtra("name", name).putExtra("stageId", 3).putExtra("page", page);
        return Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
    }

    /** The first visible view of the type under root whose texts include text, or null. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && texts(root).contains(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void waitForToast(String start) {
        waitFor("a toast starting " + start, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    /** Taps a view bound by xUtils' @Event, which drops a tap within 300 ms of the one before. */
    protected static void tapEventView(View view) {
        long start = System.currentTimeMillis();
        waitFor("a pause between taps", () -> System.currentTimeMillis() - start > 300);
        view.performClick();
    }

    /**
     * The system WebView inside an X5 web view (X5 falls back to it here), once its page has
     * loaded: reports the load finished to the app's client, as the WebView does.
     */
    protected static WebView loadedPage(View x5WebView) {
        waitFor("a page", () -> systemWebView(x5WebView) != null && shadowOf(systemWebView(x5WebView)).getLastLoadedUrl() != null);
        WebView page = systemWebView(x5WebView);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the app has evaluated JavaScript starting with start in the page, and returns it. */
    protected static String waitForScript(WebView page, String start) {
        waitFor("a call into the page starting " + start, () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(start));
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
