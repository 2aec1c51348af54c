/*
 * Keeps the offset between server time and the device clock. syncNtpTime fetches the server time,
 * stores the offset and the sync time in memory and in preferences, and may schedule an update
 * check. If a later sync fails while the stored sync time is at least 7 days old or in the future,
 * it logs details and shows a dialog whose button retries. The getters load stored values lazily.
 */
package com.up366.mobile.common.utils;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.dialog.DialogOk;

import java.util.Map;

public class TimeSyncMgr {
    /**
     * Long.MAX_VALUE marks a value not yet read from preferences; the getters replace it on first
     * use.
     */
    private static long ntpDeltaTime = Long.MAX_VALUE;
    private static long ntpTime = Long.MAX_VALUE;

    public static void syncNtpTime() {
        HttpUtilsUp.post(new RequestParams<Object>("http://setup-api.example/front/current-time") {
            @Override
            public void initParams(Map<String, Object> params) {
                // A random value makes each request body differ from the last.
                params.put("r", String.valueOf(Math.random()));
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                JSONObject resJson = JSONObject.parseObject(resp.getResponse());
                long curNtpTime = resJson.getLong("currentTime");
                String command = resJson.getString("command");
                // A positive delta means the server is ahead; e.g. server 1000060000 against local
                // 1000000000 gives 60000 ms.
                ntpDeltaTime = curNtpTime - System.currentTimeMillis();
                ntpTime = curNtpTime;
                PreferenceUtils.putLong("ntpDeltaTime", ntpDeltaTime);
                PreferenceUtils.putLong("ntpTime", curNtpTime);
                // An upgrade command schedules a version check on the main thread 15 seconds later
                // rather than running it inside the response handler.
                if ("upgrade".equals(command)) {
                    //延迟15秒检查更新
                    TaskUtils.postMainTaskDelay(15 * 1000L, () -> {
                        UpdateModule.getInstance().checkNewVersion();
                    });
                }
                return null;
            }

            @Override
            public void onResponse(Response resp, Object result) {
                //同步失败且距上次同步超过7天或时间倒退时提示
                if (resp.isError() && (TimeUtils.getCurrentNtpTimeInMillisecond() - getNtpTime() >= 7 * 24 * 60 * 60 * 1000L || TimeUtils.getCurrentNtpTimeInMillisecond() - getNtpTime() < 0)) {
                    //根据时间同步结果（resp.getInfo()），编写报警日志并弹出提示
                    Logger.error("时间同步异常:" +  resp.getInfo()
                            + "\n网络时间与本地时间差：" + getNtpDeltaTime()
                            + "\n同步时间:" + TimeUtils.formatTime(getNtpTime(), "yyyy-MM-dd HH:mm:ss")
                            + "\n系统时间:" + TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                            + "\n同步后的时间:" + TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss")
                    );
                    DialogOk.showSyncTimeErrorDialog("时间同步异常",
                            "出现此提示的原因可能为手机系统时间不准确，或者应用长时间未启动。为避免数据异常给您带来不必要的损失，我们强烈建议您立即同步应用时间",
                            "立即同步", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry is sent even when no connection is found; only the
                                    // toast differs.
                                    NetworkUtilsUp.checkNetworkConnect();
                                    if (!NetworkUtilsUp.isConnected()) {
                                        ToastUtils.show("请连接网络");
                                    }
                                    //清除缓存
                                    HttpUtilsUp.clearHttpCache();
                                    //再次请求网络时间
                                    TimeSyncMgr.syncNtpTime();
                                }
                            });

                }
            }
        });
    }
    public static long getNtpDeltaTime(){
        if (ntpDeltaTime == Long.MAX_VALUE) {
            // Defaults to 0 when no sync was ever stored, so the device clock is used as is.
            ntpDeltaTime = PreferenceUtils.getLong("ntpDeltaTime", 0);
        }
        return ntpDeltaTime;
    }

    private static long getNtpTime() {
        if(ntpTime == Long.MAX_VALUE) {
            ntpTime = PreferenceUtils.getLong("ntpTime", TimeUtils.getCurrentNtpTimeInMillisecond());
        }
        return ntpTime;
    }
}
