package com.up366.asecengine.asecmgr;

/**
 * Stand-in for the maker's native speech-engine module (no native library here): the WAV header
 * of the recordings, which are 16 kHz, mono, 16-bit PCM.
 */
public final class MediaUtils {

    public static final int SAMPLE_RATE = 16000;
    public static final int CHANNELS = 1;
    public static final int BITS_PER_SAMPLE = 16;

    private MediaUtils() {
    }

    /**
     * The 44-byte RIFF/WAVE header for audioDataSize bytes of PCM data.
     */
    public static byte[] getWaveHeader(long audioDataSize) {
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLe(h, 4, audioDataSize + 36, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, CHANNELS, 2);
        putLe(h, 24, SAMPLE_RATE, 4);
        putLe(h, 28, byteRate, 4);
        putLe(h, 32, CHANNELS * BITS_PER_SAMPLE / 8, 2);
        putLe(h, 34, BITS_PER_SAMPLE, 2);
        putAscii(h, 36, "data");
        putLe(h, 40, audioDataSize, 4);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] b, int off, long value, int size) {
        for (int i = 0; i < size; i++) {
            b[off + i] = (byte) (value >> (8 * i));
        }
    }
}
