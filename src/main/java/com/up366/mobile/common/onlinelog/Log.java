package com.up366.mobile.common.onlinelog;

/**
 * One operation-log record as OpLog writes it (fastjson, public fields).
 */
public class Log {
    public int uid;
    public String username;
    public long ctime;
    public String version;
    public String type;
    public String device;
    public int deviceVersionCode;
    public String deviceFingerprint;
    public String clientId;
    public String netType;
    public String body;
}
