/*
 * Turns a catalog selection into an open study screen. study resolves a chapter, a page and a page
 * range from a start mode and the saved reading progress, then calls open. open checks the lock
 * and free-access rules and picks a fragment by book type and chapter type. For book type 1 with
 * chapter types 1 or 3, openDoAnswerActivity picks a fragment by the book's pack type. Each path
 * opens the fragment through the activity first, then fetches it and passes its parameters.
 */
package com.up366.mobile.book.helper;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV1Fragment;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.TakePhotoHelper;

import java.util.Arrays;

public class BookOpenStudyHelper {
    /**
     * Set by open to the selected chapter info, or to its content ancestor's info. It is assigned
     * before the fragment is chosen, so it changes even when an unsupported type ends in a dialog.
     */
    public ChapterInfo curOpen;

    private final BookStudyActivity context;
    private final BookFilePathHelper bookFilePathHelper;
    private final TreeBookChapter bookChapterInfo;
    private TakePhotoHelper takePhotoHelper;

    public BookOpenStudyHelper(BookStudyActivity activity, TakePhotoHelper takePhotoHelper) {
        this.context = activity;
        this.bookFilePathHelper = activity.bookFilePathHelper;
        this.bookChapterInfo = activity.bookChapterInfo;
        this.takePhotoHelper = takePhotoHelper;
    }

    public void open(CatalogPage catalogPage, int pageNo, int [] range) {
        Logger.info("TAG - 2018/6/5 - BookOpenStudyHelper - open - catalogPage = [" + catalogPage
                + "]" + ", pageNo = [" + pageNo + "]" + ", range = [" + Arrays.toString(range) + "]");
        // Locked chapters stop here with a dialog, before any access check.
        if (!catalogPage.isInLockChapter()) {
            boolean isBuy = false;
            CatalogPage _page = catalogPage;
            // Walks from the page up through its parents. Access is granted if the page or any
            // ancestor is free. The walk stops at the first page with no obj or no parent.
            while (_page != null && _page.obj != null) {
                if (_page.obj.isFree()) {
                    isBuy = true;
                    break;
                }
                _page = _page.getpPage();
            }
            if (isBuy) {
                curOpen = catalogPage.obj;
                // A non-content node is replaced by its nearest content ancestor; without one the
                // user sees a toast and nothing opens.
                if (!curOpen.isContent()) {
                    if (catalogPage.getContentPPage() == null) {
                        ToastUtils.show("暂无可用章节!");
                        return;
                    } else {
                        curOpen = catalogPage.getContentPPage().obj;
                    }
                }
                // 打开作答页面
                BookInfoStudy book = bookChapterInfo.getBook();
                if (book.getBookType() == 1) {
                    // Types 1 and 3 are cast to CatalogChapter for openDoAnswerActivity, so
                    // callers must pass a chapter node for them.
                    if (catalogPage.obj.getChapterType() == 1 || catalogPage.obj.getChapterType() == 3) {
                        openDoAnswerActivity((CatalogChapter) catalogPage, pageNo, range);
                    } else if (catalogPage.obj.getChapterType() == 4) {
                        {
                            context.openExercise(ExerciseHtmlFragment.class);
                            ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) context.getFragment(ExerciseHtmlFragment.class);
                            // The trailing 1 is the mode argument for book type 1, and the branch
                            // for other book types passes 0.
                            fragment.setParams(book, catalogPage, context.contentDownloadHelper, takePhotoHelper, 1);
                        }
                    } else {
                        DialogOk.showDialog("未知的章节类型:" + catalogPage.obj.getChapterType());
                        Logger.error("未知的章节类型！！！" + catalogPage.obj.getChapterType());
                    }
                } else {
                    // The event is queued on the main thread 10 ms later, while the fragment below
                    // is opened and configured at once in this call.
                    TaskUtils.postMainTaskDelay(10, () -> {
                        EventBusUtilsUp.post(new ExerciseEvent(context, 2, catalogPage.obj.getName()));
                    });

                    context.openExercise(ExerciseHtmlFragment.class);
                    ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) context.getFragment(ExerciseHtmlFragment.class);
                    fragment.setParams(book, catalogPage, context.contentDownloadHelper, takePhotoHelper, 0);
                }
            } else {
                DialogOk.showDialog("本章节是收费章节\n"+  "您需要购买后才能使用");
            }
        } else {

            DialogOk.showDialog("暂未开放教学计划。");
        }
    }

    /**
     * Requires the chapter to have at least one page. The book's pack type then picks the
     * fragment: 1, 4 and 6 open V1, V4 and V6 fragments, and 2, 3, 5 and unknown types show a
     * dialog.
     */
    private void openDoAnswerActivity(CatalogChapter info, int pageNo, int [] range) {
        if(info.getNextPage() == null) {
            DialogOk.showDialog("本章没有页面");
            return;
        }
        BookInfoStudy book = bookChapterInfo.getBook();
        switch (book.getPackType()) {
            case 1:
                context.openExercise(StudyV1Fragment.class);
                StudyV1Fragment fragment = (StudyV1Fragment)context.getFragment(StudyV1Fragment.class);
                fragment.setParams(info);
                // For pack type 1, empty data is saved under the id of the chapter's first page.
                DataHelper dataHelper = new DataHelper();
                dataHelper.saveData(info.getNextPage().obj.getId(), "");
                break;
            case 2:
                DialogOk.showDialog("不支持“同步视听说”类型的飞书。。。");
                break;
            case 3:
                DialogOk.showDialog("不支持“语音风暴”类型的飞书。。。");
                break;
            case 4:
                context.openExercise(StudyV4Fragment.class);
                StudyV4Fragment fragmentV4 = (StudyV4Fragment)context.getFragment(StudyV4Fragment.class);
                fragmentV4.setParams(info, pageNo);
                break;
            case 5:
                DialogOk.showDialog("不支持“听说风暴”类型的飞书。。。");
                break;
            case 6:
                // Unlike the other book types in open, pack type 6 posts the exercise event at
                // once, not after a delay.
                EventBusUtilsUp.post(new ExerciseEvent(context, 2, info.obj.getName()));
                context.openExercise(StudyV6Fragment.class);
                StudyV6Fragment fragmentV6 = (StudyV6Fragment)context.getFragment(StudyV6Fragment.class);
                fragmentV6.setParams(info, pageNo, range);
                break;
            default:
                DialogOk.showDialog("未知的飞书类型：" + book.getPackType());
                break;
        }
    }

    /**
     * Modes: 0 whole book from the given ids, 1 range of the given chapter, 2 saved position with
     * that chapter's range, 3 saved position with the whole-book range. Any other mode keeps the
     * given ids and the whole-book range.
     */
    public void study(String chapterId, String pageId, int mode) {

        // The saved progress is read only by modes 2 and 3.
        BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress().get(bookChapterInfo.getBook().getBookId());
        int [] range = bookChapterInfo.getPageRange(null);
        switch (mode) { // 0 从头开始，1 从当前章开始，2 从最近阅读位置开始 3 最近阅读的章节全部练习
            case 0:
                range = bookChapterInfo.getPageRange(null);
                break;
            case 1:
                range = bookChapterInfo.getPageRange(chapterId);
                break;
            case 2:
                pageId = bookScheduleInfo.getPageId();
                chapterId = bookScheduleInfo.getChapterId();
                range = bookChapterInfo.getPageRange(chapterId);
                break;
            case 3:
                pageId = bookScheduleInfo.getPageId();
                chapterId = bookScheduleInfo.getChapterId();
                range = bookChapterInfo.getPageRange(null);
                break;
        }
        CatalogChapter chapter = bookChapterInfo.getChapter(chapterId);
        CatalogPage page = bookChapterInfo.getPage(pageId);
        // When only a page is found, its enclosing chapter is used. The page number comes from the
        // page when it exists, otherwise from the chapter.
        if(chapter == null && page == null)
            DialogOk.showDialog("找不到要打开的页面:" + pageId);
        else {
            if(chapter == null)
                chapter = (CatalogChapter)page.getChapterPPage();
            int pageNo = chapter.getPageNo();
            if(page != null)
                pageNo = page.getPageNo();
            open(chapter, pageNo, range);
        }
    }
}
