/*
 * Downloads an HTTP resource on a global background task and answers on the main thread through
 * ICallbackCodeInfo, with 0 on success and -1 on failure. The instance method collects the body in
 * memory as a string capped near 100 KB. The static method streams the body into a file. Both
 * close their streams and disconnect in finally, whatever the outcome.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadStringHelper {
     /**
      * Fetches the body as text on a background task and answers on the main thread: 0 with the
      * text, or -1 with null on any exception or non-200 status.
      */
     public void load(final String address, final ICallbackCodeInfo callback){

         TaskUtils.postGlobleTask(()->{
            HttpURLConnection conn = null;
            InputStream dis = null;
            ByteArrayOutputStream dos = null;
            try {
                URL url = new URL(address);
                //打开http连接
                conn = (HttpURLConnection) url.openConnection();
                // Only a 3000 ms read timeout is set here; no connect timeout is set in this
                // method.
                conn.setReadTimeout(3000);
                // Any status other than 200 reports -1 with null.
                if (conn.getResponseCode() == 200) {
                    dis = conn.getInputStream();
                    dos = new ByteArrayOutputStream();
                    byte buf[] = new byte[1024];
                    int len = 0;
                    while ((len = dis.read(buf)) != -1) {
                        dos.write(buf, 0, len);
                        // The cap is 1024 * 100 = 102400 bytes, checked after each write, so up to
                        // one 1024-byte buffer past the cap can be read before the abort. The
                        // thrown exception lands in the catch below, which answers -1 with null,
                        // after the Content-Length header has been logged.
                        if (dos.size() > 1024 * 100) {
                            OpLog.report("Illegal-Download-String-Length",
                                    "Content-Length:" + conn.getHeaderField("Content-Length"));
                            throw new IllegalStateException();
                        }
                    }
                    // dos is reassigned, so the lambda needs this effectively final copy.
                    final ByteArrayOutputStream finalDos = dos;
                    // new String(byte[]) decodes with the platform default charset.
                    TaskUtils.postMainTask(()-> callback.onResult(0, new String(finalDos.toByteArray())));
                } else {
                    TaskUtils.postMainTask(()->callback.onResult(-1, null));
                }
            } catch (Exception e) {
                TaskUtils.postMainTask(()->callback.onResult(-1, null));
            }finally {
                IOUtils.close(dos);
                IOUtils.close(dis);
                if (conn != null)
                    conn.disconnect();
            }
        });
    }

    /**
     * Writes the body to destPath, creating parent directories first. Success passes destPath;
     * failure passes the exception message, and a non-200 status passes -1 with null.
     */
    public static void load(final String address, final String destPath, final ICallbackCodeInfo callback){
        TaskUtils.postGlobleTask(()->{
            HttpURLConnection conn = null;
            InputStream dis = null;
            FileOutputStream dos = null;
            // The parent directories are created before connecting, so they exist even when the
            // download fails.
            FileUtilsUp.mkdirParentDir(destPath);
            try {
                URL url = new URL(address);
                //打开http连接
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == 200) {
                    dis = conn.getInputStream();
                    // FileOutputStream truncates any file already at destPath.
                    dos = new FileOutputStream(destPath);
                    byte buf[] = new byte[4096];
                    int len = 0;
                    while ((len = dis.read(buf)) != -1) {
                        dos.write(buf,0,len);
                    }
                    dos.flush();
                    // The bytes are flushed before success is posted; the stream itself is closed
                    // in finally.
                    TaskUtils.postMainTask(()->callback.onResult(0, destPath));
                } else {
                    TaskUtils.postMainTask(()->callback.onResult(-1, null));
                }
            } catch (Exception e) {
                Logger.error("TAG - 2018/7/14 - DownloadStringHelper - load - " + e.getMessage(), e);
                // The message passed here may be null. Any bytes already written stay at destPath,
                // because this code does not delete the file.
                TaskUtils.postMainTask(()->callback.onResult(-1, e.getMessage()));
            }finally {
                IOUtils.close(dos);
                IOUtils.close(dis);
                if (conn != null)
                    conn.disconnect();
            }
        });

    }
}
