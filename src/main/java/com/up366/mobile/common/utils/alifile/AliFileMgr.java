/*
 * Uploads local files to Alibaba Cloud OSS using temporary STS credentials and builds download
 * URLs for them. The client, bucket, URL prefix and credential deadline are kept in static fields
 * shared by all callers. uploadFile first checks isHasExpiration. When the deadline is close, it
 * calls initSTSInfo, whose response handler builds the client through initWithSTS, and the
 * callback retries the upload on code 0. Both uploads and download lookups get their keys from
 * getObjectKey, so one user's file on one day maps to the same key in both.
 */
package com.up366.mobile.common.utils.alifile;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PreferenceUtils;

import java.io.File;
import java.util.Date;

public class AliFileMgr {

    private static final String downUrlPre = "http://eduapp-bucket1.oss-cn-beijing.example/";
    private static final String downUrlPreTest = "http://eduapp-bucket1-test.oss-cn-beijing.example/";
    /**
     * Set only by initWithSTS; until then every upload that passes the expiry check fails with
     * -703.
     */
    private static boolean initOSSService = false;
    private static String bucketName = null;
    private static OSS ossClient = null;
    /**
     * Starts at 0, so isHasExpiration reports true and the first upload always fetches
     * credentials.
     */
    private static long expirationTime = 0; // STS时效过期时间
    /**
     * Cached download prefix; empty until initWithSTS sets it or getDownloadUrl reads it from
     * preferences.
     */
    private static String preUrl = "";

    /**
     * 上传文件。
     *
     * @param filePath
     */
    public static void uploadFile(final String filePath, final AliFileOSSPrgoressCallBack userCallback) {
        // A null extension makes getObjectKey take the suffix from the path itself.
        String objectKey = getObjectKey(filePath, null);
        uploadFile(filePath, objectKey, userCallback);
    }

    public static void uploadFile(final String filePath, String objectKey, final AliFileOSSPrgoressCallBack userCallback) {

        // 判断身份权限是否过期
        if (isHasExpiration()) {
            // On success this re-enters uploadFile; the deadline has now moved forward, so the
            // else branch performs the actual put.
            initSTSInfo((resp, result) -> {
                if (resp.getCode() == 0) {
                    uploadFile(filePath, objectKey, userCallback);
                } else {
                    // A failed token request is reported with the HTTP response's own code and
                    // info and no request object.
                    userCallback.onFailure(null, resp.getCode(), resp.getInfo());
                    Logger.error("获取 Ali STS失败!");
                }
            });
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                Logger.error("uploadFile sleep error:" + e.getMessage(), e);
            }
        } else {

            // Error codes: -703 means no client was ever built and -704 means the token gave no
            // bucket; both return before any request is made.
            if (!initOSSService) {
                userCallback.onFailure(null, -703, "上传组件初始化失败");
                Logger.error("OSSService not init.");
                return;
            }
            if (StringUtils.isEmptyOrNull(bucketName)) {
                userCallback.onFailure(null, -704, "上传组件初始化失败");
                Logger.error("BucketName is empty or null");
                return;
            }
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
            // Forwards byte counts from the OSS SDK unchanged; a null userCallback simply drops
            // progress.
            put.setProgressCallback((request, currentSize, totalSize) -> {
                if (userCallback != null)
                    userCallback.onProgress(request, currentSize, totalSize);
            });
            // 异步上传
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (userCallback != null) {
                        userCallback.onSuccess(request);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (userCallback != null) {
                        // Network state picks the code: -999 when the device is online, so the
                        // server or SDK failed, and -10000 when offline.
                        if (NetworkUtilsUp.isConnected()) {
                            userCallback.onFailure(request, -999, "访问服务器失败，请检查网络(OSS)。");
                            Logger.error(request.getObjectKey(), clientExcepion != null ? clientExcepion : serviceException);
                        } else {
                            userCallback.onFailure(request, -10000, "访问服务器失败，请检查网络(OSS)。");
                            Logger.error("网络异常：" + request.getObjectKey());
                        }
                    }
                }
            });
        }
    }

    /**
     * Key layout is yyyy/MM/dd/ + UID + "t" + MD5 of the file's bytes + file length in bytes +
     * extension. For example, uid 42 uploading a 1024-byte song.mp3 gives
     * 2xxx/xx/xx/42t<md5>1024.mp3, so the same file gets a new key on another day.
     */
    public synchronized static String getObjectKey(String filePath, String ext) {
        File file = new File(filePath);
        String objId = TimeUtils.formatTime(new Date(), "yyyy/MM/dd/")
                + Auth.UID() + "t" + MD5.md5(file) + file.length();
        // An explicit ext is appended as given, so it must carry its own leading dot.
        if (StringUtils.isEmptyOrNull(ext)) {
            // 获取文件后缀
            ext = getExtensionName(filePath);
            // 生成文件key
            return objId + ext;
        } else {
            return objId + ext;
        }

    }

    public static String getDownloadUrlByFilePath(String filePath) {
        return getDownloadUrlByFilePath(filePath, null);
    }
    /**
     * 根据文件路径文件名去查找请求路径
     *
     * @param filePath 文件路径
     * @param ext      扩张名
     * @return
     */
    public static String getDownloadUrlByFilePath(String filePath, String ext) {
        return getDownloadUrl(getObjectKey(filePath, ext));
    }

    /**
     * On the first call the prefix comes from preferences, which hold the last value initWithSTS
     * saved, and falls back to the production bucket URL when none is stored.
     */
    private static String getDownloadUrl(String objectId) {
        if (!StringUtils.isEmptyOrNull(preUrl)) {
            return preUrl + objectId;
        } else {
            preUrl = PreferenceUtils.getString("downUrlPre", downUrlPre);
            if ("eduapp.example".contains("eduapp") && !"eduapp.example".equals("eduapp.example")) {
                preUrl = downUrlPreTest;
            } else if ("eduapp.example".contains("learnhub") && !"learnhub.example".equals("eduapp.example")) {
                preUrl = downUrlPreTest.replace("eduapp", "gj");
            }
            return preUrl + objectId;
        }
    }

    /**
     * 获取文件扩展名
     */
    private static String getExtensionName(String filename) {
        // Only the last path segment is considered, so dots in directory names are ignored:
        // "a.b/c" has no extension, and "x.tar.gz" gives ".gz".
        if (!StringUtils.isEmptyOrNull(filename)) {
            String file[] = filename.split("/");
            String[] fileEf = file[file.length - 1].split("\\.");
            return fileEf.length == 1 ? "" : "." + fileEf[fileEf.length - 1];
        }
        return "";
    }

    private static void initWithSTS(final String tmpAkId, final String tmpAkSecret,
                                    final String securityToken, String bucketname, String endpoint) {
        // Replaces the bucket, prefix and client every time a token is fetched; earlier OSS
        // instances are no longer referenced here.
        bucketName = bucketname;
        preUrl = "http://" + bucketname + "." + endpoint + "/";
        // Persisted so that getDownloadUrl can build URLs in a later session before any token is
        // fetched.
        PreferenceUtils.putStringSync("downUrlPre", preUrl);
        OSSFederationCredentialProvider ossCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // The provider hands back the same fixed credentials on every call, with 3600
                // passed as the token's expiration field.
                return new OSSFederationToken(tmpAkId, tmpAkSecret, securityToken, String.valueOf(3600));
            }
        };
        // Each request gets 15 s to connect and 15 s per socket read, up to 10 requests run at
        // once, and a failure is retried at most twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // 使用Application的Context创建客户端
        ossClient = new OSSClient(GB.getCallBack().getApplicationContext(), endpoint, ossCredentialProvider, conf);
        // Set last, so uploads see the service as ready only after the client exists.
        initOSSService = true;
    }

    /**
     * 初始化阿里云配置信息
     *
     * @param callBack
     */
    public static void initSTSInfo(final ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("https://setup.eduapp.example/client/aliyuntoken/getaliyuntoken") {
            @Override
            public String hanleResponse(Response resp, String result) {
                // 获取参数
                AliYunToken token = JSON.parseObject(resp.getResponse(), AliYunToken.class);
                String tmpAkId = token.getTmpAkId();
                String tmpAkSecret = token.getTmpAkSecret();
                String securityToken = token.getSecurityToken();
                String bucketname = token.getBucketname();
                String endPoint = token.getDefaulthostid();
                initWithSTS(tmpAkId, tmpAkSecret, securityToken, bucketname, endPoint);
                // The local deadline is 5 minutes from now, measured on the same NTP clock that
                // isHasExpiration uses.
                AliFileMgr.expirationTime = TimeUtils.getCurrentNtpTimeInMillisecond() + 1000 * 60 * 5;
                return null;
            }

            @Override
            public void onResponse(Response resp, String result) {
                // Only the Response goes to the caller, and the result is always null; callers
                // check resp.getCode() == 0 for success.
                callBack.onResult(resp, null);
            }
        });
    }

    /**
     * STS时效是否过期 提前30s作为阈值
     *
     * @return true 过期
     */
    public static boolean isHasExpiration() {
        // Counts as expired once less than 30 000 ms remain. For example, with a token taken at T
        // and a deadline of T+300 000, a check at T+271 000 leaves 29 000 and forces a refresh.
        return (AliFileMgr.expirationTime - TimeUtils.getCurrentNtpTimeInMillisecond()) < 1000 * 30;
    }

}
