/*
 * Converts a WAV recording to MP3 with the LameUtil encoder, using fixed settings: mono, 16000 Hz,
 * 32 kbps. Encoding writes to a randomly suffixed temporary file, which is then renamed onto the
 * target. The method is synchronized, so only one call at a time uses the encoder between its init
 * and destroy calls.
 */
package com.up366.mobile.common.utils;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.lamelibrary.LameUtil;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.File;

public class Wav2mp3Util {

    /**
     * 声道 1
     */
    public static final int NUM_CHANNELS = 1;

    /**
     * 采样率 16000
     */
    public static final int SAMPLE_RATE = 16000;

    /**
     * 码率 32
     */
    public static final int BITRATE = 32;

    /**
     * 质量 1
     */
    public static final int QUALITY = 1;

    /**
     * 模式 1,表示汇聚模式--单声道
     */
    public static final int MODE = 1;

    public synchronized static void encode(String wavPath, String mp3Path) {
        FileUtilsUp.mkdirParentDir(mp3Path);
        // The temporary name is the target path plus a random double. For example, a.mp3 with
        // 0.123 gives a.mp30.123, which sits in the same directory so the rename stays local.
        String tempFile = mp3Path + Math.random();
        LameUtil.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY, true);
        LameUtil.encodeFile(wavPath, tempFile);
        LameUtil.destroyEncoder();
        // If the target already exists, the new output is discarded and the existing file kept.
        // Otherwise the temporary file is renamed onto the target, and a failed rename is only
        // logged.
        if (FileUtilsUp.isFileExists(mp3Path)) {
            FileUtilsUp.deleteDirOrFile(tempFile);
        } else {
            File mp3File = new File(mp3Path);
            boolean renamed = new File(tempFile).renameTo(mp3File);
            if (!renamed) {
                Logger.error("rename mp3 error! : " + tempFile);
            }
        }
        // Reports both file sizes; any exception here is swallowed, so reporting cannot break the
        // conversion.
        try {
            File wavFile = new File(wavPath);
            File mp3File = new File(mp3Path);
            OpLog.report("Wav转MP3文件大小", "wav size:" + wavFile.length() + " mp3 size:" + mp3File.length());
        } catch (Exception e) {
        }
    }
}
