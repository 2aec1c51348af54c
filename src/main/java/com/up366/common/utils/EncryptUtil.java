package com.up366.common.utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Content checks for unpacked downloads, and the keyed transform applied to the app's signing
 * bytes. A content directory counts as valid once it holds the 1024-byte valid.bin marker, the
 * same file ValidZipFileCompat writes for older installs.
 */
public class EncryptUtil {
    private static final String VALID_FILE = "valid.bin";
    private static final int VALID_SIZE = 1024;
    private static String errMsg = "";

    /**
     * Writes the marker into the directory that holds the given archive, which is also where the
     * archive is unpacked.
     */
    public static boolean generateValid(String archivePath) {
        File dir = new File(archivePath).getParentFile();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            errMsg = "无法创建目录: " + archivePath;
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, VALID_FILE))) {
            out.write(new byte[VALID_SIZE]);
            return true;
        } catch (Exception e) {
            errMsg = "校验文件写入失败: " + e.getMessage();
            return false;
        }
    }

    public static boolean valid(String dir) {
        File file = new File(dir, VALID_FILE);
        if (file.isFile() && file.length() == VALID_SIZE) {
            return true;
        }
        errMsg = "校验文件缺失: " + file.getPath();
        return false;
    }

    public static String errMsg() {
        return errMsg;
    }

    /**
     * XORs the bytes in place with the four bytes of the key.
     */
    public static void enc(byte[] data, int key) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> (8 * (3 - i % 4)));
        }
    }
}
