/*
 * Part of the replacement server standing in for the app's back end: the in-memory state, seeded at
 * start from a JSON file (system property stubserver.seed, default stubs/server/seed.json), plus the
 * SSO tickets and sessions, the file registry (zips built at start) and the OSS object store.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {
    private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    final String base;
    final JSONObject db;
    /** SSO: TGT → uid, ST → {uid, service path}, session → uid. */
    final Map<String, Integer> tgts = new HashMap<>();
    final Map<String, String[]> sts = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** Verification codes by mobile, reset tokens → mobile, share tokens → their scope. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JSONObject> shareTokens = new HashMap<>();
    /** Downloadable files (zips) by fileId, which is their md5. */
    final Map<String, byte[]> files = new HashMap<>();
    /** OSS objects and other stored bodies by path ("/bucket/key"), first those of the seed (base64). */
    final Map<String, byte[]> objects = new HashMap<>();
    private long seq = 1000;

    Store(String seedPath, String base) {
        this.base = base;
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed file not readable: " + seedPath, e);
        }
        db = JSON.parseObject(text.replace("${base}", base), Feature.OrderedField);
        resolveTimes(db);
        JSONObject seeded = db.getJSONObject("objects");
        if (seeded != null)
            for (String path : seeded.keySet()) objects.put(path, Base64.getDecoder().decode(seeded.getString(path)));
    }

    /** Seed strings "now", "now+3d", "now-2h", "now-10m" become epoch milliseconds. */
    private static void resolveTimes(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                Long t = time(e.getValue());
                if (t != null) e.setValue(t);
                else resolveTimes(e.getValue());
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                Long t = time(a.get(i));
                if (t != null) a.set(i, t);
                else resolveTimes(a.get(i));
            }
        }
    }

    private static Long time(Object v) {
        if (!(v instanceof String)) return null;
        Matcher m = NOW.matcher((String) v);
        if (!m.matches()) return null;
        long t = System.currentTimeMillis();
        if (m.group(1) != null) {
            long unit = "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
            t += Long.parseLong(m.group(1)) * unit;
        }
        return t;
    }

    /** A seed table (created empty when absent). */
    JSONArray table(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    List<JSONObject> rows(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(name)) out.add((JSONObject) o);
        return out;
    }

    JSONObject find(String table, String key, Object value) {
        for (Object o : table(table))
            if (eq(((JSONObject) o).get(key), value)) return (JSONObject) o;
        return null;
    }

    JSONObject user(Object uid) {
        return find("users", "uid", uid);
    }

    /** Ids compare by their text, so 7 and "7" are the same id. */
    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A new id of at least 10 characters (the app skips shorter chapter ids). */
    String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000L + (++seq);
    }

    int newIntId() {
        return (int) (++seq + 100000);
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- SSO ----

    /**
     * A /client/ request needs a service session: "?ticket=ST-…" issued for this path opens one (cookie
     * SESSION), else the SESSION cookie must name a live one; otherwise -21 (the client then fetches an ST).
     */
    void serviceSession(Req r) {
        String ticket = r.query.get("ticket");
        Integer uid = null;
        if (ticket != null) {
            String[] st = sts.remove(ticket);
            if (st == null || !st[1].equals(r.path)) throw new StubServer.Fail(-22, "ST无效或已使用");
            uid = Integer.valueOf(st[0]);
            String sid = random();
            sessions.put(sid, uid);
            r.setCookie("SESSION", sid);
        } else if (r.cookies.get("SESSION") != null) {
            uid = sessions.get(r.cookies.get("SESSION"));
        }
        if (uid == null || user(uid) == null) throw new StubServer.Fail(-21, "未登录或会话已过期");
        r.user = user(uid);
    }

    // ---- files ----

    /** Registers bytes for download; the fileId is their md5, so it changes with the content. */
    String addFile(byte[] bytes) {
        String id = md5(bytes);
        files.put(id, bytes);
        return id;
    }

    JSONObject fileInfo(String fileId) {
        byte[] b = files.get(fileId);
        if (b == null) return null;
        JSONObject o = new JSONObject(true);
        o.put("fileId", fileId);
        o.put("fileMd5", md5(b));
        o.put("fileSize", b.length);
        o.put("fileName", fileId + ".zip");
        o.put("downloadUrl", base + "/download/" + fileId);
        return o;
    }

    /** A zip with fixed entry times, so the same content always gives the same bytes. */
    static byte[] zip(Map<String, String> entries) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    ZipEntry z = new ZipEntry(e.getKey());
                    z.setTime(946684800000L);
                    zos.putNextEntry(z);
                    zos.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Any stored attachment/photo URL points at this server: an OSS URL such as
     * http://bucket.oss-endpoint/key (or http://bucket.127.0.0.1:port/key) becomes base/bucket/key.
     */
    String normalizeUrl(String url) {
        if (url == null || url.startsWith(base) || !url.matches("https?://.*")) return url;
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 ? "" : rest.substring(slash + 1);
        String bucket = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
        return base + "/" + bucket + "/" + key;
    }
}
