/*
 * Shows one question discussion: its detail, the paged replies and a bottom reply bar whose mode
 * follows the question status. Data comes in only through EventBus events. refreshWebData requests
 * both the detail and a reply page, the handlers merge replies into questionReplayList and store
 * questionDetailInfo, and refreshList then rebuilds every adapter row. Solve, delete and
 * successful-upload events reload from page 1, while upload events of type 5 drive a horizontal
 * progress dialog.
 */
package com.up366.mobile.course.question;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventDeleteQuestionReplay;
import com.up366.mobile.common.event.EventQuestionLike;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.event.QuestionDetailInfoRefresh;
import com.up366.mobile.common.event.QuestionReplayListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.mobile.databinding.CourseQuestionReplayActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionReplayActivity extends BaseActivity {
    private CourseQuestionReplayActivityBinding binding;
    private QuestionReplayAdapter adapter;
    private ProgressDialog horizontalProgressDialog;

    private QuestionDetailInfo questionDetailInfo;
    /**
     * Replies loaded so far across pages, in arrival order, with duplicates skipped by equals.
     */
    private List<QuestionReplyInfo> questionReplayList = new ArrayList<>();

    private String discussId;
    /**
     * Sort order sent with each reply fetch; it starts at 1 and becomes 2 after a successful reply
     * upload, staying 2 from then on.
     */
    private int order = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_question_replay_activity);
        EventBusUtilsUp.register(this);
        KeyboardUtils.assistActivity(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        discussId = getIntent().getStringExtra("discussId");
        binding.titleBar.setTitle(getIntent().getStringExtra("courseName"));
        // Pull-down reloads from page 1.
        binding.refreshLayout.setOnPullDownListener(() -> refreshWebData(1));
        binding.refreshLayout.setOnScrollListener(offset -> binding.bg.setOffset(offset));
        binding.bg.setMinSideHeight(new View[]{binding.titleBar});
        // The load-more callback derives the page from the loaded count at 10 per page: 20 loaded
        // gives page 3, and 25 also gives page 3.
        adapter = new QuestionReplayAdapter(() -> {
            int listSize = questionReplayList.size();
            int page = listSize / 10 + 1;
            refreshWebData(page);
        });
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        refreshWebData(1);
    }

    private void refreshWebData(int page) {
        QuestionReplyInfo lastQueInfo = null;
        if (questionReplayList.size() > 0) {
            // The last loaded reply is sent as a cursor. It is read from the loaded reply list
            // before a page-1 request clears the list.
            lastQueInfo = questionReplayList.get(questionReplayList.size() - 1);
        }
        // Page 1 empties the list so the merge in the reply handler starts fresh; the old rows
        // stay on screen until refreshList runs.
        if (page == 1) {
            questionReplayList.clear();
        }
        // The detail is fetched again with every page request, load-more included.
        Auth.cur().question().fetchQuestionInfo(discussId);
        Auth.cur().question().fetchQuestionReplayList(discussId, lastQueInfo, order, page);
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // No rows are built until the detail event has arrived; replies that came earlier are
        // shown at that point.
        if (questionDetailInfo != null) {
            // Status 1 sets bottom-bar mode 3, and any other status sets mode 4.
            binding.replayBottomView.setData(questionDetailInfo.getStatus() == 1 ? 3 : 4,discussId);
            // Rows are type 0 for the detail, then type 4, then either a type-3 row when there are
            // no replies or a type-1 row per reply with type 5 between neighbours and a type 6 at
            // the end; for example, 3 replies give 0,4,1,5,1,5,1,6.
            datas.add(new BaseRecyclerAdapter.DataHolder(0, questionDetailInfo));
            datas.add(new BaseRecyclerAdapter.DataHolder(4));
            if (questionReplayList.size() == 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            } else {
                int i = 0;
                for (QuestionReplyInfo replayInfo : questionReplayList) {
                    i++;
                    datas.add(new BaseRecyclerAdapter.DataHolder(1, replayInfo));
                    if (i != questionReplayList.size()) {
                        datas.add(new BaseRecyclerAdapter.DataHolder(5, replayInfo));
                    }
                }
                datas.add(new BaseRecyclerAdapter.DataHolder(6));
            }
            // A type-2 row is added only once at least 10 replies are loaded.
            if (questionReplayList.size() >= 10) {
                datas.add(new BaseRecyclerAdapter.DataHolder(2));
            }
            adapter.setDatas(datas);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to PictureVideoHelper only when the camera permission check reports
        // code 0.
        PermissionUtils.checkCameraPermission(this,(code, info) -> {
            if (code == 0)
            {
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionReplayListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // The error toast is shown only while 10 or fewer replies are loaded.
            if (questionReplayList.size() <= 10) {
                showToastMessage("获取问答回复列表出错,\n" + event.getResp().getInfo());
            }
        } else {
            for (QuestionReplyInfo questionReplyInfo : event.getQuestionReplyInfos()) {
                // indexOf relies on equals, so replies already present from overlapping pages are
                // not added twice.
                if (questionReplayList.indexOf(questionReplyInfo) < 0) {
                    questionReplayList.add(questionReplyInfo);
                }
            }
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionDetailInfoRefresh event) {
        questionDetailInfo = event.getQuestionDetailInfo();
        // Status 2 hides the bottom bar; this handler never makes it visible again.
        if (questionDetailInfo.getStatus() == 2) {
            binding.replayBottomView.setVisibility(View.GONE);
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionSolve event) {
        if (event.getResp().isError()) {
            DialogOk.showDialog("解决失败", event.getResp().getInfo(), "确定", 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                    }
                }
            });
        } else {
            // After a successful solve, the replies reload and the bottom bar is hidden.
            refreshWebData(1);
            binding.replayBottomView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionLike event) {
        // Redraws the existing rows without fetching anything.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        // Only type-5 events are handled here; the dialog is created on the first progress event
        // and reused after that.
        if (e.getType() == 5) {
            if (e.isProgressUpdate()) {
                if (horizontalProgressDialog == null) {
                    horizontalProgressDialog = new ProgressDialog(this);
                    horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    horizontalProgressDialog.setMessage("正在上传");
                    horizontalProgressDialog.setCancelable(false);
                    horizontalProgressDialog.setMax(100);
                }
                if (!horizontalProgressDialog.isShowing()) {
                    horizontalProgressDialog.show();
                }
                // Percent is on the 0 to 100 scale set by setMax.
                horizontalProgressDialog.setProgress(e.getPercent());
            }
            if (e.isFailed()) {
                if (horizontalProgressDialog != null) {
                    horizontalProgressDialog.dismiss();
                }
                // The upload log entry is removed by guid on failure, and likewise on success
                // below.
                Auth.cur().logMgr().deleteById(e.getGuid());
                showToastMessage("提交失败,\n" + e.getErrInfo());
            }
            if (e.isSuccess()) {
                if (horizontalProgressDialog != null) {
                    horizontalProgressDialog.dismiss();
                }
                Auth.cur().logMgr().deleteById(e.getGuid());
                showToastMessage("提交成功！");
                // After a successful reply upload, the order switches to 2, the keyboard closes
                // and the list reloads from page 1.
                order = 2;
                hideSoftInput();
                refreshWebData(1);
            }
        }
    }

    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.replayBottomView.getWindowToken(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteQuestionReplay event) {
        if (event.getResp().isError()) {
            DialogOk.showDialog("删除回复失败", event.getResp().getInfo(), "确定", 0, view -> {
                switch (view.getId()) {
                }
            });
        } else {
            refreshWebData(1);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnQueOpenHasExistsPage e) {
        // Closes this screen when the event reports that the page is already open.
        finish();
    }
}
