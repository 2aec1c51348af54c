/*
 * Shows a ranking list for the stage and subject passed in the launching intent, loaded in two
 * steps. On resume or pull-down, the screen requests the course list. When that list arrives, the
 * course names fill the title-bar drop-down, and if no course has been picked yet, the first
 * course is selected and its ranking requested. When the ranking arrives, it is stored and the
 * adapter rows are rebuilt. A default order event then re-sorts the stored list and rebuilds the
 * rows again. The activity registers for events in onCreate and unregisters in onDestroy.
 */
package com.up366.mobile.course.wrongnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.event.WrongNoteRankListRefresh;
import com.up366.mobile.common.event.WrongNoteRankOrderRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.databinding.WordNoteRankListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongNoteRankActivity extends BaseActivity {
    /**
     * Both ids come from the launching intent and default to 0 when the extra is absent. They are
     * sent unchanged with every course-list request.
     */
    private int subjectId = 0;
    private int stageId = 0;
    /**
     * Holds the currently selected course; "0" means none has been chosen yet, which lets the
     * course-list handler pick the first course. It is never reset, so the selection survives
     * later refreshes.
     */
    private String courseId = "0";
    private WordNoteRankListBinding binding;
    private WrongNoteRankAdapter adapter;
    /**
     * Holds the last ranking received. It stays null until the first successful ranking response,
     * and the sort handler ignores order events until then.
     */
    private List<WrongNoteRankInfo> wrongNoteRankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.word_note_rank_list);

        // Registration happens before the first fetch, which runs in onResume, so no response
        // event can arrive while the activity is unregistered.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        subjectId = intent.getIntExtra("subjectId", 0);
        stageId = intent.getIntExtra("stageId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The course list is reloaded every time the screen becomes visible, which also rebuilds
        // the drop-down menu.
        refreshDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWeb());
        adapter = new WrongNoteRankAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // A loading placeholder fills the list until the first response replaces it.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
    }

    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWrongNoteRankCourseList(stageId, subjectId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankCourseListRefresh event) {
        // The pull-down indicator is stopped on every outcome, whether the request succeeded or
        // failed.
        binding.refreshLayout.complete();
        if(event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
        } else {
            List<WrongNoteCourseInfo> courseList = event.getWrongNoteCourseList();
            // Old menu items are cleared before new ones are added, so repeated refreshes do not
            // duplicate courses.
            binding.titleBar.removeDropDownMenuItem();
            if (courseList == null || courseList.size() == 0) {
                adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
            } else {
                for (WrongNoteCourseInfo courseInfo : courseList) {
                    // Each listener captures its own courseInfo. Picking an item sets the title,
                    // records that course's id and requests that course's ranking.
                    binding.titleBar.addDropDownMenuItem(courseInfo.getCourseName(), (view) -> {
                        binding.titleBar.setTitle(courseInfo.getCourseName());
                        courseId = courseInfo.getCourseId();
                        Auth.cur().wrongnote().fetchWrongNoteRankList(courseId);
                    });
                }

                // no course chosen yet: default to the first one
                if ("0".equals(courseId)) {
                    // Example: with courses A and B and courseId still "0", A becomes the title
                    // and its ranking is fetched. On a later resume, courseId already holds A's
                    // id, so only the menu is rebuilt and this handler sends no ranking request.
                    binding.titleBar.setTitle(courseList.get(0).getCourseName());
                    courseId = courseList.get(0).getCourseId();
                    Auth.cur().wrongnote().fetchWrongNoteRankList(courseId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankListRefresh event) {
        binding.refreshLayout.complete();
        if(event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
        } else {
            // Keeps the list object from the event itself, and the order handler later sorts that
            // object in place.
            this.wrongNoteRankList = event.getWrongNoteRankList();
            refreshList();

            // Applies the default order right after loading: type 1 (wrong count) with the flag
            // true. This activity's own handler receives it, so the list is drawn once as received
            // and again after sorting.
            EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(1, true));
        }
    }

    private void refreshList(){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // 0: header row, 1: rank item, 3: empty-list tip
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        // Rows are the header, then one row per entry. For example, 3 entries give 4 rows, and an
        // empty list gives the header plus the type-3 tip row.
        for (WrongNoteRankInfo rankInfo : wrongNoteRankList) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, rankInfo));
        }

        if (wrongNoteRankList.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }

        adapter.setDatas(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankOrderRefresh event) {
        if (wrongNoteRankList == null) {
            return;
        }
        // Types other than 1, 2 and 3 leave the order unchanged but still redraw the list.
        switch (event.getType()) {
            case 1:
                // When getOrderDesc() is true, the subtraction puts smaller counts first (2 before
                // 5); when it is false, larger counts come first. Equal counts fall back to
                // ascending pinyin name order. Cases 2 and 3 apply the same pattern to killed and
                // recent-killed counts.
                Collections.sort(wrongNoteRankList, (o1, o2) -> o1.getWrongCount() == o2.getWrongCount() ?
                        o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin()) : (event.getOrderDesc() ? o1.getWrongCount() - o2.getWrongCount() : o2.getWrongCount() - o1.getWrongCount()));
                break;
            case 2:
                Collections.sort(wrongNoteRankList, (o1, o2) -> o1.getKilledCount() == o2.getKilledCount() ?
                        o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin()) : (event.getOrderDesc() ? o1.getKilledCount() - o2.getKilledCount() : o2.getKilledCount() - o1.getKilledCount()));
                break;
            case 3:
                Collections.sort(wrongNoteRankList, (o1, o2) -> o1.getRecentKilledCount() == o2.getRecentKilledCount() ?
                        o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin()) : (event.getOrderDesc() ? o1.getRecentKilledCount() - o2.getRecentKilledCount() : o2.getRecentKilledCount() - o1.getRecentKilledCount()));
                break;
        }

        refreshList();
    }
}
