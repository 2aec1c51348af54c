/*
 * Child fragment that holds the HTML catalog WebView inside a ChapterHtmlFragment and uses its
 * parent's openNewPageHelper and pull-to-refresh layout. initView makes the WebView the refresh
 * content, builds V6 register and HTTP helpers around it, adds a ChapterJSInterface as
 * "jsChapterObj" and loads the stored url. When a page finishes loading, the fragment posts an
 * ExerciseEvent with code 3, calls the page's onEnterPage() and makes this WebView the activity's
 * current one. refreshData and onResumeBack call script functions on a page that is already
 * loaded.
 */
package com.up366.mobile.book.fragment;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.helper.HtmlChapterOpenNewPageHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.databinding.BookHtmlChapterContentFragmentLayoutBinding;

public class ChapterHtmlContentFragment extends BaseFragment {
    public BookHtmlChapterContentFragmentLayoutBinding b;
    private BookStudyActivity context;
    public V6RegisterHelper registerHelper;
    public V6HttpHelper httpHelper;
    public ChapterHtmlFragment chapterHtmlFragment;
    public HtmlChapterOpenNewPageHelper openNewPageHelper;
    private String url;
    private int resumeCount;

    public ChapterHtmlContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = (BookStudyActivity) getActivity();
        // The parent fragment must be a ChapterHtmlFragment, because this fragment reads the
        // parent's helper and binding.
        this.chapterHtmlFragment = (ChapterHtmlFragment) getParentFragment();
        assert this.chapterHtmlFragment != null;
        this.openNewPageHelper = chapterHtmlFragment.openNewPageHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.b = DataBindingUtil.inflate(inflater, R.layout.book_html_chapter_content_fragment_layout, container, false);
        this.initView();
        this.initViewData();
        return this.b.getRoot();
    }

    private void initViewData() {
    }

    @SuppressLint({"AddJavascriptInterface"})
    private void initView() {
        if (this.chapterHtmlFragment != null) {
            this.chapterHtmlFragment.b.refreshLayout.setContentView(this.b.webView);
            // The callback returns true only while the page is scrolled to its very top.
            this.chapterHtmlFragment.b.refreshLayout.setContentPositionCallback((v ->
                    ((StudyPageWebView) v).getWebScrollY() == 0));
            this.registerHelper = new V6RegisterHelper(this.b.webView);
            this.httpHelper = new V6HttpHelper(this.b.webView);
            // The video view in this layout is always hidden; only the WebView is shown.
            this.b.videoView.setVisibility(View.GONE);
            this.b.webView.setOnFinishedInterface(() -> {
                EventBusUtilsUp.post(new ExerciseEvent(this.context, 3));
                this.b.webView.callJSMethod("onEnterPage()");
                this.context.setCurWebView(this.b.webView);
            });
            ChapterJSInterface jsInterface = new ChapterJSInterface(this.context, this);
            this.b.webView.addJavascriptInterface(jsInterface, "jsChapterObj");
            this.refreshView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.b.webView.removeJavascriptInterface("jsChapterObj");
    }

    public void refreshView() {
        // b stays null until onCreateView. For example, the parent calls loadPage right after
        // queuing this fragment, so only the url is stored, and initView later loads it through
        // this method.
        if (this.b != null) this.b.webView.loadUrlInQueue(this.url, 0);
    }

    public void refreshData() {
        this.b.webView.callJSMethod("refreshSubCatalog()");
        this.b.webView.callJSMethod("onCatalogDataChange()");
        this.registerHelper.callJsEvent("EVT_CHAPTER_REFRESHED");
        // The exercise event is sent only for a page that has loaded; otherwise the onFinished
        // callback sends it once loading ends.
        if (this.b.webView.isPageHasLoaded()) {
            EventBusUtilsUp.post(new ExerciseEvent(this.context, 3));
        }
    }

    public void loadPage(String url) {
        this.url = url;
        this.refreshView();
    }

    public void onResumeBack() {
        // Makes this WebView the refresh layout's content and the activity's current WebView
        // again, and tells the page it has resumed.
        this.chapterHtmlFragment.b.refreshLayout.setContentView(this.b.webView);
        this.b.webView.callJSMethod("refreshSubCatalog()");
        this.b.webView.callJSMethod("onResume()");
        this.context.setCurWebView(this.b.webView);
    }
}
