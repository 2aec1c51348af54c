/*
 * Shows a per-course word-note ranking and keeps it sorted. Each resume or pull-down requests the
 * course list, and also the ranking once a course is chosen. Replies come back as EventBus events
 * on the main thread. The course-list handler fills the title bar drop-down and picks the first
 * course. The ranking handler stores the list and reposts the sort settings, and the order handler
 * sorts that list in place and rebuilds the rows.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WordNoteRankListRefresh;
import com.up366.mobile.common.event.WordNoteRankOrderRefresh;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.databinding.WordNoteRankListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteRankActivity extends BaseActivity {
    private WordNoteRankListBinding binding;
    private int subjectId = 0;
    private int stageId = 0;
    /**
     * "0" means no course is chosen; the first course list received replaces it with the first
     * course's id.
     */
    private String courseId = "0";
    private WordNoteRankAdapter adapter;
    /**
     * Later holds the ranking event's own list, which the order handler sorts in place.
     */
    private List<WordNoteRankInfo> wordRankList = new ArrayList<>();
    /**
     * Sort key kept across rankings: 1 is word count, 2 is killed count and 3 is recent killed
     * count; any other value leaves the order as received.
     */
    private int sortType = 1;
    private boolean isOrderDesc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.word_note_rank_list);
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
        refreshDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWeb());
        adapter = new WordNoteRankAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
    }

    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWordNoteRankCourseList();
        // On the first resume no course is chosen, so only the course list is fetched, and its
        // handler then requests the ranking.
        if (!"0".equals(courseId)) {
            Auth.cur().wrongnote().fetchWordNoteRankList(courseId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankCourseListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
        } else {
            List<WrongNoteCourseInfo> courseList = event.getWrongNoteCourseList();
            // Cleared first so that a refresh does not append the same courses twice.
            binding.titleBar.removeDropDownMenuItem();
            if (courseList == null || courseList.size() == 0) {
                adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
            } else {
                for (WrongNoteCourseInfo item : courseList) {
                    // Each item's listener keeps its own course: choosing it retitles the bar,
                    // stores the id for later refreshes and fetches that course's ranking.
                    binding.titleBar.addDropDownMenuItem(item.getCourseName(), view -> {
                        binding.titleBar.setTitle(item.getCourseName());
                        courseId = item.getCourseId();
                        Auth.cur().wrongnote().fetchWordNoteRankList(courseId);
                    });
                }
                // A chosen course survives refreshes; with courses A and B and nothing chosen, A
                // is selected and its ranking fetched.
                if ("0".equals(courseId)) {
                    binding.titleBar.setTitle(courseList.get(0).getCourseName());
                    courseId = courseList.get(0).getCourseId();
                    Auth.cur().wrongnote().fetchWordNoteRankList(courseId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteRankListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
        } else {
            wordRankList = event.getWordNoteRankInfos();
            refreshList();
            // This activity's order handler also receives the event, so the new list is re-sorted
            // with the stored key and direction and the rows are rebuilt.
            EventBusUtilsUp.post(new WordNoteRankOrderRefresh(sortType, isOrderDesc));
        }
    }

    private void refreshList() {
        // One header row (type 0), one row per entry (type 1), and for an empty ranking an extra
        // tip row (type 3).
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        for (WordNoteRankInfo item : wordRankList) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, item));
        }
        if (wordRankList.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteRankOrderRefresh event) {
        if (wordRankList != null) {
            sortType = event.getType();
            isOrderDesc = event.getOrderDesc();
            switch (sortType) {
                case 1:
                    // Ties fall back to the rank name pinyin in natural order. With isOrderDesc
                    // true this returns o1 - o2, so counts 5 and 3 sort as 3, 5; with false they
                    // sort as 5, 3. Key 2 works the same way.
                    Collections.sort(wordRankList, (o1, o2) -> {
                        if (o1.getWordCount() == o2.getWordCount()) {
                            return o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin());
                        } else {
                            if (isOrderDesc) {
                                return o1.getWordCount() - o2.getWordCount();
                            } else {
                                return o2.getWordCount() - o1.getWordCount();
                            }
                        }
                    });
                    break;
                case 2:
                    Collections.sort(wordRankList, (o1, o2) -> {
                        if (o1.getKilledCount() == o2.getKilledCount()) {
                            return o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin());
                        } else {
                            if (isOrderDesc) {
                                return o1.getKilledCount() - o2.getKilledCount();
                            } else {
                                return o2.getKilledCount() - o1.getKilledCount();
                            }
                        }
                    });
                    break;
                case 3:
                    // Here the subtraction is reversed: with isOrderDesc true this returns o2 -
                    // o1, so recent counts 5 and 3 sort as 5, 3.
                    Collections.sort(wordRankList, (o1, o2) -> {
                        if (o1.getKilledCountLately() == o2.getKilledCountLately()) {
                            return o1.getRankNamePinYin().compareTo(o2.getRankNamePinYin());
                        } else {
                            if (isOrderDesc) {
                                return o2.getKilledCountLately() - o1.getKilledCountLately();
                            } else {
                                return o1.getKilledCountLately() - o2.getKilledCountLately();
                            }
                        }
                    });
                    break;
            }

            // Rows are rebuilt even for an unknown key, which redraws the list as it stands.
            refreshList();
        }
    }
}
