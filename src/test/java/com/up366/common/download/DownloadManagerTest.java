/*
 * Each test starts a local HTTP server on a free port through serve. The server's handler records
 * each request's path or Range header in requests, and stopFiles shuts the server down after each
 * test. download builds a DownloadInfo that asks for size and MD5 checks and for unpacking, hands
 * it to DownloadManager with a callback that records how it ends, and waits for the first end. The
 * tests then check info's state and message, the unpacked files and the recorded requests. The
 * pause test calls addNewDownload and pauseDownload directly, against a handler that holds back
 * the second half of its answer.
 */
package com.up366.common.download;

import com.sun.net.httpserver.HttpHandler;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from a file server in the test: the size and MD5 checks, the one retry marked
 * "local", pausing and resuming, and unpacking into the target directory.
 */
public class DownloadManagerTest extends AppTestBase {
    /**
     * Set by serve. stopFiles relies on every test having called serve, since it calls stop on
     * this field.
     */
    private HttpServer files;
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Answers any path with status 200 and the same body, and records the URI with its query, such
     * as "/content/f1?local".
     */
    private String serve(byte[] body) throws Exception {
        return serve(ex -> {
            requests.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
    }

    private String serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", handler);
        files.start();
        // The context "/" answers every path, so the download url /content/f1 and any retry url
        // with a query both reach the handler.
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/content/f1";
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    /**
     * Arguments come in name, text pairs. For example, zip("a", "x") gives one entry "a" holding
     * "x". An odd count would throw ArrayIndexOutOfBoundsException.
     */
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

    private static DownloadInfo info(String url, String dir, long size, String md5) {
        DownloadInfo info = new DownloadInfo();
        info.setKey(url);
        info.setDownloadUrl(url);
        info.setFilePath(FileUtilsUp.join(dir, "/"));
        info.setNeedUnzip(true);
        info.setNeedCheck(true);
        info.setFilesize(size);
        info.setFileMD5(md5);
        // This version is what the first test expects to find in checkFile after unpacking.
        info.setFileVersion("v2");
        return info;
    }

    /** Downloads into dir/ as a book chapter is downloaded, and returns the final state. */
    private DownloadInfo download(String url, String dir, long size, String md5) {
        DownloadInfo info = info(url, dir, size, md5);
        List<String> ends = new ArrayList<>();
        // ends records "success" or the error's message. The callback ignores the other stages.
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
        // Waits only for the first end. A retry can still be running after this returns, and the
        // second test relies on that.
        waitFor("the download to end", () -> !ends.isEmpty());
        return info;
    }

    @Test
    public void aCheckedZipIsUnpackedWithItsVersionAndValidMarker() throws Exception {
        // Two entries, one inside img/, so the check also covers creating a subdirectory while
        // unpacking.
        byte[] body = zip("index.html", "<p>page</p>", "img/a.txt", "A");
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book1");
        // The size is exact, and the MD5 is the upper-cased hex digest of the exact bytes served.
        DownloadInfo info = download(serve(body), dir, body.length, Hex.bytesToHexString(MD5.md5(body)).toUpperCase());
        assertEquals(DownloadInfo.STAT_SUCCESS, info.getState());
        assertEquals("<p>page</p>", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "index.html")).trim());
        assertEquals("A", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "img/a.txt")).trim());
        // checkFile holds the version string, valid.bin is left as a marker, and the downloaded
        // archive is removed.
        assertEquals("v2", FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "checkFile")).trim());
        assertTrue(new File(dir, "valid.bin").isFile());
        assertFalse("the archive is removed", new File(info.getFileTempPath()).exists());
    }

    @Test
    public void aWrongSizeOrDigestIsRetriedOnceMarkedLocalThenFails() throws Exception {
        byte[] body = zip("index.html", "<p>page</p>");
        String url = serve(body);
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book2");
        // The size is one byte too large while the digest is right, so only the size check can
        // fail.
        DownloadInfo info = download(url, dir, body.length + 1, Hex.bytesToHexString(MD5.md5(body)));
        // The caller hears of the first failure; the retry runs on without its callback.
        DownloadInfo first = info;
        // Waits for two requests, the first download and the retry, and for the failed state that
        // the retry leaves behind.
        waitFor("the retry to fail", () -> requests.size() == 2 && first.getState() == DownloadInfo.STAT_FAILED);
        assertEquals("下载失败!文件大小校验错误.", info.getInfo());
        assertEquals(2, requests.size());
        // The url has no query, so the retry adds "?local".
        assertEquals("/content/f1?local", requests.get(1));
        assertFalse(new File(info.getFileTempPath()).exists());

        // The size is right but the digest is of other text, so the MD5 check fails. The url
        // already has "?v=2", so the retry adds "&local" instead. These are the third and fourth
        // requests, at indexes 2 and 3.
        DownloadInfo second = download(url + "?v=2", dir, body.length, MD5.md5("other"));
        waitFor("the retry to fail", () -> requests.size() == 4 && second.getState() == DownloadInfo.STAT_FAILED);
        assertEquals("下载失败!文件MD5校验错误.", second.getInfo());
        assertEquals("/content/f1?v=2&local", requests.get(3));
        // Neither failed download unpacked anything into the target directory.
        assertNull(FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "index.html")));
    }

    @Test
    public void anEntryThatClimbsOutOfTheTargetFailsTheUnpacking() throws Exception {
        // The entry path points outside the target. For example, book3/../../escaped.txt would
        // resolve to the parent of the flipbook directory, which is exactly where the check below
        // looks.
        byte[] body = zip("ok.txt", "fine", "../../escaped.txt", "bad");
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book3");
        DownloadInfo info = download(serve(body), dir, body.length, Hex.bytesToHexString(MD5.md5(body)));
        assertEquals(DownloadInfo.STAT_FAILED, info.getState());
        assertEquals("解压失败", info.getInfo());
        assertFalse(new File(AppFileUtils.getFilpbookDir(), "../escaped.txt").exists());
        // The target directory is gone entirely, so not even ok.txt is left behind.
        assertFalse(new File(dir).exists());
    }

    @Test
    public void aPausedDownloadStopsKeepingItsPartAndResumesFromIt() throws Exception {
        StringBuilder text = new StringBuilder();
        // Appends digest text until there are at least 64 KiB. Digest text compresses poorly, so
        // the archive stays large enough to cut in half.
        for (int i = 0; text.length() < 64 * 1024; i++) {
            text.append(MD5.md5("line " + i));
        }
        byte[] body = zip("page.txt", text.toString());
        CountDownLatch release = new CountDownLatch(1);
        String url = serve(ex -> {
            // Every request must carry a Range header. Only its digits are kept, so "bytes=0-"
            // gives 0 and "bytes=12345-" gives 12345.
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(range);
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            // Answers with 206 and a matching Content-Range. For example, a body of 40000 bytes
            // requested from 0 gets "bytes 0-39999/40000" and a length of 40000.
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            ex.sendResponseHeaders(206, body.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                // The first answer stops halfway until the test lets it go on.
                int half = from == 0 ? body.length / 2 : from;
                // From 0, this writes body.length/2 bytes and then waits. On a resumed request
                // half equals from, so nothing is written before the wait, and the latch is
                // already released by then.
                os.write(body, from, half - from);
                os.flush();
                // The wait is bounded at 10 seconds, so a stuck test cannot hold the server thread
                // forever.
                release.await(10, TimeUnit.SECONDS);
                os.write(body, half, body.length - half);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        String dir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), "book4");
        DownloadInfo info = info(url, dir, body.length, Hex.bytesToHexString(MD5.md5(body)));
        // The bytes arriving so far go to the temp path plus ".tmp", and the test watches this
        // file's length.
        File part = new File(info.getFileTempPath() + ".tmp");
        DownloadManager.getInstance().addNewDownload(info);
        // More than 1024 bytes on disk shows the first half is arriving while the handler holds
        // back the rest.
        waitFor("part of the file", () -> part.length() > 1024);

        // The pause takes effect when the next part arrives.
        DownloadManager.getInstance().pauseDownload(info);
        // Letting the rest flow makes the next part arrive, which is when the pause is seen.
        release.countDown();
        // The paused download ends as STATE_CANCLE and is dropped from the manager's list.
        waitFor("the pause", () -> info.getState() == DownloadInfo.STATE_CANCLE);
        assertEquals(0, DownloadManager.getInstance().getDownloadListCount());
        // The part file is kept and holds more than 1 KiB but less than the whole body.
        assertTrue("the part is kept", part.length() > 1024 && part.length() < body.length);
        assertFalse(new File(dir, "page.txt").exists());

        // The same info object is added again. Its request is expected to start from the kept
        // part, not from 0.
        DownloadManager.getInstance().addNewDownload(info);
        waitFor("the rest", () -> info.getState() == DownloadInfo.STAT_SUCCESS);
        assertEquals(text.toString(), FileUtilsUp.getFileContent(FileUtilsUp.join(dir, "page.txt")).trim());
        assertEquals("bytes=0-", requests.get(0));
        // The second Range must start at a positive offset, which shows the download resumed
        // rather than restarted.
        assertTrue(requests.get(1), requests.get(1).matches("bytes=[1-9]\\d*-"));
    }
}
