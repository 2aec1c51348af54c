/*
 * Covers logins the server answers with a lock. login() types the credentials into LoginActivity
 * and clicks login, and dialogWith() waits for the latest showing dialog that holds a given view.
 * A locked account's notice leads to ResetPasswordActivity. A lock on this device is set by
 * teacherLockedOnThisDevice as lockCode -31 on the first seeded user. unlock() lifts it through
 * SMS verification, either to the bound mobile or to a newly typed one. Afterwards the server row
 * must hold the new password and lockCode 0.
 */
package com.up366.mobile.common.dialog;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.user.setting.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LoginAccountLockTest extends AppTestBase {

    private LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** The latest dialog once it holds the view. */
    private static Dialog dialogWith(int id) {
        // Only the latest dialog is examined, so an earlier dialog left open cannot satisfy the
        // wait. It must also be showing and contain the view.
        waitFor("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject teacherLockedOnThisDevice() {
        // The returned object is the stub server's stored row. The lock code set here is seen at
        // the next login, and the tests read the server's later changes from this same object.
        JSONObject teacher = server.table("users").getJSONObject(0);
        teacher.put("lockCode", -31);
        return teacher;
    }

    /** Sends the code, types it, verifies, and sets the new password on the dialogs that follow. */
    private void unlock(Dialog verifyDialog, String mobile, String newPassword) {
        verifyDialog.findViewById(R.id.send_verification_code).performClick();
        // The stub server keeps the code sent to each mobile, and the test reads it from there.
        waitFor("the code", () -> server.verificationCode(mobile) != null);
        ((EditText) verifyDialog.findViewById(R.id.verification_code)).setText(server.verificationCode(mobile));
        verifyDialog.findViewById(R.id.verify).performClick();
        // The steps follow in order: the verify dialog, a dialog with reset_password, one with
        // reset_and_login taking the password twice, then a confirm dialog. Each is awaited
        // because it appears only after the previous step.
        dialogWith(R.id.reset_password).findViewById(R.id.reset_password).performClick();
        Dialog reset = dialogWith(R.id.reset_and_login);
        ((EditText) reset.findViewById(R.id.password)).setText(newPassword);
        ((EditText) reset.findViewById(R.id.password_again)).setText(newPassword);
        reset.findViewById(R.id.reset_and_login).performClick();
        dialogWith(R.id.dialog_common_confirm).findViewById(R.id.dialog_common_confirm).performClick();
        // The flow ends with the app logged in again with the new password, which Auth.isAuth
        // reports.
        waitFor("the login with the new password", Auth::isAuth);
    }

    @Test
    public void aLockedAccountIsSentToPasswordRecovery() {
        LoginActivity login = login("locked", "locked123");
        // The lock notice is found by its submit button and then awaited until its text includes
        // the password-recovery wording.
        Dialog lock = dialogWith(R.id.login_dialog_submit_notsee_btn);
        waitFor("the lock notice", () -> texts(lock.getWindow().getDecorView()).contains("找回密码"));
        lock.findViewById(R.id.login_dialog_submit_notsee_btn).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // One click both starts ResetPasswordActivity and dismisses the notice.
        assertFalse(lock.isShowing());
    }

    @Test
    public void aDeviceLockIsLiftedBySmsToTheBoundMobile() {
        JSONObject teacher = teacherLockedOnThisDevice();
        login("teacher", "teach123");
        Dialog lock = dialogWith(R.id.login_dialog_submit_notsee_btn);
        // The user info must arrive before the click. The verify dialog shows its mobile masked,
        // keeping the first three and last four digits.
        waitFor("the user's mobile", () -> "13800000001".equals(Auth.getUserInfo().getMobile()));
        lock.findViewById(R.id.login_dialog_submit_notsee_btn).performClick();
        Dialog verify = dialogWith(R.id.verify);
        assertEquals("已绑定手机号：138****0001", ((TextView) verify.findViewById(R.id.tip_text)).getText().toString());
        unlock(verify, "13800000001", "newpass1");
        assertEquals("newpass1", teacher.getString("password"));
        assertEquals(0, teacher.getIntValue("lockCode"));
    }

    @Test
    public void aDeviceLockWithoutMobileBindsOneAndChangesThePassword() {
        JSONObject teacher = teacherLockedOnThisDevice();
        // With no mobile in the row, the verify dialog shows the user's real name and a field for
        // a new number instead of a bound number.
        teacher.remove("mobile");
        login("teacher", "teach123");
        Dialog lock = dialogWith(R.id.login_dialog_submit_notsee_btn);
        waitFor("the user's info", () -> "王老师".equals(Auth.getUserInfo().getRealname()));
        lock.findViewById(R.id.login_dialog_submit_notsee_btn).performClick();
        Dialog verify = dialogWith(R.id.verify);
        assertEquals("姓名：王老师", ((TextView) verify.findViewById(R.id.realName)).getText().toString());
        ((EditText) verify.findViewById(R.id.mobile_phone)).setText("13900000009");
        // The code is sent to the typed number, which the server then stores as the user's mobile.
        unlock(verify, "13900000009", "newpass2");
        assertEquals("13900000009", teacher.getString("mobile"));
        assertEquals("newpass2", teacher.getString("password"));
        assertEquals(0, teacher.getIntValue("lockCode"));
    }
}
