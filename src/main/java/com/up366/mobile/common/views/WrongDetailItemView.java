/*
 * Displays one wrong-question row (question type, knowledge point and wrong times) and opens a
 * review exercise when tapped. setInfo stores the WrongNoteKnowledgeInfo and fills the text. The
 * click listener set in init reads that stored info, so setInfo must have run before the row can
 * be tapped.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.ViewInject;

//错题记录-错题列表item
public class WrongDetailItemView extends FrameLayout {
    @ViewInject(R.id.type_name)
    private TextView typeName;
    @ViewInject(R.id.knowledge_name)
    private TextView knowledgeName;
    @ViewInject(R.id.wrong_count)
    private TextView wrongCount;
    private WrongNoteKnowledgeInfo info;

    public WrongDetailItemView(Context context) {
        super(context);
        init();
    }

    public WrongDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrongDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_wrong_detail_item_view, this);
        ViewUtils.inject(this);
        // Packs the row's stage, subject, book, question type and knowledge point into a JSON
        // object. It then launches ExerciseHtmlActivity with exercise_type set to wrongnote_review
        // and the JSON text as exercise_data.
        setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stageId", info.getStageId());
            jsonObject.put("subjectId", info.getSubjectId());
            jsonObject.put("bookId", info.getBookId());
            jsonObject.put("qtypeId", info.getqTypeId());
            jsonObject.put("knowledgeId", info.getKnowledgeId());
            jsonObject.put("knowledgeName", info.getKnowledgeName());
            intent.putExtra("exercise_type", "wrongnote_review");
            intent.putExtra("exercise_data", jsonObject.toJSONString());
            getContext().startActivity(intent);
        });
    }

    /**
     * Replacing info here also changes what a later tap opens, because the listener reads the
     * field at click time.
     */
    public void setInfo(WrongNoteKnowledgeInfo info) {
        this.info = info;
        typeName.setText(info.getqTypeName());
        knowledgeName.setText(info.getKnowledgeName());
        wrongCount.setText(String.valueOf(info.getWrongTimes()));
    }
}
