/*
 * Tests how lost sessions and logins are handled against the stub server. Each test breaks the
 * session state on one side, in one of three ways: restarting the server, changing the seeded
 * password, or removing SESSION cookies by reflection from HttpUtilsUp's static cookieMap. It then
 * checks what callers get. Possible outcomes are a renewed login with the request answered, or a
 * prompt to log in again with an error to every waiting request. A request can also be resent with
 * a service ticket, or, for a logged-out user, answered with the no-login code without a ticket.
 */
package com.up366.mobile.common.http;

import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service sessions and logins as the error-code handler keeps them: a business request without a
 * session fetches a service ticket and is sent again with it; an expired login is renewed.
 */
public class ErrCodeHandleV2Test extends AppTestBase {

    /** The server restarts: its tickets and sessions are gone, the accounts are as seeded. */
    private void restartServer() {
        int port = server.getPort();
        server.stop();
        // server is reassigned, so later table reads see the new instance's seeded rows.
        server = StubServer.start(port);
    }

    @Test
    public void anExpiredLoginIsRenewedSilentlyAndTheRequestAnswered() {
        loginAs("teacher", "teach123");
        restartServer();
        // A one-element array lets the callback store the response, since captured locals must be
        // effectively final.
        Response[] answer = new Response[1];
        Auth.cur().info().userInfoAmendName("王主任", (resp, result) -> answer[0] = resp);
        waitFor("the answer after the silent login", () -> answer[0] != null);
        assertFalse(answer[0].isError());
        // The new name reaching the restarted server's row shows the request was sent again after
        // the silent login.
        assertEquals("王主任", server.table("users").getJSONObject(0).getString("realname"));
        assertTrue(Auth.isAuth());
    }

    @Test
    public void aLoginTheServerNoLongerTakesAsksTheUserToLogInAgain() {
        loginAs("teacher", "teach123");
        // MainActivity is built so there is a screen to show the session prompt and to start
        // LoginActivity from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        restartServer();
        // With the password changed on the new server, the silent login fails, so the app drops
        // the login and asks the user.
        server.table("users").getJSONObject(0).put("password", "changed1");
        Auth.cur().info().fetchPersonInfo();
        waitFor("the session prompt", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录信息失效，请重新登录"));
        assertFalse(Auth.isAuth());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_submit_notsee_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsWaitingWhileTheLoginFailsAreAnsweredToo() {
        loginAs("teacher", "teach123");
        Robolectric.buildActivity(MainActivity.class).setup();
        restartServer();
        server.table("users").getJSONObject(0).put("password", "changed1");
        // Two screens ask at once while the login no longer works: the user is asked to log in, and
        // each screen gets its error.
        Response[] answers = new Response[2];
        String[] urls = {HttpMgrUtils.getCourseListOfMy, HttpMgrUtils.getUserInfo};
        for (int i = 0; i < 2; i++) {
            // n copies i because the anonymous request class needs an effectively final index.
            // Both requests are posted before either is answered.
            int n = i;
            HttpUtilsUp.post(new RequestParams<String>(urls[n]) {
                @Override
                public void onResponse(Response resp, String data) {
                    answers[n] = resp;
                }
            });
        }
        waitFor("the session prompt", () -> dialogTexts().contains("登录信息失效，请重新登录"));
        tap(dialog().findViewById(R.id.login_dialog_submit_notsee_btn));
        // Both answers are awaited after the prompt's button is tapped, and both must be errors.
        waitFor("both answers", () -> answers[0] != null && answers[1] != null);
        assertTrue(answers[0].isError() && answers[1].isError());
    }

    /**
     * Set by fetchMyCourses' callback. Each test gets a new instance, so both start null.
     */
    private Response answer;
    private String result;

    private void fetchMyCourses() {
        HttpUtilsUp.post(new RequestParams<String>("http://course-api.example/client/my/course/list") {
            @Override
            public void onResponse(Response resp, String data) {
                answer = resp;
                result = data;
            }
        });
        // The call returns only after the callback has run, so callers read answer and result
        // directly.
        waitFor("the course list", () -> answer != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRequestWithoutServiceSessionIsSentAgainWithATicket() throws Exception {
        loginAs("teacher", "teach123");
        // Every service host keeps its own session; here all services share one host, so forget
        // its session as a new service would not know it.
        Field jar = HttpUtilsUp.class.getDeclaredField("cookieMap");
        jar.setAccessible(true);
        // jar.get(null) reads the static map of cookie lists. Only cookies named SESSION are
        // removed, and the others stay.
        for (List<Cookie> cookies : ((Map<String, List<Cookie>>) jar.get(null)).values()) {
            cookies.removeIf(cookie -> "SESSION".equals(cookie.name()));
        }
        fetchMyCourses();
        assertEquals(answer.getInfo(), 0, answer.getCode());
        // Code 0, with the server's info as the failure message, and a URL carrying ?ticket=ST-
        // show the request was resent with a service ticket.
        assertTrue(answer.getUrl(), answer.getUrl().contains("?ticket=ST-"));
        assertTrue(result, result.contains("大学英语（一）"));
    }

    @Test
    public void aLoggedOutUserGetsTheMissingSessionBackWithoutATicket() {
        fetchMyCourses();
        // Without a login, the no-login code comes straight back: no ticket is added to the URL
        // and the callback's data is null.
        assertEquals(Response.RESULT_SSO_NO_LOGIN, answer.getCode());
        assertFalse(answer.getUrl().contains("ticket="));
        assertNull(result);
    }
}
