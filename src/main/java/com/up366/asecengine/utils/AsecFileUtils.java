/*
 * Prepares the scoring engine's model files under the app's private files directory and offers
 * small file helpers around it. getAsecModel checks for the asecmodel folder and, when that check
 * fails, runs copyAsecModel. copyAsecModel removes older model locations, copies the bundled
 * AsecModel.zip asset to a temporary file and extracts it. It records a version only when the
 * digest built by combineFileMD5 matches one of two fixed values. The remaining methods read
 * assets or files into UTF-8 strings, copy assets out, append text, and close streams through the
 * nested IOUtils, which swallows close errors.
 */
package com.up366.asecengine.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.up366.common.FileUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.common.download.ZipHelper;
import com.up366.common.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class AsecFileUtils {
    /**
     * 获得评分引擎model(Model文件路径)
     */
    public static String getAsecModel(Context context) {
        // Checks, copies if needed, then checks again; if the second check still fails it throws
        // IllegalStateException, because copyAsecModel only logs its own errors. The returned path
        // ends with a separator.
        String sAsecRoot = context.getFilesDir().getAbsolutePath() + File.separator;
        String sAsecModelRoot = sAsecRoot + "asecmodel" + File.separator;
        // 复制引擎模型文件
        long timeStart = System.currentTimeMillis();
        boolean isCheck = checkAsecModel(sAsecModelRoot);
        long timeCheck = System.currentTimeMillis() - timeStart;
        Logger.debug("count AsecFileUtils.getAsecModel time : " + timeCheck);
        if (!isCheck) {
            copyAsecModel(context);
            isCheck = checkAsecModel(sAsecModelRoot);
            if (!isCheck) {
                throw new IllegalStateException("评分引擎模型文件复制失败！");
            }
        }
        return sAsecModelRoot;
    }


    private static boolean checkAsecModel(String modelRoot) {
        return FileUtilsUp.isCheckFileExists(modelRoot);
    }

    /**
     * Any exception is logged and swallowed, leaving whatever partial state exists on disk for the
     * caller's re-check to judge.
     */
    private static void copyAsecModel(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // ASEC binary directory
            String sAsecRoot = context.getFilesDir().getAbsolutePath() + File.separator;
            // 老版本的模型文件路径
            String sOldModelRoot = sAsecRoot + "model_b" + File.separator;
            String sOldModelRoot_c = sAsecRoot + "model_c" + File.separator;
            String sOldModelPath = sAsecRoot + "Asec_Mobile.bin";
            String sAsecModelRoot = sAsecRoot + "asecmodel" + File.separator; // 评分引擎模型路径

            AsecFileUtils.deleteDir(new File(sOldModelRoot));
            AsecFileUtils.deleteDir(new File(sOldModelRoot_c));
            AsecFileUtils.deleteDir(new File(sOldModelPath));

            // The current model folder is wiped too, so extraction starts from an empty target
            // rather than mixing old and new files.
            AsecFileUtils.deleteDir(new File(sAsecModelRoot));
            // 复制并解压文件
            String sSourceDir = context.getFilesDir().getAbsolutePath() + File.separator;
            String destZip = sSourceDir + "tempAsecModel";
            AssetManager assetMgr = context.getResources().getAssets();
            is = assetMgr.open("AsecModel.zip",
                    AssetManager.ACCESS_UNKNOWN);
            // The temporary zip is written next to the model folder inside the files directory and
            // removed again after extraction.
            FileUtilsUp.mkdirParentDir(destZip);
            FileUtilsUp.deleteDirOrFile(destZip);
            fos = new FileOutputStream(destZip);
            byte[] buffer = new byte[4096];
            int count = 0;
            // Copies until read returns -1; a zero-length read writes nothing and the loop
            // continues.
            while ((count = is.read(buffer, 0, buffer.length)) >= 0) {
                fos.write(buffer, 0, count);
            }
            // Streams are closed here so the zip is complete on disk before extraction; the
            // finally block closes them again in case an exception left them open.
            AsecFileUtils.close(fos);
            AsecFileUtils.close(is);
            Logger.info("Asec model: Copy ok.");
            // 解压文件
            ZipHelper.unzip(destZip, sSourceDir, new ZipHelper.ZipCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
            // 自定义文件unzip解压
            AsecZipUtils.unZip(destZip, sSourceDir);
            AsecFileUtils.deleteDir(new File(destZip));

            Logger.info("Asec model: unzip ok.");

            // The archive is unpacked into the files directory root, so the caller's re-check on
            // asecmodel/ passes only if extraction created that folder.
            boolean isValid = validAsecMode(sAsecModelRoot);
            if (isValid) {
                FileUtilsUp.addFileVersion(sAsecModelRoot, "0");
            }

        } catch (Exception e) {
            Logger.error("Asec model: Copy error", e);
        } finally {
            AsecFileUtils.close(fos);
            AsecFileUtils.close(is);
        }
    }

    /**
     * Builds the name:length:md5 listing of the whole tree, hashes that string, and accepts it
     * when it equals either of the two fixed digests; a missing folder contributes an empty
     * listing.
     */
    private static boolean validAsecMode(String filePath) {
        boolean rlt = false;
        String sAfterMd5 = "d1f9d665a5b27b3d70d77e72b9441810";
        String sAsecMd5 = "9feecfb291eb02b3480b64fbf30a4497";

        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        combineFileMD5(file, sb);
        String sMdString = MD5.md5(sb.toString());

        Logger.info("checkEngineFile: sbString  :" + sb.toString());
        Logger.info("checkEngineFile: right  :" + sAfterMd5);
        Logger.info("checkEngineFile: result :" + sMdString);

        if (sAfterMd5.equals(sMdString) || sAsecMd5.equals(sMdString))
            rlt = true;
        else
            rlt = false;

        return rlt;
    }

    /**
     * Sizes the buffer from available() and reads once; an IOException is printed and yields null.
     */
    public static String getAssetFile(String aFileName, Context context) {
        String rlt = null;

        InputStream is = null;
        try {
            is = context.getAssets().open(aFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer) != -1) {
                rlt = new String(buffer, "UTF-8");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        return rlt;
    }


    /**
     * Returns null up front when the file is missing or unreadable, and also when reading throws,
     * which is logged as not found.
     */
    public static String getFullPathFile(String aFullFileName) {
        String rlt = null;
        File rltfile = new File(aFullFileName);
        if (!rltfile.exists() || !rltfile.canRead())
            return null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(rltfile);
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer) != -1) {
                rlt = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            Logger.error("file : '" + aFullFileName + "' not found ...");
        } finally {
            com.alibaba.fastjson.util.IOUtils.close(is);
        }



        return rlt;
    }

    /**
     * The output file is created before the asset is opened, so a missing asset still leaves an
     * empty file at strOutFileName; errors are printed, not thrown.
     */
    public static void copyBigDataToSD(String assetsFile, String strOutFileName, Context c) {
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            myOutput = new FileOutputStream(strOutFileName);
            myInput = c.getAssets().open(assetsFile);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(myInput);
            close(myOutput);
        }
    }

    public static void close(Closeable closeable) {
        IOUtils.close(closeable);
    }


    /**
     * Creates the parent folders and the file if needed, then opens it in append mode and writes
     * content as UTF-8; failures are only printed.
     */
    public static void append(String fileName, String content) {
        createFile(fileName);
        File file = new File(fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(content.getBytes("UTF-8"));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fos);
        }
    }

    private static void createFile(String fileName) {
        mkdirParentDir(new File(fileName));
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getAppDir() {
        return Environment.getExternalStorageDirectory()
                .getPath() + "/AsecTest/";
    }

    public static String getPartDir(String aPartName) {
        return Environment.getExternalStorageDirectory()
                .getPath() + "/AsecTest/" + aPartName + "/";
    }

    /**
     * Walks the tree depth-first with children sorted by name, so the result does not depend on
     * listing order. Each regular file adds an entry such as a.bin:10:<md5>; for a 10-byte a.bin,
     * while folders add nothing themselves.
     */
    private static void combineFileMD5(File theFile, StringBuilder aBuffer) {
        if (theFile == null || !theFile.exists()) {
            return;
        }
        if (theFile.isDirectory()) {
            File tFiles[] = theFile.listFiles();
            Arrays.sort(tFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            for (File curFile : tFiles) {
                combineFileMD5(curFile, aBuffer);
            }
        } else {
            String sMD5 = MD5.MD5DigestFileToFileMgr(theFile);
            aBuffer.append(theFile.getName()).append(":")
                    .append(theFile.length()).append(':').append(sMD5).append(';');
        }
    }

    /**
     * Returns true when there is no parent or it already exists, and false only when mkdirs fails.
     */
    public static boolean mkdirParentDir(File aFile) {
        File file = aFile.getParentFile();
        if (!(file == null || file.exists())) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    private static class IOUtils {
        public static void close(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty folder. The first child that
     * cannot be removed stops the walk and returns false, and a path that does not exist also
     * yields false.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    Logger.error("error on delete file : " + new File(dir, children[i]).getAbsolutePath());
                    return false;
                }
            }
        }

        return dir.delete();
    }//end deleteDir()
}
