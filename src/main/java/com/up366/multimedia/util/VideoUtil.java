/*
 * Reads one frame from a video file at a given position in microseconds using
 * MediaMetadataRetriever. Any failure is logged and yields null, and the finally block releases
 * the retriever whether or not reading succeeded.
 */
package com.up366.multimedia.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.up366.common.log.Logger;

public class VideoUtil {
    /**
     * 获取视频帧
     *
     * @param timeUs    时间微秒位置
     * @param videoPath 视频地址
     * @return Bitmap 图片
     */
    public static Bitmap getVideoFrame(long timeUs, String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(timeUs);
        } catch (Exception ex) {
            Logger.error(ex.getMessage(), ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                Logger.error(ex.getMessage(), ex);
            }
        }
        return bitmap;
    }
}
