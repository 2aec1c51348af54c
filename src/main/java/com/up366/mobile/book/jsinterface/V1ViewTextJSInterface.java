/*
 * Exposes playback and logging calls to the page's JavaScript. Pause and resume requests are
 * handed to the hosting activity on the main thread, the current audio time is read straight from
 * the audio helper, and script errors are written to the error log.
 */
package com.up366.mobile.book.jsinterface;

import android.webkit.JavascriptInterface;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.activity.ViewTextActivity;
import com.up366.mobile.book.helper.V1AudioHelper;

/**
 * JS bridge "jsObj" of a V1 question's analysis page (ViewTextActivity).
 */
public class V1ViewTextJSInterface {

    /**
     * Playback control of the hosting screen, which keeps its play button in step.
     */
    public interface TextViewAudioCtrl {
        void pausePlay();

        void resumePlay();
    }

    private final ViewTextActivity activity;
    private final V1AudioHelper audioHelper;

    public V1ViewTextJSInterface(ViewTextActivity activity, V1AudioHelper audioHelper) {
        this.activity = activity;
        this.audioHelper = audioHelper;
    }

    @JavascriptInterface
    public void pausePlay() {
        Logger.info("TAG - V1ViewTextJSInterface - pausePlay - ");
        // WebView calls bridge methods on a background thread, so the activity's UI work is posted
        // to the main thread. The call returns before the pause has taken effect.
        TaskUtils.postMainTask(activity::pausePlay);
    }

    @JavascriptInterface
    public void resumePlay() {
        Logger.info("TAG - V1ViewTextJSInterface - resumePlay - ");
        TaskUtils.postMainTask(activity::resumePlay);
    }

    @JavascriptInterface
    public int getAudioCurrentTime() {
        return audioHelper.getCurrentTime();
    }

    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        Logger.error("JS-LOG:" + log);
    }
}
