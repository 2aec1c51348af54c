/*
 * Renders one row for a place that a word-note entry came from: the memo excerpt and the time it
 * was added. Tapping the row opens either the word's detail screen or the question the word came
 * from. init inflates and injects the layout and installs the click handler. setWordNoteFromInfo
 * must be called before the row is tapped, because the handler reads the stored info.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wordnote.WordShowDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.ViewInject;

public class WordNoteFromItemView extends FrameLayout {
    @ViewInject(R.id.word_from_adapter_point_iv)
    private ImageView ivPoint;

    @ViewInject(R.id.word_from_adapter_example_tv)
    private TextView tvExample;//例句

    @ViewInject(R.id.word_from_adapter_time_tv)
    private TextView tvTime ;//时间

    private Context context;

    public WordNoteFromItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteFromItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteFromItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Set by setWordNoteFromInfo and read by the click handler in init.
     */
    private WordNoteFromInfo info ;

    private WrongNoteRankInfo wrongNoteRankInfo;

    private void init() {
        View.inflate(getContext(), R.layout.course_word_note_from_item_view, this);
        // Injection must follow inflation, because it looks up the annotated ids among the
        // inflated children.
        ViewUtils.inject(this);
        setOnClickListener(view1 -> {
            // fromType 1 opens the word detail by word id; any other value opens the exercise
            // screen for the source question.
            if (info.getFromType() == 1) {
                Intent intent = new Intent(getContext(), WordShowDetailActivity.class);
                intent.putExtra("wordId", info.getWordId());
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
                // The exercise screen receives the question id, word and word id packed as one
                // JSON string under exercise_data, tagged with exercise_type question_text.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("questionId", info.getQstId());
                jsonObject.put("word", info.getWord());
                jsonObject.put("wordId", info.getWordId());
                intent.putExtra("exercise_type", "question_text");
                intent.putExtra("exercise_data", jsonObject.toJSONString());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width once attached, overriding the width the parent's layout params gave;
        // changing the params in place needs requestLayout to take effect.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setWordNoteFromInfo(WordNoteFromInfo data) {
        info = data;
        // Example: a memo of abc is shown as 摘要：abc.
        tvExample.setText(StringUtils.format("摘要：%s", data.getFromMemo()));
        // addTime is shown to minute precision, with a four-digit year and 24-hour time.
        tvTime.setText(TimeUtils.formatTime(data.getAddTime(),"yyyy-MM-dd HH:mm"));
    }



}
