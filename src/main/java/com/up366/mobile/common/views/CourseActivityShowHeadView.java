/*
 * Header for a showcase activity's detail screen: setShowDetailInfo copies creator, creation time,
 * title, content, end time and joined/total count into views injected from its layout. An
 * attachment view is shown only when the item has a picture URL. The status label's text and
 * enabled state follow the item's status, with status 1 counting as not submitted.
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
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.multimedia.views.AttachmentView;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityShowHeadView extends FrameLayout {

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

    private ActivityShowInfo data;

    public CourseActivityShowHeadView(Context context) {
        super(context);
        init();
    }

    public CourseActivityShowHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityShowHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_show_head_view, this);
        // Injection runs after inflation so the annotated fields resolve against the inflated
        // layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width once attached, so the header spans its container regardless of the
        // params it was added with.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setShowDetailInfo(ActivityShowInfo showDetailInfo) {
        data = showDetailInfo;
        tvName.setText(data.getCreatorName());
        tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        // Status 1 means not submitted and leaves the label enabled; every other value is treated
        // as submitted and disables it.
        if (data.getStatus() == 1) {
            tvStatus.setText("未提交");
            tvStatus.setEnabled(true);
            ViewUtil.visible(tvStatus);
        } else {
            tvStatus.setText("已提交");
            tvStatus.setEnabled(false);
        }
        ViewUtil.invisible(tvStatus);
        tvTitle.setText(data.getName());
        tvContent.setText(data.getContent());
        tvEndTime.setText(TimeUtilsApp.getEndTime(data.getEndTime()));
        // Plain concatenation, so 5 joined of 30 reads 5/30.
        tvReplayNum.setText(data.getJoinCount() + "/" + data.getTotalCount());
        // A null or empty picture URL hides the attachment view entirely; otherwise the whole info
        // object is converted into attachment data.
        if (!StringUtils.isEmptyOrNull(data.getShowPictureUrl())) {
            ivPic.setVisibility(VISIBLE);
            ivPic.setData(AttachmentConvertUtils.covert(data));
        } else {
            ivPic.setVisibility(GONE);
        }
    }
}
