/*
 * Shows one homework as a list row whose visible fields, buttons and tap action depend on a type
 * code: 1 unpublished, 2 published and running, 3 history, as the inline notes label them. setData
 * stores the HomeworkInfo, then sets texts and field visibility, then the button states and the
 * row tap. The final button wiring goes to HwButtonHelper, which receives this view itself and so
 * can reach its public button fields.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.homework.HwButtonHelper;
import com.up366.mobile.course.urged.UrgedActivity;

import org.xutils.view.annotation.ViewInject;

public class THWListItemView extends FrameLayout {

    @ViewInject(R.id.is_chw_tv_name)
    TextView tvname;
    @ViewInject(R.id.is_hw_starttime)
    TextView hwStarttime;
    @ViewInject(R.id.is_hw_endtime)
    TextView hwEndtime;
    @ViewInject(R.id.is_hw_durtion)
    TextView hwDurtion;
    @ViewInject(R.id.is_join_user)
    TextView joinUser;
    @ViewInject(R.id.main_item)
    public View mainItem;
    @ViewInject(R.id.has_publish_grade)
    View publishGradeView;
    @ViewInject(R.id.list_item_publish)
    public View publishBtn;
    @ViewInject(R.id.list_item_canclepublish)
    public View canclePublicBtn;
    @ViewInject(R.id.list_item_finish)
    public View finishBtn;
    @ViewInject(R.id.list_item_publish_grade)
    public View publishGradeBtn;
    @ViewInject(R.id.list_item_preview)
    public View previewBtn;
    @ViewInject(R.id.list_item_report)
    View reportBtn;
    /**
     * Created once in init with the view's context and reused for every setData call.
     */
    private HwButtonHelper helper;
    HomeworkInfo homeworkInfo;

    public THWListItemView(Context context) {
        super(context);
        init();
    }

    public THWListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public THWListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.is_course_hw_list_item, this);
        ViewUtils.inject(this);
        helper = new HwButtonHelper(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(int type, HomeworkInfo _homeworkInfo) {
        this.homeworkInfo = _homeworkInfo;
        showTextView(type);
        initBtnStatus(type);
    }

    private void showTextView(int type) {
        tvname.setText(homeworkInfo.getTestName());
        hwStarttime.setText("开始时间: " + getEndTime(homeworkInfo.getBeginTime()));
        hwEndtime.setText("结束时间: " + getEndTime(homeworkInfo.getEndTime()));
        // A duration of 0 shows the unlimited label instead of a number; for example, 45 prints
        // 45.
        hwDurtion.setText("时长（分钟）：" + (homeworkInfo.getDuration() == 0 ? "无限制" : homeworkInfo.getDuration()));
        joinUser.setText(Html.fromHtml("参加学员: " + "<font color=\"#225499\">" + homeworkInfo.getCountFinished() + "</font>" + "/" + homeworkInfo.getJoinNum() + "人"));

        // Visibility is reset before the type switch, so calling setData again with another type
        // does not keep fields hidden by an earlier call.
        hwStarttime.setVisibility(VISIBLE);
        hwEndtime.setVisibility(VISIBLE);
        joinUser.setVisibility(VISIBLE);
        publishGradeView.setVisibility(GONE);
        switch (type) {
            case 1:
                ViewUtil.gone(joinUser);
                break;
            case 2:
                //已发布无开始时间
                ViewUtil.gone(hwStarttime);
                break;
            case 3:
                ViewUtil.gone(hwStarttime, hwEndtime);
                if (homeworkInfo.hasPublishGrade()) {
                    publishGradeView.setVisibility(VISIBLE);
                } else {
                    publishGradeView.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Used for both the begin time and the end time.
     */
    private String getEndTime(long endTime) {
        return TimeUtils.formatTime(endTime,"yyyy/MM/dd HH:mm");
    }

    private void initBtnStatus(int type) {
        // All five state buttons start hidden and the switch reveals at most one. In history mode
        // the grade button shows only while the grade is still unpublished.
        ViewUtil.gone(canclePublicBtn, finishBtn,  publishBtn,  publishGradeBtn, reportBtn);
        switch (type) {
            case 1:
                //未发布
                ViewUtil.visible(publishBtn);
                break;
            case 2:
                //已发布未结束
                ViewUtil.visible(finishBtn);
                break;
            case 3:
                //历史记录
                if(!homeworkInfo.hasPublishGrade()) {
                    ViewUtil.visible(publishGradeBtn);
                } else {
                    ViewUtil.gone(publishGradeBtn);
                }
                break;
        }
        // The listener captures this call's type, and each setData replaces it with a fresh one.
        // Types 2 and 3 open UrgedActivity with hasEnd set to false or true, type 1 publishes
        // through the helper, and other types do nothing.
        mainItem.setOnClickListener(v -> {
            if(type == 2 || type == 3){
                Intent intent1 = new Intent(getContext(), UrgedActivity.class);
                intent1.putExtra("homework",homeworkInfo);
                intent1.putExtra("from",1);
                intent1.putExtra("courseId",homeworkInfo.getCourseId());
                if(type == 2){
                    intent1.putExtra("hasEnd",false);
                }
                if(type == 3){
                    intent1.putExtra("hasEnd",true);
                }

                getContext().startActivity(intent1);
            }
            if(type == 1){
                helper.publishHomework(homeworkInfo);
            }
        });


        // Runs last, after the visibility above is set, with this view and the homework.
        helper.hanleBtn(this, homeworkInfo);
    }
}
