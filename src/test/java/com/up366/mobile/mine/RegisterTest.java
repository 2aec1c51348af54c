/*
 * Drives the registration screen under Robolectric against the test server: one test goes from the
 * login screen to a registered, logged-in account, and the other feeds the form a taken mobile, a
 * missing code, a short password and a wrong code, checking the toast each one brings. In the
 * success path sendCode runs before fill, because the code it returns is read from the server's
 * record for that mobile. fill then submits the whole form in one click.
 */
package com.up366.mobile.mine;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.logic.Auth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /**
     * Puts the same password in both password boxes, so a mismatch is never the reason for a
     * refusal, then clicks register. It returns the same activity so that calls can be chained.
     */
    private RegisterActivity fill(RegisterActivity register, String mobile, String code, String password) {
        ((EditText) register.findViewById(R.id.phone_number)).setText(mobile);
        ((EditText) register.findViewById(R.id.verification_code)).setText(code);
        ((EditText) register.findViewById(R.id.realname)).setText("陈老师");
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.password_again)).setText(password);
        register.findViewById(R.id.register_btn).performClick();
        return register;
    }

    private String sendCode(RegisterActivity register, String mobile) {
        ((EditText) register.findViewById(R.id.phone_number)).setText(mobile);
        register.findViewById(R.id.send_verification_code).performClick();
        // The wait also ends on any toast, so a refused mobile finishes the wait instead of timing
        // out. In that case the returned code is null.
        waitFor("the answer", () -> server.verificationCode(mobile) != null || ShadowToast.getTextOfLatestToast() != null);
        return server.verificationCode(mobile);
    }

    @Test
    public void aNewAccountIsRegisteredBySmsAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // sendCode is evaluated first as an argument, so the code is fetched from the server
        // before any field is filled.
        fill(register, "13900000001", sendCode(register, "13900000001"), "abc12345");
        waitFor("the register screen to close", register::isFinishing);
        waitFor("the login screen to close", login::isFinishing);
        // The newly registered user is taken to be the last row of the users table.
        JSONObject user = server.table("users").getJSONObject(server.table("users").size() - 1);
        assertEquals("陈老师", user.getString("realname"));
        assertEquals(user.getIntValue("uid"), Auth.UID());
    }

    @Test
    public void aTakenMobileAWrongCodeOrABadPasswordIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        sendCode(register, "13800000001");
        waitFor("the taken mobile", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        fill(register, "13900000001", "", "abc12345");
        waitFor("the code hint", () -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A code is present this time, so the three-letter password is the one remaining fault for
        // the form to report.
        fill(register, "13900000001", "000000", "abc");
        waitFor("the format hint", () -> "密码格式不对，请输入6-15位字母数字组合".equals(ShadowToast.getTextOfLatestToast()));
        // The form is now well formed, so only the server's code check can refuse it. No code was
        // ever sent to 13900000001 in this test, so 000000 does not match.
        fill(register, "13900000001", "000000", "abc12345");
        waitFor("the code refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Auth.isAuth());
        // Expects the users table to still hold four rows, which means none of the refused
        // attempts added an account.
        assertEquals(4, server.table("users").size());
    }
}
