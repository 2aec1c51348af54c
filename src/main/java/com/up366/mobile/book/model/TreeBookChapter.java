/*
 * Builds a book catalog from a flat list of ChapterInfo. It wraps each entry in a CatalogChapter,
 * links children under their parent ids, makes one ordered list of readable pages with page
 * numbers, fills id maps, builds a TreeNode list through ParseNodeHelper, and can also build the
 * HTML JSON string. init runs its steps in a fixed order, writing into the local* collections, and
 * only at the end assigns them to the fields that the getters return. Plan and task maps must be
 * set with setPlanAndTaskMap before init, because sortCoverList reads them while filtering,
 * locking and attaching progress.
 */
package com.up366.mobile.book.model;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.ParseNodeHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeBookChapter {

    private BookInfoStudy book;
    private List<TreeNode<CatalogPage>> chapterList;
    private List<CatalogChapter> chapters;
    private List<CatalogPage> pages;
    private Map<String, CatalogChapter> chapterMap;
    private Map<String, CatalogPage> pageMap;

    private List<ChapterInfo> treeChapters;
    private List<CatalogChapter> tempChapters;
    private Map<String, List<CatalogChapter>> tempChaptersMap;

    private List<CatalogChapter> localChapters;
    private List<CatalogPage> localPages;
    private Map<String, CatalogChapter> localChapterMap;
    private Map<String, CatalogPage> localPageMap;
    private int openPage;
    private String htmlJsonStr;
    private boolean useInHtmlChapter;
    private Map<String, CourseBookPlan> planMap = new HashMap<>();
    private Map<String, BookTaskFinishedInfo> taskMap = new HashMap<>();

    /**
     * Runs init at once, before any plan or task map can be set and with useInHtmlChapter false,
     * so no plans apply and no JSON string is built.
     */
    public TreeBookChapter(BookInfoStudy book, List<ChapterInfo> chapters) {
        init(book, chapters);
    }

    /**
     * Does not run init, so book and every collection stay null until one of the init methods is
     * called.
     */
    public TreeBookChapter(boolean useInHtmlChapter) {
        this.useInHtmlChapter = useInHtmlChapter;
    }

    /**
     * Rebuilds with a new book but the same ChapterInfo list as the last init.
     */
    public void init(BookInfoStudy book) {
        init(book, this.treeChapters);
    }

    /**
     * Rebuilds with new chapter data but the current book.
     */
    public void init(List<ChapterInfo> chapterInfos) {
        init(book, chapterInfos);
    }

    /**
     * Synchronized, so two rebuilds cannot interleave while they share tempChapters and
     * tempChaptersMap.
     */
    public synchronized void init(BookInfoStudy book, List<ChapterInfo> treeChapters) {
        this.book = book;
        // A null list is replaced with an empty one, which gives an empty catalog instead of a
        // failure in sortCoverList.
        if (treeChapters == null)
            treeChapters = new ArrayList<>();
        this.treeChapters = treeChapters;
        // The temp collections are reused and cleared between builds, while the local* ones are
        // new objects each time, so lists handed out by earlier builds stay unchanged.
        if (tempChapters == null) {
            tempChapters = new ArrayList<CatalogChapter>();
            tempChaptersMap = new HashMap<String, List<CatalogChapter>>();
        } else {
            tempChapters.clear();
            tempChaptersMap.clear();
        }
        localChapters = new ArrayList<CatalogChapter>();
        localPages = new ArrayList<CatalogPage>();
        localChapterMap = new HashMap<String, CatalogChapter>();
        localPageMap = new HashMap<String, CatalogPage>();

        // The order matters. initChapters needs tempChapters sorted and grouped, initPageNo needs
        // localPages filled, and initChapterMap reads every kept chapter, including those that no
        // root reaches.
        sortCoverList();
        initChapters();
        initPageNo();
        initChapterMap();
        initPageMap();

        chapters = localChapters;
        pages = localPages;
        chapterMap = localChapterMap;
        pageMap = localPageMap;

        // Runs after the fields are assigned, since the helper is given this object and reads its
        // catalog from it.
        chapterList = ParseNodeHelper.parse(this);

        // Built last, because HtmlBookChapterInfoParser reads the chapters, the maps and
        // getChapter.
        initHtmlJsonStr();
    }

    private void initPageMap() {
        for (CatalogPage localPage : localPages) {
            localPageMap.put(localPage.obj.getId(), localPage);
        }
    }

    private void initChapterMap() {
        for (CatalogChapter catalogChapter : tempChapters) {
            localChapterMap.put(catalogChapter.obj.getId(), catalogChapter);
        }
    }

    /**
     * When the flag is off, htmlJsonStr keeps whatever value it had before, which is null if it
     * was never built.
     */
    public void initHtmlJsonStr() {
        if (useInHtmlChapter) {
            htmlJsonStr = new HtmlBookChapterInfoParser(this).toJSONStr();
        }
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public void setBook(BookInfoStudy book) {
        this.book = book;
    }

    public List<CatalogChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<CatalogChapter> chapters) {
        this.chapters = chapters;
    }

    public List<TreeNode<CatalogPage>> getChapterList() {
        return chapterList;
    }

    public List<CatalogPage> getPages() {
        return pages;
    }

    public void setPages(List<CatalogPage> pages) {
        this.pages = pages;
    }

    public Map<String, CatalogChapter> getChapterMap() {
        return chapterMap;
    }

    public Map<String, CatalogPage> getPageMap() {
        return pageMap;
    }

    public CatalogPage getPage(String id) {
        return pageMap.get(id);
    }

    /**
     * taskId must not be null, since equals is called on it. If several pages share a taskId, the
     * one returned depends on HashMap iteration order.
     */
    public CatalogPage getPageByTaskId(String taskId) {
        for (CatalogPage page : pageMap.values()) {
            if (taskId.equals(page.getObj().getTaskId())) {
                return page;
            }
        }
        return null;
    }

    public CatalogChapter getChapter(String id) {
        return chapterMap.get(id);
    }

    /**
     * First numbers pages by their position, 0 to size-1, in localPages. It then gives each
     * chapter, recursively, the page number of the CatalogChapter that getNextPage returns.
     */
    private void initPageNo() {
        for (int i = 0; i < localPages.size(); i++) {
            CatalogPage page = localPages.get(i);
            page.setPageNo(i);
        }
        for (int i = 0; i < localChapters.size(); i++) {
            CatalogChapter cInfo = localChapters.get(i);
            if (cInfo.obj.isChapter()) {
                setPageNo(cInfo);
            }
        }
    }

    // 设置该章节第一页的页码
    // 经过递归后pages首条数据可能是章节数据( 现在是由于最过至少两层,就算是第二层也是章节数据)
    // page数据中的pageNo设置成相同，所以这里设置的是chapter的pageNo，保证获取到的第一页肯定是page数据
    private void setPageNo(CatalogChapter cInfo) {
        // When getNextPage returns null, the chapter keeps the pageNo it already had.
        CatalogChapter p = cInfo.getNextPage();
        if (p != null)
            cInfo.setPageNo(p.getPageNo());
        for (CatalogPage page : cInfo.pages) {
            if (page.obj.isChapter())
                setPageNo((CatalogChapter) page);
        }
    }

    /**
     * Mutates each ChapterInfo: it sets the free flag after purchase and takes the plan's lock. It
     * skips chapters with a closed plan, attaches progress, and groups the kept chapters by
     * parentId. Because of the skip, the children of a closed chapter stay in tempChapters but are
     * never reached from a root.
     */
    private synchronized void sortCoverList() {
        for (ChapterInfo info : treeChapters) {
            // 买过后,免费与收费是一样的
            if (book.isHasBuy())
                info.setIsFree(1);
            // 班级发布,过滤已关闭的
            CourseBookPlan courseBookPlan = planMap.get(info.getId());
            BookTaskFinishedInfo bookTaskFinishedInfo = taskMap.get(info.getId());
            CatalogChapter cc = new CatalogChapter(info);
            if (courseBookPlan != null) {
                if (courseBookPlan.isClose()) continue;
                cc.setPlan(courseBookPlan);
                info.setIsLock(courseBookPlan.getIsLock());
            }
            if (bookTaskFinishedInfo != null) {
                cc.setTaskInfo(bookTaskFinishedInfo);
            } else if (info.isTask()) {
                BookTaskFinishedInfo newTaskInfo = new BookTaskFinishedInfo();
                newTaskInfo.setTaskId(info.getId());
                newTaskInfo.setUid(Auth.UID());
                newTaskInfo.setAddDate(0L);
                newTaskInfo.setBookId(info.getBookId());
                taskMap.put(info.getId(), newTaskInfo);
                cc.setTaskInfo(newTaskInfo);
            } else {
                //对于所有没有taskInfo的CatalogChapter对象使用默认的未提交任务对象
                // 免得后面每次都需要判空了
                cc.setTaskInfo(new BookTaskFinishedInfo());
            }
            tempChapters.add(cc);
            // obj里的parentId在原树中已经创建完毕
            String pid = info.getParentId();
            List<CatalogChapter> lis = tempChaptersMap.get(pid);
            if (lis == null) {
                lis = new ArrayList<CatalogChapter>();
                tempChaptersMap.put(pid, lis);
            }
            lis.add(cc);
        }
        // Ordered by CatalogChapter's natural ordering, which in turn sets the order of the roots
        // and of the pages.
        Collections.sort(tempChapters);
    }

    /**
     * A walk starts only from root nodes that are chapters; a root that is not a chapter is never
     * added to localPages.
     */
    private void initChapters() {
        for (CatalogChapter tCInfo : tempChapters) {
            if (tCInfo.obj.isRootNode()) {
                if (tCInfo.obj.isChapter()) {
                    localChapters.add(tCInfo);
                    initChapterPages(tCInfo, 0);
                    // A root chapter that is also a page or welcome page is added after its whole
                    // subtree, so in localPages it comes after its own children.
                    if (tCInfo.obj.isPage() || tCInfo.obj.isWelcome())
                        addToPages(tCInfo);
                }
            }
        }
    }

    /**
     * Depth-first: each child is added before its own subtree, and that order becomes the page
     * numbering. deep is 0 for a root's children, and recursion stops below depth 10 with a
     * warning, so deeper chapters are left out of pages.
     */
    private void initChapterPages(CatalogChapter tCInfo, int deep) {
        String id = tCInfo.obj.getId();
        List<CatalogChapter> lis = tempChaptersMap.get(id);
        if (lis != null) {
            // Sorted in place so that children appear in natural order, just as the roots do.
            Collections.sort(lis);
            for (CatalogChapter cInfo : lis) {
                tCInfo.pages.add(cInfo);
                cInfo.setpPage(tCInfo);
                // 如果这个节点是一页，或者父节点是欢迎页，加入到全部页码的列表中
                // 欢迎页，特殊处理
                if (cInfo.obj.isPage() || tCInfo.obj.isWelcome())
                    addToPages(cInfo);
                //只有页pages的tasks才是有效的
                if (cInfo.obj.isTask())
                    tCInfo.tasks.add(cInfo);
                // Recursion happens right after this child is handled, so its descendants come
                // before its later siblings.
                if (cInfo.obj.isChapter()) {
                    if (deep < 10) {
                        initChapterPages(cInfo, deep + 1);
                    } else {
                        Logger.warn("ldx chapters too deep ........");
                    }
                }
            }
            // 为任务设置Pages数据(相应页面的任务)
            for (CatalogChapter task : tCInfo.tasks)
                for (CatalogChapter page : tCInfo.pages)
                    if (task.obj.getId().equals(page.obj.getTaskId()))
                        task.pages.add(page);
            // 如果一页也么有
            if (tCInfo.pages.size() == 0) {
                addToPages(tCInfo);
            }
        }
    }

    /**
     * Pages inside a locked chapter are left out, and so are pages inside an online paper chapter;
     * for the latter the code only logs a debug line.
     */
    void addToPages(CatalogChapter c) {
        // 锁定章节中的页不加入
        if (!c.isInLockChapter()) {
            if (c.isInOnlinePaperChapter()) {
                Logger.debug("isInOnlinePaperChapter-------------");
            } else {
                this.localPages.add(c);
            }
        }
    }

    public List<ChapterInfo> getTreeChapters() {
        return this.treeChapters;
    }

    // 获取章节下的页码段 左闭右开
    public int[] getPageRange(String chapterId) {
        // An empty or null chapterId, or an id that matches no node, returns the whole range, [0,
        // pages.size()).
        int start = 0;
        int end = this.pages.size();
        for (int i = 0; i < chapterList.size() && !StringUtils.isEmptyOrNull(chapterId); i++) {
            TreeNode<CatalogPage> t = chapterList.get(i);
            if (t.obj == null)
                continue;
            if (chapterId.equals(t.obj.obj.getId())) {
                start = t.obj.getPageNo();
                // For example, a chapter whose pageNo is 5 and whose end page has pageNo 9 gives
                // [5, 9). With no end page it gives [5, pages.size()).
                CatalogChapter endPage = ((CatalogChapter)t.obj).getEndPage();
                if (endPage == null)
                    end = this.pages.size();
                else
                    end = endPage.getPageNo();
                return new int[]{start, end};
            }
        }
        return new int[]{start, end};
    }

    public long getChapterSize(String chapterId) {
        // Returns the size on disk of the flipbook directory at bookId/chapterId, or 0 when that
        // path does not exist.
        String contentDir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapterId);
        if (FileUtilsUp.isFileExists(contentDir))
            return getFileOrDirSize(new File(contentDir));
        return 0;
    }

    /**
     * Adds up file lengths recursively. A file returns its length, a directory returns the sum of
     * its contents, and anything else returns 0.
     */
    private long getFileOrDirSize(File f) {
        long size = 0;
        if (f.isFile()) {
            size = f.length();
        } else if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                size += getFileOrDirSize(child);
            }
        }
        return size;
    }

    /**
     * Throws unless the flag is on. It can still return null if the flag was turned on after the
     * last init or initHtmlJsonStr call.
     */
    public String getHtmlJsonStr() {
        if (!useInHtmlChapter) {
            throw new IllegalStateException("需要先调用 setUseInHtmlChapter(boolean useInHtmlChapter)");
        }
        return htmlJsonStr;
    }

    public boolean isUseInHtmlChapter() {
        return useInHtmlChapter;
    }

    public void setUseInHtmlChapter(boolean useInHtmlChapter) {
        this.useInHtmlChapter = useInHtmlChapter;
    }

    /**
     * A null argument keeps the current map. The maps are held by reference and not copied.
     */
    public void setPlanAndTaskMap(Map<String, CourseBookPlan> planMap, Map<String, BookTaskFinishedInfo> taskMap) {
        if (planMap != null) {
            this.planMap = planMap;
        }
        if (taskMap != null) {
            this.taskMap = taskMap;
        }
    }

    public Map<String, BookTaskFinishedInfo> getTaskMap() {
        return taskMap;
    }

    public Map<String, CourseBookPlan> getPlanMap() {
        return planMap;
    }
}
