/*
 * Header for a vote activity's detail screen: setVoteDetailInfo copies the teacher name, creation
 * time, title, content, end time and joined/total count into injected views. The attachment view
 * is shown only when a vote picture URL is present. The status label's text and enabled state
 * follow the item's status, where status 2 counts as not submitted.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.multimedia.views.AttachmentView;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVoteHeadView extends FrameLayout {

    @ViewInject(R.id.activity_name)
    private TextView tvName;

    @ViewInject(R.id.activity_time)
    private TextView tvTime;

    @ViewInject(R.id.activity_status)
    private TextView tvStatus;

    @ViewInject(R.id.activity_title)
    private TextView tvTitle;

    @ViewInject(R.id.activity_content)
    private TextView tvContent;

    @ViewInject(R.id.activity_picture)
    private AttachmentView ivPic;

    @ViewInject(R.id.activity_end_time)
    private TextView tvEndTime;

    @ViewInject(R.id.activity_replay_num)
    private TextView tvReplayNum;

    private ActivityVoteInfo data;

    public CourseActivityVoteHeadView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_vote_head_view, this);
        // Injection runs after inflation so the annotated fields resolve against the inflated
        // layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width once attached, so the header spans its container whatever params it
        // was given.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteDetailInfo(ActivityVoteInfo voteDetailInfo) {
        data = voteDetailInfo;
        tvName.setText(data.getTeacherName());
        tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        // Here status 2 means not submitted, unlike the showcase header where 1 does; every other
        // value disables the label as submitted.
        if (data.getStatus() == 2) {
            tvStatus.setText("未提交");
            tvStatus.setEnabled(true);
            ViewUtil.visible(tvStatus);
        } else {
            tvStatus.setText("已提交");
            tvStatus.setEnabled(false);
        }
        ViewUtil.invisible(tvStatus);
        tvTitle.setText(data.getActivityTitle());
        tvContent.setText(data.getContent());
        tvEndTime.setText(TimeUtilsApp.getEndTime(data.getEndTime()));
        // Joined over total by concatenation, so 8 joined of 25 reads 8/25.
        tvReplayNum.setText(data.getJoinedCount() + "/" + data.getTotalCount());
        // A null or empty picture URL hides the attachment; otherwise the whole vote info is
        // turned into attachment data.
        if (!StringUtils.isEmptyOrNull(data.getVotePictureUrl())) {
            ivPic.setVisibility(VISIBLE);
            ivPic.setData(AttachmentConvertUtils.covert(data));
        } else {
            ivPic.setVisibility(GONE);
        }
    }
}
