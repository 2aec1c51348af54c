/*
 * Renders one course activity as a list row with a swipe-revealed button strip, and routes taps to
 * the create, detail or confirmation screens. Construction inflates the row layout and injects the
 * annotated views. setData then records the row type and ActivityInfo, picks which strip buttons
 * show, and fills the texts. Both click paths read the act and type fields that setData stored, so
 * setData must run before any tap. The delete and finish buttons hand the activity to
 * Auth.cur().activity() only after the user confirms in a dialog.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.ActShowCreateActivity;
import com.up366.mobile.course.activity.ActVoteCreateActivity;
import com.up366.mobile.course.activity.ActivityShowActivity;
import com.up366.mobile.course.activity.ActivityVoteActivity;
import com.up366.mobile.course.activity.modle.ActivityInfo;
import com.up366.mobile.course.question.QuestionAskActivity;

import java.text.MessageFormat;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TAListItemView extends FrameLayout {
    @ViewInject(R.id.is_act_list_item) LinearLayout llayout;
    @ViewInject(R.id.act_list_item_dl) ListItemDragLayout dragLayout;
    @ViewInject(R.id.act_item_title)TextView  tvName;
    @ViewInject(R.id.act_item_content)TextView  tvContent;
    @ViewInject(R.id.act_item_duo_time)TextView  tvDuoTime;
    @ViewInject(R.id.act_item_numbi)TextView  tvNumBi;
    @ViewInject(R.id.act_item_icon_tv)TextView  tvIcon;
    @ViewInject(R.id.act_item_normal)LinearLayout item;
    @ViewInject(R.id.act_list_item_edit_tv)TextView  dragBtnEdit;
    @ViewInject(R.id.act_list_item_upload_tv)TextView  dragBtnUpload;
    @ViewInject(R.id.act_list_item_copy_tv)TextView  dragBtnCopy;
    @ViewInject(R.id.act_list_item_delete_tv)TextView  dragBtnDelete;
    @ViewInject(R.id.act_list_item_over_tv)TextView  dragBtnOver;
    @ViewInject(R.id.act_list_item_drag_ll)LinearLayout dragLL;
    @ViewInject(R.id.act_join_people_ll)LinearLayout  llJoinPeople;
    /**
     * Activity shown by this row; null until setData runs, and read by every click handler.
     */
    ActivityInfo act;


    public TAListItemView(Context context) {
        super(context);
        init();
    }

    public TAListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TAListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.act_list_item_edit_tv,
            R.id.act_list_item_upload_tv,
            R.id.act_list_item_copy_tv,
            R.id.act_list_item_delete_tv,
            R.id.act_list_item_over_tv})
    private void onClick(View v) {
        Context context = getContext();
        switch (v.getId()) {
            case R.id.act_list_item_edit_tv:
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", act.getCourseId());
                bundle.putString("activityId", act.getActivityId());
                bundle.putInt("type", 2);
                // Activity type 1 goes to ActShowCreateActivity; any other value goes to
                // ActVoteCreateActivity.
                if(act.getActivityType() == 1){
                    Intent intent = new Intent(context, ActShowCreateActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, ActVoteCreateActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                break;
            case R.id.act_list_item_copy_tv:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("courseId", act.getCourseId());
                bundle2.putString("activityId", act.getActivityId());
                bundle2.putInt("type", 3);
                if(act.getActivityType() == 1){
                    Intent intent = new Intent(context, ActShowCreateActivity.class);
                    intent.putExtras(bundle2);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, ActVoteCreateActivity.class);
                    intent.putExtras(bundle2);
                    context.startActivity(intent);
                }
                break;
            case R.id.act_list_item_delete_tv:
                showDeleteDialog(act);
                break;
            case R.id.act_list_item_over_tv:
                showResolveDialog(act);
                break;
        }

    }

    /**
     * Whatever width the parent's layout params carried is replaced by MATCH_PARENT once attached,
     * and requestLayout makes the new width take effect.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Row mode from setData. Modes 5, 6 and 7 each choose a button set, and mode 5 also redirects
     * a body tap to the edit action.
     */
    private int type;
    private void init() {
        // Inflating into this FrameLayout must come before ViewUtils.inject, which looks up the
        // @ViewInject ids inside the inflated children and binds the @Event handler.
        View.inflate(getContext(), R.layout.is_act_fragment_list_item, this);
        ViewUtils.inject(this);

        // In mode 5 a tap on the row body behaves exactly like the edit button; in every other
        // mode it opens the detail screen for the activity.
        item.setOnClickListener(view -> {
            if (type == 5) {
                onClick(dragBtnEdit);
            } else {
                String courseName = "";
                int courseId = 0;
                Context context = getContext();
                // The course name and id come from whichever host screen this row sits in. The two
                // checks are independent, and a context that is neither leaves an empty name and
                // id 0.
                if (context instanceof CourseMainActivity) {
                    courseName = ((CourseMainActivity)context).getCourseName();
                    courseId = ((CourseMainActivity)context).getCourseId();
                }
                if(context instanceof QuestionAskActivity){
                    courseName = ((QuestionAskActivity)context).getCourseName();
                    courseId = ((QuestionAskActivity)context).getCourseId();
                }

                // Both detail screens receive the activity status twice, under the type and
                // activityStatus keys.
                if(act.getActivityType() == 1){
                    Intent intent = new Intent(context, ActivityShowActivity.class);
                    intent.putExtra("activityId",act.getActivityId());
                    intent.putExtra("type",act.getActivityStatus());
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("activityName", act.getActivityName());
                    intent.putExtra("activityStatus", act.getActivityStatus());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, ActivityVoteActivity.class);
                    intent.putExtra("activityId",act.getActivityId());
                    intent.putExtra("type",act.getActivityStatus());
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("activityName", act.getActivityName());
                    intent.putExtra("activityStatus", act.getActivityStatus());
                    context.startActivity(intent);
                }

            }
        });
    }

    public void setData(int type, ActivityInfo _act) {
        this.type = type;
        this.act = _act;

        // All five strip buttons are hidden before the switch shows the set for this mode. A mode
        // outside 5, 6 and 7 therefore leaves the strip empty, and no strip button from an earlier
        // setData call stays visible.
        ViewUtil.gone(dragBtnEdit,dragBtnUpload, dragBtnCopy, dragBtnDelete, dragBtnOver);

        switch (type){
            case 5:
                ViewUtil.visible(dragBtnEdit,dragBtnDelete);
                ViewUtil.gone(llJoinPeople);
                break;
            case 6:
                ViewUtil.visible(dragBtnOver);
                break;
            case 7:
                ViewUtil.visible(dragBtnDelete, dragBtnCopy);
                ViewUtil.gone(tvDuoTime);
                break;
        }


        tvName.setText(act.getActivityName());
        tvContent.setText(act.getDesc());

        tvDuoTime.setText("结束时间："+TimeUtils.formatTime(act.getEndTime(),"yyyy/MM/dd HH:mm"));

        // MessageFormat turns the counts into text. For example, 12 joined of 30 yields 12 in the
        // highlight colour, then /30 and the 人 unit; numbers of 1000 or more get locale grouping,
        // such as 1,234.
        tvNumBi.setText(Html.fromHtml(MessageFormat.format("<font color=\"#225499\">{0}</font>/{1}人",act.getJoinedCount(),act.getTotalCount())));
        Context context = getContext();
        // Activity type 1 gets the show badge text, colour and background; every other type gets
        // the vote style.
        if(act.getActivityType() == 1){
            tvIcon.setText("展示");
            tvIcon.setTextColor(context.getResources().getColor(R.color.orange_btn_bg));
            tvIcon.setBackgroundResource(R.drawable.act_show_title_btn_bg);
        }else{
            tvIcon.setText("投票");
            tvIcon.setTextColor(context.getResources().getColor(R.color.green_btn_bg));
            tvIcon.setBackgroundResource(R.drawable.act_vote_title_btn_bg);
        }

        // The long-press listener returns false, reporting the press as unhandled.
        llayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    /**
     * 删除
     */
    private void showDeleteDialog(ActivityInfo data) {
        // Only the confirm button acts, passing this activity to setActDelete; the cancel branch
        // does nothing.
        DialogOkCancle.showDialog("提示",
                "是否确定删除该活动？", "确定", 0, "取消", 0,
                view -> {
                    switch (view.getId()) {
                        case R.id.dialog_common_confirm:
                            Auth.cur().activity().setActDelete(data);
                            break;
                        case R.id.dialog_common_cancel:
                            break;
                    }
                });
    }


    /**
     * 结束
     */
    private void showResolveDialog(ActivityInfo act) {
        // Same dialog shape as delete; confirming passes the activity to setActOver.
        DialogOkCancle.showDialog("提示",
                "是否确定结束该活动？", "确定", 0, "取消", 0,
                view -> {
                    switch (view.getId()) {
                        case R.id.dialog_common_confirm:
                            Auth.cur().activity().setActOver(act);
                            break;
                        case R.id.dialog_common_cancel:
                            break;
                    }
                });
    }
}
