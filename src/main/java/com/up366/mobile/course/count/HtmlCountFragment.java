/*
 * Holds one report web page inside CountFragment. It builds a StudyPageWebView, registers an
 * HtmlCountJSInterface on it as jsCountObj, and loads either a URL handed over by loadPage or the
 * bundled report page. The parent's ICallMainFragment is taken in onCreate, and iCallFragment
 * forwards the script's requests to it. Lifecycle hooks pass onResume, onPause and onPageExchange
 * to the page script; onResume and onPause are passed only for the page the parent currently
 * shows.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.HtmlCountContentBinding;

public class HtmlCountFragment extends BaseFragment {
    private HtmlCountContentBinding binding;
    private CountFragment.ICallMainFragment callMainFragment;
    public StudyPageWebView webView;
    public HtmlCountJSInterface jsInterface;
    /**
     * Counts resumes so that the first one, right after creation, is not passed to the script.
     */
    private int resumeCount = 0;
    /**
     * A URL given by loadPage before the web view existed, consumed by initViewData.
     */
    private String loadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callMainFragment is set only when nested in CountFragment, and later methods use it
        // unchecked, so this fragment must be a child of CountFragment.
        if (getParentFragment() instanceof CountFragment) {
            callMainFragment = ((CountFragment) getParentFragment()).iCallMainFragment;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.html_count_content, container, false);
        initView();
        initViewData();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Post-increment: the first call sees 0 and only bumps the count; later calls notify the
        // script.
        if (jsInterface != null && resumeCount++ > 0) {
            if (callMainFragment.getCurHtmlFragment() == this)
                jsInterface.callJSMethod("onResume()");
        }
    }

    @Override
    public void onPause() {
        if (callMainFragment.getCurHtmlFragment() == this)
            jsInterface.callJSMethod("onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tells the script that the page is leaving before the fragment is destroyed.
        jsInterface.callJSMethod("onPageExchange()");
        super.onDestroy();
    }

    private void initView() {
        // The web view is built on the application context, not on the activity.
        webView = new StudyPageWebView(GB.getCallBack().getApplicationContext());
        webView.setHasAnim(false);
        // The newest page makes its web view the refresh layout's content.
        callMainFragment.setContentView(webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        binding.countHtmlWebView.removeAllViews();
        binding.countHtmlWebView.addView(webView);
        // When a load finishes, the view hidden by loadHtmlCountPage is shown, the progress dialog
        // is dismissed and the script gets onEnterPage.
        webView.setOnFinishedInterface(() -> {
            visible(webView);
            iCallFragment.dissmissProgressDialog();
            jsInterface.callJSMethod("onEnterPage()");
        });
        // The listener above reads the jsInterface field when it runs, so the interface only has
        // to exist before a load finishes.
        jsInterface = new HtmlCountJSInterface(webView, iCallFragment);
        webView.addJavascriptInterface(jsInterface, "jsCountObj");
    }

    private void initViewData() {
        //有传入loadUrl则用loadUrl，否则加载报告页面
        if (!StringUtils.isEmptyOrNull(loadUrl)) {
            webView.loadUrlInQueue(loadUrl, 0);
        } else {
            loadHtmlCountPage();
        }
    }

    public void loadHtmlCountPage() {
        // The page stays hidden on a grey background until the finished listener shows it.
        webView.setBackgroundColor(0xfff0f0f0);
        invisible(webView);
        String reportDir = "/android_asset/report";
        String testDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "report");
        if (FileUtilsUp.isFileExists(testDir)) {
            reportDir = testDir;
            ToastUtils.show("加载测试版报告页面");
        }
        String fileUrl = "file://" + reportDir + "/report.html";
        webView.loadUrlInQueue(fileUrl, 0);
    }

    public void loadPage(String url) {
        // Before onCreateView the web view is null, so the URL is kept for initViewData.
        if (webView != null) {
            webView.loadUrlInQueue(url, 0);
        } else {
            loadUrl = url;
        }
    }

    public void onResumeBack() {
        // Shares resumeCount with onResume; the parent calls it from closePage when this page
        // becomes visible again.
        if (jsInterface != null && resumeCount++ > 0) {
            jsInterface.callJSMethod("onResume()");
        }
    }

    public interface ICallFragment {
        void dissmissProgressDialog();

        void setContentView(StudyPageWebView webView);

        void openNewPage(String url, String taskId);

        void closePage();

        void updateTitle(String title, int showMenu);

        CourseBookInfo getBookInfo();

        void disableRefresh(boolean disable);

        void showLoading(boolean show);
    }

    /**
     * Forwards the bridge's requests to the parent. Dismissing the dialog is posted to the main
     * thread, and disableRefresh inverts its flag into setEnable here.
     */
    private ICallFragment iCallFragment = new ICallFragment() {
        @Override
        public void dissmissProgressDialog() {
            TaskUtils.postMainTask(() -> callMainFragment.dismissProgressDialog());
        }

        @Override
        public void setContentView(StudyPageWebView webView) {
            callMainFragment.setContentView(webView);
        }

        @Override
        public void openNewPage(String url, String taskId) {
            callMainFragment.openNewPage(url, taskId);
        }

        @Override
        public void closePage() {
            callMainFragment.closePage();
        }

        @Override
        public void updateTitle(String title, int showMenu) {
            callMainFragment.updateTitle(title, showMenu);
        }

        @Override
        public CourseBookInfo getBookInfo() {
            return callMainFragment.getBookInfo();
        }

        @Override
        public void disableRefresh(boolean disable) {
            callMainFragment.setEnable(!disable); //禁止下拉刷新
        }

        @Override
        public void showLoading(boolean show) {
            callMainFragment.showLoading(show);
        }
    };

}
