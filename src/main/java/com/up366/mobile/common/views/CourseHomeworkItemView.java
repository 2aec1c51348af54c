/*
 * Shows one homework entry in a course list and opens the exercise screen for it on tap.
 * setHomeworkInfo stores the HomeworkInfo and fills the name, publish time, new-score badge,
 * submit time and score state. The click listener built in init reads the stored object at tap
 * time. It chooses between taking the homework and viewing its report, and sends the homework's
 * fields as a JSON string.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.databinding.CourseHomeworkListItemViewBinding;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

public class CourseHomeworkItemView extends FrameLayout {
    private CourseHomeworkListItemViewBinding binding;
    private HomeworkInfo homeworkInfo;

    public CourseHomeworkItemView(Context context) {
        super(context);
        init(context);
    }

    public CourseHomeworkItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseHomeworkItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            inflate(getContext(), R.layout.course_homework_list_item_view, this);
        } else {
            // Outside edit mode the context is cast to Activity to get its inflater, so this view
            // must be created with an Activity context.
            binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(),R.layout.course_homework_list_item_view, this, true);
        }
        ViewUtils.inject(this);
        setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
            // Test status 0 opens the homework itself; any other value opens the report.
            if (homeworkInfo.getTestStatus() == 0) {// 进入作业
                intent.putExtra("exercise_type", "homework");
            } else {// 查看成绩
                // Opening the report of an unread score marks it as seen, both on the object and
                // through the homework manager, before launching.
                if (homeworkInfo.hasNewScore()) {// 置为已读
                    homeworkInfo.setHasSeeScore(true);
                    Auth.cur().homework().updateHasSeeScore(homeworkInfo);
                }
                intent.putExtra("exercise_type", "homework_report");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", Auth.UID());
            jsonObject.put("testId", homeworkInfo.getTestId());
            jsonObject.put("beginTime", homeworkInfo.getBeginTime());
            jsonObject.put("endTime", homeworkInfo.getEndTime());
            jsonObject.put("duration", homeworkInfo.getDuration());
            jsonObject.put("paperId", homeworkInfo.getPaperId());
            jsonObject.put("stageId", homeworkInfo.getStageId());
            jsonObject.put("publishRule", homeworkInfo.getSorceTime());
            jsonObject.put("publishStatus", homeworkInfo.getPublishScore());
            jsonObject.put("status", homeworkInfo.getStatus());
            jsonObject.put("testName", homeworkInfo.getTestName());
            // xotParam is parsed so it travels as a nested object inside exercise_data rather than
            // as an escaped string.
            jsonObject.put("xotParams", JSON.parseObject(homeworkInfo.getXotParam()));
            intent.putExtra("exercise_data", jsonObject.toJSONString());
            getContext().startActivity(intent);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
        this.homeworkInfo = homeworkInfo;
        binding.name.setText(homeworkInfo.getTestName());
        binding.time.setText(TimeUtils.formatTime(homeworkInfo.getPublishTime(),"MM-dd HH:mm"));
        binding.homeworkIconView.setVisibility(homeworkInfo.hasNewScore() ? VISIBLE : GONE);
        if (homeworkInfo.getTestStatus() == 0) {
            binding.submitTime.setText(TimeUtilsApp.getOutdate(homeworkInfo));
            ViewUtil.gone(binding.score);
        } else {
            String subTime = TimeUtilsApp.getSubmitTime(homeworkInfo.getStuEndTime());
            // If the student's end time formats to "0", the homework's end time is shown instead.
            binding.submitTime.setText("0".equals(subTime)?TimeUtilsApp.getSubmitTime(homeworkInfo.getEndTime()):subTime);
            ViewUtil.visible(binding.score);
            int stuStatus = homeworkInfo.getStustatus();
            // Re-enabled on every call so an earlier unsubmitted state does not stick; only a
            // status below 2 disables it.
            binding.score.setEnabled(true);
            if (stuStatus < 2) { // 未提交
                binding.score.setEnabled(false);
                binding.score.setText(TimeUtilsApp.judgeIfOutDate(homeworkInfo)<0 ? "已过期" : "未提交");
            } else if (stuStatus==2){ // 已提交
                binding.score.setText("已提交");
            } else if (stuStatus==3) { // 已批阅
                binding.score.setText("已批阅");
                // When scores are shown, the score replaces the reviewed label. Any status above 3
                // leaves the score text as it was.
                if (homeworkInfo.getIsShowScore() == 1) {// 成绩
                    binding.score.setText(convertScore(homeworkInfo.getScore()));
                }
            }
        }
    }

    /**
     * Whole numbers drop the fraction: 85.0 gives 85分, while 85.5 gives 85.5分.
     */
    private String convertScore(double score) {
        return score - (int)score == 0 ? ((int) score) + "分" : score + "分";
    }
}
