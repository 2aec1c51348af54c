/*
 * Part of the replacement server standing in for the app's back end: server time, version check and
 * its package, banners, feedback, the OSS STS token, operation-log upload, the essay scorer and the seed's pages.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

class MiscApi extends Area {
    static final String BUCKET = "eduapp-bucket1";

    MiscApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/front/current-time", r -> obj("currentTime", now(), "command", s.db.getString("command")));
        srv.on("/front/appversion/latestVersion", this::latestVersion);
        srv.on("/front/app/banner", r -> s.rows("banners"));
        srv.on("/client/userfeedback/save", this::feedback);
        srv.on("/client/aliyuntoken/getaliyuntoken", r -> obj("tmpAkId", "STS.stub" + r.uid(), "tmpAkSecret", Store.random(),
                "securityToken", Store.random(), "bucketname", BUCKET, "defaulthostid", "localhost" + s.base.substring(s.base.lastIndexOf(':')),
                "expiration", now() + 3600000L));
        srv.on("/upload", this::logs);
        srv.onPrefix("/apk/", this::apk);
        srv.on("/essay/assess/api", this::assess);
        srv.onPrefix("/pages/", r -> {
            String html = s.db.getJSONObject("pages") == null ? null : s.db.getJSONObject("pages").getString(r.path);
            return html == null ? StubServer.Raw.notFound() : StubServer.Raw.text(200, "text/html;charset=utf-8", html);
        });
    }

    /** status 1 when the seed's version is newer than the client's versionNo. */
    private Object latestVersion(Req r) {
        JSONObject v = s.db.getJSONObject("version");
        boolean newer = v.getIntValue("versionNo") > r.i("versionNo", 0)
                && (r.s("modelName") == null || r.s("modelName").equals(v.getString("modelName")));
        return obj("status", newer ? 1 : 0, "versionName", v.get("versionName"), "versionNo", v.get("versionNo"),
                "url", newer ? v.get("url") : "", "updateLog", newer ? v.get("updateLog") : "");
    }

    /**
     * The installation package of the version on offer, at the address latestVersion gives: the maker's
     * signed build cannot be had, so it is an archive that names the model and version it stands for.
     */
    private Object apk(Req r) {
        JSONObject v = s.db.getJSONObject("version");
        if (!r.path.equals("/apk/" + v.getString("versionName") + ".apk")) return StubServer.Raw.notFound();
        byte[] apk = Store.zip(Collections.singletonMap("version.txt", v.getString("modelName") + " " + v.getString("versionName")));
        return FileApi.bytes(r, apk, "application/vnd.android.package-archive");
    }

    /** One feedback per (user, content): batch retries re-send the same one. */
    private Object feedback(Req r) {
        String content = r.need("content");
        for (JSONObject f : s.rows("feedback"))
            if (eq(f.get("uid"), r.uid()) && content.equals(f.getString("content"))) return null;
        s.table("feedback").add(obj("uid", r.uid(), "content", content, "phone", r.s("phone"),
                "uploadLog", r.s("uploadLog"), "logUrl", s.normalizeUrl(r.s("logUrl")), "pictures", attachments(r.any("pictures", "picUrls")), "createTime", now()));
        return null;
    }

    /** The app deletes its log file on any HTTP 200; the body must be a gzip of a JSON array. */
    private Object logs(Req r) {
        try {
            String json = new String(Req.readAll(new GZIPInputStream(new ByteArrayInputStream(r.body))), "UTF-8");
            s.table("uploadedLogs").add(obj("uid", r.header("uid"), "clientId", r.header("clientId"), "time", now(),
                    "count", JSON.parseArray(json).size()));
            return StubServer.Raw.text(200, "text/plain;charset=utf-8", "ok");
        } catch (Exception e) {
            return StubServer.Raw.text(400, "text/plain;charset=utf-8", "bad log body: " + e.getMessage());
        }
    }

    /** No envelope: scores an essay by the share of the reference's words it uses. */
    private Object assess(Req r) {
        Set<String> ref = words(r.s("ref"));
        Set<String> essay = words(r.need("essay"));
        int hit = 0;
        for (String w : essay)
            if (ref.contains(w)) hit++;
        int score = ref.isEmpty() ? 0 : Math.min(100, hit * 100 / ref.size());
        return StubServer.Raw.text(200, "application/json;charset=utf-8", obj("score", score, "wordCount", essay.size(),
                "matched", hit, "comment", score >= 60 ? "较好地覆盖了参考要点" : "与参考内容差距较大").toJSONString());
    }

    private static Set<String> words(String text) {
        Set<String> out = new HashSet<>();
        if (text != null)
            for (String w : text.toLowerCase().split("[^a-z0-9\\u4e00-\\u9fa5]+"))
                if (!w.isEmpty()) out.add(w);
        return out;
    }
}
