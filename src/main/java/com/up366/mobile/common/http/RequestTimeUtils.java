/*
 * Stores, per request, the time it was last marked as updated, as RequestTimeObject rows in the
 * current user's database. A request is identified by a key string: the RequestParams URL plus its
 * parameters, a comma join of any objects, or the string itself. The MD5 of the key is the row id,
 * and the raw key is kept in params. update writes the current NTP-based time for a key, and
 * loadUpdateTime reads it back, so both must build the key the same way.
 */
package com.up366.mobile.common.http;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.digest.MD5;
import com.up366.common.http.RequestParams;
import com.up366.mobile.common.logic.Auth;

import java.util.Iterator;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class RequestTimeUtils {

    /**
     * This xUtils table mapping makes key the primary key, so each distinct MD5 holds at most one
     * row.
     */
    @Table(name = "request_time_object")
    public static class RequestTimeObject {
        @Column(name = "key", isId = true)
        private String key;

        @Column(name = "params")
        private String params;

        @Column(name = "time")
        private long time;

        public RequestTimeObject() {
        }

        public RequestTimeObject(String key, String params, long time) {
            this.key = key;
            this.params = params;
            this.time = time;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * 更新显式的时间
     */
    public static void update(RequestParams<?> params) {
        String key = params.getUrl() + convertMap(params.getParams());
        update(key);
    }

    public static void update(Object... objs) {
        String key = StringUtils.join(objs, ",");
        update(key);
    }

    public static void update(String key) {
        // 以MD5作为主键保存，原始内容存入params
        String md5Key = MD5.md5(key);
        long time = TimeUtils.getCurrentNtpTimeInMillisecond();
        // saveOrUpdate replaces any row with the same MD5, so each call overwrites the earlier
        // time.
        Auth.cur().db().saveOrUpdate(new RequestTimeObject(md5Key, key, time));
    }

    /**
     * 读取显式的时间
     */
    public static long loadUpdateTime(RequestParams<?> params) {
        String key = params.getUrl() + convertMap(params.getParams());
        return loadUpdateTime(key);
    }

    public static long loadUpdateTime(Object... objs) {
        String key = StringUtils.join(objs, ",");
        return loadUpdateTime(key);
    }

    public static long loadUpdateTime(String key) {
        RequestTimeObject obj = Auth.cur().db().findById(RequestTimeObject.class, MD5.md5(key));
        // A missing row yields 0, which marks a key as never updated.
        return obj == null ? 0L : obj.time;
    }

    /**
     * Builds a newline-led, newline-separated key=value text in the map's iteration order; for
     * example, the map {a=1, b=2} gives "\na=1\nb=2\n", and an empty map gives "\n". The key
     * therefore changes if the iteration order changes.
     */
    private static String convertMap(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("\n");
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }

}
