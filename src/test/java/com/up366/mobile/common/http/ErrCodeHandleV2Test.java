package com.up366.mobile.common.http;

import com.up366.common.http.Response;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.main.MainActivity;
import com.up366.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrCodeHandleV2Test extends AppTestBase {

    /** The server restarts: its tickets and sessions are gone, the accounts are as seeded. */
    private void restartServer() {
        int port = server.getPort();
        server.stop();
        server = StubServer.start(port);
    }

    @Test
    public void anExpiredLoginIsRenewedSilentlyAndTheRequestAnswered() {
        loginAs("teacher", "teach123");
        restartServer();
        Response[] answer = new Response[1];
        Auth.cur().info().userInfoAmendName("王主任", (resp, result) -> answer[0] = resp);
        waitFor("the answer after the silent login", () -> answer[0] != null);
        assertFalse(answer[0].isError());
        assertEquals("王主任", server.table("users").getJSONObject(0).getString("realname"));
        assertTrue(Auth.isAuth());
    }

    @Test
    public void aLoginTheServerNoLongerTakesAsksTheUserToLogInAgain() {
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        restartServer();
        server.table("users").getJSONObject(0).put("password", "changed1");
        Auth.cur().info().fetchPersonInfo();
        waitFor("the session prompt", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录信息失效，请重新登录"));
        assertFalse(Auth.isAuth());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_submit_notsee_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
