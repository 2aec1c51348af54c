package com.up366.mobile.common.utils;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;

import java.io.File;

/**
 * Prepares picture and video attachments for upload.
 */
public class AttachmentUtils {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * A copy of the picture no larger than 1280x1280 in the image cache; the original path when
     * it cannot be made.
     */
    public static String compressBitmap(String path) {
        String savePath = FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), "compress_" + new File(path).getName());
        if (BitmapUtilsUp.compressBitmap(savePath, path, MAX_SIZE, MAX_SIZE, QUALITY)) {
            return savePath;
        }
        return path;
    }

    /**
     * The same path with the extension .mp4 (the video a cover picture belongs to).
     */
    public static String replaceExtMp4(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot <= slash) {
            return path + ".mp4";
        }
        return path.substring(0, dot) + ".mp4";
    }
}
