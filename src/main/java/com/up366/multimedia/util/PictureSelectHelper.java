/*
 * Drives picking a single picture for the current activity: handleItemClick stores a view id and
 * callback, then shows a sheet offering the camera or the album. The camera writes to a new
 * UUID-named jpg in the image cache directory. The host activity must forward onActivityResult
 * here, which either returns the file path or, when zoom is enabled through init, crops the image
 * with the system crop activity, or with a background compression if none exists. The album option
 * opens AlbumActivity for one image. The single shared instance keeps only the latest callback and
 * files, and each new request overwrites them.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.activity.AlbumActivity;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PictureSelectHelper {

    /**
     * onActivityResult handles only these two request codes; any other code is ignored.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1020;
    private static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 300;

    private static PictureSelectHelper helper = new PictureSelectHelper();

    private boolean supportZoom = false;
    /**
     * Crop aspect ratio and output size in pixels, 1:1 and 200 by 200 unless init changes them.
     */
    private int apactX = 1;
    private int apactY = 1;
    private int outX = 200;
    private int outY = 200;

    private String viewId;
    /**
     * cachePicFile is the camera target or the copy made by startPhotoZoom(String); picOutFile is
     * the crop output.
     */
    private volatile File cachePicFile;
    private volatile File picOutFile;
    private PictureCallback picCallback;

    public static PictureSelectHelper getInstance() {
        return helper;
    }

    public void init(boolean supportZoom, int apactX, int apactY, int outX, int outY) {
        this.supportZoom = supportZoom;
        this.apactX = apactX;
        this.apactY = apactY;
        this.outX = outX;
        this.outY = outY;
    }

    public void handleItemClick(int viewId, PictureCallback pictureCallback) {
        this.viewId = String.valueOf(viewId);
        this.picCallback = pictureCallback;
        showPictureDialog();
    }

    private void showPictureDialog() {
        final String[] stringItems = {"拍照", "相册选取"};
        final ActionSheetDialog dialog = new ActionSheetDialog(GB.getCallBack().getCurrentActivity(), stringItems, null);
        dialog.title("添加照片");
        dialog.titleTextSize_SP(13f);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the camera; any other position opens the album.
                switch (position) {
                    case 0:
                        toTakePhoto();
                        break;
                    case 1:
                    default:
                        toAlbum();
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void toAlbum() {
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), AlbumActivity.class);
        // Opened with startActivity rather than for a result, so the album's selection does not
        // come back through onActivityResult here.
        intent.putExtra("maxSize", 1);
        intent.putExtra("viewId", viewId);
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = GB.getCallBack().getCurrentActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one installed activity can handle the intent.
        return list.size() > 0;
    }

    private String getPicUidPath() {
        // A new UUID for each call keeps captures and crops from overwriting one another.
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), UUID.randomUUID().toString() + ".jpg");
    }

    private void toTakePhoto() {
        cachePicFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(cachePicFile);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsUp.getUriForFile(cachePicFile));
        Activity context = GB.getCallBack().getCurrentActivity();
        try {
            if (isIntentAvailable(intent)) {
                context.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                // Used when no activity resolves the standard capture intent.
                VideoRecordUtil.startCamera(context);
            }
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            // Any result other than OK, for either request, reports the literal "cancel" to the
            // callback instead of a path.
            picCallback.onResult("cancel");
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                if (supportZoom) {
                    // With zoom on, the captured file goes to cropping, and the callback fires
                    // only after the crop.
                    startPhotoZoom(FileUtilsUp.getUriForFile(cachePicFile));
                } else {
                    picCallback.onResult(cachePicFile.getAbsolutePath());
                }
                break;
            case REQUEST_CODE_PHOTO_REQUEST_CUT:
                try {
                    picCallback.onResult(picOutFile.getAbsolutePath());
                } catch (Exception e) {
                    Logger.error("cut error:" + e.getMessage(), e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies a file chosen elsewhere into a fresh cache file, then runs the same result path as a
     * camera capture, so with zoom off the callback receives the copy's path.
     */
    public void startPhotoZoom(final String filePath) {
        cachePicFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(cachePicFile);
        FileUtilsUp.copyFileOrDir(new File(filePath), cachePicFile);
        onActivityResult(REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, new Intent());
    }

    private void startPhotoZoom(final Uri uri) {
        picOutFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(picOutFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picOutFile));
        intent.setDataAndType(uri, "image/*");
        // Extras for the crop activity: aspect ratio, output size, JPEG format; return-data false
        // asks for the result to be written to EXTRA_OUTPUT rather than returned in the intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", apactX);
        intent.putExtra("aspectY", apactY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if (isIntentAvailable(intent)) {
            GB.getCallBack().getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PHOTO_REQUEST_CUT);
        } else {
            // Fallback when no crop activity exists: the size limits are captured now, so a later
            // init does not change this job.
            final int maxWidth = outX;
            final int maxHeight = outY;
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    // Runs off the main thread, calling compressBitmap with both file paths, the
                    // size limits and 80, then reports picOutFile's path on the main thread.
                    BitmapUtilsUp.compressBitmap(picOutFile.getAbsolutePath(), cachePicFile.getAbsolutePath(), maxWidth, maxHeight, 80);
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            picCallback.onResult(picOutFile.getAbsolutePath());
                        }
                    });
                }
            });
        }
    }

    public interface PictureCallback {
        void onResult(String path);
    }

    /**
     * Callers implement only onPictureSelect; the default onResult forwards every result to it,
     * including "cancel".
     */
    public interface IPhotoPathCB extends PictureCallback {
        void onPictureSelect(String path);

        default void onResult(String path) {
            onPictureSelect(path);
        }
    }


}
