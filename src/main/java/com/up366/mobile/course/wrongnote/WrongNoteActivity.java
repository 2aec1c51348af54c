/*
 * Shows the signed-in user's wrong-note subjects in a pull-to-refresh list. onCreate registers for
 * bus events, inflates the layout and fills the list with a loading placeholder. onResume and the
 * pull-down gesture each request the list. The answer comes back as a WrongNoteListRefresh event
 * on the main thread, and its handler replaces all adapter rows with subject rows, an empty-state
 * row or a failure row. The register in onCreate is paired with the unregister in onDestroy.
 */
package com.up366.mobile.course.wrongnote;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;
import com.up366.mobile.databinding.ActivityWrongnoteBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongNoteActivity extends BaseActivity {

    private WrongNoteAdapter adapter;

    private ActivityWrongnoteBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onResume issues the first fetch, so the result event has a subscriber
        // when it is posted.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wrongnote);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from a subject's detail screen reloads the list.
        refreshWebData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep calling
        // its handler on a stale binding.
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshWebData());
        // Passes the list's scroll offset to the background view so the background moves with the
        // pull.
        binding.refreshLayout.setOnScrollListener(offset -> binding.bg.setOffset(offset));
        BitmapUtilsUp.display(binding.imgUserIcon, Auth.getUserInfo().getPhotoUrl(),R.drawable.me_default_head);

        adapter = new WrongNoteAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);

        // Placeholder rows stay until the first WrongNoteListRefresh event replaces them.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(10.0f)).column(1));
    }

    private void refreshWebData() {
        Auth.cur().wrongnote().fetchWrongNoteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteListRefresh event) {
        // Called on both the error and the success path, so the pull-down indicator stops either
        // way.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("错题本列表加载失败，\n" + event.getResp().getInfo());
            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            // A single viewType -1 row, which WrongNoteAdapter binds to the load-failure tip with
            // a retry hint.
            datas.add(new BaseRecyclerAdapter.DataHolder(-1));
            adapter.setDatas(datas);
        } else {
            List<WrongNoteSubjectInfo> wrongNoteList = event.getWrongNoteList();
            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            for (WrongNoteSubjectInfo wrongNoteData : wrongNoteList) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, wrongNoteData));
            }
            // An empty result gives one viewType 3 row, the "no wrong questions yet" tip, in place
            // of subject rows.
            if(wrongNoteList.size() == 0){
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            adapter.setDatas(datas);
        }
    }
}
