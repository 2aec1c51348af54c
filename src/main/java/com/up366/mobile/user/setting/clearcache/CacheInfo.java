/*
 * Holds one row of the clear-cache list: a display name, the directory to delete, a type code and
 * a selection flag, plus book details that CacheMgr fills only for single-book rows. The item
 * views flip the selection flag on tap, ClearCacheActivity reads it to decide which directories to
 * delete, and the type code decides which row view the adapter uses.
 */
package com.up366.mobile.user.setting.clearcache;

public class CacheInfo {

    /**
     * Type codes kept apart from the adapter's view-type numbers; ClearCacheActivity maps each one
     * onto its own view type when it builds the rows.
     */
    public static final int CACHE_TYPE_HOMEWORK = 5;
    public static final int CACHE_TYPE_TOTAL_BOOK = 6;
    public static final int CACHE_TYPE_SINGLE_BOOK = 7;

    /**
     * The same object is held by the list row and by the bound item view, so a tap changes the
     * flag that clearCache later reads.
     */
    private boolean isSelected = false;// 默认文件没有选中
    private String cacheSize;// 当前文件大小
    private String cacheName;// 文件名
    private int cacheType;// 遍历文件的类型
    private String cacheDir;// 文件路径
    private String bookId;//教材id
    private String bookPicUrl;//教材图片地址
    private String bookName;//教材名称
    /**
     * CacheMgr sets this true for every single-book row except the first one matched in the folder
     * listing.
     */
    private boolean showDotLine;//是否需要显示虚线
    /**
     * Set to -1 for books known only from GoodsInfo records.
     */
    private int bookRemainDays;//教材剩余天数
    private boolean bookIsOwn;//当前用户是否拥有此教材

    public CacheInfo(String cacheName, String cacheDir, int cacheType) {
        this.cacheName = cacheName;
        this.cacheDir = cacheDir;
        this.cacheType = cacheType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheUrl) {
        this.cacheDir = cacheUrl;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookPicUrl() {
        return bookPicUrl;
    }

    public void setBookPicUrl(String bookPicUrl) {
        this.bookPicUrl = bookPicUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public boolean isShowDotLine() {
        return showDotLine;
    }

    public void setShowDotLine(boolean showDotLine) {
        this.showDotLine = showDotLine;
    }

    public int getBookRemainDays() {
        return bookRemainDays;
    }

    public void setBookRemainDays(int bookRemainDays) {
        this.bookRemainDays = bookRemainDays;
    }

    public boolean isBookIsOwn() {
        return bookIsOwn;
    }

    public void setBookIsOwn(boolean bookIsOwn) {
        this.bookIsOwn = bookIsOwn;
    }
}
