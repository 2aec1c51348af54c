/*
 * One selectable option of a vote: setVoteOptionInfo shows the option's text and checked state,
 * and a tap on the row posts an ActivityVoteSelected event carrying the option id on the event
 * bus. The radio button is not toggled here, so its state changes only when option data is bound
 * again.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.ActivityVoteSelected;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVoteItemView extends FrameLayout {

    @ViewInject(R.id.activity_vote_item_select)
    private RadioButton rbSelect;

    @ViewInject(R.id.activity_vote_item_content)
    private TextView tvContent;

    private ActivityVoteInfo.Option data;

    public CourseActivityVoteItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_vote_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(view -> {
            // Reads the bound option at click time, so setVoteOptionInfo must run before the row
            // is tapped.
            EventBusUtilsUp.post(new ActivityVoteSelected(data.getId()));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width once attached, so the clickable row spans its container.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteOptionInfo(ActivityVoteInfo.Option voteOptionInfo) {
        data = voteOptionInfo;
        tvContent.setText(voteOptionInfo.getDesc());
        rbSelect.setChecked(voteOptionInfo.isChecked());
    }
}
