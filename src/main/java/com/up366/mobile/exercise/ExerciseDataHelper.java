/*
 * Loads the data for an exercise page and works out which local HTML page shows it. init must
 * supply the activity and the ExerciseDataHolder before initExerciseData runs. initExerciseData
 * then works on a background task and chooses a loader by exerciseType: homework, textbook, or a
 * bare record for any other type. Each loader fills an ExerciseData with the paper and answer XML
 * read from local files and posts it to the callback on the main thread. The textbook loader can
 * rewrite exerciseType, and getPath reads that field to choose the page, so getPath should run
 * after loading.
 */
package com.up366.mobile.exercise;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.exercise.model.ExerciseDataHolder;

public class ExerciseDataHelper {
    /**
     * Cached only by initSimpleExerciseData, so repeated calls reuse the same object. getPath also
     * reads it inside its delayed error lambda.
     */
    public ExerciseData d;
    public ExerciseDataHolder dataHolder;
    public FragmentActivity context;

    public void init(FragmentActivity context, ExerciseDataHolder dataHolder) {
        this.context = context;
        this.dataHolder = dataHolder;
    }

    public void initExerciseData(ICallbackCodeInfoObj<ExerciseData> commonCallBack) {
        // File reads and database lookups happen off the main thread; each loader posts its result
        // back with postMainTask.
        TaskUtils.postGlobleTask(() -> {
            switch (dataHolder.exerciseType) {
                case "homework": {
                    initHomeworkExerciseData(dataHolder, commonCallBack);
                    break;
                }
                case "homework_report": {
                    initHomeworkExerciseData(dataHolder, commonCallBack);
                    break;
                }
                case "textbook": {
                    initCourseBookExerciseData(dataHolder, commonCallBack);
                    break;
                }
                case "textbook_report": {
                    initCourseBookExerciseData(dataHolder, commonCallBack);
                    break;
                }
                default: {
                    initSimpleExerciseData(commonCallBack);
                    break;
                }
            }
        });
    }

    private void initSimpleExerciseData(ICallbackCodeInfoObj<ExerciseData> commonCallBack) {
        String exerciseId = dataHolder.exerciseId;
        // Keeps an existing record across calls and creates a new one only on the first call.
        if (d == null) {
            d = new ExerciseData();
            d.setExerciseId(exerciseId);
        }
        TaskUtils.postMainTask(() -> commonCallBack.onResult(0, "", d));
    }

    private void initCourseBookExerciseData(ExerciseDataHolder intentData, ICallbackCodeInfoObj<ExerciseData> commonCallBack) {
        String exerciseId = intentData.exerciseId;
        // Reuses the stored record for this id when one exists; otherwise builds an unsubmitted
        // record so the type check below still works.
        ExerciseData exerciseModel = Auth.cur().db().findById(ExerciseData.class, exerciseId);
        if (exerciseModel == null) {
            exerciseModel = new ExerciseData();
            exerciseModel.setExerciseId(exerciseId);
            exerciseModel.setHasSubmit(0);
        }
        // Here the stored submit state decides the type. For example, a stored record with
        // hasSubmit set switches a "textbook" launch to "textbook_report", and getPath then picks
        // the report page.
        if (exerciseModel.hasSubmit()) {
            dataHolder.exerciseType = "textbook_report";
        } else {
            dataHolder.exerciseType = "textbook";
        }
        String bookId = dataHolder.exerciseData.getString("bookId");
        String contentChapterId = dataHolder.exerciseData.getString("contentChapterId");

        // The paper, the answers and the resources all sit under the flipbook directory in
        // bookId/contentChapterId.
        exerciseModel.setPaperXml(FileUtilsUp.getFileContent(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), bookId, contentChapterId, "paper.xml")));
        exerciseModel.setStandardXml(FileUtilsUp.getFileContent(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), bookId, contentChapterId, "correctAnswer.xml")));
        exerciseModel.setResourceDir(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), bookId, contentChapterId));

        final ExerciseData finalD = exerciseModel;
        TaskUtils.postMainTask(() -> commonCallBack.onResult(0, "", finalD));
    }

    /**
     * The parameter shadows the field, and the code below reads exerciseData through
     * this.dataHolder. initExerciseData passes the field itself, so both names point to the same
     * object there.
     */
    private void initHomeworkExerciseData(ExerciseDataHolder dataHolder, ICallbackCodeInfoObj<ExerciseData> commonCallBack) {
        String exerciseId = dataHolder.exerciseId;
        ExerciseData exerciseModel = Auth.cur().db().findById(ExerciseData.class, exerciseId);
        if (exerciseModel == null) {
            exerciseModel = new ExerciseData();
            exerciseModel.setExerciseId(exerciseId);
            exerciseModel.setHasSubmit(0);
        }
        // Unlike the textbook loader, here the launch type sets the submit flag, and it overrides
        // any stored value. Types other than these two leave the stored value in place.
        switch (dataHolder.exerciseType) {
            case "homework_report": {
                exerciseModel.setHasSubmit(1);
                break;
            }
            case "homework": {
                exerciseModel.setHasSubmit(0);
                break;
            }
        }

        exerciseModel.setPaperXml(FileUtilsUp.getFileContent(FileUtilsUp.join(getHomeworkDir(), "paper.xml")));
        exerciseModel.setStandardXml(FileUtilsUp.getFileContent(FileUtilsUp.join(getHomeworkDir(), "correctAnswer.xml")));
        exerciseModel.setResourceDir(getHomeworkDir());

        // A status value of 3 sets hasMark to 1; any other value, including a missing one read as
        // 0, sets it to 0.
        if (this.dataHolder.exerciseData.getIntValue("status") == 3) {
            exerciseModel.setHasMark(1);
        } else {
            exerciseModel.setHasMark(0);
        }

        // A plain homework launch returns at once. The report type first fetches the user's saved
        // answers and marks for the testId.
        if (dataHolder.exerciseType.equals("homework")) {
            final ExerciseData finalD = exerciseModel;
            TaskUtils.postMainTask(() -> commonCallBack.onResult(0, "", finalD));
        } else {
            String testId = this.dataHolder.exerciseData.getString("testId");
            final ExerciseData finalD = exerciseModel;
            Auth.cur().homework().fetchUserAnswer(testId, (resp, result) -> {
                if (resp.isError()) {
                    // On a fetch error, answer XML already stored locally is enough to continue;
                    // without it, the user gets a dialog showing the response info and the
                    // callback is not called.
                    if (StringUtils.isEmptyOrNull(finalD.getAnswerXml())) {
                        new AlertDialog.Builder(context)
                                .setTitle("答案加载失败")
                                .setMessage(resp.getInfo())
                                .setPositiveButton("确定", null)
                                .show();
                    } else {
                        TaskUtils.postMainTask(() -> commonCallBack.onResult(0, "", finalD));
                    }
                } else {
                    // A successful fetch replaces the mark data, answer data and score with the
                    // server's values before the result is delivered.
                    finalD.setMarkXml(result.getUserAnswer().getMarkData());
                    finalD.setAnswerXml(result.getUserAnswer().getAnswerData());
                    finalD.setScore(result.getUserAnswer().getScore());
                    TaskUtils.postMainTask(() -> commonCallBack.onResult(0, "", finalD));
                }
            });
        }
    }

    public String getPath() {
        String rootDir = AppFileUtils.getExerciseDir();
        JSONObject configJson = JSON.parseObject(AppFileUtils.getExerciseConfig());
        if (null == configJson) {
            Logger.info("TAG - 2018/6/15 - ExerciseDataHelper - getPath - configJson == null");
            return "about:blank";
        }
        JSONObject pathObject = configJson.getJSONObject("path");
        String findDir = pathObject.getString(dataHolder.exerciseType);
        if (StringUtils.isEmptyOrNull(findDir)) {
            // The dialog is posted 100 ms later on the main thread, and the URL below is still
            // built and returned.
            TaskUtils.postMainTaskDelay(100, () -> {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("未定义类型的页面(" + dataHolder.exerciseType + ")")
                        .setPositiveButton("确定", null)
                        .show();
                Logger.error("TAG - 2018/5/17 - ExercisePageHelper - getPath - dataHolder.exerciseType = " + dataHolder.exerciseType + " hasSubmit:" + d.hasSubmit());
            });
        }
        final String pageFile = "file://" + FileUtilsUp.join(rootDir, findDir);
        return pageFile;
    }

    /**
     * Each homework's files live in a folder named after its testId inside the app's homework
     * directory.
     */
    public String getHomeworkDir() {
        return FileUtilsUp.join(AppFileUtils.getHomeworkDir(), dataHolder.exerciseData.getString("testId"));
    }

    /**
     * True once init has supplied both the activity and the data holder.
     */
    public boolean hasInit() {
        return context != null && dataHolder != null;
    }


}
