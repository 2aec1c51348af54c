package com.up366.mobile.common.http;

import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.AppTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Service sessions: a business request without one is answered -21; the app then fetches a
 * service ticket with its login cookie and sends the request again carrying the ticket.
 */
public class ErrCodeHandleV2Test extends AppTestBase {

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
        for (List<Cookie> cookies : ((Map<String, List<Cookie>>) jar.get(null)).values()) {
            cookies.removeIf(cookie -> "SESSION".equals(cookie.name()));
        }
        fetchMyCourses();
        assertEquals(answer.getInfo(), 0, answer.getCode());
        assertTrue(answer.getUrl(), answer.getUrl().contains("?ticket=ST-"));
        assertTrue(result, result.contains("大学英语（一）"));
    }

    @Test
    public void aLoggedOutUserGetsTheMissingSessionBackWithoutATicket() {
        fetchMyCourses();
        assertEquals(Response.RESULT_SSO_NO_LOGIN, answer.getCode());
        assertFalse(answer.getUrl().contains("ticket="));
        assertNull(result);
    }
}
