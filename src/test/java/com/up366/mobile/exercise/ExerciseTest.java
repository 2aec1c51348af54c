/*
 * Robolectric tests that drive the HTML exercise screen end to end. tapHomework binds a homework
 * row and captures the Intent its tap starts. open() builds ExerciseHtmlActivity from that Intent,
 * then keeps the fragment's WebView and the bridge object registered under "hwObj". Each test then
 * calls bridge methods the way the page's script would, and checks the scripts the app evaluates
 * back into the page. The fields controller, exercise, page and js are filled by open(), so a test
 * must call open before any bridge call. leavePage reads controller and exercise afterwards.
 * Recording tests install a synthetic microphone source first, and submission tests read the fake
 * server's results table.
 */
package com.up366.mobile.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.views.CourseHomeworkItemView;
import com.up366.mobile.course.homework.HomeworkAdapter;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.exercise.js.ExerciseJSInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExerciseTest extends AppTestBase {

    /**
     * Stays null in tests that never call open, such as anUnknownTypeIsRefused, which builds its
     * activities directly; leavePage relies on that null.
     */
    private ActivityController<ExerciseHtmlActivity> controller;
    private ExerciseHtmlActivity exercise;
    private WebView page;
    private ExerciseJSInterface js;

    /** Leaves the page, which stops a recording that a failed test left running. */
    @After
    public void leavePage() {
        // A page already finished by closePage is not paused again; a test that never opened the
        // screen skips this entirely.
        if (controller != null && !exercise.isFinishing()) {
            controller.pause();
        }
    }

    /** The student's row for a homework in the course's list, as HomeworkAdapter binds it; tapped. */
    private Intent tapHomework(String user, int testStatus, String testId, String shows) {
        // The password is fixed to the one the student accounts use, so this helper only works for
        // students; the teacher logs in through other paths.
        loginAs(user, "study123");
        // Fetches course 301's list filtered by testStatus, then polls the local database until
        // the requested testId has been stored.
        Auth.cur().homework().fetchHomeworkList(301, testStatus);
        waitFor("the homework list", () -> Auth.cur().db().findById(HomeworkInfo.class, testId) != null);
        // A bare host Activity carries the RecyclerView so that the row's click starts its
        // activity from the host, where shadowOf(host) can capture the Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        HomeworkAdapter adapter = new HomeworkAdapter();
        list.setAdapter(adapter);
        // The adapter gets exactly one row, the stored HomeworkInfo, so the CourseHomeworkItemView
        // showing the expected text is the only candidate.
        adapter.setDatas(Collections.singletonList(new BaseRecyclerAdapter.DataHolder(1,
                Auth.cur().db().findById(HomeworkInfo.class, testId))));
        // The text the row must display picks the state under test, e.g. a title for unanswered
        // homework or a score such as "75分" for a marked one.
        waitFor("the row", () -> find(list, CourseHomeworkItemView.class, shows) != null);
        find(list, CourseHomeworkItemView.class, shows).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Builds the same kind of Intent the homework row produces, with the extras keys asserted in
     * aStudentsHomeworkRowOpensTheHomework, for screens reached without a list.
     */
    private static Intent exercise(String type, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseHtmlActivity.class)
                .putExtra("exercise_type", type).putExtra("exercise_data", data);
    }

    /** Opens the exercise screen, agreeing to a download over mobile data if asked, until its page has loaded. */
    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume. The first fragment in the
        // manager is taken to be the exercise fragment.
        controller = Robolectric.buildActivity(ExerciseHtmlActivity.class, intent).setup();
        exercise = controller.get();
        ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) exercise.getSupportFragmentManager().getFragments().get(0);
        // Whichever comes first ends the wait: a URL loaded into the inner WebView, or an
        // AlertDialog asking whether to download over mobile data.
        waitFor("the page or the mobile-data question", () -> shadowOf(systemWebView(fragment)).getLastLoadedUrl() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Accepting the dialog lets the download continue, so the page still loads before
        // loadedPage is called.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        page = loadedPage(fragment.b.webView);
        // The page's JavaScript reaches the app through the interface registered as "hwObj"; tests
        // call the same object directly.
        js = (ExerciseJSInterface) shadowOf(page).getJavascriptInterface("hwObj");
    }

    private static WebView systemWebView(ExerciseHtmlFragment fragment) {
        // The fragment's webView is a wrapper whose first child is the platform WebView, the one
        // Robolectric's shadow can report the loaded URL for.
        return (WebView) fragment.b.webView.getChildAt(0);
    }

    /** The arguments of the call the app evaluated in the page, Base64 ones decoded. */
    private static String[] arguments(String script) {
        // Expects a call of the form f('a', 'b'). The +2 skips the parenthesis and the opening
        // quote, and the -1 drops the closing quote. The split then breaks on quote, comma, quote,
        // allowing optional spaces. Limit -1 keeps trailing empty arguments: f('x','','') yields
        // three entries, not one, which is what lets tests read paper[2].
        String[] args = script.substring(script.indexOf('(') + 2, script.lastIndexOf(')') - 1).split("'\\s*,\\s*'", -1);
        for (int i = 0; i < args.length; i++) {
            // Every argument is taken as Base64 text holding UTF-8; an empty argument decodes to
            // an empty string.
            args[i] = new String(Base64.decode(args[i], Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        return args;
    }

    @Test
    public void aStudentsHomeworkRowOpensTheHomework() {
        // student2 with testStatus 0 lists the unanswered homework.
        Intent intent = tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业");
        assertEquals(ExerciseHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("homework", intent.getStringExtra("exercise_type"));
        JSONObject data = JSON.parseObject(intent.getStringExtra("exercise_data"));
        assertEquals("ts00000001", data.getString("testId"));
        assertEquals("pp00000001", data.getString("paperId"));
    }

    @Test
    public void aHomeworkDownloadsItsPaperForThePage() {
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        // The homework type reaches the page as the query of its local index.html.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/exercise/index.html?type=homework"));
        assertEquals("ts00000001", JSON.parseObject(js.getPageParams()).getString("testId"));
        // Once the load event is bound to the callback onPaperData, the app evaluates that
        // callback with Base64 arguments.
        js.register("loadpaperdata", "onPaperData");
        String[] paper = arguments(waitForScript(page, "onPaperData("));
        assertTrue(paper[0], paper[0].contains("How do you greet a new classmate?"));
        assertTrue(paper[1], paper[1].contains("answer=\"campus\""));
        // The third argument, the student's answers, is empty for homework not yet answered; the
        // report test below finds answers there and marks in the fourth.
        assertEquals("", paper[2]);
    }

    @Test
    public void aReportBringsTheStudentsAnswersAndMarksOrSaysTheyFailed() {
        // The account "student" with testStatus 1 has a marked homework whose row shows its score.
        open(tapHomework("student", 1, "ts00000003", "75分"));
        js.register("loadpaperdata", "onPaperData");
        String[] paper = arguments(waitForScript(page, "onPaperData("));
        assertTrue(paper[2], paper[2].contains("answer=\"camp\""));
        assertTrue(paper[3], paper[3].contains("<mark id=\"q2\" score=\"25\"/>"));

        // A report opened directly for ts00000002 must end in an AlertDialog carrying the
        // load-failure text instead of a paper.
        Robolectric.buildActivity(ExerciseHtmlActivity.class,
                exercise("homework_report", "{\"testId\":\"ts00000002\",\"paperId\":\"pp00000001\"}")).setup();
        waitFor("the failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("答案加载失败"));
    }

    /** The microphone hears a quarter second of quiet, then a steady voice, in real time as a device's would. */
    private static void voiceAtTheMicrophone() {
        // The same source serves every AudioRecord read until another is set, so recordSpeaking
        // installs it afresh each time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 16-bit mono at 16 kHz is 32 bytes per millisecond, so a read of 3200 bytes
                    // sleeps 100 ms, pacing the data as a real device would.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it and
                    // stop.
                    Thread.currentThread().interrupt();
                }
                // i + 1 < size only writes whole 2-byte samples; an odd last byte is left as it
                // was. sample runs on across reads, so the tone stays continuous from one buffer
                // to the next.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // The first 4000 samples, a quarter second at 16 kHz, are silent. After that
                    // comes a 220 Hz sine with peak 8000, well inside the short range.
                    short v = sample < 4000 ? 0 : (short) (8000 * Math.sin(2 * Math.PI * 220 * sample / 16000.0));
                    // Low byte first, the little-endian order of 16-bit PCM.
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    /**
     * Records the speaking question (no text to score against) for 1.5 s as its page buttons do;
     * returns the recording's address once the app has kept it for upload and told the page.
     */
    private String recordSpeaking() {
        voiceAtTheMicrophone();
        List<String> scripts = scripts(page);
        // The list of evaluated scripts is emptied and then watched, so onRecord calls from an
        // earlier recording cannot satisfy the waits below.
        scripts.clear();
        // The recording is named q3, has no required files (netFiles is empty), and is of partType
        // 3.
        js.startRecordWithParams("{\"recordName\":\"q3\",\"netFiles\":\"\",\"partType\":3}");
        waitFor("the recording to start", () -> scripts.stream().anyMatch(script -> script.matches("onRecord\\(.*\"state\":0.*")));
        long start = System.currentTimeMillis();
        // Waits by wall clock because the source is paced in real time: 1.5 s gives about 0.25 s
        // of silence followed by 1.25 s of tone.
        waitFor("a moment of speech", () -> System.currentTimeMillis() - start > 1500);
        js.endRecord("q3");
        // The page hears "stopped" (1) and the result (2) in either order; the result names the recording.
        Predicate<String> isResult = script -> script.matches("onRecord\\(.*\"state\":2.*");
        waitFor("the result", () -> scripts.stream().anyMatch(isResult)
                && scripts.stream().anyMatch(script -> script.matches("onRecord\\(.*\"state\":1.*")));
        String result = scripts.stream().filter(isResult).findFirst().get();
        scripts.clear();
        // Strips "onRecord(" and the final parenthesis, leaving the JSON object that carries
        // recordUrl.
        String url = JSON.parseObject(result.substring("onRecord(".length(), result.length() - 1)).getString("recordUrl");
        // The app keeps the upload record under the MD5 of the remote URL. Its value starts with
        // the local wav path followed by a semicolon.
        assertTrue(new DataHelper().loadData(MD5.md5(url)).startsWith(recording() + ";"));
        return url;
    }

    private static String recording() {
        // The local file sits under the user id 2002 (the uid the results lookups use for
        // student2), then a folder named "A-" plus the test id, then the recording name.
        return FileUtilsUp.join(AppFileUtils.getAppRootPath(), "2002", "A-ts00000001", "q3.wav");
    }

    @Test
    public void speakingIsRecordedOrTheMissingTextReported() {
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        js.register("recorderstatechange", "onRecord");
        // The page receives an mp3 address even though the kept local file is a wav.
        assertTrue(recordSpeaking().endsWith(".mp3"));
        // 16000 bytes is half a second of 16-bit 16 kHz audio, so a larger file shows the speech
        // was captured.
        assertTrue(new File(recording()).length() > 16000);

        // This call names a required file, q5.txt, for partType 0. The app refuses with a toast
        // and reports state 3 to the page.
        js.startRecordWithParams("{\"recordName\":\"q5\",\"netFiles\":\"q5.txt\",\"partType\":0}");
        waitForToast("启动录音失败！！缺少必备文件");
        assertTrue(waitForScript(page, "onRecord(").contains("\"state\":3"));
    }

    @Test
    public void submittingUploadsTheRecordingAndSendsTheAnswers() throws Exception {
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        js.register("recorderstatechange", "onRecord");
        String url = recordSpeaking();
        long now = System.currentTimeMillis();
        JSONObject answers = new JSONObject();
        // Times are in milliseconds; the server stores duration in seconds, so 60_000 becomes the
        // 60 asserted below.
        answers.put("startTime", now - 60_000);
        answers.put("submitTime", now);
        answers.put("duration", 60_000);
        // The answer XML references the recording by the same URL the page was given, which is
        // what ties the upload to the answer.
        answers.put("userAnswerXmlStr", "<elements><element id=\"q1\" answer=\"A\"/><element id=\"q3\" answer=\"\" url=\"" + url + "\"/></elements>");
        answers.put("urls", url);
        js.submitAnswerData("ts00000001", "homework", answers.toJSONString());
        waitFor("the answers on the server", () -> result("ts00000001", 2002) != null);
        JSONObject result = result("ts00000001", 2002);
        assertEquals(2, result.getIntValue("stustatus"));
        assertEquals(60, result.getIntValue("duration"));
        assertTrue(result.getString("answerData").contains(url));
        String key = url.substring(url.indexOf('/', "http://".length()) + 1);
        try (InputStream mp3 = new URL(server.getBaseUrl() + "/" + key).openStream()) {
            byte[] head = new byte[3];
            assertEquals(3, mp3.read(head));
            // An MP3 starts either with an ID3 tag or with a frame whose first byte is 0xFF.
            assertTrue(new String(head, StandardCharsets.ISO_8859_1).equals("ID3") || (head[0] & 0xff) == 0xff);
        }

        // Submission is complete only once the local homework is marked status 1 and no
        // BatchUploadLog task remains queued.
        waitFor("the homework marked done and the queue empty", () -> Auth.cur().db().findById(HomeworkInfo.class, "ts00000001")
                .getTestStatus() == 1 && Auth.cur().logMgr().getRawTaskList(BatchUploadLog.class).isEmpty());

        // A body that is not JSON is refused with a toast.
        js.submitAnswerData("ts00000001", "homework", "not json");
        waitForToast("数据格式错误");
    }

    @Test
    public void aSubmittedUrlWithNoStoredRecordingIsSkipped() {
        // The page lists the recording plus an address the app never kept; the answers still reach
        // the server.
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        js.register("recorderstatechange", "onRecord");
        String url = recordSpeaking();
        JSONObject answers = new JSONObject();
        answers.put("startTime", System.currentTimeMillis() - 60_000);
        answers.put("submitTime", System.currentTimeMillis());
        answers.put("duration", 60_000);
        answers.put("userAnswerXmlStr", "<elements><element id=\"q3\" answer=\"\" url=\"" + url + "\"/></elements>");
        // urls is a semicolon-separated list; the second address has no record under its MD5,
        // unlike the first.
        answers.put("urls", url + ";http://x.aliyuncs.com/none.mp3");
        js.submitAnswerData("ts00000001", "homework", answers.toJSONString());
        waitFor("the answers on the server", () -> result("ts00000001", 2002) != null);
        assertTrue(result("ts00000001", 2002).getString("answerData").contains(url));
    }

    private JSONObject result(String testId, int uid) {
        // Linear scan of the fake server's results; returns null when absent so that waitFor can
        // poll it.
        for (Object o : server.table("results")) {
            JSONObject r = (JSONObject) o;
            if (testId.equals(r.getString("testId")) && r.getIntValue("uid") == uid) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aPhotoTakenForAnAnswerGoesToThePage() throws Exception {
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        // Registering an activity for IMAGE_CAPTURE makes the camera Intent resolve in the package
        // manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        js.register("pickphoto", "onPhoto");
        js.getPhoto("q4", 3);
        waitFor("the photo choices", () -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
        // The action sheet's list is found by its "拍照" entry, and item 0 is clicked.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, "拍照");
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(exercise).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 90×136 JPEG to the image cache under the output Uri's last segment, the file
        // the app looks for when the capture returns.
        try (FileOutputStream jpeg = new FileOutputStream(new File(AppFileUtils.getImgCacheDir(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(90, 136, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // RESULT_OK is delivered against the very Intent the activity started for a result.
        shadowOf(exercise).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        String script = waitForScript(page, "onPhoto(");
        assertTrue(script, script.startsWith("onPhoto('q4',["));
        // The app calls onPhoto('q4',[...]), so the JSON array runs from the first '[' up to the
        // closing parenthesis.
        JSONObject photo = JSON.parseArray(script.substring(script.indexOf('['), script.length() - 1)).getJSONObject(0);
        assertTrue(photo.getString("url").endsWith(".jpg"));
        assertTrue(new File(photo.getString("localPath")).exists());
    }

    /** The user previews the paper; the page asks the app's proxy for it. */
    private void openPreview(String user, String password) {
        // The password is a parameter because both the student and teacher accounts preview
        // papers.
        loginAs(user, password);
        open(exercise("paper_preview", "{\"paperId\":\"pp00000001\"}"));
        js.register("httpresponse", "onHttp");
    }

    @Test
    public void theProxyAndTheStoreServeThePage() {
        // Queued page requests are sent for students only.
        openPreview("student2", "study123");
        // async false: the reply for session s1 carries the server's JSON as the second argument
        // of onHttp.
        js.httpRequest("{\"sessionId\":\"s1\",\"method\":\"POST\",\"url\":\"http://xot-api.example/client/paper/xml\","
                + "\"data\":\"{\\\"paperId\\\":\\\"pp00000001\\\"}\",\"async\":false}");
        String[] reply = arguments(waitForScript(page, "onHttp('s1', "));
        JSONObject paper = JSON.parseObject(reply[1]);
        assertEquals(0, paper.getJSONObject("result").getIntValue("code"));
        assertTrue(paper.getJSONObject("data").getString("paperXml").contains("How do you greet"));

        // Sent with async true; the page gets a success reply at once, and the queued request
        // later reaches the server's wrongWords table.
        js.httpRequest("{\"sessionId\":\"s2\",\"method\":\"POST\",\"url\":\"http://book.example/client/word/userwrong/save\","
                + "\"data\":\"{\\\"bookId\\\":\\\"bk00000001\\\",\\\"wordIds\\\":\\\"w0003\\\"}\",\"async\":true}");
        assertEquals("success", JSON.parseObject(arguments(waitForScript(page, "onHttp('s2', "))[1]).getJSONObject("result").getString("msg"));
        waitFor("the queued wrong word on the server", () -> server.table("wrongWords").toJSONString().contains("w0003"));

        // saveData and loadData round-trip a value by its key.
        js.saveData("draft-pp00000001", "<elements/>");
        assertEquals("<elements/>", js.loadData("draft-pp00000001"));
        // The app's network time must be within a minute of the local clock.
        assertTrue(Math.abs(js.getNTPTimestamp() - System.currentTimeMillis()) < 60_000);
        assertEquals("pp00000001", JSON.parseObject(js.getPageParams()).getString("paperId"));
    }

    @Test
    public void theBackKeyNestedEnginesAndClosingFollowThePage() {
        openPreview("teacher", "teach123");
        js.register("backpressed", "onBack");
        // While backpressed is bound, the back key is handed to the page and the activity keeps
        // running.
        exercise.onBackPressed();
        waitForScript(page, "onBack()");
        assertTrue(!exercise.isFinishing());
        js.unRegister("backpressed");

        // Opens a nested engine as a new activity whose exercise_type is the requested type.
        js.launchXotEngine("question_text", "{\"questionId\":\"q1\"}", true);
        waitFor("the nested engine", () -> shadowOf(exercise).peekNextStartedActivity() != null);
        assertEquals("question_text", shadowOf(exercise).getNextStartedActivity().getStringExtra("exercise_type"));

        // closePage finishes the activity, so leavePage will not pause it afterwards.
        js.closePage();
        waitFor("the page to close", exercise::isFinishing);
    }

    @Test
    public void aPhoneCallPausesThePage() {
        openPreview("teacher", "teach123");
        js.register("pause", "onPause");
        js.register("resume", "onResume");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) exercise.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing must trigger the page's pause callback, and going idle must trigger resume.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitForScript(page, "onPause()");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitForScript(page, "onResume()");
    }

    @Test
    public void anUnknownTypeIsRefused() {
        loginAs("teacher", "teach123");
        // The screen the user comes from, which the app shows the alert on.
        Up366Application.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.buildActivity(ExerciseHtmlActivity.class, exercise("bogus", "{}")).setup();
        // All shown dialogs are searched, not just the latest, since the alert may not be the last
        // one shown.
        waitFor("the alert", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains("未定义类型：bogus")));
    }
}
