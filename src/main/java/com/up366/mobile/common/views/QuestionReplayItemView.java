/*
 * Shows one reply to a question as a list row, with avatar, name, floor, time, text, like count
 * and attachments. setQuestionReplyInfo stores the reply in data and fills the views. Two handlers
 * read that same object: the long-press handler set in init and the like-button click handler.
 * Both handlers dereference data, so setQuestionReplyInfo must run before the user can press the
 * row. The like and delete requests go to Auth.cur().question(); this view does not update itself
 * afterwards.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuestionReplayItemView extends FrameLayout {

    private Context context;
    private QuestionReplyInfo data;
    @ViewInject(R.id.replay_name)
    private TextView tvName;
    @ViewInject(R.id.replay_floor)
    private TextView tvFloor;
    @ViewInject(R.id.replay_like_num)
    private RadioButton rbLikeNum;
    @ViewInject(R.id.replay_time)
    private TextView tvTime;
    @ViewInject(R.id.replay_content)
    private TextView tvContent;
    @ViewInject(R.id.replay_picture)
    private AttachmentView ivPic;
    @ViewInject(R.id.replay_people_photo)
    private CircleImageView civPhoto;

    public QuestionReplayItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QuestionReplayItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QuestionReplayItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.question_replay_item_view, this);
        ViewUtils.inject(this);
        // Long press on a reply already marked deleted (delFlag 1) returns true, so the press
        // counts as consumed and nothing else happens. Otherwise the handler returns false. In
        // that case only a reply created by the current user (isCreator 1) opens a confirm dialog;
        // any other reply just shows a toast.
        setOnLongClickListener(view -> {
            boolean ret = false;
            if (data.getDelFlag() == 1) {
                ret = true;
            } else {
                if (data.getIsCreator() == 1) {
                    DialogOkCancle.showDialog("友情提示", "确定删除此回复吗？", "确定", 0, "取消", 0, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog reports which button was pressed; only the confirm button
                            // sends the delete request for this reply's id.
                            switch (v.getId()) {
                                case R.id.dialog_common_confirm:
                                    Auth.cur().question().deleteQuestionReplay(data.getReplyId());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    ToastUtils.show("不是本人回复，不能删除！");
                }
            }
            return ret;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces the row to full width whenever it is attached, whatever layout params the parent
        // gave it. requestLayout makes the changed width take effect.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setQuestionReplyInfo(QuestionReplyInfo questionReplyInfo) {
        data = questionReplyInfo;
        BitmapUtilsUp.display(civPhoto, data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(data.getReplyName());
        // Floor number plus the floor suffix, for example 3 becomes "3楼".
        tvFloor.setText(data.getFloor() + "楼");
        // A deleted reply hides the picture, like button and time, and swaps the text for a
        // removal notice. The else branch sets the like button and time visible again, so a view
        // that earlier showed a deleted reply looks normal when it is filled again.
        if (data.getDelFlag() == 1) {
            ivPic.setVisibility(GONE);
            rbLikeNum.setVisibility(GONE);
            tvTime.setVisibility(GONE);
            tvContent.setText("本条信息已被删除");
        } else {
            rbLikeNum.setVisibility(VISIBLE);
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(TimeUtilsApp.getCreateTime(data.getReplyTime()));
            tvContent.setText(data.getContent());
            updateZanNum(data);
            List<ImageAttachInfo> attaches = data.getAttachments();
            // An empty attachment list hides the attachment view; a non-empty one is converted and
            // shown.
            if (attaches.size() > 0) {
                ivPic.setData(AttachmentConvertUtils.covert(attaches));
                ViewUtil.visible(ivPic);
            } else {
                ViewUtil.gone(ivPic);
            }
        }
    }

    /**
     * The heart icon is selected when isLike is 1. The label is the raw like count.
     */
    private void updateZanNum(QuestionReplyInfo data) {
        Drawable drawable = context.getResources().getDrawable(data.getIsLike() == 1 ? R.drawable.like_selected_icon : R.drawable.like_unselected_icon);
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set here to
        // its minimum size; without them the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rbLikeNum.setCompoundDrawables(drawable, null, null, null);
        rbLikeNum.setText(String.valueOf(data.getLikeNum()));
    }

    /**
     * Only refreshes happen through setQuestionReplyInfo, so the shown like state changes only
     * when the row is filled again with updated data.
     */
    @Event(value = {R.id.replay_like_num}, type = OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_like_num:
                Auth.cur().question().setQuestionLike(data);
                break;
            default:
                break;
        }
    }
}
