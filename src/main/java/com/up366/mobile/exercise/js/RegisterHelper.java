/*
 * Keeps the page's event registrations as a map from event name to a JS callback expression and
 * invokes them in the WebView. callJsEvent appends an argument list to the stored expression, so
 * callback onEvt with "('s1', 'x')" runs onEvt('s1', 'x'). Calls for unregistered events are only
 * logged.
 */
package com.up366.mobile.exercise.js;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.exercise.ExerciseHtmlFragment;

import java.util.HashMap;
import java.util.Map;

public class RegisterHelper {

    // 页面注册事件
    public static final String EVENT_PICK_PHOTO = "pickphoto";
    public static final String EVENT_AUDIO_STATE_CHANGE = "audiostatechange";
    public static final String EVENT_RECORD_STATE_CHANGE = "recorderstatechange";
    public static final String EVENT_AUDIO_FFT_UPDATE = "audiofftupdate";
    public static final String EVENT_RECORD_FFT_UPDATE = "recordfftupdate";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_RESUME = "resume";
    public static final String EVENT_ON_BACK_PRESSED = "backpressed";
    public static final String EVENT_LOAD_PAPER_DATA = "loadpaperdata";
    public static final String EVENT_HTTP_RESPONSE = "httpresponse";

    private final StudyPageWebView webView;
    private final ExerciseHelper exerciseHelper;
    private final ExerciseHtmlFragment exerciseHtmlFragment;
    // events map
    private Map<String, String> eventMap;

    public RegisterHelper(StudyPageWebView webView, ExerciseHelper exerciseHelper, ExerciseHtmlFragment exerciseHtmlFragment) {
        this.exerciseHtmlFragment = exerciseHtmlFragment;
        this.webView = webView;
        this.exerciseHelper = exerciseHelper;
        eventMap = new HashMap<>();
    }

    /**
     * A callback registered as an empty string counts as not registered, both here and in
     * callJsEvent.
     */
    public boolean hasRegister(String event) {
        String callBack = eventMap.get(event);
        return !StringUtils.isEmptyOrNull(callBack);
    }

    public void callJsEvent(String event) {
        callJsEvent(event, "()");
    }

    /**
     * Only calls with format arguments reach String.format; a two-string call binds to the
     * overload below and is sent unformatted.
     */
    public void callJsEvent(String event, String string, Object... params) {
        callJsEvent(event, String.format(string, params));
    }

    public void callJsEvent(String event, String params) {
        String callBack = eventMap.get(event);
        if (StringUtils.isEmptyOrNull(callBack)) {
            Logger.info("RegisterHelper - not register event : " + event);
        } else {
            StringBuilder sb = new StringBuilder(callBack).append(params);
            webView.callJSMethod(sb.toString());
        }
    }

    public void register(String event, String callback) {
        // Registering an event again replaces its callback. Registering loadpaperdata also asks
        // the fragment to push paper data at once, since callJsEvent delivers nothing to an event
        // before it is registered.
        this.eventMap.put(event, callback);

        if (EVENT_LOAD_PAPER_DATA.equals(event)) {
            exerciseHtmlFragment.notifyPaperDataUpdate();
        }
    }

    public String unRegister(String event) {
        this.eventMap.remove(event);
        // The same fixed string is returned whether or not the event was registered.
        return "unRegisterEvent";
    }

    public void clear() {
        eventMap.clear();
    }
}
