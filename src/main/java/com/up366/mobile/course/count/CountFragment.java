/*
 * Hosts a course's statistics pages: it fetches the course list and bought products, picks the
 * current course's books, and shows report pages as a stack of child HtmlCountFragment web pages.
 * Course and product refresh events arrive on the main thread and both end in refreshList, which
 * rebuilds the book drop-down menu and asks the current page's script to reload. Child pages reach
 * this fragment only through iCallMainFragment, to push or pop a page, set the title, show loading
 * or toggle pull-to-refresh. curHtmlCountFragment is the visible page and stackFragment holds the
 * hidden pages beneath it, pushed and popped in step with the child back stack.
 */
package com.up366.mobile.course.count;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.statistic.WebStatisticActivity;
import com.up366.mobile.databinding.CountFragmentBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountFragment extends BaseFragment {
    private CountFragmentBinding binding;
    private CourseMainActivity context;
    private List<CourseInfo> courseList = new ArrayList<>();
    private List<CourseBookInfo> books = new ArrayList<>();
    /**
     * Book whose report is shown. It is set to the first book on each list refresh and replaced
     * when a drop-down item is picked. The statistic button and getLoadUrl read it directly, so it
     * must be set before that button is used.
     */
    private CourseBookInfo bookInfo;
    /**
     * Set by openNewPage from the page's task id and cleared when the user returns to the root
     * page. It is sent with the dashboard token request and into the shared URL.
     */
    private String taskId = null; //未分发时为null，分发后为id
    private String titleStr = null; //网页的标题
    /**
     * The visible page. Each openNewPage pushes it onto stackFragment before replacing it, and
     * closePage pops it back, so the stack size equals the number of pages above the root.
     */
    private HtmlCountFragment curHtmlCountFragment;
    private Stack<HtmlCountFragment> stackFragment = new Stack<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.count_fragment, container, false);
        // initView runs first because it reads context, which onCreate set, and starts the fetches
        // whose events later fill the book list.
        initView();
        initViewData();
        return binding.getRoot();
    }

    private void initViewData() {
        curHtmlCountFragment = new HtmlCountFragment();
        // replace drops any page already in the container, and commitAllowingStateLoss lets the
        // commit run even after state is saved. The new fragment gets no loadUrl, so it loads the
        // bundled report page.
        getChildFragmentManager().beginTransaction().replace(R.id.count_html_content, curHtmlCountFragment).commitAllowingStateLoss();
        iCallMainFragment.showLoading(true);
    }

    private void initView() {
        binding.titleBar.setTitle(context.getCourseName());
        // A pull-down fetches both lists again; the results come back as CourseListRefresh and
        // HasBuyProductRefresh events, not as return values.
        binding.refreshLayout.setOnPullDownListener(() -> {
            Auth.cur().course().fetchCourseList();
            Auth.cur().book().fetchMyProducts();
        });
        binding.titleBar.addRightButton(R.drawable.statistic_black, v -> startStatisticActivity());
        // The right text opens the book drop-down; refreshList hides it again when there are fewer
        // than two books.
        binding.titleBar.showRightButton(false); //默认不显示数据分析按钮
        binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
        binding.titleBar.binding.rightText.setOnClickListener(view -> binding.titleBar.showRightDropDownMenu());
        Auth.cur().course().fetchCourseList();
        Auth.cur().book().fetchMyProducts();
    }

    public boolean handleBack() {
        // Returns false only when no page is stacked, and in that case closePage has already
        // finished the activity.
        return iCallMainFragment.closePage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and paired with unregister in onDestroy.
        EventBusUtilsUp.register(this);
        // The hosting activity must be a CourseMainActivity, or this cast throws.
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void refreshList() {
        CourseInfo courseInfo = null;
        // Finds the course whose id matches the activity's and updates its books' buy status
        // before they are read. If no course matches, books keeps its previous list.
        for (CourseInfo info : courseList) {
            if (info.getCourseId() == context.getCourseId()) {
                courseInfo = info;
                info.setUpBookBuyStatus();
                break;
            }
        }
        if (courseInfo != null)
            books = courseInfo.getBooks();
        // Old menu items are removed first so that repeated refreshes do not duplicate entries.
        binding.titleBar.removeRightDropDownMenuItem();
        if (books.size() == 0) {
            // With no books, the no-textbook view replaces the content and loading stops.
            // disableRefresh(false) keeps pull-to-refresh enabled so the user can fetch again.
            iCallMainFragment.disableRefresh(false);
            binding.titleBar.binding.rightText.setVisibility(View.GONE);
            visible(binding.htmlCountNoTextbook);
            invisible(binding.countHtmlContent);
            iCallMainFragment.showLoading(false);
        } else {
            visible(binding.countHtmlContent);
            gone(binding.htmlCountNoTextbook);
            // The switch menu only makes sense with at least two books to choose from.
            if (books.size() == 1) {
                binding.titleBar.binding.rightText.setVisibility(View.GONE);
            } else {
                binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
            }
            binding.titleBar.setTitle(books.get(0).getBookName());
            bookInfo = books.get(0);
            for (CourseBookInfo book : books) {
                // Each item captures its own book. Picking it pops every stacked page off both the
                // child back stack and stackFragment. For example, stack [A, B] with C visible
                // pops to B, then to A, leaving the root page current. initViewData then replaces
                // the root with a fresh report page for the chosen book.
                binding.titleBar.addRightDropDownMenuItem(book.getBookName(), view -> {
                    binding.titleBar.setTitle(book.getBookName());
                    bookInfo = book;
                    while (stackFragment.size() > 0) { //清理掉所有打开的页面
                        getChildFragmentManager().popBackStack();
                        curHtmlCountFragment = stackFragment.pop();  //执行切换直到栈为空
                    }
                    initViewData();
                });
            }
            // After 300 ms the current page's script is told that the book list changed.
            // jsInterface stays null until the page's view is created, in which case the call is
            // skipped.
            TaskUtils.postMainTaskDelay(300, () -> {
                HtmlCountJSInterface jsInterface = curHtmlCountFragment.jsInterface;
                if (jsInterface != null) {
                    iCallMainFragment.showLoading(true);
                    jsInterface.callJSMethod("onCourseBookListRefreshed()");
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the light status bar each time the fragment is shown again.
        if (!hidden)
            binding.titleBar.setUpStatusBarLightMode(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        // Errored product responses are ignored; a null response is treated like a success and
        // still refreshes.
        if (event.getResp() != null && event.getResp().isError())
            return;
        event.getProducts();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseListRefresh event) {
        // Only a non-null response stops the pull-to-refresh animation. On error a toast shows the
        // server info and the old courseList is kept.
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

    private void startStatisticActivity() {
        // Show and dismiss are both posted under the same task name.
        TaskUtils.postLazyTaskMain("showProgressDialog", this::showProgressDialog);
        // taskId may be null here when the root page is showing.
        Auth.cur().shared().getDashboardAccessToken(bookInfo.getCourseId(), bookInfo.getBookId(), taskId, (resp, result) -> {
            TaskUtils.postLazyTaskMain("showProgressDialog", this::dismissProgressDialog);
            if (!resp.isError()) {
                Intent intent = new Intent(getActivity(), WebStatisticActivity.class);
                intent.putExtra("loadUrlStr", getLoadUrl(result));
                // titleStr is the last title a page reported through updateTitle.
                intent.putExtra("titleBarName", titleStr);
                intent.putExtra("bookName", bookInfo.getBookName());
                // The course is looked up again by the book's course id, so it must be known to
                // the course manager.
                intent.putExtra("courseName", Auth.cur().course().getCourseInfo(bookInfo.getCourseId()).getCourseName());
                context.startActivity(intent);
            } else {
                showToastMessage(resp.getInfo());
            }
        });
    }

    private String getLoadUrl(String token) {
        String htmlUrl = GB.getCallBack().getServerUrl("http://share.example/dashboardShared.html"); //动态获取分享的服务器地址
        // Plain concatenation: with courseId 5, taskId null, token t and bookId 9, the result ends
        // in ?courseId=5&taskId=null&accessToken=t&bookId=9.
        return htmlUrl + "?courseId=" + bookInfo.getCourseId() + "&taskId=" + taskId + "&accessToken=" + token + "&bookId=" + bookInfo.getBookId();
    }

    /**
     * Calls that child pages make into this fragment; HtmlCountFragment reaches it through
     * getParentFragment in its onCreate.
     */
    public interface ICallMainFragment {
        void setContentView(StudyPageWebView webView);

        void showLoading(boolean show);

        void dismissProgressDialog();

        void openNewPage(String url, String taskId);

        boolean closePage();

        HtmlCountFragment getCurHtmlFragment();

        void updateTitle(String titleTxt, int showMenu);

        CourseBookInfo getBookInfo();

        void setEnable(boolean enable);

        void disableRefresh(boolean disable);
    }

    public ICallMainFragment iCallMainFragment = new ICallMainFragment() {
        @Override
        public void setContentView(StudyPageWebView webView) {
            binding.refreshLayout.setContentView(webView);
        }

        @Override
        public void showLoading(boolean show) {
            binding.anim.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            binding.anim.setVisibility(View.INVISIBLE);
        }

        @Override
        public void dismissProgressDialog() {
            CountFragment.this.dismissProgressDialog();
        }

        @Override
        public void openNewPage(String url, String taskId) {
            // A page opened with a task id shows the statistic button and hides the book switch.
            // Without one, the stored task id is cleared and the statistic button is hidden.
            if (!StringUtils.isEmptyOrNull(taskId)) {
                CountFragment.this.taskId = taskId;
                binding.titleBar.showRightButton(true);
                binding.titleBar.binding.rightText.setVisibility(View.GONE);
            } else {
                CountFragment.this.taskId = null;
                binding.titleBar.showRightButton(false);
            }
            // The old page is pushed, hidden and paused in its script, then the new page is added
            // to the same container in one back-stack transaction, so a later popBackStack undoes
            // both steps.
            stackFragment.push(curHtmlCountFragment);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.addToBackStack("fragmentname");
            ft.hide(curHtmlCountFragment);
            HtmlCountJSInterface jsInterface = curHtmlCountFragment.jsInterface;
            if (jsInterface != null)
                jsInterface.callJSMethod("onPause()");
            curHtmlCountFragment = new HtmlCountFragment();
            ft.add(R.id.count_html_content, curHtmlCountFragment).commitAllowingStateLoss();
            // The commit runs later, so the new fragment has no webView yet; loadPage stores the
            // URL and initViewData loads it once the view exists.
            curHtmlCountFragment.loadPage(url);
        }

        @Override
        public boolean closePage() {
            boolean closed = false;
            if (stackFragment.size() > 0) {
                closed = true;
                // When only one page is stacked, popping returns to the root page, which has no
                // task.
                if (stackFragment.size() == 1) { //退回父页面
                    taskId = null;
                    binding.titleBar.showRightButton(false);
                }
                getChildFragmentManager().popBackStack();
                curHtmlCountFragment = stackFragment.pop();
                // Each page's initView set the refresh layout's content to its own web view, so
                // the returning page's view is set again. onResumeBack notifies its script.
                curHtmlCountFragment.onResumeBack();
                binding.refreshLayout.setContentView(curHtmlCountFragment.webView);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Shows the page that openNewPage hid.
                ft.show(curHtmlCountFragment).commitAllowingStateLoss();
            } else {
                context.finish();
            }
            return closed;
        }

        @Override
        public HtmlCountFragment getCurHtmlFragment() {
            return curHtmlCountFragment;
        }

        @Override
        public void updateTitle(String titleTxt, int showMenu) {
            // titleStr is stored at once for the statistic screen. The UI change is posted to the
            // main thread because pages call this from the script bridge.
            titleStr = titleTxt;
            TaskUtils.postMainTask(() -> {
                binding.titleBar.setTitle(titleTxt);
                // Only showMenu 1 with more than one book shows the book switch, and then the
                // statistic button is hidden. Any other value hides the switch.
                if (showMenu == 1
                        && books.size() > 1) {
                    binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
                    binding.titleBar.showRightButton(false);
                } else {
                    binding.titleBar.binding.rightText.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public CourseBookInfo getBookInfo() {
            return bookInfo;
        }

        @Override
        public void setEnable(boolean enable) {
            binding.refreshLayout.setEnable(enable);
        }

        @Override
        public void disableRefresh(boolean disable) {
            // The flag is inverted: disable true turns pull-to-refresh off.
            iCallMainFragment.setEnable(!disable); //禁止下拉刷新
        }
    };

}
