/*
 * Shows one vote activity as a header, a vote summary, a row for each option's result and an empty
 * tip. The details and the results are fetched separately through Auth.cur().activity() on start,
 * on pull-down and after a successful submit. Each arrives as its own event and is stored in
 * activityVoteInfo or activityVoteResultInfos, then refreshList rebuilds the rows. Selection
 * events change the checked state of options inside activityVoteInfo and rebuild the list, so they
 * rely on the details being loaded. A people event opens UrgedActivity with this activity's data
 * in a Bundle.
 */
package com.up366.mobile.course.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityShowPeopleEvent;
import com.up366.mobile.common.event.ActivityVoteChecked;
import com.up366.mobile.common.event.ActivityVoteDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteResultInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteSelected;
import com.up366.mobile.common.event.ActivityVoteSubmitRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;
import com.up366.mobile.course.urged.UrgedActivity;
import com.up366.mobile.databinding.CourseActivityVoteActivityBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动-投票 界面
 */
public class ActivityVoteActivity extends BaseActivity {

    private CourseActivityVoteActivityBinding binding;
    private ActivityVoteAdapter adapter;
    /**
     * Defaults to 1 when the launching intent has no courseId.
     */
    private int courseId;
    private String courseName;
    private String activityId;
    private ActivityVoteInfo activityVoteInfo;
    /**
     * Replaced whole by each successful results event; it is not merged.
     */
    private List<ActivityVoteResultInfo> activityVoteResultInfos = new ArrayList<>();
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_vote_activity);
        EventBusUtilsUp.register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        activityId = getIntent().getStringExtra("activityId");
        courseName = getIntent().getStringExtra("courseName");
        courseId = getIntent().getIntExtra("courseId", 1);
        type = getIntent().getIntExtra("type", 1);

        binding.titleBar.setTitle(courseName);
        binding.refreshLayout.setOnPullDownListener(() -> {
            // Only the results handler calls complete, so the pull-down indicator stops when the
            // results come back.
            Auth.cur().activity().fetchActivityVoteInfo(activityId);
            Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
        });
        binding.refreshLayout.setOnScrollListener(offset -> {
            binding.bg.setOffset(offset);
        });
        binding.bg.setMinSideHeight(new View[]{binding.titleBar});

        adapter = new ActivityVoteAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // Shown here before any data arrives and set visible again in every refreshList.
        binding.votePeople.setVisibility(View.VISIBLE);
        Auth.cur().activity().fetchActivityVoteInfo(activityId);
        Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        if (activityVoteInfo != null) {
            datas.add(new BaseRecyclerAdapter.DataHolder(0, activityVoteInfo));
            // The same sum is computed twice and stored as both voteNum and totalTicket: values 3,
            // 5 and 2 give 10 for each. The header object is changed in place before its rows are
            // bound.
            int num = 0;
            for (ActivityVoteResultInfo resultInfo : activityVoteResultInfos) {
                num += resultInfo.getValue();
            }
            activityVoteInfo.setVoteNum(num);
            datas.add(new BaseRecyclerAdapter.DataHolder(5, activityVoteInfo));

            // 计算总票数
            binding.votePeople.setVisibility(View.VISIBLE);
            int totalTicket = 0;
            for (int i = 0; i < activityVoteResultInfos.size(); i++) {
                ActivityVoteResultInfo actVoteResult = activityVoteResultInfos.get(i);
                totalTicket += actVoteResult.getValue();
            }
            activityVoteInfo.setTotalTicket(totalTicket);

            // Each result gets shared context copied from the details so its row can render alone.
            // Colours cycle by position: four results get 0, 1, 2, 0.
            int i = 0;
            for (ActivityVoteResultInfo activityVoteResultInfo : activityVoteResultInfos) {
                activityVoteResultInfo.setTotalTicket(totalTicket);
                activityVoteResultInfo.setActivityId(activityId);
                activityVoteResultInfo.setCourseName(courseName);
                activityVoteResultInfo.setIsPublic(activityVoteInfo.getIsPublic());
                activityVoteResultInfo.setTotalCount(activityVoteInfo.getTotalCount());
                activityVoteResultInfo.setColor(i % 3);
                i++;
                datas.add(new BaseRecyclerAdapter.DataHolder(9, activityVoteResultInfo));
                // Each result is followed by a type 11 row, except the last, which gets type 12;
                // three results give 9, 11, 9, 11, 9, 12.
                if (i != activityVoteResultInfos.size()) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(11));
                } else {
                    datas.add(new BaseRecyclerAdapter.DataHolder(12));
                }
            }

            // The empty tip is added after any result rows when there are no options or no
            // results.
            if ((activityVoteInfo.getOptions().size() == 0) || (activityVoteResultInfos.size() == 0)) {
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            // Runs only when details exist; results that arrived first are kept and shown once the
            // details event rebuilds the list.
            adapter.setDatas(datas);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteDetailInfoRefresh event) {
        activityVoteInfo = event.getActivityVoteInfo();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteSelected event) {
        // Single choice: the option with the event's id becomes checked and every other option is
        // unchecked.
        String id = event.getId();
        for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
            if (option.getId().equals(id)) {
                option.setChecked(true);
            } else {
                option.setChecked(false);
            }
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteChecked event) {
        String id = event.getId();
        // The limit applies only to checking. Checked options are counted before the change, and a
        // selectNum of 0 means no limit. With selectNum 2 and two options already checked, a third
        // is refused with a toast, and the rebuild puts the row back to unchecked.
        if (event.isChecked()) {
            int num = 0;
            for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
                num += option.isChecked() ? 1 : 0;
            }
            if (activityVoteInfo.getSelectNum() != 0) {
                if (num >= activityVoteInfo.getSelectNum()) {
                    ToastUtils.show("最多只能选" + activityVoteInfo.getSelectNum() + "项");
                    refreshList();
                    return;
                }
            }
        }
        for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
            if (option.getId().equals(id)) {
                option.setChecked(event.isChecked());
            }
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteSubmitRefresh event) {
        if (event.getResp().isError()) {
            showToastMessage("投票失败,\n" + event.getResp().getInfo());
        } else {
            // A successful vote refetches both details and results so the counts include it.
            Auth.cur().activity().fetchActivityVoteInfo(activityId);
            Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteResultInfoRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("获取投票结果列表出错,\n" + event.getResp().getInfo());
        } else {
            activityVoteResultInfos = event.getActivityVoteResultInfos();
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowPeopleEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("activityName", getIntent().getStringExtra("activityName"));
        bundle.putString("courseName", courseName);
        bundle.putInt("from", 2);// 2是投票，3是展示
        bundle.putInt("courseId", courseId);
        // hasEnd is false only when the activityStatus extra is 1; a missing extra gives true.
        if (getIntent().getIntExtra("activityStatus", 0) == 1) {
            bundle.putBoolean("hasEnd", false);
        } else {
            bundle.putBoolean("hasEnd", true);
        }
        Intent intent = new Intent(this, UrgedActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
