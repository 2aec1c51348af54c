/*
 * Hosts a ViewPager of exercise pages for one chapter of the book opened in BookStudyActivity and
 * keeps the pager limited to a page range. setParams stores the chapter id, start page and range
 * as arguments; initByArguments reads them back and refresh initialises the shared
 * V6ChapterDataHelper, saves reading progress and moves the pager. Each page change goes through
 * onPageSelected, which notifies the page being left, stops audio, clamps the position and enters
 * the new page once its chapter content needs no download. pageNo is the shared cursor that pause,
 * resume, back handling and navigation use to find the current V6ExerciseView.
 */
package com.up366.mobile.book.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V6AnswerViewPager;
import com.up366.mobile.book.fragment.model.V6ExercisePagerAdapter;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.V6StudyOpenNewPageHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.BookStudyV6FragmentLayoutBinding;

import java.util.List;

public class StudyV6Fragment extends BaseStudyFragment {

    public BookStudyV6FragmentLayoutBinding b;

    /**
     * Shared with each StudyV6SubFragment, which reads it from its parent; its curPosition is kept
     * equal to pageNo.
     */
    public V6ChapterDataHelper dataHelper;
    public BookStudyActivity context;
    public V6StudyOpenNewPageHelper openNewPageHelper;
    public SpeechRecordHelper speechRecordHelper;

    private V6ExercisePagerAdapter adapter;
    private TreeBookChapter bookChapterInfo;
    private CatalogChapter info;
    /**
     * Index into bookChapterInfo.getPages() of the page shown; the adapter is queried by this
     * index.
     */
    private int pageNo;
    /**
     * Two-element inclusive page window: range[0] is the lowest and range[1] the highest page the
     * pager may show.
     */
    private int[] range;
    public StudyV6SubFragment curFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BookStudyActivity, since the cast fails otherwise; the chapter tree
        // is taken from it once here.
        context = (BookStudyActivity) getActivity();
        dataHelper = new V6ChapterDataHelper();
        speechRecordHelper = new SpeechRecordHelper(context);
        bookChapterInfo = context.bookChapterInfo;
        openNewPageHelper = new V6StudyOpenNewPageHelper(context, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v6_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OpLog.record("StudyV6Fragment-initView-crash", "onViewCreated():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        initByArguments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the permission-request flag is set, pausing only logs, leaving audio, recording
        // and the current page running.
        if (PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - StudyV6Fragment - onPause - PermissionUtils.onRequestPermissions");
        } else {
            CommonAudioHelper.getInstance().pausePlayAll();
            speechRecordHelper.forceStopAll();
            V6ExerciseView view = adapter.getExerciseView(pageNo);
            if (view != null) {
                view.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: with the permission flag set, the current page is not resumed.
        if (PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - StudyV6Fragment - onResume - PermissionUtils.onRequestPermissions");
        } else {
            V6ExerciseView view = adapter.getExerciseView(pageNo);
            if (view != null) {
                view.onResume();
            }
        }
    }

    private void initView() {
        OpLog.record("StudyV6Fragment-initView-crash", "initView():" + TimeUtils.getCurrentNtpTimeInMillisecond());

        List<CatalogPage> pages = context.bookChapterInfo.getPages();
        // When pageNo is past the end of the page list, the title is blanked and the list size is
        // reported instead of failing.
        if (pages.size() > pageNo) {
            b.titleBar.setTitle(pages.get(pageNo).obj.getName());
        } else {
            OpLog.report("StudyV6Fragment-initView-crash", "size:" + pages.size());
            b.titleBar.setTitle("");
        }
        final BookInfoStudy book = bookChapterInfo.getBook();
        // The ask button is wired only when the book has a course (courseId not -1); it is set
        // invisible here.
        if (book.getCourseId() != -1) {
            b.titleBar.binding.rightText.setText("提问");
            b.titleBar.binding.rightText.setVisibility(View.INVISIBLE);
            b.titleBar.binding.rightText.setOnClickListener(v -> {
                // The chapter, page and schedule sent to QuestionAskActivity come from the saved
                // progress for this book, not from the page on screen.
                BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress().get(book.getBookId());
                Intent intent = new Intent(getActivity(), QuestionAskActivity.class);
                intent.putExtra("courseId", book.getCourseId());
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", bookScheduleInfo.getChapterId());
                intent.putExtra("pageId", bookScheduleInfo.getPageId());
                intent.putExtra("fullName", bookScheduleInfo.getSchedule());
                startActivity(intent);
            });
        }

        b.viewPager.setOnSlideLeft(new V6AnswerViewPager.OnSlideLeftInterface() {
            @Override
            public boolean hasRegisterEvent(String evt) {
                V6ExerciseView view = adapter.getExerciseView(pageNo);
                return view != null && view.registerHelper.hasRegister(evt);
            }
            @Override
            public void onSlideLeft() {
                V6ExerciseView view = adapter.getExerciseView(pageNo);
                if (view != null) {
                    view.registerHelper.callJsEvent("EVT_LEFT_SLIDER");
                    Logger.info("js 已注册左滑事件");
                }
            }
        });

        adapter = new V6ExercisePagerAdapter(context, dataHelper, this, speechRecordHelper);
        b.viewPager.setAdapter(adapter);

        b.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Logger.debug("onPageChangeListener - " + position);
                // pageNo still holds the old page here, so onPageExchange goes to the page being
                // left, and only if it differs from the new one.
                V6ExerciseView view = adapter.getExerciseView(pageNo);
                if (view != null && pageNo != position) {
                    view.onPageExchange();
                }

                CommonAudioHelper.getInstance().stopPlayAll();

                pageNo = position;
                dataHelper.curPosition = position;

                // If the position is outside range, checkAndDisableSlide calls setCurrentItem,
                // which re-enters this listener and overwrites pageNo with the clamped page.
                checkAndDisableSlide(position);
                // Detects that redirect: the nested call already handled the clamped page, so this
                // outer call stops.
                if (pageNo != position) {
                    return;
                }

                CatalogPage catalogPage = bookChapterInfo.getPages().get(pageNo);
                info = (CatalogChapter) catalogPage.getChapterPPage();
                // The data helper is re-initialised with the chapter owning the newly selected
                // page, which can differ from the previous page's chapter.
                dataHelper.init(book, info, range);

                // 章节无需下载或更新时才进入页面
                if (!isNeedDownloadOrUpdateChapter()) {
                    V6ExerciseView view1 = adapter.getExerciseView(position);
                    if (view1 != null) {
                        // A web view still on about:blank has never loaded, so it gets a full
                        // refresh; otherwise it is only told it was entered.
                        if ("about:blank".equals(view1.b.webView.getUrl())) {
                            view1.refresh();
                        } else {
                            view1.onEnterPage();
                        }
                    }
                    StudyV6Fragment.this.b.titleBar.setTitle(bookChapterInfo.getPages().get(position).obj.getName());
                    b.titleBar.showBack(true);
                    Auth.cur().bookProgress().set(bookChapterInfo.getBook(), catalogPage);
                }

            }
        });
        refresh();
    }

    /**
     * Does nothing until both arguments and the host activity exist; the chapter is resolved by id
     * from the activity's chapter tree.
     */
    private void initByArguments() {
        OpLog.record("StudyV6Fragment-initView-crash", "initByArguments():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        Bundle arguments = getArguments();
        if (arguments != null && context != null) {
            String chapterId = arguments.getString("chapterId");
            info = context.bookChapterInfo.getChapter(chapterId);
            pageNo = arguments.getInt("pageNo");
            range = arguments.getIntArray("range");
            refresh();
        }
    }

    /**
     * Parameters go through fragment arguments so initByArguments can read them again after the
     * view is created; it is also called at once here.
     */
    public void setParams(CatalogChapter info, int pageNo, int[] range) {
        OpLog.record("StudyV6Fragment-initView-crash", "setParams():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        Bundle bundle = new Bundle();
        bundle.putString("chapterId", info.obj.getId());
        bundle.putInt("pageNo", pageNo);
        bundle.putIntArray("range", range);
        setArguments(bundle);
        initByArguments();
        if (b != null && b.viewPager != null) {
            b.viewPager.setScrollable(true);
        }
    }

    @Override
    public void refresh() {
        // info is only set by initByArguments, so calls before arguments arrive return here.
        if (context == null || info == null)
            return;
        // Progress is saved for the page even when the chapter still needs a download and nothing
        // else is refreshed.
        Auth.cur().bookProgress().set(bookChapterInfo.getBook(), bookChapterInfo.getPages().get(pageNo));
        // 章节无需下载或更新时才刷新页面
        if (!isNeedDownloadOrUpdateChapter()) {
            dataHelper.init(bookChapterInfo.getBook(), info, range);
            dataHelper.curPosition = pageNo;
            adapter.notifyDataSetChanged();
            // Moves without animation; the adapter was just notified so the pager sees the
            // re-initialised data.
            b.viewPager.setCurrentItem(pageNo, false);
            V6ExerciseView view = adapter.getExerciseView(pageNo);
            if (view != null) {
                view.b.webView.getWebViewQuene().setPosition(pageNo);
                view.refresh();
            }

            checkAndDisableSlide(pageNo);

            b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());
        }
    }

    /**
     * Example with range {3,7}: position 2 jumps to 3 and blocks right slides; 9 jumps to 7 and
     * blocks left slides; 3 blocks right only, 7 left only, and 5 allows both.
     */
    private void checkAndDisableSlide(int position) {
        if (range[0] > position) {
            b.viewPager.setCurrentItem(range[0]);
            b.viewPager.disableRightSlide(true);
            return;
        }
        if (range[1] < position) {
            b.viewPager.setCurrentItem(range[1]);
            b.viewPager.disableLeftSlide(true);
            return;
        }
        if (range[0] == position) {
            b.viewPager.disableRightSlide(true);
        } else {
            b.viewPager.disableRightSlide(false);
        }
        if (range[1] == position) {
            b.viewPager.disableLeftSlide(true);
        } else {
            b.viewPager.disableLeftSlide(false);
        }
    }

    public boolean isNeedDownloadOrUpdateChapter() {
        // A chapter entry that is not itself content is checked through its content parent, so the
        // download check always uses a content chapter.
        ChapterInfo obj = info.obj;
        if (!info.obj.isContent()) {
            obj = info.getContentPPage().obj;
        }
        return context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(obj);
    }

    public V6ExerciseView getCurrentExerciseView() {
        return adapter.getExerciseView(pageNo);
    }

    @Override
    public boolean onBackPress() {

        V6ExerciseView view = adapter.getExerciseView(pageNo);
        // 特殊页面处理
        if (openNewPageHelper.closePage()) {
            return true;
        }

        // 全屏时退出全屏
        if (view != null && view.isVideoFullScreen()) {
            view.toggleVideoFullScreen();
            return true;
        }

        // 返回事件
        if (view != null && view.registerHelper.hasRegister("EVT_BACKBTN_CLICK")) {
            view.registerHelper.callJsEvent("EVT_BACKBTN_CLICK");
            return true;
        }

        // Leaving the fragment: the current page id is cleared, the page told it was left, and
        // audio and recording stopped.
        Auth.cur().bookProgress().setCurrentPageId(null);
        if (view != null) { view.onPageExchange(); }
        CommonAudioHelper.getInstance().stopPlayAll();
        speechRecordHelper.forceStopAll();
        // The adapter's pages are destroyed 50 ms later on the main thread, after this method has
        // returned false.
        TaskUtils.postMainTaskDelay(50L, () -> adapter.destroy());
        return false;
    }

    public void gotoNextPage() {
        // No bound check here: a target outside range is pulled back by checkAndDisableSlide when
        // the page is selected.
        b.viewPager.setCurrentItem(pageNo + 1, true);
    }

    public void gotoPrevPage() {
        b.viewPager.setCurrentItem(pageNo - 1, true);
    }

    public void gotoTask(String taskId, String pageId, int mode) {
        CatalogPage catalogPage = bookChapterInfo.getPage(pageId);
        // A pageId not found in the chapter tree leaves the pager where it is.
        if (catalogPage != null) {
            b.viewPager.setCurrentItem(catalogPage.getPageNo(), true);
        }
    }
}
