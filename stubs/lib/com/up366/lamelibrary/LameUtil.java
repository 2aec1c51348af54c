package com.up366.lamelibrary;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the maker's native LAME module, handing on to the pure-Java LAME port jump3r: the
 * same calls encode a 16-bit little-endian PCM WAV file into an MP3 file.
 */
public final class LameUtil {

    private static AudioFormat sourceFormat;
    private static int bitRate;
    private static int channelMode;
    private static int quality;
    private static boolean vbr;

    private LameUtil() {
    }

    /**
     * @param mode    LAME channel mode (0 stereo, 1 joint stereo, 2 dual channel, 3 mono); one
     *                input channel always encodes as mono
     * @param quality LAME quality, 0 (best) to 9 (fastest)
     * @param vbr     variable bit rate instead of a constant one
     */
    public static void initEncoder(int numChannels, int sampleRate, int bitRateKbps, int mode, int quality, boolean vbr) {
        LameUtil.sourceFormat = new AudioFormat(sampleRate, 16, numChannels, true, false);
        LameUtil.bitRate = bitRateKbps;
        LameUtil.channelMode = numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : mode;
        LameUtil.quality = quality;
        LameUtil.vbr = vbr;
    }

    /**
     * Encodes the samples after the 44-byte WAV header of sourcePath into targetPath. Failures to
     * read or write throw IllegalStateException.
     */
    public static void encodeFile(String sourcePath, String targetPath) {
        if (sourceFormat == null) {
            throw new IllegalStateException("LameUtil.initEncoder has not been called");
        }
        LameEncoder encoder = new LameEncoder(sourceFormat, bitRate, channelMode, quality, vbr);
        try (InputStream in = new BufferedInputStream(new FileInputStream(sourcePath));
             OutputStream out = new FileOutputStream(targetPath)) {
            skipFully(in, 44);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int len;
            while ((len = readFully(in, pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, len, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            throw new IllegalStateException("wav to mp3 failed: " + sourcePath, e);
        } finally {
            encoder.close();
        }
    }

    public static void destroyEncoder() {
        sourceFormat = null;
    }

    private static void skipFully(InputStream in, int count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                return;
            }
            count -= skipped;
        }
    }

    /** Fills the buffer (whole sample frames) unless the stream ends first. */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int len;
        while (total < buffer.length && (len = in.read(buffer, total, buffer.length - total)) > 0) {
            total += len;
        }
        return total;
    }
}
