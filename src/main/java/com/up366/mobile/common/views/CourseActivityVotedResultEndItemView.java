/*
 * Draws one option of a finished vote as a coloured progress bar with its name and vote count, and
 * opens that option's voter list when tapped. setVoteResultInfo stores the result, which the click
 * listener reads later, so it must be called before any tap. When the result's isPublic value is
 * 2, taps do nothing. Otherwise ActivityVotePeopleActivity starts with activity id, option id,
 * total count and course name as extras.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.activity.ActivityVotePeopleActivity;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 结束投票：块视图
 */
public class CourseActivityVotedResultEndItemView extends FrameLayout {

    @ViewInject(R.id.activity_voted_item_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.activity_voted_item_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_voted_item_num)
    private TextView tvNum;

    private ActivityVoteResultInfo data;
    /**
     * Context kept from the constructor, used to start the voter list and to supply the theme when
     * loading the bar drawable.
     */
    private Context context;

    public CourseActivityVotedResultEndItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultEndItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultEndItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.course_activity_vote_result_end_item_view, this);
        ViewUtils.inject(this);

        setOnClickListener(view -> {
            // An isPublic of 2 keeps the voter list closed; every other value opens it.
            if (data.getIsPublic() != 2) {
                Intent intent = new Intent(context, ActivityVotePeopleActivity.class);
                intent.putExtra("activityId", data.getActivityId());
                intent.putExtra("optionId", data.getId());
                intent.putExtra("totalNum", data.getTotalCount());
                intent.putExtra("courseName", data.getCourseName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //父Layout参数为FrameLayout.LayoutParams的方法
        this.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteResultInfo(ActivityVoteResultInfo voteResultInfo){
        this.data =voteResultInfo;
        // getColor selects one of these three drawables by index, so it is expected in 0..2; for
        // example, 1 picks color_2.
        int[] color =new int[]{
                R.drawable.iscc_progress_vote_item_color_1,
                R.drawable.iscc_progress_vote_item_color_2,
                R.drawable.iscc_progress_vote_item_color_3
        };
        // KITKAT_WATCH is API 20, so API 21 and later use the theme-aware getDrawable, and older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            progressBar.setProgressDrawable(getResources().getDrawable(color[voteResultInfo.getColor()], context.getTheme()));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(color[voteResultInfo.getColor()]));
        }

        // After both calls the bar shows value out of totalTicket; for example, 3 of 12 tickets
        // fills a quarter.
        progressBar.setProgress(voteResultInfo.getValue());
        progressBar.setMax(voteResultInfo.getTotalTicket());
        tvNum.setText(voteResultInfo.getValue()+"票");
        tvContent.setText(voteResultInfo.getName());
    }
}
