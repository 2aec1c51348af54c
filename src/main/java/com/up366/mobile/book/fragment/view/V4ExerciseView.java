/*
 * Shows one catalog page of a chapter as a local HTML file in a web view, joined to the app
 * through a JavaScript bridge named jsObj. setParams stores the page, its position and the
 * helpers, builds the bridge, and calls refresh unless automatic loading was turned off. refresh
 * queues the page and, when this position is the chapter's current one, runs onEnterPage.
 * onEnterPage calls onEnterPage() in the page script once the page is loaded, deferring until
 * loading finishes if needed, and makes this web view the activity's current one.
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

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.V4ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV4;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.databinding.V4ExerciseViewLayoutBinding;

public class V4ExerciseView extends FrameLayout {

    /**
     * Set only when the creating Context is a BookStudyActivity.
     */
    private BookStudyActivity context;
    public final V4ExerciseViewLayoutBinding b;
    private CatalogPage page;
    private int position;
    private JSInterfaceV4 jsInterface;  // injected to js-interface
    private String url;                 // replace the actual page url. when url is not empty.
    private boolean autoLoadPage = true;// auto loading url when set params, or manual call refresh

    public V4ChapterDataHelper dataHelper;
    public StudyV4Fragment studyFragment;

    public V4ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V4ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V4ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.v4_exercise_view_layout, this, true);
        if (context instanceof BookStudyActivity) {
            this.context = (BookStudyActivity) context;
        }
        initView();
    }

    private void initView() {
        b.video.setVisibility(GONE);
    }

    public SpeechRecordHelper speechRecordHelper;
    public BookTaskLogHelper bookTaskLogHelper;

    public void setParams(V4ChapterDataHelper dataHelper, CatalogPage page, int position, StudyV4Fragment studyFragment, SpeechRecordHelper speechRecordHelper) {
        // Each call replaces the task log helper with a new one for the given page.
        bookTaskLogHelper = new BookTaskLogHelper(page);
        this.dataHelper = dataHelper;
        this.page = page;
        this.position = position;
        this.studyFragment = studyFragment;
        this.speechRecordHelper = speechRecordHelper;
        // The bridge is built here, so refresh depends on setParams having run.
        this.jsInterface = new JSInterfaceV4(context, this, page, position);
        // With automatic loading off, the page stays unloaded until refresh is called, which lets
        // a url from setUrl take effect first.
        if (autoLoadPage) {
            refresh();
        }
    }

    public void destroy() {
        // Unhooks the bridge and queues a blank page at this position to drop the loaded content.
        b.webView.removeJavascriptInterface("jsObj");
        b.webView.loadUrlInQueue("about:blank", position);
    }

    public void onEnterPage() {
        bookTaskLogHelper.onEnterPage();
        // Tells the load queue which position is now current.
        b.webView.getWebViewQuene().setPosition(position);
        if (b.webView.isPageHasLoaded()) {
            // Clears any callback left from an earlier deferred call so it does not fire later.
            b.webView.setOnFinishedInterface(null);
            b.webView.callJSMethod("onEnterPage()");
            context.setCurWebView(b.webView);
        } else {
            b.webView.setOnFinishedInterface(() ->{
                // Rechecked when loading ends, since another page may have become current
                // meanwhile; only a page that is still current is entered.
                if (dataHelper.curPosition == position) {
                    b.webView.callJSMethod("onEnterPage()");
                    context.setCurWebView(b.webView);
                }
            });
        }
    }

    public void setAutoLoadPage(boolean autoLoadPage) {
        this.autoLoadPage = autoLoadPage;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public void refresh() {
        // Stays blank when the chapter data is not ready or the page file is missing.
        String fileUrl = "about:blank";
        if (dataHelper.hasInit) {
            String pageHtmlPath = dataHelper.getPageHtmlPath(page);
            if (FileUtilsUp.isFileExists(pageHtmlPath)) {
                fileUrl = "file://" + pageHtmlPath;
            } else {
                Logger.error("TAG - 2018/5/30 - V4ExerciseView - refresh - 文件不存在:" + pageHtmlPath);
            }
        }
        // A non-empty url from setUrl replaces the local file even when that file exists.
        if (!StringUtils.isEmptyOrNull(url)) {
            fileUrl = url;
        }
        b.webView.addJavascriptInterface(jsInterface, "jsObj");
        b.webView.loadUrlInQueue(fileUrl, position);
        // Pages loaded ahead of the current one are queued but not entered here.
        if (dataHelper.curPosition == position) {
            onEnterPage();
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
