/*
 * Shows the books of the course chosen in the hosting CourseMainActivity. onCreate registers for
 * EventBus and captures the activity before onCreateView runs initView, which reads the course
 * name from it. Resume and pull-down both request the course list and the purchased products.
 * Their results come back as CourseListRefresh and HasBuyProductRefresh events on the main thread,
 * and both handlers end in refreshList, which rebuilds the adapter rows from the stored
 * courseList.
 */
package com.up366.mobile.course.book;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.CourseBookFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookFragment extends BaseFragment {

    private CourseBookFragmentLayoutBinding binding;
    private BookAdapter adapter;
    /**
     * Holds the last course list delivered by CourseListRefresh. HasBuyProductRefresh reuses it,
     * so a purchase update alone redraws rows from this stored copy.
     */
    private List<CourseInfo> courseList = new ArrayList<>();
    private CourseMainActivity context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_book_fragment_layout, container, false);
        initView();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // The cast requires a CourseMainActivity host. It must be done here because initView uses
        // context during onCreateView.
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Auth.cur().course().fetchCourseList();
        Auth.cur().book().fetchMyProducts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            binding.titleBar.setUpStatusBarLightMode(false);
        }
    }

    private void initView() {
        binding.titleBar.setTitle(context.getCourseName());

        binding.refreshLayout.setOnPullDownListener(() -> {
            Auth.cur().course().fetchCourseList();
            Auth.cur().book().fetchMyProducts();
        });
        binding.refreshLayout.setOnScrollListener(offset -> {
            binding.bg.setOffset(offset);
        });
        binding.bg.setMinSideHeight(new View[]{binding.titleBar});

        adapter = new BookAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(getActivity()));
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // Until the first event arrives, the list holds just the no-data row (type 3).
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(datas);
    }

    private void refreshList() {
        CourseInfo courseInfo = null;
        // Picks the course whose id matches the activity's course id. setUpBookBuyStatus runs on
        // that match before its books are read.
        for (CourseInfo info : courseList) {
            if (info.getCourseId() == context.getCourseId()) {
                courseInfo = info;
                courseInfo.setUpBookBuyStatus();
                break;
            }
        }
        List<CourseBookInfo> books = new ArrayList<>();
        if (courseInfo != null) {
            books = courseInfo.getBooks();
        }
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        for (CourseBookInfo bookInfo : books) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, bookInfo));
        }
        // For example, a matching course with two books yields two type-1 rows. No match, or an
        // empty book list, yields only the type-3 row.
        if (courseList.size() == 0 || books.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(datas);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        // A missing resp counts as success here; only an error resp skips the redraw.
        if (event.getResp() == null || !event.getResp().isError()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseListRefresh event) {
        // With a resp, the pull-down spinner is stopped whether the request failed or not. On
        // error, the old courseList and rows stay in place.
        if (event.getResp() != null) {
            binding.refreshLayout.complete();
            if (event.getResp().isError()) {
                showToastMessage("获取教材列表出错,\n" + event.getResp().getInfo());
                return;
            }
        }
        courseList = event.getCourseInfos();
        refreshList();
    }
}
