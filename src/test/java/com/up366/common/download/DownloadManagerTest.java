package com.up366.common.download;

import com.sun.net.httpserver.HttpServer;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.Hex;
import com.up366.common.digest.MD5;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.common.utils.AppFileUtils;

import org.junit.After;
import org.junit.Test;
import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from a file server in the test: the size and MD5 checks, the one retry marked
 * "local", and unpacking into the target directory.
 */
public class DownloadManagerTest extends AppTestBase {
    private HttpServer files;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private String serve(byte[] body) throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/content/f1";
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Downloads into dir/ as a book chapter is downloaded, and returns the final state. */
    private DownloadInfo download(String url, String dir, long size, String md5) {
        DownloadInfo info = new DownloadInfo();
        info.setKey(url);
        info.setDownloadUrl(url);
        info.setFilePath(FileUtilsUp.join(dir, "/"));
        info.setNeedUnzip(true);
        info.setNeedCheck(true);
        info.setFilesize(size);
        info.setFileMD5(md5);
        info.setFileVersion("v2");
        List<String> ends = new ArrayList<>();
        DownloadManager.getInstance().addNewDownloadFroCallBack(info, new Callback.ProgressCallback<DownloadInfo>() {
            public void onSuccess(DownloadInfo result) {
                ends.add("success");
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                ends.add(ex.getMessage());
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }

            public void onWaiting() {
            }

            public void onStarted() {
            }

            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
        waitFor("the download to end", () -> !ends.isEmpty());
        return info;
    }

    @Test
    public void aCheckedZipIsUnpackedWithItsVersionAndValidMarker() throws Exception {
        byte[] body = zip("index.html", "<p>page</p>", "img/a.txt", "A");
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book1");
        DownloadInfo info = download(serve(body), dir, body.length, Hex.bytesToHexString(MD5.md5(body)).toUpperCase());
        assertEquals(DownloadInfo.STAT_SUCCESS, info.getState());
        assertEquals("<p>page</p>", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "index.html")).trim());
        assertEquals("A", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "img/a.txt")).trim());
        assertEquals("v2", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "checkFile")).trim());
        assertTrue(new File(dir, "valid.bin").isFile());
        assertFalse("the archive is removed", new File(info.getFileTempPath()).exists());
    }

    @Test
    public void aWrongSizeOrDigestIsRetriedOnceMarkedLocalThenFails() throws Exception {
        byte[] body = zip("index.html", "<p>page</p>");
        String url = serve(body);
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book2");
        DownloadInfo info = download(url, dir, body.length + 1, Hex.bytesToHexString(MD5.md5(body)));
        // The caller hears of the first failure; the retry runs on without its callback.
        DownloadInfo first = info;
        waitFor("the retry to fail", () -> requests.size() == 2 && first.getState() == DownloadInfo.STAT_FAILED);
        assertEquals("下载失败!文件大小校验错误.", info.getInfo());
        assertEquals(2, requests.size());
        assertEquals("/content/f1?local", requests.get(1));
        assertFalse(new File(info.getFileTempPath()).exists());

        DownloadInfo second = download(url + "?v=2", dir, body.length, MD5.md5("other"));
        waitFor("the retry to fail", () -> requests.size() == 4 && second.getState() == DownloadInfo.STAT_FAILED);
        assertEquals("下载失败!文件MD5校验错误.", second.getInfo());
        assertEquals("/content/f1?v=2&local", requests.get(3));
        assertNull(FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "index.html")));
    }

    @Test
    public void anEntryThatClimbsOutOfTheTargetFailsTheUnpacking() throws Exception {
        byte[] body = zip("ok.txt", "fine", "../../escaped.txt", "bad");
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book3");
        DownloadInfo info = download(serve(body), dir, body.length, Hex.bytesToHexString(MD5.md5(body)));
        assertEquals(DownloadInfo.STAT_FAILED, info.getState());
        assertEquals("解压失败", info.getInfo());
        assertFalse(new File(AppFileUtils.getFilpbookDir(), "../escaped.txt").exists());
        assertFalse(new File(dir).exists());
    }
}
