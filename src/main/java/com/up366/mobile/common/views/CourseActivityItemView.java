/*
 * A list row for one course activity, either a showcase (type 1) or a vote (any other type).
 * setActivityInfo stores the item and fills the type label, icon, title, publish time, end time
 * and joined/total count, choosing from the activity status which of the last two are visible. A
 * click opens the show or vote screen with the stored item's id, status and name plus the course
 * name and id read from the hosting CourseMainActivity, so setActivityInfo must run before the
 * first click.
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

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.ActivityShowActivity;
import com.up366.mobile.course.activity.ActivityVoteActivity;
import com.up366.mobile.course.activity.modle.ActivityInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityItemView extends FrameLayout {

    @ViewInject(R.id.act_type)
    TextView tvType;

    @ViewInject(R.id.act_icon)
    ImageView ivIcon;

    @ViewInject(R.id.act_title)
    TextView tvTitle;

    @ViewInject(R.id.act_publish_time)
    TextView tvPublishTime;

    @ViewInject(R.id.act_end_time)
    TextView tvEndTime;

    @ViewInject(R.id.act_replay_num)
    TextView tvReplayNum;

    private ActivityInfo data;
    /**
     * Kept for starting screens and for the casts to CourseMainActivity in the click handler.
     */
    private Context context;

    public CourseActivityItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_list_item_view, this);
        // Injection must follow inflation, since the annotated fields are looked up by id in the
        // inflated layout.
        ViewUtils.inject(this);

        setOnClickListener(view -> {
            // Both branches pass the same extras and differ only in the target screen; the status
            // travels under both the type and activityStatus keys.
            if (data.getActivityType() == 1) {
                //展示
                Intent intent = new Intent(context, ActivityShowActivity.class);
                intent.putExtra("activityId", data.getActivityId());
                intent.putExtra("type", data.getActivityStatus());
                // These casts require the view to be hosted by CourseMainActivity; any other
                // context throws ClassCastException on click.
                intent.putExtra("courseName", ((CourseMainActivity)context).getCourseName());
                intent.putExtra("courseId", ((CourseMainActivity)context).getCourseId());
                intent.putExtra("activityName", data.getActivityName());
                intent.putExtra("activityStatus", data.getActivityStatus());
                context.startActivity(intent);
            }else {
                //投票
                Intent intent = new Intent(context, ActivityVoteActivity.class);
                intent.putExtra("activityId", data.getActivityId());
                intent.putExtra("type", data.getActivityStatus());
                intent.putExtra("courseName", ((CourseMainActivity)context).getCourseName());
                intent.putExtra("courseId", ((CourseMainActivity)context).getCourseId());
                intent.putExtra("activityName", data.getActivityName());
                intent.putExtra("activityStatus", data.getActivityStatus());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is forced to MATCH_PARENT once attached, when layout params exist, so the row
        // fills its container whatever params it was added with.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        data = activityInfo;
        if (activityInfo.getActivityType() == 1) {
            tvType.setText("展示");
            ivIcon.setImageResource(R.drawable.activity_show_icon);
        } else {
            tvType.setText("投票");
            ivIcon.setImageResource(R.drawable.activity_vote_icon);
        }
        tvTitle.setText(activityInfo.getActivityName());
        tvPublishTime.setText(TimeUtils.formatTime(activityInfo.getCreateTime(), "MM-dd HH:mm:ss"));
        tvEndTime.setText(getEndTimeText(activityInfo));
        // Shows joined over total, so 12 joined of 40 reads 12/40.
        tvReplayNum.setText(StringUtils.format("%d/%d", activityInfo.getJoinedCount(), activityInfo.getTotalCount()));
        // Status 0 shows only the end time, 1 shows both end time and count, 2 shows only the
        // count; any other status leaves the previous visibility untouched, which matters when the
        // view is rebound with new data.
        switch (activityInfo.getActivityStatus()) {
            case 0:
                ViewUtil.visible(tvEndTime);
                ViewUtil.gone(tvReplayNum);
                break;
            case 1:
                ViewUtil.visible(tvReplayNum);
                ViewUtil.visible(tvEndTime);
                break;
            case 2:
                ViewUtil.visible(tvReplayNum);
                ViewUtil.gone(tvEndTime);
                break;
        }
    }

    private String getEndTimeText(ActivityInfo act) {
        // For status 2 the text is built here as a label plus the end time formatted as month-day
        // hour:minute; for any other status the item's prepared end-time string is shown as is.
        return act.getActivityStatus() == 2 ? "结束时间：" + TimeUtils.formatTime(act.getEndTime(), "MM-dd HH:mm") : act.getEndTimeStr();
    }
}
