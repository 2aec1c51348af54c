/*
 * Shows the page at the intent's previewUrl in a WebView under the intent's title, with a progress
 * dialog while pages load. The WebViewClient shows the dialog on each page start and dismisses it
 * on each finish. It toasts on main-frame load errors and replaces the blank_webview page with a
 * built-in message page.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.R;

public class AttachPreviewActivity extends Activity {
    private WebView webView;
    /**
     * Created lazily on the first page start and reused for every later load.
     */
    protected ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_attachment_preview_activity);
        String priviewUrl = getIntent().getStringExtra("previewUrl");
        TextView titleView = findViewById(R.id.title_tv);
        titleView.setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.att_webview);
        initWebView();
        webView.loadUrl(priviewUrl);

        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images are ignored; only a failed main document
                // raises the toast.
                if (request.isForMainFrame())
                    Toast.makeText(view.getContext(), "加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // When the finished URL equals the blank_webview string resource, the inline page
                // from getHtml is loaded in its place, with a random number string as its base
                // URL.
                if (getString(R.string.blank_webview).equals(url)) {
                    webView.loadDataWithBaseURL(Math.random() + "", getHtml(), "text/html", "UTF-8", null);
                }
                // Dismissed on every finish, including the one that triggered the replacement
                // load.
                dismissProgressDilog();
            }
        });
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        // Fits content to the screen width, keeps zoom controls off, runs page scripts, and pins
        // text scaling at 100 percent so the system font size does not change the layout.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        //不保存密码
        settings.setSavePassword(false);
    }

    /**
     * Static fallback page with a gray background and one centered message.
     */
    private String getHtml() {
        String H = "<!DOCTYPE html><head><title>错误页面</title></head>";
        String B = "<body style='background: #eeeeee;'><div style='text-align: center;maggin;margin-top:  100px;font-size: 20px;' >未获取到内容！</div></body></html>";
        return H + B;
    }

    protected void initDefaultProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(this);
            progressDialog.setMessage("请等待...");
        }
    }

    protected void showProgressDialog() {
        initDefaultProgressDialog();
        // The isShowing check means repeated page starts, such as redirects, only ever show the
        // one dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void dismissProgressDilog() {
        // The null check covers a finish that arrives before any start has created the dialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
