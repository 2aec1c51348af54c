/*
 * Holds the outcome of one request: a numeric code, the request URL, a message, a total count and
 * the response text. Server codes from the envelope use small values, failures produced on the
 * client use -10000 and below, and both isError methods count only 0 and 100 as success.
 */
package com.up366.common.http;

public class Response {

    /**
     * Counted as success, alongside RESULT_OK, by both isError methods.
     */
    public static final int DATA_OVER = 100;
    public static final int RESULT_OK = 0;
    public static final int PARAM_MISSING = -1;
    public static final int PARAM_ERROR = -2;
    public static final int DATA_NOT_FOUND = -3;
    public static final int NO_AUTH = -4;
    public static final int NO_CHECK_SIGN  =-8;
    public static final int RESULT_V10_SERVER_ERROR = -99;//v1.0 server out error
    public static final int DEPRECATED = -6;//接口，已经被废弃，不再支持

    //service's result code more than -10000
    public static final int FAIL_NETWORK = -10001;
    /**
     * All of these are set on the client: no connection and an invalid URL in HttpUtilsUp, a
     * timeout or another transport error in RequestParams, and a body that fails envelope parsing.
     */
    public static final int FAIL_NETWORK_NO_CONNECT = -10000;
    public static final int FAIL_NETWORK_TIME_OUT = -10002;
    public static final int FAIL_NETWORK_URL_IS_NULL = -10003;
    public static final int FAIL_FORMAT_ERROR = -10004;

    //sso result
    public static final int RESULT_SSO_NO_LOGIN = -21;//未登录
    public static final int RESULT_SSO_VAILD_ST_FAILED = -22;//验证所提供的凭证无效
    public static final int RESULT_SSO_NO_TGT = -23;//根据token没有找到TGT
    public static final int RESULT_SSO_GEN_ST_OK = -24;
    public static final int RESULT_SSO_GEN_ST_FAILED = -25;
    public static final int RESULT_SSO_GEN_TGT_OK = -26;
    public static final int RESULT_SSO_GEN_TGT_FAILED = -27;
    public static final int RESULT_SSO_LOGIN_OUT_OK = -28;
    public static final int RESULT_SSO_LOGIN_LOCKED = -29;
    public static final int RESULT_SSO_LOGIN_FREEZE = -30;
    public static final int RESULT_SSO_LOGIN_LOCKED_TERMINAL = -31;

    /**
     * The no-argument constructor leaves this value until setCode runs, and isError counts it as
     * an error.
     */
    private int code = -234;
    private String url;
    private String info;
    private int totalCount;
    /**
     * With format checking on, this is the text of the envelope's data field. With it off, or
     * after a format error, it holds the raw body. Network failures leave it null.
     */
    private String response;

    public Response() {
    }

    public Response(int code, String url, String info, int totalCount, String response) {
        this.code = code;
        this.url = url;
        this.info = info;
        this.totalCount = totalCount;
        this.response = response;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // The label reads "ErrInfo" for every code, success included.
        return "ErrInfo{" +
                "code=" + code +
                ", url='" + url + '\'' +
                ", info='" + info + '\'' +
                ", response='" + response + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }

    /**
     * Same rule as the instance method, applied to a bare code: isError(100) is false and
     * isError(-1) is true.
     */
    public static boolean isError(int code) {
        return !(code == 0 || code == 100);
    }

    public boolean isError() {
        return !(code == 0 || code == 100);
    }
}
