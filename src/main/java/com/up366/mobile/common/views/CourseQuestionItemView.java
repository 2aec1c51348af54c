/*
 * One row of a course question list. setQuestionInfo fills the avatar, name, time, subject,
 * content and solved status. A click opens QuestionReplayActivity with the discussId and a course
 * name. The course name comes from the host activity when that is a CourseMainActivity or
 * QuestionAskActivity, and is empty otherwise. A long click asks for confirmation and then calls
 * deleteQuestion for the same discussId. Both handlers read data, so setQuestionInfo must be
 * called before the user can touch the row.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.course.question.QuestionReplayActivity;
import com.up366.mobile.course.question.modle.QuestionInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseQuestionItemView extends FrameLayout {
    @ViewInject(R.id.question_photo)
    CircleImageView quePic;
    @ViewInject(R.id.question_name)
    TextView queName;
    @ViewInject(R.id.question_title)
    TextView tvTitle;
    @ViewInject(R.id.question_content)
    TextView tvContent;
    @ViewInject(R.id.question_publish_time)
    TextView tvPublishTime;
    @ViewInject(R.id.question_status)
    TextView tvStatus;

    /**
     * Set only by setQuestionInfo.
     */
    private QuestionInfo data;
    private Context context;

    public CourseQuestionItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseQuestionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseQuestionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_question_list_item_view, this);
        ViewUtils.inject(this);

        setOnClickListener((view)->{
            String courseName = "";
            // A context that is neither activity leaves courseName as "".
            if(context instanceof CourseMainActivity){
                courseName = ((CourseMainActivity) context).getCourseName();
            }
            if(context instanceof QuestionAskActivity){
                courseName = ((QuestionAskActivity) context).getCourseName();
            }
            Intent intent = new Intent(getContext(), QuestionReplayActivity.class);
            intent.putExtra("discussId", data.getDiscussId());
            intent.putExtra("courseName", courseName);
            getContext().startActivity(intent);
        });

        setOnLongClickListener((view)->{
            DialogOkCancle.showDialog("友情提示", "确定删除提问？", "确定", 0, "取消", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button deletes; any other button id does nothing here.
                    switch (v.getId()) {
                        case R.id.dialog_common_confirm:
                            Auth.cur().question().deleteQuestion(data.getDiscussId());
                            break;
                    }
                }
            });
            // Returning true consumes the long press, so the click handler does not also open the
            // reply page.
            return true;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width regardless of the layout params the list gave this row.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.data = questionInfo;
        BitmapUtilsUp.display(quePic, data.getCreatorHeadPhoto(), R.drawable.me_default_head);
        queName.setText(data.getRealName());
        tvPublishTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        tvTitle.setText(data.getSubject());
        tvContent.setText(data.getContent());
        // Status 1 shows "未解决" in the enabled style; any other value, including 0, shows "已解决" in
        // the disabled style.
        if (data.getStatus() == 1) {
            tvStatus.setText("未解决");
            ViewUtil.enable(tvStatus);
        } else {
            tvStatus.setText("已解决");
            ViewUtil.disable(tvStatus);
        }
    }

}
