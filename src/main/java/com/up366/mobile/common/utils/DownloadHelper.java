package com.up366.mobile.common.utils;

import android.support.v7.app.AlertDialog;

import com.up366.common.ByteUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

public class DownloadHelper {

    public static final int DOWN_COURSE = 0;
    public static final int DOWN_BOOK = 1;
    public static final int DOWN_CHAPTER = 2;
    public static final int DOWN_BOOK_SPEECH_MP3 = 3;
    public static final int DOWN_MSG_NETS = 4;
    public static final int DOWN_LDX_VIDEO = 5;
    public static final int DOWN_HOMEWORK = 7;
    public static final int DOWN_HOMEWORK_VIDEO = 8;
    public static final int DOWN_BOOK_VIDEO = 12;
    public static final int DOWN_ATTACH_RES = 13;
    public static final int DOWN_EXERCISE = 14;

    /**
     * Set by the dialog's confirm button and cleared only by resetAllowNonWiFiState; it applies to
     * all later requests.
     */
    private static boolean allowNonWifiDownload = false;
    /**
     * True while a confirm dialog is showing, so at most one such dialog is open at a time.
     */
    private static boolean dialogHasShow = false;

    public static void add(DownloadInfo info){
        if(!NetworkUtilsUp.isConnected()){
            // State 5 with a message is posted to DownloadEvent subscribers; the cancel button
            // below posts the same state.
            info.setState(5);
            info.setInfo("网络异常！");
            EventBusUtilsUp.post(new DownloadEvent(info));
            return;
        }

        if(allowNonWifiDownload || NetworkUtilsUp.isWifiConnect()){
            toDownload(info);
        } else {
            TaskUtils.postMainTask(() -> {
                String msg = "确定在非wifi状态下下载吗？";
                // The data-size hint is added only when the file size is positive.
                if(info.getFilesize() > 0){
                    msg = "确定在非wifi状态下下载吗？会耗费您【"
                            + ByteUtilsUp.bytesToMKB(info.getFilesize()) + "】流量噢！";
                }

                // While a dialog is open, any further request returns here with no dialog and no
                // event.
                if(dialogHasShow){
                    Logger.error("TAG - 2018/6/25 - DownloadHelper - add - dialogHasShow == true");
                    return;
                }

                new AlertDialog.Builder(GB.getCallBack().getCurrentActivity())
                        .setTitle("友情提示").setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", (dialog, which) -> {
                            allowNonWifiDownload = true;
                            toDownload(info);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            info.setState(5);
                            info.setInfo("取消下载！");
                            EventBusUtilsUp.post(new DownloadEvent(info));
                        })
                        .setOnDismissListener(dialog -> {
                            // Cleared on dismiss, which both buttons trigger, so the next request
                            // can show a dialog again.
                            dialogHasShow = false;
                        }).show();
                dialogHasShow = true;
            });
        }
    }

    private static void toDownload(final DownloadInfo info) {
        PermissionUtils.checkStoragePermission(GB.getCallBack().getCurrentActivity(),
                (code, msg) -> {
                    // Only code 0 queues the download; any other code shows the message returned
                    // by the permission check.
                    if(code == 0){
                        // Queued as a lazy global task under the download's key, with 400 as the
                        // second argument.
                        TaskUtils.postLazyTaskGloble(info.getKey(), 400, () -> {
                            Logger.info("TAG - 2018/6/5 - DownloadHelper - toDownload - " + info.getDownloadUrl());
                            DownloadManager.getInstance().addNewDownload(info);
                        });
                    } else{
                        new AlertDialog.Builder(GB.getCallBack().getCurrentActivity())
                                .setTitle("友情提示").setMessage(msg).setCancelable(false)
                                .setPositiveButton("确定", null).show();
                    }
                });
    }

    public static void resetAllowNonWiFiState(){
        // The permission is cleared only while Wi-Fi is down; on Wi-Fi it is left unchanged.
        if(!NetworkUtilsUp.isWifiConnect()){
            allowNonWifiDownload = false;
        }
    }
}
