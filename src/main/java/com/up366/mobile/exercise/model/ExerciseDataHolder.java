/*
 * Turns an exercise type name and its JSON payload into the key of the ExerciseData row for that
 * exercise. The constructor or init parses the JSON, and initExerciseId then maps the type to a
 * model number through typeModelMap and builds the id with ExerciseData.generateExerciseId. For
 * textbook exercises it first moves any row stored under the older chapter-based key to the
 * task-based one.
 */
package com.up366.mobile.exercise.model;

import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.db.DbMgr;

import java.util.HashMap;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class ExerciseDataHolder {

    public String exerciseType;
    public String exerciseId;
    public JSONObject exerciseData;
    public CatalogPage catalogPage;

    public ExerciseDataHolder(String exerciseType, String jsonData) {
        init(exerciseType, jsonData);
    }

    /**
     * Report and non-report types map to the same model, so both views of one exercise resolve to
     * the same id; e.g. textbook and textbook_report both give 5-<taskId>. Model 20 has no branch
     * in initExerciseId.
     */
    private static Map<String, Integer> typeModelMap = new HashMap<>();
    static {
        typeModelMap.put("homework", 1);
        typeModelMap.put("homework_report", 2);
        typeModelMap.put("textbook", 5);
        typeModelMap.put("textbook_report", 5);
        typeModelMap.put("similar", 6);
        typeModelMap.put("similar_report", 6);
        typeModelMap.put("selfstudy", 7);
        typeModelMap.put("selfstudy_report", 7);
        typeModelMap.put("wrongnote", 10);
        typeModelMap.put("wrongnote_report", 10);
        typeModelMap.put("wrongnote_review", 11);
        typeModelMap.put("wordnote", 12);
        typeModelMap.put("wordnote_report", 12);
        typeModelMap.put("paper_preview", 20);
        typeModelMap.put("student_report", 20);
        typeModelMap.put("question_text", 13);
    }

    /**
     * The type and the parsed data must be set before initExerciseId, which reads both.
     */
    public void init(String exerciseType, String jsonData) {
        this.exerciseType = exerciseType;
        this.exerciseData = JSON.parseObject(jsonData);
        this.initExerciseId();
    }

    private int findModelByType(String type) {
        Integer integer = typeModelMap.get(type);
        // An unknown type is logged and reported in a dialog on the current activity, and -999 is
        // returned; that value matches no branch of initExerciseId, so exerciseId keeps its
        // previous value.
        if (integer == null) {

            Logger.info("TAG - 2018/5/17 - ExerciseDataHolder - findModelByType - 未定义类型：" + type);
            new AlertDialog.Builder(GB.getCallBack().getCurrentActivity())
                    .setTitle("提示")
                    .setMessage("未定义类型：" + type)
                    .setPositiveButton("确定", null)
                    .show();
            return -999;
        }
        return integer;
    }

    public void initExerciseId() {
        int model = findModelByType(exerciseType);

        switch (model) {
            case 1:
            case 2:
                // Homework and its report both key on the payload's testId; e.g. testId 88 gives
                // A-88.
                exerciseId = ExerciseData.generateExerciseId(this.exerciseData.getString("testId"), model);
                break;
            case 5:// 旧数据可能以chapterId为key存过一条，重做时用taskId，这里兼容处理一下
                compatWrongExerciseData();
                exerciseId = ExerciseData.generateExerciseId(this.exerciseData.getString("taskId"), 5);
                break;
            case 6:
                // These models use a fixed key, so each keeps a single ExerciseData row that is
                // reused every time it is opened.
                exerciseId = ExerciseData.generateExerciseId("MODEL_SIMILAR_QUESTION", 6);
                break;
            case 7:
                exerciseId = ExerciseData.generateExerciseId("MODEL_SELF_STUDY", 7);
                break;
            case 10:
                exerciseId = ExerciseData.generateExerciseId("MODEL_ERROR_QUE", 10);
                break;
            case 11:
                exerciseId = ExerciseData.generateExerciseId("MODEL_ERROR_QUE_BROWSE", 11);
                break;
            case 12:
                exerciseId = ExerciseData.generateExerciseId("MODEL_WORD_NOTE", 12);
                break;
            case 13:
                exerciseId = ExerciseData.generateExerciseId("MODEL_VIEW_TEXT", 13);
                break;
        }
    }

    private void compatWrongExerciseData() {
        String chapterId = this.exerciseData.getString("chapterId");
        String taskId = this.exerciseData.getString("taskId");
        // Equal ids would produce the same key, so there is nothing to move.
        if (chapterId.equals(taskId)) {
            return;
        }
        DbMgr db = Auth.cur().db();
        String exId5 = ExerciseData.generateExerciseId(chapterId, 5);
        String exId5_2 = ExerciseData.generateExerciseId(taskId, 5);
        // Example: with chapterId c1 and taskId t9, a row under 5-c1 is re-keyed and stored as
        // 5-t9 before 5-c1 is deleted, so the data exists under the new key before the old row
        // goes.
        ExerciseData data = db.findById(ExerciseData.class, exId5);
        if (data != null) {
            Logger.error("TAG - 2018/7/25 - ExerciseDataHolder - compatWrongExerciseData - compat old data:" + JSON.toJSONString(data));
            data.setExerciseId(exId5_2);
            db.saveOrUpdate(data);
            db.delete(ExerciseData.class, WhereBuilder.b("exercise_id", "=", exId5));
        }
    }
}
