/*
 * Collects typed log messages, stores them as gzip-compressed JSON records on disk, and uploads
 * them in batches. record buffers text per type, and report or reportImmediate flush it into a
 * record through addLogRecord and writeOneLog. Each record is a 4-byte length header plus gzip
 * data appended to the current "t_" file. When that file passes the size limit, or reportImmediate
 * is called, renameAndSendLog repacks every "t_" file into one gzip JSON array saved as a "b_"
 * file, and netExecutor uploads "b_" files one at a time. Work on the buffers, the pattern list
 * and the open file runs on the serial executor, which keeps call order and avoids concurrent
 * access.
 */
package com.up366.mobile.common.onlinelog;

import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ZipStringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DownloadStringHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class OpLog {

    /**
     * This is 512000 bytes. The check runs after a write, so a file can exceed the limit by one
     * record before it is rolled over.
     */
    private final long MAX_FILE_SIZE = 500 * 1024;
    /**
     * The instance is created eagerly, so the first static call runs the constructor, which starts
     * the filter download.
     */
    private static OpLog instance = new OpLog();
    /**
     * This stays null until the first write and again after renameAndSendLog. getOutputStream uses
     * that null to open a fresh "t_" file, and logFile is paired with it.
     */
    private OutputStream fos;
    private static String logDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "oplogs");
    private File logFile;
    /**
     * Both executors are serial. executor owns map, blackList, fos and logFile. netExecutor
     * handles directory scans and uploads, so a slow upload never delays logging.
     */
    private TaskExecutor executor, netExecutor;
    /**
     * This holds text appended by record per type, waiting for a report call with the same type.
     */
    private Map<String, StringBuilder> map = new HashMap<>();
    private List<Pattern> blackList = new ArrayList<>();

    /**
     * Patterns saved by an earlier run are built first, so filtering applies before the download
     * completes. A successful download replaces the saved text and rebuilds the list. A failure is
     * itself logged through report.
     */
    private OpLog() {
        executor = TaskUtils.createSerialExecutor("OpLog");
        netExecutor = TaskUtils.createSerialExecutor("NetOpLog");
        buildBlackList();
        String url = "https://filters-bucket.oss-storage.example/logfilters";
        new DownloadStringHelper().load(url, (code, info) -> {
            if (code == 0) {
                PreferenceUtils.putText("black-list", info);
                buildBlackList();
            } else {
                report("url-logfilters-loaderror", url);
            }
        });
    }

    /**
     * This runs on executor so it never races blockLog. An empty preference splits into one empty
     * line and yields no patterns. On a bad expression the saved text is cleared so the next build
     * starts clean, but patterns compiled before the bad line stay in blackList until the next
     * rebuild.
     */
    private void buildBlackList() {
        executor.post(() -> {
            String listStr = "-";
            try {
                listStr = PreferenceUtils.getText("black-list", "");
                blackList.clear();
                Logger.info("TAG - 2018/8/28 - OpLog - buildBlackList - " + blackList.size() + "\n" + listStr);
                String[] split = listStr.split("\n");
                for (String s : split) {
                    if (!StringUtils.isEmptyOrNull(s.trim())) {
                        // The emptiness check runs after trimming, so a line of only spaces or a
                        // trailing carriage return never becomes an empty pattern.
                        blackList.add(Pattern.compile(s.trim()));
                    }
                }
            } catch (Exception e) {
                report("buildBlackList-error", listStr, e);
                PreferenceUtils.putText("black-list", "");
            }
        });
    }

    /**
     * 记录一部分
     */
    public static void record(String type, String message) {
        // Nothing is written here. For example, record("a","x") followed by report("a","y")
        // produces one record with body "x\ny\n".
        instance.executor.post(() -> {
            StringBuilder stringBuilder = getOldValue(type);
            stringBuilder.append(message).append("\n");
        });
    }

    /**
     * Get-or-create for the per-type buffer; it is called only from tasks on executor.
     */
    @NonNull
    private static StringBuilder getOldValue(String type) {
        StringBuilder stringBuilder = instance.map.get(type);
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
            instance.map.put(type, stringBuilder);
        }
        return stringBuilder;
    }

    /**
     * 上传日志
     */
    public static void report(String type, String message) {
        report(type, message, null);
    }

    /**
     * 上传日志
     */
    public static void report(String type, String message, Throwable e) {
        // Removing the entry after reading it means the next record or report for this type starts
        // from an empty buffer.
        instance.executor.post(() -> {
            StringBuilder stringBuilder = getOldValue(type);
            stringBuilder.append(message).append("\n"); // 追加到老的后面
            if (e != null) {
                stringBuilder.append(combineLogMessageWithException(e)); // 追加异常的信息
            }
            String m = stringBuilder.toString();
            instance.map.remove(type); // 删除
            instance.addLogRecord(type, m);
        });
    }

    /**
     * 上传日志 立即
     */
    public static void reportImmediate(String type, String message, Throwable e) {
        // This works like report, then closes the current file and queues conversion and upload
        // regardless of its size.
        instance.executor.post(() -> {
            StringBuilder stringBuilder = getOldValue(type);
            stringBuilder.append(message).append("\n");
            if (e != null) {
                stringBuilder.append(combineLogMessageWithException(e));
            }
            String m = stringBuilder.toString();
            instance.map.remove(type);
            instance.addLogRecord(type, m);
            instance.renameAndSendLog();
        });
    }

    public static void reportImmediate(String type, String message) {
        reportImmediate(type, message, null);
    }

    /**
     * find() matches anywhere in the text. writeOneLog passes the whole serialized record, so a
     * pattern can hit the type, body or any other field.
     */
    private boolean blockLog(String type) {
        boolean match = false;
        for (Pattern pattern : blackList) {
            if (pattern.matcher(type).find()) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * 发送到服务器
     */
    public static void sendLogToServer() {
        // Only the smallest "b_" file is uploaded per call; for sizes 3000 and 1200, the 1200-byte
        // file goes first. After a successful upload, sendLogsToServer calls this method again to
        // take the next file, so the directory drains one file at a time.
        instance.netExecutor.post(() -> {
            if (!FileUtilsUp.isFileExists(logDir)) {
                Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogToServer - not found log dir.");
            } else {
                File file = new File(logDir);
                String[] list = file.list();
                if (list != null) {
                    int minSize = Integer.MAX_VALUE;
                    String filePath = null;
                    for (String f : list) {
                        if (f.startsWith("b_")) {
                            String fp = FileUtilsUp.join(logDir, f);
                            Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogToServer - " + fp);
                            if (new File(fp).length() < minSize) {
                                filePath = fp;
                                minSize = (int) new File(fp).length();
                            }
                        }
                    }
                    if (FileUtilsUp.isFileExists(filePath)) {
                        instance.sendLogsToServer(filePath);
                    }
                }
            }
        });
    }

    /**
     * 将异常信息放在一起
     */
    private static String combineLogMessageWithException(Throwable t) {
        // This captures the full stack trace, including causes, as text to append to the record
        // body.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * 添加一条日志记录
     */
    private void addLogRecord(String type, String message) {
        // This snapshots the current user, NTP-based time, device and network details at write
        // time rather than at record time, because buffered text has no timestamp of its own.
        Log log = new Log();
        log.uid = Auth.UID();
        log.username = Auth.getUserInfo().getUsername();
        log.ctime = TimeUtils.getCurrentNtpTimeInMillisecond();
        log.version = "Android-Up366-Moblie 2.0.0.18fec09";
        log.type = type;
        log.device = Build.MODEL + "(" + Build.VERSION.SDK_INT + ":" + Build.FINGERPRINT + ")";
        log.deviceVersionCode = Build.VERSION.SDK_INT;
        log.deviceFingerprint = Build.FINGERPRINT;
        log.clientId = GB.getCallBack().getUniqueDeviceId();
        log.netType = NetworkUtilsUp.getNetType();
        log.body = message;
        instance.writeOneLog(log);
        android.util.Log.d("OpLog", "addLogRecord: " + type + " - " + message);
    }

    /**
     * 将文件上传到服务器中
     */
    private void sendLogsToServer(final String filePath) {
        // The file body is sent as is, since it is already a gzip JSON array. The "ut" header is
        // derived from the same timestamp sent in the "timestamp" header. On a non-200 status or
        // an exception the file is kept, so a later sendLogToServer call retries it.
        instance.netExecutor.post(() -> {
            OutputStream os = null;
            HttpURLConnection conn = null;
            try {
                byte[] gzip = getFileContent(filePath);
                if (gzip == null) {
                    Logger.error("TAG - 2018/8/8 - OpLogV2 - sendLogsToServer - getFileContent error:" + filePath);
                    return;
                }
                String logUrl = "https://logs-api.edu-app.example/upload";
                logUrl = GB.getCallBack().getServerUrl(logUrl);
                URL url = new URL(logUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "Android-Up366-Moblie 2.0.0");
                conn.setRequestProperty("X-Requested-With", "android");
                conn.setRequestProperty("Content-Type", "application/gzip");
                conn.setRequestProperty("clientId", GB.getCallBack().getUniqueDeviceId());
                conn.setRequestProperty("uid", String.valueOf(Auth.UID()));
                String timestamp = String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond());
                conn.setRequestProperty("timestamp", timestamp);
                conn.setRequestProperty("ut", StringUtils.getUt(timestamp, 22));
                conn.setReadTimeout(3000);
                conn.setConnectTimeout(10000);
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                os.write(gzip);
                // With HttpURLConnection, reading the response code completes the request. Only a
                // 200 deletes the file.
                if (conn.getResponseCode() == 200) {
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogsToServer - success");
                    FileUtilsUp.deleteDirOrFile(filePath);
                    sendLogToServer(); // 发送另外一个
                } else {
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogsToServer - error:" + conn.getResponseCode());
                }
            } catch (Exception e) {
                Logger.info("TAG - 2018/8/2 - OpLog - sendLogsToServer - ", e);
            } finally {
                IOUtils.close(os);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * 写入一条日志记录
     */
    private void writeOneLog(Log log) {
        // Filtering runs on the serialized JSON before compression, so a blocked record never
        // reaches disk. The length header written through Hex.intToByteArray must stay in the
        // format Hex.byteArrayToInt reads back in copyLogToUploadBuffer.
        try {
            String logStr = JSON.toJSONString(log);
            if (blockLog(logStr)) {
                Logger.warn("TAG - 2018/8/28 - BLOCK - " + log.type + " - " + log.body);
                return;
            }
            byte[] bytes = logStr.getBytes();
            byte[] gzip = ZipStringUtils.gzip(bytes);
            OutputStream os = getOutputStream();
            os.write(Hex.intToByteArray(gzip.length)); // 头部格式: 后面zip的长度
            os.write(gzip); // 内容
            if (logFile.length() > MAX_FILE_SIZE) {
                renameAndSendLog();
            }
        } catch (Exception e) {
            Logger.error("TAG - 2018/8/2 - OLog - writeOneLog - ", e);
        }
    }

    /**
     * 将所有临时的文件放在一个地方,然后启用线程发送过去
     */
    private void renameAndSendLog() {
        // Closing and clearing the stream first makes the next write open a new "t_" file, so the
        // file being converted is never written to. Every "t_" file in the directory is converted,
        // including ones left over from earlier runs. One failed file is logged and skipped, and
        // the others still proceed.
        IOUtils.close(fos);
        logFile = null;
        fos = null;
        if (FileUtilsUp.isFileExists(logDir)) {
            String[] list = new File(logDir).list();
            for (String f : list) {
                if (f.startsWith("t_")) {
                    String filePath = FileUtilsUp.join(logDir, f);
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - " + f);
                    try {
                        copyLogToUploadBuffer(filePath);
                    } catch (Exception e) {
                        Logger.error("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - ", e);
                    }
                }
            }
            sendLogToServer();
        }
    }

    /**
     * 获取日志文件的输出流
     * 每条记录: 4个字节表示长度 + 具体内容
     */
    private OutputStream getOutputStream() throws FileNotFoundException {
        // The file name carries the current NTP time, and the stream appends, so each rollover
        // starts a separate file that the "t_" prefix marks for conversion.
        if (fos != null) {
            return fos;
        }
        logFile = new File(FileUtilsUp.join(logDir, "t_" + TimeUtils.getCurrentNtpTimeInMillisecond()));
        FileUtilsUp.mkdirParentDir(logFile); // 需要先创建该目录
        fos = new FileOutputStream(logFile, true);
        return fos;
    }

    /**
     * 拷贝所有的文件到upload buffer中
     */
    private void copyLogToUploadBuffer(String filePath) throws Exception {
        // Records are read as header and body pairs until the end of the file or a short body
        // read. A truncated last record ends the loop, and the records before it are kept. The
        // "t_" file is deleted after conversion even if nothing was readable. If gunzip or parsing
        // throws, the exception escapes before deletion and the file stays for the next pass.
        byte[] sizeBuff = new byte[4]; // 头部的长度
        FileInputStream fis = new FileInputStream(new File(filePath));
        JSONArray jsonArray = new JSONArray();
        try {
        while (true) {
            int len = fis.read(sizeBuff);
            if (len <= 0) {
                Logger.info("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - len < 0");
                break;
            }
            int size = Hex.byteArrayToInt(sizeBuff, 0);
            byte[] buffer = new byte[size];
            len = fis.read(buffer);
            if (len != size) {
                Logger.error("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - len:" + len + " size:" + size);
                break;
            }
            String json = new String(ZipStringUtils.gunzip(buffer));
            jsonArray.add(JSON.parseObject(json));
        }
        } finally {
            IOUtils.close(fis);
        }

        if (jsonArray.size() > 0) {
            byte[] gzip = ZipStringUtils.gzip(jsonArray.toJSONString().getBytes());
            saveContentToFile(FileUtilsUp.join(logDir, "b_" + TimeUtils.getCurrentNtpTimeInMillisecond()), gzip);
        }
        FileUtilsUp.deleteDirOrFile(filePath);
    }

    /**
     * 将该内容放入文件中
     */
    private void saveContentToFile(String filePath, byte[] bytes) {
        // Content goes to a "w_" file first and is renamed only after a full write.
        // sendLogToServer picks only "b_" names, so it never uploads a partly written file.
        // Nothing is written if the parent directory cannot be made.
        File file = new File(filePath);
        File tmp = new File(file.getParent(), "w_" + file.getName());
        if (FileUtilsUp.mkdirParentDir(filePath)) {
            OutputStream os = null;
            try {
                if (!tmp.exists()) {
                    tmp.createNewFile();
                }
                os = new FileOutputStream(tmp);
                os.write(bytes);
                os.close();
                tmp.renameTo(file);
            } catch (Exception e) {
                Logger.info("TAG - 2018/8/8 - OpLogV2 - saveContentToFile - " + e.getLocalizedMessage());
            } finally {
                IOUtils.close(os);
            }
        }
    }

    /**
     * 返回该路径下的全部内容
     */
    private byte[] getFileContent(String filePath) {
        // The whole file is read with one read call into a buffer of the file's length. A missing
        // file, a directory, a short read or an exception all return null, which makes
        // sendLogsToServer give up on that file for this pass.
        byte[] data = null;
        File fileName = new File(filePath);
        if (fileName.exists() && !fileName.isDirectory()) {
            InputStream fis = null;
            try {
                fis = new FileInputStream(fileName);
                data = new byte[(int) fileName.length()];
                int count = fis.read(data);
                if (count != fileName.length()) {
                    Logger.error("TAG - 2018/8/8 - OpLogV2 - getFileContent - len:" + count + " file.length():" + fileName.length());
                    data = null;
                }
            } catch (Exception e) {
                Logger.error("readFileByLines error1 : " + e.getMessage(), e);
                data = null;
            } finally {
                IOUtils.close(fis);
            }
        }
        return data;
    }

}
