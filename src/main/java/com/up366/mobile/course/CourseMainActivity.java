/*
 * Hosts the course detail screen, which switches between six tab fragments inside R.id.content. It
 * reads the course id, name, stage id and starting page from the launching intent. It then selects
 * the starting tab by posting an EventCourseTabSelected event that its own subscriber handles, the
 * same path later tab changes take. Each tab fragment is created once, cached by class, and then
 * hidden or shown, so tabs keep their state while the activity lives. The getters expose the
 * intent values to code holding this activity.
 */
package com.up366.mobile.course;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.BookRecommendRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventCourseTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.activity.ActivityFragment;
import com.up366.mobile.course.book.BookFragment;
import com.up366.mobile.course.count.CountFragment;
import com.up366.mobile.course.homework.HomeworkFragment;
import com.up366.mobile.course.question.QuestionFragment;
import com.up366.mobile.course.task.TaskFragment;
import com.up366.mobile.databinding.CourseMainActivityBinding;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMainActivity extends BaseFragmentActivity {

    private CourseMainActivityBinding binding;
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();
    /**
     * Last selected tab number, from 1 to 6. onBackPressed reads it to route back presses on tab
     * 3.
     */
    private int currTab = 1;
    // 课程ID
    private int courseId;
    // 课程名称
    private String courseName;
    private int stageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_main_activity);
        EventBusUtilsUp.register(this);
        // id and stageId default to -1 and page defaults to 1 when the extra is missing.
        courseId = getIntent().getIntExtra("id", -1);
        courseName = getIntent().getStringExtra("name");
        stageId = getIntent().getIntExtra("stageId", -1);
        int page = getIntent().getIntExtra("page", 1);
        // The event is posted from a main-thread task delayed 20 ms, so it is handled after
        // onCreate returns. The registration above must come first for this activity to receive
        // it.
        TaskUtils.postMainTaskDelay(20, () -> EventBusUtilsUp.post(new EventCourseTabSelected(page)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void showFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every cached fragment is hidden before the target is shown, so only one tab is visible
        // at a time.
        for (Class<? extends Fragment> aClass : fragmentMap.keySet()) {
            ft.hide(fragmentMap.get(aClass));
        }
        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null) {
            try {
                // Tab fragments are built through their public no-argument constructor.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            assert fragment != null;
            if( !fragment.isAdded() ) {
                ft.add(R.id.content, fragment);
            }
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment);
        // commitAllowingStateLoss lets the switch run even after the activity state is saved, at
        // the cost of that change being absent if the state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // On tab 3 the back press goes to CountFragment.handleBack, and this method does not
        // finish the activity.
        if (currTab != 3) {
            super.onBackPressed();
        } else {
            CountFragment countFragment = (CountFragment) fragmentMap.get(CountFragment.class);
            if (countFragment.handleBack()) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRecommendRefresh event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCourseTabSelected event) {
        currTab = event.getType();
        switch (event.getType()) {
            case 1:
                showFragment(HomeworkFragment.class);
                break;
            case 2:
                showFragment(BookFragment.class);
                break;
            case 3:
                showFragment(CountFragment.class);
                break;
            case 4:
                showFragment(QuestionFragment.class);
                break;
            case 5:
                showFragment(ActivityFragment.class);
                break;
            case 6:
                showFragment(TaskFragment.class);
                break;
            default:
                // A page extra or event type outside 1 to 6 ends in this exception.
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }

    /**
     * 类型为0的上报成功后，请求后台更新课程作业、直播数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        if (e.getType() == 0 && e.isSuccess()) {
            Auth.cur().course().fetchCourseStatList();
        }
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getStageId() {
        return stageId;
    }
}
