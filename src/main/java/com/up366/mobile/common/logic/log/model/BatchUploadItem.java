package com.up366.mobile.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One item of a BatchUploadLog, stored in its JSON. Type 0 is a request kept as its url and
 * params (posted again by LogMgr); type 1 a wav file (sent as mp3) and type 2 another file, both
 * uploaded to OSS under objectId. state: 0 ready, 1 running, 2 done.
 */
public class BatchUploadItem {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_WAV = 1;
    public static final int TYPE_FILE = 2;

    private double id = Math.random();
    private int type;
    private int state;
    private long size;
    private String path;
    private String objectId;
    private String configUrl;
    private String postParams;

    /**
     * Used by JSON parsing.
     */
    public BatchUploadItem() {
    }

    /**
     * Keeps the request's own params; the app-wide ones are added again when it is sent.
     */
    public BatchUploadItem(RequestParams<?> task) {
        Map<String, Object> params = new HashMap<>();
        task.initParams(params);
        Map<String, String> values = new HashMap<>(params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value == null ? "" : String.valueOf(value));
        }
        this.type = TYPE_STRING;
        this.configUrl = task.getUrl();
        this.postParams = JSON.toJSONString(values);
    }

    public BatchUploadItem(File file, boolean isWav, String objectId) {
        this.type = isWav ? TYPE_WAV : TYPE_FILE;
        this.path = file.getPath();
        this.size = file.length();
        this.objectId = objectId;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }
}
