/*
 * Drives login and logout through the real screens against the test server. The helpers open the
 * login screen with given credentials, or open the main screen and switch to the user tab. Tests
 * then check Auth's state, toasts, dialogs and which activity was started next. The stored login
 * from loginAs must come before the main screen is built, so that the tabs draw as logged in.
 */
package com.up366.mobile.auth;

import android.content.Intent;
import android.widget.EditText;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.user.CommonQuestionActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Builds a fresh login screen, fills both fields and taps login, then returns without waiting.
     * The caller waits for the outcome it expects. A null intent lets Robolectric supply a default
     * one.
     */
    private static LoginActivity login(Intent intent, String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Builds the main screen without the splash, waits for its first tab, then taps the user tab.
     * It returns once the tab's settings entry exists.
     */
    private static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("a tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        main.findViewById(R.id.user).performClick();
        waitFor("the user tab", () -> main.findViewById(R.id.user_mine_setting) != null);
        return main;
    }

    @Test
    public void aUserLogsInFromTheUserTab() {
        MainActivity main = userTab();
        main.findViewById(R.id.login).performClick();
        // The login screen gets the very intent the main screen started from its login button.
        LoginActivity login = login(shadowOf(main).getNextStartedActivity(), "teacher", "teach123");
        waitFor("the login screen to close", login::isFinishing);
        // The teacher account's user id on the test server is 1001.
        assertEquals(1001, Auth.UID());
        // The welcome dialog names the user, and then the user tab below shows the same name.
        waitFor("the welcome dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("王老师"));
        assertTrue(texts(main).contains("王老师"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        // An empty user name is refused with a hint toast. Each wait must pass before the next
        // attempt, because a later toast replaces the latest one.
        login(null, "", "teach123");
        waitFor("the user name hint", () -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
        login(null, "teacher", "");
        waitFor("the password hint", () -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = login(null, "teacher", "wrong1");
        waitFor("the server's refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password, the login screen stays open and no user is authenticated.
        assertFalse(login.isFinishing());
        assertFalse(Auth.isAuth());
    }

    @Test
    public void aLoggedOutUserOnlyReachesHelpAndLogin() {
        MainActivity main = userTab();
        main.findViewById(R.id.user_mine_setting).performClick();
        waitFor("the login hint", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // While logged out, settings shows the login hint and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.user_mine_common_question).performClick();
        // The help screen still opens while logged out.
        assertEquals(CommonQuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheSettingsRedrawsTheTabsLoggedOut() {
        loginAs("teacher", "teach123");
        MainActivity main = userTab();
        main.findViewById(R.id.user_mine_setting).performClick();
        // The settings screen is built from the intent the user tab started.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_logout_btn).performClick();
        waitFor("the settings to close", settings::isFinishing);
        assertFalse(Auth.isAuth());
        // The tabs count as redrawn once the login button is shown again.
        waitFor("the logged-out tabs", () -> main.findViewById(R.id.login).isShown());
        assertTrue(texts(main).contains("未登录"));
    }
}
