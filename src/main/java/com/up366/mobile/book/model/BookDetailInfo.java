/*
 * Holds a book product's details as plain bean fields, adding boolean views of its int flags and a
 * remaining-days count from its end date. The flags read as true only when they equal exactly 1,
 * so 0, 2 or negative values all read as false.
 */
package com.up366.mobile.book.model;

import com.up366.common.TimeUtils;

/**
 * Book (product) detail from the book info request, including the user's ownership and the
 * product's shelf state and validity.
 */
public class BookDetailInfo {
    private String bookId;
    private String bookName;
    private int bookType;
    private int packType;
    private String fileId;
    private int stageId;
    private int subjectId;
    private float price;
    private int productId;
    private int validDays;
    /**
     * Millisecond timestamp that getRemainDay counts down to.
     */
    private long startDate;
    private long endDate;
    private int percent;
    private int isOwned;
    private int isShelf;
    private int isGoods;
    /**
     * Defaults to 1, so toMobile() is true when the field is never set.
     */
    private int toMobile = 1;
    private String bigPicture;

    public boolean isGoods() {
        return isGoods == 1;
    }

    public boolean isShelf() {
        return isShelf == 1;
    }

    public boolean toMobile() {
        return toMobile == 1;
    }

    /**
     * Days left until endDate, rounded up; 0 or less once it has passed.
     */
    public int getRemainDay() {
        // Milliseconds remaining until endDate; this is negative once endDate has passed.
        long remain = endDate - TimeUtils.getCurrentNtpTimeInMillisecond();
        // Converts to days in float and rounds up, so any part of a day counts as a whole one. For
        // example, 129600000 ms (1.5 days) left gives 2, and half a day overdue gives -0.5, which
        // ceil turns into -0 and the cast into 0.
        return (int) Math.ceil(remain * 1.0f / 24 / 60 / 60 / 1000);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getIsOwned() {
        return isOwned;
    }

    public void setIsOwned(int isOwned) {
        this.isOwned = isOwned;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public int getToMobile() {
        return toMobile;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }
}
