/*
 * Row for one reply under a showcase activity. setShowReplyInfo fills avatar, name, floor, time,
 * content, like count and icon, background and attachments from the reply, and keeps the reply so
 * a tap on the like button can pass it to the current session's activity logic. The like button's
 * look is rebuilt only when setShowReplyInfo binds data, so a tap does not change it here.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseActivityShowItemView extends FrameLayout {

    @ViewInject(R.id.replay_people_photo)
    private CircleImageView civPhoto;

    @ViewInject(R.id.replay_name)
    private TextView tvName;

    @ViewInject(R.id.replay_like_num)
    private RadioButton rbLikeNum;

    @ViewInject(R.id.replay_time)
    private TextView tvTime;

    @ViewInject(R.id.replay_floor)
    private TextView tvFloor;

    @ViewInject(R.id.replay_content)
    private TextView tvContent;

    @ViewInject(R.id.replay_picture)
    private AttachmentView ivPic;

    @ViewInject(R.id.act_show_item_ll)
    private LinearLayout actShowLL;

    private ActivityShowReplyInfo data;

    /**
     * Used to load the like drawables in updateZanNum.
     */
    private Context context;

    public CourseActivityShowItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityShowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityShowItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.activity_show_item_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setShowReplyInfo(ActivityShowReplyInfo showReplyInfo) {
        data = showReplyInfo;
        // Loads the avatar from the reply's picture URL, with the default head image as the
        // fallback.
        BitmapUtilsUp.display(civPhoto, data.getUserPic(), R.drawable.me_default_head);
        tvName.setText(data.getUserName());
        // Floor number followed by the floor suffix, so floor 3 reads 3楼.
        tvFloor.setText(data.getFloor() + "楼");

        rbLikeNum.setVisibility(View.VISIBLE);
        tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        tvContent.setText(data.getContent());
        updateZanNum(data);
        // A value of 1 gives the reply the highlighted background; any other value resets it to
        // plain white, which also clears a highlight left from earlier data.
        if (showReplyInfo.getCorrectUserReply() == 1) {
            actShowLL.setBackground(getResources().getDrawable(R.drawable.bg_replay_item));
        } else {
            actShowLL.setBackgroundColor(getResources().getColor(R.color.white));
        }

        List<ImageAttachInfo> attachments = data.getAttachments();
        // The attachments list must be non-null; an empty list hides the picture view.
        if (attachments.size() > 0) {
            ivPic.setData(AttachmentConvertUtils.covert(attachments));
            ViewUtil.visible(ivPic);
        } else {
            ViewUtil.gone(ivPic);
        }
    }

    private void updateZanNum(ActivityShowReplyInfo replyInfo) {
        Drawable drawable = context.getResources().getDrawable(replyInfo.getHasLiked() == 1 ? R.drawable.like_selected_icon : R.drawable.like_unselected_icon);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rbLikeNum.setCompoundDrawables(drawable, null, null, null);
        // The text is the raw like number, while the icon was chosen by whether hasLiked is 1.
        rbLikeNum.setText(String.valueOf(replyInfo.getLikeNum()));
    }

    /**
     * This click binding is wired by the ViewUtils.inject call in init and acts on whatever reply
     * was last bound.
     */
    @Event(value = {R.id.replay_like_num},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.replay_like_num://点赞
                Auth.cur().activity().setActivityLike(data);
                break;
        }
    }
}
