/*
 * Shows a course's questions with pull-to-refresh, paged loading and a two-tab filter, hosted
 * either in CourseMainActivity or as the related-questions panel of QuestionAskActivity. Requests
 * go through Auth's question manager with a queStatus filter, and results return as
 * QuestionListRefresh events that are merged into questionList without duplicates and turned into
 * adapter rows. Tab changes, uploads and deletions arrive over the event bus, and each ends in a
 * reload of page 1.
 */
package com.up366.mobile.course.question;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventDeleteQuestion;
import com.up366.mobile.common.event.EventQuestionTabSelected;
import com.up366.mobile.common.event.QuestionListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.question.modle.QuestionInfo;
import com.up366.mobile.databinding.CourseQuestionFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答主页
 */
public class QuestionFragment extends BaseFragment {

    private CourseQuestionFragmentBinding binding;
    private int courseId;
    private String courseName;
    private QuestionAdapter adapter;
    /**
     * Every loaded question in order; cleared on each page-1 load, and its size decides the next
     * page number.
     */
    private List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * 0 after tab type 1, 2 after tab type 3, and always 3 when the host is QuestionAskActivity.
     */
    private int queStatus = 0;

    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_question_fragment, container, false);
        initView();
        // The posted tab-1 event reaches this fragment's own handler, so page 1 is requested both
        // by onResume and by this event.
        TaskUtils.postMainTaskDelay(20L, () -> {
            //初次加载页面，需要延迟20毫秒进行tab的切换
            EventBusUtilsUp.post(new EventQuestionTabSelected(1));
        });
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        context = getActivity();
        // Course id and name come from whichever host activity this is; with any other host
        // courseId stays 0 and courseName null.
        if (context instanceof CourseMainActivity) {
            courseId = ((CourseMainActivity) context).getCourseId();
            courseName = ((CourseMainActivity) context).getCourseName();
        }
        if (context instanceof QuestionAskActivity) {
            courseId = ((QuestionAskActivity) context).getCourseId();
            courseName = ((QuestionAskActivity) context).getCourseName();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, clearing the current list.
        refreshWebData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            binding.titleBar.setUpStatusBarLightMode(false);
        }
    }

    private void initView() {
        // Inside QuestionAskActivity the title bar and tabs are hidden and the background heights
        // are reset.
        if (context instanceof QuestionAskActivity) {
            gone(binding.titleBar, binding.tabIndicator);
            binding.bg.setSideHeight(DpUtilsUp.dp2px(60.0F));
            binding.bg.setCenterHeight(DpUtilsUp.dp2px(80.0F));
            binding.bg.setMinSideHeight(DpUtilsUp.dp2px(0.0F));
        }
        binding.titleBar.setTitle(courseName);
        binding.refreshLayout.setOnPullDownListener(() -> refreshWebData(1));
        binding.refreshLayout.setOnScrollListener(offset -> binding.bg.setOffset(offset));
        binding.bg.setMinSideHeight(binding.titleBar, binding.tabIndicator);
        adapter = new QuestionAdapter(() -> {
            // The next page counts 10 questions per page: with 23 loaded, 23 / 10 + 1 asks for
            // page 3.
            int queListSize = questionList.size();
            int page = (queListSize / 10) + 1;
            refreshWebData(page);
        });
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(getActivity())
                .height(DpUtilsUp.dp2px(10.0F))
                .column(1));

        binding.radioAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                EventBusUtilsUp.post(new EventQuestionTabSelected(1));
            }
        });
        binding.radioAskMe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                EventBusUtilsUp.post(new EventQuestionTabSelected(3));
            }
        });
    }

    private void refreshWebData(int page) {
        QuestionInfo lastQueInfo = null;
        // The last question is read before page 1 clears the list, so even a reload passes the
        // previous last item to the fetch.
        if (questionList.size() > 0) {
            lastQueInfo = questionList.get(questionList.size() - 1);
        }
        String bookId = "";
        String chapterId = "";
        if (context instanceof QuestionAskActivity) {
            bookId = ((QuestionAskActivity) context).getBookId();
            chapterId = ((QuestionAskActivity) context).getChapterId();
            // Inside QuestionAskActivity the filter is forced to 3 regardless of the tab last
            // chosen.
            queStatus = 3;
        }
        // Page 1 empties the list and also calls loadQuestionList before fetching; later pages
        // only fetch and append.
        if (page == 1) {
            questionList.clear();
            Auth.cur().question().loadQuestionList(courseId, bookId, chapterId, queStatus);
        }
        Auth.cur().question().fetchQuestionList(courseId, bookId, chapterId, queStatus, lastQueInfo, page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionTabSelected event) {
        switch (event.getType()) {
            case 1:
                queStatus = 0;
                break;
            case 3:
                queStatus = 2;
                break;
            default:
                // Any tab type other than 1 or 3 throws.
                throw new IllegalStateException("unknown type " + event.getType());
        }
        if (context instanceof QuestionAskActivity) {
            queStatus = 3;
        }
        refreshWebData(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionListRefresh event) {
        binding.refreshLayout.complete();
        // The error toast appears only while 10 or fewer questions are loaded, so a failed load
        // deeper in the list stays silent.
        if (event.getResp() != null && event.getResp().isError()) {
            if (questionList.size() <= 10) {
                showToastMessage("获取问答列表出错,\n" + event.getResp().getInfo());
            }
        } else {
            for (QuestionInfo questionInfo : event.getQuestionList()) {
                // indexOf relies on QuestionInfo.equals, so a question already listed is skipped
                // rather than shown twice.
                if (questionList.indexOf(questionInfo) < 0) {
                    questionList.add(questionInfo);
                }
            }
            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            for (QuestionInfo questionInfo : questionList) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, questionInfo));
            }
            // An empty list gets the single no-data row, and 10 or more questions add the
            // load-more footer at the end.
            if (datas.size() == 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            if (questionList.size() >= 10) {
                datas.add(new BaseRecyclerAdapter.DataHolder(2));
            }
            adapter.setDatas(datas);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Any successful upload event reloads page 1, not only type 4 question uploads.
        if (event.isSuccess()) {
            //上传成功，刷新当前页面
            refreshWebData(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteQuestion event) {
        // A failed delete shows a dialog with the server message whose click handler does nothing;
        // a successful delete reloads page 1.
        if (event.getResp().isError()) {
            DialogOk.showDialog("删除问题失败", event.getResp().getInfo(), "确定", 0,
                    view -> {
                        switch (view.getId()) {
                            default:
                                ;
                        }
                    });
        } else {
            refreshWebData(1);
        }
    }
}
