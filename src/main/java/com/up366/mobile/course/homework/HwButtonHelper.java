/*
 * Binds the buttons of a teacher homework list row to actions and opens the detail and preview
 * screens through the Context given at construction. Server actions go through
 * Auth.cur().homeworkTeacher(). Each one shows the progress dialog, dismisses it when the callback
 * fires and shows a toast. On success it posts a HomeworkPublishEvent with code 1 for cancelling,
 * 2 for finishing or 3 for publishing grades.
 */
package com.up366.mobile.course.homework;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.HomeworkPublishEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.THWListItemView;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

public class HwButtonHelper extends BaseButtonHelper {

    private final Context context;

    public HwButtonHelper(final Context context) {
        this.context = context;
    }

    /**
     * Every listener captures this homework object, and the finish and grade actions change its
     * fields in place.
     */
    public void hanleBtn(final THWListItemView holder, final HomeworkInfo homework){
        holder.publishBtn.setOnClickListener(view -> publishHomework(homework));

        holder.canclePublicBtn.setOnClickListener(view -> {
            showProgressDialog(holder.canclePublicBtn.getContext());
            Auth.cur().homeworkTeacher().canclePublishCourseHome(homework.getTestId(), (resp, result) -> {
                dismissProgressDialog();
                if (!resp.isError()) {
                    ToastUtils.show("执行成功！");
                    EventBusUtilsUp.post(new HomeworkPublishEvent(1));
                } else {
                    ToastUtils.show("执行失败！" + result);
                }
            });
        });

        holder.finishBtn.setOnClickListener((view) ->{
            // The pending count is joined minus finished. For example, 30 joined and 27 finished
            // gives 3 and the prompt saying 3 have not submitted, while a result of 0 or below
            // keeps the all-submitted text.
            int num = homework.getJoinNum() - homework.getCountFinished();
            String msgText = "全员已提交<br/>本次测验顺利完成";
            if(num > 0)
                msgText = "还有" + num + "人未提交<br/>是否提前结束本次测验？";
            DialogOkCancle.showDialog("结束测验", Html.fromHtml(msgText), "确认", v -> {
                // Only the confirm button closes the homework; any other button does nothing here.
                if(v.getId() == R.id.dialog_common_confirm)
                    closeHomework(holder.finishBtn.getContext(), homework);
            });
        });

        holder.previewBtn.setOnClickListener(view -> previewHomework(homework));

        holder.publishGradeBtn.setOnClickListener(view -> {
            showProgressDialog(holder.previewBtn.getContext());
            Auth.cur().homeworkTeacher().publishCourseHomeGrade( homework.getCourseId(), homework.getTestId(), (resp, result) -> {
                dismissProgressDialog();
                if (resp.isError()) {
                    ToastUtils.show("发布成绩失败！" + resp.getInfo());
                } else {
                    // On success the score flag is set to 1 and the whole row is saved before the
                    // event goes out, so the cached row matches the server.
                    homework.setPublishScore(1);
                    Auth.cur().db().update(homework);
                    EventBusUtilsUp.post(new HomeworkPublishEvent(3));
                    ToastUtils.show("发布成绩成功");
                }
            });
        });
    }

    public void publishHomework(final HomeworkInfo homework){
        // Opens the detail screen with testId passed as homeworkId; nothing is sent to the server
        // here.
        final Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra("homeworkId", homework.getTestId());
        context.startActivity(intent);
    }

    private void closeHomework(Context context, HomeworkInfo homework) {
        // The old end time is kept so that a failed finish can restore it. The new end time, taken
        // from NTP time, must be set before the request, because finishHomework sends the end time
        // held in the homework object.
        long ntpCurrentTimeMs = TimeUtils.getCurrentNtpTimeInMillisecond();
        long endTime = homework.getEndTime();
        homework.setEndTime(ntpCurrentTimeMs);
        showProgressDialog(context);
        Auth.cur().homeworkTeacher().finishHomework(homework, (resp, result) -> {
            dismissProgressDialog();
            // The local save and the list event follow only a finish the server accepted; a failed
            // one gets the old end time back. The statistics refresh runs either way. The course
            // id is sent with a trailing ";".
            Auth.cur().course().getCourseStatiscalFromWeb(homework.getCourseId() + ";");
            if (!resp.isError()) {
                Auth.cur().homeworkTeacher().updateHomework(homework);
                EventBusUtilsUp.post(new HomeworkPublishEvent(2));
                ToastUtils.show("操作成功");
            } else {
                homework.setEndTime(endTime);
                ToastUtils.show("操作失败！失败原因：" + resp.getInfo());
            }
        });
    }

    /**
     * 老师预览作业
     */
    public void previewHomework(final HomeworkInfo homeworkInfo) {
        Intent intent = new Intent(this.context, ExerciseHtmlActivity.class);
        intent.putExtra("exercise_type", "paper_preview");
        // The preview screen gets a JSON string that holds only paperId, together with the
        // exercise type paper_preview.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("paperId", homeworkInfo.getPaperId());
        intent.putExtra("exercise_data", jsonObject.toJSONString());
        context.startActivity(intent);
    }
}
