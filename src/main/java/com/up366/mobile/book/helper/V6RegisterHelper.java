/*
 * Keeps a map from each event name to the JS function a page registered for it. An event is fired
 * by appending an argument string to that function name and running the result in the web view;
 * unregistered or empty names are only logged.
 */
package com.up366.mobile.book.helper;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;

import java.util.HashMap;
import java.util.Map;

//封装V6不同页面间注册js事件管理
public class V6RegisterHelper {

    public static final String EVT_BACKBTN_CLICK = "EVT_BACKBTN_CLICK";
    public static final String EVT_LEFT_SLIDER = "EVT_LEFT_SLIDER";
    public static final String EVT_REFRESH_CHAPTER = "EVT_REFRESH_CHAPTER";
    public static final String EVT_CHAPTER_REFRESHED = "EVT_CHAPTER_REFRESHED";
    public static final String EVT_DOWNLOAD_PROGRESS = "EVT_DOWNLOAD_PROGRESS";

    private final StudyPageWebView webView;
    private Map<String, String> eventMap;

    public V6RegisterHelper(StudyPageWebView webView) {
        this.webView = webView;
        eventMap = new HashMap<>();
    }

    public boolean hasRegister(final String name){
        String callBack = eventMap.get(name);
        return !StringUtils.isEmptyOrNull(callBack);
    }

    /**
     * Sends the callback with no arguments; e.g. callback onBack runs onBack().
     */
    public void callJsEvent(final String event) {
        callJsEvent(event, "()");
    }

    /**
     * Formats the argument text first; e.g. ("(%d,'%s')", 2, "a") gives (2,'a'). A call with
     * exactly two Strings picks the overload below instead, because Java prefers the non-varargs
     * match.
     */
    public void callJsEvent(final String event, final String string, final Object... params) {
        callJsEvent(event, String.format(string, params));
    }

    public void callJsEvent(final String event, final String params) {
        String callBack = eventMap.get(event);
        if (StringUtils.isEmptyOrNull(callBack)) {
            Logger.info("V6RegisterHelper - not register event : " + event);
        }else {
            this.webView.callJSMethod(callBack + params);
        }
    }

    /**
     * A repeat registration replaces the earlier callback for that event.
     */
    public void register(final String event, final String callback) {
        this.eventMap.put(event, callback);
    }

    public void unRegister(final String event) {
        this.eventMap.remove(event);
    }
}
