/*
 * Shows an account-follow page whose copy button puts the wechatNum string on the system clipboard
 * as plain text labelled "微信号". The title bar's back button closes the screen.
 */
package com.up366.mobile.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.UserAttentionPublicActivityBinding;

public class UserAttentionPublicActivity extends BaseActivity {

    private UserAttentionPublicActivityBinding binding;
    private String wechatNum = "demo_public_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (UserAttentionPublicActivityBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.user_attention_public_activity, null, true);
        binding.userAttentionCopy.setOnClickListener(view -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clipData = ClipData.newPlainText("微信号", wechatNum);
            if(cm != null) {
                cm.setPrimaryClip(clipData);
            }else {
                Logger.error("TAG - 2018/7/31 - UserAttentionPublicActivity - onCreate - ClipboardManager == null");
            }
            ToastUtils.show("已复制到粘贴板");
        });
        // The click listener is attached to the binding before the root is set as the content
        // view; this works because the binding already holds the inflated views.
        setContentView(binding.getRoot());
        TitleBarView barView = binding.titleBar;
        barView.setOnBackClickListener(view -> finish());
        barView.setWindow(getWindow());
    }
}
