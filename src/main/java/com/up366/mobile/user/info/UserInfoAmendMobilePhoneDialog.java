/*
 * Full-screen dialog that changes the bound mobile number using an SMS code and a password. One
 * NewTextWatcher is shared by the three fields and re-checks both buttons after each edit. Sending
 * a code validates the number and network first; on success it tags the send button and starts a
 * 60-second countdown, and the tag stops the watcher from re-enabling the button mid-countdown.
 * Saving checks network and number format, then calls saveAmendMobile. A successful save and the
 * title-bar back both close the dialog and refetch the profile.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

public class UserInfoAmendMobilePhoneDialog {

    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_phone_layout);

        TitleBarView barView = dialog.findViewById(R.id.title_bar);
        barView.setOnBackClickListener(view -> {
            dialog.dismiss();
            Auth.cur().info().fetchPersonInfo();
        });
        barView.setWindow(dialog.getWindow());
        barView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        EditText sendPhoneNumber = dialog.findViewById(R.id.user_info_amend_mobile_phone);
        EditText verificationCode = dialog.findViewById(R.id.user_info_verification_code);
        EditText inputPwd = dialog.findViewById(R.id.user_info_password);
        Button save = dialog.findViewById(R.id.user_info_save);
        // The three fields are read when the button is tapped, not when the listener is set.
        save.setOnClickListener(v -> savePwd(getText(sendPhoneNumber), getText(verificationCode), getText(inputPwd), dialog));

        Button sendVerificationCode = dialog.findViewById(R.id.user_info_send_verification_code);
        sendVerificationCode.setOnClickListener(v -> getVerficationCode(sendPhoneNumber, sendVerificationCode));

        // One instance listens to all three fields, so editing any of them re-checks both buttons.
        NewTextWatcher textWatcher = new NewTextWatcher(sendPhoneNumber, verificationCode, inputPwd, save, sendVerificationCode);
        sendPhoneNumber.addTextChangedListener(textWatcher);
        verificationCode.addTextChangedListener(textWatcher);
        inputPwd.addTextChangedListener(textWatcher);
    }

    static class NewTextWatcher implements TextWatcher {

        EditText sendPhoneNumber;
        EditText verificationCode;
        EditText inputPwd;
        private Button saveBtn;
        private Button sendVerificationCode;

        public NewTextWatcher(EditText sendPhoneNumber, EditText verificationCode, EditText inputPwd, Button button, Button sendVerificationCode) {
            this.sendPhoneNumber = sendPhoneNumber;
            this.verificationCode = verificationCode;
            this.inputPwd = inputPwd;
            this.saveBtn = button;
            this.sendVerificationCode = sendVerificationCode;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Save needs only that all three fields are non-empty; the number format is checked
            // later in savePwd.
            if (sendPhoneNumber.getText().toString().length() > 0
                    && verificationCode.getText().toString().length() > 0
                    && inputPwd.getText().toString().length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
            // The send button depends on the phone field and stays off while a countdown runs.
            if (StringUtils.isEmptyOrNull(sendPhoneNumber.getText().toString())
                    || sendVerificationCode.getTag(R.id.user_info_send_verification_code) != null) {
                sendVerificationCode.setEnabled(false);
            } else {
                sendVerificationCode.setEnabled(true);
            }
        }
    }

    private static String getText(EditText text) {
        return text.getText().toString();
    }

    // 发送验证码
    private static void getVerficationCode(EditText sendPhoneNumber, Button sendVerificationCode) {
        // The checks run in order (empty, format, network), and each failure shows a toast and
        // returns before any request.
        String phoneNmber = sendPhoneNumber.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNmber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!ValidateUtilsUp.isMobile(phoneNmber)) {
            ToastUtils.show("请输入有效手机号");
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        Auth.cur().info().getVerificationCode(phoneNmber, (response, info) -> {
                if (!response.isError()) {
                    // The tag is set before the timer starts, so any edit made during the
                    // countdown leaves the send button disabled.
                    sendVerificationCode.setTag(R.id.user_info_send_verification_code, Boolean.TRUE);
                    // 60000 ms with a tick every 1000 ms. The label is the whole seconds left: for
                    // example, 59400 ms left gives 59400 / 1000 = 59 and shows "59s".
                    new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            sendVerificationCode.setText(millisUntilFinished / 1000 + "s");
                            sendVerificationCode.setEnabled(false);
                        }
                        public void onFinish() {
                            // The button is re-enabled even if the phone field is now empty; the
                            // next edit lets the watcher decide again.
                            sendVerificationCode.setEnabled(true);
                            sendVerificationCode.setText("发送验证码");
                            // Clearing the tag is what lets afterTextChanged enable the button
                            // again.
                            sendVerificationCode.setTag(R.id.user_info_send_verification_code, null);
                        }
                    }.start();
                }else{
                    ToastUtils.show(response.getInfo());
                }
        });
    }

    private static void savePwd(String mobilePhone, String verCode, String password, Dialog dialog) {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络未连接,请检查您的网络");
            return;
        }
        // result holds a validation message; it stays empty when the number passes, and only then
        // is the request sent.
        String result = "";
        if (!ValidateUtilsUp.isMobile(mobilePhone)) {
            result = "手机号码不正确";
        }
        if (!StringUtils.isEmptyOrNull(result)) {
            ToastUtils.show(result);
        } else {
            // The code and password are sent exactly as typed; the watcher only ensured they were
            // non-empty.
            Auth.cur().info().saveAmendMobile(mobilePhone, verCode, password, (resp, result1) -> {
                if (resp.isError()) {
                    ToastUtils.show(resp.getInfo());
                } else {
                    ToastUtils.show("修改成功");
                    dialog.dismiss();
                    // The profile is fetched again so the new number reaches the cached user info.
                    Auth.cur().info().fetchPersonInfo();
                }
            });
        }
    }
}
