package com.up366.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.InetAddresses;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.download.DownloadManager;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.PhoneStateUtil;
import com.up366.mobile.common.utils.TimeSyncMgr;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.views.PictureVideoGridView;
import com.up366.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh replacement server on a free port, with the app pointed at it.
 * Main-thread work is driven by waitFor, which idles the main looper while background requests
 * finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Up366Application.class, shadows = {AppTestBase.NumericAddresses.class, AppTestBase.ShadowScriptsWebView.class})
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The user has granted what the app asks for at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // and has a memory card with room for downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200_000, 100_000, 100_000);
        // Installs are allowed (on 8.0 and later, the unknown-sources setting).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        server = StubServer.start(0);
        Up366Application.setServerBase(server.getBaseUrl());
        // The log writer goes to this app's log dir, even when a straggler of the last test logged.
        setStatic(Logger.class, "mLogProxy", null);
    }

    /**
     * The test JVM outlives the app process it stands for: drops what a new process would not
     * have (the event bus with its subscribers, the per-user managers and their open databases,
     * xUtils' application, which places the databases, cookies, the storage root, the upload token,
     * the update dialog, the measured server time, the album's cached pictures, the file provider's roots, the mobile-data download consent, the phone-state listener, the
     * current activity, the time of the
     * last tap, the downloads in flight), so the next test's app starts clean.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        HttpUtilsUp.clearCookies();
        setStatic(EventBus.class, "defaultInstance", null);
        ((SparseArray<?>) getStatic(Auth.class, "mgrMap")).clear();
        setStatic(Auth.class, "authMgr", null);
        setStatic(Auth.class, "userInfo", new UserInfo());
        Map<?, ?> dbs = (Map<?, ?>) getStatic(DbManagerImpl.class, "DAO_MAP");
        // Closing takes a database off the map; opening one holds this lock.
        synchronized (DbManagerImpl.class) {
            for (Object db : new ArrayList<>(dbs.values())) {
                ((DbManagerImpl) db).close();
            }
            dbs.clear();
        }
        setStatic(x.Ext.class, "app", null);
        setStatic(AppFileUtils.class, "appRootPath", null);
        setStatic(DownloadManager.class, "instance", null);
        setStatic(DownloadHelper.class, "allowNonWifiDownload", false);
        setStatic(DownloadHelper.class, "dialogHasShow", false);
        setStatic(PhoneStateUtil.class, "tm", null);
        Up366Application.setCurrentActivity(null);
        setStatic(AliFileMgr.class, "expirationTime", 0L);
        setStatic(AlbumHelper.class, "instance", null);
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        setStatic(UpdateModule.class, "instance", null);
        setStatic(TimeSyncMgr.class, "ntpDeltaTime", Long.MAX_VALUE);
        setStatic(TimeSyncMgr.class, "ntpTime", Long.MAX_VALUE);
        setStatic(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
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
        waitFor("login of " + username, () -> Auth.isAuth() && username.equals(Auth.getUserInfo().getUsername()));
    }

    /**
     * Test set-up only: the server records that the user holds the book (goods 401's book) from
     * startDays ago until endDays ahead, as a completed purchase leaves it.
     */
    protected void ownBook(int uid, String bookId, int startDays, int endDays) {
        long now = System.currentTimeMillis();
        JSONObject owned = new JSONObject();
        owned.put("uid", uid);
        owned.put("bookId", bookId);
        owned.put("goodsId", 401);
        owned.put("addTime", now - startDays * 86400000L);
        owned.put("startDate", now - startDays * 86400000L);
        owned.put("endDate", now + endDays * 86400000L);
        server.table("owned").add(owned);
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

    /** The first visible view of the type under the view (itself included), or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown last (null when none). */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog shown last, empty when none is showing. */
    protected static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Opens, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedBy(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible views of a type under the view, in layout order. */
    protected static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** A user's tap, a moment after the last one (the views' injected listeners drop taps within 300 ms). */
    protected static void tap(View view) {
        long at = System.currentTimeMillis() + 300;
        waitFor("a moment", () -> System.currentTimeMillis() >= at);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As on a device, only a literal address is numeric (the host's own check also resolves names,
     * which sends the OSS client's upload to "localhost" down its IP-address path).
     */
    @Implements(InetAddresses.class)
    public static class NumericAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    /**
     * Runs the main looper until no request of the app has been under way for five polls in a row
     * (the app hands each request to a background task before sending it).
     */
    protected static void waitForRequests() {
        try {
            Field client = HttpUtilsUp.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            Dispatcher requests = ((OkHttpClient) client.get(getStatic(HttpUtilsUp.class, "http"))).dispatcher();
            int[] quiet = {0};
            waitFor("the requests", () -> (quiet[0] = requests.runningCallsCount() == 0 ? quiet[0] + 1 : 0) >= 5);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the type under root whose texts include text (any, for null). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || texts(root).contains(text))) {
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

    /** Picks the item with this label in the action sheet on screen. */
    protected static void choose(String label) {
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < items.getCount(); i++)
            if (label.equals(items.getItemAtPosition(i))) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
    }

    /** A picture on the device: a JPEG file at this path of the external storage. */
    protected static File picture(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The media store lists these pictures, newest first, each in the folder it lies in. */
    protected static void inAlbum(File... pictures) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < pictures.length; i++)
            rows.addRow(new Object[]{i + 1, pictures[i].getParent(), pictures[i].getPath(), pictures.length - i, pictures[i].getParentFile().getName()});
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get().rows = rows;
    }

    /** Taps the grid's add tile, picks "相册选取" and there the picture on the device. */
    protected static void pickFromAlbum(Activity host, PictureVideoGridView grid) throws IOException {
        inAlbum(picture("DCIM/Camera/campus.jpg"));
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        choose("相册选取");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((RecyclerView) album.findViewById(com.afollestad.materialcamera.R.id.myGrid)).getChildAt(0).performClick();
        album.findViewById(com.afollestad.materialcamera.R.id.album_finish_button).performClick();
        waitFor("the picture in the grid", () -> grid.getDatas().size() == 1);
    }

    /** The device's media store, serving the rows given. */
    public static class MediaRows extends ContentProvider {
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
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

    protected static void waitForToast(String start) {
        waitFor("a toast starting " + start, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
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

    /**
     * Waits until the app has evaluated JavaScript starting with start in the page, and returns it;
     * the page's scripts up to it are then forgotten, so a later wait sees only newer ones.
     */
    protected static String waitForScript(WebView page, String start) {
        List<String> scripts = scripts(page);
        waitFor("a call into the page starting " + start, () -> scripts.stream().anyMatch(script -> script.startsWith(start)));
        int index = 0;
        while (!scripts.get(index).startsWith(start)) {
            index++;
        }
        String script = scripts.get(index);
        scripts.subList(0, index + 1).clear();
        return script;
    }

    /** The scripts the app has evaluated in the page, oldest first (calls that land at once can't overwrite each other here). */
    protected static List<String> scripts(WebView page) {
        return ((ShadowScriptsWebView) Shadow.extract(page)).scripts;
    }

    @Implements(WebView.class)
    public static class ShadowScriptsWebView extends ShadowWebView {
        final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
