/*
 * Shows the help page in a WebView with JavaScript enabled. Link navigations inside the page are
 * not loaded there; each one opens CommonWebViewActivity with the target url and TYPE 1. The title
 * bar's right-hand "去反馈" text opens FeedbackActivity, and it is only visible to a logged-in user.
 */
package com.up366.mobile.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.CommonQuestionActivityLayoutBinding;

public class CommonQuestionActivity extends BaseActivity {

    private CommonQuestionActivityLayoutBinding binding;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through data binding and then set as the content view below, so
        // the title bar is set up first.
        binding = (CommonQuestionActivityLayoutBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.common_question_activity_layout, null, true);
        TitleBarView barView = binding.helpFeedbackTitleBar;
        barView.setOnBackClickListener(view -> finish());
        barView.setWindow(getWindow());
        barView.setUpStatusBarLightMode(true);
        setContentView(binding.getRoot());
        // INVISIBLE rather than GONE keeps the title bar layout unchanged when the user is not
        // logged in.
        binding.helpFeedbackTitleBar.binding.rightText.setVisibility(Auth.isAuth() ? View.VISIBLE : View.INVISIBLE);
        binding.helpFeedbackTitleBar.binding.rightText.setText("去反馈");
        binding.helpFeedbackTitleBar.binding.rightText.setOnClickListener(v -> {
            startActivity(new Intent(this, FeedbackActivity.class));
        });

        WebSettings webSettings = binding.cotentWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        binding.cotentWebview.loadUrl("http://help-center.example/app/help/index.html");

        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        binding.cotentWebview.setOnLongClickListener(v -> true);

        binding.cotentWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(CommonQuestionActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }
}
