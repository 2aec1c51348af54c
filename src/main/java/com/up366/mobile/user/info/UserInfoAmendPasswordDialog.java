/*
 * Shows a full-screen dialog for changing the password, with fields for the old password, the new
 * one and the new one repeated. One shared NewTextWatcher enables the save button only while all
 * three fields hold text. A click runs savePassword, which checks connectivity, validates each
 * field and compares them. Only then does it submit through Auth.cur().info(), dismissing the
 * dialog on success.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoAmendPasswordDialog {
    public static void show(Context context) {
        final BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_password_layout);

        TitleBarView barView = (TitleBarView) dialog.findViewById(R.id.title_bar);
        barView.setOnBackClickListener(view -> dialog.dismiss());
        barView.setWindow(dialog.getWindow());
        barView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        EditText oldPwd = dialog.findViewById(R.id.amend_password_old_pwd);
        EditText newPwd = dialog.findViewById(R.id.amend_password_new_pwd);
        EditText newPwdAgain = dialog.findViewById(R.id.amend_password_new_pwd_again);
        Button save = dialog.findViewById(R.id.user_info_save_pwd);
        // One watcher instance serves all three fields because it re-reads every field on each
        // change instead of using the edited text.
        NewTextWatcher newTextWatcher = new NewTextWatcher(oldPwd, newPwd, newPwdAgain, save);
        oldPwd.addTextChangedListener(newTextWatcher);
        newPwd.addTextChangedListener(newTextWatcher);
        newPwdAgain.addTextChangedListener(newTextWatcher);
        save.setOnClickListener(v -> savePassword(oldPwd, newPwd, newPwdAgain, dialog));
    }

    private static void savePassword(EditText oldPwd, EditText newPwd, EditText newPwdAgain, final Dialog dialog) {
        // Connectivity is checked first, so no validation messages appear while offline.
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络未连接，请检查您的网络！");
        } else {
            String pwdOld = oldPwd.getText().toString();
            String pwdNew = newPwd.getText().toString();
            String pwdNewAgain = newPwdAgain.getText().toString();

            String result = "";
            // Each field's error gets a prefix naming that field, and errors are joined with
            // newlines, so one toast can list problems in all three fields at once. The old
            // password uses the looser checkOldPassword rules.
            result += StringUtils.isEmptyOrNull(checkOldPassword(pwdOld)) ? "" : "原" +
                    checkOldPassword(pwdOld) + "\n";

            result += StringUtils.isEmptyOrNull(checkPassword(pwdNew)) ? "" : "新" +
                    checkPassword(pwdNew) + "\n";

            result += StringUtils.isEmptyOrNull(checkPassword(pwdNewAgain)) ? "" : "确认" +
                    checkPassword(pwdNewAgain);

            if (StringUtils.isEmptyOrNull(result)) {
                // The equality checks run only after every field has passed its format checks.
                // Reusing the old password is reported before a mismatch between the two new
                // entries.
                if (pwdNew.equals(pwdOld)) {
                    ToastUtils.show("新旧密码一样，请重新输入");
                } else if (!pwdNew.equals(pwdNewAgain)) {
                    ToastUtils.show("输入的新密码不一致");
                } else {
                    Auth.cur().info().userInfoAmendPassword(pwdOld, pwdNew, pwdNewAgain, (response, info) -> {
                        if (response.isError()) {
                            ToastUtils.show(response.getInfo());
                        } else {
                            ToastUtils.show("修改成功");
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                ToastUtils.show(result);
            }
        }
    }

    /**
     * 旧密码的规则
     */
    private static String checkOldPassword(String pwd) {
        if ((pwd == null) || (pwd.length() == 0)) {
            return "密码不能为空";
        }

        // The old password gets only the emptiness, minimum-length and no-ideograph checks, with
        // no upper bound and no letter-digit mix required.
        if (pwd.length() < 6)
            return "密码为6-15位字母数字组合";

        char[] ch = pwd.toCharArray();

        // 密码不可为中文校验
        for (char aCh : ch) {
            // Any char in U+4E00–U+9FBB rejects the password. Other non-ASCII characters pass this
            // check.
            if (aCh >= 0x4e00 && aCh <= 0x9fbb)
                return "密码不可为中文";
        }
        return "";
    }

    public static String checkPassword(String pwd) {
        if ((pwd == null) || (pwd.length() == 0)) {
            return "密码不能为空";
        }

        if (pwd.length() < 6)
            return "密码为6-15位字母数字组合";

        char[] ch = pwd.toCharArray();

        //密码不可为中文校验
        for (char aCh : ch) {
            if (aCh >= 0x4e00 && aCh <= 0x9fbb)
                return "密码不可为中文";
        }

        // The lookaheads reject strings made only of digits or only of letters, and the class
        // limits the password to 6-15 ASCII letters and digits. So "abc123" passes, "123456" and
        // "abcdef" fail, and a 16-character mix fails on length.
        String regEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        Pattern pat = Pattern.compile(regEx);// 定义规则
        Matcher mat = pat.matcher(pwd);

        // With ^ and $ in the pattern, find() acts as a whole-string match.
        boolean rs = mat.find();

        return rs ? "" : "密码为6-15位字母数字组合";
    }

    static class NewTextWatcher implements TextWatcher {
        EditText oldPwd;
        EditText newPwd;
        EditText newPwdAgain;
        private Button saveBtn;

        public NewTextWatcher(EditText oldPwd, EditText newPwd, EditText newPwdAgain, Button saveBtn) {
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
            this.newPwdAgain = newPwdAgain;
            this.saveBtn = saveBtn;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked here; the format rules wait for the save click.
            if ((oldPwd.getText().toString().length() > 0) &&
                    (newPwd.getText().toString().length() > 0) &&
                    (newPwdAgain.getText().toString().length() > 0)) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }
}
