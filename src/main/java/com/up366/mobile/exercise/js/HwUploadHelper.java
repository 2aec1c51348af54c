/*
 * Queues homework answer submissions for batch upload. submitToServer first moves itself off the
 * main thread and gathers the locally recorded audio and image files named in fileUrls. It then
 * adds one form request carrying the answer XML and timing, marks the homework finished locally,
 * and puts the batch into the log manager's queue. retrySubmit and uploadToServer only restart
 * that queue; retrySubmit first lowers each stored log's try count.
 */
package com.up366.mobile.exercise.js;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.digest.MD5;
import com.up366.common.http.RequestParams;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *批量上传所有的作答提交行为
 */
public class HwUploadHelper {

    public static final int SUBMIT_TIME_OUT_LIST = 1;
    public static final int SUBMIT_LONG_PRESS = 2;
    public static final int SUBMIT_FINISH_HOMEWORK = 3;
    public static final int SUBMIT_FROM_USER = 4;
    public static final int SUBMIT_TIME_OUT_DETAIL = 5;


    /**
     * Both patterns capture the URL inside the tag only when it starts with http, contains a fixed
     * host fragment, and ends with mp3 or jpg.
     */
    private static Pattern wavePattern = Pattern.compile("<answer_url>(http[^<]*aliyuncs[^<]*mp3)</answer_url>");
    private static Pattern picturePattern = Pattern.compile("<url>(http[^<]*aliyuncs[^<]*jpg)</url>");

    /**
     * Audio matches are listed before picture matches, each followed by a semicolon, so two audio
     * URLs and one picture give "a1;a2;p1;", and no match gives an empty string.
     */
    private static String findRecordAndPictureUrls(String answerXml) {

        Matcher matcher = wavePattern.matcher(answerXml);
        StringBuilder urls = new StringBuilder();
        while (matcher.find()) {
            urls.append(matcher.group(1)).append(";");
        }

        matcher = picturePattern.matcher(answerXml);
        while (matcher.find()) {
            urls.append(matcher.group(1)).append(";");
        }


        return urls.toString();
    }

    public void retrySubmit() {
        List<CommonLog> findAll = Auth.cur().db().findAll(CommonLog.class);
        for (CommonLog commonLog : findAll) {
            // Every stored CommonLog loses one try, and all of them are written back in one call
            // before the queue is restarted.
            commonLog.setTryCount(commonLog.getTryCount() - 1);
        }
        Auth.cur().db().saveOrUpdateAll(findAll);
        Auth.cur().logMgr().startBatchQuene();
    }


    public void submitToServer(final String homeworkId,

                               final String refPaperId,
                               final long startTime,
                               final long submitTime,
                               final int duration,
                               final String answerXML,
                               final String fileUrls
                               ){

        // When called on the main thread, the same arguments are reposted to a global task and
        // this call returns, so the database reads and file lookups below run on a background
        // thread.
        if(TaskUtils.isMainThread()){
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    submitToServer(homeworkId, refPaperId, startTime,submitTime, duration,  answerXML,  fileUrls);
                }
            });
            return ;
        }
        String answerData = answerXML;
        // An empty or null answer is sent as an empty elements document rather than as no value.
        if (StringUtils.isEmptyOrNull(answerData)) {
            answerData = "<elements></elements>";
        }

        BatchUploadLog batchUploadLog = new BatchUploadLog(0, homeworkId);
        if (!StringUtils.isEmptyOrNull(fileUrls)) {
            DataHelper dataHelper = new DataHelper();
            String[] fileItemArray = fileUrls.split(";");
            for (String fileItemName : fileItemArray) {
                if (!StringUtils.isEmptyOrNull(fileItemName)) {
                    String fileItem = fileItemName;

                    // Each item is looked up by its MD5 in DataHelper. The stored value must hold
                    // at least two semicolon-separated fields, a local path and a second value
                    // passed along with the file; otherwise the item is skipped.
                    String md5 = MD5.md5(fileItem);
                    String data = dataHelper.loadData(md5);
                    if (data == null) {
                        continue;
                    }
                    String[] array = data.split(";");
                    if (array.length < 2) {
                        continue;
                    }
                    if (array[0].endsWith(".wav")) {
                        batchUploadLog.addWav(new File(array[0]), array[1]);
                    } else {
                        batchUploadLog.addFile(new File(array[0]), array[1]);
                    }
                }
            }
        }
        final String finalAnswerData = answerData;
        batchUploadLog.addTask(new RequestParams<String>("https://exam-api.example/client/onlinetesting/submit") {

            @Override
            public void initHeaders(Map<String, Object> headers) {
                headers.put("clientType", (short) 1);
            }

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("student_uuid", Auth.getUserInfo().getUuid());
                params.put("testId", homeworkId);
                params.put("paperId", refPaperId);
                params.put("uid", Auth.UID());
                params.put("testno", "1");
                params.put("beginTime", TimeUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss"));
                params.put("endTime", TimeUtils.formatTime(submitTime, "yyyy-MM-dd HH:mm:ss"));
                params.put("answerData", finalAnswerData);
                params.put("spid", "0001");
                params.put("playData", "[]");
                params.put("timeData", "[]");
                // duration is divided by 1000 with integer division, so 90500 is sent as "90".
                params.put("duration", String.valueOf(duration / 1000));
            }
        });
        // The homework is marked finished locally as soon as the batch is queued, before the
        // upload has run.
        Auth.cur().homework().updateHasFinishHomework(homeworkId);
        Auth.cur().logMgr().addToBatchQuene(batchUploadLog);
    }

    public void uploadToServer() {
        Auth.cur().logMgr().startBatchQuene();
    }
}
