/*
 * Event asking to open a catalog page for study, carrying the page, a page number and an int
 * range. The range array is stored by reference, so the sender and the listeners share the same
 * array.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.book.model.CatalogPage;

public class BookOpenStudy {
    private final CatalogPage catalogPage;
    private int pageNo;
    private int[] range;

    public BookOpenStudy(CatalogPage catalogPage, int pageNo, int[] range) {
        this.catalogPage = catalogPage;
        this.pageNo = pageNo;
        this.range = range;
    }

    public CatalogPage getCatalogPage() {
        return catalogPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int[] getRange() {
        return range;
    }
}
