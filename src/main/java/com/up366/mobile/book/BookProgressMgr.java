/*
 * Keeps a per-book reading-progress record for each book id in memory, backed by the database. The
 * constructor starts a background load of stored rows. get() hands out the cached record or makes
 * an empty one, so callers never get null. set() fills that record from a catalog page, then
 * stamps a study time and saves it on a background task. save() only persists.
 */
package com.up366.mobile.book;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookProgressMgr {
    private final Manager manager;
    private final DbMgr db;

    /**
     * Keyed by book id; callers receive the cached objects themselves, so any change they make to
     * a returned record changes the cache.
     */
    private Map<String, BookScheduleInfo> map = new HashMap<>();

    /**
     * Last page id given to set() or setCurrentPageId(); kept only in memory.
     */
    private String currentPageId;

    public BookProgressMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
        fullMap();
    }

    private void fullMap() {
        // Runs on a background task, so rows load after construction; any entry that get() created
        // earlier for the same book is replaced by the stored row, unless update() has already
        // stamped it with a study time.
        TaskUtils.postGlobleTask(() -> {
            List<BookScheduleInfo> all = db.findAll(BookScheduleInfo.class);
            synchronized (this) {
                for (BookScheduleInfo bookStudyInfo : all) {
                    BookScheduleInfo cur = map.get(bookStudyInfo.getBookId());
                    // A stored row replaces an in-memory entry only when that entry's study time
                    // is zero or less.
                    if (cur == null || cur.getLastStudyTime() <= 0)
                        map.put(bookStudyInfo.getBookId(), bookStudyInfo);
                }
            }
        });
    }

    /**
     * A newly created record holds only the book id and reaches the database only through save()
     * or update().
     */
    public synchronized BookScheduleInfo get(String bookId) {
        BookScheduleInfo bookStudyInfo = map.get(bookId);
        if (bookStudyInfo != null)
            return bookStudyInfo;
        bookStudyInfo = new BookScheduleInfo();
        bookStudyInfo.setBookId(bookId);
        map.put(bookStudyInfo.getBookId(), bookStudyInfo);
        return bookStudyInfo;
    }

    /**
     * The background save writes the same cached object, so changes made before the task runs are
     * saved too.
     */
    private void update(String bookId) {
        BookScheduleInfo bookStudyInfo = get(bookId);
        bookStudyInfo.setLastStudyTime(TimeUtils.getCurrentNtpTimeInMillisecond());
        TaskUtils.postGlobleTask(() -> {
            db.saveOrUpdate(bookStudyInfo);
        });
    }

    public void save(BookInfoStudy book) {
        BookScheduleInfo bookStudyInfo = get(book.getBookId());
        TaskUtils.postGlobleTask(() -> {
            db.saveOrUpdate(bookStudyInfo);
        });
    }

    public void update(BookInfoStudy book) {
        update(book.getBookId());
    }

    public void set(BookInfoStudy bookInfo, CatalogPage page) {
        BookScheduleInfo scheduleInfo = get(bookInfo.getBookId());
        scheduleInfo.setPageId(page.obj.getId());
        this.currentPageId = page.obj.getId();
        // A page with no chapter parent counts as its own chapter with a task count of 0; the cast
        // expects the chapter parent to be a CatalogChapter.
        if (page.getChapterPPage() != null) {
            scheduleInfo.setChapterId(page.getChapterPPage().obj.getId());
            CatalogChapter catalogChapter = (CatalogChapter) page.getChapterPPage();
            scheduleInfo.setChapterStudyTaskNum(catalogChapter.getStudyTaskNum());
        } else {
            scheduleInfo.setChapterId(page.obj.getId());
            scheduleInfo.setChapterStudyTaskNum(0);
        }
        scheduleInfo.setShortSchedule(page.obj.getName());
        // Build the full path from the root page down to this page, separated by " # "
        CatalogPage tem = page;
        StringBuilder sb = new StringBuilder();
        // Example: "Lesson 2" under root "Unit 1" gives "Unit 1 # Lesson 2"; a root with an empty
        // name still gets its separator, giving " # Lesson 2".
        while (true) {
            String n = tem.obj.getName();
            if (!StringUtils.isEmptyOrNull(n)) {
                sb.insert(0, n);
            }
            tem = tem.getpPage();
            if (tem == null) {
                break;
            }
            sb.insert(0, " # ");
        }
        scheduleInfo.setSchedule(sb.toString());
        // For book type 2 the record's book id comes from the page, but the map key stays the id
        // of bookInfo.
        if (bookInfo.getBookType() == 2) {
            scheduleInfo.setBookId(page.obj.getBookId());
            if (page.getChapterPPage() != null)
                scheduleInfo.setChapterId(page.getChapterPPage().obj.getId());
            scheduleInfo.setShortSchedule(page.obj.getName());
            scheduleInfo.setTaskId(page.obj.getId());
            scheduleInfo.setTaskNo(page.obj.getDisplayOrder());
        }
        update(bookInfo.getBookId());
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String currentPageId) {
        this.currentPageId = currentPageId;
    }
}
