/*
 * Opens the MaterialCamera screen from an Activity, either to record a video or to take a still
 * shot, and saves the file in the app's image cache directory. Both modes start with CAMERA_RQ, so
 * the calling activity's onActivityResult receives either kind of result under one request code
 * and has to tell them apart by the returned file.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialcamera.MaterialCamera;
import com.afollestad.materialcamera.R;
import com.up366.common.global.GB;

import java.io.File;

public class VideoRecordUtil {
    /** 拍摄录像返回 */
    public static final int CAMERA_RQ = 6969;

    /**
     * 跳转视频录制
     * @param context 上下文
     * @param durationLimit 视频时间显示
     */
    public static void startRecorder(Context context,  int durationLimit){
        // The folder is created if it is missing; if that fails, a RuntimeException is thrown
        // before the camera opens.
        File saveFolder = new File(GB.getCallBack().getImgCacheDir());
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }

        // The context must be an Activity, or the cast fails. durationLimit is passed as
        // countdownSeconds, and files are capped at 1024 * 1024 * 30 = 31,457,280 bytes.
        new MaterialCamera((Activity) context)
                .forceCamera1() // forces the old camera API to be used for all devices running API 21+
                .allowRetry(true)
                .autoSubmit(false)
                .saveDir(saveFolder)
                .primaryColorAttr(R.attr.colorPrimary)
                .showPortraitWarning(false)
                .defaultToFrontFacing(false)
                .retryExits(false)
                .restartTimerOnRetry(false)
                .continueTimerInPlayback(false)
                .countdownSeconds(durationLimit)
                .videoEncodingBitRate(1024000)
                .audioEncodingBitRate(50000)
                .qualityProfile(1)
                .videoPreferredHeight(720)
                .videoPreferredAspect(4f / 3f)
                .maxAllowedFileSize(1024 * 1024 * 30)
                .iconRecord(R.drawable.mcam_action_capture)
                .iconStop(R.drawable.mcam_action_stop)
                .iconFrontCamera(R.drawable.mcam_camera_front)
                .iconRearCamera(R.drawable.mcam_camera_rear)
                .iconPlay(R.drawable.evp_action_play)
                .iconPause(R.drawable.evp_action_pause)
                .iconRestart(R.drawable.evp_action_restart)
                .labelRetry(R.string.mcam_retry)
                .labelConfirm(R.string.mcam_use_video)
                .audioDisabled(false)
                .start(CAMERA_RQ);
    }

    /**
     * The still-shot variant sets only the save folder and the confirm label. It shares CAMERA_RQ
     * with startRecorder, so its result arrives under the same code.
     */
    public static void startCamera(Context context){
        File saveFolder = new File(GB.getCallBack().getImgCacheDir());
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }

        new MaterialCamera((Activity) context)
                .stillShot() // enables still-shot mode
                .labelConfirm(R.string.mcam_use_stillshot)
                .saveDir(saveFolder)
                .start(CAMERA_RQ);
    }

}
