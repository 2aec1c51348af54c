/*
 * Shows one course row in a course-management list and lets the row be toggled for selection while
 * edit mode is on. setData fills the texts and the radio image from a UserCourseManangerData, and
 * setEditModel shows or hides the radio. A tap on the row flips the data's selected flag and posts
 * CourseManageSelectUpdate so other code can react to the change. The row and its data share the
 * selected flag, so setData has to run before setEditModel or any tap.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseManageSelectUpdate;
import com.up366.mobile.databinding.UserCourseManagerItemViewBinding;
import com.up366.mobile.user.setting.UserCourseManangerData;

public class UserCourseManagerItemView extends LinearLayout {

    private UserCourseManagerItemViewBinding binding;
    /**
     * Starts false, so taps on the row are ignored until setEditModel(true) is called.
     */
    private boolean isEditModel = false;
    private UserCourseManangerData data;

    public UserCourseManagerItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserCourseManagerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserCourseManagerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // In a layout preview the layout is inflated plainly, with no binding and no click
        // handler; only the runtime path creates both.
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.user_course_manager_item_view, this);
        } else {
            // Inflates with the current activity's layout inflater and attaches the result
            // directly to this view.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity()
                    .getLayoutInflater(), R.layout.user_course_manager_item_view, this, true);
            setOnClickListener(v -> {
                if (!isEditModel)
                    return;
                // The toggle is written to the data object first, so the image update and the
                // posted event both see the new state.
                data.setSelected(!data.isSelected());
                binding.userManagerSelectImg.setImageResource(data.isSelected() ?
                        R.drawable.radio_selected : R.drawable.radio_unslected);
                EventBusUtilsUp.post(new CourseManageSelectUpdate(data));
            });
        }
    }

    public void setData(UserCourseManangerData data) {
        this.data = data;
        ((TextView)findViewById(R.id.manage_course_name)).setText(data.getCourseName());
        ((TextView)findViewById(R.id.manage_teacher_name)).setText("老师：" + data.getLecturerName());
        // An end time of 0 shows only the creation date, formatted as year, month and day; any
        // other value shows the creation and end dates joined by '-'.
        if (data.getEndTime() == 0) {
            ((TextView) findViewById(R.id.manage_date)).setText(TimeUtils.formatTime(data.getCreateTime(), "yyyy年MM月dd日"));
        } else {
            ((TextView) findViewById(R.id.manage_date)).setText(TimeUtils.formatTime(data.getCreateTime(), "yyyy年MM月dd日")
                    + '-' + TimeUtils.formatTime(data.getEndTime(), "yyyy年MM月dd日"));
        }
        binding.userManagerSelectImg.setImageResource(data.isSelected() ?
                R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;

        // Leaving edit mode clears the data's selection and resets the image, so no row stays
        // selected once editing ends.
        if (!isEditModel) {
            data.setSelected(false);
            binding.userManagerSelectImg.setImageResource(R.drawable.radio_unslected);
        }

        binding.userManagerSelectImg.setVisibility(isEditModel ? VISIBLE : GONE);
        // The placeholder is INVISIBLE in edit mode so it keeps its space next to the radio, and
        // GONE otherwise so it takes no room.
        binding.userManagerPlaceholderImg.setVisibility(isEditModel ? INVISIBLE : GONE);
    }
}
