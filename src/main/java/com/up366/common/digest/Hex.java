package com.up366.common.digest;

import com.up366.common.BitmapUtilsUp;

/**
 * Hex text of bytes, and the 4-byte big-endian form of an int used as a length header.
 */
public class Hex {

    public static String bytesToHexString(byte[] bytes) {
        return BitmapUtilsUp.bytesToHexString(bytes);
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteArrayToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
