/*
 * Lists the user's courses and lets them select some and leave them. The list is requested on
 * create, on pull-down and after a successful quit, and it arrives as a UserCourseManagerRefresh
 * event that rebuilds the adapter. The title bar switches between normal and edit mode based on
 * the right button's text; in edit mode the left button toggles select-all. selectedList is kept
 * in step with CourseManageSelectUpdate events from the items and with select-all, and the quit
 * button is enabled only while it is non-empty. Quitting sends the selected course IDs as one
 * comma-separated string.
 */
package com.up366.mobile.user.setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.CourseManageSelectUpdate;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.UserCourseManagerRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.databinding.UserCourseManagerLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCourseManagerActivity extends BaseActivity {
    private UserCourseManagerLayoutBinding binding;
    private UserCourseManagerAdapter adapter;
    //选中的课程
    private List<UserCourseManangerData> selectedList = new ArrayList<>();
    /**
     * Latest course list from a refresh; stayStatus reads the old list from here before it is
     * replaced.
     */
    private List<UserCourseManangerData> datas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_course_manager_layout);
        EventBusUtilsUp.register(this);
        initView();
        refreshWebData();
    }

    //用只显示返回按钮的显示方式
    private void resetNoDataState() {
        // Used when the list is empty: hides the edit and select-all buttons and the quit bar,
        // leaving only back.
        binding.titleBar.binding.back.setVisibility(View.VISIBLE);
        binding.titleBar.binding.leftText.setVisibility(View.GONE);
        binding.titleBar.binding.rightText.setVisibility(View.GONE);
        binding.userCourseManagerQuitCourse.setVisibility(View.GONE);
    }

    private void rightBtnClickEvent(TextView v) {
        // The current mode is read from the button text: "取消" means editing, so leaving edit mode
        // also drops the selection.
        if ("取消".equals(v.getText().toString())) {
            selectedList.clear();
            setDataNotEditState();
            adapter.setEditModel(false);
        } else {
            setDataEditState();
            adapter.setEditModel(true);
        }
    }

    //用不编辑的方式显示
    private void  setDataNotEditState(){
        binding.titleBar.binding.leftText.setVisibility(View.GONE);
        binding.titleBar.binding.back.setVisibility(View.VISIBLE);
        binding.titleBar.binding.rightText.setText("编辑");
        binding.userCourseManagerQuitCourse.setVisibility(View.GONE);
        binding.userCourseManagerQuitCourseBtn.setEnabled(false);
    }
    //用编辑的方式显示
    private void setDataEditState(){
        binding.titleBar.binding.back.setVisibility(View.GONE);
        binding.titleBar.binding.leftText.setVisibility(View.VISIBLE);
        binding.titleBar.binding.leftText.setText("全选");
        binding.titleBar.binding.rightText.setText("取消");
        binding.userCourseManagerQuitCourse.setVisibility(View.VISIBLE);
    }

    private void leftBtnClickEvent(TextView v) {
        // As with the right button, the label text is the state: "取消全选" means everything is
        // currently selected.
        if ("取消全选".equals(v.getText().toString())) {
            binding.titleBar.binding.leftText.setText("全选");
            adapter.setAllShowStatus(false);
            selectedList.clear();
            binding.userCourseManagerQuitCourseBtn.setEnabled(false);
        } else {
            binding.titleBar.binding.leftText.setText("取消全选");
            selectedList.clear();
            // Select-all copies every course in datas, so the quit button's enabled state matches
            // the whole list.
            selectedList.addAll(datas);
            binding.userCourseManagerQuitCourseBtn.setEnabled(true);
            adapter.setAllShowStatus(true);
        }

    }
    private void initView(){
        ViewUtil.gone(binding.userCourseManagerQuitCourse);
        binding.titleBar.binding.leftText.setOnClickListener(v -> leftBtnClickEvent((TextView) v));
        binding.titleBar.binding.rightText.setOnClickListener(v -> rightBtnClickEvent((TextView) v));
        binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
        binding.titleBar.binding.rightText.setText("编辑");
        binding.titleBar.binding.rightText.setTextSize(16);
        binding.titleBar.binding.rightText.setTag(false);

        binding.refreshLayout.setOnPullDownListener(this::refreshWebData);

        binding.userCourseManagerQuitCourseBtn.setOnClickListener((v)-> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_课程管理_退出课程);
            quitCourse();
        });

        adapter = new UserCourseManagerAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Divider of 12 dp between rows in a single column.
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(12)).column(1));
        binding.recycleView.setAdapter(adapter);
    }
    private void quitCourse() {
        if (selectedList == null || selectedList.size() == 0) {
            showToastMessage("请选择需要退出的课程");
            return;
        }
        DialogOkCancle.showDialog("提示", "退出课程后，你将无法接收到该课程的所有信息和作业，请确认后再退出？",
                "退出课程", 0xfffe7b61, "取消退出", 0xff1973f9,
                (view) -> {
                    // Only the confirm button goes ahead; cancel just closes the dialog.
                    if (view.getId() == R.id.dialog_common_confirm) {
                        StringBuilder builder = new StringBuilder();
                        for (UserCourseManangerData data : selectedList) {
                            // Every ID is followed by a comma, so courses 12 and 34 give "12,34,".
                            builder.append(data.getCourseId()).append(",");
                        }
                        Auth.cur().course().quitCourse(builder.toString(), (resp, result) -> {
                            if (resp.isError()){
                                ToastUtils.show(resp.getInfo());
                            }else{
                                binding.userCourseManagerQuitCourseBtn.setEnabled(false);
                                selectedList.clear();
                                // Refetches the list; the updated courses arrive through the
                                // UserCourseManagerRefresh handler below.
                                Auth.cur().course().fetchUserCourseManagerAllCourse();
                                DialogOk.showDialogWithAutoDismiss("提示","成功退出课程","知道了",2000);
                            }
                        });
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void refreshWebData() {
        Auth.cur().course().fetchUserCourseManagerAllCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserCourseManagerRefresh event) {
        // Stops the pull-down indicator before the error check, so it also ends when the request
        // fails.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("拉取课程列表失败！");
            return;
        }
        // The local list shadows the field, and this.datas is the field. Each course becomes a
        // type-1 row; an empty result adds one type-3 row instead and hides the edit controls.
        datas = stayStatus(event.getCourseManangerData());
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        for (UserCourseManangerData userCourseManangerList : this.datas) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, userCourseManangerList));
        }
        if (this.datas.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
            resetNoDataState();
        }
        adapter.setDatas(datas);
    }

    /**
     * 刷新时保留原有课程的选中和显示状态
     */
    private List<UserCourseManangerData> stayStatus(
            List<UserCourseManangerData> dataList) {
        // On the first load there is no old list, so there is no state to carry over.
        if (datas.size() == 0)
            return dataList;

        // For each new course, finds the old course with the same ID and copies its selected flag
        // and status. Courses not in the old list keep the values from the server.
        for (UserCourseManangerData data : dataList) {
            for (UserCourseManangerData data1 : datas) {
                if (data.getCourseId() == data1.getCourseId()) {
                    data.setSelected(data1.isSelected());
                    data.setStatus(data1.getStatus());
                    break;
                }
            }
        }
        return dataList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseManageSelectUpdate event) {
        // The item reports its new selected flag, and the course is added or removed to match.
        if (event.selectdate.isSelected())
            selectedList.add(event.selectdate);
        else
            selectedList.remove(event.selectdate);
        int selectSize = selectedList.size();
        if (selectSize == 0) {
            binding.userCourseManagerQuitCourseBtn.setEnabled(false);
            binding.titleBar.binding.leftText.setText("全选");
        } else {
            binding.userCourseManagerQuitCourseBtn.setEnabled(true);
            // The label follows the count: 3 selected out of 3 shows "取消全选", while 2 of 3 shows
            // "全选".
            if (selectSize == datas.size()) {
                binding.titleBar.binding.leftText.setText("取消全选");
            } else {
                binding.titleBar.binding.leftText.setText("全选");
            }
        }
    }
}
