/*
 * Shows a course's homework in three tabs: unpublished (status 1), current (2) and finished (3).
 * Everything is driven by EventBus. Checking a tab posts EventHomeworkTabSelected, which stores
 * the status in testStatus and fetches that list. Fetched lists arrive as
 * TCourseHomeworkListUpdate. These update the tab counts and, only for the selected status,
 * rebuild the adapter rows grouped by date labels. Publish and upload-log events trigger
 * refetches. The fragment registers for events in onCreate and unregisters in onDestroy.
 */
package com.up366.mobile.course.homework;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventHomeworkTabSelected;
import com.up366.mobile.common.event.HomeworkPublishEvent;
import com.up366.mobile.common.event.TCourseHomeworkListUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecycleViewFloatItem;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.databinding.CourseHomeworkFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkFragment extends BaseFragment {

    /**
     * Set by casting getActivity() in onCreate, so the fragment only works inside
     * CourseMainActivity; otherwise it throws a ClassCastException.
     */
    private CourseMainActivity context;
    private HomeworkAdapter adapter;
    private CourseHomeworkFragmentBinding binding;

    /**
     * Selected tab status, 0 until the first tab event; list updates for any other status only
     * change tab counts.
     */
    private int testStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_homework_fragment, container, false);
        // Runs 20 ms after the view is built: it loads list 1, then selects tab 2 by event, which
        // fetches list 2 through onMessageEvent.
        TaskUtils.postMainTaskDelay(20L, () -> {
            Auth.cur().homeworkTeacher().loadTeacherCourseHomeList(context.getCourseId(), 1);
            EventBusUtilsUp.post(new EventHomeworkTabSelected(2));
        });
        initView();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView(){
        binding.titleBar.setTitle(context.getCourseName());
        // Pull-down refetches the current tab; the spinner stops in the list-update handler when
        // that status arrives.
        binding.refreshLayout.setOnPullDownListener(() ->{
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), testStatus);
        });
        binding.bg.setMinSideHeight(binding.titleBar, binding.tabIndicator);
        adapter = new HomeworkAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.addItemDecoration(new RecycleViewFloatItem(5));
        binding.recycleView.setAdapter(adapter);
        binding.radioNoPublish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                EventBusUtilsUp.post(new EventHomeworkTabSelected(1));
            }
        });
        // Checked before its listener is attached, so this posts no event; the delayed task posts
        // tab 2 instead.
        binding.radioCurrent.setChecked(true);
        binding.radioCurrent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                EventBusUtilsUp.post(new EventHomeworkTabSelected(2));
            }
        });
        binding.radioOld.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                EventBusUtilsUp.post(new EventHomeworkTabSelected(3));
            }
        });
        invisible(binding.leftLine);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventHomeworkTabSelected event) {
        // Stored before fetching so the matching TCourseHomeworkListUpdate is the one that gets
        // displayed.
        testStatus = event.getType();
        Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), testStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeworkPublishEvent event) {
        // Type 1 refetches unpublished and current, types 2 and 3 only their own list; any other
        // type does nothing.
        if (event.getType() == 1) {
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), 1);
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), 2);
        }
        if (event.getType() == 2) {
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), 2);
        }
        if (event.getType() == 3) {
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), 3);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            binding.titleBar.setUpStatusBarLightMode(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TCourseHomeworkListUpdate event){
        // Only tabs 1 and 2 carry a count badge; status 3 and any other status leave the counts
        // unchanged.
        switch (event.getStatus()){
            case 1:
                TaskUtils.postLazyTaskMain("TCourseHomeworkListUpdate.HW_TYPE_NO_PUBLISH",
                        ()->binding.radioNoPublish.setNum(event.getList().size()));
                break;
            case 2:
                TaskUtils.postLazyTaskMain("TCourseHomeworkListUpdate.HW_TYPE_PUBLISHED",
                        ()->binding.radioCurrent.setNum(event.getList().size()));
                break;
            case 3:
            default:
                break;
        }
        // Results for the other tabs stop here, and the pull-down spinner completes only for the
        // selected one.
        if (event.getStatus() == testStatus) {
            binding.refreshLayout.complete();
            // A null response counts as success and the list is shown.
            if (event.getResp() != null && event.getResp().isError()) {
                showToastMessage("获取作业列表出错,\n" + event.getResp().getInfo());
            } else {
                List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
                int timeType = 0;
                int type = 0;
                // The status picks the adapter row type and the number given to the date label;
                // for example status 2 gives TYPE_PUBLISHED rows and timeType 2.
                switch (testStatus){
                    case 1:
                        type = HomeworkAdapter.TYPE_NO_PUBLISH;
                        timeType = 1;
                        break;
                    case 2:
                        type = HomeworkAdapter.TYPE_PUBLISHED;
                        timeType = 2;
                        break;
                    case 3:
                        type = HomeworkAdapter.TYPE_HAS_FINISHED;
                        timeType = 3;
                        break;
                }
                // A date label row is added each time the formatted date changes from the previous
                // item. For example, items on 03月01日, 03月01日 and 03月02日 give label, item, item,
                // label, item. Equal dates merge only when they are next to each other.
                String time = "";
                for (HomeworkInfo homeworkInfo : event.getList()) {
                    // Each item gets the activity's stage id before it is bound.
                    homeworkInfo.setStageId(context.getStageId());
                    String addTime = getAddTime(homeworkInfo);
                    if (!time.equals(addTime)) {
                        time = addTime;
                        datas.add(new BaseRecyclerAdapter.DataHolder(HomeworkAdapter.TYPE_TIME, new Object[]{timeType, addTime}));
                    }
                    datas.add(new BaseRecyclerAdapter.DataHolder(type, homeworkInfo));
                }
                if (datas.size() == 0) {
                    // An empty list becomes a single type-3 row with no payload, which the adapter
                    // shows as the "暂无作业" tip, and the left line is hidden.
                    datas.add(new BaseRecyclerAdapter.DataHolder(3));
                    invisible(binding.leftLine);
                } else {
                    visible(binding.leftLine);
                }
                adapter.setDatas(datas);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // After a type-0 upload ends, whether it succeeded or failed, the current tab is
        // refetched.
        if ((event.isSuccess() || event.isFailed()) && event.getType() == 0) {
            Auth.cur().homeworkTeacher().fetchTeacherCourseHomeList(context.getCourseId(), testStatus);
        }
    }

    /**
     * The grouping date is the created time for tab 1, the published time for tab 2 and the end
     * time for tab 3. It is formatted as month and day only, so the same day in different years
     * shares a label.
     */
    private String getAddTime(HomeworkInfo homework){
        String s;
        switch (testStatus){
            case 1:
                s = TimeUtils.formatTime(homework.getCreateTime(), "MM月dd日");
                break;
            case 2:
                s = TimeUtils.formatTime(homework.getPublishTime(), "MM月dd日");
                break;
            case 3:
                s = TimeUtils.formatTime(homework.getEndTime(), "MM月dd日");
                break;
            default:
                s = TimeUtils.formatTime(homework.getCreateTime(), "MM月dd日");
                break;
        }
        return s;
    }

}
