/*
 * Shows a book's pages as a ViewPager of exercise web views. pageNo indexes both the activity's
 * page list and the pager. On a refresh or a page selection the code resolves the page's chapter
 * and updates the title. It then refuses locked or paid chapters, skips loading when content must
 * be downloaded, loads the page's web view, and records reading progress. setParams stores
 * chapterId and pageNo as arguments, and initByArguments reads them back and refreshes. For a book
 * that belongs to a course, the title bar gets a right-hand button that opens the question screen
 * for the current progress.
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

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V4ExercisePagerAdapter;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.helper.V4ChapterDataHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.BookStudyV4FragmentLayoutBinding;

public class StudyV4Fragment extends BaseStudyFragment {
    public BookStudyV4FragmentLayoutBinding b;
    private V4ChapterDataHelper dataHelper;
    private TreeBookChapter bookChapterInfo;
    private BookInfoStudy book;
    private int pageNo;
    private CatalogChapter info;
    private V4ExercisePagerAdapter adapter;
    private BookStudyActivity context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be BookStudyActivity. The chapter tree and book are taken
        // from it once, here.
        context = (BookStudyActivity) getActivity();
        dataHelper = new V4ChapterDataHelper();
        bookChapterInfo = context.bookChapterInfo;
        book = bookChapterInfo.getBook();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v4_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initByArguments();
    }

    private void initView(){
        // pageNo is still 0 unless setParams ran earlier, so the first title may be the name of
        // page 0.
        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());

        // A course id of -1 means the book has no course, so no question button is set up.
        if (book.getCourseId() != -1) {
            b.titleBar.binding.rightText.setText("提问");
            // The button starts invisible, and this class never makes it visible.
            b.titleBar.binding.rightText.setVisibility(View.INVISIBLE);
            b.titleBar.binding.rightText.setOnClickListener(v -> {
                // The question takes its chapter, page and schedule from the book's saved
                // progress, not from the pager. That progress was last set by refresh or by a page
                // selection.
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

        adapter = new V4ExercisePagerAdapter(context, dataHelper, this);
        b.viewPager.setAdapter(adapter);
        b.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug("onPageChangeListener - " + position);

                // 切换页面时通知网页
                V4ExerciseView exerciseView = adapter.getExerciseView(position);
                if (exerciseView != null) {
                    exerciseView.b.webView.callJSMethod("onPageExchange()");
                }

                // pageNo and info follow the pager. info becomes the chapter that owns the
                // selected page, and the data helper is reset for it before any permission check.
                pageNo = position;
                CatalogPage catalogPage = bookChapterInfo.getPages().get(pageNo);
                info = (CatalogChapter) catalogPage.getChapterPPage();
                dataHelper.init(book, info);

                b.titleBar.setTitle(bookChapterInfo.getPages().get(position).obj.getName());

                b.titleBar.showBack(true);

                // 校验权限
                if (!checkIsFree()) {
                    // A locked or paid page stops here, so curOpen, the page loading and the saved
                    // progress keep their previous values.
                    return;
                }
                // The opened content page is recorded only after the permission check passes.
                context.bookOpenStudyHelper.curOpen = catalogPage.getContentPPage().getObj();

                if (isNeedDownloadOrUpdateChapter()) {
                    // If content still has to be downloaded, the page is neither loaded nor
                    // entered.
                    return;
                }

                if (adapter.getExerciseView(position) != null) {
                    // A page made before its chapter was downloaded is still blank: load it now.
                    if ("about:blank".equals(adapter.getExerciseView(position).b.webView.getUrl())) {
                        adapter.getExerciseView(position).refresh();
                    }
                    // onEnterPage runs whether or not a reload was needed.
                    adapter.getExerciseView(position).onEnterPage();
                }

                // Progress is saved last, only for pages that passed both checks.
                Auth.cur().bookProgress().set(bookChapterInfo.getBook(),
                        bookChapterInfo.getPages().get(pageNo));
            }
        });
        // With arguments set, onViewCreated refreshes through initByArguments.
        if (getArguments() == null) {
            refresh();
        }
    }

    private void initByArguments() {
        final Bundle args = getArguments();
        if (args == null || context == null) {
            return;
        }

        String chapterId = args.getString("chapterId");
        info = context.bookChapterInfo.getChapter(chapterId);
        // getInt gives 0 if "pageNo" is missing.
        pageNo = args.getInt("pageNo");

        refresh();
    }

    public void setParams(CatalogChapter obj, int pageNo) {
        // info is set directly here and then replaced by the lookup in initByArguments. If that
        // lookup fails, info becomes null and refresh does nothing.
        info = obj;
        this.pageNo = pageNo;
        final Bundle arguments = new Bundle();
        arguments.putString("chapterId", obj.obj.getId());
        arguments.putInt("pageNo", pageNo);
        setArguments(arguments);
        initByArguments();
    }

    @Override
    public void refresh() {
        if (context == null || info == null) {
            return;
        }

        // Unlike the page listener, refresh saves progress before the permission and download
        // checks.
        Auth.cur().bookProgress().set(bookChapterInfo.getBook(),
                bookChapterInfo.getPages().get(pageNo));

        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());

        // 校验权限是否已购买
        if (!checkIsFree()) {
            return;
        }

        if (isNeedDownloadOrUpdateChapter()) {
            return;
        }

        dataHelper.init(book, info);
        // The helper's position is set to the same index the pager jumps to.
        dataHelper.curPosition = pageNo;

        // The pager jumps to pageNo without animation.
        b.viewPager.setCurrentItem(pageNo,false);
        adapter.notifyDataSetChanged();
        V4ExerciseView exerciseView = adapter.getExerciseView(pageNo);
        if (exerciseView != null) {
            // The web view queue is pointed at pageNo before the view reloads.
            exerciseView.b.webView.getWebViewQuene().setPosition(pageNo);
            exerciseView.refresh();
        }
        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());
        adapter.notifyDataSetChanged();

        TaskUtils.postMainTaskDelay(10, ()-> EventBusUtilsUp.post(new ExerciseEvent(context, 3)));
    }

    private boolean checkIsFree() {
        // A locked chapter shows a dialog and counts as not free.
        if (info.isInLockChapter()) {
            DialogOk.showDialog("暂未开放教学计划。");
            return false;
        }

        // 校验权限，沿上级页面查找免费页面
        boolean isFree = false;
        // The loop walks up through the parent pages until one is free. For example, a page that
        // is not free under a free section passes. If the walk reaches a null page or a page with
        // no obj, the chapter counts as paid.
        CatalogPage t = info;
        while (t != null && t.obj != null) {
            if (t.obj.isFree())
            {
                isFree = true;
                break;
            }
            t = t.getpPage();
        }
        if (!isFree) {
            // Confirming the paid-chapter dialog posts ExerciseEvent code 3 and then code 0.
            DialogOk.showDialog("本章节是收费章节\n您需要购买后才能使用", "确定", v -> {
                EventBusUtilsUp.post(new ExerciseEvent(context, 3));
                EventBusUtilsUp.post(new ExerciseEvent(context, 0));
            });
            return false;
        }

        return true;
    }

    public boolean isNeedDownloadOrUpdateChapter() {
        // 非内容页时取其所属的内容页
        ChapterInfo info_ = info.obj;
        // For an entry that is not content, the download check uses its owning content page
        // instead.
        if (!info.obj.isContent()) {
            info_ = info.getContentPPage().obj;
        }
        return context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(info_);
    }

    @Override
    public boolean onBackPress() {
        Auth.cur().bookProgress().setCurrentPageId(null);
        // The adapter's exercise views are destroyed. Returning false always lets the activity go
        // on with back.
        adapter.destroy();
        return false;
    }
}
