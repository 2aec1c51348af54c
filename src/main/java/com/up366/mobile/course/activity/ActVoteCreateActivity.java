/*
 * Builds a course vote (title, content, one picture, options, single or multiple choice, public or
 * anonymous, choice count, end time, publish flag) and submits it. The intent's "type" picks the
 * mode: type 1 starts blank with two extra option rows, while every other type asks for the stored
 * vote, which comes back as an ActivityVoteDetailInfoRefresh event and fills the form through
 * reInitViewData. On submit, onClick validates the form and uploadToServer reads the views back
 * into an ActivityVoteInfo for submitCreateVoteToWeb. Outcomes arrive on EventBus as
 * CommonUploadLogEvent (upload progress and result) and ActVoteCreateEvent (server reply), so
 * registration spans onCreate to onDestroy.
 */
package com.up366.mobile.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.ActVoteCreateEvent;
import com.up366.mobile.common.event.ActivityVoteDetailInfoRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.homework.view.CalendarDialog;
import com.up366.mobile.course.homework.view.SimpleSelectDialog;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.multimedia.views.PictureVideoGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ActVoteCreateActivity extends BaseFragmentActivity {

    /**
     * Request code for the invite-people screen; onActivityResult matches it, and any other
     * request code goes to the picture helper.
     */
    public static final int INVITE_PEOPLE = 2;

    private View parentView;

    @ViewInject(R.id.titleBar)
    private TitleBarView titleBar;
    @ViewInject(R.id.act_vote_submit_btn)
    private Button btnSubmit;// 提交
    @ViewInject(R.id.act_vote_create_gridview)
    private PictureVideoGridView gridview;// 附件
    @ViewInject(R.id.act_vote_create_title_et)
    private EditText etTitle;// 标题
    @ViewInject(R.id.act_vote_mode_tv)
    private TextView voteMode;// 模式
    @ViewInject(R.id.act_vote_private)
    private TextView votePrivate;// 模式
    @ViewInject(R.id.act_vote_create_content_et)
    private EditText etContent;// 内容
    @ViewInject(R.id.act_vote_ower_tv)
    private TextView voteInviter;// 邀请人
    @ViewInject(R.id.act_vote_create_select1_et)
    private EditText select1;// 选择项1
    @ViewInject(R.id.act_vote_add_select_ll)
    private LinearLayout addSelete;// 添加选项
    @ViewInject(R.id.act_vote_add_select_new_ll)
    private LinearLayout lladdSelectItem;// 添加选项
    @ViewInject(R.id.act_vote_over_time_date_tv)
    private TextView voteOverDatetv;// 结束时间
    @ViewInject(R.id.act_vote_submit_publish_btn)
    private Button btnPublish;// 发布
    @ViewInject(R.id.act_vote_submit_publish_rl)
    private RelativeLayout rlPublish;// 发布

    @ViewInject(R.id.act_vote_publish_rb)
    private CheckBox votePublish;// 是否立即发布
    @ViewInject(R.id.act_vote_select_num)
    private TextView selectNumTitle;// 多选时可选择的选项个数
    @ViewInject(R.id.act_vote_select_num_tv)
    private TextView selectNum;// 可被选中个数

    /**
     * Course sent with the submission; defaults to 0 when the intent has no "courseId" extra.
     */
    private int courseId = 0;
    // 新建=1，编辑=4, 复制新建=3, 发布=2
    private int type = 1;
    private String activityId = "";
    private String name = "";
    private String uid = "";
    /**
     * Vote end time in epoch milliseconds. It starts one month ahead, is replaced by the loaded
     * vote's end time, and is replaced again by the date picker; submit requires it to be later
     * than the current NTP time.
     */
    long timeInMillis = 0;
    /**
     * Upload progress bar, created on the first progress event and reused for later ones.
     */
    private ProgressDialog horizontalProgressDialog;
    private String pictureUrl;
    private ActivityVoteInfo ActivityVoteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so the xUtils injection below can resolve the @ViewInject fields
        // from it.
        parentView = getLayoutInflater().inflate(R.layout.activity_create_act_vote, null);
        setContentView(parentView);
        ViewUtils.inject(this, parentView);
        // Registration comes before initView, which may start the vote fetch, so the reply event
        // can reach this screen.
        EventBusUtilsUp.register(this);
        initView();
    }

    private void initView() {
        // Default end time: the current time plus one calendar month, shown in the date label.
        timeInMillis = getPreMonth().getTime();
        voteOverDatetv.setText(TimeUtils.formatTime(getPreMonth(), "yyyy-MM-dd  HH:mm"));
        // 得到传递的课程id
        Intent intent = getIntent();
        courseId = intent.getIntExtra("courseId", 0);
        activityId = intent.getStringExtra("activityId");
        type = intent.getIntExtra("type", 1);
        titleBar.setTitle(1 != type ? "发布投票" : "新建投票");
        // Types 2, 3 and 4 load the stored vote and build their rows from its options. Type 1 adds
        // two blank rows, so a new vote shows three option fields counting select1.
        if (1 != type) {
            Auth.cur().activity().fetchActivityVoteInfo(activityId);
        } else {
            voteAddSelect();
            voteAddSelect();
        }

        // Publish mode (type 2) hides the checkbox and the save button and shows the separate
        // publish button. Both buttons go to the same submit branch in onClick.
        if(2 == type) {
            gone(votePublish, btnSubmit);
            visible(rlPublish);
        } else {
            visible(votePublish, btnSubmit);
            gone(rlPublish);
        }

        // Only the button label changes here; the checked state itself is read at submit time as
        // the publish status.
        votePublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnSubmit.setText(isChecked ? "发布" : "保存");
            }
        });
    }

    /*
            修改/复制创建，初始化界面数据
     */
    private void reInitViewData(ActivityVoteInfo voteInfo) {
        etTitle.setText(voteInfo.getActivityTitle());
        etContent.setText(voteInfo.getContent());

        // A stored picture URL becomes the grid's only item, keyed by the activity id and stamped
        // with the current NTP time in seconds.
        if (!StringUtils.isEmptyOrNull(voteInfo.getVotePictureUrl())) {
            ArrayList<AlbumHelper.ImageItem> datas = new ArrayList<>();
            datas.add(new AlbumHelper.ImageItem(String.valueOf(voteInfo.getActivityId()), voteInfo.getVotePictureUrl(), TimeUtils.getCurrentNtpTimeInSecond()));
            gridview.setDatas(datas);
        }

        List<ActivityVoteInfo.Option> options = voteInfo.getOptions();
        // Requires at least one option: the first one always fills select1, and an empty list
        // would throw IndexOutOfBoundsException here.
        select1.setText(options.get(0).getDesc());

        // Options 1 to n-1 each get a row built the same way as in voteAddSelect, prefilled with
        // the stored text.
        if(options.size() != 1) {
            for(int i=1; i<options.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.is_act_vote_create_add_select_item, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.act_vote_create_add_select_ll);
                EditText etSelectContent = (EditText) view.findViewById(R.id.act_vote_create_add_select_et);
                ImageView ivSelectDelete = (ImageView) view.findViewById(R.id.act_vote_create_add_select_delete);
                etSelectContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                etSelectContent.setText(options.get(i).getDesc());
                // The delete handler removes exactly this row and renumbers the remaining hints.
                ivSelectDelete.setOnClickListener(v -> {
                    lladdSelectItem.removeView(view);
                    updateSelectHindText();
                });
                lladdSelectItem.addView(view);
            }
        }

        // Only 1 means single choice or public; any other stored value shows multiple choice or
        // anonymous.
        voteMode.setText(voteInfo.getIsSingle() == 1 ? "单选" : "多选");
        votePrivate.setText(voteInfo.getIsPublic() == 1 ? "公开" : "匿名");
        // The choice count row is shown only for multiple choice, with the stored count as its
        // text.
        if(voteInfo.getIsSingle() == 1) {
            gone(selectNum, selectNumTitle);
        } else {
            visible(selectNum, selectNumTitle);
            selectNum.setText(String.valueOf(voteInfo.getSelectNum()));
        }
        timeInMillis = voteInfo.getEndTime();
        voteOverDatetv.setText(TimeUtils.formatTime(voteInfo.getEndTime(), "yyyy-MM-dd  HH:mm"));
        // The checkbox label reflects the stored status: 0 shows "暂不发布", anything else shows
        // "立即发布".
        votePublish.setText(voteInfo.getStatus() == 0 ? "暂不发布" : "立即发布");

        //非编辑态下默认勾选立即发布
        votePublish.setChecked(type != 4);
        // invisible, unlike gone, keeps the checkbox's space in the layout.
        if(type == 4) {
            invisible(votePublish);//编辑态下，不需要操作发布选框，隐藏
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //MobclickAgent页面统计代码
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The page start and resume calls pair with the end and pause calls in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //MobclickAgent页面统计代码
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * xUtils routes clicks on each listed view id to this method.
     */
    @Event(value = {R.id.act_vote_mode_tv, R.id.act_vote_ower_tv, R.id.act_vote_add_select_ll, R.id.act_vote_over_time_date_tv, R.id.act_vote_select_num_tv, R.id.act_vote_private, R.id.act_vote_submit_btn, R.id.act_vote_submit_publish_btn}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            // Adds an empty option row below the existing ones.
            case R.id.act_vote_add_select_ll:
                voteAddSelect();
                break;
            case R.id.act_vote_submit_publish_btn:
            case R.id.act_vote_submit_btn:
                /*提交*/
                String name = etTitle.getText().toString();
                String content = etContent.getText().toString();

                // Collects every validation message so all of them appear in one toast. An empty
                // builder means the title and content checks passed.
                StringBuilder error = new StringBuilder();
                if (!StringUtils.isEmptyOrNull(name)) {
                    error.append("");
                } else {
                    error.append("标题不能为空\n");
                }
                if (!StringUtils.isEmptyOrNull(content)) {
                    error.append("");
                } else {
                    error.append("内容不能为空\n");
                }

                ActivityVoteInfo.Option voteOption;
                List<ActivityVoteInfo.Option> voteOptions = new ArrayList<>();
                // The first option always gets id "0".
                voteOption = new ActivityVoteInfo.Option("0", "0", select1.getText().toString());
                voteOptions.add(voteOption);

                // hasOption makes sure "选项不能为空" is added only once, however many rows are empty.
                boolean hasOption = true;
                for (int i = 0; i < lladdSelectItem.getChildCount(); i++) {
                    EditText et = (EditText) ((ViewGroup) lladdSelectItem.getChildAt(i)).getChildAt(0);
                    String optionStr = et.getText().toString();
                    // i+"1" is string concatenation, not addition: row 0 gets id "01", row 1 gets
                    // "11", row 2 gets "21".
                    voteOption = new ActivityVoteInfo.Option( i+"1", i+"1" , optionStr);
                    voteOptions.add(voteOption);
                    if(hasOption && StringUtils.isEmptyOrNull(optionStr)) {
                        error.append("选项不能为空");
                        hasOption = false;
                    }
                }

                // The break leaves the switch, so nothing is sent while any message is pending.
                if (!StringUtils.isEmptyOrNull(error.toString())) {
                    showToastMessage(error.toString());
                    break;
                }

                // The end time must be strictly later than now. An equal time is rejected too.
                if(timeInMillis <= TimeUtils.getCurrentNtpTimeInMillisecond()) {
                    showToastMessage("结束时间必须大于当前时间");
                    break;
                }

                // The spinner shown here is dismissed either by the failure branch of the upload
                // event or by the ActVoteCreateEvent handler.
                showProgressDialog();
                sendToServer();
                break;
            case R.id.act_vote_over_time_date_tv:
                selectDateTime();
                break;
            case R.id.act_vote_mode_tv:
                selectVoteMode();
                break;
            case R.id.act_vote_select_num_tv:
                selectVoteNum();
                break;
            case R.id.act_vote_private:
                selectVotePrivate();
                break;
        }
    }

    private void selectDateTime() {
        // A stored time that has already passed is replaced by now plus 86,400,000 ms (24 h), so
        // the picker opens on a future date.
        if(timeInMillis < TimeUtils.getCurrentNtpTimeInMillisecond()) {
            timeInMillis = TimeUtils.getCurrentNtpTimeInMillisecond() + 60 * 60 * 24 * 1000;
        }
        // The picked time replaces the end time and updates the label. Submit checks it against
        // the current time again.
        CalendarDialog.showSelectDateTime(this, timeInMillis, (code, info, time) -> {
            timeInMillis = time;
            voteOverDatetv.setText(TimeUtils.formatTime(timeInMillis, "yyyy-MM-dd  HH:mm"));
        });
    }

    private void selectVotePrivate() {
        String[] votePrivateList = new String[]{"公开", "匿名"};
        // Position 0 means public and any other position means anonymous. uploadToServer compares
        // these exact strings, so the two lists must match.
        new SimpleSelectDialog().show(this, votePrivateList, (position) -> {
            votePrivate.setText(position == 0 ? "公开":"匿名");
        });
    }

    private void selectVoteMode() {
        String[] voteModeList = new String[]{"单选", "多选"};
        // Choosing multiple choice reveals the count row. Single choice hides it, but the count
        // label is still parsed at submit.
        new SimpleSelectDialog().show(this, voteModeList, (position) -> {
            if(position == 0) {
                voteMode.setText("单选");
                gone(selectNum, selectNumTitle);
            } else {
                voteMode.setText("多选");
                visible(selectNum, selectNumTitle);
            }
        });
    }

    /*
            多选框时选择可被选个数。
     */
    private void selectVoteNum() {
        // The list has one entry per option, counting select1 plus every row. With two rows it is
        // {"1","2","3"}, and picking position 2 stores "3".
        String[] voteModeList = new String[lladdSelectItem.getChildCount()+1];
        for (int i=0; i<=lladdSelectItem.getChildCount(); i++) {
            voteModeList[i] = "" + (i+1);
        }
        new SimpleSelectDialog().show(this, voteModeList, (position) -> {
            selectNum.setText(String.valueOf(position + 1));
        });
    }

    private void voteAddSelect() {
        // Each row's EditText is read as child 0 of the row in onClick, uploadToServer and
        // updateSelectHindText, so the row layout must keep it first.
        View view = LayoutInflater.from(this).inflate(R.layout.is_act_vote_create_add_select_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.act_vote_create_add_select_ll);
        EditText etSelectContent = (EditText) view.findViewById(R.id.act_vote_create_add_select_et);
        ImageView ivSelectDelete = (ImageView) view.findViewById(R.id.act_vote_create_add_select_delete);
        // 20-character limit, the same as the "20字以内" hint.
        etSelectContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        ivSelectDelete.setOnClickListener(v -> {
            lladdSelectItem.removeView(view);
            updateSelectHindText();
        });
        lladdSelectItem.addView(view);
        // Renumbers the hints after every add, so they always follow the row order.
        updateSelectHindText();
    }

    private void updateSelectHindText() {
        // Rows start at option two because select1 is option one. Row index 0 gets the hint built
        // from covertCHNumber(2), row 1 the one from covertCHNumber(3).
        for (int i=0; i<lladdSelectItem.getChildCount(); i++) {
            ViewGroup v = (ViewGroup)lladdSelectItem.getChildAt(i);
            EditText et = (EditText)v.getChildAt(0);
            et.setHint("选项" + StringUtils.covertCHNumber(i+2) + "（20字以内）");
        }
    }

    /***
     * 接受从子Activity中返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INVITE_PEOPLE:
                // A canceled invite leaves the earlier uid and name as they were. On success the
                // chosen name is shown and the label is restyled.
                if (resultCode == RESULT_OK) {
                    uid = data.getExtras().getString("invite_people_id");
                    name = data.getExtras().getString("invite_people_name");
                    voteInviter.setText(name);
                    voteInviter.setTextColor(getResources().getColor(R.color.green_btn_bg));
                    voteInviter.setBackgroundResource(R.drawable.act_vote_title_btn_bg);
                }
                break;
            default:
                //检测相机权限，通过后交给PictureVideoHelper处理
                PermissionUtils.checkCameraPermission(this, (code, info) ->  {
                    if(0 == code) {
                        PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                    }
                });
        }
    }

    private void sendToServer() {
        // Passes straight through uploadHandle to uploadToServer.
        uploadHandle(null);
    }

    private void uploadHandle(List<ImageAttachInfo> picList) {
        // 将数据发送到服务器
        uploadToServer();
    }

    /**
     * 提交数据到服务器
     */
    private void uploadToServer() {
        // Blocks repeated taps while the request runs. The buttons are re-enabled in the
        // CommonUploadLogEvent handler on failure or success, and on a server error.
        disable(btnSubmit, btnPublish);

        // Reads the form again instead of taking the values checked in onClick, building option
        // ids the same way: "0", then i+"1".
        String name = etTitle.getText().toString();
        String content = etContent.getText().toString();

        List<ActivityVoteInfo.Option> voteOptions = new ArrayList<>();
        ActivityVoteInfo.Option voteOption = new ActivityVoteInfo.Option("0", "0", select1.getText().toString());
        voteOptions.add(voteOption);
        String optionStr;
        boolean hasOption = true;
        for (int i = 0; i < lladdSelectItem.getChildCount(); i++) {
            ViewGroup v = (ViewGroup) lladdSelectItem.getChildAt(i);
            EditText et = (EditText) v.getChildAt(0);
            optionStr = et.getText().toString();
            voteOption = new ActivityVoteInfo.Option( i+"1", i+"1" , optionStr);
            voteOptions.add(voteOption);
            if(hasOption && StringUtils.isEmptyOrNull(optionStr)) {
                hasOption = false;
            }
        }

        //是否单选(1单选，2多选)
        int voteType = "单选".equals(voteMode.getText().toString()) ? 1 : 2;

        //是否公开(1公开，2匿名)
        int isPublic = "公开".equals(votePrivate.getText().toString()) ? 1 : 2;

        //0:暂不发布；1:立即发布
        int votePublishStatus  = votePublish.isChecked() ? 1 : 0;

        //最大选项个数(多选使用)
        int voteMax = Integer.valueOf(selectNum.getText().toString());

        ActivityVoteInfo voteInfo = new ActivityVoteInfo();
        voteInfo.setActivityId(type == 2 || type == 4 ? activityId : ""); //非编辑、发布不需要活动id
        voteInfo.setActivityTitle(name);
        voteInfo.setContent(content);
        voteInfo.setEndTime(timeInMillis);
        voteInfo.setOptions(voteOptions);
        voteInfo.setIsSingle(voteType);
        voteInfo.setIsPublic(isPublic);
        voteInfo.setVotePictureUrl(pictureUrl);
        voteInfo.setSelectNum(voteMax);
        voteInfo.setStatus(votePublishStatus);
        // Attachments are taken straight from the grid, including a picture restored by
        // reInitViewData.
        Auth.cur().activity().submitCreateVoteToWeb(courseId, voteInfo, gridview.getDatas());
    }

    private void hideSoftInput() {
        // Hides the keyboard using the title field's window token.
        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {

        // Only upload events of type 9 concern this screen; all others are ignored.
        if (e.getType() != 9) {
            return;
        }
        //进度更新
        if (e.isProgressUpdate()) {
            // Created once, with a fixed maximum of 100, so the event's percent is expected to
            // range from 0 to 100.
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

        //上传失败
        if (e.isFailed()) {
            enable(btnSubmit, btnPublish);
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            Auth.cur().logMgr().deleteById(e.getGuid());
            showToastMessage("提交失败,\n" + e.getErrInfo());
            // Only the failure branch dismisses the spinner from onClick. The success branch
            // closes the screen instead.
            dismissProgressDialog();
        }
        if (e.isSuccess()) {
            enable(btnSubmit, btnPublish);
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            Auth.cur().logMgr().deleteById(e.getGuid());
            showToastMessage("提交成功!");
            finish();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActVoteCreateEvent e) {
        // The server reply always ends the spinner. The buttons are re-enabled only on failure,
        // because success closes the screen.
        dismissProgressDialog();
        int code = e.getCode();
        if (code == 0) {
            String msg = "创建成功";
            // The success message follows the mode; a type outside 1 to 4 keeps "创建成功".
            switch (type){
                case 1:
                    msg = "创建成功";
                    break;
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
            enable(btnSubmit, btnPublish);
            // Code -5 gets a fixed message; any other failure shows the server's info text.
            showToastMessage("发送失败：" + (code == -5 ? "暂不支持表情！" : e.getInfo()));
        }
    }

    /**
     * Returns the current time plus one calendar month, not minus. Calendar clamps the day, so Jan
     * 31 becomes the last day of February.
     */
    public static Date getPreMonth() {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, 1);

        return cal.getTime();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteDetailInfoRefresh event) {
        // The loaded vote is stored in the field and used to rebuild the form.
        ActivityVoteInfo = event.getActivityVoteInfo();
        reInitViewData(ActivityVoteInfo);
    }
}
