/*
 * On create, the activity registers with the event bus and wires the two buttons. The code button
 * validates the number, posts the SMS request, and on success starts a 60-second countdown on
 * itself. The register button validates the form in order, posts the account request, and on
 * success starts a login whose outcome arrives only as AuthLoginSuccess or AuthLoginFailed events.
 * These events close the screen or report the error. onDestroy unregisters and cancels any running
 * countdown.
 */
package com.up366.mobile.mine;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.RegisterActivityLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * New account by mobile number: an SMS code, then the account; it logs in right after.
 */
public class RegisterActivity extends BaseActivity {

    private RegisterActivityLayoutBinding binding;
    /**
     * This stays null until an SMS request succeeds; a new timer is made on each success.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets the login events posted after a successful registration reach
        // this screen.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.register_activity_layout);
        binding.titleBar.setWindow(getWindow());
        binding.sendVerificationCode.setOnClickListener(v -> sendVerificationCode());
        binding.registerBtn.setOnClickListener(v -> register());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
        // If the timer were not cancelled, a running countdown would keep updating the button
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void sendVerificationCode() {
        final String mobile = binding.phoneNumber.getText().toString().trim();
        if (!ValidateUtilsUp.isMobile(mobile)) {
            ToastUtils.show("请输入有效手机号");
            return;
        }
        // The button stays disabled while the request is in flight and through the countdown, so
        // one number cannot trigger overlapping requests.
        binding.sendVerificationCode.setEnabled(false);
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.getRegisterSms) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("mobile", mobile);
            }

            @Override
            public void onResponse(Response resp, String result) {
                if (resp.isError()) {
                    // Re-enabling the button on error lets the user retry at once, with no
                    // countdown.
                    binding.sendVerificationCode.setEnabled(true);
                    ToastUtils.show(resp.getInfo());
                    return;
                }
                ToastUtils.show(resp.getInfo());
                // The timer runs for 60000 ms and ticks every 1000 ms; 45300 ms left shows as 45s,
                // because integer division drops the remainder.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        binding.sendVerificationCode.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        binding.sendVerificationCode.setEnabled(true);
                        binding.sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            }
        });
    }

    private void register() {
        final String mobile = binding.phoneNumber.getText().toString().trim();
        final String code = binding.verificationCode.getText().toString().trim();
        final String realname = binding.realname.getText().toString().trim();
        final String password = binding.password.getText().toString();
        // The checks run in this order and only the first failure is shown; the password is not
        // trimmed, so surrounding spaces count toward the format check.
        if (!ValidateUtilsUp.isMobile(mobile)) {
            ToastUtils.show("请输入有效手机号");
        } else if (StringUtils.isEmptyOrNull(code)) {
            ToastUtils.show("请输入验证码");
        } else if (StringUtils.isEmptyOrNull(realname)) {
            ToastUtils.show("请输入姓名");
        } else if (!ValidateUtilsUp.isPassword(password)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
        } else if (!password.equals(binding.passwordAgain.getText().toString())) {
            ToastUtils.show("两次密码输入不一致，请重新输入");
        } else {
            // On success, the dialog stays open through the login and is dismissed by one of the
            // event handlers below.
            showProgressDialog("正在注册...");
            HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.appRegister) {
                @Override
                public void initParams(Map<String, Object> params) {
                    params.put("mobile", mobile);
                    params.put("code", code);
                    params.put("realname", realname);
                    params.put("password", password);
                }

                @Override
                public void onResponse(Response resp, String result) {
                    if (resp.isError()) {
                        dismissProgressDialog();
                        ToastUtils.show(resp.getInfo());
                    } else {
                        // The raw password goes to registration, but login gets the value from
                        // LoginActivity.encodePassword.
                        Auth.mgr().doLogin(mobile, LoginActivity.encodePassword(password), true);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        // Any AuthLoginSuccess posted while this screen is registered closes it.
        dismissProgressDialog();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        // The screen stays open with its form filled, showing the event's info.
        dismissProgressDialog();
        ToastUtils.show(event.getInfo());
    }
}
