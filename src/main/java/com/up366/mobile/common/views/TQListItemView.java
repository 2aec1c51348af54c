/*
 * Shows one course question as a list row: author avatar and name, subject, content, view and
 * reply counts, and creation time. setData stores the QuestionInfo that both the row tap and the
 * delete button read, so it must be called before either is used. A row tap opens the reply screen
 * for the question's discussId. The delete button asks for confirmation before handing that id to
 * Auth.cur().question().
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.course.question.QuestionReplayActivity;
import com.up366.mobile.course.question.modle.QuestionInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TQListItemView extends FrameLayout {
    @ViewInject(R.id.course_que_pic)
    CircleImageView quepic;
    @ViewInject(R.id.course_que_username)
    TextView queusername;
    @ViewInject(R.id.course_que_tv_name)
    TextView tvname;
    @ViewInject(R.id.course_que_tv_content)
    TextView tvcontent;
    @ViewInject(R.id.course_info_viewnum)
    TextView tvViewNum;
    @ViewInject(R.id.course_info_replynum)
    TextView tvReplyNum;
    @ViewInject(R.id.que_list_item_ll)
    View item;
    @ViewInject(R.id.course_que_tv_time)
    TextView tvtime;
    /**
     * Set by setData; null before that.
     */
    private QuestionInfo question;

    /**
     * Bound by ViewUtils.inject in init; the delete id lives in the inflated layout.
     */
    @Event(type = View.OnClickListener.class,value = {
            R.id.que_list_item_delete_tv
    })
    private void onClick(View v){
        switch (v.getId()){
            case R.id.que_list_item_delete_tv:
                showDeleteDialog(question);
                break;
        }
    }
    public TQListItemView(Context context) {
        super(context);
        init();
    }

    public TQListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TQListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.is_course_que_all_list_item, this);
        ViewUtils.inject(this);
        // The course name comes from the host screen when it is a CourseMainActivity or
        // QuestionAskActivity, and is empty otherwise. The intent sends it along with the
        // question's discussId.
        item.setOnClickListener(view -> {
            String courseName = "";
            Context context = getContext();
            if (context instanceof CourseMainActivity) {
                courseName = ((CourseMainActivity)context).getCourseName();
            }
            if(context instanceof QuestionAskActivity){
                courseName = ((QuestionAskActivity)context).getCourseName();
            }
            Intent intent = new Intent(getContext(), QuestionReplayActivity.class);
            intent.putExtra("discussId", question.getDiscussId());
            intent.putExtra("courseName", courseName);
            getContext().startActivity(intent);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(QuestionInfo _question) {
        this.question = _question;
        // me_default_head is passed along with the creator's photo URL for the round avatar.
        BitmapUtilsUp.display(quepic, question.getCreatorHeadPhoto(), R.drawable.me_default_head);
        queusername.setText(question.getRealName());
        tvname.setText(question.getSubject());
        tvcontent.setText(question.getContent());
        // Counts go through String.valueOf because TextView.setText(int) would treat the number as
        // a string resource id.
        tvViewNum.setText(String.valueOf(question.getViewNum()));
        tvReplyNum.setText(String.valueOf(question.getReplyNum()));
        // Only month, day and time are shown, with no year.
        tvtime.setText(TimeUtils.formatTime(question.getCreateTime(),"MM-dd HH:mm"));
    }


    /**
     * 删除
     */
    private void showDeleteDialog(QuestionInfo data) {
        // Confirm deletes by discussId; the cancel branch does nothing.
        DialogOkCancle.showDialog("提示",
                "确定删除提问？", "确定", 0, "取消", 0,
                view -> {
                    switch (view.getId()) {
                        case R.id.dialog_common_confirm:
                            Auth.cur().question().deleteQuestion(data.getDiscussId());
                            break;
                        case R.id.dialog_common_cancel:
                            break;
                    }
                });
    }
}
