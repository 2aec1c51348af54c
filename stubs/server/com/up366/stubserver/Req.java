/*
 * Part of the replacement server standing in for the app's back end: one request, with the GET query
 * and the POST form (application/x-www-form-urlencoded, UTF-8) merged into one parameter map.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {
    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> p = new HashMap<>();
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    final List<String> setCookies = new ArrayList<>();
    final byte[] body;
    /** Set by the service session check for /client/ paths. */
    JSONObject user;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        parse(ex.getRequestURI().getRawQuery(), query);
        p.putAll(query);
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(body, "UTF-8"), p);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String c : cookie.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
    }

    private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The parameter, or null when absent or empty. */
    String s(String name) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    /** The first of the names that is present. */
    String any(String... names) {
        for (String n : names)
            if (s(n) != null) return s(n);
        return null;
    }

    /** A required parameter: missing gives -1. */
    String need(String name) {
        String v = s(name);
        if (v == null) throw new StubServer.Fail(-1, "缺少参数：" + name);
        return v;
    }

    int i(String name, int def) {
        String v = s(name);
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(-2, "参数错误：" + name);
        }
    }

    double d(String name, double def) {
        String v = s(name);
        try {
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(-2, "参数错误：" + name);
        }
    }

    long l(String name, long def) {
        String v = s(name);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(-2, "参数错误：" + name);
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    int uid() {
        return user == null ? 0 : user.getIntValue("uid");
    }

    void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
    }
}
