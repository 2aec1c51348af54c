/*
 * Lists the urged_user_info rows that UrgedMgr.getUrgedInfoFromDb returns with isNeedUrged false,
 * for a homework (from 1) or an activity (from 2 or 3) named in the host activity's intent.
 * onCreateView injects the views, registers on the event bus and reads the intent. It then builds
 * the adapter, starts a web load when connected, and reads the database on a background task
 * before filling the adapter on the main thread. The list is read again only when a CommonEvent
 * with tag 1, 2 or 3 arrives with success. For homework that has not ended, a bottom bar switches
 * the adapter into selection mode and returns the selected users' homework after a confirm dialog.
 */
package com.up366.mobile.course.urged;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.CommonEvent;
import com.up366.mobile.common.event.UrgedHasFinishSelectUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UrgedHasFinishFragment extends BaseFragment {

    @ViewInject(R.id.hw_has_answered_pull_layout)
    private PullRefreshLayout mPullRefreshLayout;
    @ViewInject(R.id.hw_has_answered_recycleview)
    private RecyclerView mRecycleView;
    private UrgedHasFinishAdapter hwAdapter;

    @ViewInject(R.id.hw_has_answered_network_error)
    private TextView networkError;

    private HomeworkInfo homework;
    private String activityId;
    @ViewInject(R.id.hw_has_submit_bottom_fl)
    private FrameLayout flRedo;
    @ViewInject(R.id.hw_has_submit_redo_rl)
    private RelativeLayout rlRedo;
    @ViewInject(R.id.hw_has_submit_redo_select_ll)
    private LinearLayout llSelect;
    @ViewInject(R.id.hw_has_submit_redo_select_check)
    private CheckBox cbSelect;
    /**
     * Defaults to 1 (homework) when the intent has no "from" extra; 2 and 3 both use activityId,
     * and any other value leaves homework and activityId null.
     */
    private int from;
    /**
     * Defaults to true when the extra is missing, which keeps the bottom bar hidden for homework.
     */
    private boolean hasEnd = false;

    /**
     * Replaced wholesale by the background read in initViewData. It is then read on the main
     * thread by the click and selection handlers, so their selection state comes from the objects
     * held in this list.
     */
    List<UrgedUserInfo> mUrgedUserInfoList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hw_has_answered, container, false);
        // Injection must come first because initIntentData already toggles the injected flRedo,
        // llSelect and rlRedo views.
        ViewUtils.inject(this, v);
        // Registered before initView can start a web load, so the CommonEvent that load posts can
        // reach onMessageEvent.
        EventBusUtilsUp.register(this);
        // initIntentData must run before initView and initViewData, since both switch on from and
        // dereference homework or activityId.
        initIntentData();
        initView();
        initViewData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the fragment stops receiving events
        // once it is destroyed.
        EventBusUtilsUp.unregister(this);
    }

    private void initIntentData() {
        final Intent intent = getActivity().getIntent();
        from = intent.getIntExtra("from", 1);
        hasEnd = intent.getBooleanExtra("hasEnd",true);
        switch (from) {
            case 1:
                // Only case 1 reads the homework extra; the later homework.get* calls in
                // initViewData and loadDataFromWebDependSource run only when from is 1.
                homework = (HomeworkInfo) intent.getSerializableExtra("homework");
                if(hasEnd){
                    gone(flRedo);
                }else{
                    visible(flRedo);
                }
                // The bar starts in its non-selection state, with the button row visible and the
                // selection row hidden.
                gone(llSelect);
                visible(rlRedo);
                break;
            case 2:
            case 3:
                gone(flRedo);
                activityId = intent.getStringExtra("activityId");
                break;
        }
    }

    @Event(value = {R.id.hw_has_submit_redo_btn, R.id.hw_has_submit_redo_select_cancel_btn, R.id.hw_has_submit_redo_select_check,
            R.id.hw_has_submit_redo_select_back_btn}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_has_submit_redo_btn:
                gone(rlRedo);
                visible(llSelect);
                // Type 2 puts the adapter into selection mode; the cancel button below restores
                // type 1.
                hwAdapter.setType(2);
                break;
            case R.id.hw_has_submit_redo_select_cancel_btn:
                gone(llSelect);
                visible(rlRedo);
                hwAdapter.setType(1);
                break;
            case R.id.hw_has_submit_redo_select_check:
                // isChecked already reflects the new state after the tap, so the label and
                // select-all flag follow the toggle.
                boolean checked = cbSelect.isChecked();
                cbSelect.setText(checked ? "取消全选" : "全选");
                hwAdapter.handleSelectedAll(checked);
                break;
            case R.id.hw_has_submit_redo_select_back_btn:
                if(mUrgedUserInfoList.size()==0){
                    return;
                }
                // Every row shares one hw_id because the homework query filters on it, so the
                // first row's id serves for all of them.
                String testId = mUrgedUserInfoList.get(0).getHwId();
                String uids = "";
                for(UrgedUserInfo info:mUrgedUserInfoList){
                    if(info.isSelected()){
                        // Builds a trailing-comma list: for selected uids a and c this gives
                        // "a,c,", trimmed below to "a,c", and the split yields 2 for the dialog
                        // count.
                        uids = uids + info.getuId() +",";
                    }
                }
                // Returns without a dialog when nothing is selected.
                if(StringUtils.isEmptyOrNull(uids)){
                    return;
                }
                uids = uids.substring(0, uids.length() -1);
                final String[] splitUids = uids.split(",");
                final String finalUids = uids;
                DialogOkCancle.showDialog("提示","确定要退回这" + splitUids.length + "名学生的\n作业吗？", v1 -> {
                    // Any button other than confirm dismisses the dialog without a request.
                    if(v1.getId()!=R.id.dialog_common_confirm){
                        return;
                    }
                    Auth.cur().homeworkTeacher().returnHomeworks(testId, finalUids, (resp, result) -> {
                        if(resp.isError()){
                            ToastUtils.show(resp.getInfo());
                            return;
                        }
                        ToastUtils.show("退回成功");
                        // After a successful return, the homework's mark list is reloaded from the
                        // web so that the CommonEvent path can re-read the rows.
                        Auth.cur().homeworkTeacher().loadCourseHwMarkList(homework.getTestId(), homework.getCourseId(),
                                homework.getUserJoinType());
                    });
                });
                break;
        }
    }

    private void initViewData() {
        // The database read runs off the main thread, and all view and adapter updates are posted
        // back to it.
        TaskUtils.postGlobleTask(()->{
            switch (from) {
                case 1:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(1, homework.getTestId(), false);
                    break;
                case 2:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(2, activityId, false);
                    break;
                case 3:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(3, activityId, false);
                    break;
            }
            TaskUtils.postMainTask(()->{
                // Example: homework not ended with 3 rows shows the bar, while 0 rows hides it; an
                // ended homework always hides it.
                if (from == 1) {
                    if(hasEnd){
                        gone(flRedo);
                    }else{
                        if(mUrgedUserInfoList.size() == 0){
                            gone(flRedo);
                        }else{
                            visible(flRedo);
                        }
                    }
                }
                List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
                // An empty result becomes a single type-3 no-data item. Only homework gets a
                // type-0 header, so 3 homework rows produce 4 items and 3 activity rows produce 3.
                if(mUrgedUserInfoList.size() == 0){
                    datas.add(new BaseRecyclerAdapter.DataHolder(3));
                }
                else{
                    if(from == 1){
                        datas.add(new BaseRecyclerAdapter.DataHolder(0));
                    }
                }
                for (UrgedUserInfo urgedUserInfo : mUrgedUserInfoList) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(1, urgedUserInfo));
                }
                // from and hasEnd are passed before setDatas, so the adapter sees the current
                // values when it binds the new items.
                hwAdapter.setIntentData(from, hasEnd);
                hwAdapter.setDatas(datas);
            });
        });
    }

    private void initView() {
        hwAdapter = new UrgedHasFinishAdapter();
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.addItemDecoration(new RecyclerViewDivider(getActivity()).height(5));
        mRecycleView.setAdapter(hwAdapter);

        mPullRefreshLayout.setOnPullDownListener(() -> {
            // When offline, the pull only completes.
            if (NetworkUtilsUp.isConnected()) {
                networkError.setVisibility(View.GONE);
                loadDataFromWebDependSource();
            } else {
                mPullRefreshLayout.complete();
            }
        });
        // Offline, no web load starts, but initViewData still reads the stored rows, so the list
        // shows the last cached data.
        if (!NetworkUtilsUp.isConnected()) {
            networkError.setVisibility(View.VISIBLE);
        } else {
            loadDataFromWebDependSource();
        }
    }

    public void loadDataFromWebDependSource() {
        // Homework reloads its mark list, while activities fetch their user list, passing from as
        // the type.
        switch (from) {
            case 1:
                Auth.cur().homeworkTeacher().loadCourseHwMarkList(homework.getTestId(), homework.getCourseId(),
                        homework.getUserJoinType());
                break;
            case 2:
                Auth.cur().course().getActUserListFromWeb(2, activityId);
                break;
            case 3:
                Auth.cur().course().getActUserListFromWeb(3, activityId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent e) {
        // Other tags are ignored, including tag 4, which UrgedMgr posts after a reminder request.
        if (e.eventTag == 1 || e.eventTag == 3 || e.eventTag == 2) {
            if (e.isSuccess) {
                // A successful reload resets the select-all box, because the new rows replace the
                // ones that were selected.
                cbSelect.setText("全选");
                cbSelect.setChecked(false);
                initViewData();
            }
            // The pull spinner stops on success and failure alike.
            mPullRefreshLayout.complete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UrgedHasFinishSelectUpdate event) {
        int selectSize = 0;
        // Counts selected rows. Example: 3 of 3 leaves the box checked, while 2 of 3 unchecks it;
        // an empty list gives 0 == 0 and shows it checked.
        for (UrgedUserInfo info : mUrgedUserInfoList) {
            selectSize += info.isSelected() ? 1 : 0;
        }
        cbSelect.setText("全选");
        cbSelect.setChecked(false);
        if (selectSize == mUrgedUserInfoList.size()) {
            cbSelect.setText("取消全选");
            cbSelect.setChecked(true);
        }
    }
}
