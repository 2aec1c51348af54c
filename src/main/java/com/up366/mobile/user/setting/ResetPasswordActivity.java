/*
 * Resets a password by phone in two steps that share one layout and switch by toggling view
 * visibility. Step one takes a phone number: the send button asks the server for a verification
 * code and starts a 60-second countdown. The next button then checks the code and keeps the token
 * the server returns. Step two shows the password fields; the reset button sends the phone number,
 * new password and token. On success the user is logged in automatically with a salted double-MD5
 * hash, and the login outcome arrives as EventBus events that close this screen. Back in step two
 * returns to step one instead of leaving.
 */
package com.up366.mobile.user.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.digest.MD5;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.ResetPasswordLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPasswordActivity extends BaseActivity {
    ResetPasswordLayoutBinding layoutBinding;
    /**
     * Token returned by a successful checkVerificationCode; it is null until step one succeeds and
     * is passed to resetPassword in step two.
     */
    private String mVerificationCodeToken;
    /**
     * Kept so onDestroy can cancel it and stop tick callbacks from touching views after the
     * activity is gone; it stays null until a code request succeeds.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * A single watcher is attached to all four fields, and it recomputes the enabled state of all
     * three buttons from the current text, whichever field changed.
     */
    TextWatcher mTextWatche = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is enabled only from 11 characters up; "1381234" (7 characters)
            // keeps it grey. The full mobile-number check happens in getVerficationCode.
            if (StringUtils.isEmptyOrNull(layoutBinding.phoneNumber.getText().toString()) || layoutBinding.phoneNumber.getText().toString().length() < 11) {
                layoutBinding.sendVerificationCode.setEnabled(false);
                layoutBinding.sendVerificationCode.setTextColor(Color.GRAY);
            } else {
                layoutBinding.sendVerificationCode.setEnabled(true);
                layoutBinding.sendVerificationCode.setTextColor(0xff007aff);
            }

            if (StringUtils.isEmptyOrNull(layoutBinding.verificationCode.getText().toString())) {
                layoutBinding.nextBtn.setEnabled(false);
            } else {
                layoutBinding.nextBtn.setEnabled(true);
            }

            // Only requires both fields to be non-empty; matching and format are checked in
            // resetPassword.
            if (StringUtils.isEmptyOrNull(layoutBinding.inputPassword.getText().toString()) || StringUtils.isEmptyOrNull(layoutBinding.inputPasswordAgain.getText().toString())) {
                layoutBinding.resetAndLogin.setEnabled(false);
            } else {
                layoutBinding.resetAndLogin.setEnabled(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the login result events below reach
        // this activity.
        EventBusUtilsUp.register(this);
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.reset_password_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initView() {
        layoutBinding.nextBtn.setOnClickListener(v -> checkVerficationCode());
        layoutBinding.sendVerificationCode.setOnClickListener((v) -> getVerficationCode());
        layoutBinding.resetAndLogin.setOnClickListener(v -> resetPassword());

        layoutBinding.phoneNumber.addTextChangedListener(mTextWatche);
        layoutBinding.verificationCode.addTextChangedListener(mTextWatche);
        layoutBinding.inputPassword.addTextChangedListener(mTextWatche);
        layoutBinding.inputPasswordAgain.addTextChangedListener(mTextWatche);


        // The watcher runs only on text changes, so the starting disabled state is set by hand.
        layoutBinding.nextBtn.setEnabled(false);
        layoutBinding.resetAndLogin.setEnabled(false);
        layoutBinding.sendVerificationCode.setEnabled(false);
        layoutBinding.sendVerificationCode.setTextColor(Color.GRAY);

        showFirstStepView();
    }

    private void resetPassword() {
        String password1 = layoutBinding.inputPassword.getText().toString();
        String password2 = layoutBinding.inputPasswordAgain.getText().toString();
        String phoneNumber = layoutBinding.phoneNumber.getText().toString();
        // Mismatch is reported before format, so two different valid passwords get the mismatch
        // message.
        if (!password1.equals(password2)) {
            ToastUtils.show("两次密码输入不一致，请重新输入");
        } else if (!ValidateUtilsUp.isPassword(password1) || !ValidateUtilsUp.isPassword(password2)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
        } else {

            //自动登录使用加盐的两次MD5密码
            final String md5Password = MD5.md5(MD5.md5(password1).toLowerCase() + "PASSWORD_SALT_PLACEHOLDER").toLowerCase();
            // The hash is computed before the request (lowercase MD5 of the password, the fixed
            // salt appended, then hashed and lowercased again). It is final so the dialog lambda
            // can use it for the automatic login, while the reset call itself carries the typed
            // password and the step-one token.
            Auth.mgr().resetPassword(phoneNumber, password1, mVerificationCodeToken, new ICallbackResponse<String>() {
                @Override
                public void onResult(Response resp, String info) {
                    if (resp.isError()) {
                        ToastUtils.show(resp.getInfo());
                    } else {
                        DialogOk.showDialog("提示",
                                "您的密码已修改成功，点击确定按钮自动登录", "确定", view -> {
                                    // doLogin reports back through AuthLoginSuccess or
                                    // AuthLoginFailed, handled below; both dismiss the progress
                                    // dialog shown here.
                                    Auth.mgr().doLogin(phoneNumber, md5Password, true);
                                    showProgressDialog();
                                });
                    }
                }
            });
        }
    }

    private void checkVerficationCode() {
        String phoneNumber = layoutBinding.phoneNumber.getText().toString();
        String verificationCode = layoutBinding.verificationCode.getText().toString();
        // Checks run in order: empty phone, invalid phone, empty code. Only the first failure is
        // shown.
        if (StringUtils.isEmptyOrNull(phoneNumber)) {
            ToastUtils.show("请输入手机号");
        } else if (!ValidateUtilsUp.isMobile(phoneNumber)) {
            ToastUtils.show("请输入有效手机号");
        } else if (StringUtils.isEmptyOrNull(verificationCode)) {
            ToastUtils.show("请输入验证码");
        } else {
            Auth.mgr().checkVerificationCode(phoneNumber, verificationCode, new ICallbackResponse<String>() {
                @Override
                public void onResult(Response resp, String result) {
                    if (resp.isError()) {
                        ToastUtils.show(resp.getInfo());
                    } else {
                        // The token is saved before switching views so that resetPassword has it
                        // in step two.
                        mVerificationCodeToken = result;
                        showSecondStepView();
                    }
                }
            });
        }
    }

    /**
     * Hides the password fields and restores the phone and code inputs; also called from
     * onBackPressed to return from step two.
     */
    private void showFirstStepView() {
        layoutBinding.phoneNumber.setVisibility(View.VISIBLE);
        layoutBinding.verificationCode.setVisibility(View.VISIBLE);
        layoutBinding.sendVerificationCode.setVisibility(View.VISIBLE);
        layoutBinding.nextBtn.setVisibility(View.VISIBLE);

        layoutBinding.inputPassword.setVisibility(View.GONE);
        layoutBinding.inputPasswordAgain.setVisibility(View.GONE);
        layoutBinding.resetAndLogin.setVisibility(View.GONE);

        layoutBinding.tips.setText("请输入您注册的手机号，我们会发送验证码到手机上。");
    }

    private void showSecondStepView() {
        layoutBinding.phoneNumber.setVisibility(View.GONE);
        layoutBinding.verificationCode.setVisibility(View.GONE);
        layoutBinding.sendVerificationCode.setVisibility(View.GONE);
        layoutBinding.nextBtn.setVisibility(View.GONE);

        layoutBinding.inputPassword.setVisibility(View.VISIBLE);
        layoutBinding.inputPasswordAgain.setVisibility(View.VISIBLE);
        layoutBinding.resetAndLogin.setVisibility(View.VISIBLE);

        // In step two the tips line shows the phone number entered in step one.
        layoutBinding.tips.setText(layoutBinding.phoneNumber.getText());
    }

    private void getVerficationCode() {
        String phoneNmber = layoutBinding.phoneNumber.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNmber)) {
            ToastUtils.show("请输入手机号");
        } else if (!ValidateUtilsUp.isMobile(phoneNmber)) {
            ToastUtils.show("请输入有效手机号");
        } else if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
        } else {
            Auth.mgr().getVerificationCode(phoneNmber, new ICallbackResponse<String>() {
                @Override
                public void onResult(Response resp, String info) {
                    if (resp.isError()) {
                        // Server code 3 gets a dialog whose button moves focus back to the phone
                        // field; every other error shows the server's message as a toast.
                        if (3 == resp.getCode()) {//3代表手机号未绑定
                            DialogOk.showDialog("提示", "该帐号未绑定手机，无法找回密码，请联系客服！", "重新输入", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    layoutBinding.phoneNumber.setFocusable(true);
                                    layoutBinding.phoneNumber.setFocusableInTouchMode(true);
                                    layoutBinding.phoneNumber.requestFocus();
                                }
                            });
                        } else {
                            ToastUtils.show(resp.getInfo());
                        }
                    } else {
                        // Runs for 60 s with 1 s ticks; integer division shows e.g. 59800 ms left
                        // as "59s". The button stays disabled until onFinish restores it.
                        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                layoutBinding.sendVerificationCode.setText(millisUntilFinished / 1000 + "s");
                                layoutBinding.sendVerificationCode.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                layoutBinding.sendVerificationCode.setEnabled(true);
                                layoutBinding.sendVerificationCode.setText("发送验证码");
                            }
                        }.start();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The reset button is visible only in step two, so its visibility tells which step is
        // showing.
        if (layoutBinding.resetAndLogin.getVisibility() == View.VISIBLE) {
            showFirstStepView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Delivered on the main thread because both handlers dismiss dialogs and may start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(AuthLoginSuccess event) {
        dismissProgressDialog();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailed(AuthLoginFailed event) {
        dismissProgressDialog();
        ToastUtils.show("自动登录失败");
        // A failed automatic login sends the user to the login screen to sign in by hand.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
