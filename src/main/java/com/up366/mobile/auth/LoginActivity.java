/*
 * Validates the form, shows a progress dialog and starts an Auth login. The result comes back as
 * an AuthLoginSuccess or AuthLoginFailed event on the main thread. The activity subscribes in
 * onCreate and unsubscribes in onDestroy, so only a live screen handles results.
 */
package com.up366.mobile.auth;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.digest.MD5;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.LoginActivityBinding;
import com.up366.mobile.mine.RegisterActivity;
import com.up366.mobile.user.setting.ResetPasswordActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password login with a user name or mobile number. The password goes to AuthMgr as the salted
 * double MD5 that Auth stores for the automatic login.
 */
public class LoginActivity extends BaseActivity {

    private LoginActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the login button exists, so no result event can arrive before a
        // subscriber is in place.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        binding.titleBar.setWindow(getWindow());
        binding.login.setOnClickListener(v -> login());
        binding.register.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        binding.forgetPassword.setOnClickListener(v -> startActivity(new Intent(this, ResetPasswordActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void login() {
        // The name is trimmed, but the password is kept as typed, since spaces can be part of it.
        String username = binding.username.getText().toString().trim();
        String password = binding.password.getText().toString();
        // Name is checked before password, so only the first missing field is reported.
        if (StringUtils.isEmptyOrNull(username)) {
            ToastUtils.show("请输入用户名");
        } else if (StringUtils.isEmptyOrNull(password)) {
            ToastUtils.show("请输入密码");
        } else {
            // The dialog stays up until one of the two auth events below dismisses it.
            showProgressDialog("正在登录...");
            Auth.mgr().doLogin(username, encodePassword(password), true);
        }
    }

    /**
     * The form Auth keeps and AuthMgr sends: md5(md5(password) + salt), lower case.
     */
    public static String encodePassword(String password) {
        // The inner digest is lower-cased before the salt is appended, and the outer one again, so
        // the stored and sent forms match character for character.
        return MD5.md5(MD5.md5(password).toLowerCase() + "PASSWORD_SALT_PLACEHOLDER").toLowerCase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        // On success the screen closes, returning to whatever opened it.
        dismissProgressDialog();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        dismissProgressDialog();
        // On failure the screen stays open, so the user can edit the fields and try again.
        ToastUtils.show(event.getInfo());
    }
}
