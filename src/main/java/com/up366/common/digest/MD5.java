/*
 * Computes MD5 digests of bytes, of text encoded as UTF-8, and of a file read as a stream. Each
 * call builds its own MessageDigest.
 */
package com.up366.common.digest;

import com.up366.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests. Text results are lowercase hex; md5(byte[]) gives the raw 16 digest bytes.
 */
public class MD5 {

    /**
     * A fresh instance on every call, so concurrent callers share no digest state.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped as unchecked and not
            // declared.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5(byte[] data) {
        return newDigest().digest(data);
    }

    public static String md5(String text) {
        return Hex.bytesToHexString(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String md5(File file) {
        return MD5DigestFileToFileMgr(file);
    }

    /**
     * Digest of the file's content, or "" when it cannot be read.
     */
    public static String MD5DigestFileToFileMgr(File file) {
        MessageDigest digest = newDigest();
        // The file is streamed in 8 KB chunks, so its size does not set the memory used.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return "";
        }
        // Reached only when the whole file was read, which gives 32 hex characters.
        return Hex.bytesToHexString(digest.digest());
    }
}
