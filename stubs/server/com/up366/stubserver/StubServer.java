/*
 * Replacement server standing in for the app's back end (SSO, school, course, book, homework, mall,
 * pay, file and OSS services), which cannot be had. One HTTP server on 127.0.0.1 routes by path only;
 * all state lives in memory, seeded from stubs/server/seed.json.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the envelope's data, a {@link Page}, or a {@link Raw} body; throws {@link Fail}. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Api> routes = new HashMap<>();
    private final List<String> prefixes = new ArrayList<>();
    private final Map<String, Api> prefixApis = new HashMap<>();
    private Api fallback;
    final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(System.getProperty("stubserver.seed", "stubs/server/seed.json"), base);
        new AuthApi(store).register(this);
        new UserApi(store).register(this);
        new CourseApi(store).register(this);
        new BookApi(store).register(this);
        new HomeworkApi(store).register(this);
        new ActivityApi(store).register(this);
        new QuestionApi(store).register(this);
        new NoteApi(store).register(this);
        new LiveApi(store).register(this);
        new MarketApi(store).register(this);
        new MiscApi(store).register(this);
        new FileApi(store).register(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return store.base;
    }

    /** The rows of one state table (as named in seed.json), for tests and the runner to read. */
    public com.alibaba.fastjson.JSONArray table(String name) {
        synchronized (store) {
            return store.table(name);
        }
    }

    /** The whole state in seed.json's shape (the version on offer, the time command, ...), for tests and the runner to change. */
    public JSONObject state() {
        return store.db;
    }

    /** The bytes of a stored OSS object ("/bucket/key"), or null. */
    public byte[] object(String path) {
        synchronized (store) {
            return store.objects.get(path);
        }
    }

    /** The verification code last sent to a mobile number (there is no SMS here). */
    public String verificationCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8366);
        System.out.println("stub server at " + s.getBaseUrl());
    }

    void on(String path, Api api) {
        routes.put(path, api);
    }

    /** Paths that start with prefix, longest prefixes first. */
    void onPrefix(String prefix, Api api) {
        prefixApis.put(prefix, api);
        prefixes.add(prefix);
        prefixes.sort((a, b) -> b.length() - a.length());
    }

    /** Anything no route takes (the OSS object store). */
    void onOther(Api api) {
        fallback = api;
    }

    private Api find(String path) {
        Api api = routes.get(path);
        if (api != null) return api;
        for (String p : prefixes)
            if (path.startsWith(p)) return prefixApis.get(p);
        return fallback;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 0;
        String msg = "成功";
        Req r = null;
        try {
            r = new Req(ex, store);
            Api api = find(r.path);
            if (api == fallback && (r.path.startsWith("/client/") || r.path.startsWith("/front/")))
                throw new Fail(-3, "接口不存在：" + r.path);
            synchronized (store) {
                // Business calls (/client/...) need a service session, as the real services do.
                if (r.path.startsWith("/client/")) store.serviceSession(r);
                out = api.call(r);
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            out = f.data;
        } catch (Exception e) {
            e.printStackTrace();
            code = -99;
            msg = "服务器错误：" + e;
            out = new JSONObject();
        }
        if (r != null)
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        if (out instanceof Raw) {
            send(ex, (Raw) out);
            return;
        }
        JSONObject env = new JSONObject(true);
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        env.put("result", result);
        if (out instanceof Page) {
            env.put("data", ((Page) out).list);
            env.put("totalCount", ((Page) out).total);
        } else {
            env.put("data", out);
        }
        send(ex, new Raw(200, "application/json;charset=utf-8",
                JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
        for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head || raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(raw.body);
        }
    }

    /** A paged list: data is the page, totalCount the size of the whole list. */
    static class Page {
        final List<?> list;
        final int total;

        Page(List<?> list, int total) {
            this.list = list;
            this.total = total;
        }
    }

    /** A body sent as is, without the envelope. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw text(int status, String type, String text) {
            return new Raw(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Raw notFound() {
            return text(404, "text/plain;charset=utf-8", "not found");
        }
    }

    /** An answer with a code other than 0; data travels with it (the SSO "_OK" codes carry tickets). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, new JSONObject());
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }
}
