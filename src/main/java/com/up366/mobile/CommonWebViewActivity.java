package com.up366.mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Shows one web page. Extras: url, urlName (title; the page's own title when absent) and
 * isForUpdate (the page of a forced update: back leaves the app instead of returning to it). The
 * address goes through the server setting, as every request of the app does.
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView webView;
    private boolean isForUpdate;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_view_activity);
        String url = getIntent().getStringExtra("url");
        String urlName = getIntent().getStringExtra("urlName");
        isForUpdate = getIntent().getBooleanExtra("isForUpdate", false);

        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setWindow(getWindow());
        titleBar.showBack(!isForUpdate);
        if (!StringUtils.isEmptyOrNull(urlName)) {
            titleBar.setTitle(urlName);
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (StringUtils.isEmptyOrNull(urlName)) {
                    titleBar.setTitle(title);
                }
            }
        });
        if (!StringUtils.isEmptyOrNull(url)) {
            webView.loadUrl(GB.getCallBack().getServerUrl(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (isForUpdate) {
            moveTaskToBack(true);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
