/*
 * Shows a two-tab list of live classes. The activity fetches the whole list from the live manager
 * and keeps it in mTotalDataList. Each tab filters that list by view type, sorts it, and hands
 * LiveAdapter one DataHolder per row. Both onCreate and pull-down refresh go through initData, and
 * every response re-renders whichever tab is checked, so the selected tab survives a reload. Cards
 * in the list post loading events that this activity turns into a progress dialog, which depends
 * on the EventBus registration made in onCreate and dropped in onDestroy.
 */
package com.up366.mobile.course.live;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.BreakReminderDialog;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every item from the last response; it is cleared before each result is applied, so a failed
     * request leaves it empty.
     */
    List<LiveInfo> mTotalDataList = new ArrayList<>();
    List<LiveInfo> mShowDataList = new ArrayList<>();
    /**
     * Adapter rows built from mShowDataList after sorting, one DataHolder per item keyed by its
     * view type; cleared and refilled on every render.
     */
    List<BaseRecyclerAdapter.DataHolder> mShoDataListReal = new ArrayList<>();
    LiveAdapter mLiveAdapter;

    RadioButton mCurrentTap, mOldTab;
    RecyclerView mRecycleView;
    PullRefreshLayout mPullRefreshLayout;

    HeadSemicircleBackgroundView mLiveBackGround;

    /**
     * A 1dp divider for the current tab and a 10dp one for the finished tab, kept as fields so the
     * same instances can be removed again.
     */
    private RecyclerViewDivider itemDecoration1;
    private RecyclerViewDivider itemDecoration10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_layout);
        EventBusUtilsUp.register(this);
        initView();
        initData();
    }

    private void initView() {
        mCurrentTap = (RadioButton) findViewById(R.id.live_act_tab_indicator_current);
        mOldTab = (RadioButton) findViewById(R.id.live_act_tab_indicator_old);
        mRecycleView = (RecyclerView) findViewById(R.id.live_act_recycleview);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.live_act_pull_refresh_layout);
        mLiveBackGround = (HeadSemicircleBackgroundView) findViewById(R.id.live_act_background);
        mLiveBackGround.setMinSideHeight(findViewById(R.id.live_act_titlebar), findViewById(R.id.live_act_tab_indicator));
        mCurrentTap.setOnClickListener(this);
        mOldTab.setOnClickListener(this);
        mLiveAdapter = new LiveAdapter();
        itemDecoration1 = new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(1));
        itemDecoration10 = new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(10)).column(1);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mLiveAdapter);
        // Shows a loading row until the first response replaces the data.
        mLiveAdapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        mPullRefreshLayout.setOnPullDownListener(this::initData);
        // Feeds the scroll offset to the header background so it follows the drag.
        mPullRefreshLayout.setOnScrollListener(new PullRefreshLayout.IOnScrollListener() {
            @Override
            public void onScroll(int dy) {
                mLiveBackGround.setOffset(dy);
            }
        });
    }

    private void initData() {
        loadLiveDataFromWeb();
    }


    private void loadLiveDataFromWeb() {
        Auth.cur().liveMgr().getLiveListFromWeb((resp, result) -> {
            // Stops the refresh indicator whether the call succeeded or failed.
            mPullRefreshLayout.complete();
            // Cleared before the result is checked, so on error the tab falls back to its
            // placeholder row instead of showing stale items.
            mTotalDataList.clear();
            if (resp.isError()) {
                ToastUtils.show(resp.getInfo());
            } else {
                mTotalDataList.addAll(result);
            }
            if (mCurrentTap.isChecked()) {
                showCurrentLive();
            } else {
                showFinishLive();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (mCurrentTap == v) {
            showCurrentLive();
        }
        if (mOldTab == v) {
            showFinishLive();
        }
    }

    private void showCurrentLive() {
        // Both decorations are removed before one is added, so dividers don't stack when the tab
        // is re-rendered on every click or reload.
        mRecycleView.removeItemDecoration(itemDecoration1);
        mRecycleView.removeItemDecoration(itemDecoration10);
        mRecycleView.addItemDecoration(itemDecoration1);
        // 展示正在上课、未开始
        boolean isShowTitle = false;
        mShowDataList.clear();
        mShoDataListReal.clear();
        for (LiveInfo liveInfo : mTotalDataList) {
            // Types 1, 2, 3, 4 and 9 belong on this tab; types 3 and 4 also turn on the title row.
            if (liveInfo.getLiveViewType() == 1 || liveInfo.getLiveViewType() == 2
                    || liveInfo.getLiveViewType() == 3 || liveInfo.getLiveViewType() == 4
            || liveInfo.getLiveViewType() == 9) {
                mShowDataList.add(liveInfo);
            }
            if (liveInfo.getLiveViewType() == 3 || liveInfo.getLiveViewType() == 4) {
                isShowTitle = true;
            }
        }
        if (isShowTitle) {
            // Synthetic title row of view type 7 (the adapter's live_preparation_title layout);
            // LiveInfo's own ordering places it by this weight among the real items.
            LiveInfo title = new LiveInfo();
            title.setWeight(Long.MAX_VALUE / 16);
            title.setLiveViewType(7);
            mShowDataList.add(title);
        }
        // An empty tab gets one type 8 row, which the adapter draws with its default layout.
        if (mShowDataList.size() < 1) {
            LiveInfo defaultLiveInfo = new LiveInfo();
            defaultLiveInfo.setLiveViewType(8);
            mShowDataList.add(defaultLiveInfo);
        }

        // Sorting happens before the DataHolders are built, so row order follows LiveInfo's
        // ordering.
        Collections.sort(mShowDataList);
        for (LiveInfo live : mShowDataList) {
            mShoDataListReal.add(new BaseRecyclerAdapter.DataHolder(live.getLiveViewType(), live));
        }
        mLiveAdapter.setDatas(mShoDataListReal);
    }

    private void showFinishLive() {
        mRecycleView.removeItemDecoration(itemDecoration1);
        mRecycleView.removeItemDecoration(itemDecoration10);
        mRecycleView.addItemDecoration(itemDecoration10);
        // 展示已上课的和回放课
        mShowDataList.clear();
        mShoDataListReal.clear();
        for (LiveInfo liveInfo : mTotalDataList) {
            // Only types 5 and 6 appear on this tab, and no title row is added.
            if (liveInfo.getLiveViewType() == 5 || liveInfo.getLiveViewType() == 6) {
                mShowDataList.add(liveInfo);
            }
        }
        if (mShowDataList.size() < 1) {
            LiveInfo defaultLiveInfo = new LiveInfo();
            defaultLiveInfo.setLiveViewType(8);
            mShowDataList.add(defaultLiveInfo);
        }

        Collections.sort(mShowDataList);

        for (LiveInfo live : mShowDataList) {
            mShoDataListReal.add(new BaseRecyclerAdapter.DataHolder(live.getLiveViewType(), live));
        }
        mLiveAdapter.setDatas(mShoDataListReal);
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoading(ShowLoadingEvent event) {
        // Every registered instance receives the event, so only the foreground activity of this
        // class reacts; cards post these events around their network call.
        Activity activity = GB.getCallBack().getCurrentActivity();
        if (LiveActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            this.showProgressDialog(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissmissLoading(DismissLoadingEvent event) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        if (LiveActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            this.dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed activity no longer receives loading
        // events.
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared reminder flag each time this screen returns to the front.
        BreakReminderDialog.isInLiveRoomActivity = false;
    }

}
