/*
 * Handles taps on a PictureVideoGridView. Existing pictures and videos open in a preview, edit
 * mode deletes them, and the add slot offers the camera, the video recorder or the album; whatever
 * comes back is appended to the grid. The one shared instance remembers the last grid passed to
 * handleItemClick, and the dialogs, intents and result handling all read that field, so
 * handleItemClick must run first. Taking a photo stores two cache files that stay set until the
 * host activity forwards its results to onActivityResult. That method then chains capture into
 * crop and finally calls addNewPicture or addNewVideo.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.activity.PreviewActivity;
import com.up366.multimedia.activity.VideoPlayActivity;
import com.up366.multimedia.event.MediaStopEvent;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.views.PictureVideoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 多媒体添加帮助类
 *
 * 单例
 */
public class PictureVideoHelper {
    
    /** 不支持添加 */
    public static final int PATTERN_NULL = 0;
    /** 支持图片添加 */
    public static final int PATTERN_PICTURE = 1;
    /** 支持视频添加 */
    public static final int PATTERN_VIDEO = 2;
    /** 拍照 */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1020;
    /** 裁剪 */
    private static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 300;

    /**
     * Created eagerly at class load; every caller shares this object and so shares the grid and
     * photo file fields below.
     */
    private static PictureVideoHelper helper = new PictureVideoHelper();
    public static PictureVideoHelper getInstance()
    {
        return helper;
    }
    /** 添加拍照弹框 提示条目*/
    private final String[] picAndVideoItems = new String[]{"拍照", "录视频", "相册选取"};
    /** 添加拍照弹框 提示条目*/
    private final String[] picItems = new String[]{"拍照", "相册选取"};
    /**
     * The last grid handed to handleItemClick; dialogs, intents and result handling act on it, and
     * onActivityResult gives up while it is still null.
     */
    private PictureVideoGridView gridView;
    /**
     * The crop destination, and the file added to the grid after cropping; toTakePhoto sets it
     * together with cachePicFile.
     */
    private File picOutFile; //拍照输出路径
    /**
     * Where the camera app writes the raw shot. It is added directly when the grid does not crop,
     * otherwise it is fed to the cropper.
     */
    private File cachePicFile;//拍照缓存路径

    public PictureVideoGridView getGridView() {
        return gridView;
    }

    /**
     * 开启录制视频
     * @param gridView gridView控件
     */
    private void toVideo(PictureVideoGridView gridView) {
        // The recorder reports back under VideoRecordUtil.CAMERA_RQ, which onActivityResult
        // handles; the grid's maximum video duration becomes the recording countdown.
        VideoRecordUtil.startRecorder(gridView.getContext(), gridView.getVideoMaxDuration());
    }

    /**
     * 主要针对事件的初始化数据
     * @param gridView 对应的gridView
     * @param view 实体view
     * @param model 图片视频实体
     * @param position 位置
     * @param isEdit 是否 可编辑
     */
    public void handleItemClick(PictureVideoGridView gridView, View view, PictureVideo model, int position, boolean isEdit) {
        // Stored first because the branches below, and any later dialog click or activity result,
        // read the field rather than the parameter.
        this.gridView = gridView;
        // Outside add mode a tap only previews: type 1 opens the picture pager and type 2 the
        // video player, both without edit rights; any other type does nothing.
        if (!gridView.isAddModel()){
            if(model.type == 1){
                toGallry(gridView,model,false);
            }else if(model.type == 2){
                toSeeVideo(model.url,false);
            }
        }else{
            // In edit state a tap removes the item at that position instead of opening it.
            if(isEdit){
                gridView.delete(position);
            }
            else{
                if(model.type == 1){
                    toGallry(gridView, model, true);
                }else if(model.type == 2){
                    toSeeVideo(model.url, true);
                }else {
                    // Any other type is the add slot. When both kinds are allowed the grid's
                    // current pattern picks the action: PATTERN_NULL shows the three-item sheet,
                    // PATTERN_PICTURE shows the photo sheet, and any other value starts recording
                    // at once. When neither kind is allowed the tap does nothing.
                    if(gridView.isSupportAddVideo() && gridView.isSupportAddPicture()){
                        if(gridView.getCurrentPattern() == PATTERN_NULL){
                            showPictureVideoDialog();
                        }else if(gridView.getCurrentPattern() == PATTERN_PICTURE){
                            showPictureDialog();
                        }else{
                            toVideo(gridView);
                        }
                    }else if(gridView.isSupportAddPicture()){
                        showPictureDialog();
                    }else if(gridView.isSupportAddVideo()){
                        toVideo(gridView);
                    }
                }
            }
        }
    }

    /**
     * 查看视频
     * @param videoPath 视频地址
     * @param isAddModel 是否 可编辑删除
     */
    public void toSeeVideo(String videoPath, boolean isAddModel) {
        // A MediaStopEvent goes out on the event bus before the player opens.
        EventBusUtilsUp.post(new MediaStopEvent());
        // Uses the stored grid's context, so handleItemClick must have run at least once before
        // this public method is called.
        Intent intent = new Intent(gridView.getContext(), VideoPlayActivity.class);
        intent.putExtra("video_src", videoPath);
        intent.putExtra("isAddModel", isAddModel);
        gridView.getContext().startActivity(intent);
    }
    private ActionSheetDialog dialog = null;

    private void showPictureVideoDialog() {
        // The sheet is kept in the field so clickL can dismiss it; the same listener also serves
        // showPictureDialog.
        dialog = new ActionSheetDialog(gridView.getContext(), picAndVideoItems, null);
        dialog.title("添加照片或视频");
        dialog.titleTextSize_SP(13f);
        dialog.setOnOperItemClickL(clickL);
        dialog.show();
    }

    private void showPictureDialog() {
        dialog = new ActionSheetDialog(gridView.getContext(), picItems, null);
        dialog.title("添加照片");
        dialog.titleTextSize_SP(13f);
        dialog.setOnOperItemClickL(clickL);
        dialog.show();
    }

    private void toGallry(PictureVideoGridView gridView, PictureVideo model, boolean isAddModel) {
        Context ctx = gridView.getContext();
        Intent intent = new Intent(ctx, PreviewActivity.class);
        // Passes the tapped item with the grid's whole list so the pager can start on it; viewId
        // carries the grid's UUID, the same key the album screen receives.
        intent.putExtra("cur", model);
        intent.putParcelableArrayListExtra("images", gridView.getDatas());

        intent.putExtra("viewId", gridView.getViewUuid());
        intent.putExtra("isAddModel", isAddModel);
        ctx.startActivity(intent);
    }

    private void toAlbum(PictureVideoGridView gridView) {
        Context ctx = gridView.getContext();
        String cacheKey = gridView.getViewUuid();
        Intent intent = new Intent(ctx, AlbumActivity.class);
        intent.putParcelableArrayListExtra("images", gridView.getDatas());
        intent.putExtra("viewId", cacheKey);
        ctx.startActivity(intent);
    }

    private OnOperItemClickL clickL = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Matches on the label read from the row's second child TextView rather than on the
            // position, because the two sheets list their items differently. The photo-only sheet
            // uses the same strings, so its album label equals picAndVideoItems[2] and its photo
            // label falls through to the photo branch.
            String item = ((TextView)((ViewGroup) view).getChildAt(1)).getText().toString();
            if(picAndVideoItems[2].equals(item)) {
                toAlbum(gridView);
            } else if (picAndVideoItems[1].equals(item)) {
                toVideo(gridView);
            }else {
                // 拍照
                toTakePhoto(gridView);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 判断是否有程序响应
     *
     * @param intent 意图
     * @return 是否或空
     */
    private boolean isIntentAvailable(Intent intent) {
        // Returns false when no installed activity resolves the intent, which lets callers choose
        // a fallback instead of failing to launch.
        final PackageManager packageManager = gridView.getContext().getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * 拍照
     */
    private void toTakePhoto(PictureVideoGridView gridView) {
        // Two separate random names are drawn, so the raw shot and the crop output never share a
        // file. Both sit in the image cache directory, so creating picOutFile's parent also covers
        // cachePicFile.
        cachePicFile = new File(getPicUidPath());
        picOutFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(picOutFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsUp.getUriForFile(cachePicFile));

        // Launches from the current activity, so the result returns to that activity, which must
        // forward it to onActivityResult here.
        Activity context = GB.getCallBack().getCurrentActivity();
        try {
            if(isIntentAvailable(intent)){
                context.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }else {
                // Without a camera app, MaterialCamera's still-shot mode runs instead. Its result
                // arrives under CAMERA_RQ and is added as a picture because its path does not end
                // in ".mp4".
                VideoRecordUtil.startCamera(context);
            }
        } catch (Exception e) {
            // A launch failure is only logged, so the tap then has no visible effect.
            Logger.error("start IMAGE_CAPTURE error ...", e);
        }
    }

    /**
     * 转换实体
     */
    public List<PictureVideo> convertImageItemToPicture(List<AlbumHelper.ImageItem> idatas){
        List<PictureVideo> datas = new ArrayList<>();
        // Null or empty input yields a new empty list, never null.
        if(idatas == null || idatas.size() == 0)
            return datas;
        for (AlbumHelper.ImageItem idata: idatas) {
            // A non-empty videoPath gives a type 2 entry with the video as url and imagePath as
            // thumbnail; otherwise a type 1 entry uses imagePath for both.
            if(!StringUtils.isEmptyOrNull(idata.videoPath)){
                datas.add(new PictureVideo(2, idata.videoPath, idata.imagePath));
            }else{
                datas.add(new PictureVideo(1, idata.imagePath, idata.imagePath));
            }
        }
        return datas;
    }

    /**
     * 系统跳转的返回值
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data  返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and leave the grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if(gridView == null){
                Logger.error("gridView is null");
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_REQUEST_CUT:
                    // Last step of the crop chain: the cropper wrote to picOutFile, and that file
                    // is what gets added.
                    addNewPicture(picOutFile.getAbsolutePath());
                    break;
                case REQUEST_CODE_TAKE_PHOTO://拍照
                    // 支持裁剪
                    if (gridView.isSupportZoom() && cachePicFile != null) {
                        // The cropper reads the raw shot from cachePicFile and writes to
                        // picOutFile; the grid entry is added only when its result returns.
                        startPhotoZoom(FileUtilsUp.getUriForFile(cachePicFile));
                    } else {
                        // 不支持裁剪
                        addNewPicture(cachePicFile.getAbsolutePath());
                    }
                    break;
                case VideoRecordUtil.CAMERA_RQ:
                    String videoPath = data.getDataString().substring(7);
                    if(videoPath.endsWith(".mp4")){
                        // For "/cache/abc.mp4", imageTmpName becomes "abc" and the frame at time 0
                        // is saved as abc.jpg in the image cache directory, where it serves as the
                        // video's thumbnail.
                        Bitmap bMap = VideoUtil.getVideoFrame(0, videoPath);
                        String imageTmpName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
                        String imagePath = FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), imageTmpName + ".jpg");
                        BitmapUtilsUp.saveBitmap(bMap, imagePath);
                        addNewVideo(videoPath, imagePath);
                    }else{
                        addNewPicture(videoPath);
                    }

                    break;
            }
        }
    }

    /**
     * ui层添加图片
     */
    private void addNewPicture(String picturePath) {
        // Appends to the grid's current list, or to a new list when there is none, then sets the
        // list back so the grid shows the new item.
        ArrayList<AlbumHelper.ImageItem> newDatas = gridView.getDatas();
        if(newDatas == null){
            newDatas = new ArrayList<>();
        }
        // The entry's id is the current NTP time in milliseconds as text; the time is read a
        // second time for the last argument.
        newDatas.add(new AlbumHelper.ImageItem(String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond()), picturePath, TimeUtils.getCurrentNtpTimeInMillisecond()));
        gridView.setDatas(newDatas);
    }

    private void addNewVideo(String videoPath, String imagePath) {
        ArrayList<AlbumHelper.ImageItem> newDatas = gridView.getDatas();
        if(newDatas == null){
            newDatas = new ArrayList<>();
        }
        // Unlike addNewPicture, the entry carries both the saved frame image and the video path.
        newDatas.add(new AlbumHelper.ImageItem(String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond()), imagePath, videoPath));
        gridView.setDatas(newDatas);

    }

    private String getPicUidPath(){
        // A fresh random UUID on each call, so two calls never return the same path.
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * 拍照返回后裁剪 矫正 参考api
     *
     * @param uri 输入地址
     */
    private void startPhotoZoom(Uri uri) {
        // Depends on an installed app handling this crop action; isIntentAvailable below chooses
        // the fallback when none does.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(picOutFile));

        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", gridView.getAspectX());
        intent.putExtra("aspectY", gridView.getAspectY());
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", gridView.getOutputX());
        intent.putExtra("outputY", gridView.getOutputY());
        //设置按比例
        intent.putExtra("scale", true);
        // With return-data false the image is not sent back inside the result intent; the cropper
        // writes it to picOutFile, given as EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if(isIntentAvailable(intent)){
            GB.getCallBack().getCurrentActivity().startActivityForResult(intent,
                    REQUEST_CODE_PHOTO_REQUEST_CUT);
        }else{
            // Without a cropper, the grid's output size becomes the limit. compressBitmap runs off
            // the main thread with both photo paths, those limits and quality 80. addNewPicture is
            // then posted to the main thread because it updates the grid.
            final int maxWidth = gridView.getOutputX();
            final int maxHeight = gridView.getOutputY();
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    BitmapUtilsUp.compressBitmap(picOutFile.getAbsolutePath(), cachePicFile.getAbsolutePath(), maxWidth, maxHeight,80);
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            addNewPicture(picOutFile.getAbsolutePath());
                        }
                    });
                }
            });
        }
    }


}
