/*
 * Shows the users tied to one homework or activity and offers a single urge-all button. Setup
 * reads the hosting activity's intent extras, wires the list and pull-to-refresh, then reads rows
 * from the local database on a background task and gives them to the adapter on the main thread. A
 * pull-down asks the server for a fresh user list. The reply comes back as a CommonEvent on the
 * main thread, and a successful one triggers a new database read. The from value set in
 * initIntentData steers every later branch: 1 keys on the homework's test id, while 2 and 3 key on
 * the activity id.
 */
package com.up366.mobile.course.urged;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CommonEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hw_not_answered)
public class UrgedNotFinishFragment extends BaseFragment {

    /**
     * Each database read in initViewData replaces this list rather than adding to it. It is
     * written on the background task and read by the main-thread step that task posts.
     */
    List<UrgedUserInfo> mUrgedUserInfoList = new ArrayList<>();

    @ViewInject(R.id.hw_has_not_answered_pulllayout)
    PullRefreshLayout mPullRefreshLayout;

    @ViewInject(R.id.hw_has_not_answered_recycleview)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.hw_has_not_answered_network_error)
    TextView newworkError;

    @ViewInject(R.id.hw_statistic_not_submit_urged_all)
    Button urgedAll;

    UrgedNotFinishAdapter mAdapter;

    private HomeworkInfo mHomework;
    private int courseId;
    private String activityId;
    /**
     * Source kind from the intent: 1 sets mHomework, while 2 or 3 set activityId. Any other value
     * leaves both unset, so every switch below does nothing and the list stays empty.
     */
    private int from;
    private boolean hasEnd;


    /**
     * The three init steps must run in this order: initIntentData sets from, hasEnd and the ids,
     * intView creates mAdapter, and initViewData uses all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hw_not_answered, container, false);
        ViewUtils.inject(this, view);
        EventBusUtilsUp.register(this);

        initIntentData();
        intView();
        initViewData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtilsUp.unregister(this);
    }

    private void initIntentData() {
        Intent intent = getActivity().getIntent();
        // When the extras are missing, from falls back to 1 (homework) and hasEnd to true. A true
        // hasEnd both hides urge-all here and disables it in initViewData.
        from = intent.getIntExtra("from", 1);
        hasEnd = intent.getBooleanExtra("hasEnd",true);
        switch (from) {
            case 1:
                mHomework = (HomeworkInfo) intent.getSerializableExtra("homework");
                courseId = intent.getIntExtra("courseId",0);
                break;
            case 2:
                activityId = intent.getStringExtra("activityId");
                courseId = intent.getIntExtra("courseId",0);
                break;
            case 3:
                activityId = intent.getStringExtra("activityId");
                courseId = intent.getIntExtra("courseId",0);
                break;
        }
    }

    private void intView() {
        mAdapter = new UrgedNotFinishAdapter();
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity())
                .height(5));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down only starts a reload when connected, otherwise it completes at once. The reload
        // result arrives in onMessageEvent, which calls complete().
        mPullRefreshLayout.setOnPullDownListener(() -> {
            if (NetworkUtilsUp.isConnected()) {
                newworkError.setVisibility(View.GONE);
                loadDataFromWebDependSource();
            } else {
                mPullRefreshLayout.complete();
            }
        });

        // The network banner is shown only here and hidden only by a connected pull-down; nothing
        // else changes it.
        if (!NetworkUtilsUp.isConnected()) {
            newworkError.setVisibility(View.VISIBLE);
        }

        if (hasEnd) {
            urgedAll.setVisibility(View.GONE);
        }
    }

    private void initViewData() {
        // The database read runs off the main thread. The adapter update and button state are
        // posted back to the main thread, because Android views may only be touched there.
        TaskUtils.postGlobleTask(() -> {
            switch (from) {
                case 1:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(1, mHomework.getTestId(), true);
                    break;
                case 2:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(2, activityId, true);
                    break;
                case 3:
                    mUrgedUserInfoList = Auth.cur().urged().getUrgedInfoFromDb(3, activityId, true);
                    break;
            }

            TaskUtils.postMainTask(() -> {
                List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
                for (UrgedUserInfo urgedUserInfo : mUrgedUserInfoList) {
                    // Each user becomes a holder of view type 1. An empty result becomes a single
                    // type-3 holder with no data, so the adapter never receives an empty list.
                    datas.add(new BaseRecyclerAdapter.DataHolder(1, urgedUserInfo));
                }
                if (datas.size() == 0) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(3));
                }

                mAdapter.setIntentData(from, hasEnd);
                mAdapter.setDatas(datas);

                // Example: 3 urgeable users with hasEnd false enable the button, while 0 users, or
                // hasEnd true, disable it. getCanUrgedNum queries the database here on the main
                // thread.
                if (getCanUrgedNum() == 0 || hasEnd) {
                    urgedAll.setEnabled(false);
                } else {
                    urgedAll.setEnabled(true);
                }
            });
        });
    }

    /**
     * Starts a server load for the current source and returns at once, with no result. The
     * homework branch passes mHomework's test id, course id and join type.
     */
    public void loadDataFromWebDependSource() {
        switch (from){
            case 1:
                Auth.cur().homeworkTeacher()
                        .loadCourseHwMarkList(mHomework.getTestId(),mHomework.getCourseId(),mHomework.getUserJoinType());
                break;
            case 2:
                Auth.cur().course().getActUserListFromWeb(2,activityId);
                break;
            case 3:
                Auth.cur().course().getActUserListFromWeb(3,activityId);
                break;
        }
    }

    /**
     * Tags 1 to 3 refresh the list after a successful load and always complete the pull layout.
     * Tag 4 reports the result of an urge. On success, sub-tag 5 always disables
     * urge-all, and sub-tag 6 enables it only if someone can still be urged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent e) {
        switch (e.eventTag) {
            case 1:
            case 2:
            case 3:
                if (e.isSuccess) {
                    initViewData();
                }
                // complete() runs whether or not the load succeeded, so the refresh indicator is
                // released in both cases.
                mPullRefreshLayout.complete();
                break;
            case 4: // 催促(点击事件)
                if (!e.isSuccess) {
                    showToastMessage("催促发送失败！");
                } else {
                    showToastMessage("催促已成功发出");
                    // initViewData posts its own work, so its main-thread step runs after the tag
                    // checks below. When it runs it applies its own rule (no urgeable users or
                    // hasEnd), which can replace the state set here.
                    initViewData();
                    if (e.tag == 5) {
                        urgedAll.setEnabled(false);
                    }
                    if (e.tag ==6) {
                        if (getCanUrgedNum() == 0) {
                            urgedAll.setEnabled(false);
                        } else {
                            urgedAll.setEnabled(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Counts urgeable users directly from the database on the calling thread. An unknown from
     * keeps the empty list and returns 0.
     */
    private int getCanUrgedNum() {
        List<UrgedUserInfo> urgedUserInfos = new ArrayList<>();
        switch (from) {
            case 1:
                urgedUserInfos = Auth.cur().urged().getCanUrgedInfoFromDb(1, mHomework.getTestId());
                break;
            case 2:
                urgedUserInfos = Auth.cur().urged().getCanUrgedInfoFromDb(2, activityId);
                break;
            case 3:
                urgedUserInfos = Auth.cur().urged().getCanUrgedInfoFromDb(3, activityId);
                break;
        }
        return urgedUserInfos.size();
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.hw_statistic_not_submit_urged_all})
    private void onClick(View v) {

        // When offline, only a toast is shown and nothing is sent.
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络连接异常");
            return;
        }

        List<UrgedUserInfo> urgedUserInfoList = new ArrayList<>();
        switch (from) {
            case 1:
                urgedUserInfoList = Auth.cur().urged().getCanUrgedInfoFromDb(1, mHomework.getTestId());
                // Homework urges use type "0" with the test id, and activity urges (from 2 or 3)
                // use type "1" with the activity id. Each call passes both the joined id string
                // and the list itself. Any result is not handled in this method.
                Auth.cur().urged().sendUrgedNotification("0",
                        mHomework.getTestId(), getUrgedUserIdList(urgedUserInfoList),
                        urgedUserInfoList);
                break;
            case 2:
            case 3:
                urgedUserInfoList = Auth.cur().urged().getCanUrgedInfoFromDb(from, activityId);
                Auth.cur().urged().sendUrgedNotification("1",
                        activityId, getUrgedUserIdList(urgedUserInfoList), urgedUserInfoList);
                break;
        }
    }
    /**
     * 去掉老师名字里面多余的"老师"字眼
     *
     * @return 获取一个不带后缀的老师名
     */
    private String getTeacherName() {
        // Example: "X老师" becomes "X"; a name without that suffix is returned unchanged.
        String teacherName = Auth.getUserInfo().getRealname();
        if (teacherName.endsWith("老师")) {
            teacherName = teacherName.substring(0, teacherName.length() - 2);
        }
        return teacherName;
    }

    /**
     * 得到课程名字
     *
     * @return 课程名字
     */
    private String getCourseName() {
        // courseId comes from the intent extras and is 0 when the extra was absent.
        CourseInfo courseInfo = Auth.cur().course().getCourseInfo(courseId);
        return courseInfo.getCourseName();
    }

    /**
     * 拼接催促人的id列表
     *
     * @param userList 催促人列表
     * @return 催促人id的字符串
     */
    public String getUrgedUserIdList(List<UrgedUserInfo> userList) {
        // Example: uIds 12 and 34 give "12;34;", keeping the trailing separator; an empty list
        // gives "".
        StringBuffer sb = new StringBuffer();
        for (UrgedUserInfo userInfo : userList) {
            sb.append(userInfo.getuId() + ";");
        }
        return sb.toString();
    }

    /**
     * Builds one notification per user, using the cleaned teacher name and the course name. The
     * wording depends on from: 1 gives the homework text, 2 or 3 the activity text. For any other
     * value the subject and content stay null for every user.
     */
    public String formatJavaBean2JSON(List<UrgedUserInfo> urgedList, int from) {
        NotificationList notificationList = new NotificationList();

        String teacherName = getTeacherName();
        String courseName = getCourseName();
        String notificationTitle = null;
        String notificationContent = null;

        for (UrgedUserInfo urgedInfo : urgedList) {
            String studentName = urgedInfo.getRealName();
            NotificationInfo notificationInfo = new NotificationInfo();

            // Each notification invites exactly one user, identified by uId.
            notificationInfo.setInviteIds(urgedInfo.getuId());

            switch (from) {
                case 1:
                    notificationTitle = teacherName + "老师催你交作业了";
                    notificationContent = studentName + "同学，" + courseName + "课程的" + teacherName + "老师催你交作业了。";
                    break;
                case 2:
                case 3:
                    notificationTitle = teacherName + "老师催你参加活动了";
                    notificationContent = studentName + "同学，" + courseName + "课程的" + teacherName + "老师催你参加活动了。";
                    break;
            }
            notificationInfo.setSubject(notificationTitle);
            notificationInfo.setContent(notificationContent);

            notificationList.addNotificationInfo(notificationInfo);
        }

        // Serializes the wrapper with fastjson, parses it back and returns only its
        // notificationList member as JSON text, so the caller receives the array rather than the
        // wrapper object.
        String jsonString = JSON.toJSONString(notificationList);
        String result = JSON.parseObject(jsonString).getString("notificationList");
        return result;
    }

}
