/*
 * Runs a full-screen dialog where a locked-out user sets a new password and is then logged in with
 * it. A single watcher is shared by both password fields and enables the submit button. A click on
 * that button goes to one of two reset paths, chosen by `type`. Each path compares the two
 * entries, checks their format, derives an MD5 login hash and calls `Auth`. On success it shows a
 * confirm dialog whose button logs in with the phone number and that hash. On error it shows the
 * server's message as a toast.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.ValidateUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockResetPwdDialog {

    /**
     * Each caller value is used by only one path. `type` 1 uses `mVerificationCodeToken` and
     * ignores `oldPassword`, while `type` 2 uses `oldPassword` and ignores the token. With any
     * other `type` the button click does nothing.
     */
    public static void show(Context context, String mobileNum, String mVerificationCodeToken, int type, String oldPassword) {
        final BaseDialog resetDialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        resetDialog.create(R.layout.dialog_account_lock_reset_pwd_layout);

        TitleBarView titleBarView = resetDialog.findViewById(R.id.title_bar);
        titleBarView.setOnBackClickListener(view -> {
            resetDialog.dismiss();
        });
        titleBarView.setWindow(resetDialog.getWindow());
        titleBarView.setUpStatusBarLightMode(true);

        resetDialog.showIfNot();

        TextView tipMobileTv = resetDialog.findViewById(R.id.tip_mobile);
        tipMobileTv.setText(mobileNum);
        EditText newPassword = resetDialog.findViewById(R.id.password);
        EditText newPasswordAgain = resetDialog.findViewById(R.id.password_again);
        Button resetAndLogin = resetDialog.findViewById(R.id.reset_and_login);

        // One watcher instance serves both fields. It reads both fields on every change, so an
        // edit to either one re-checks the pair.
        NewTextWatcher newTextWatcher = new NewTextWatcher(newPassword, newPasswordAgain, resetAndLogin);
        newPassword.addTextChangedListener(newTextWatcher);
        newPasswordAgain.addTextChangedListener(newTextWatcher);
        resetAndLogin.setOnClickListener(v -> {
            if (type == 1) {
                resetPassword(newPassword,newPasswordAgain, mobileNum, mVerificationCodeToken);
            } else if (type == 2) {
                resetNoMobilePassword(oldPassword,newPassword, newPasswordAgain, mobileNum);
            }

        });
    }

    private static void resetPassword(final EditText password1, final EditText password2, final String phoneNumber, String mVerificationCodeToken) {
        final String pwd1 = password1.getText().toString();
        final String pwd2 = password2.getText().toString();
        // Equality is checked before format, so a mismatched pair gets the mismatch toast even
        // when both entries are also malformed.
        if (!pwd1.equals(pwd2)) {
            ToastUtils.show("两次密码输入不一致，请重新输入");
            return;
        }
        if (!ValidateUtilsUp.isPassword(pwd1) || !ValidateUtilsUp.isPassword(pwd2)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
            return;
        }
        // Hash is lowercase MD5 of (lowercase MD5 hex of pwd1 followed by a fixed suffix). It is
        // computed before the request so the success callback can capture it. The reset call
        // itself sends pwd1 as typed, and only the later login uses this hash.
        final String md5Password = MD5.md5(MD5.md5(pwd1).toLowerCase() + "SALT_PLACEHOLDER").toLowerCase();
        // Login does not start when the reset succeeds. It runs only when the user taps the
        // confirm button of the success dialog.
        Auth.mgr().resetPassword(phoneNumber, pwd1, mVerificationCodeToken, (response, info) -> {
            if (!response.isError()) {
                DialogOk.showDialog("提示", "您的密码已修改成功，点击确定按钮自动登录", "确定",
                        v -> Auth.mgr().doLogin(phoneNumber, md5Password, true));
            } else {
                ToastUtils.show(response.getInfo());
            }
        });
    }

    /**
     * `phoneNumber` is not sent with the reset request. It is kept only for the login that follows
     * success.
     */
    private static void resetNoMobilePassword(String oldPassword,final EditText password1, final EditText password2, final String phoneNumber) {
        final String pwd1 = password1.getText().toString();
        final String pwd2 = password2.getText().toString();
        if (!pwd1.equals(pwd2)) {
            ToastUtils.show("两次密码输入不一致，请重新输入");
            return;
        }
        if (!ValidateUtilsUp.isPassword(pwd1) || !ValidateUtilsUp.isPassword(pwd2)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
            return;
        }
        final String md5Password = MD5.md5(MD5.md5(pwd1).toLowerCase() + "SALT_PLACEHOLDER").toLowerCase();
        // Unlike the verification-code path, this request sends the old password and both new
        // entries.
        Auth.mgr().resetNoMobilePassword(oldPassword,pwd1, pwd2, (response, info) -> {
            if (!response.isError()) {
                DialogOk.showDialog("提示", "您的密码已修改成功，点击确定按钮自动登录", "确定",
                        v -> Auth.mgr().doLogin(phoneNumber, md5Password, true));
            } else {
                ToastUtils.show(response.getInfo());
            }
        });
    }

    /**
     * Holds the two password fields and the button it toggles, so that `afterTextChanged` can look
     * at both fields no matter which one fired.
     */
    static class NewTextWatcher implements TextWatcher {

        EditText pwd;
        EditText pwdAgain;
        private Button saveBtn;

        public NewTextWatcher(EditText pwd, EditText pwdAgain, Button saveBtn) {
            this.pwd = pwd;
            this.pwdAgain = pwdAgain;
            this.saveBtn = saveBtn;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only while both fields are non-empty. Any character counts, so
            // a single space is enough, and format rules are left to the click handler.
            if (pwd.getText().toString().length() > 0 && pwdAgain.getText().toString().length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }
}
