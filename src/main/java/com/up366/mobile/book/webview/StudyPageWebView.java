/*
 * Provides an X5 WebView for study pages. initWebView sets up the engine and installs a chrome
 * client that moves fullscreen video into a FullscreenHolder on the current activity's decor view,
 * and hideCustomView undoes this. The page client records the URL and a loaded flag, fades the
 * view in, notifies an optional listener and advances the static WebViewQuene shared by all
 * instances. callJSMethod runs script only once isPageHasLoaded is true and retries on a timer
 * until then. A separate video view laid over the page is kept aligned by offsetting it by the
 * scroll position in onScrollChanged.
 */
package com.up366.mobile.book.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;

import java.io.File;

public class StudyPageWebView extends WebView {
    /**
     * Non-null exactly while fullscreen video is shown; showCustomView refuses a second view and
     * hideCustomView does nothing while it is null.
     */
    public View customView;
    public FullscreenHolder fullscreenContainer;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    private View video;
    private float top;
    private float left;
    /**
     * Called from onPageFinished only for URLs starting with "file" or "http".
     */
    private IOnFinishedInterface onFinishedInterface;
    /**
     * Static, so every StudyPageWebView shares one queue, and onPageFinished in any instance
     * advances it.
     */
    private static WebViewQuene webViewQuene = new WebViewQuene();

    public StudyPageWebView(Context context) {
        super(context);
        initWebView(context);
    }


    public StudyPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down with unchanged scroll still re-runs onScrollChanged, which repositions
            // the overlaid video view.
            onScrollChanged(getWebScrollX(), getWebScrollY(), getWebScrollX(), getWebScrollY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Walks the engine's children from index 1 on. Where a child's child 1 is a FrameLayout whose
     * first child is an ImageView, it clears the image, and if that frame has a click listener it
     * hides the frame and removes the listener. A tree of any other shape throws, and the
     * exception is ignored.
     */
    private void loopChild() {
        try {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            for (int i = 1; i < inner.getChildCount(); i++) {
                ViewGroup f = (ViewGroup) ((ViewGroup) inner.getChildAt(i)).getChildAt(1);
                if (f instanceof FrameLayout) {
                    View img = f.getChildAt(0);
                    if (img instanceof ImageView) {
                        ((ImageView) img).setImageResource(0);
                        if (((View) img.getParent()).hasOnClickListeners()) {
                            (((View) img.getParent())).setVisibility(GONE);
                            (((View) img.getParent())).setOnClickListener(null);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Set only in onShowCustomView. setStatusBarVisibility, hideBottomUIMenu and the orientation
     * reset in hideCustomView read it, so they need a fullscreen show to have happened first.
     */
    Activity currentActivity;
    /**
     * When true, onPageFinished plays the fade-in animation after making the view visible.
     */
    boolean hasAnim = true;

    public void setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final Context context) {
        int appFlags = GB.getCallBack().getApplicationContext().getApplicationInfo().flags;
        // Remote debugging of web contents is turned on only when the app is built debuggable.
        if (0 != (appFlags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            setWebContentsDebuggingEnabled(true);
            Logger.info("TAG - 2018/8/10 - BookStudyActivity - onCreate - setWebContentsDebuggingEnabled");
        }

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is returned, so no loading indicator is shown while
                // video buffers.
                FrameLayout frameLayout = new FrameLayout(GB.getCallBack().getCurrentActivity());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                currentActivity = GB.getCallBack().getCurrentActivity();
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 ALPHA_8 bitmap is used as the video poster, so no poster image is drawn.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }

            private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Adding the holder to the decor view covers the whole window, including this web
                // view.
                FrameLayout decor = (FrameLayout) currentActivity.getWindow().getDecorView();
                fullscreenContainer = new FullscreenHolder(currentActivity);
                fullscreenContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
                decor.addView(fullscreenContainer, new FrameLayout.LayoutParams(-1, -1));
                // Fullscreen forces landscape; hideCustomView sets portrait back.
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customView = view;
                setStatusBarVisibility(false);
                // Kept so hideCustomView can tell the engine the custom view is gone.
                customViewCallback = callback;
            }
        };
        this.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded for isPageHasLoaded and getCurrentDir.
                StudyPageWebView.this.url = url;
                pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageHasLoaded = true;
                StudyPageWebView.this.setVisibility(View.VISIBLE);
                if (hasAnim) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_speech_webview);
                    startAnimation(anim);
                }
                if (onFinishedInterface != null) {
                    // about:blank does not match either prefix, so blank loads never trigger the
                    // listener.
                    if (url.startsWith("file") || url.startsWith("http"))
                        onFinishedInterface.onFinish();
                }
                // Runs for every finished load, blank pages included, so the queue moves on even
                // when the listener is skipped.
                webViewQuene.doNext();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the engine handle tel: links itself. Every other URL is
                // loaded in this same view, and true marks it as handled.
                if (url.startsWith("tel:")) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("TAG - 2018/6/13 - StudyPageWebView - onReceivedError - view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                // A white background is set, so a failed load shows white rather than the previous
                // colour.
                view.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.error("TAG - 2018/6/13 - StudyPageWebView - onReceivedError - " + error.getDescription());
                }
            }
        };
        this.setWebViewClient(webViewClient);

        // Consuming long clicks stops the engine's context menu and text-selection handling.
        setOnLongClickListener(v -> true);

        WebSettings browserSettings = this.getSettings();
        browserSettings.setUseWideViewPort(false);
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        // A zoom of 100 keeps page text at its designed size whatever the system font scale.
        browserSettings.setTextZoom(100);
        browserSettings.setSavePassword(false);

        // This bundle reaches the engine only through invokeMiscMethod below, so it has no effect
        // when getX5WebViewExtension returns null.
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        IX5WebViewExtension ix5 = this.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", data);
            ix5.setScrollBarFadingEnabled(false);
        }

        // The 10 ms delay lets the engine finish adding its child views before loopChild inspects
        // them.
        this.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> TaskUtils.postMainTaskDelay(10, this::loopChild));
    }

    public void hideTbsVideoFullscreenButton() {
        TaskUtils.postMainTask(this::loopChild);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void loadUrlInQueue(String url, int position) {
        // The view stays invisible until onPageFinished makes it visible again, and
        // isPageHasLoaded reports false during that time, so callJSMethod keeps retrying.
        pageHasLoaded = false;
        setVisibility(INVISIBLE);
        if (StringUtils.isEmptyOrNull(url)) {
            url = blankPage;
        }
        // An empty or null URL becomes about:blank. Loading it also removes the "jsObj" JavaScript
        // interface.
        if (blankPage.equals(url)) {
            removeJavascriptInterface("jsObj");
            url = emptyPage;
        }

        final String finalUrl = url;
        TaskUtils.postMainTaskDelay(10L, () -> StudyPageWebView.super.loadUrl(finalUrl));
    }

    /**
     * Starts as a non-empty value, so the comparisons and getCurrentDir work before any load.
     * getCurrentDir then returns null, because the name has no separator.
     */
    private String url = "null url";

    private String blankPage = "about:blank";
    private String emptyPage = "about:blank";
    /**
     * Volatile because the client callbacks write it and retried script calls read it.
     */
    private volatile boolean pageHasLoaded = false;

    public boolean isPageHasLoaded() {
        // True only after onPageFinished, and only while the recorded URL is not about:blank.
        return pageHasLoaded && !this.blankPage.equals(this.url) && !this.emptyPage.equals(this.url);
    }

    public void setVideoContent(View video) {
        this.video = video;
        // Default offsets until setVideoPosition is called.
        this.top = 100;
        this.left = 200;
    }

    /**
     * 在左右翻页后, 需要手动调用一下对位置进行刷新
     * 当页面发生滑动的时候, android框架会自动刷新位置
     */
    public void refreshVideoPosition() {
        onScrollChanged(getWebScrollX(), getWebScrollY(), getWebScrollX(), getWebScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.video != null) {
            if (this.video instanceof AnswerVideoView) {
                ((AnswerVideoView) this.video).setLeft(this.left - l);
                ((AnswerVideoView) this.video).setTop(this.top - t);
            } else {
                this.video.setLeft((int) (this.left - l));
                this.video.setTop((int) (this.top - t));
            }
        }
    }

    public void callJSMethod(String jsMethod, Object... params) {
        // The script is built with String.format, so ("show(%d)", 3) becomes "show(3)".
        callJSMethod(String.format(jsMethod, params));
    }

    public void callJSMethod(final String jsMethod) {
        callJSMethodTry(jsMethod, 0);
    }

    private void callJSMethodTry(final String jsMethod, final int tryCount) {
        // While the page is not loaded, the call retries every 800 ms. Counts 0 to 5 retry and
        // count 6 drops the call. Each call keeps its own count.
        if (!isPageHasLoaded()) {
            if (tryCount > 5) {
                Logger.info("TAG - 2018/6/21 - StudyPageWebView - callJSMethod - count:" + tryCount + "  " + jsMethod);
            } else {
                Logger.info("webview not loaded : LLLLL - callJSMethod : " + (jsMethod.length() > 250 ? jsMethod.substring(0, 250) : jsMethod) + ";");
                Logger.info("TAG - 2018/5/29 - StudyPageWebView - callJSMethod - " + url);
                TaskUtils.postMainTaskDelay(800L, () -> callJSMethodTry(jsMethod, tryCount + 1));
            }
        } else {
            KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // Only the exact call "onResume()" is dropped while the keyguard is locked; every
            // other script still runs.
            if ("onResume()".equals(jsMethod) && km != null && km.isKeyguardLocked()) {
                Logger.info("TAG - 2018/9/26 - StudyPageWebView - callJSMethod - (isKeyguardLocked() = true)");
            } else {
                // Script is posted to the main thread, so callers may run on any thread.
                TaskUtils.postMainTask(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        evaluateJavascript(jsMethod, null);
                    } else {
                        // Before KitKat, script is sent as a javascript: URL. Each '%' is escaped
                        // as "%25" so that URL decoding gives back the original script.
                        String finalJsMethod = jsMethod.replaceAll("%", "%25");
                        loadUrl("javascript:" + finalJsMethod);
                    }
                    Logger.debug("LLLLL - callJSMethod : " + (jsMethod.length() > 250 ? jsMethod.substring(0, 250) : jsMethod) + ";" + getUrl());
                });
            }
        }
    }

    public void setVideoPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public void setOnFinishedInterface(IOnFinishedInterface onFinishedInterface) {
        this.onFinishedInterface = onFinishedInterface;
    }

    public interface IOnFinishedInterface {
        public void onFinish();
    }

    /**
     * The same static instance is returned by every StudyPageWebView.
     */
    public WebViewQuene getWebViewQuene() {
        return webViewQuene;
    }

    private void hideCustomView() {
        // Undoes showCustomView in reverse: it restores the bars, detaches the holder and the
        // view, clears both fields, notifies the engine and resets to portrait.
        if (customView != null) {
            setStatusBarVisibility(true);
            // The decor view comes from the activity that is current now, while the orientation
            // reset uses the activity stored at show time.
            FrameLayout decor = (FrameLayout) GB.getCallBack().getCurrentActivity().getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer.removeView(customView);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            StudyPageWebView.this.setVisibility(View.VISIBLE);
            decor.requestFocus();
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so a value of 0 clears the flag and the flag value sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        currentActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu(visible);
    }

    protected void hideBottomUIMenu(boolean visible) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = currentActivity.getWindow().getDecorView();
            v.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                    : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = currentActivity.getWindow().getDecorView();
            // From KitKat on, IMMERSIVE_STICKY is added, so the bars hide again after a swipe
            // briefly shows them.
            int uiOptions = visible ? View.SYSTEM_UI_FLAG_VISIBLE
                    : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 返回加载的Href文件的路径
     */
    public String getCurrentDir() {
        if (StringUtils.isEmptyOrNull(this.url)) {
            return null;
        }
        String path = url.replace("file://", "/");
        File file = new File(path);
        return file.getParent();
    }

    public void closeFullVideo() {
        // Does nothing unless fullscreen video is showing.
        this.hideCustomView();
    }
}
