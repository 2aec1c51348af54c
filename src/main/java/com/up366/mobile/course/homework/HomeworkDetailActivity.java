/*
 * Lets a teacher edit an existing homework, fetched by the "homeworkId" intent extra, and then
 * publish it. onCreate loads the homework under a progress dialog the user cannot cancel. A failed
 * load finishes the activity. A successful one fills the fields and starts loading the student
 * list. Date pickers and the mode dialog write straight into homeworkInfo or the mode label.
 * Publishing copies the title, duration and mode label back into it, checks the times, saves, then
 * publishes. On success it posts HomeworkPublishEvent(1) and finishes. uids holds the chosen
 * students as a semicolon-separated id string.
 */
package com.up366.mobile.course.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.HomeworkPublishEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.model.UrlCourseStudent;
import com.up366.mobile.course.homework.view.CalendarDialog;
import com.up366.mobile.course.homework.view.SimpleSelectDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homework_detail)
public class HomeworkDetailActivity extends BaseFragmentActivity {
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply carries the chosen ids under
     * "invite_people_id".
     */
    public static final int INVITE_PEOPLE = 2;

    @ViewInject(R.id.hwinfo_title)
    private EditText hwinfoTitle;
    @ViewInject(R.id.hwinfo_starttime)
    private TextView hwinfoStarttime;
    @ViewInject(R.id.hwinfo_endtime)
    private TextView hwinfoEndtime;
    @ViewInject(R.id.hwinfo_durition)
    private EditText hwinfoDurition;
    @ViewInject(R.id.hw_mode_tv)
    private TextView hwMode;
    @ViewInject(R.id.hwinfo_joinusers)
    private TextView hwinfoJoinusers;
    @ViewInject(R.id.confirm_publish)
    private Button confirmPublish;

    /**
     * Stays null until the load succeeds; the edit and publish paths all read and write this
     * object.
     */
    private HomeworkInfo homeworkInfo;
    /**
     * Semicolon-separated student ids; the value "0" is read in onActivityResult as "all
     * students".
     */
    private String uids = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData(){
        String homeId = getIntent().getStringExtra("homeworkId");
        showProgressDialog();
        // Made non-cancelable so the screen cannot be used before homeworkInfo exists; on error
        // the activity finishes instead.
        progressDialog.setCancelable(false);
        Auth.cur().homeworkTeacher().loadCourseHomeInfo(homeId, (resp, result) -> {
            dismissProgressDialog();
            if (resp.isError()) {
                showToastMessage("获取信息失败！" + resp.getInfo());
                finish();
            } else {
                homeworkInfo = result;
                initViewData();
            }
        });
    }

    private void initViewData(){
        hwinfoTitle.setText(homeworkInfo.getTestName());
        hwinfoStarttime.setText(TimeUtils.formatTime(homeworkInfo.getBeginTime(),"yyyy-MM-dd HH:mm"));
        hwinfoEndtime.setText(TimeUtils.formatTime(homeworkInfo.getEndTime(),"yyyy-MM-dd HH:mm"));
        hwinfoDurition.setText(String.valueOf(homeworkInfo.getDuration()));
        // Codes 1, 2 and 3 become labels here, and publishCourseHomework turns the label text back
        // into a code, so the label is the only carrier of the mode while editing; any other code
        // leaves the label from the layout.
        switch (homeworkInfo.getSorceTime()){
            case 1 :
                hwMode.setText("交卷后");
                break;
            case 2 :
                hwMode.setText("考试结束");
                break;
            case 3 :
                hwMode.setText("手动公布");
                break;
            default:
                break;
        }
        loadStudents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INVITE_PEOPLE:
                if (resultCode == RESULT_OK) {
                    uids = data.getExtras().getString("invite_people_id");
                    // Commas become semicolons to match getUids; for example "12,34" becomes
                    // "12;34", splits into 2 ids and shows "2名学生".
                    uids = uids.replaceAll(",", ";");
                    if ("0".equals(uids)) {
                        homeworkInfo.setUserJoinType(1);
                        hwinfoJoinusers.setText("所有学生");
                    } else {
                        homeworkInfo.setUserJoinType(2);
                        hwinfoJoinusers.setText(uids.split(";").length + "名学生");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once the homework is shown, and again from the join-users click while its label
     * contains "重试", which means after a failed load.
     */
    private void loadStudents() {
        // The label text doubles as state: onClick reloads only while it contains "重试", which the
        // error branch sets.
        hwinfoJoinusers.setText("学生列表加载中");
        Auth.cur().homeworkTeacher().getCourseHomeStudents(homeworkInfo.getTestId(), (resp, result) -> {
            if (resp.isError()) {
                hwinfoJoinusers.setText("加载失败，重试？");
            } else {
                hwinfoJoinusers.setText(result.size() + "名学生");
                // Replaces whatever uids held before, including a selection already returned from
                // the invite screen.
                uids = getUids(result);
            }
        });
    }

    /**
     * Joins the ids with ';' and drops the trailing one, for example ids 7 and 9 give "7;9;" then
     * "7;9"; a null or empty list gives "". The local uids shadows the field.
     */
    private String getUids(List<UrlCourseStudent> result){
        String uids;
        StringBuffer buffer = new StringBuffer();
        if (result == null || result.size() == 0) {
            uids = "";
        } else {
            for (UrlCourseStudent s : result) {
                buffer.append(s.getUid() + ";");
            }
            uids = buffer.toString();
            // drop the trailing separator
            if (buffer.length() > 1)
                uids = uids.substring(0, uids.length() - 1);
        }
        return uids;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: page start and session resume here are paired with page end and
        // pause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.hwinfo_starttime_ly,
            R.id.hwinfo_endtime_ly,
            R.id.confirm_publish,
            R.id.hwinfo_joinusers,
            R.id.hw_mode_tv
    })
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.hwinfo_starttime_ly:
                // Type 0 edits the begin time and type 1 the end time, in both the stored value
                // and the given label.
                selectDateTime(hwinfoStarttime, 0);
                break;
            case R.id.hwinfo_endtime_ly:
                selectDateTime(hwinfoEndtime, 1);
                break;
            case R.id.hwinfo_joinusers:
                if (hwinfoJoinusers.getText().toString().contains("重试")) {
                    loadStudents();
                }
                break;
            case R.id.hw_mode_tv:
                selectHwMode();
                break;
            case R.id.confirm_publish:
                ViewUtil.clickView(confirmPublish);
                // The keyboard is hidden before publishing, using the title field's window token.
                hideSoftInput();
                publishCourseHomework();
                break;
            default:
                break;
        }
    }

    private void selectHwMode() {
        // The list order differs from the mode codes: position 0 is 考试结束 (code 2), 1 is 手动公布 (code
        // 3) and 2 is 交卷后 (code 1). Only the label changes here; the code is set at publish time.
        String[] voteModeList = {"考试结束", "手动公布", "交卷后"};
        new SimpleSelectDialog().show(this, voteModeList, position -> {
            switch (position) {
                case 0:
                    hwMode.setText("考试结束");
                    break;
                case 1:
                    hwMode.setText("手动公布");
                    break;
                case 2:
                    hwMode.setText("交卷后");
                    break;
                default:
                    break;
            }
        });
    }

    private void publishCourseHomework() {
        homeworkInfo.setTestName(hwinfoTitle.getText().toString());
        try {
            // Empty or non-numeric duration text shows a toast and stops the publish, but the
            // title has already been written into homeworkInfo.
            homeworkInfo.setDuration(Integer.parseInt(hwinfoDurition.getText().toString()));
        } catch (NumberFormatException e) {
            showToastMessage("请输入正确的时长");
            return;
        }
        // A label matching none of the three leaves the mode code as loaded.
        if ("考试结束".equals(hwMode.getText().toString())){
            homeworkInfo.setSorceTime(2);
        }else if ("手动公布".equals(hwMode.getText().toString())){
            homeworkInfo.setSorceTime(3);
        }else if ("交卷后".equals(hwMode.getText().toString())){
            homeworkInfo.setSorceTime(1);
        }
        // The begin time must be strictly before the end time, so equal times are rejected. The
        // end time must also not be earlier than the current NTP time.
        if (homeworkInfo.getBeginTime() >= homeworkInfo.getEndTime()) {
            showToastMessage("开始时间必须小于结束时间");
            return;
        }else if (homeworkInfo.getEndTime() < TimeUtils.getCurrentNtpTimeInMillisecond()) {
            showToastMessage("结束时间不能小于当前时间");
            return;
        }
        // The dialog stays up across both requests and is dismissed on a save error or in
        // publishHomework's callback.
        showProgressDialog();
        Auth.cur().homeworkTeacher().saveCourseHomeInfo(homeworkInfo, (resp, result) -> {
            if (resp.isError()) {
                dismissProgressDialog();
                showToastMessage("发布失败啦！" + resp.getInfo());
            } else {
                publishHomework();
            }
        });
    }

    private void publishHomework(){
        // Second step, run only after the save succeeds; its failure toast appends result rather
        // than resp.getInfo().
        Auth.cur().homeworkTeacher().publishCourseHome(homeworkInfo, (resp, result) -> {
            dismissProgressDialog();
            if(!resp.isError()) {
                finish();
                showToastMessage("发布成功");
                // Type 1 makes HomeworkFragment refetch both the unpublished and the published
                // lists.
                EventBusUtilsUp.post(new HomeworkPublishEvent(1));
            }else{
                showToastMessage("发布失败！" + result);
            }
        });
    }

    private void selectDateTime(TextView view, int type) {
        // The picker opens on the time currently stored for the chosen end.
        long timeMills = 0;
        if (type == 0) {
            timeMills = homeworkInfo.getBeginTime();
        } else {
            timeMills = homeworkInfo.getEndTime();
        }
        CalendarDialog.showSelectDateTime(this, timeMills, type == 0 ? "修改开始时间" : "修改结束时间", (code, info, time) -> {
            if (type == 0) {
                homeworkInfo.setBeginTime(time);
            } else {
                homeworkInfo.setEndTime(time);
            }
            view.setText(TimeUtils.formatTime(time, "yyyy-MM-dd  HH:mm"));
        });
    }

    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hwinfoTitle.getWindowToken(), 0);
    }

}
