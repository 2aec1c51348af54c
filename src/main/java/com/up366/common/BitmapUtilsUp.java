/*
 * Static helpers for images: saving and scaling bitmaps to files, checking whether a path decodes
 * as an image, showing resource ids or URLs in ImageViews through Glide with the application
 * context, and downloading URLs into a disk cache. A download first maps the URL to a cache file
 * named by its MD5 hex. If that file already exists it reports success at once. Otherwise it
 * queues the fetch on a lazily created executor, which writes to a ".tmp" file, renames it into
 * place and posts progress, success or error to the main thread. The placeholder and error ids
 * used by the two-argument URL display come from initDrawable and stay 0 until it is called.
 */
package com.up366.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtilsUp {
    /**
     * Placeholder and error resource ids for display(container, uri); both are 0 until
     * initDrawable sets them.
     */
    private static int loadingDrawableId = 0;
    private static int failureDrawableId = 0;

    public static void initDrawable(int loadingDrawableId, int failureDrawableId) {
        BitmapUtilsUp.loadingDrawableId = loadingDrawableId;
        BitmapUtilsUp.failureDrawableId = failureDrawableId;
    }

    /**
     * Writes PNG at quality 100 after creating parent directories; any exception is only logged,
     * so a void return gives the caller no sign of failure.
     */
    public static void saveBitmap(Bitmap bitmap, String picPath) {
        File file = new File(picPath);
        FileOutputStream fOut = null;
        try {
            FileUtilsUp.mkdirParentDir(picPath);
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            Logger.error("saveBitmap error " + e.getMessage(), e);
        } finally {
            IOUtils.close(fOut);
        }
    }

    public static boolean isPicture(String filepath) {
        if (!StringUtils.isEmptyOrNull(filepath)) {
            File file = new File(filepath);
            if (file.exists() && !file.isDirectory()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes only the header, so no pixel memory is used; outMimeType stays null when
                // the file is not a decodable image.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, opts);
                if (opts.outMimeType != null
                        && opts.outMimeType.startsWith("image")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T extends ImageView> void display(
            T container, int resId) {
        Glide.with(GB.getCallBack().getApplicationContext()).load(resId).into(container);
    }

    public static <T extends ImageView> void display(
            T container, int resId, ImageView.ScaleType scaleType) {
        container.setScaleType(scaleType);
        Glide.with(GB.getCallBack().getApplicationContext()).load(resId).into(container);
    }

    public static <T extends ImageView> void display(
            T container, String uri, int placeDrableId) {
        // One drawable serves both while loading and after a failed load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeDrableId)
                .error(placeDrableId);
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(uri)
                .apply(requestOptions)
                .into(container);
    }

    public static <T extends ImageView> void display(
            T container, String uri) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingDrawableId)
                .error(failureDrawableId);
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(uri)
                .apply(requestOptions)
                .into(container);
    }

    /**
     * Created by the first download that misses the cache and reused by every later one.
     */
    private static TaskExecutor taskExecutor;

    /**
     * Download listener: onSuccess runs directly on the caller's thread for a cache hit, while
     * progress, success and error after a network fetch arrive through TaskUtils.postMainTask.
     */
    public interface ImageDownloadCallback {
        void onSuccess(String filePath);

        void onError(Throwable error);

        void onDownloadIng(long total, long current);
    }

    public static void downImage(final String url, final ImageDownloadCallback callBack) {
        // Both the "noPic" marker and an empty url return without invoking any callback, so the
        // caller hears nothing.
        if ("noPic".equals(url)) {
            Logger.error("downImage error ,not pic " + url);
            return;
        }
        if (StringUtils.isEmptyOrNull(url)) {
            Logger.error("downImage error url is null");
            return;
        }
        final String filePath = getImageCachePath(url);
        File imgFileP = new File(filePath);
        // Only a complete download is renamed to filePath, so an existing file is treated as a
        // cache hit.
        if (imgFileP.exists()) {
            callBack.onSuccess(filePath);
        } else {
            if (taskExecutor == null) {
                taskExecutor = TaskUtils.createSerialExecutor("TaskExecutor");
            }
            taskExecutor.post(new Task() {
                // Running byte total, kept as a field so the posted progress task can read it.
                int curLength = 0;

                @Override
                public void run() throws Exception {
                    InputStream inputStream = null;
                    FileOutputStream fileOutput = null;
                    final String tmpPath = filePath + ".tmp";
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setReadTimeout(60 * 1000);
                        // Read before connect; HttpURLConnection gives -1 when the length is
                        // unknown, and that -1 is passed on as total.
                        final long total = conn.getContentLength();
                        conn.connect();
                        inputStream = conn.getInputStream();
                        FileUtilsUp.mkdirParentDir(filePath);
                        byte[] buffer = new byte[2048];
                        int count = 0;
                        fileOutput = new FileOutputStream(tmpPath);
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutput.write(buffer, 0, len);
                            curLength += len;
                            // count is incremented before the test, so progress goes out once
                            // every 101 reads, not per buffer; with a 2048-byte buffer that is at
                            // most about 200 KB between reports.
                            if (++count > 100) {
                                count = 0;
                                TaskUtils.postMainTask(new Task() {
                                    @Override
                                    public void run() throws Exception {
                                        callBack.onDownloadIng(total, curLength);
                                    }
                                });
                            }
                        }
                        fileOutput.flush();
                        fileOutput.close();
                        // Renaming from the temp file means filePath never holds a partial
                        // download; a failed rename is thrown into the catch path below.
                        if (!new File(tmpPath).renameTo(new File(filePath))) {
                            throw new IOException("rename failed " + tmpPath);
                        }
                        TaskUtils.postMainTask(new Task() {
                            @Override
                            public void run() throws Exception {
                                callBack.onSuccess(filePath);
                            }
                        });
                    } catch (final Exception e) {
                        Logger.error("load image error : " + e.getMessage(), e);
                        // Removes the partial temp file so a retry starts clean; every exception
                        // ends here, so run never rethrows.
                        FileUtilsUp.deleteDirOrFile(tmpPath);
                        TaskUtils.postMainTask(new Task() {
                            @Override
                            public void run() throws Exception {
                                callBack.onError(e);
                            }
                        });
                    } finally {
                        IOUtils.close(fileOutput);
                        IOUtils.close(inputStream);
                    }
                }
            });
        }
    }

    /**
     * The same url always yields the same path (cache dir + digest + ".0"), which downImage's hit
     * check and clearCache both rely on.
     */
    public static String getImageCachePath(String url) {
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), generate(url) + ".0");
    }

    private static String generate(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (final NoSuchAlgorithmException e) {
            // Fallback name is the decimal String hash, which can be negative, for example "-123".
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending and a leading 0 pads single
     * digits: 0x0A becomes "0a" and -1 becomes "ff", so an MD5 digest gives 32 characters.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void clearCache(String uri) {
        FileUtilsUp.deleteDirOrFile(getImageCachePath(uri));
    }

    public static Drawable getDrawable(int resId) {
        return GB.getCallBack().getApplicationContext().getResources().getDrawable(resId);
    }

    /**
     * Two-pass decode: bounds first, then a subsampled decode that the overload below scales and
     * writes. maxWidth and maxHeight must be above 0, or the integer divisions throw.
     */
    public static boolean compressBitmap(String savePath, String srcPath,
                                         int maxWidth, int maxHeight, int quality) {
        double ratio = 2.0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // width / maxWidth is integer division, and pow(2, log2(n)) gives back about n. So for
        // 4000x3000 into 1000x1000 the samples are about 4 and 3, and the larger is used. A source
        // smaller than the limit gives log(0), so its sample is 0, which the decoder treats as 1.
        double widthSample = Math.pow(ratio, (Math.log(width / maxWidth) / Math.log(ratio)));
        double heightSample = Math.pow(ratio, (Math.log(height / maxHeight) / Math.log(ratio)));
        double sample = Math.max(widthSample, heightSample);
        // The decoder rounds inSampleSize down to a power of two. If the source can't be decoded,
        // bm is null and the overload returns false.
        opts.inSampleSize = (int) sample;
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
        return compressBitmap(savePath, bm, maxWidth, maxHeight, quality);
    }

    /**
     * Scales uniformly to fit inside maxWidth x maxHeight and never enlarges; for 4000x3000 into
     * 1000x1000, scaleWidth 0.25 and scaleHeight 0.333 give 0.25, so the result is 1000x750.
     */
    public static boolean compressBitmap(String savePath, Bitmap bitmap,
                                         int maxWidth, int maxHeight, int quality) {
        if (bitmap == null) {
            Logger.error("compressBitmap bitmap == null");
            return false;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int width = bitmapWidth, height = bitmapHeight;
        if (maxWidth < bitmapWidth) {
            width = maxWidth;
        }
        if (maxHeight < bitmapHeight) {
            height = maxHeight;
        }
        float scaleWidth = (float) width / bitmapWidth;
        float scaleHeight = (float) height / bitmapHeight;
        float scale = Math.min(scaleWidth, scaleHeight);
        if (scale > 1) {
            scale = 1;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        File file = new File(savePath);
        FileOutputStream fOut = null;
        try {
            FileUtilsUp.mkdirParentDir(file);
            // Any existing file at savePath is removed before it is rewritten.
            FileUtilsUp.deleteDirOrFile(file.getAbsolutePath());
            fOut = new FileOutputStream(file);
            // The format is chosen by a case-insensitive "png" suffix and JPEG otherwise; PNG
            // ignores quality. True is returned whatever compress reports.
            if (savePath.toLowerCase().endsWith("png")) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            } else {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
            return false;
        } finally {
            IOUtils.close(fOut);
        }
    }
}
