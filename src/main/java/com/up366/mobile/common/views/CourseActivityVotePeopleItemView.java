/*
 * Shows one voter in a vote's participant list: avatar, real name and vote time. Each constructor
 * inflates the layout and injects its views. After that, setVotePeopleInfo fills them from an
 * ActivityVotePeopleInfo, and the view keeps no state between calls.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 参与投票者
 */
public class CourseActivityVotePeopleItemView extends FrameLayout {
    @ViewInject(R.id.vote_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.vote_people_name)
    private TextView tvName;
    @ViewInject(R.id.vote_people_time)
    private TextView tvTime;

    public CourseActivityVotePeopleItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVotePeopleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVotePeopleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.course_activity_vote_people_item_view,this);
        ViewUtils.inject(this);
    }

    public void setVotePeopleInfo(ActivityVotePeopleInfo votePeopleInfo){
        // Loads the avatar from its URL, with me_default_head given to the loader as the
        // placeholder image.
        BitmapUtilsUp.display(civPhoto, votePeopleInfo.getHeadPic(), R.drawable.me_default_head);
        tvName.setText(votePeopleInfo.getRealName());
        // TimeUtilsApp.getCreateTime turns the raw vote time into display text.
        tvTime.setText(TimeUtilsApp.getCreateTime(votePeopleInfo.getVoteTime()));
    }
}
