/*
 * Holds the book, chapter and page range for a study session and builds file paths from them.
 * Paths under the flipbook directory lead to book content, and paths under the user root lead to
 * per-user data. Both follow the layout bookId/chapterId/nested display orders. init must run
 * before any path method, because the path methods read book.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;

/**
 * 封装一些书/章节的数据
 */

public class V6ChapterDataHelper {
    /**
     * Set by init. The fields are not reset anywhere in the class.
     */
    public boolean hasInit = false;
    public int curPosition;
    private BookInfoStudy book;
    private CatalogChapter info;
    private int[] range = new int[2];

    public void init(BookInfoStudy book, CatalogChapter info, int[] range) {
        this.book = book;
        this.info = info;
        // The caller's array is stored as is, and getRange returns that same reference.
        this.range = range;
        hasInit = true;
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public CatalogChapter getInfo() {
        return info;
    }

    public int[] getRange() {
        return range;
    }

    /**
     * 获得图书路径
     */
    public String getBookPath(){
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getBookDataPath(){
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId());
    }

    /**
     * 获得章节根目录
     */
    public String getChapterPath(CatalogPage chapter){
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId());
    }
    public String getChapterDataPath(CatalogPage chapter){
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId(),chapter.obj.getId());
    }

    /**
     * 获得页面加载地址
     */
    public String getPageHtmlPath(CatalogPage page){
        return FileUtilsUp.join(getChapterRootDir(page), page.obj.getDisplayOrder()+".html");
    }

    public String getChapterRootDir(CatalogPage page){
        // Welcome pages sit directly under the book's "welcome" folder instead of a chapter
        // folder.
        if(page.obj.isWelcome()){
            return FileUtilsUp.join(getBookPath(), "welcome");
        }else{
            CatalogPage pPage = page.getContentPPage();
            // If the page has no content ancestor, its own id is used as the chapter folder.
            if(pPage == null) return FileUtilsUp.join(getChapterPath(page));
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (true){
                //往上查找
                pPage = page.getpPage();
                if(pPage.obj.isContent()) return FileUtilsUp.join(getChapterPath(pPage),sb.toString());
                //拼接
                sb.insert(0,pPage.obj.getDisplayOrder()+File.separator);
                page = pPage;
                // Because the check runs after the increment, the exception is thrown on the
                // twelfth parent that is not content. This bounds the walk in case a chain never
                // reaches content.
                if(i++ > 10) throw new IllegalStateException("文件目录查找失败");
            }
        }
    }


    /**
     * Uses the same upward walk as getChapterRootDir but starts from the per-user data root.
     * Content files and user data therefore share the same relative folder layout.
     */
    public String getChapterRootDataDir(CatalogPage page){
        if(page.obj.isWelcome()){
            return FileUtilsUp.join(getBookDataPath(), "welcome");
        }else{
            CatalogPage pPage = page.getContentPPage();
            if(pPage == null) return FileUtilsUp.join(getChapterDataPath(page));
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (true){
                //往上查找
                pPage = page.getpPage();
                if(pPage.obj.isContent()) return FileUtilsUp.join(getChapterDataPath(pPage),sb.toString());
                //拼接
                sb.insert(0,pPage.obj.getDisplayOrder()+File.separator);
                page = pPage;
                if(i++ > 10) throw new IllegalStateException("文件目录查找失败");
            }
        }
    }





}
