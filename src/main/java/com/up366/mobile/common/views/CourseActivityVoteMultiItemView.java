/*
 * Shows one option of a multiple-choice vote as a checkbox beside its text, and reports taps
 * through the event bus instead of toggling itself. setVoteOptionInfo stores the option and draws
 * its text and checked state. A click posts an ActivityVoteChecked event with the option id and
 * the inverse of its current checked flag. The checkbox only changes when the event's handler
 * updates the model and calls setVoteOptionInfo again. Once attached, the view widens itself to
 * match its parent.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.ActivityVoteChecked;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 选项(多选)组件
 */
public class CourseActivityVoteMultiItemView extends FrameLayout {
    @ViewInject(R.id.activity_vote_item_select)
    private CheckedTextView ctvSelect;
    @ViewInject(R.id.activity_vote_item_content)
    private TextView tvContent;

    /**
     * Option last passed to setVoteOptionInfo. The click listener reads it, so that method must
     * run before the first tap.
     */
    private ActivityVoteInfo.Option data;

    public CourseActivityVoteMultiItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteMultiItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteMultiItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.course_activity_vote_multi_item_view,this);
        ViewUtils.inject(this);

        setOnClickListener(view -> {
            // 通知
            EventBusUtilsUp.post(new ActivityVoteChecked(data.getId(), !data.isChecked()));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //父Layout参数为FrameLayout.LayoutParams的方法
        this.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteOptionInfo(ActivityVoteInfo.Option voteOptionInfo){
        this.data = voteOptionInfo;
        tvContent.setText(voteOptionInfo.getDesc());
        ctvSelect.setChecked(voteOptionInfo.isChecked());
    }
}
