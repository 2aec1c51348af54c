/*
 * Lets the user compose a question: a title and content, optional invited people and pictures,
 * then a submit that is course-wide or tied to a book page when a bookId came with the intent.
 * Invited people come back through onActivityResult as comma-joined ids and a name string; the
 * names are appended as @mentions, and setContent colours each mention whose name is in idMap,
 * which QuestionInvitePeopleInfoRefresh events fill. Submission progress and outcome arrive as
 * CommonUploadLogEvent of type 4, driving a progress dialog and closing the screen on success. The
 * activity can also host QuestionFragment for related questions, which reads the course and book
 * context through the getters.
 */
package com.up366.mobile.course.question;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.databinding.CourseQuestionAskActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提问
 */
public class QuestionAskActivity extends BaseFragmentActivity {
    private int courseId;
    private String courseName;
    private String bookId;
    private String chapterId;
    private String pageId;
    private String fullName;

    private CourseQuestionAskActivityBinding binding;
    private QuestionFragment questionFragment;

    public static final int INVITE_PEOPLE = 2;
    private ProgressDialog horizontalProgressDialog;
    /**
     * Comma-separated ids of invited people; sent with the question and passed to the picker.
     * Starts empty and is replaced by the picker result, then rebuilt by setContent.
     */
    private String uids = "";
    private String uNames = "";
    /**
     * nameMap maps uid to name and idMap maps name to uid; both only grow as invite lists arrive,
     * and a later entry with the same name replaces the earlier uid.
     */
    private Map<String, String> nameMap = new HashMap<>();
    private Map<String, String> idMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_question_ask_activity);
        // Pairs with the unregister in onDestroy; the @Subscribe handlers below only receive
        // events while registered.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initData() {
        courseId = getIntent().getIntExtra("courseId", 0);
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("chapterId");
        pageId = getIntent().getStringExtra("pageId");
        fullName = getIntent().getStringExtra("fullName");
        // courseName stays null when the course manager has no info for this id; QuestionFragment
        // reads it through getCourseName.
        CourseInfo courseInfo = Auth.cur().course().getCourseInfo(courseId);
        if (courseInfo != null) {
            courseName = courseInfo.getCourseName();
        }
    }

    private void initView() {
        // Without a bookId the question is course-wide, so the source label and the
        // related-questions button stay hidden; with one, the label shows fullName and the button
        // opens QuestionFragment inside relativeQuestion.
        if (StringUtils.isEmptyOrNull(bookId)) {
            gone(binding.questionFrom);
        } else {
            visible(binding.questionFrom);
            binding.questionFrom.setText(Html.fromHtml("来自：<font color='#007AFF'>" + fullName + "</font>"));
            binding.titleBar.binding.rightText.setText("相关提问");
            binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
            binding.titleBar.binding.rightText.setOnClickListener(v -> {
                hideSoftInput();
                visible(binding.relativeQuestion);
                binding.titleBar.setTitle("相关提问");
                gone(binding.titleBar.binding.rightText);
                // Creating the fragment only while the field is null keeps a single
                // QuestionFragment in the container.
                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.relativeQuestion, questionFragment)
                            .commitAllowingStateLoss();
                }
            });
        }

        TextWatcher textListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs as a named lazy task on the main thread; submit is enabled only
                // when both title and content have at least one non-space character.
                TaskUtils.postLazyTaskMain("QuestionAskActivity-afterTextChanged", () -> {
                    String title = binding.askTitle.getText().toString();
                    String content = binding.askContent.getText().toString();
                    if (title.trim().length() < 1 || content.trim().length() < 1) {
                        binding.submit.setEnabled(false);
                    } else {
                        binding.submit.setEnabled(true);
                    }
                });
            }
        };
        // One watcher serves both fields because its check reads both texts every time.
        binding.askTitle.addTextChangedListener(textListener);
        binding.askContent.addTextChangedListener(textListener);
        
        binding.askPeople.setOnClickListener(v -> {
            Intent intent = new Intent(QuestionAskActivity.this, QuestionPeopleActivity.class);
            intent.putExtra("courseId", courseId);
            // The current uids go to the picker so it receives the people already invited; its
            // reply is handled under INVITE_PEOPLE in onActivityResult.
            intent.putExtra("invite_people_id",uids);
            startActivityForResult(intent, INVITE_PEOPLE);
        });

        // Stays disabled until the watcher sees text in both fields.
        binding.submit.setEnabled(false);
        binding.submit.setOnClickListener(view -> {
            String title = binding.askTitle.getText().toString();
            // Mentions are stripped from the content because invitees are sent separately in uids;
            // for example "why? @abc hi" becomes "why?  hi".
            String content = binding.askContent.getText().toString().replaceAll("@([^ ,.，。@]+)", "");
            if (ValidateUtilsUp.containsEmoji(title) || ValidateUtilsUp.containsEmoji(content)) {
                ToastUtils.show("暂不支持表情输入！");
            } else {
                // The plain course call is used without a bookId; otherwise the book, chapter and
                // page ids go along. Both send the pictures from askAddPic.
                if (StringUtils.isEmptyOrNull(bookId)) {
                    Auth.cur().question().submitQuestionAskInfo(courseId, title, content, uids, binding.askAddPic.getDatas());
                } else {
                    Auth.cur().question().submitQuestionAskInfoByBook(courseId, bookId, chapterId, pageId, title, content, uids, binding.askAddPic.getDatas());
                }
                // Disabled to block a second submit; the upload event handler enables it again on
                // failure or success.
                binding.submit.setEnabled(false);
            }
        });
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.titleBar.getWindowToken(), 0);
    }

    /**
     * 正则 通过昵称找ID 找到后 设置颜色，保存uids
     */
    private void setContent() {
        TaskUtils.postLazyTaskMain("QuestionAskActivity", () -> {
            // The cursor position is saved because setText below moves it.
            int selectionEnd = binding.askContent.getSelectionEnd();

            String s = binding.askContent.getText().toString();

            // Unlike the pattern in onActivityResult, this one takes an optional trailing space
            // into the match so the colour covers it; in "q @abc x" the match "@abc " spans 2 to
            // 7.
            Pattern pattern = Pattern.compile("@([^ ,.，。@]+) ?");
            Matcher matcher = pattern.matcher(s);

            SpannableString ss = new SpannableString(s);

            List<String> idList = new ArrayList<>();
            List<String> nameList = new ArrayList<>();

            while (matcher.find()) {
                String group = matcher.group();
                String name = matcher.group(1);
                String id = idMap.get(name);
                // Names missing from idMap are left uncoloured and add no id, so an unknown @name
                // never invites anyone.
                if (id != null) {
                    idList.add(id);
                    nameList.add(group);

                    int start = matcher.start();
                    int end = matcher.end();
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff007AFF);
                    ss.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // uids is rebuilt from the recognised mentions in text order, replacing the ids the
            // picker returned; a name mentioned twice adds its id twice.
            uids = StringUtils.join(idList, ",");

            binding.askContent.setText(ss);
            // Restoring the old cursor is valid because only spans were added, so the text length
            // is unchanged.
            binding.askContent.setSelection(selectionEnd);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INVITE_PEOPLE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's ids replace uids outright, and its names string is padded with
                    // one space on each side.
                    uids = data.getExtras().getString("invite_people_id");
                    uNames = " " + data.getExtras().getString("invite_people_name") + " ";

                    // Removes every earlier mention that ends in a space, with any spaces before
                    // it, so picking again replaces old names instead of piling them up; "hi @abc
                    // ok" becomes "hi ok".
                    binding.askContent.setText(binding.askContent.getText().toString().replaceAll(" *@([^ ,.，。@]+) ", ""));
                    // The cursor is placed at the end of the remaining text, which is just before
                    // the names appended next.
                    int selectionEnd = binding.askContent.getText().length();
                    if (StringUtils.isEmptyOrNull(binding.askContent.getText().toString())) {
                        binding.askContent.setText("");
                    }
                    binding.askContent.append(uNames);
                    binding.askContent.setSelection(selectionEnd);
                    // setContent then colours the new mentions and recomputes uids from the names
                    // idMap knows.
                    setContent();
                }
                break;
            default:
                // Any other request code is treated as a picture or video result and forwarded to
                // PictureVideoHelper only when the camera permission check returns code 0.
                PermissionUtils.checkCameraPermission(this, (code, info) -> {
                    if (code == 0) {
                        PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                    }
                });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInvitePeopleInfoRefresh event) {
        // Each successful invite list adds its people to both maps so setContent can match mention
        // names to ids.
        if (!event.getResp().isError()) {
            List<QuestionInvitePeopleInfo> invitePeopleList = event.getQuestionInvitePeopleInfos();
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                nameMap.put(peopleInfo.getUid(), peopleInfo.getRealName());
                idMap.put(peopleInfo.getRealName(), peopleInfo.getUid());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        // Only upload events of type 4 are handled here; all others are ignored.
        if (e.getType() == 4) {
            if (e.isProgressUpdate()) {
                // The dialog is built once, on the first progress update, with a maximum of 100,
                // and the user cannot cancel it.
                if (horizontalProgressDialog == null) {
                    horizontalProgressDialog = new ProgressDialog(this);
                    horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    horizontalProgressDialog.setMessage("正在上传");
                    horizontalProgressDialog.setCancelable(false);
                    horizontalProgressDialog.setMax(100);
                }
                if (!horizontalProgressDialog.isShowing())
                    horizontalProgressDialog.show();
                horizontalProgressDialog.setProgress(e.getPercent());
            }
            // On failure the button comes back so the user can retry, and the upload's log record
            // is deleted by guid, as on success.
            if (e.isFailed()) {
                binding.submit.setEnabled(true);
                if (horizontalProgressDialog != null)
                    horizontalProgressDialog.dismiss();
                Auth.cur().logMgr().deleteById(e.getGuid());
                showToastMessage("提交失败,\n" + e.getErrInfo());
            }
            // On success the screen closes; QuestionFragment also reloads page 1 on any successful
            // upload event.
            if (e.isSuccess()) {
                binding.submit.setEnabled(true);
                if (horizontalProgressDialog != null)
                    horizontalProgressDialog.dismiss();
                Auth.cur().logMgr().deleteById(e.getGuid());
                showToastMessage("提交成功!");
                finish();
            }
        }
    }

    /**
     * These getters let an embedded QuestionFragment read the course and book context; bookId and
     * chapterId are null when the intent lacked them.
     */
    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnQueOpenHasExistsPage e) {
        finish();
    }
}
