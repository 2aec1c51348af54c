/*
 * Screen for creating or editing a course "activity show": a title, content, a picture/video grid,
 * an end time and a publish flag. onCreate inflates and injects the views, registers with the
 * event bus and reads courseId, activityId and type from the intent. For any type other than 1 it
 * requests the existing record, which arrives as ActivityShowDetailInfoRefresh and fills the form.
 * Submitting validates the input, disables both buttons and passes an ActivityShowInfo plus the
 * grid items to submitCreateShowToWeb. Results come back as CommonUploadLogEvent or
 * ActShowCreateEvent; a failure re-enables the buttons and a success closes the screen, and
 * onDestroy unregisters what onCreate registered.
 */
package com.up366.mobile.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.ActShowCreateEvent;
import com.up366.mobile.common.event.ActivityShowDetailInfoRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.homework.view.CalendarDialog;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.multimedia.views.PictureVideoGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ActShowCreateActivity extends BaseFragmentActivity {

    private final static int TAKE_PICTURE = 1;
    /**
     * Request code matched in onActivityResult to read the chosen participant's id and name.
     */
    public final static int INVITE_PEOPLE = 2;

    private View parentView;
    /**
     * End time in epoch milliseconds. It starts one month ahead, is replaced by server data or the
     * date picker, and must be later than the current NTP time at submit.
     */
    private long timeInMillis = 0;

    private int courseId = 0;
    /**
     * Mode from the intent: 2 shows the publish-only layout, 4 hides and unchecks the publish box,
     * 2 and 4 send the existing activityId, and 2, 3 and 4 pick the success toast text.
     */
    private int type = 1;
    private String activityId = "";
    private String pictureUrl = "";
    private String name = "";
    private String uid = "";
    private ActivityShowInfo actShowInfo;

    @ViewInject(R.id.act_show_create_title_tv)
    private TitleBarView tvTitle;
    @ViewInject(R.id.act_show_create_title_et)
    private EditText etTitle;
    @ViewInject(R.id.act_show_create_content_et)
    private EditText etContent;
    @ViewInject(R.id.act_show_create_gridview)
    private PictureVideoGridView gridview;
    @ViewInject(R.id.act_show_over_time_date_tv)
    private TextView tvOverTime;
    @ViewInject(R.id.act_show_joiner_tv)
    private TextView tvJoiner;
    @ViewInject(R.id.act_show_publish_cb)
    private CheckBox showPublish;
    @ViewInject(R.id.act_show_submit_btn)
    private Button btnSubmit;
    @ViewInject(R.id.act_show_submit_publish_btn)
    private Button btnPublish;
    @ViewInject(R.id.act_show_submit_publish_rl)
    private RelativeLayout rlPublish;
    private ProgressDialog horizontalProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_create_act_show, null);
        setContentView(parentView);
        ViewUtils.inject(this, parentView);
        EventBusUtilsUp.register(this);
        initViewData();
    }

    private void initViewData() {
        timeInMillis = getPreMonth().getTime();
        tvOverTime.setText(TimeUtils.formatTime(getPreMonth(), "yyyy-MM-dd  HH:mm") );

        Intent intent = getIntent();
        courseId = intent.getIntExtra("courseId", 0);
        activityId = intent.getStringExtra("activityId");
        type = intent.getIntExtra("type", 1);

        tvTitle.setTitle(1 == type ? "新建展示" : "发布展示");
        // Types 2, 3 and 4 load the existing record asynchronously; reInitViewData runs only when
        // the refresh event arrives.
        if (1 != type) {
            Auth.cur().activity().fetchActivityShowInfo(activityId);
        }
        // Type 2 swaps the checkbox and submit button for the publish-only bar; both buttons share
        // the same click handler.
        if (2 == type) {
            gone(showPublish, btnSubmit);
            visible(rlPublish);
        } else {
            visible(showPublish, btnSubmit);
            gone(rlPublish);
        }

        // The label only reflects the box; uploadToServer reads isChecked again to send status 1
        // or 0.
        showPublish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnSubmit.setText(isChecked ? "发布":"保存");
        });
    }

    /**
     * Fills the form from a loaded record. The grid is replaced only when a picture URL exists;
     * otherwise it keeps its current items.
     */
    private void reInitViewData(ActivityShowInfo showInfo) {
        etTitle.setText(showInfo.getName());
        etContent.setText(showInfo.getContent());

        if (!StringUtils.isEmptyOrNull(showInfo.getShowPictureUrl())) {
            ArrayList<AlbumHelper.ImageItem> datas = new ArrayList<>();
            // The existing picture is wrapped as a single grid item keyed by the record id,
            // stamped with the current NTP time in seconds.
            datas.add(new AlbumHelper.ImageItem(String.valueOf(showInfo.getId()), showInfo.getShowPictureUrl(), TimeUtils.getCurrentNtpTimeInSecond()));
            gridview.setDatas(datas);
        }

        timeInMillis = showInfo.getEndTime();
        tvOverTime.setText(TimeUtils.formatTime(showInfo.getEndTime(), "yyyy-MM-dd  HH:mm"));
        // Every type except 4 starts checked. Type 4 leaves the box unchecked and invisible (its
        // layout space is kept), so an edit submits status 0.
        showPublish.setChecked(4 != type);
        if (4 == type) {
            invisible(showPublish);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Event(value = {R.id.act_show_over_time_date_tv, R.id.act_show_submit_btn, R.id.act_show_submit_publish_btn, R.id.act_show_create_add_more_iv},
            type = View.OnClickListener.class)
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.act_show_over_time_date_tv:
                selectDateTime();
                break;
            case R.id.act_show_submit_btn:
            case R.id.act_show_submit_publish_btn:
                String name = etTitle.getText().toString();
                String content = etContent.getText().toString();
                String result = "";
                // Both messages are concatenated so one toast reports every missing field, e.g. an
                // empty title and content give two lines.
                result += StringUtils.isEmptyOrNull(name) ? "标题不能为空\n" : "";
                result += StringUtils.isEmptyOrNull(content) ? "内容不能为空" : "";

                if(!StringUtils.isEmptyOrNull(result)) {
                    showToastMessage(result);
                    return;
                }
                else if (timeInMillis <= TimeUtils.getCurrentNtpTimeInMillisecond()) {
                    showToastMessage("结束时间必须大于当前时间");
                    return;
                }
                // This dialog is dismissed by ActShowCreateEvent or by a failed upload event.
                showProgressDialog();
                sendToServer();
                break;
        }

    }

    private void selectDateTime() {
        // A stored time already in the past opens the picker one day ahead: 24*60*60*1000 =
        // 86,400,000 ms, which fits in an int.
        if (timeInMillis < TimeUtils.getCurrentNtpTimeInMillisecond()) {
            timeInMillis = TimeUtils.getCurrentNtpTimeInMillisecond() + 24 * 60 * 60 * 1000;
        }

        // The picked time is stored without checking; the future-time rule is enforced only at
        // submit.
        CalendarDialog.showSelectDateTime(ActShowCreateActivity.this, timeInMillis, (code, info, time) -> {
            timeInMillis = time;
            tvOverTime.setText(TimeUtils.formatTime(timeInMillis, "yyyy-MM-dd  HH:mm"));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INVITE_PEOPLE:
                if (resultCode == RESULT_OK) {
                    // Assumes the returned intent carries extras whenever the result is RESULT_OK.
                    uid = data.getExtras().getString("invite_people_id");
                    name = data.getExtras().getString("invite_people_name");
                    tvJoiner.setText(name);

                    tvJoiner.setTextColor(getResources().getColor(R.color.green_btn_bg));
                    tvJoiner.setBackgroundResource(R.drawable.act_vote_title_btn_bg);
                }
                break;
            default:
                // Other request codes reach PictureVideoHelper only after the camera permission
                // check reports code 0.
                PermissionUtils.checkCameraPermission(this, (code,info)->{if(code==0) PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);});
                break;
        }
    }

    private void sendToServer() {
        uploadToServer();
    }

    private void uploadToServer() {

        // The buttons stay disabled until an upload success or failure event, or a server error,
        // re-enables them. This prevents duplicate submissions.
        disable(btnSubmit, btnPublish);
        int showPublishStatus = showPublish.isChecked() ? 1 : 0;

        ActivityShowInfo showInfo = new ActivityShowInfo();
        // Types 2 and 4 parse activityId as an integer, so it must be numeric there; types 1 and 3
        // send id 0.
        showInfo.setId(2 == type || 4 == type ? Integer.valueOf(activityId) : 0);
        String name = etTitle.getText().toString();
        showInfo.setName(name);
        String content = etContent.getText().toString();
        showInfo.setContent(content);
        showInfo.setCourseId(courseId);
        showInfo.setEndTime(timeInMillis);
        showInfo.setShowPictureUrl(pictureUrl);
        showInfo.setStatus(showPublishStatus);
        // The grid items travel alongside the record; upload progress and outcome come back
        // through the event handlers below.
        Auth.cur().activity().submitCreateShowToWeb(courseId, showInfo, gridview.getDatas());
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        // only upload events of the activity show picture type
        if (e.getType() != 9) {
            return;
        }

        // The horizontal dialog is created once and reused across progress events. It is not
        // cancelable, so it stays up until a failure or success event dismisses it.
        if (e.isProgressUpdate()) {
            if (horizontalProgressDialog == null) {
                horizontalProgressDialog = new ProgressDialog(this);
                horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                horizontalProgressDialog.setMessage("正在上传");
                horizontalProgressDialog.setCancelable(false);
                horizontalProgressDialog.setMax(100);
            }
            if (!horizontalProgressDialog.isShowing()) {
                horizontalProgressDialog.show();
            }
            horizontalProgressDialog.setProgress(e.getPercent());
        }

        // A failure closes both dialogs, removes the upload log entry by its guid and re-enables
        // the buttons so the user can resubmit.
        if (e.isFailed()) {
            enable(btnSubmit, btnPublish);
            if (horizontalProgressDialog != null)
                horizontalProgressDialog.dismiss();
            Auth.cur().logMgr().deleteById(e.getGuid());
            showToastMessage("提交失败,\n" + e.getErrInfo());
            dismissProgressDialog();
        }

        // A success also drops the log entry, then closes the screen.
        if (e.isSuccess()) {
            enable(btnSubmit, btnPublish);
            if (horizontalProgressDialog != null)
                horizontalProgressDialog.dismiss();
            Auth.cur().logMgr().deleteById(e.getGuid());
            showToastMessage("提交成功!");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActShowCreateEvent e) {
        // The indeterminate dialog is dismissed before the result code is inspected, so it closes
        // on success and on error alike.
        dismissProgressDialog();
        int code = e.getCode();
        if (code == 0) {
            String msg = "创建成功";
            switch (type) {
                case 2:
                    msg = "发布成功";
                    break;
                case 3:
                    msg = "复制成功";
                    break;
                case 4:
                    msg = "修改成功";
                    break;
            }
            showToastMessage(msg);
            finish();
        } else {
            // Code -5 is replaced by a fixed message that emoji are not supported; any other error
            // shows the server's info text.
            String info = code == -5 ? "暂不支持表情！" : e.getInfo();
            enable(btnSubmit, btnPublish);
            showToastMessage("发送失败：" + info);
        }
    }

    /**
     * Despite the name, returns the current moment moved one calendar month forward; Calendar
     * clamps the day, e.g. January 31 becomes the last day of February.
     */
    public static Date getPreMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        Date month = cal.getTime();
        return month;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowDetailInfoRefresh event) {
        // The record is kept in actShowInfo and copied into the form, replacing the default end
        // time set in initViewData.
        actShowInfo = event.getActivityShowInfo();
        reInitViewData(actShowInfo);
    }

}
