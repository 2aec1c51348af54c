/*
 * Builds the app's on-disk paths under one root folder and provides small file helpers.
 * getAppRootPath picks the root and caches it, and every other path getter joins sub-folders onto
 * it, so all of them follow whatever root the first call chose. getExerciseDir chooses between a
 * downloaded exercise engine and the one bundled in assets. saveBinaryFileRecord appends
 * length-prefixed records to a file, using createFile to prepare it.
 */
package com.up366.mobile.common.utils;

import android.os.Environment;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppFileUtils {
    /**
     * Cached root path; it is null until the first getAppRootPath call.
     */
    private static String appRootPath = null;

    public static void createNoMediaFile() {
        File noMediaFile = new File(getNoMediaFilePath());
        createFile(noMediaFile);
    }

    /*
        防止系统图库扫描
     */
    public static String getNoMediaFilePath() {
        return FileUtilsUp.join(getAppRootPath(), ".nomedia");
    }

    public static String getAppRootPath() {
        // After the first call the root stays fixed for the life of the process, even if storage
        // is mounted or removed later.
        if(appRootPath != null)
            return appRootPath;

        // Uses a folder on external storage when it is mounted; otherwise falls back to the app's
        // internal files directory.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Up366Mobile";
        } else {
            Logger.error("未找到存储卡");
            appRootPath = GB.getCallBack().getApplicationContext().getFilesDir().getAbsolutePath();
        }
        return appRootPath;
    }

    public static String getUserRootPath() {
        // Needs a logged-in user, since the folder name is that user's uid.
        return FileUtilsUp.join(getAppRootPath(), String.valueOf(Auth.getUserInfo().getUid()));
    }

    public static String getCacheDir() {
        return FileUtilsUp.join(getAppRootPath(), "cache");
    }

    public static String getImgCacheDir() {
        return FileUtilsUp.join(getCacheDir(), "img_cache");
    }

    public static String getHttpCacheDir() {
        return FileUtilsUp.join(getCacheDir(), "http_cache");
    }

    public static String getFilpbookDir() {
        return FileUtilsUp.join(getAppRootPath(), "flipbook", "flipbooks");
    }

    public static String getHomeworkDir() {
        return FileUtilsUp.join(getAppRootPath(), "homework");
    }

    public static String getOnlineTestDir() {
        return FileUtilsUp.join(getAppRootPath(), "onlineTest");
    }

    public static String getExerciseDir() {
        final String configFilePath = FileUtilsUp.join(getAppRootPath(), "exercise", "config.json");
        // The downloaded engine is used only when its config.json exists on disk.
        if(FileUtilsUp.isFileExists(configFilePath)){
            File cfg = new File(configFilePath);
            // If the config is older than this fixed cutoff (in epoch milliseconds, as
            // File.lastModified returns), the whole exercise folder is deleted. The recursive call
            // then finds no config and returns the asset path.
            if(cfg.lastModified() < 1530403200000L){
                FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(getAppRootPath(), "exercise"));
                return getExerciseDir();
            }
            // A toast is shown on every call that selects the on-disk engine.
            ToastUtils.show("加载测试版作答引擎");
            return FileUtilsUp.join(getAppRootPath(), "exercise");
        }
        // Fallback: the exercise engine bundled in the app's assets.
        return "/android_asset/exercise/";
    }

    public static String getExerciseConfig() {
        return FileUtilsUp.getAssetFile("exercise/config.json");
    }

    public static String getResourcesRootDir() {
        return FileUtilsUp.join(getAppRootPath(), "resources");
    }

    public static String getUpdateApkRootDir() {
        return FileUtilsUp.join(getAppRootPath(), "apkDownload");
    }

    public static String getLogPath() {
        return FileUtilsUp.join(getAppRootPath(), "Logs");
    }

    /**
     * 追加写入一条记录（长度前缀 + 数据）
     */
    public static void saveBinaryFileRecord(String fileName, byte[] record) {
        // A null or empty file name, or a null record, makes this a silent no-op.
        if (StringUtils.isEmptyOrNull(fileName) || record == null)
            return;

        File file = new File(fileName);
        OutputStream dos = null;
        try {
            createFile(file);
            // The file is opened in append mode so earlier records are kept. Each record is its
            // length, encoded by Hex.intToByteArray, followed by its bytes; for example, a 10-byte
            // record writes the encoded 10 and then those 10 bytes.
            dos = new FileOutputStream(file, true);
            dos.write(Hex.intToByteArray(record.length));
            dos.write(record);
            dos.flush();
        } catch (IOException ex) {
            // Write failures are only logged; the stream is still closed in the finally block.
            Logger.error("saveBinaryFileRecord : '" + fileName + "' error : " + ex.getMessage());
        } finally {
            IOUtils.close(dos);
        }
    }

    private static boolean createFile(File file) {
        // Parent folders are created first. An existing file counts as success and is left
        // untouched, while a failed creation is logged and returns false.
        FileUtilsUp.mkdirParentDir(file);
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (Exception e) {
            Logger.error("create file error:" + e.getMessage());
            return false;
        }
    }
}
