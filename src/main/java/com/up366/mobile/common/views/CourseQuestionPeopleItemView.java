/*
 * A row in the invite list showing a person's photo, name and checked state. A click does not
 * toggle anything locally: it posts QuestionInviteChecked carrying this row's info and leaves the
 * change to whoever handles that event. The checkmark only changes when setInvitePeopleInfo is
 * called again.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.QuestionInviteChecked;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseQuestionPeopleItemView extends FrameLayout {
    @ViewInject(R.id.question_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.question_people_name)
    private TextView tvName;
    @ViewInject(R.id.question_people_select)
    private CheckedTextView ctvSelect;

    /**
     * Null until setInvitePeopleInfo; a click before that posts an event carrying null.
     */
    private QuestionInvitePeopleInfo data;

    public CourseQuestionPeopleItemView(Context context) {
        super(context);
        init();
    }

    public CourseQuestionPeopleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseQuestionPeopleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_question_people_item_view, this);
        ViewUtils.inject(this);

        setOnClickListener((view)->{
            EventBusUtilsUp.post(new QuestionInviteChecked(data));
        });
    }

    public void setInvitePeopleInfo(QuestionInvitePeopleInfo invitePeopleInfo) {
        this.data = invitePeopleInfo;
        BitmapUtilsUp.display(civPhoto, data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(data.getRealName());
        // The checkmark mirrors isSelected at the time of the call and is not updated by clicks.
        ctvSelect.setChecked(data.isSelected());
    }

}
