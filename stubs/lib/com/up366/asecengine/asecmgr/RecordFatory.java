package com.up366.asecengine.asecmgr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Stand-in for the maker's native speech-engine module (no native library here): the one shared
 * microphone recorder (16 kHz, mono, 16-bit PCM), created on first use and kept until destory().
 */
public final class RecordFatory {

    private static AudioRecord audioRecord;

    private RecordFatory() {
    }

    public static synchronized AudioRecord create() {
        if (audioRecord == null) {
            int minSize = AudioRecord.getMinBufferSize(MediaUtils.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, MediaUtils.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 8192));
        }
        return audioRecord;
    }

    public static synchronized void destory() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
