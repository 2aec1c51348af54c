/*
 * Walks the password reset screen through its two steps against the test server: an SMS code for
 * the mobile, then a new password. verified() does the first step and returns the same activity
 * once the new-password step shows, so a test can continue on it. One test reaches the screen from
 * the login screen and ends logged in. The other walks through each refusal in turn and checks
 * that the stored password is unchanged.
 */
package com.up366.mobile.user.setting;

import android.app.Dialog;
import android.widget.EditText;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.logic.Auth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordTest extends AppTestBase {

    private static void type(ResetPasswordActivity reset, int id, String text) {
        ((EditText) reset.findViewById(id)).setText(text);
    }

    private ResetPasswordActivity verified(ResetPasswordActivity reset, String mobile) {
        type(reset, R.id.phone_number, mobile);
        reset.findViewById(R.id.send_verification_code).performClick();
        // The code is read from the server only once it exists there, since reading it earlier
        // would give null.
        waitFor("the code", () -> server.verificationCode(mobile) != null);
        type(reset, R.id.verification_code, server.verificationCode(mobile));
        reset.findViewById(R.id.next_btn).performClick();
        // The reset button becoming visible marks the second step.
        waitFor("the new password step", () -> reset.findViewById(R.id.reset_and_login).isShown());
        return reset;
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // The activity is built from the intent the login screen started, so it receives whatever
        // extras the login screen put in.
        ResetPasswordActivity reset = verified(Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get(), "13800000001");
        type(reset, R.id.input_password, "newpass1");
        type(reset, R.id.input_password_again, "newpass1");
        reset.findViewById(R.id.reset_and_login).performClick();
        // The wait is for a dialog that has a confirm button, and tapping that button is what
        // closes the reset screen.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the reset screen to close", reset::isFinishing);
        // 13800000001 is the teacher's mobile, so the reset logs in uid 1001, the first row of the
        // users table.
        assertEquals(1001, Auth.UID());
        assertEquals("newpass1", server.table("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void anUnboundMobileAWrongCodeOrABadPasswordIsRefused() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // No account has this mobile, so a notice dialog appears instead of a code being sent.
        type(reset, R.id.phone_number, "13900000000");
        reset.findViewById(R.id.send_verification_code).performClick();
        waitFor("the unbound notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog unbound = ShadowDialog.getLatestDialog();
        assertTrue(texts(unbound.getWindow().getDecorView()).contains("该帐号未绑定手机，无法找回密码，请联系客服！"));
        unbound.dismiss();

        type(reset, R.id.phone_number, "13800000001");
        // No code was requested in this test before this step, so 000000 is refused.
        type(reset, R.id.verification_code, "000000");
        reset.findViewById(R.id.next_btn).performClick();
        waitFor("the code refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        verified(reset, "13800000001");
        // Five characters, one below the six-character minimum.
        type(reset, R.id.input_password, "short");
        type(reset, R.id.input_password_again, "short");
        reset.findViewById(R.id.reset_and_login).performClick();
        waitFor("the format hint", () -> "密码格式不对，请输入6-15位字母数字组合".equals(ShadowToast.getTextOfLatestToast()));
        // The first field still holds the five-letter short, yet the toast expected is the
        // mismatch one.
        type(reset, R.id.input_password_again, "newpass2");
        reset.findViewById(R.id.reset_and_login).performClick();
        waitFor("the mismatch hint", () -> "两次密码输入不一致，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The password is still the seeded one after every refusal.
        assertEquals("teach123", server.table("users").getJSONObject(0).getString("password"));
    }
}
