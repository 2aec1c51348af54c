/*
 * Carries the book to study between screens as a Serializable bean. Three constructors copy full
 * product data from a course book, an owned product or a book detail, and set fullData. The no-arg
 * form leaves fullData false until initWithBookDetailInfo fills it in. initHasBuy reads courseId,
 * bookId and isGoods, so it should run after those are set. The jump fields name a chapter, page
 * or task to open directly.
 */
package com.up366.mobile.book.model;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;

import java.io.Serializable;

/**
 * The book being studied, handed to BookStudyActivity as the "book" extra. Built from a course
 * book, an owned product or a book detail (full data), or from ids only (jump, then completed by
 * the book detail request).
 */
public class BookInfoStudy implements Serializable {
    private String bookId;
    private String bookName;
    private int bookType;
    private int packType;
    private String fileId;
    private int courseId = -1;          // -1：不是从课程打开
    private int stageId;
    private int subjectId;
    private float price;
    private int productId;
    private int validDays;
    private long startTime;
    private long endTime;
    private int percent;
    private int isShelf;
    private int isGoods = 1;            // 未知时按商品处理，需购买
    private String bigPicture;
    /**
     * Set only by initHasBuy, and false until then.
     */
    private boolean hasBuy;
    /**
     * True after any of the full-data constructors or initWithBookDetailInfo; false from the
     * no-arg constructor.
     */
    private boolean fullData;
    private String jumpOpenChapter;
    private String jumpOpenPage;
    private String jumpOpenTask;
    private boolean hasJump;

    public BookInfoStudy() {
    }

    public BookInfoStudy(CourseBookInfo info) {
        bookId = info.getBookId();
        bookName = info.getBookName();
        bookType = info.getBookType();
        packType = info.getPackType();
        fileId = info.getFileId();
        // Only this constructor takes a course id; the others keep -1 unless setCourseId is
        // called.
        courseId = info.getCourseId();
        stageId = info.getStageId();
        subjectId = info.getSubjectId();
        price = info.getGoodsPrice();
        productId = info.getGoodsId();
        // A course book supplies no start date, valid days or percent, so those stay 0.
        endTime = info.getEndTime();
        isShelf = info.getIsShelf();
        isGoods = info.getIsGoods();
        bigPicture = info.getGoodsBigImg();
        fullData = true;
    }

    public BookInfoStudy(ProductInfo info) {
        bookId = info.getBookId();
        bookName = info.getBookName();
        bookType = info.getBookType();
        packType = info.getPackType();
        fileId = info.getFileId();
        stageId = info.getStageId();
        subjectId = info.getSubjectId();
        price = info.getGoodsPrice();
        productId = info.getGoodsId();
        validDays = info.getValidDays();
        startTime = info.getStartDate();
        endTime = info.getEndDate();
        isShelf = info.getIsShelf();
        isGoods = info.getIsGoods();
        bigPicture = info.getGoodsBigImg();
        fullData = true;
    }

    public BookInfoStudy(BookDetailInfo info) {
        initWithBookDetailInfo(info);
    }

    public void initWithBookDetailInfo(BookDetailInfo info) {
        // Keeps the existing id when the detail's id is null or empty, so a book created from ids
        // alone keeps its id when the detail lacks one.
        if (!StringUtils.isEmptyOrNull(info.getBookId())) {
            bookId = info.getBookId();
        }
        // The remaining fields are overwritten even with null or 0 values, and isGoods loses its
        // default of 1. courseId and the jump fields are left as they are.
        bookName = info.getBookName();
        bookType = info.getBookType();
        packType = info.getPackType();
        fileId = info.getFileId();
        stageId = info.getStageId();
        subjectId = info.getSubjectId();
        price = info.getPrice();
        productId = info.getProductId();
        validDays = info.getValidDays();
        startTime = info.getStartDate();
        endTime = info.getEndDate();
        percent = info.getPercent();
        isShelf = info.getIsShelf();
        isGoods = info.getIsGoods();
        bigPicture = info.getBigPicture();
        fullData = true;
    }

    /**
     * 购买状态以已购产品为准
     */
    public void initHasBuy() {
        // isGoods is passed as whether it equals 1, so a book built without product data keeps its
        // default and is checked as goods.
        hasBuy = Auth.cur().book().hasBuy(courseId, bookId, isGoods == 1);
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public boolean isFullData() {
        return fullData;
    }

    public boolean isJump() {
        // True when either a chapter target or a page target is non-empty; jumpOpenTask alone does
        // not count.
        return !StringUtils.isEmptyOrNull(jumpOpenChapter) || !StringUtils.isEmptyOrNull(jumpOpenPage);
    }

    public boolean isShelf() {
        return isShelf == 1;
    }

    public int getRemainDay() {
        long remain = endTime - TimeUtils.getCurrentNtpTimeInMillisecond();
        // Same rounding as BookDetailInfo: a partial day rounds up, so 36 hours left gives 2.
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

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getStageId() {
        return stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public float getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPercent() {
        return percent;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getJumpOpenChapter() {
        return jumpOpenChapter;
    }

    public void setJumpOpenChapter(String jumpOpenChapter) {
        this.jumpOpenChapter = jumpOpenChapter;
    }

    public String getJumpOpenPage() {
        return jumpOpenPage;
    }

    public void setJumpOpenPage(String jumpOpenPage) {
        this.jumpOpenPage = jumpOpenPage;
    }

    public String getJumpOpenTask() {
        return jumpOpenTask;
    }

    public boolean isHasJump() {
        return hasJump;
    }

    public void setHasJump(boolean hasJump) {
        this.hasJump = hasJump;
    }
}
