/*
 * Shows one "show" activity as a header with its details followed by a paged list of replies, with
 * pull-down reload and automatic loading of further pages. refreshWebData asks
 * Auth.cur().activity() for the details and a page of replies. The results come back as EventBus
 * events on the main thread; the handlers store them in activityShowInfo and showReplayList, and
 * refreshList rebuilds the flat row list given to ActivityShowAdapter. Events are received between
 * registration in onCreate and removal in onDestroy. A people event opens UrgedActivity for this
 * activity.
 */
package com.up366.mobile.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityShowDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityShowPeopleEvent;
import com.up366.mobile.common.event.ActivityShowReplayListRefresh;
import com.up366.mobile.common.event.EventActivityShowLike;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.urged.UrgedActivity;
import com.up366.mobile.databinding.CourseActivityShowActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动-展示，界面
 */
public class ActivityShowActivity extends BaseActivity {

    private CourseActivityShowActivityBinding binding;
    private ActivityShowAdapter adapter;
    /**
     * Replies loaded so far, in arrival order. Its size sets the next page to request (10 per
     * page) and whether the load-more row is shown.
     */
    private List<ActivityShowReplyInfo> showReplayList = new ArrayList<>();
    private ActivityShowInfo activityShowInfo;
    private String activityId;
    private ProgressDialog horizontalProgressDialog;
    /**
     * Sort order sent with every reply request; nothing here changes it from 1.
     */
    private int order = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_show_activity);
        // Registration comes before initView starts the first fetch, so the handlers are in place
        // for its result events.
        EventBusUtilsUp.register(this);
        KeyboardUtils.assistActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        activityId = getIntent().getStringExtra("activityId");

        int type = getIntent().getIntExtra("type", 1);
        binding.titleBar.setTitle(getIntent().getStringExtra("courseName"));
        binding.refreshLayout.setOnPullDownListener(() -> {
            refreshWebData(1);
        });
        binding.refreshLayout.setOnScrollListener(offset -> {
            binding.bg.setOffset(offset);
        });
        binding.bg.setMinSideHeight(new View[]{binding.titleBar});
        // The adapter's load-more row calls this to get the next page, computed from the reply
        // count: 23 loaded replies give 23 / 10 + 1 = page 3.
        adapter = new ActivityShowAdapter(() -> {
            int listSize = showReplayList.size();
            int page = listSize / 10 + 1;
            refreshWebData(page);
        });
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        refreshWebData(1);
    }

    /**
     * Page 1 means a full reload. Every call refetches the activity details as well as the
     * requested page of replies, including load-more calls.
     */
    private void refreshWebData(int page) {
        ActivityShowReplyInfo lastReplayInfo = null;
        if (showReplayList.size() > 0) {
            // The last loaded reply is taken from the reply list itself. It is read before a page-1
            // clear, so a pull-down still passes the old last reply.
            lastReplayInfo = showReplayList.get(showReplayList.size() - 1);
        }
        if (page == 1) {
            // The visible rows are not rebuilt here, so the old replies stay on screen until the
            // new page's event arrives and calls refreshList.
            showReplayList.clear();
        }

        Auth.cur().activity().fetchActivityShowInfo(activityId);
        Auth.cur().activity().fetchActivityShowReplayList(activityId, lastReplayInfo, order, page);
    }

    /**
     * Builds the rows as header (0), reply title bar (4), then either the no-reply tip (3) or each
     * reply (1) with optional separators and a bottom corner, and finally load-more (2). Until the
     * details arrive nothing is built and the adapter keeps its old rows.
     */
    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        if (activityShowInfo != null) {
            datas.add(new BaseRecyclerAdapter.DataHolder(0, activityShowInfo));
            // 回复标题栏
            datas.add(new BaseRecyclerAdapter.DataHolder(4));
            if (showReplayList.size() == 0) {
                // 显示没有回复
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            } else {
                int i = 0;
                for (ActivityShowReplyInfo replayInfo : showReplayList) {
                    i++;
                    datas.add(new BaseRecyclerAdapter.DataHolder(1, replayInfo));
                    // `i` has already been incremented, so get(i) is the next reply. For replies
                    // A, B (correct), C: A gets no line because B is correct, B gets none because
                    // it is correct, and C gets none because it is last.
                    if ((i != showReplayList.size()) && (replayInfo.getCorrectUserReply() != 1)) {  // 最后的和正确的不需要
                        if ((showReplayList.get(i) != null)) {
                            if (showReplayList.get(i).getCorrectUserReply() != 1) {  // 再后一个是正确的时候不需要
                                datas.add(new BaseRecyclerAdapter.DataHolder(ActivityShowAdapter.TYPE_LINE, replayInfo));
                            }
                        }
                    }
                }
                // 有回复的情况下，在底部画圆角
                datas.add(new BaseRecyclerAdapter.DataHolder(ActivityShowAdapter.TYPE_BOTTOM_CORNER));
            }
            // Load-more appears once 10 or more replies are loaded, even when the last page was
            // not full.
            if (showReplayList.size() >= 10) {
                datas.add(new BaseRecyclerAdapter.DataHolder(2));
            }
            adapter.setDatas(datas);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches PictureVideoHelper only when the camera permission check reports code
        // 0.
        PermissionUtils.checkCameraPermission(this, (code, info) -> {
            if (code == 0) {
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowReplayListRefresh event) {
        // Called on success and on error, so the pull-down indicator always stops.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // Errors are shown only while at most 10 replies are loaded, so a failed later page
            // gives no toast.
            if (showReplayList.size() <= 10) {
                showToastMessage("获取展示回复列表出错,\n" + event.getResp().getInfo());
            }
        } else {
            for (ActivityShowReplyInfo replyInfo : event.getActivityShowReplyInfos()) {
                // Replies already in the list, as judged by ActivityShowReplyInfo's equals, are
                // skipped so a page is not added twice.
                if (showReplayList.indexOf(replyInfo) < 0) {
                    showReplayList.add(replyInfo);
                }
            }
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowDetailInfoRefresh event) {
        // Replies that arrived earlier appear only now, because refreshList needs the details
        // first.
        activityShowInfo = event.getActivityShowInfo();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventActivityShowLike event) {
        // A like only redraws the existing rows; no data is refetched.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowPeopleEvent event) {
        Intent intent = new Intent(this, UrgedActivity.class);
        // hasEnd is false only when the activityStatus extra is 1; a missing extra defaults to 0
        // and gives true.
        if (getIntent().getIntExtra("activityStatus", 0) == 1) {
            intent.putExtra("hasEnd", false);
        } else {
            intent.putExtra("hasEnd", true);
        }
        intent.putExtra("activityId", activityId);
        intent.putExtra("from", 3);// 2是投票，3是展示
        intent.putExtra("activityName", getIntent().getStringExtra("activityName"));
        // The course id comes from the loaded details, not from the launching intent.
        intent.putExtra("courseId", activityShowInfo.getCourseId());

        startActivity(intent);
    }
}
