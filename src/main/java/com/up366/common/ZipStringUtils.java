/*
 * Compresses bytes in memory and inflates them back to text. Neither method throws: failures are
 * logged, and the caller gets whatever was produced.
 */
package com.up366.common;

import com.up366.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of bytes, and gunzip back to text (UTF-8).
 */
public class ZipStringUtils {

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the gzip trailer, so toByteArray must
        // come after this block.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        // After a logged failure, this may be partial or empty output.
        return out.toByteArray();
    }

    public static StringBuffer gunzip(byte[] data) {
        StringBuffer sb = new StringBuffer();
        // The reader decodes UTF-8 across buffer boundaries, so a character split between two
        // reads is still whole.
        try (Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        // If the input is not gzip, or is cut short, this holds only the text decoded before the
        // error.
        return sb;
    }
}
