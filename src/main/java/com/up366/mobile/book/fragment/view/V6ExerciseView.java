/*
 * Shows one exercise page in a bound web view, with a video view that starts hidden, and builds
 * per-page helpers for recording, audio, task logging and a JavaScript bridge around that web
 * view. Callers construct the view and then call setParams, which creates the helpers and, unless
 * auto-loading was turned off, calls refresh to load either the page's local HTML file or an
 * explicitly set URL. onEnterPage, onPageExchange, onPause, onResume and destroy pass lifecycle
 * changes on to the page script and the helpers. setParams must run before refresh or any
 * lifecycle method, because those use the helpers it creates.
 */
package com.up366.mobile.book.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.V6RecordHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV6;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.databinding.V6ExerciseViewLayoutBinding;

public class V6ExerciseView extends FrameLayout {
    private CatalogPage page;
    /**
     * Inflated during field initialization, before the constructor body runs, so the constructor
     * can already hand b.webView to V6RegisterHelper.
     */
    public final V6ExerciseViewLayoutBinding b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v6_exercise_view_layout, this, true);
    /**
     * When non-empty, this overrides the local page file in refresh.
     */
    private String url;
    private JSInterfaceV6 jsInterface;
    public StudyV6Fragment studyFragment;
    public V6RegisterHelper registerHelper;
    public V6ChapterDataHelper dataHelper;
    public V6RecordHelper recordHelper;
    private boolean autoLoadPage = true;
    private int position;
    public V6AudioHelper audioHelper;
    /**
     * Set only when the inflating context is a BookStudyActivity; onEnterPage uses it to mark the
     * current web view.
     */
    private BookStudyActivity context;
    public BookTaskLogHelper bookTaskLogHelper;
    public SpeechRecordHelper speechRecordHelper;

    public V6ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V6ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V6ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof BookStudyActivity) {
            this.context = (BookStudyActivity) context;
        }
        registerHelper = new V6RegisterHelper(b.webView);
        initView();
    }

    private void initView() {
        b.video.setVisibility(GONE);
        b.webView.setHasAnim(false);
    }

    public void setParams(V6ChapterDataHelper dataHelper, CatalogPage page, int position, StudyV6Fragment studyFragment, SpeechRecordHelper speechRecordHelper) {
        this.bookTaskLogHelper = new BookTaskLogHelper(page);
        this.dataHelper = dataHelper;
        this.page = page;
        this.position = position;
        this.studyFragment = studyFragment;
        this.speechRecordHelper = speechRecordHelper;
        this.recordHelper = new V6RecordHelper(b.webView, dataHelper, page, speechRecordHelper);
        this.audioHelper = new V6AudioHelper(b.webView, recordHelper);
        // refresh registers this bridge under the name "jsObj", and the lifecycle methods reach
        // video playback through its videoHelper.
        this.jsInterface = new JSInterfaceV6(context, this, page, position);
        // With autoLoadPage false, nothing loads until the caller invokes refresh itself.
        if (autoLoadPage) {
            refresh();
        }
    }

    public void destroy() {
        // The bridge is removed before the blank page is queued, so the blank page has no "jsObj"
        // object.
        b.webView.removeJavascriptInterface("jsObj");
        b.webView.loadUrlInQueue("about:blank", position);
    }

    public void onEnterPage() {
        jsInterface.videoHelper.onEnterPage();
        bookTaskLogHelper.onEnterPage();
        // Tells the web view's load queue which position is now current.
        b.webView.getWebViewQuene().setPosition(position);
        // Posts ExerciseEvent with code 3 on the main thread after 500 ms.
        TaskUtils.postMainTaskDelay(500, () -> {
            EventBusUtilsUp.post(new ExerciseEvent(context, 3));
        });
        if (b.webView.isPageHasLoaded()) {
            //当前webview不是新加载，而是切回之前已经加载好的
            b.webView.setOnFinishedInterface(null);
            b.webView.callJSMethod("onEnterPage()");
            context.setCurWebView(b.webView);
        } else {
            // The page is still loading, so the script is told only after it finishes, and only if
            // this view's position is still the current one.
            b.webView.setOnFinishedInterface(() -> {
                //如果页面刚pageFinished后用户就切了页，这里要判断一下
                if (dataHelper.curPosition == position) {
                    b.webView.callJSMethod("onEnterPage()");
                    context.setCurWebView(b.webView);
                }
            });
        }
    }

    /**
     * Tells the page script that the page is being left, then shuts down its video helper.
     */
    public void onPageExchange() {
        b.webView.callJSMethod("onPageExchange()");
        jsInterface.videoHelper.onDestroy();
    }

    /**
     * 是否在setParams时立即加载.
     */
    public void setAutoLoadPage(boolean autoLoadPage) {
        this.autoLoadPage = autoLoadPage;
    }

    @SuppressLint("AddJavascriptInterface")
    public void refresh() {
        String url = "about:blank";
        boolean hasPage = false;
        if (dataHelper.hasInit) {
            String pagePath = dataHelper.getPageHtmlPath(page);
            if (FileUtilsUp.isFileExists(pagePath)) {
                url = "file://" + pagePath;
                hasPage = true;
            } else {
                Logger.error("TAG - 2018/5/30 - V6ExerciseView - refresh - 文件不存在:" + pagePath);
            }
        }
        if (!StringUtils.isEmptyOrNull(this.url)) {
            url = this.url;
            hasPage = true;
        }
        // Loading the same URL again only logs a warning; the load still goes ahead.
        if (url.equals(b.webView.getUrl())) {
            Logger.warn("TAG - 2018/6/15 - V6ExerciseView - refresh - 页面重复加载");
        }
        // Removing before adding keeps a single "jsObj" registration when refresh runs more than
        // once.
        b.webView.removeJavascriptInterface("jsObj");
        b.webView.addJavascriptInterface(jsInterface, "jsObj");
        b.webView.loadUrlInQueue(url, position);
        Logger.info("TAG - 2018/6/7 - V6ExerciseView - refresh - " + url);
        // onEnterPage runs only for the currently shown position and only when real content was
        // chosen.
        if (dataHelper.curPosition == position && hasPage) {
            onEnterPage();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void onPause() {
        bookTaskLogHelper.onPause();
        jsInterface.videoHelper.onPause();
    }

    public void onResume() {
        bookTaskLogHelper.onResume();
        jsInterface.videoHelper.onResume();
    }

    public boolean isVideoFullScreen() {
        return jsInterface.videoHelper.isVideoFullScreen();
    }

    public void toggleVideoFullScreen() {
        jsInterface.videoHelper.toggleVideoFullScreen();
    }
}
