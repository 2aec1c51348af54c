/*
 * Shows the clear-cache screen: a list of the homework cache and the cached books, each with a
 * checkbox, and a confirm button that deletes the checked directories. Rows are DataHolder entries
 * in the adapter, and each group is wrapped in a header and a footer corner row. The CacheInfo
 * objects inside the rows are shared with the item views, which flip their selection and post a
 * CacheSelectEvent. onCacheSelectedEvent keeps the whole-book row and the single-book rows in
 * agreement, and after a deletion initData reloads the list from disk.
 */
package com.up366.mobile.user.setting.clearcache;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClearCacheActivity extends BaseActivity {
    Button mConfirmBtn;
    RecyclerView mRecyclerView;
    ClearCacheAdapter mClearCacheAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache_activity_layout);
        // Registered before the list exists and unregistered in onDestroy; selection events are
        // delivered on the main thread.
        EventBusUtilsUp.register(this);
        initView();
        initData();
    }

    private void initView() {
        this.mConfirmBtn = (Button) findViewById(R.id.clear_cache_confirm_btn);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.clear_cache_recyclerview);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mClearCacheAdapter = new ClearCacheAdapter();
        this.mRecyclerView.setAdapter(mClearCacheAdapter);
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // View type 3 has no case in onCreateViewHolder, so it falls to the NoDataBigTipView
        // default and is bound as the empty-cache tip until the scan answers.
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        this.mClearCacheAdapter.setDatas(datas);

        this.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
    }

    /*
     *获取所有缓存并返回页面显示
     */
    private void initData() {
        // The same list object is cleared and refilled in the callback, so the placeholder shown
        // meanwhile is replaced in place.
        final List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        this.mClearCacheAdapter.setDatas(datas);
        Auth.cur().getCacheMgr().getBookCaches(new ICallbackCodeInfoObj<List<CacheInfo>>() {
            @Override
            public void onResult(int code, String info, List<CacheInfo> bookList) {
                datas.clear();
                // The homework lookup runs here on the main thread, after the book scan has
                // answered, so both groups appear in one update.
                CacheInfo homeworkCache = Auth.cur().getCacheMgr().getHomeWorkCache();
                if (homeworkCache != null) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HEADER_HALF_ROUND));
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HOMEWORK, homeworkCache));
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_FOOTER_HALF_ROUND));
                }
                // A non-empty book list always starts with the whole-book entry, so the book group
                // never holds just a header and a footer.
                if (bookList != null && bookList.size() > 0) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HEADER_HALF_ROUND));
                    for (CacheInfo bookCache : bookList) {
                        if (bookCache.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
                            datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_TOTAL_BOOK, bookCache));
                        } else if (bookCache.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                            datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_SINGLE_BOOK, bookCache));
                        }
                    }
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_FOOTER_HALF_ROUND));
                }
                // With neither cache present, the tip row is shown again and the confirm button is
                // disabled.
                if (datas.size() == 0) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(3));
                    mConfirmBtn.setEnabled(false);
                }
                mClearCacheAdapter.setDatas(datas);
            }
        });
    }

    /*
     *删除选中的缓存
     */
    private void clearCache() {
        boolean isBookSelected = false;//有没有选择清除教材
        boolean isHomeworkSelected = false;//有没有选择清除作业
        List<BaseRecyclerAdapter.DataHolder> hoderDataList = mClearCacheAdapter.getDatas();
        // Rows that hold no CacheInfo are skipped by the null check. Each checked row's directory
        // is deleted right away on the main thread, before the empty-selection check; a checked
        // whole-book row removes the whole flipbook directory, which contains the single-book
        // folders.
        for (BaseRecyclerAdapter.DataHolder dataHoder : hoderDataList) {
            CacheInfo cacheInfo = (CacheInfo) dataHoder.o;
            if (cacheInfo != null && cacheInfo.isSelected()) {
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_HOMEWORK)
                    isHomeworkSelected = true;
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK || cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK)
                    isBookSelected = true;
                FileUtilsUp.deleteDirOrFile(cacheInfo.getCacheDir());
            }
        }
        if (!isBookSelected && !isHomeworkSelected)
            showToastMessage("请选择清除内容");
        else {
            if (isBookSelected) {
                Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存_教材);
            }
            if (isHomeworkSelected) {
                Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存_作业);
            }
            showProgressDialog();
            // The progress dialog stays up for a fixed 1000 ms after the deletions have finished,
            // and initData then rebuilds the rows from what is left on disk, which also drops
            // every selection.
            TaskUtils.postMainTaskDelay(1000L, new Task() {
                @Override
                public void run() throws Exception {
                    dismissProgressDialog();
                    showToastMessage("清除成功");
                    initData();
                }
            });
        }

    }

    /*
    *缓存选择变化的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSelectedEvent(CacheSelectEvent cacheEvent) {
        // Checking or unchecking the whole-book row copies its state to every single-book row;
        // toggling a single-book row makes the whole-book row checked only when every single-book
        // row is checked. Example: with three books and two checked, checking the third checks the
        // whole-book row, and unchecking any one unchecks it again.
        List<BaseRecyclerAdapter.DataHolder> hoderDataList = mClearCacheAdapter.getDatas();
        CacheInfo eventCache = cacheEvent.getmCacheInfo();
        CacheInfo allBookCacheInfo = null;
        boolean isAllBookCacheSelected = true;
        for (BaseRecyclerAdapter.DataHolder dataHoder : hoderDataList) {
            CacheInfo cacheInfo = (CacheInfo) dataHoder.o;
            if (cacheInfo != null) {
                if (eventCache.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK && eventCache.isSelected() && cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                    cacheInfo.setSelected(true);
                }
                if (eventCache.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK && !eventCache.isSelected() && cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                    cacheInfo.setSelected(false);
                }
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK && !cacheInfo.isSelected()) {
                    isAllBookCacheSelected = false;
                }
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
                    allBookCacheInfo = cacheInfo;
                }
            }

        }
        // For a whole-book event its own state wins, which also covers a book group with no
        // single-book rows, where the loop leaves the flag true.
        if (eventCache.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
            isAllBookCacheSelected = eventCache.isSelected();
        }
        // Homework events leave the whole-book row as it was; setDatas then rebinds every row so
        // the radio icons match the changed flags.
        if (allBookCacheInfo != null && eventCache.getCacheType() != CacheInfo.CACHE_TYPE_HOMEWORK)
            allBookCacheInfo.setSelected(isAllBookCacheSelected);
        mClearCacheAdapter.setDatas(hoderDataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the finished activity stops receiving selection
        // events.
        EventBusUtilsUp.unregister(this);
    }
}
