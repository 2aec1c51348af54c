/*
 * Row view for a student who has submitted the work. setData resets the optional parts, fills in
 * name, avatar and submission date, and for source 1 also the account, review state and score. In
 * edit mode a checkbox appears, and tapping the row toggles selection; otherwise a tap opens the
 * student's report screen. Clicks only do anything when the source is 1.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.common.callback.ICallbackCode;
import com.up366.mobile.R;
import com.up366.mobile.common.event.UrgedHasFinishSelectUpdate;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.urged.UrgedActivity;
import com.up366.mobile.course.urged.db.UrgedUserInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UrgedListHasFinishedListItemView extends FrameLayout {

    @ViewInject(R.id.hw_statistic_stu_name)
    TextView hwStuName;
    @ViewInject(R.id.hw_statistic_stu_account)
    TextView hwStuAccount;
    @ViewInject(R.id.hw_statistic_stu_score)
    TextView hwStuScore;
    @ViewInject(R.id.hw_statistic_stu_score_back)
    TextView hwStuScoreBack;
    @ViewInject(R.id.hw_statistic_stu_has_back)
    TextView hwStuBack;
    @ViewInject(R.id.hw_statistic_stu_has_check)
    TextView hwStuHasCheked;
    @ViewInject(R.id.hw_statistic_stu_submit_data)
    TextView hwStuSubmintTime;
    @ViewInject(R.id.hw_statistic_stu_img)
    ImageView hwStuImage;
    @ViewInject(R.id.hw_statistic_stu_back_ll)
    LinearLayout scoreBackLL;
    @ViewInject(R.id.hw_statistic_stu_check)
    CheckBox checkBox;
    /**
     * Values for the type argument of setData. NORMAL hides the checkbox and opens the report on
     * tap; EDIT shows the checkbox and toggles selection.
     */
    public static final int TYPE_SELECT_NORMAL = 1;
    public static final int TYPE_SELECT_EDIT = 2;
    UrgedUserInfo urgedUserInfo;
    private int from;
    private int courseId;
    private boolean hasEnd;
    private HomeworkInfo mHomework;
    private ICallbackCode callback;
    private int type = TYPE_SELECT_NORMAL;
    private ColorStateList hasCheckedDefaultColors;

    public UrgedListHasFinishedListItemView(Context context) {
        super(context);
        init();
    }

    public UrgedListHasFinishedListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrgedListHasFinishedListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hw_statistic_has_answered_item, this);
        ViewUtils.inject(this);
        // The label's original colours are kept so a reused row can return to them after being
        // tinted for the pending state.
        hasCheckedDefaultColors = hwStuHasCheked.getTextColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces fill-parent width once the parent has set layout params, then asks for a layout
        // so it takes effect.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(UrgedUserInfo urgedUserInfo, int from, boolean hasEnd
            , int type, ICallbackCode callback) {
        this.urgedUserInfo = urgedUserInfo;
        this.from = from;
        this.hasEnd = hasEnd;
        this.mHomework = mHomework;
        this.type = type;
        this.callback = callback;
        // These three parts start hidden on every call, so for any source other than 1 they stay
        // hidden even on a reused row.
        hwStuScore.setVisibility(GONE);
        hwStuHasCheked.setVisibility(GONE);
        scoreBackLL.setVisibility(GONE);
        hwStuName.setText(urgedUserInfo.getRealName());
        if (type == TYPE_SELECT_NORMAL) {
            ViewUtil.gone(checkBox);
        } else {
            ViewUtil.visible(checkBox);
            // The checkbox only reflects the stored selection; taps on the row change that
            // selection in onClick.
            checkBox.setChecked(urgedUserInfo.isSelected());
        }
        // The three timestamps are combined with bitwise OR. When only one of them is nonzero,
        // that one is the date shown.
        long time = urgedUserInfo.getActShowTime() | urgedUserInfo.getActVoteTime() | urgedUserInfo.getHwSubmitTime();
        hwStuSubmintTime.setText("提交日期：" + TimeUtils.formatTime(time, "yyyy-MM-dd"));
        if (from == 1) {
            hwStuAccount.setText(urgedUserInfo.getUsername());
            ViewUtil.visible(hwStuAccount, hwStuHasCheked);
            // Status 3 shows the reviewed label, enabled and in its original colours. Any other
            // status shows the pending label, disabled and tinted green.
            if (urgedUserInfo.getHwStustatus() == 3) {
                hwStuHasCheked.setText("已阅");
                hwStuHasCheked.setEnabled(true);
                hwStuHasCheked.setTextColor(hasCheckedDefaultColors);
            } else {
                hwStuHasCheked.setEnabled(false);
                hwStuHasCheked.setText("待批改");
                hwStuHasCheked.setTextColor(getContext().getResources().getColor(R.color.green_btn_bg));
            }

            if (urgedUserInfo.isClassUser()) {
                ViewUtil.visible(hwStuScore);
                ViewUtil.gone(scoreBackLL);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // The score is followed by the 分 unit character, which alone is set to 12sp. For a
                // score of 85 the text is "85分", and the span covers index 2 to 3.
                SpannableString ss = new SpannableString(urgedUserInfo.getHwScore() + "分");
                ss.setSpan(new AbsoluteSizeSpan(DpUtilsUp.sp2px(12)), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                hwStuScore.setText(sb);
            } else {
                // Users outside the class get their score in the alternative row instead of the
                // main score label.
                ViewUtil.gone(hwStuScore);
                ViewUtil.visible(scoreBackLL);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString ss = new SpannableString(urgedUserInfo.getHwScore() + "分");
                ss.setSpan(new AbsoluteSizeSpan(DpUtilsUp.sp2px(12)), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                hwStuScoreBack.setText(sb);
            }
        } else {
            // INVISIBLE rather than GONE, so the account slot still holds its space in the row.
            ViewUtil.invisible(hwStuAccount);
        }
        BitmapUtilsUp.display(hwStuImage, urgedUserInfo.getHeadPhoto(), R.drawable.me_default_head);
    }

    @Event(value = {R.id.hw_statistic_stu_ll}, type = OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_statistic_stu_ll:
                if (from == 1) {
                    if (type == TYPE_SELECT_NORMAL) {
                        previewFinishPaperHomework(urgedUserInfo);
                    } else {
                        // The selection lives on the data object. The callback and the posted
                        // event let the list and its listeners react; the checkbox itself only
                        // updates when setData runs again.
                        urgedUserInfo.setSelected(urgedUserInfo.isSelected() ? false : true);
                        callback.onResult(0);
                        EventBusUtilsUp.post(new UrgedHasFinishSelectUpdate());
                    }
                }
        }
    }

    /**
     * 预览作业卷
     */
    public void previewFinishPaperHomework(UrgedUserInfo urgedUserInfo) {
        // Opens the exercise screen in student-report mode and passes a JSON string with the test
        // id, test name and user id.
        Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
        intent.putExtra("exercise_type", "student_report");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("testId", urgedUserInfo.getHwId());
        Context context = getContext();
        // The real test name is only available when the host is the urged-list activity; any other
        // host gets a fixed fallback title. The instanceof check already rules out null.
        if (context != null && context instanceof UrgedActivity) {
            jsonObject.put("testName", ((UrgedActivity) context).getHomework().getTestName());
        } else {
            jsonObject.put("testName", "成绩报告");
        }
        jsonObject.put("uid", urgedUserInfo.getuId());
        intent.putExtra("exercise_data", jsonObject.toJSONString());
        getContext().startActivity(intent);
    }
}
