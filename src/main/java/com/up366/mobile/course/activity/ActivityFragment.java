/*
 * Displays a course's activities in three status tabs (0, 1 and 2) and lets the user start
 * creating a vote or a show. onCreate stores the host CourseMainActivity and registers for bus
 * events; onCreateView and initView then read that host for the course id and name. Selecting a
 * radio button posts EventActivityTabSelected, which this fragment receives itself to switch
 * activityStatus and reload page 1. Results come back as ActivityListRefresh events; those update
 * the tab counts and, when the status matches the visible tab, rebuild the adapter rows grouped by
 * date.
 */
package com.up366.mobile.course.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.up366.mobile.common.event.ActivityListRefresh;
import com.up366.mobile.common.event.CourseActCopyEvent;
import com.up366.mobile.common.event.CourseActSetDeleteEvent;
import com.up366.mobile.common.event.CourseActSetOverEvent;
import com.up366.mobile.common.event.EventActivityTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecycleViewFloatItem;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.modle.ActivityInfo;
import com.up366.mobile.databinding.CourseActivityFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFragment extends BaseFragment {
    private CourseActivityFragmentBinding binding;
    private ActivityAdapter adapter;
    private CourseMainActivity context;

    /**
     * The tab whose list is shown, 0, 1 or 2; it starts at 1 to match the radio button checked in
     * onCreateView, and is passed to every load and fetch call.
     */
    private int activityStatus = 1;
    /**
     * Holds the latest list delivered by ActivityListRefresh; it is cleared on page-1 refreshes,
     * and its size drives the paging maths, the error toast and the leftLine visibility.
     */
    private List<ActivityInfo> activityList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_activity_fragment, container, false);
        binding.radioCurrent.setChecked(true);

        // Posted with a 10 ms delay so the load calls run after the view is built: statuses 0 and
        // 1 are both loaded so both tab counts get filled, and the tab-1 event then triggers a
        // page-1 refresh.
        TaskUtils.postMainTaskDelay(10L, () -> {
            Auth.cur().activity().loadActivityList(context.getCourseId(), 0);
            Auth.cur().activity().loadActivityList(context.getCourseId(), 1);
            EventBusUtilsUp.post(new EventActivityTabSelected(1));
        });
        initView();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // The cast assumes the host is always a CourseMainActivity; the context field must be set
        // here, before onCreateView and initView read the course id and name from it.
        this.context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 for the current tab, so lists changed in the create screens
        // show up on return.
        refreshWebData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            binding.titleBar.setUpStatusBarLightMode(false);
        }
    }

    private void initView() {
        binding.titleBar.setTitle(context.getCourseName());
        binding.refreshLayout.setOnPullDownListener(() -> refreshWebData(1));
        binding.bg.setMinSideHeight(binding.titleBar, binding.tabIndicator);
        // Paging callback: the next page is size/10 + 1, so 25 loaded items request page 3, and
        // exactly 10 request page 2.
        adapter = new ActivityAdapter(() -> {
            int queListSize = activityList.size();
            int page = queListSize/10 + 1;
            refreshWebData(page);
        });

        binding.titleBar.addRightDropDownMenuItem("新建投票", v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("courseId", context.getCourseId());
            Intent intent = new Intent(context, ActVoteCreateActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        binding.titleBar.addRightDropDownMenuItem("新建展示", v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("courseId", context.getCourseId());
            Intent intent = new Intent(context, ActShowCreateActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        binding.titleBar.addRightButton(R.drawable.answer_add, v -> {
            binding.titleBar.showRightDropDownMenu();
        });

        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);
        binding.recycleView.addItemDecoration(new RecycleViewFloatItem(8));

        // One type-3 holder is shown until the first result arrives, the same row used when a
        // result builds no rows.
        List<BaseRecyclerAdapter.DataHolder> d = new ArrayList<>();
        d.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(d);
        // Each radio button only posts an event; the switch to a new activityStatus and the reload
        // happen in the EventActivityTabSelected handler.
        binding.radioNoPublish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                EventBusUtilsUp.post(new EventActivityTabSelected(0));
        });
        binding.radioCurrent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                EventBusUtilsUp.post(new EventActivityTabSelected(1));
        });
        binding.radioOld.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                EventBusUtilsUp.post(new EventActivityTabSelected(2));
        });
        invisible(binding.leftLine);
    }

    /**
     * Page 1 clears the cached list and calls loadActivityList before the fetch; every page passes
     * the last adapter item as lastActInfo so the fetch can continue after it.
     */
    private void refreshWebData(int page) {
        ActivityInfo lastActInfo = null;
        // Only looked up when there is more than one holder, since a single holder is the initial
        // type-3 row with no ActivityInfo.
        if (adapter.getDatas().size() > 1)
            lastActInfo = (ActivityInfo) adapter.getDatas().get(adapter.getDatas().size() - 1).o;
        if (page == 1) {
            this.activityList.clear();
            Auth.cur().activity().loadActivityList(context.getCourseId(), activityStatus);
        }

        Auth.cur().activity().fetchActivityList(context.getCourseId(), activityStatus, lastActInfo, page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventActivityTabSelected event) {
        switch (event.getType()) {
            case 0:
                activityStatus = 0;
                break;
            case 1:
                activityStatus = 1;
                break;
            case 2:
                activityStatus = 2;
                break;
            default:
                // Only types 0, 1 and 2 map to tabs; any other value throws instead of loading.
                throw new IllegalStateException("unknown type "+event.getType());
        }
        refreshWebData(1);
    }

    /**
     * Counts are always applied for statuses 0 and 1, even for a tab that isn't visible;
     * postLazyTaskMain is given a separate key for each status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityListRefresh event) {
        switch (event.getActivityStatus()) {
            case 0:
                TaskUtils.postLazyTaskMain("ActivityListRefresh.ACTIVITY_STATUS_NOT_PUBLISH", () -> binding.radioNoPublish.setNum(event.getTotalCount()) );
                break;
            case 1:
                TaskUtils.postLazyTaskMain("ActivityListRefresh.ACTIVITY_STATUS_CURRENT", () -> binding.radioCurrent.setNum(event.getTotalCount()) );
                break;
        }
        // Results for another status stop here, so a background load cannot replace the visible
        // list.
        if (event.getActivityStatus() != activityStatus)
            return;
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // The error toast shows only while at most 10 items are loaded.
            if (activityList.size() <= 10)
                showToastMessage("获取活动列表出错,\n"+event.getResp().getInfo());
        } else {
            this.activityList = event.getActivityList();
            List<BaseRecyclerAdapter.DataHolder> d = new ArrayList<>();
            int type, timeType;
            // Row type and date-header type follow the visible tab: 0 gives 5/1, 1 gives 6/2, 2
            // gives 7/3, and any other value falls back to 5/1.
            switch (activityStatus) {
                case 0:
                    type = 5;
                    timeType = 1;
                    break;
                case 1:
                    type = 6;
                    timeType = 2;
                    break;
                case 2:
                    type = 7;
                    timeType = 3;
                    break;
                default:
                    type = 5;
                    timeType = 1;
                    break;
            }
            String time = "";
            // A type-8 header holding {timeType, date} is added whenever the date string changes.
            // For example, dates A, A, B give header A, item, item, header B, item.
            for (ActivityInfo activityInfo : activityList) {
                String addTime = getAddTime(activityInfo);
                if (!time.equals(addTime)) {
                    time = addTime;
                    d.add(new BaseRecyclerAdapter.DataHolder(8, new Object[]{timeType, addTime}));
                }
                d.add(new BaseRecyclerAdapter.DataHolder(type, activityInfo));
            }
            if (d.size() == 0)
                d.add(new BaseRecyclerAdapter.DataHolder(3));
            // A type-2 holder is appended only when at least 10 activities are loaded.
            if (activityList.size() >= 10)
                d.add(new BaseRecyclerAdapter.DataHolder(2));
            adapter.setDatas(d);
        }
        // leftLine stays hidden whenever the list is empty, including after an error on page 1,
        // because the list was cleared.
        if (activityList.size() == 0)
            invisible(binding.leftLine);
        else
            visible(binding.leftLine);
    }

    /**
     * After an activity is ended, deleted or copied successfully, this handler and the two below
     * it reload page 1; on failure they only show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseActSetOverEvent event) {
        if (event.getResp().isError()) {
            showToastMessage("设置失败");
        } else {
            showToastMessage("恭喜你，设置成功！");
            refreshWebData(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseActSetDeleteEvent e) {
        if (!e.getResp().isError()) {
            showToastMessage("删除成功！");
            refreshWebData(1);
        } else {
            showToastMessage("删除失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseActCopyEvent e) {
        if (!e.getResp().isError()) {
            showToastMessage("复制成功！");
            refreshWebData(1);
        } else {
            showToastMessage("复制失败");
        }
    }

    /**
     * The date used for grouping comes from the activity's own status: creation time for 0,
     * release time for 1, end time for 2, and 0 for any other value. It is then formatted as month
     * and day.
     */
    private String getAddTime(ActivityInfo act) {
        long time = 0L;
        switch (act.getActivityStatus()) {
            case 0:
                time = act.getCreateTime();
                break;
            case 1:
                time = act.getReleaseTime();
                break;
            case 2:
                time = act.getEndTime();
                break;
        }
        return TimeUtils.formatTime(time, "MM月dd日");
    }
}
