/*
 * A five-entry tab bar for a course page: homework, book, count, question and activity. Each click
 * logs an analytics event and posts an EventCourseTabSelected with type 1 to 5 on the event bus.
 * The view subscribes to that same event while it is attached, so a click loops back into
 * onMessageEvent, which marks the chosen tab by disabling it. Events posted by other code reach it
 * the same way. Its height is always fixed from a dimension resource in onMeasure.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.EventCourseTabSelected;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.CourseMainTabViewLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMainTabView extends FrameLayout {
    /**
     * Created in init and read by every click handler and by onMessageEvent.
     */
    private CourseMainTabViewLayoutBinding binding;

    public CourseMainTabView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CourseMainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseMainTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context is cast to Activity, so building this view from any other Context throws
        // ClassCastException. Passing true attaches the inflated layout as a child of this
        // FrameLayout.
        binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(),
                R.layout.course_main_tab_view_layout, this, true);
        // The type numbers posted here (homework 1 through activity 5) must match the cases in
        // onMessageEvent.
        binding.homework.setOnClickListener((v) -> {
            Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_作业);
            EventBusUtilsUp.post(new EventCourseTabSelected(1));
        });
        binding.book.setOnClickListener((v) -> {
            Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_教材);
            EventBusUtilsUp.post(new EventCourseTabSelected(2));
        });
        binding.count.setOnClickListener((v) -> {
            Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_统计);
            EventBusUtilsUp.post(new EventCourseTabSelected(3));
        });
        binding.question.setOnClickListener((v) -> {
            Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_问答);
            EventBusUtilsUp.post(new EventCourseTabSelected(4));
        });
        binding.activity.setOnClickListener((v) -> {
            Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_活动);
            EventBusUtilsUp.post(new EventCourseTabSelected(5));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister are paired with attach and detach, so a detached view ignores
        // tab events.
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because UNSPECIFIED carries no mode bits, each packed spec equals its pixel size. For
        // example, if the parent offers 1080 px, the measured width is 1080 and the height is
        // always main_bottom_view_tab_bar_height. Children are measured with the parent's width
        // spec and that fixed height.
        int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(this.getContext().getResources().getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, height);
        this.setMeasuredDimension(width, height);
    }

    /**
     * All five tabs are enabled first, so at most one is disabled after each event. An unknown
     * type throws IllegalStateException after that re-enable has already happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCourseTabSelected event) {
        //全部都是开启状态
        ViewUtil.enable(binding.homework, binding.book, binding.count, binding.question, binding.activity);

        switch (event.getType()) {
            case 1:
                ViewUtil.disable(binding.homework);
                break;
            case 2:
                ViewUtil.disable(binding.book);
                break;
            case 3:
                ViewUtil.disable(binding.count);
                break;
            case 4:
                ViewUtil.disable(binding.question);
                break;
            case 5:
                ViewUtil.disable(binding.activity);
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }
}
