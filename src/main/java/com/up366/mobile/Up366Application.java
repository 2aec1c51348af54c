package com.up366.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.global.IGlobalUp;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.mobile.common.event.WXNoticationEvent;
import com.up366.mobile.common.http.ErrCodeHandleV2;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.service.PushIntentService;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.TimeSyncMgr;
import com.up366.mobile.common.views.BreakReminderDialog;
import com.up366.mobileTeacher.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app process: sets up the shared layers in the order they depend on each other and answers
 * their IGlobalUp hooks. Every request address goes through getServerUrl, which points it at one
 * configured server.
 */
public class Up366Application extends Application implements IGlobalUp {

    private static final Pattern SCHEME_HOST = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);
    private static String serverBase = "http://127.0.0.1:8366";
    private static Activity currentActivity;

    private final Map<String, String> configMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        GB.setCallBack(this);
        x.Ext.init(this);
        // AppFileUtils logs when it falls back to the files dir, whose log dir is the first path;
        // the second one is the log dir of the root it settles on.
        Logger.init(LogLevel.INFO, "Up366", FileUtilsUp.join(getFilesDir().getAbsolutePath(), "Logs"));
        Logger.init(LogLevel.INFO, "Up366", AppFileUtils.getLogPath());
        RequestParams.setUserAgent("Android-Up366-Moblie");
        HttpUtilsUp.setErrCodeHandle(new ErrCodeHandleV2());
        EventBusUtilsUp.register(this);
        Auth.init(true);
        BreakReminderDialog.init();
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
    }

    /**
     * The server every request goes to, as scheme://host[:port] (default http://127.0.0.1:8366).
     */
    public static void setServerBase(String base) {
        serverBase = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Replaces scheme://host[:port] of an http(s) address with the server base and keeps path and
     * query, so applying it twice gives the same address. "canclePublishCourseHome" is a key, not
     * an address.
     */
    @Override
    public String getServerUrl(String key) {
        if ("canclePublishCourseHome".equals(key)) {
            return serverBase + "/client/homework/tests/cancel-publish";
        }
        if (key == null) {
            return null;
        }
        Matcher matcher = SCHEME_HOST.matcher(key);
        return matcher.find() ? serverBase + key.substring(matcher.end()) : key;
    }

    @Override
    public void addCommonHttpParams(Map<String, Object> params) {
    }

    @Override
    public void addCommonHttpHeaders(Map<String, Object> headers) {
    }

    @Override
    public void sendLog(String userOperater) {
        OpLog.report("sendLog", userOperater);
    }

    @Override
    public String getHttpCacheDir() {
        return AppFileUtils.getHttpCacheDir();
    }

    @Override
    public String getImgCacheDir() {
        return AppFileUtils.getImgCacheDir();
    }

    /**
     * A random id made on first use and kept in preferences.
     */
    @Override
    public String getUniqueDeviceId() {
        String id = PreferenceUtils.getString("unique-device-id", null);
        if (StringUtils.isEmptyOrNull(id)) {
            id = UUID.randomUUID().toString();
            PreferenceUtils.putStringSync("unique-device-id", id);
        }
        return id;
    }

    @Override
    public long getNtpDiffTime() {
        return TimeSyncMgr.getNtpDeltaTime();
    }

    /**
     * The package name: the FileProvider authority of the manifest and of UpdateModule.
     */
    @Override
    public String getApplicationId() {
        return getPackageName();
    }

    @Override
    public String addSign(View btn, String serverUrl, int type, int bookId) {
        return serverUrl;
    }

    @Override
    public Map<String, String> getConfigMap() {
        return configMap;
    }

    /**
     * A WeChat pay request. No WeChat client is here to take it, so it goes straight to the app's
     * pay result screen, which reports it unpaid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXNoticationEvent event) {
        event.activity.startActivity(new Intent(event.activity, WXPayEntryActivity.class));
    }
}
