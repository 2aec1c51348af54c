/*
 * Shows the course tab: it fetches the course list, purchased products and recommended goods, and
 * renders them as one flat RecyclerView list through CourseAdapter. Fetches start from onResume,
 * pull-to-refresh and login changes. Their results arrive as EventBus events on the main thread,
 * and the handlers store the data in myCourseList or myProductList, then call refreshList to
 * rebuild every row from scratch. Each course's folded state lives on its CourseInfo and is
 * persisted to preferences under a per-user, per-course key: it is written before each refetch and
 * on stop, and read back when a new course list arrives.
 */
package com.up366.mobile.course;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CourseFoldEvent;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.ThirdConfigUpdate;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.CourseMainFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends BaseFragment {

    /**
     * Set from getActivity() in onCreate, which runs before onCreateView, so initView can hand it
     * to the layout manager.
     */
    private Context context;
    private CourseMainFragmentLayoutBinding binding;
    private CourseAdapter adapter;
    /**
     * Latest lists from the result events. Each successful result replaces its list wholesale and
     * never merges into it.
     */
    private List<ProductInfo> myProductList = new ArrayList<>();
    private List<CourseInfo> myCourseList = new ArrayList<>();
    /**
     * True between onResume and onPause. It is only used to keep the offline error toast from
     * appearing while the fragment is paused.
     */
    private boolean isResume = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_main_fragment_layout, container, false);
        binding.titleBar.setTitle("示例智能课堂");
        initView();
        return binding.getRoot();
    }


    /**
     * 保存折叠状态，并请求课程列表、已购产品和推荐商品
     */
    private void refreshWebData() {
        // Saving fold state first matters because the course list event replaces myCourseList with
        // new objects whose fold flags are read from preferences. Toggles that had not been saved
        // would be lost.
        updateCourseFold();
        Auth.cur().course().fetchCourseList();
        Auth.cur().book().fetchMyProducts();
        Auth.cur().book().fetchRecommendGoodList();
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(this::refreshWebData);
        binding.titleBar.showFindCourse(false);
        binding.titleBar.showMessage(Auth.isAuth());
        adapter = new CourseAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);
        // Until the first result arrives, the list holds a single type-3 row, shown as a no-data
        // placeholder view.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(datas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        context = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        refreshWebData();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title bar type and light status-bar mode are reapplied only when the fragment
        // becomes visible again.
        if (!hidden) {
            binding.titleBar.setType(1);
            binding.titleBar.setUpStatusBarLightMode(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        updateCourseFold();
    }

    /**
     * Key example: uid 42 and course id 7 give "42-courseId-7". An empty course list writes
     * nothing.
     */
    private void updateCourseFold() {
        for( CourseInfo courseInfo : myCourseList) {
            PreferenceUtils.putBoolean( Auth.getUserInfo().getUid() + "-courseId-" +courseInfo.getCourseId(), courseInfo.isFold());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void refreshList() {
        // Rebuilds the rows from scratch each time from the two stored lists. The two platform
        // checks are independent, so if both pass, both sections appear, with the product section
        // first.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        if (ThirdPlatformHelper.isNangtong()) {
            // Under the isNangtong check, purchased products are listed under one title, or a
            // single no-data row when there are none, followed by a gray line.
            if (myProductList.size() > 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_TXT, "我购买的"));
                for (ProductInfo productInfo: myProductList) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_MINE, productInfo));
                }
            } else {
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_NO_DATA_FOR_NANTONG));
            }
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
        }
        if (ThirdPlatformHelper.isUp366()) {
            // Example: one unfolded course with two books and no extra products gives top, line,
            // title, selector, book, book, line, fold, line, space, then the recommend block
            // space, line, title, recommend, line, space.
            datas.add(new BaseRecyclerAdapter.DataHolder(0));
            if (myCourseList.size() == 0 && !Auth.isAuth()) {
                // 未登录且没有课程时显示登录提示
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_LOGIN));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            }
            Map<String, CourseBookInfo> myCourseBookMap = new HashMap<>();
            // A folded course keeps its title and fold rows but omits its selector and books, and
            // those books are not recorded in myCourseBookMap.
            for( CourseInfo courseInfo : myCourseList) {
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_TXT, courseInfo.getCourseName()));
                if (!courseInfo.isFold()) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_SELECT, courseInfo));
                    courseInfo.setUpBookBuyStatus();
                    List<CourseBookInfo> books = courseInfo.getBooks();
                    for (CourseBookInfo book : books) {
                        myCourseBookMap.put(book.getBookId(), book);
                        datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_CLASS, book));
                    }
                    // 课程中没有教材时显示“暂无教材”
                    if (books.size() == 0) {
                        datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_COURSE_NO_BOOK));
                    }
                }
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_FOLD, courseInfo));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));
            }
            // 已购产品中不属于课程教材的部分
            List<ProductInfo> temp = new ArrayList<>(myProductList.size());
            // Products are matched to course books by book id. Only unfolded courses fill the map,
            // so a purchased book of a folded course also shows here. Example: products A and B
            // with an unfolded course holding A leave only B.
            for (ProductInfo productInfo : myProductList) {
                if (!myCourseBookMap.containsKey(productInfo.getBookId())) {
                    temp.add(productInfo);
                }
            }
            if (temp.size() != 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_TXT, "我购买的"));
                for (ProductInfo prod : temp) {
                    datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_MINE, prod));
                }
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            }
            //  产品推荐数据
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_TXT, "产品推荐"));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_RECOMMEND));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));
        }

        adapter.setDatas(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseListRefresh event) {
        // When the event carries a response, the pull-to-refresh spinner stops. On error the
        // previous course list is kept, and a toast appears only when offline and resumed, or
        // otherwise only for a logged-in user. A null response skips this block and goes straight
        // to the new list.
        if(event.getResp() != null) {
            binding.refreshLayout.complete();
            if (event.getResp().isError()) {
                if( !NetworkUtilsUp.isConnected() && isResume) {
                    showToastMessage("获取智能课堂数据出错，\n"+event.getResp().getInfo());
                    return;
                }
                if (Auth.isAuth()) {
                    showToastMessage("获取课程列表出错，\n"+event.getResp().getInfo());
                }
                return;
            }
        }

        myCourseList = event.getCourseInfos();
        // Fold flags are restored from preferences for each new CourseInfo, defaulting to unfolded
        // when no key is stored.
        for( CourseInfo courseInfo : myCourseList) {
            courseInfo.setIsFold(PreferenceUtils.getBoolean(Auth.getUserInfo().getUid() +"-courseId-" +courseInfo.getCourseId(), false));
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        // The spinner stops in every case. On error the previous product list stays, and a toast
        // appears only when online and logged in.
        binding.refreshLayout.complete();
        if (event.getResp() != null && event.getResp().isError()) {
            if( NetworkUtilsUp.isConnected() && Auth.isAuth()) {
                showToastMessage("获取已购产品列表出错，\n"+event.getResp().getInfo());
            }
            return;
        }

        myProductList = event.getProducts();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseStateListRefresh event) {
        // This result only affects the spinner and an error toast; the list is not rebuilt.
        binding.refreshLayout.complete();
        if (event.getResp() != null && event.getResp().isError()) {
            if( NetworkUtilsUp.isConnected() && Auth.isAuth()) {
                showToastMessage("获取作业、直播课数量失败,"+event.getResp().getInfo());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        binding.titleBar.showFindCourse(false);
        binding.titleBar.showMessage(false);
        // Refetches all three lists so the rows match the new login state, while the message icon
        // follows the login flag.
        refreshWebData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        binding.titleBar.showFindCourse(false);
        binding.titleBar.showMessage(true);
        refreshWebData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseFoldEvent event) {
        // Re-renders from the fold flags currently on the stored CourseInfo objects, without
        // refetching.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFromNantong(ThirdConfigUpdate event) {
        // Rebuilds because refreshList chooses its sections from the ThirdPlatformHelper checks.
        refreshList();
    }
}
