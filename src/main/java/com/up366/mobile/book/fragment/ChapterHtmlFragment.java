/*
 * Hosts the HTML form of a book's catalog. It creates the ChapterHtmlContentFragment child that
 * owns the WebView, plus an HtmlChapterOpenNewPageHelper that the child also uses. Loads, back
 * presses, purchase results and task score updates all go through this fragment to the page.
 * refresh loads the catalog file on first use or when asked, and otherwise asks the loaded page to
 * refresh its data. Score updates change bookChapterInfo on the calling thread, rebuild it in a
 * background task, then fire the page event on the main thread.
 */
package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.helper.HtmlChapterOpenNewPageHelper;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.HtmlBookActivityMainBinding;

public class ChapterHtmlFragment extends BaseFragment {
    public HtmlBookActivityMainBinding b;
    private BookStudyActivity context;
    public ChapterHtmlContentFragment curFragment;
    public HtmlChapterOpenNewPageHelper openNewPageHelper;

    /**
     * This flag stays true until the catalog file exists at load time. A back press that nobody
     * handles sets it to true again.
     */
    boolean isFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
        openNewPageHelper = new HtmlChapterOpenNewPageHelper(context, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.html_book_activity_main, container, false);
        initView();
        return b.getRoot();
    }

    private void initView() {
        b.titleBar.setTitle(context.book.getBookName());
        curFragment = new ChapterHtmlContentFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.content_html_chapter, curFragment)
                .commitAllowingStateLoss();
        b.refreshLayout.setOnPullDownListener(() -> {
            Auth.cur().book().fetchBookChapters(context.bookChapterInfo);
        });
        refresh(true);
    }

    /**
     * Returns true only when the page has no EVT_BACKBTN_CLICK handler registered and closePage
     * returns false. In that case isFirstLoad is reset, so the next refresh reloads the catalog.
     */
    public boolean onBackPressed() {
        if (curFragment.registerHelper.hasRegister("EVT_BACKBTN_CLICK")) {
            curFragment.registerHelper.callJsEvent("EVT_BACKBTN_CLICK");
        } else if (!openNewPageHelper.closePage()) {
            isFirstLoad = true;
            return true;
        }
        return false;
    }

    public void refresh(boolean reload) {
        if (context != null) {
            if (isFirstLoad || reload) {
                b.titleBar.setTitle(context.book.getBookName());
                String path = context.bookFilePathHelper.getHtmlCatalogPath();
                Logger.debug("html chapter - page path : " + path);
                // For example, if the file is missing, isFirstLoad stays true, so the next
                // refresh(false) also does a full load instead of refreshData.
                if (FileUtilsUp.isFileExists(path)) {
                    isFirstLoad = false;
                }
                String url = "file://" + path;
                curFragment.loadPage(url);
            } else {
                curFragment.refreshData();
            }
        }
    }

    public void onBuySuccess(int productId) {
        Logger.info("TAG - 2018/6/7 - ChapterHtmlFragment - onBuySuccess - productId = [" + productId + "]");
        // The product id is put into the script call through the %d placeholder.
        curFragment.b.webView.callJSMethod("onBuySuccess(%d)", productId);
    }

    public void onMessageEvent(TaskScoreUpdateEvent e) {
        // The task id must be present in the task map; its entry is updated in place.
        BookTaskFinishedInfo bookTaskFinishedInfo = context.bookChapterInfo.getTaskMap().get(e.getTaskId());
        // An add date of 0 marks a task not yet recorded. The first score sets the add date and
        // chapter id, and later scores only change score, study date and percent.
        if (bookTaskFinishedInfo.getAddDate() == 0) {
            bookTaskFinishedInfo.setAddDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            bookTaskFinishedInfo.setChapterId(e.getChapterId());
        }
        bookTaskFinishedInfo.setScore(e.getScore());
        bookTaskFinishedInfo.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
        bookTaskFinishedInfo.setPercent(e.getPercent());
        TaskUtils.postGlobleTask(() -> {
            BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress().get(context.book.getBookId());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chapterId", bookScheduleInfo.getChapterId());
            // The study task number is read from the chapter before bookChapterInfo is rebuilt
            // below. It is 0 when no chapter matches the progress record.
            CatalogChapter chapter = context.bookChapterInfo.getChapter(bookScheduleInfo.getChapterId());
            int num = 0;
            if (chapter != null) {
                num = chapter.getStudyTaskNum();
            }
            jsonObject.put("taskStudyNum", num);
            context.bookChapterInfo.init(context.bookChapterInfo.getBook());
            // The event is sent back to the WebView on the main thread, and only if the page
            // registered EVT_REFRESH_CHAPTER.
            TaskUtils.postMainTask(() -> {
                if (curFragment.registerHelper.hasRegister("EVT_REFRESH_CHAPTER")) {
                    curFragment.registerHelper.callJsEvent("EVT_REFRESH_CHAPTER", "(%s)", jsonObject.toString());
                }
            });
        });
    }
}
