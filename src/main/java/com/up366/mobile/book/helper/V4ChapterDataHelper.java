/*
 * Resolves paths for a chapter's pages in two parallel trees, the flipbook content directory and
 * the per-user data root, both keyed by book id and chapter id. init must set the book before any
 * path method runs. A nested page's directory is found by walking up its parents to the nearest
 * content page and appending each intermediate page's display order as a subdirectory.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;

public class V4ChapterDataHelper {
    private BookInfoStudy book;
    private CatalogChapter info;

    /**
     * Set by init and never cleared here.
     */
    public boolean hasInit = false;
    public int curPosition;

    public void init(BookInfoStudy book, CatalogChapter info) {
        this.book = book;
        this.info = info;
        hasInit = true;
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public CatalogChapter getInfo() {
        return info;
    }

    public String getBookPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getBookDataPath() {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId());
    }

    public String getChapterPath(CatalogPage chapter) {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId());
    }

    public String getChapterDataPath(CatalogPage chapter) {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId(), chapter.obj.getId());
    }

    /**
     * 获取起始页面html文件路径
     */
    public String getPageHtmlPath(CatalogPage page) {
        return FileUtilsUp.join(getChapterRootDir(page), page.obj.getDisplayOrder() + ".html");
    }

    /**
     * 获取起始页面html所在root目录路径
     */
    public String getChapterRootDir(CatalogPage page) {
        // Welcome pages share one book-level folder, whatever chapter they sit in.
        if (page.obj.isWelcome()) {
            return FileUtilsUp.join(getBookPath(), "welcome");
        }
        CatalogPage pPage = page.getContentPPage();
        if (pPage != null) {
            int count = 0;
            CatalogPage current = page;
            StringBuilder sb = new StringBuilder();
            // Each non-content ancestor's display order is prepended. For a page whose parent has
            // display order 3 and whose grandparent is content page P, the result is
            // chapterPath(P)/3/.
            while (true) {
                pPage = current.getpPage();
                if (pPage.obj.isContent()) {
                    return FileUtilsUp.join(getChapterPath(pPage), sb.toString());
                }
                sb.insert(0, pPage.obj.getDisplayOrder() + File.separator);
                current = pPage;
                // Throws once more than eleven non-content levels have been climbed.
                if (count++ > 10) {
                    throw new IllegalStateException("文件目录查找失败");
                }
            }
        }
        // Pages without a content ancestor use their own id as the chapter folder.
        return FileUtilsUp.join(getChapterPath(page));
    }

    /**
     * Mirrors getChapterRootDir but resolves under the user data root, so content and saved data
     * keep the same relative layout.
     */
    public String getChapterRootDataDir(CatalogPage page) {
        if (page.obj.isWelcome()) {
            return FileUtilsUp.join(getBookDataPath(), "welcome");
        }
        CatalogPage pPage = page.getContentPPage();
        if (pPage != null) {
            int count = 0;
            CatalogPage current = page;
            StringBuilder sb = new StringBuilder();
            while (true) {
                pPage = current.getpPage();
                if (pPage.obj.isContent()) {
                    return FileUtilsUp.join(getChapterDataPath(pPage), sb.toString());
                }
                sb.insert(0, pPage.obj.getDisplayOrder() + File.separator);
                current = pPage;
                if (count++ > 10) {
                    throw new IllegalStateException("文件目录查找失败");
                }
            }
        }
        return FileUtilsUp.join(getChapterDataPath(page));
    }
}
