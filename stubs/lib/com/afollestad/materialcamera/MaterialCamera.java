package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the camera-capture library: only the members this app calls. start() opens the
 * library's capture screen (CaptureActivity), which hands the capture to the system camera app
 * (MediaStore.ACTION_VIDEO_CAPTURE, or ACTION_IMAGE_CAPTURE after stillShot()) writing a new file
 * in saveDir; its answer, the file's URI, reaches the activity's onActivityResult under the given
 * request code. The library's own recorder screens are not rebuilt, so the look
 * and flow settings (icons, labels, colours, camera facing, retry and timers) are accepted and
 * unused; the limits the system intent knows (countdown as duration limit, file size, quality)
 * are passed on.
 */
public class MaterialCamera {

    private final Activity activity;
    private File saveDir;
    private boolean stillShot;
    private int durationLimitSeconds;
    private long maxFileSize;
    private int qualityProfile = 1;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera forceCamera1() {
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        return this;
    }

    public MaterialCamera saveDir(File saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public MaterialCamera primaryColorAttr(int attr) {
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        return this;
    }

    public MaterialCamera retryExits(boolean exits) {
        return this;
    }

    public MaterialCamera restartTimerOnRetry(boolean restart) {
        return this;
    }

    public MaterialCamera continueTimerInPlayback(boolean continueTimer) {
        return this;
    }

    public MaterialCamera countdownSeconds(float seconds) {
        this.durationLimitSeconds = (int) seconds;
        return this;
    }

    public MaterialCamera videoEncodingBitRate(int rate) {
        return this;
    }

    public MaterialCamera audioEncodingBitRate(int rate) {
        return this;
    }

    public MaterialCamera qualityProfile(int profile) {
        this.qualityProfile = profile;
        return this;
    }

    public MaterialCamera videoPreferredHeight(int height) {
        return this;
    }

    public MaterialCamera videoPreferredAspect(float ratio) {
        return this;
    }

    public MaterialCamera maxAllowedFileSize(long size) {
        this.maxFileSize = size;
        return this;
    }

    public MaterialCamera iconRecord(int res) {
        return this;
    }

    public MaterialCamera iconStop(int res) {
        return this;
    }

    public MaterialCamera iconFrontCamera(int res) {
        return this;
    }

    public MaterialCamera iconRearCamera(int res) {
        return this;
    }

    public MaterialCamera iconPlay(int res) {
        return this;
    }

    public MaterialCamera iconPause(int res) {
        return this;
    }

    public MaterialCamera iconRestart(int res) {
        return this;
    }

    public MaterialCamera labelRetry(int res) {
        return this;
    }

    public MaterialCamera labelConfirm(int res) {
        return this;
    }

    public MaterialCamera audioDisabled(boolean disabled) {
        return this;
    }

    public MaterialCamera stillShot() {
        this.stillShot = true;
        return this;
    }

    public void start(int requestCode) {
        String name = (stillShot ? "IMG_" : "VID_") + System.currentTimeMillis() + (stillShot ? ".jpg" : ".mp4");
        Intent capture = new Intent(stillShot ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        if (!stillShot) {
            capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile > 0 ? 1 : 0);
            if (durationLimitSeconds > 0) {
                capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimitSeconds);
            }
            if (maxFileSize > 0) {
                capture.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
            }
        }
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_FILE, new File(saveDir, name).getPath())
                .putExtra(CaptureActivity.EXTRA_CAPTURE, capture), requestCode);
    }
}
