/*
 * A row of five module buttons for one course. Each button opens CourseMainActivity with the
 * course name, id and stage id, plus a page number 1 to 5 for the chosen module. setCourseInfo
 * must run before any click, because onClick reads courseInfo without a null check. On attach the
 * view stretches to full width, registers on the event bus, clears the homework red point and asks
 * for the course stat list to be reloaded. The resulting CourseStateListRefresh turns the red
 * point on when this course's stat has a testNum above zero.
 */
package com.up366.mobile.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.mgr.CourseStatInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseModuleSelectorView extends FrameLayout {
    /**
     * Null until setCourseInfo is called; onMessageEvent checks for null, but onClick does not.
     */
    private CourseInfo courseInfo;
    private Context context;

    public CourseModuleSelectorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseModuleSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseModuleSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Filled by ViewUtils.inject in init from the inflated layout, so it is null until init has
     * run.
     */
    @ViewInject(R.id.homework_btn_ll)
    private RedPointImageView homeworkIconView;

    private void init() {
        View.inflate(getContext(), R.layout.course_title_class_view_layout, this);
        // Injection must follow the inflate so the id lookups find views; it also binds the @Event
        // onClick handler.
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Overrides whatever width the parent or adapter set, then requestLayout applies the
        // change.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();

        EventBusUtilsUp.register(this);

        // The red point is cleared before the reload, so a stale value is not shown while the stat
        // list loads.
        homeworkIconView.showRedPoint(false);
        // 切换课程刷新课程数据状态
        Auth.cur().course().loadCourseStatList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * Pages run homework 1, book 2, count 3, question 4, activity 5, the same order as the tab
     * types in CourseMainTabView.
     */
    @Event(value = {R.id.homework_btn_ll, R.id.book_btn_ll, R.id.count_btn_ll, R.id.question_btn_ll, R.id.activity_btn_ll}, type = View.OnClickListener.class)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onClick(View v) {
        Intent intent = new Intent(context, CourseMainActivity.class);
        intent.putExtra("name", courseInfo.getCourseName());
        intent.putExtra("id", courseInfo.getCourseId());
        intent.putExtra("stageId", courseInfo.getStageId());

        switch (v.getId()) {
            case R.id.homework_btn_ll:
                intent.putExtra("page", 1);
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_作业);
                break;
            case R.id.book_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_教材);
                intent.putExtra("page", 2);
                break;
            case R.id.count_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_统计);
                intent.putExtra("page", 3);
                break;
            case R.id.question_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_问答);
                intent.putExtra("page", 4);
                break;
            case R.id.activity_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_活动);
                intent.putExtra("page", 5);
                break;
        }
        context.startActivity(intent);
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseStateListRefresh event) {
        // The update is skipped for an error response, a null courseInfo, or a map with no entry
        // for this course id. For example, testNum 3 shows the red point and 0 hides it.
        if (!event.getResp().isError() && (courseInfo != null) && (null != event.getMap().get(courseInfo.getCourseId()))) {
            CourseStatInfo stat = event.getMap().get(courseInfo.getCourseId());
            // 设置作业红点状态
            homeworkIconView.showRedPoint(stat.getTestNum() > 0);
        }
    }
}
