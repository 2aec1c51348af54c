/*
 * Hosts two tabs listing users who have and have not completed a homework, vote or activity; the
 * "from" extra picks the source (1 homework, 2 and 3 activities). onCreate injects views,
 * registers for events and reads extras, then builds the pager. Tab labels live in titleList and
 * are refreshed with counts from local queries through Auth.cur().urged() whenever a CommonEvent
 * with tag 1 to 3 arrives. For homework, a title-bar button fetches an access token and opens
 * WebStatisticActivity on the shared report page.
 */
package com.up366.mobile.course.urged;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.CommonEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.statistic.WebStatisticActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hw_answer_statistic)
public class UrgedActivity extends BaseFragmentActivity {

    private int from;
    private HomeworkInfo homework;
    private String activityId;
    private String activityName;

    @ViewInject(R.id.title_bar)
    TitleBarView titleBar;

    /**
     * These same list objects are handed to the pager adapter; titleList is cleared and refilled
     * in place rather than replaced.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

    @ViewInject(R.id.hw_statistic_pager_tablayout)  TabLayout mTablayout;
    @ViewInject(R.id.hw_statistic_pager_viewpager) ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initIntent, which adds or hides the title-bar right
        // button.
        ViewUtils.inject(this);
        EventBusUtilsUp.register(this);
        initIntent();
        initViewDependOnFrom();
    }

    private void initViewDependOnFrom() {
        // Zero counts seed both titles so the tabs have labels before any count event arrives; the
        // finished fragment is added first, matching the left count.
        initTabUserNums(0,0);
        UrgedHasFinishFragment urgedHasFinishFragment = new UrgedHasFinishFragment();
        UrgedNotFinishFragment urgedNotFinishFragment = new UrgedNotFinishFragment();

        fragmentList.add(urgedHasFinishFragment);
        fragmentList.add(urgedNotFinishFragment);
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),
                fragmentList, titleList);
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mTablayout.setupWithViewPager(mViewPager);
    }

    /**
     * 做为本地活动数据获取依据，将activity类型以及id传入，
     * 从sqlite获取数据后做后续处理*/
    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra defaults to homework (1). Only homework gets the statistics button; for
        // 2 and 3 the right button is hidden.
        from = intent.getIntExtra("from", 1);
        switch (from) {
            case 1:
                    homework = (HomeworkInfo) intent.getSerializableExtra("homework");
                    titleBar.addRightButton(R.drawable.statistic_black, v -> startStatisticActivity());
                break;
            case 2:
            case 3:
                activityId = intent.getStringExtra("activityId");
                activityName = intent.getStringExtra("activityName");
                titleBar.showRightButton(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent e) {
        // The event tag, not this screen's from, picks the query; tag 1 reads homework while 2 and
        // 3 read activityId, so each depends on the field initIntent set for that source. Left
        // counts the finished group (isNeedUrged false) and right counts the pending one.
        if (e.eventTag == 1 || e.eventTag == 2 || e.eventTag == 3) {

            switch (e.eventTag) {
                case 1:
                    int leftNum = Auth.cur().urged().getUrgedInfoFromDb(1,homework.getTestId(),false).size();
                    int rightNum = Auth.cur().urged().getUrgedInfoFromDb(1,homework.getTestId(),true).size();
                    initTabUserNums(leftNum, rightNum);
                    break;
                case 2:
                    leftNum = Auth.cur().urged().getUrgedInfoFromDb(2, activityId, false).size();
                    rightNum = Auth.cur().urged().getUrgedInfoFromDb(2, activityId, true).size();
                    initTabUserNums(leftNum, rightNum);
                break;
                case 3:
                    leftNum = Auth.cur().urged().getUrgedInfoFromDb(3, activityId, false).size();
                    rightNum = Auth.cur().urged().getUrgedInfoFromDb(3, activityId, true).size();
                    initTabUserNums(leftNum, rightNum);
                    break;
            }

            // The tabs already exist from setupWithViewPager, so only their texts are rewritten
            // from the refreshed titleList.
            for (int i = 0; i < titleList.size(); i++) {
                mTablayout.getTabAt(i).setText(titleList.get(i));
            }
        }
    }


    private void startStatisticActivity() {
        if (!NetworkUtilsUp.isConnected()) {
            showToastMessage("网络异常...");
        } else {
            // The progress dialog is shown and later dismissed through lazy main-thread tasks
            // posted under one shared key; the token callback then opens the report on success or
            // shows the result text on error.
            TaskUtils.postLazyTaskMain("showProgressDialog", this::showProgressDialog);
            Auth.cur().shared().getHomeworkAccessToken(homework.getCourseId(), homework.getTestId(), (resp, result) -> {
                TaskUtils.postLazyTaskMain("showProgressDialog", this::dismissProgressDialog);
                if (!resp.isError()) {
                    Intent intent = new Intent(UrgedActivity.this, WebStatisticActivity.class);
                    intent.putExtra("loadUrlStr", getLoadUrl(result));
                    intent.putExtra("titleBarName", homework.getTestName());
                    // courseName feeds the share title in WebStatisticActivity; no bookName is
                    // sent, so that screen's share description falls back to the test name.
                    intent.putExtra("courseName", Auth.cur().course().getCourseInfo(homework.getCourseId()).getCourseName());
                    startActivity(intent);
                } else {
                    showToastMessage(result);
                }
            });
        }
    }

    private String getLoadUrl(String token) {
        String htmlUrl = GB.getCallBack().getServerUrl("http://share.edu-platform.example/testShared.html");
        // E.g. courseId 12, testId "t1" and token "abc" give the server page followed by
        // ?courseId=12&testId=t1&accessToken=abc.
        return htmlUrl + "?courseId=" + homework.getCourseId() + "&testId=" + homework.getTestId() + "&accessToken=" + token;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in onCreate, so events stop reaching a destroyed
        // activity.
        EventBusUtilsUp.unregister(this);
    }

    /**
     * Rebuilds both labels as text plus the count in parentheses, e.g. left 5 and right 2 for
     * homework end in "(5)" and "(2)"; it also resets the title from the homework or activityName.
     */
    private void initTabUserNums(int leftNum, int rightNum) {
        titleList.clear();
        switch (from) {
            case 1:
                titleList.add("已作答 (" + leftNum + ")");
                titleList.add("未作答 (" + rightNum + ")");
                titleBar.setTitle(homework.getTestName());
                break;
            case 2:
                titleList.add("已投票 (" + leftNum + ")");
                titleList.add("未投票 (" + rightNum + ")");
                titleBar.setTitle(activityName);
                break;
            case 3:
                titleList.add("已参与 (" + leftNum + ")");
                titleList.add("未参与 (" + rightNum + ")");
                titleBar.setTitle(activityName);
                break;
        }
    }

    /**
     * Returns the homework read from the intent; it stays null when from is 2 or 3.
     */
    public HomeworkInfo getHomework() {
        return homework;
    }

}
