/*
 * Shows a web report page whose address and labels arrive as intent extras, and lets the user
 * share it through the Umeng share SDK. onCreate reads the extras into fields before building
 * views, so initView and the share code can use them. The title-bar share button opens a bottom
 * sheet whose buttons route back to onClick. That sheet and the shared web object are built on
 * first open and reused afterwards. Share outcomes arrive in shareListener, and results returned
 * through onActivityResult are forwarded to UMShareAPI.
 */
package com.up366.mobile.course.statistic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.views.TitleBarView;

public class WebStatisticActivity extends BaseActivity implements View.OnClickListener {

    private WebView contentWeb;
    private TitleBarView titleBarView;
    /**
     * Extras read in initIntent; any may be null when the sender omits it. A null bookName and an
     * empty taskName decide which share description is used.
     */
    String loadUrlStr = null;
    String titleBarName = null;
    String bookName = null;
    String courseName = null;
    String taskName = null;
    /**
     * Created lazily by showBottomDialog; onClick and shareListener call methods on it, so they
     * depend on the sheet having been opened first.
     */
    Dialog bottomDialog = null;
    /**
     * Share payload built on the first sheet open from the page address and the course, book and
     * task names; later opens reuse it as it is.
     */
    UMWeb mUmWeb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_statistic);
        // Extras must be read before initView, which sets the title from titleBarName and loads
        // loadUrlStr.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        loadUrlStr = intent.getStringExtra("loadUrlStr");
        titleBarName = intent.getStringExtra("titleBarName");
        bookName = intent.getStringExtra("bookName");
        courseName = intent.getStringExtra("courseName");
        taskName = intent.getStringExtra("taskName");

    }

    private void initView() {
        contentWeb = (WebView) findViewById(R.id.web_statistic_webview);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.addRightButton(R.drawable.share_black, v -> showBottomDialog());
        titleBarView.setTitle(titleBarName);
        contentWeb.loadUrl(loadUrlStr);
        WebSettings browserSettings = contentWeb.getSettings();
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen; text zoom 100 keeps the system font size from rescaling the report.
        browserSettings.setUseWideViewPort(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(false);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        browserSettings.setTextZoom(100);
        browserSettings.setSavePassword(false);

        // The client ties the activity's progress dialog to page loading: it is shown on each page
        // start and hidden on finish, and load errors surface as a toast of description and code.
        contentWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showToastMessage(description + ", " + errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (contentWeb != null) {
            // The true flag also clears cached files on disk, not just in memory; back history is
            // cleared too, before the activity is torn down.
            contentWeb.clearCache(true);
            contentWeb.clearHistory();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the bottom sheet's buttons, which showBottomDialog wires to this
        // listener; each share case starts a ShareAction for one platform with the same mUmWeb
        // payload and shareListener.
        switch (v.getId()) {
            case R.id.statistic_shared_to_wechat_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(mUmWeb).share();
                break;

            case R.id.statistic_shared_to_qq_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(mUmWeb).share();
                break;

            case R.id.statistic_shared_cancle_btn:
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                break;

            case R.id.statistic_shared_to_wechat_photo:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(mUmWeb).share();
                break;

            case R.id.statistic_shared_to_qq_zone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(mUmWeb).share();
                break;

            default:
                break;
        }
    }

    /**
     * Receives share outcomes; only success closes the bottom sheet, while error and cancel just
     * show a toast and leave it open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToastMessage("分享成功");
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error whose message contains this code gets a fixed toast; any other error shows
            // its own message text after a prefix.
            if (t.getMessage().contains("2008")) {
                showToastMessage("应用未安装...");
            } else {
                showToastMessage("分享失败：" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToastMessage("取消分享");
        }
    };

    // 回传分享操作结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-null result data is forwarded to UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showBottomDialog() {
        // The sheet view is inflated and its five buttons bound to onClick only on the first call.
        if (bottomDialog == null) {
            LinearLayout bottomView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.statistic_shared_bottom_dialog, null);
            bottomView.findViewById(R.id.statistic_shared_to_wechat_friend).setOnClickListener(this);
            bottomView.findViewById(R.id.statistic_shared_to_qq_friend).setOnClickListener(this);
            bottomView.findViewById(R.id.statistic_shared_cancle_btn).setOnClickListener(this);
            bottomView.findViewById(R.id.statistic_shared_to_wechat_photo).setOnClickListener(this);
            bottomView.findViewById(R.id.statistic_shared_to_qq_zone).setOnClickListener(this);

            bottomDialog = new BottomSheetDialog(this);
            bottomDialog.setContentView(bottomView);
        }

        if (mUmWeb == null) {
            mUmWeb = new UMWeb(loadUrlStr);
            // The thumbnail comes from the launcher drawable; the cast assumes that drawable is a
            // BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher_new_sharp_angle)).getBitmap();
            mUmWeb.setTitle("【" + courseName + "】成绩报告");
            String description;
            // With no bookName the title alone is used; with a book and a non-empty taskName the
            // task name; otherwise the book name in 《》 followed by the title, e.g. bookName
            // "Algebra", taskName "", titleBarName "Unit 1" gives "《Algebra》Unit 1".
            if (bookName == null) {
                description = titleBarName;
            } else {
                if (!StringUtils.isEmptyOrNull(taskName)) {
                    description = taskName;
                } else {
                    description = "《" + bookName + "》" + titleBarName;
                }
            }

            mUmWeb.setDescription(description);
            mUmWeb.setThumb(new UMImage(this, bitmap));
        }

        bottomDialog.show();
    }

}
