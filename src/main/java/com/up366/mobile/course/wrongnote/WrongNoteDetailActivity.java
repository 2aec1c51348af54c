/*
 * Detail screen for one subject's wrong notes, working in two modes chosen by the intent extra
 * "type". In mode 1 it first fetches the book list and builds a title drop-down from it, then
 * fetches stats and knowledge points for the chosen bookId. In mode 2 the book comes from the
 * intent, and stats and points are fetched directly. The stat and list events arrive separately.
 * Each handler stores its part in statInfo or knowledgeList and calls refreshList, which sorts by
 * the static sort state on WrongDetailHeadView and rebuilds every row.
 */
package com.up366.mobile.course.wrongnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.WrongDetailHeadView;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.databinding.ActivityWrongnoteDetailBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongNoteDetailActivity extends BaseActivity {

    private WrongNoteDetailAdapter adapter;

    private ActivityWrongnoteDetailBinding binding;

    /**
     * Fallbacks used when the intent lacks the extra; a bookId of "0" is the id of the drop-down's
     * "全部" (all) entry.
     */
    private int subjectId = 0;
    private int stageId = 0;
    private String bookId = "0";

    private WrongNoteStatInfo statInfo;
    /**
     * Starts empty so refreshList can run on a stat event before any knowledge list has arrived.
     */
    private List<WrongNoteKnowledgeInfo> knowledgeList = new ArrayList<>();

    /**
     * 1 means pick a book from the drop-down (the default); 2 means a fixed book given by the
     * intent.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wrongnote_detail);
        // Registered before onResume starts the fetches, so no result event is posted without a
        // subscriber.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        subjectId = intent.getIntExtra("subjectId", 0);
        stageId = intent.getIntExtra("stageId", 0);
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In mode 1, each resume re-fetches the book list; its handler then rebuilds the menu and
        // re-fetches stats and points.
        refreshDataFromWebV1();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWebV1());

        adapter = new WrongNoteDetailAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);

        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());

        // Mode 2 shows the book name as the title and hides the rank icon and arrow, because there
        // is no drop-down to open.
        if (type == 2) {
            Intent intent = getIntent();
            String bookId = intent.getStringExtra("bookId");
            String bookName = intent.getStringExtra("bookName");
            binding.titleBar.setTitle(bookName);
            // The local bookId shadows the field; storing it here is what makes later fetches use
            // this book instead of "0".
            this.bookId = bookId;
            ViewUtil.gone(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
        } else {
            ViewUtil.visible(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
            // The rank button opens WrongNoteRankActivity for the same stage and subject.
            binding.titleBar.addRightButton(R.drawable.wrong_rank_black, view -> {
                startActivity(new Intent(WrongNoteDetailActivity.this, WrongNoteRankActivity.class)
                        .putExtra("stageId", stageId)
                        .putExtra("subjectId", subjectId));
            });
        }

        //初始化排序状态
        WrongDetailHeadView.type = 3;
        // The sort state is static, so it is reset on each create. Type 3 with orderDesc selects
        // the wrong-times comparator in refreshList, giving most-wrong first.
        WrongDetailHeadView.orderDesc = true;
    }

    private void refreshDataFromWebV1() {
        // The bottom view gets the same stage, subject and book that the fetches below use.
        binding.bottomView.setWrongNoteParams(stageId, subjectId, bookId);
        if (type == 1) {
            Auth.cur().wrongnote().fetchWrongNoteDetailBookList(stageId, subjectId);
        } else {
            Auth.cur().wrongnote().fetchWrongNoteDetailStatList(stageId, subjectId, bookId);
            Auth.cur().wrongnote().fetchWrongNoteDetailList(stageId, subjectId, bookId);
        }
    }

    /**
     * Used once a book is known; unlike refreshDataFromWebV1 it never re-fetches the book list.
     */
    private void refreshDataFromWeb() {
        binding.bottomView.setWrongNoteParams(stageId, subjectId, bookId);
        Auth.cur().wrongnote().fetchWrongNoteDetailStatList(stageId, subjectId, bookId);
        Auth.cur().wrongnote().fetchWrongNoteDetailList(stageId, subjectId, bookId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailBookListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("错题本书的信息加载失败,\n" + event.getResp().getInfo());
            adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
        } else {
            List<WrongNoteBookInfo> wrongNoteBookList = event.getWrongNoteBookList();
            // Runs before this response's entries are added.
            binding.titleBar.removeDropDownMenuItem();
            List<WrongNoteBookInfo> newBookList = new ArrayList<>();
            // Menu order is the "0" all entry, then the server's books, then the "WORK" entry. For
            // example, books A and B give 全部, A, B, 作业.
            newBookList.add(new WrongNoteBookInfo("0", "全部"));
            newBookList.addAll(wrongNoteBookList);
            newBookList.add(new WrongNoteBookInfo("WORK", "作业"));

            for (WrongNoteBookInfo bookInfo : newBookList) {
                // Each listener captures its own bookInfo. Tapping an entry sets the title and
                // bookId, then re-fetches stats and points for that book only.
                binding.titleBar.addDropDownMenuItem(bookInfo.getBookName(), (view) -> {
                    binding.titleBar.setTitle(bookInfo.getBookName());
                    bookId = bookInfo.getBookId();
                    refreshDataFromWeb();
                });
            }
            // Stats and questions of the shown book are loaded here; a book already chosen keeps
            // its title. A null or empty bookId falls back to "0".
            if (StringUtils.isEmptyOrNull(bookId) || "0".equals(bookId)) {
                binding.titleBar.setTitle("全部");
                bookId = "0";
            }
            // Loads stats and points for whichever bookId is current after the check above.
            refreshDataFromWeb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailStatInfoRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("错题数量信息加载失败,\n" + event.getResp().getInfo());
            // A stat failure replaces every row with the failure row and disables the bottom view;
            // a later successful list event rebuilds the rows through refreshList.
            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            datas.add(new BaseRecyclerAdapter.DataHolder(-1));
            binding.bottomView.setEnabled(false);
            adapter.setDatas(datas);
        } else {
            // Kept in the field so list and order events can rebuild the header without a new stat
            // fetch.
            statInfo = event.getWrongNoteStatInfo();
            refreshList();
        }
    }

    private void refreshList() {

        // The static type picks the key: 1 question-type pinyin, 2 knowledge-name pinyin, 3 wrong
        // times. orderDesc flips the comparator's sign, and other types keep server order. For
        // example, wrong times 5, 2, 8 with orderDesc true sort to 8, 5, 2.
        if (knowledgeList.size() != 0) {
            switch (WrongDetailHeadView.type) {
                case 1:
                    Collections.sort(knowledgeList, (o1, o2) ->
                            !WrongDetailHeadView.orderDesc ? o1.getQtypeNamePinYin().compareTo(o2.getQtypeNamePinYin()) : -o1.getQtypeNamePinYin().compareTo(o2.getQtypeNamePinYin()));
                    break;
                case 2:
                    Collections.sort(knowledgeList, (o1, o2) ->
                            !WrongDetailHeadView.orderDesc ? o1.getKnowledgeNamePinYin().compareTo(o2.getKnowledgeNamePinYin()) : -o1.getKnowledgeNamePinYin().compareTo(o2.getKnowledgeNamePinYin()));
                    break;
                case 3:
                    Collections.sort(knowledgeList, (o1, o2) ->
                            !WrongDetailHeadView.orderDesc ? o1.getWrongTimes() - o2.getWrongTimes() : o2.getWrongTimes() - o1.getWrongTimes());
                    break;
                default:
                    break;
            }
        }

        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // The header row (type 0) always comes first and carries statInfo, which is null until the
        // stat response arrives.
        datas.add(new BaseRecyclerAdapter.DataHolder(0, statInfo));
        for (WrongNoteKnowledgeInfo knowledgeInfo : knowledgeList) {
            // Each item is stamped with the current stage, subject and book on every rebuild,
            // since bookId may have changed since the list was fetched.
            knowledgeInfo.setStageId(stageId);
            knowledgeInfo.setSubjectId(subjectId);
            knowledgeInfo.setBookId(bookId);
            datas.add(new BaseRecyclerAdapter.DataHolder(1, knowledgeInfo));
        }
        // With no points, the bottom view is disabled and the small empty tip (type 3) follows the
        // header.
        if (knowledgeList.size() == 0) {
            binding.bottomView.setEnabled(false);
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        } else {
            binding.bottomView.setEnabled(true);
        }
        adapter.setDatas(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // A list failure only shows a toast; the rows already shown stay.
            showToastMessage("错题本知识点列表加载失败,\n" + event.getResp().getInfo());
        } else {
            // Replaces the list with the event's list, which refreshList then sorts in place.
            knowledgeList = event.getWrongNoteKnowledgeList();
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailOrderRefresh event) {
        // Re-sorts and rebuilds from the stored statInfo and knowledgeList with no network
        // request.
        refreshList();
    }
}
