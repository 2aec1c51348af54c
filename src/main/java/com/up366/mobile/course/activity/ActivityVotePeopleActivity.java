/*
 * Screen listing the people who voted for one option of an activity. `onCreate` reads the activity
 * id, option id, total count and title from the intent, registers on the event bus and requests
 * the voter list; a pull-down repeats the request. The reply arrives as
 * `ActivityVotePeopleInfoRefresh` on the main thread, where voters are sorted by vote time, newest
 * first, and handed to `ActivityVotePeopleAdapter`. The header is then redrawn as voter count over
 * total. The bus registration made in `onCreate` is undone in `onDestroy`.
 */
package com.up366.mobile.course.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityVotePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;
import com.up366.mobile.databinding.CourseActivityVotePeopleActivityBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityVotePeopleActivity extends BaseActivity {
    private CourseActivityVotePeopleActivityBinding binding;
    private ActivityVotePeopleAdapter adapter;
    private String activityId;
    private String optionId;
    private String courseName;
    /**
     * Denominator of the header; it is 0 when the intent lacks "totalNum".
     */
    private int totalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_vote_people_activity);
        // Registration must happen before the first fetch in `initView`, or the reply event could
        // be missed.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        optionId = intent.getStringExtra("optionId");
        totalNum = intent.getIntExtra("totalNum", 0);
        courseName = intent.getStringExtra("courseName");
    }

    private void initView() {
        // Plain label without a count until the first reply arrives.
        binding.votePeopleNum.setText("投票人数");
        binding.titleBar.setTitle(courseName);
        binding.refreshLayout.setOnPullDownListener(() -> {
            // A refresh sends the same request; the result comes back through `onMessageEvent`,
            // not through this callback.
            Auth.cur().activity().fetchActivityVotePeopleInfo(activityId, optionId);
        });
        adapter = new ActivityVotePeopleAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        Auth.cur().activity().fetchActivityVotePeopleInfo(activityId, optionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVotePeopleInfoRefresh event) {
        // Stops the pull-down indicator on both success and error.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            ToastUtils.show(event.getResp().getInfo());
        } else {
            List<ActivityVotePeopleInfo> votePeopleList = event.getActivityVotePeopleInfos();
            // Sorts the event's list in place. Comparing `o2` against `o1` puts larger vote times
            // first, so times 100 and 200 are ordered 200, 100. Using `<` and `==` instead of
            // subtraction avoids overflow on long values.
            Collections.sort(votePeopleList, new Comparator<ActivityVotePeopleInfo>() {
                @Override
                public int compare(ActivityVotePeopleInfo o1, ActivityVotePeopleInfo o2) {
                    long val = o2.getVoteTime();
                    long other = o1.getVoteTime();
                    return val < other ? -1 : (val == other ? 0 : 1);
                }
            });

            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            for (ActivityVotePeopleInfo peopleInfo : votePeopleList) {
                // Type 1 matches the voter row in `ActivityVotePeopleAdapter`.
                datas.add(new BaseRecyclerAdapter.DataHolder(1, peopleInfo));
            }
            // An empty reply yields a single type-3 row, which shows the "no votes yet"
            // placeholder.
            if (votePeopleList.size() == 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            }

            adapter.setDatas(datas);

            //封装投票人数
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The count part is dark and the "/total" part grey; for example, 3 voters out of 10
            // reads "投票人数3/10".
            SpannableString ss = new SpannableString("投票人数" + votePeopleList.size());
            ss.setSpan(new ForegroundColorSpan(0xff111111),0,ss.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(ss);
            SpannableString ss1 = new SpannableString("/" + totalNum);
            ss1.setSpan(new ForegroundColorSpan(0xff999999),0,ss1.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(ss1);
            binding.votePeopleNum.setText(sb);
        }
    }
}
