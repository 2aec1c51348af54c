/*
 * Lets a page take or pick a photo through the shared PictureSelectHelper singleton, using either
 * activity as the context. getPhotoNew runs the camera permission check, then configures and opens
 * the selector. The activity must forward onActivityResult so the selector receives its result.
 */
package com.up366.mobile.exercise.js;

import android.content.Context;
import android.content.Intent;

import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.multimedia.util.PictureSelectHelper;

public class TakePhotoHelper {
    private Context context;

    public TakePhotoHelper(ExerciseHtmlActivity exerciseHtmlActivity) {
        this.context = exerciseHtmlActivity;
    }

    public TakePhotoHelper(BookStudyActivity bookStudyActivity) {
        this.context = bookStudyActivity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        PictureSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void getPhotoNew(final String outDir, final ICallbackCodeInfo iCallbackCodeInfo) {
        PermissionUtils.checkCameraPermission(context, new ICallbackCodeInfo() {
            @Override
            public void onResult(int code, String info) {
                PictureSelectHelper.getInstance().init(true,3,4,900,1360);
                // The request code is the hash of a fixed string, so it is the same on every call.
                // A selected path is reported with code 0, and a cancel reports nothing.
                PictureSelectHelper.getInstance().handleItemClick("Homework_getPhotoNew".hashCode(), new PictureSelectHelper.IPhotoPathCB() {
                    @Override
                    public void onPictureSelect(String s) {
                        if (!"cancel".equals(s)){
                            iCallbackCodeInfo.onResult(0,s);
                        }
                    }
                });
            }
        });
    }

}
