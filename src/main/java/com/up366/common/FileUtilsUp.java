/*
 * Static helpers for local files: existence and type checks, parent-directory creation, deletion,
 * copying, renaming, text reading and writing, asset reading, zip packing, free-space lookup and
 * building a shareable Uri. Several methods build paths through join, which turns backslashes into
 * slashes and collapses repeated slashes. Deleting a directory first renames it into a
 * "cache_file" folder under the image cache directory, then clears that folder on a lazily created
 * serial background executor, so the caller returns before the files are gone. A marker file named
 * by CHECK_FILE tags a directory: addFileVersion writes it, isCheckFileExists tests for it and
 * deleteCheckFileUnderPath removes it. Most I/O failures are logged through Logger and swallowed
 * rather than thrown.
 */
package com.up366.common;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
 * 客户端文件操作类
 */
public class FileUtilsUp {

    /**
     * Name of the per-directory marker file; addFileVersion writes the version text into it, and
     * isCheckFileExists and deleteCheckFileUnderPath look for it at "<dir>/checkFile".
     */
    public static String CHECK_FILE = "checkFile";

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String strFile) {
        // A null path gives false here instead of reaching the File constructor.
        if (strFile == null) {
            return false;
        }
        File f = new File(strFile);
        return f.exists();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(File strFile) {
        if (strFile == null) {
            return false;
        }
        return strFile.exists();
    }

    /**
     * 创建一个文件的父目录
     *
     * @param filePath
     * @return
     */
    public static boolean mkdirParentDir(String filePath) {
        // Returns false only for a null or empty path. It returns true when the parent already
        // exists or there is none (a bare name such as "a.txt"); otherwise it returns the result
        // of mkdirs.
        boolean flag = false;
        if (!StringUtils.isEmptyOrNull(filePath)) {
            flag = true;
            File f = new File(filePath);
            File parentDir = f.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                flag = parentDir.mkdirs();
            }
        }
        return flag;
    }

    /**
     * Created on first use by cleanFlipbookTempFile; being serial, queued cleanup tasks run one
     * after another.
     */
    private static TaskExecutor executor;

    /**
     * 删除目录（文件夹）以及目录下的文件,或者单个文件
     *
     * @param dirPath 被删除目录的文件路径
     */
    public static void deleteDirOrFile(String dirPath) {
        if (StringUtils.isEmptyOrNull(dirPath)) {
            return;
        }
        // Only one trailing separator is removed, e.g. "/a/b/" becomes "/a/b".
        if (dirPath.endsWith(File.separator)) {
            dirPath = dirPath.substring(0, dirPath.length() - 1);
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            Logger.info("delete file " + dirPath + " is not exist!");
            return;
        } else {
            if (dirFile.isFile()) {
                boolean result = dirFile.delete();
                if (!result) {
                    Logger.error("delete file " + dirPath + " error : " + result);
                }
                return;
            } else {
                // The temp name is a long plus a double, so it becomes a double string, e.g.
                // 1700000000000 + 0.25 gives "1.70000000000025E12"; the random part keeps two
                // deletions in the same millisecond apart.
                long time = System.currentTimeMillis();
                double rd = Math.random();
                String strTemp = join(GB.getCallBack().getImgCacheDir(), "cache_file", time + rd + "");
                File dirTempFile = new File(strTemp);
                mkdirParentDir(strTemp);
                // The rename frees the original path at once, so it can be reused before the slow
                // recursive delete runs; renameTo fails, for example, when the target is on
                // another filesystem.
                boolean result = dirFile.renameTo(dirTempFile);
                if (result) {
                    // The background task clears the whole cache_file folder, which takes this
                    // renamed tree and any earlier leftovers with it.
                    cleanFlipbookTempFile(dirPath);
                } else {
                    Logger.error("rename & delete file " + dirPath + " error : " + result);
                    // When the rename fails, the tree is deleted on the calling thread instead.
                    deleteDirectoryAndFiles(dirFile);
                }
            }
        }
    }

    //放入线程中，可慢慢删除
    private static void cleanFlipbookTempFile(final String value) {
        if (executor == null) {
            executor = TaskUtils.createSerialExecutor("deleteTemp");
        }
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                // join keeps the trailing slash here, giving "<imgCacheDir>/cache_file/", which
                // File accepts as the same directory.
                File dirTempFile = new File(join(GB.getCallBack().getImgCacheDir(), "cache_file/"));
                if (dirTempFile.exists()) {
                    deleteDirectoryAndFiles(dirTempFile);
                }
            }
        });
    }

    //删除文件目录下的全部文件
    private static void deleteDirectoryAndFiles(File dirTempFile) {
        // Depth-first: children go before their directory, because File.delete does not remove a
        // non-empty directory.
        if (dirTempFile.exists()) {// 判断文件是否存在
            File[] files = dirTempFile.listFiles();// 取得文件数组
            // listFiles returns null for a plain file or on an I/O error; the method then only
            // tries to delete the entry itself.
            if (files != null) {
                for (File temp : files) {// 删除所有文件
                    if (temp.isDirectory()) {   // 判断是否是文件夹
                        deleteDirectoryAndFiles(temp);// 递规调用
                    } else {
                        temp.delete();// 直接刪除
                    }
                }
            }
            dirTempFile.delete();// 删除目录本身
        }
    }

    //获取剩余存储空间
    public static long getExternalStoreAvailableSize() {
        long freeBytesExternal = 0;
        // Returns 0 unless external storage is mounted read-write.
        if (storageIsWritable()) {
            File root = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(root.getPath());
            long avaliableSize;
            long blockSize;
            // The long getters exist from API 18; the condition "> JELLY_BEAN_MR1" (17) selects
            // them from 18 on, and older devices use the int getters.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                blockSize = stat.getBlockSizeLong();
                avaliableSize = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                avaliableSize = stat.getAvailableBlocks();
            }
            // Free bytes are available blocks times block size, e.g. 1000 blocks × 4096 bytes =
            // 4,096,000.
            freeBytesExternal = avaliableSize * blockSize;
        }
        return freeBytesExternal;

    }

    //判断是否可以写入存储，以及是否可读
    private static boolean storageIsWritable() {
        boolean externalStorageAvailable;
        boolean externalStorageWriteable;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED makes the result true; a read-only mount or any other state gives
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageAvailable = externalStorageWriteable = false;
        }
        return externalStorageAvailable && externalStorageWriteable;
    }

    /**
     * 复制单个文件 或 复制文件夹
     *
     * @param srcFileName 待复制的文件名
     * @param destFile    目标文件名
     */
    public static void copyFileOrDir(String srcFileName, String destFile) {
        // An empty source or destination is logged and ignored.
        if (StringUtils.isEmptyOrNull(srcFileName) || StringUtils.isEmptyOrNull(destFile)) {
            Logger.error("copyFileOrDir error srcDir" + srcFileName);
            return;
        }
        File fromFile = new File(srcFileName);
        File toFile = new File(destFile);
        copyFileOrDir(fromFile, toFile);
        return;
    }

    //复制文件，复制文件夹
    public static void copyFileOrDir(File fromFile, File toFile) {
        // Files are copied after their destination parent is created; directories recurse into
        // each child. An empty source directory therefore creates nothing at the destination,
        // since directories appear only as parents of copied files.
        if (!isFileExists(fromFile)) {
            Logger.error("copyFileOrDir error 文件不存在 srcFile " + fromFile);
            return;
        }
        if (fromFile.isFile()) { // 文件
            mkdirParentDir(toFile); //创建父目录
            nioTransferCopy(fromFile, toFile);
            return;
        } else {
            File[] listFiles = fromFile.listFiles();
            for (File file : listFiles) {
                // The child's destination is the destination path plus the child's name, so the
                // tree is mirrored.
                copyFileOrDir(file, new File(join(toFile.getAbsolutePath(), file.getName())));
            }
        }

    }

    //文件copy   Java7 新方法
    private static void nioTransferCopy(File source, File target) {
        FileChannel in = null;
        FileChannel out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(source);
            // Opening the FileOutputStream truncates an existing target before the copy.
            outStream = new FileOutputStream(target);
            in = inStream.getChannel();
            out = outStream.getChannel();
            // Copies from offset 0 for the whole source size in one transferTo call.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            Logger.error("nioTransferCopy error : " + e.getMessage(), e);
        } finally {
            IOUtils.close(inStream);
            IOUtils.close(in);
            IOUtils.close(outStream);
            IOUtils.close(out);
        }
    }

    /**
     * 文件重命名
     *
     * @param sourceFilePath
     * @param destFilePath
     * @return 是否成功
     */
    public static boolean renameFile(String sourceFilePath, String destFilePath) {
        // Gives false for empty paths or a missing source; otherwise it returns File.renameTo's
        // result, which fails when the destination is on another filesystem.
        boolean retStatus = false;
        if (StringUtils.isEmptyOrNull(sourceFilePath) || StringUtils.isEmptyOrNull(destFilePath)) {
            retStatus = false;
        } else {
            File sourceFile = new File(sourceFilePath);
            if (sourceFile.exists()) {
                File desFile = new File(destFilePath);
                retStatus = sourceFile.renameTo(desFile);
            } else {
                retStatus = false;
            }
        }
        return retStatus;
    }

    /**
     * 共用接口，返回Uri，向下兼容
     *
     * @param file      文件
     * @return
     */
    public static Uri getUriForFile(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(GB.getCallBack().getApplicationContext(), GB.getCallBack().getApplicationId(), file) :
                Uri.fromFile(file);
    }

    /**
     * 文件version合法性检查
     */
    public static boolean isCheckFileExists(String checkPath) {
        // Tests for "<checkPath>/checkFile".
        return isFileExists(join(checkPath, CHECK_FILE));
    }

    public static void deleteCheckFileUnderPath(String contentPath) {
        try {
            // The marker is a plain file, so deleteDirOrFile removes it at once on this thread
            // rather than through the background rename path.
            deleteDirOrFile(join(contentPath, CHECK_FILE));
        } catch (Exception e) {
            Logger.error("create checkfile error : " + e.getMessage(), e);
        }
    }

    /**
     * 将内容（文本）保存到文件
     *
     * @param filePath 文件路径
     * @param value    保存的内容，文本
     */
    public static void saveContentToFile(String filePath, String value) {
        // A null value is a no-op: no file is created.
        if (value == null) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fos = null;
        // The file is written only when its parent directory exists or could be created.
        if (mkdirParentDir(filePath)) {
            try {
                if (!file.exists()) {
                    file.createNewFile(); //没有该文件，先创建
                }
                // false means overwrite rather than append.
                fos = new FileOutputStream(file, false);
                // Uses the platform default charset, while getAssetFile and addFileVersion use
                // UTF-8 explicitly.
                byte[] buffer = value.getBytes();
                fos.write(buffer);
            } catch (FileNotFoundException e) {
                Logger.error("saveContentToFile FileNotFoundException error" + e.getLocalizedMessage());
            } catch (IOException e) {
                Logger.error("saveContentToFile IOException error" + e.getLocalizedMessage());
            } finally {
                IOUtils.close(fos);
            }
        }
    }

    /**
     * 读取文件所有的内容（文本），分行读取
     *
     * @param filePath 文件路劲
     * @return 返回文件内容
     */
    public static String getFileContent(String filePath) {
        File file = new File(filePath);
        // Returns null for a missing file or a directory, and "" for an empty file; on a read
        // error the lines read so far are returned.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        FileReader reader = null;
        BufferedReader bufReader = null;
        try {
            String line;
            reader = new FileReader(file);
            bufReader = new BufferedReader(reader);
            while ((line = bufReader.readLine()) != null) {
                // Every line, the last included, gets the system separator, so content "a\r\nb"
                // comes back as "a\nb\n" on Android.
                stringBuffer.append(line).append(System.getProperty("line.separator"));
            }
        } catch (Exception e) {
            Logger.error("readFileByLines error1 : " + e.getMessage(), e);
        } finally {
            IOUtils.close(bufReader);
            IOUtils.close(reader);
        }
        return stringBuffer.toString();
    }

    /**
     * 获取assetFile 内容
     *
     * @param filename
     * @return
     */
    public static String getAssetFile(String filename) {
        String data = null;
        InputStream fis = null;
        try {
            fis = GB.getCallBack().getApplicationContext().getAssets().open(filename);
            // The asset is read in a single call into a buffer sized by available().
            byte[] reader = new byte[fis.available()];
            if (fis.read(reader) != -1) {
                data = new String(reader, "UTF-8");
            }
        } catch (IOException e) {
            // Any IOException, including a missing asset, leaves data null.
            Logger.error("file : '" + filename + "' not found ...");
        } finally {
            IOUtils.close(fis);
        }
        return data;
    }

    //压缩
    private static final int BUFFER_SIZE = 1024 * 2;

    /**
     * Packs a file or directory at string into a new zip at outstring. Entry names start with the
     * source's own name, so zipping "/x/book" that holds a.txt yields the entry "book/a.txt". The
     * output's parent directory is not created. Returns true only when every file was added and
     * the stream flushed without error.
     */
    public static boolean zip(String string, String outstring) {
        boolean isSuccess = false;
        File bookFile;
        File zipFile;
        ZipOutputStream zipout = null;
        try {
            bookFile = new File(string);
            zipFile = new File(outstring);
            zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
            isSuccess = zipFile(bookFile, zipout, "");
            zipout.flush();
        } catch (Exception e) {
            Logger.error("zip file error " + e.getMessage(), e);
        } finally {
            IOUtils.close(zipout);
        }
        return isSuccess;
    }

    private static boolean zipFile(File res, ZipOutputStream zipout, String rootpath) {
        boolean isSuccess = false;
        try {
            // For example, rootpath "" with res "book" becomes "book", and its child "a.txt" then
            // becomes "book/a.txt"; the separator is added only once rootpath is non-blank.
            rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + res.getName();
            if (!res.isDirectory()) {
                //文件
                byte buffer[] = new byte[BUFFER_SIZE];
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(res), BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(rootpath);
                    zipout.putNextEntry(entry);

                    int realLength;
                    while ((realLength = bis.read(buffer)) != -1) {
                        zipout.write(buffer, 0, realLength);
                    }
                } finally {
                    IOUtils.close(bis);
                }
            } else {
                //文件夹
                File[] fileList = res.listFiles();
                for (File file : fileList) {
                    // Stops at the first failing child and leaves a partial archive. Empty
                    // directories produce no entry at all.
                    if (!zipFile(file, zipout, rootpath)) {
                        return false;
                    }
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            Logger.error("zipFile error " + e.getMessage(), e);
        }
        return isSuccess;
    }

    /**
     * 判断是否是文件
     *
     * @param path
     * @return
     */
    public static boolean isFile(String path) {
        // false for a null or missing path, true only for a regular file.
        if (!isFileExists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile();
    }

    /**
     * 判断是否是文件目录
     *
     * @param path
     * @return
     */
    public static boolean isDir(String path) {
        // false for a null or missing path, true only for a directory.
        if (!isFileExists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory();
    }

    /**
     * 获取文件大小（字节数）
     *
     * @param path
     * @return 文件大小
     */
    public static long getFileSize(String path) {
        // Gives 0 for a null path, a missing path or a directory.
        long size = 0L;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * 拼接路经
     *
     * @param path
     * @return
     */
    public static String join(String... path) {
        // Null parts are skipped and each remaining part is followed by a separator, which is
        // trimmed once at the end; then slash runs collapse. For example, join("/a/", null, "b")
        // builds "/a//b/", trims to "/a//b" and returns "/a/b". An empty first part adds a leading
        // slash: join("", "x") gives "/x". A trailing slash on the last part survives: join("a",
        // "b/") gives "a/b/".
        String joinedPath = "";
        if (path == null)
            return joinedPath;
        StringBuilder allPath = new StringBuilder();
        for (String it : path) {
            if (it == null)
                continue;
            allPath.append(it).append(File.separator);
        }
        if (allPath.length() == 0) {
            return joinedPath;
        }
        joinedPath = allPath.substring(0, allPath.length() - 1);
        // The first regex matches a single backslash and turns it into "/"; the second collapses
        // any run of slashes into one.
        return joinedPath.replaceAll("\\\\", "/").replaceAll("\\/+", "/");
    }

    /**
     * 添加文件版本
     *
     * @param path
     * @param version
     */
    public static void addFileVersion(String path, String version) {
        // The directory itself is not created; if it is missing, createNewFile throws and only a
        // warning is logged. Any existing marker is overwritten with the UTF-8 bytes of version.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        path += CHECK_FILE;
        String data = version;
        FileOutputStream fos = null;
        try {
            try {
                File checkFile = new File(path);
                if (!checkFile.exists()) {
                    checkFile.createNewFile();
                }
                fos = new FileOutputStream(checkFile);
                byte[] dataBytes = data.getBytes("UTF-8");
                fos.write(dataBytes);
                fos.flush();
            } catch (Exception e) {
                Logger.warn("addFileVersion : '" + path + "' with '" + data + "' error ...");
            }
        } finally {
            IOUtils.close(fos);
        }
    }

    /**
     * Returns true when there is no parent or it already exists; otherwise it returns the mkdirs
     * result. Unlike the String overload, it expects a non-null file.
     */
    public static boolean mkdirParentDir(File file) {
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            return parentDir.mkdirs();
        }
        return true;
    }

    /**
     * Does nothing for null or an existing path; the result of mkdirs is not reported.
     */
    public static void mkdirsForDirectory(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
