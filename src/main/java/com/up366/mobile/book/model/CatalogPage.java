/*
 * Links a chapter record into the tree through its parent. Its upward lookups climb pPage toward
 * the root; getChapterPPage and getContentPPage start at the parent, while isInLockChapter checks
 * the node itself too.
 */
package com.up366.mobile.book.model;

/**
 * A node of the built catalog tree: the chapter record, its parent and its page number in the
 * book's page list.
 */
public class CatalogPage {
    public ChapterInfo obj;
    /**
     * Null for the root; stored as CatalogChapter but returned as CatalogPage.
     */
    private CatalogChapter pPage;
    /**
     * Zero until setPageNo is called.
     */
    private int pageNo;

    public CatalogPage(ChapterInfo obj) {
        this.obj = obj;
    }

    public ChapterInfo getObj() {
        return obj;
    }

    public CatalogPage getpPage() {
        return pPage;
    }

    public void setpPage(CatalogChapter pPage) {
        this.pPage = pPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * 最近的章节类型上级节点，没有时为null
     */
    public CatalogPage getChapterPPage() {
        CatalogPage p = pPage;
        while (p != null && !p.obj.isChapter()) {
            p = p.getpPage();
        }
        return p;
    }

    /**
     * 最近的内容章节上级节点（其内容包含本节点），没有时为null
     */
    public CatalogPage getContentPPage() {
        CatalogPage p = pPage;
        while (p != null && !p.obj.isContent()) {
            p = p.getpPage();
        }
        return p;
    }

    /**
     * 本节点或任一上级被锁定（教学计划未开放）
     */
    public boolean isInLockChapter() {
        for (CatalogPage p = this; p != null; p = p.getpPage()) {
            if (p.obj.isLock()) {
                return true;
            }
        }
        return false;
    }
}
