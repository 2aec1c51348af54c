/*
 * Turns calls from the exercise web page into native work: building the page's start parameters,
 * saving and uploading submitted answers, resetting answers, picking and deleting photos, opening
 * further exercises and choosing the loading title. Most branches switch on
 * dataHelper.dataHolder.exerciseType, so "homework"/"homework_report" and
 * "textbook"/"textbook_report" each share one path for parameters and submission. A submit first
 * writes the answer through dataHelper.d and saves it, then hands it to an upload path, and
 * replaces BookTaskLogHelper.addingUploadTask as shared upload status. Results go back to the page
 * through the fragment's jsInterface.registerHelper, and loading changes are posted on the event
 * bus.
 */
package com.up366.mobile.exercise.js;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.exercise.ExerciseDataHelper;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.exercise.ExerciseHtmlFragment;

import java.io.File;
import java.io.IOException;
import java.util.Map;

//存储着练习作答各种操作处理的Helper
public class ExerciseHelper {
    /**
     * All four collaborators are supplied by the caller and never reassigned; the fragment is used
     * both to refresh the page and to reach the JS callback registry.
     */
    private final ExerciseHtmlFragment exerciseHtmlFragment;
    private final ExerciseDataHelper dataHelper;
    private final FragmentActivity activity;
    /**
     * Used only by getPhoto, to run the photo picker into the answer directory.
     */
    private final TakePhotoHelper takePhotoHelper;

    public ExerciseHelper(ExerciseHtmlFragment exerciseHtmlFragment, ExerciseDataHelper intentData, FragmentActivity activity, TakePhotoHelper takePhotoHelper) {
        this.exerciseHtmlFragment = exerciseHtmlFragment;
        this.dataHelper = intentData;
        this.activity = activity;
        this.takePhotoHelper = takePhotoHelper;
    }

    /**
     * Returns the JSON the page reads at start-up: homework and textbook types get exerciseData
     * plus the local resource dir and stored score, and every other type gets exerciseData
     * serialised as it is.
     */
    public String getPageParams() {
        String pageParam;
        switch (dataHelper.dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                pageParam = getHomeworkPageParams();
                break;
            case "textbook":
            case "textbook_report":
                pageParam = getCourseBookPageParams();
                break;
            default:
                pageParam = dataHelper.dataHolder.exerciseData.toJSONString();
                break;
        }
        return pageParam;
    }

    private String getCourseBookPageParams() {
        JSONObject jsObj = new JSONObject(dataHelper.dataHolder.exerciseData);
        jsObj.put("resPrefix", dataHelper.d.getLocalResourceDir());//本地资源目录  例：/mnt/sdcard/courseResource/xx/
        jsObj.put("score", dataHelper.d.getScore());
        return jsObj.toJSONString();
    }

    /**
     * Same as the textbook variant, plus answerDuration taken from the stored answer time.
     */
    private String getHomeworkPageParams() {
        JSONObject jsObj = new JSONObject(dataHelper.dataHolder.exerciseData);
        jsObj.put("resPrefix", dataHelper.d.getLocalResourceDir());//本地资源目录  例：/mnt/sdcard/courseResource/xx/
        jsObj.put("score", dataHelper.d.getScore());
        jsObj.put("answerDuration", dataHelper.d.getAnswerTime());//已作答时间
        return jsObj.toJSONString();
    }

    /**
     * Dispatches on the holder's exerciseType; any type outside the four handled ones gets an
     * alert dialog and nothing is saved.
     */
    public void submitTest(String uploadId, String type, String json) {
        switch (dataHelper.dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                submitHomework(json);
                break;
            case "textbook":
            case "textbook_report":
                submitCourseBook(json);
                break;
            default:
                new AlertDialog.Builder(GB.getCallBack().getCurrentActivity())
                        .setTitle("提示")
                        .setMessage("还没有做这种作答场景的提交！")
                        .setPositiveButton("确定", null)
                        .show();
                break;
        }
    }

    /**
     * save runs after resetExercise, so the reset state is what gets persisted.
     */
    public void clearAnswerData(String uploadId, String type) {
        //清除作答页面，退回到没有做过的状态
        dataHelper.d.resetExercise();
        dataHelper.d.save();
    }

    /**
     * Sets the upload status on the calling thread, then on a global background task saves the
     * answer, builds a BookTaskLogV2 whose answers field is a serialised AnswerEleAttrInfo, queues
     * it, posts a score update and submits wrong words.
     */
    private void submitCourseBook(String json) {
        final String taskId = dataHelper.dataHolder.exerciseData.getString("taskId");
        // A fresh status object replaces any earlier one, so readers of addingUploadTask only see
        // the latest submit, starting with every counter at 0 and code 0.
        BookTaskLogHelper.addingUploadTask = new JSONObject();
        BookTaskLogHelper.addingUploadTask.put("taskId", taskId);
        BookTaskLogHelper.addingUploadTask.put("code", 0);//error code,0 ok
        BookTaskLogHelper.addingUploadTask.put("info", "上传中");
        BookTaskLogHelper.addingUploadTask.put("status", 0);//upload status
        BookTaskLogHelper.addingUploadTask.put("max", 0);//最大数
        BookTaskLogHelper.addingUploadTask.put("progress", 0);//当前数
        BookTaskLogHelper.addingUploadTask.put("percent", 0);
        TaskUtils.postGlobleTask(() -> {
            // The JSON is parsed inside the task, so a malformed payload fails on the background
            // thread after addingUploadTask has already been set.
            JSONObject jsObj = JSON.parseObject(json);

            dataHelper.d.setAnswerXml(jsObj.getString("userAnswerXmlStr"));
            dataHelper.d.setMarkXml(jsObj.getString("markDataXmlStr"));
            // A submitted textbook answer is stored as both marked and submitted.
            dataHelper.d.setHasMark(1);
            dataHelper.d.setHasSubmit(1);
            dataHelper.d.setAnswerTime(jsObj.getLongValue("duration"));
            dataHelper.d.setScore(jsObj.getFloatValue("score"));
            dataHelper.d.setWordIds(jsObj.getString("wordIds"));
            dataHelper.d.save();
            //生成UPLOAD对象
            BookTaskLogV2 log = new BookTaskLogV2();
            final AnswerEleAttrInfo attrInfo = new AnswerEleAttrInfo();
            log.setGuid(AnswerEleAttrInfo.UUID());
            final String bookId = dataHelper.dataHolder.exerciseData.getString("bookId");
            final String taskNo = dataHelper.dataHolder.exerciseData.getString("taskNo");
            final String chapterId = dataHelper.dataHolder.exerciseData.getString("chapterId");
            log.setBookId(bookId);
            log.setTaskId(taskId);
            log.setTaskNo(taskNo);
            // The study date is read from the NTP clock twice, once for the log and once for
            // attrInfo, so the two stamps can differ slightly.
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            attrInfo.setBookId(bookId);
            attrInfo.setTaskId(taskId);
            attrInfo.setTaskNo(taskNo);
            attrInfo.setChapterId(chapterId);
            // result ends up as a JSON string such as
            // {"studentid":...,"testInfo":{"answerdata":...,"markdatao":...}}, which is nested as
            // text inside the answers JSON.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentid", Auth.UID());
            JSONObject testInfo = new JSONObject();
            testInfo.put("answerdata", jsObj.getString("userAnswerXmlStr"));
            testInfo.put("markdatao", jsObj.getString("markDataXmlStr"));
            jsonObject.put("testInfo", testInfo);
            attrInfo.setResult(jsonObject.toJSONString());
            // The stored answer time is divided by 1000 and truncated: a duration of 90500 gives
            // 90 seconds.
            attrInfo.setSeconds((int) (dataHelper.d.getAnswerTime() / 1000));
            attrInfo.setPercent(jsObj.getFloatValue("percent"));
            final float score = jsObj.getFloatValue("score");
            // percent is truncated for the log and the event, so 87.9 becomes 87, while attrInfo
            // keeps the float 87.9.
            final int percent = (int) jsObj.getFloatValue("percent");

            attrInfo.setScore(score);
            log.setScore(attrInfo.getScore());
            log.setPercent(percent);
            attrInfo.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            log.setAnswers(JSON.toJSONString(attrInfo));
            log.setFileUrls(jsObj.getString("urls"));
            Auth.cur().bookLog().addBookTaskLog(log);
            // The event carries chapterId, taskId, score and the truncated percent to listeners
            // outside this page.
            EventBusUtilsUp.post(new TaskScoreUpdateEvent(chapterId, taskId, score, percent));
            //提交错词
            submitWrongWordIds(bookId, jsObj.getString("wordIds"));
        });
    }

    /**
     * Returns at once for null or empty wordIds. Otherwise it queues one batch task that posts
     * bookId and the raw wordIds string, and the request only runs when the log manager processes
     * its batch queue.
     */
    private void submitWrongWordIds(final String bookId, final String wordIds) {
        if(StringUtils.isEmptyOrNull(wordIds)) {
            return;
        }
        BatchUploadLog log = new BatchUploadLog(8,
                String.valueOf(Math.random()));
        log.addTask(new RequestParams<Object>("http://book.example/client/word/userwrong/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
                params.put("wordIds", wordIds);
            }
        });
        Auth.cur().logMgr().addToBatchQuene(log);
    }

    /**
     * Runs entirely on the calling thread: parse, store the submit flag, times, answer XML and
     * duration, save, then call HwUploadHelper with values read back from the stored record. Any
     * exception along the way ends in a toast and an error log, and by then addingUploadTask may
     * already be replaced.
     */
    private void submitHomework(String json) {
        try {
            JSONObject jsObj = JSON.parseObject(json);
            BookTaskLogHelper.addingUploadTask = new JSONObject();
            String testId = dataHelper.dataHolder.exerciseData.getString("testId");
            BookTaskLogHelper.addingUploadTask.put("testId", testId);
            BookTaskLogHelper.addingUploadTask.put("code", 0);//error code,0 ok
            BookTaskLogHelper.addingUploadTask.put("info", "上传中");
            BookTaskLogHelper.addingUploadTask.put("status", 0);//upload status
            BookTaskLogHelper.addingUploadTask.put("max", 0);//最大数
            BookTaskLogHelper.addingUploadTask.put("progress", 0);//当前数
            BookTaskLogHelper.addingUploadTask.put("percent", 0);

            // Unlike the textbook path, nothing is marked here and no score is stored.
            dataHelper.d.setHasSubmit(1);
            dataHelper.d.setStartTime(jsObj.getLongValue("startTime"));
            dataHelper.d.setSubmitTime(jsObj.getLongValue("submitTime"));
            dataHelper.d.setAnswerXml(jsObj.getString("userAnswerXmlStr"));
            dataHelper.d.setAnswerTime(jsObj.getLongValue("duration"));
            // urls is not stored; it is only passed on to the uploader.
            final String fileUrls = jsObj.getString("urls");
            dataHelper.d.save();
            //提交到服务器
            JSONObject exerciseData = dataHelper.dataHolder.exerciseData;
            new HwUploadHelper().submitToServer(exerciseData.getString("testId"),
                    exerciseData.getString("paperId"),
                    dataHelper.d.getStartTime(),
                    dataHelper.d.getSubmitTime(),
                    (int) dataHelper.d.getAnswerTime(),
                    dataHelper.d.getAnswerXml(),
                    fileUrls);
        } catch (Exception e) {
            ToastUtils.show("数据格式错误");
            Logger.error("TAG - 2018/6/11 - ExerciseHelper - submitHomework - ", e);
        }
    }

    /**
     * 获取照片
     */
    public void getPhoto(String questionId, int maxNum) {
        // The photo is written into the exercise's answer directory, which is the only directory
        // that deletePhoto allows deletions from.
        String outDir = dataHelper.d.getAnswerDir();
        takePhotoHelper.getPhotoNew(outDir, (code, fullPath) -> {
            RegisterHelper registerHelper = exerciseHtmlFragment.jsInterface.registerHelper;
            // If the page has not registered pickphoto, no mapping is saved and nothing is
            // reported back.
            if (registerHelper.hasRegister("pickphoto")) {
                String filePath = fullPath;
                final String url = AliFileMgr.getDownloadUrlByFilePath(filePath);
                final String objectId = AliFileMgr.getObjectKey(filePath, null);
                // Maps MD5 of the download url to "localPath;objectKey";
                // ExerciseJSInterface.playAudioWithParams looks up the same key and uses the part
                // before ';'.
                new DataHelper().saveData(MD5.md5(url), filePath + ";" + objectId);

                JSONArray jsArr = new JSONArray();
                JSONObject jsObj = new JSONObject();
                jsObj.put("localPath", filePath);
                jsObj.put("url", url);
                jsObj.put("size", new File(filePath).length());
                jsArr.add(jsObj);
                // The page receives the single photo inside an array, e.g.
                // ('q1',[{"localPath":"/x/a.jpg","url":"...","size":20480}]). size is the file
                // length in bytes, or 0 if the file does not exist.
                registerHelper.callJsEvent("pickphoto", "('%s',%s)", questionId, jsArr.toJSONString());
            }
        });
    }


    /**
     * Deletes only paths that resolve inside the answer directory. A null argument, a path
     * elsewhere, or a canonicalisation failure returns without deleting anything; the last two are
     * logged.
     */
    public void deletePhoto(String picPath) {
        String answerDir = dataHelper.d.getAnswerDir();
        if (picPath == null || answerDir == null) {
            return;
        }
        try {
            if (!isInsideDir(new File(answerDir), new File(picPath))) {
                Logger.error("TAG - ExerciseHelper - deletePhoto - path outside answer dir: " + picPath);
                return;
            }
        } catch (IOException e) {
            Logger.error("TAG - ExerciseHelper - deletePhoto - ", e);
            return;
        }
        FileUtilsUp.deleteDirOrFile(picPath);
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first: /data/ans/../b.jpg
     * becomes /data/b.jpg and is rejected.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps sibling names from matching: base /data/ans gives the
        // prefix /data/ans/, so /data/ans2/a.jpg fails, and so does the base directory itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    public void launchXotEngine(String type, String json, boolean openNewWebview) {
        // Either opens a new ExerciseHtmlActivity with type and data as extras, leaving this page
        // as it is, or re-initialises the shared dataHolder and refreshes this fragment, which
        // replaces the current exercise in place.
        if (openNewWebview) {
            Intent intent = new Intent(activity, ExerciseHtmlActivity.class);
            intent.putExtra("exercise_type", type);
            intent.putExtra("exercise_data", json);
            activity.startActivity(intent);
        } else {
            dataHelper.dataHolder.init(type, json);
            exerciseHtmlFragment.refresh();
        }
    }

    /**
     * Picks a title from the exercise type and posts ExerciseEvent code 2 with it; hiding posts
     * code 3 with no title. ExerciseJSInterface posts this call to the main thread.
     */
    public void showLoading(boolean show) {
        if (show) {
            String name = "";
            switch (dataHelper.dataHolder.exerciseType) {
                case "selfstudy":
                    name = "专项练习";
                    break;
                case "selfstudy_report":
                    name = "成绩报告";
                    break;
                case "student_report":
                    name = dataHelper.dataHolder.exerciseData.getString("testName");
                    break;
                case "homework":
                    name = dataHelper.dataHolder.exerciseData.getString("testName");
                    break;
                case "homework_report":
                    name = dataHelper.dataHolder.exerciseData.getString("testName");
                    break;
                case "textbook":
                    name = dataHelper.dataHolder.exerciseData.getString("name");
                    break;
                case "textbook_report":
                    name = dataHelper.dataHolder.exerciseData.getString("name");
                    break;
                case "wrongnote":
                    name = "消灭错题";
                    break;
                case "wrongnote_review":
                    name = dataHelper.dataHolder.exerciseData.getString("knowledgeName");
                    break;
                case "wordnote":
                    name = "消灭生词";
                    break;
                // paper_preview keeps the empty title.
                case "paper_preview":
                    break;
                case "wrongnote_report":
                case "wordnote_report":
                case "similar_report":
                    name = "成绩报告";
                    break;
                case "question_text":
                    name = "查看原文";
                    break;
                case "similar":
                    name = "同类题";
                    break;
                // An unknown type logs the type and the full data, then still posts the event with
                // an empty title.
                default:
                    Logger.error("TAG - 2018/6/5 - ExerciseHelper - showLoading - type:" + dataHelper.dataHolder.exerciseType + "\n" + dataHelper.dataHolder.exerciseData.toJSONString());
                    break;
            }
            EventBusUtilsUp.post(new ExerciseEvent(activity, 2, name));
        } else {
            EventBusUtilsUp.post(new ExerciseEvent(activity, 3));
        }
    }

}
