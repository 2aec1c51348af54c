/*
 * A toggle row that folds or unfolds a course's content and keeps the fold state on the CourseInfo
 * it is given. setCourseInfo copies the stored state and draws the icon. Each tap flips the state,
 * writes it back to the CourseInfo and posts an empty CourseFoldEvent, so listeners have to read
 * the state from CourseInfo.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseFoldEvent;
import com.up366.mobile.course.mgr.CourseInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseFoldView extends FrameLayout {
    @ViewInject(R.id.fold_view_iv)
    private ImageView foldIv;
    /**
     * Mirrors courseInfo's fold flag. setCourseInfo must run before the first tap, because
     * isFolded() writes through courseInfo.
     */
    private boolean isFolded;
    private CourseInfo courseInfo;
    public CourseFoldView(Context context) {
        super(context);
        init();
    }

    public CourseFoldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseFoldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.fold_view_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Event(value = R.id.fold_view_ll, type = View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.fold_view_ll:
                // The flag is written to CourseInfo before the event is posted, so any handler
                // sees the new state.
                isFolded = !isFolded;
                isFolded();
                isShowCourseContent();
                break;
        }
    }

    private void isShowCourseContent(){
        EventBusUtilsUp.post(new CourseFoldEvent());
    }

    public void isFolded(){
        courseInfo.setIsFold(isFolded);
        // A folded course shows the unfold icon, and an unfolded one shows the fold icon.
        foldIv.setImageResource(isFolded ? R.drawable.course_unfold :R.drawable.course_fold);
    }

    public void setCourseInfo(CourseInfo courseInfo){
        this.courseInfo = courseInfo;
        this.isFolded = courseInfo.isFold();
        isFolded();
    }
}
