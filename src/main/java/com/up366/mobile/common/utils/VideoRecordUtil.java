/*
 * Opens the MaterialCamera screen to record a video or take a photo, saving the result into the
 * image cache directory given by the global callback. Both methods first create that directory and
 * throw if it cannot be made, then launch with the shared request code, so the calling activity
 * receives the result under CAMERA_RQ. The context must be an Activity, because it is cast before
 * launch.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialcamera.MaterialCamera;
import com.up366.common.global.GB;
import com.up366.mobile.R;

import java.io.File;

public class VideoRecordUtil {

    /**
     * The same request code is used for both video and photo results.
     */
    public static final int CAMERA_RQ = 6969;

    /**
     * 摄像头摄影
     *
     * @param context
     */
    public static void startRecorder(Context context) {
        // If the folder is missing and mkdirs returns false, the call ends with an exception
        // naming the storage permission, and the camera never opens.
        File saveFolder = new File(GB.getCallBack().getImgCacheDir());
        if (!saveFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            if (!saveFolder.mkdirs()) {
                throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
            }
        }
        // Settings: Camera1 API, retry allowed without exiting, no auto submit, a 180-second
        // limit, about 1 Mbit/s video and 50 kbit/s audio, 720-pixel height at 4:3, and a size cap
        // of 30 MB (31,457,280 bytes).
        new MaterialCamera((Activity) context)
                .forceCamera1()
                .allowRetry(true)
                .autoSubmit(false)
                .saveDir(saveFolder)
                .primaryColorAttr(R.attr.colorPrimary)
                .showPortraitWarning(false)
                .defaultToFrontFacing(false)
                .retryExits(false)
                .restartTimerOnRetry(false)
                .continueTimerInPlayback(false)
                .countdownSeconds(3 * 60)//限3分钟
                .videoEncodingBitRate(1024000)//视频频率
                .audioEncodingBitRate(50000)//音频频率
                .qualityProfile(1)
                .videoPreferredHeight(720)
                .videoPreferredAspect(4f / 3f)
                .maxAllowedFileSize(1024 * 1024 * 30) //文件大小30M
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
     * 摄像头拍照
     *
     * @param context
     */
    public static void startCamera(Context context) {
        File saveFolder = new File(GB.getCallBack().getImgCacheDir());
        if (!saveFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            if (!saveFolder.mkdirs()) {
                throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
            }
        }
        // Still-shot mode with library defaults, except for the confirm label and the save folder.
        new MaterialCamera((Activity) context)
                .stillShot()
                .labelConfirm(R.string.mcam_use_stillshot)
                .saveDir(saveFolder)
                .start(CAMERA_RQ);
    }
}
