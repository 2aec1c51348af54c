/*
 * Checks how HttpUtilsUp.post hands server answers to a request. send posts a Probe and drives the
 * main looper until its onResponse has stored a Response. The first test reads a success envelope:
 * code, info, total count, data as JSON text, and the thread each callback ran on. The second
 * covers the error codes for an unknown service, a page that is not JSON, a non-HTTP URL and an
 * unreachable server. The last checks that the HTTP DNS resolver falls back to the system lookup.
 */
package com.up366.common.http;

import com.alibaba.fastjson.JSON;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.Up366Application;

import org.junit.Test;

import java.util.Map;

import okhttp3.Dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The envelope and the error codes as the app's HTTP layer hands them to a request, against the
 * replacement server.
 */
public class HttpUtilsUpTest extends AppTestBase {

    /**
     * A request whose parameters are given as alternating name/value pairs, and which records what
     * each callback received and on which thread it ran.
     */
    private static class Probe extends RequestParams<String> {
        private final Object[] params;
        Response resp;
        String result;
        /**
         * Boxed so that null means hanleResponse never ran, which the error test asserts.
         */
        Boolean parsedOnMain;
        boolean answeredOnMain;

        Probe(String url, boolean checkFormat, Object... params) {
            super(url, checkFormat);
            this.params = params;
        }

        @Override
        public void initParams(Map<String, Object> map) {
            // Reads the params two at a time, so ("pager.currentPage", 1, "pager.pageSize", 1)
            // gives two map entries; an odd count would throw on params[i + 1].
            for (int i = 0; i < params.length; i += 2) {
                map.put((String) params[i], params[i + 1]);
            }
        }

        @Override
        public String hanleResponse(Response resp, String result) {
            parsedOnMain = TaskUtils.isMainThread();
            // The prefix shows that onResponse receives this return value rather than the raw
            // body.
            return "parsed " + result;
        }

        @Override
        public void onResponse(Response resp, String result) {
            answeredOnMain = TaskUtils.isMainThread();
            // resp is what send polls for, and result is set in the same main-thread call before
            // the poll can see it.
            this.resp = resp;
            this.result = result;
        }
    }

    private static Probe send(String url, boolean checkFormat, Object... params) {
        Probe probe = new Probe(url, checkFormat, params);
        HttpUtilsUp.post(probe);
        // waitFor idles the main looper, which is where onResponse runs, and fails after 10 s.
        waitFor("the answer of " + url, () -> probe.resp != null);
        return probe;
    }

    @Test
    public void theEnvelopeGivesCodeMessageTotalAndDataAsText() {
        Probe all = send("http://mall-api.example/front/goods/category/list", true);
        assertEquals(0, all.resp.getCode());
        assertEquals("成功", all.resp.getInfo());
        assertEquals(server.table("categories").size(), JSON.parseArray(all.resp.getResponse()).size());
        assertEquals("parsed " + all.resp.getResponse(), all.result);
        assertFalse(all.parsedOnMain);
        assertTrue(all.answeredOnMain);

        // With a page size of 1, the data holds one entry while the total count still covers the
        // whole goods table.
        Probe page = send("http://mall-api.example/front/goods/list", true, "pager.currentPage", 1, "pager.pageSize", 1);
        assertEquals(server.table("goods").size(), page.resp.getTotalCount());
        assertEquals(1, JSON.parseArray(page.resp.getResponse()).size());
    }

    @Test
    public void errorsReachTheRequestWithTheirCodeAndMessageButNoResult() {
        Probe missing = send("http://mall-api.example/front/no-such-service", true);
        assertEquals(Response.DATA_NOT_FOUND, missing.resp.getCode());
        assertEquals("接口不存在：/front/no-such-service", missing.resp.getInfo());
        // An error reaches onResponse with a null result and skips hanleResponse.
        assertNull(missing.result);
        assertNull("an error is not parsed", missing.parsedOnMain);

        // With the format check on, an HTML page is a format error; with it off, the raw body,
        // starting with "<", goes through hanleResponse.
        Probe page = send("http://help.example/pages/welcome.html", true);
        assertEquals(Response.FAIL_FORMAT_ERROR, page.resp.getCode());
        assertEquals("接口数据格式错误", page.resp.getInfo());
        Probe raw = send("http://help.example/pages/welcome.html", false);
        assertEquals(0, raw.resp.getCode());
        assertTrue(raw.result, raw.result.startsWith("parsed <"));

        Probe badUrl = send("ftp://files.example/a", true);
        assertEquals(Response.FAIL_NETWORK_URL_IS_NULL, badUrl.resp.getCode());

        // After the base moves to port 1 on the loopback address, the request that succeeded above
        // is expected to come back as FAIL_NETWORK.
        Up366Application.setServerBase("http://127.0.0.1:1");
        Probe down = send("http://mall-api.example/front/goods/category/list", true);
        assertEquals(Response.FAIL_NETWORK, down.resp.getCode());
        assertEquals("访问服务器失败，请检查网络。", down.resp.getInfo());
    }

    @Test
    public void theHttpDnsResolverLeavesNamesItHasNoAddressForToTheSystem() throws Exception {
        // For a name the resolver has no address for, the result must equal the system lookup.
        assertEquals(Dns.SYSTEM.lookup("localhost"), OkHttpDns.getInstance().lookup("localhost"));
    }
}
