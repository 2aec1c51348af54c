/*
 * Describes one book offered under a course, stored as a row of course_book_info with xUtils and
 * read from server JSON with fastjson. The row id comes from genGuid, which joins bookId and
 * courseId, so the same book under two courses is kept as two rows. endTime has no @Column, so it
 * is not a mapped column; CourseInfo.setUpBookBuyStatus fills it, and getRemainDay turns it into
 * whole days left. The int flags are read as booleans by testing for 1.
 */
package com.up366.mobile.course.mgr;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_book_info")
public class CourseBookInfo {

    /**
     * Primary key of the table; it stays unset until genGuid runs, so callers must call genGuid
     * before saving or deleting by id.
     */
    @Column(name = "guid", isId = true)
    private String guid;              // 上架内容的id为 book_id + "-" + course_id
    @Column(name = "course_id")
    private int courseId;
    @Column(name = "book_id")
    private String bookId;            //记录我们上架内容的id
    @Column(name = "book_name")
    private String bookName;
    /**
     * The JSON key goodsImg fills goodsBigImg, while the goodsImg field below reads
     * goodsVerticalImg. The names cross, so go by the JSONField key, not the field name, when
     * changing either one.
     */
    @Column(name = "goods_big_img")
    @JSONField(name = "goodsImg")
    private String goodsBigImg;
    @Column(name = "goods_id")
    private int goodsId;
    @Column(name = "goods_img")
    @JSONField(name = "goodsVerticalImg")
    private String goodsImg;
    @Column(name = "goods_price")
    private float goodsPrice;
    @Column(name = "is_shelf")
    private int isShelf;
    @Column(name = "market_price")
    private float marketPrice;
    @Column(name = "buy_count")
    private String buyCount;
    @Column(name = "is_goods")
    private int isGoods;
    @Column(name = "book_type")
    private int bookType;
    @Column(name = "category_type")
    private int categoryType;
    @Column(name = "pack_type")
    private int packType;
    @Column(name = "stage_id")
    private int stageId;
    @Column(name = "subject_id")
    private int subjectId;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "pc_file_id")
    private String pcFileId;
    @Column(name = "words_flag")
    private String wordsFlag;
    @Column(name = "special_flag")
    private String specialFlag;
    @Column(name = "study_trace_flag")
    private String studyTraceFlag;
    /**
     * Filled from the JSON key toPC; the column keeps the lower-case to_pc.
     */
    @Column(name = "to_pc")
    @JSONField(name = "toPC")
    private int toPc;
    /**
     * Starts at 1, so toMobile() is true for any book whose JSON or row never sets this value.
     */
    @Column(name = "to_mobile")
    private int toMobile = 1;

    // 交易的结束时间
    private long endTime;

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value counts as not goods. CourseInfo passes this
     * to the purchase check.
     */
    public boolean isGoods() {
        return isGoods == 1;
    }

    public int getToPc() {
        return toPc;
    }

    public void setToPc(int toPc) {
        this.toPc = toPc;
    }

    public int getToMobile() {
        return toMobile;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    /**
     * Call only after bookId and courseId are set. For bookId "b7" and courseId 12 this gives
     * "b7-12". Java concatenation turns a null bookId into "null-12". CourseMgr calls this after
     * setCourseId, both when saving a fetched list and when building a row to delete.
     */
    public void genGuid() {
        guid = bookId + "-" + courseId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public String getGoodsBigImg() {
        return goodsBigImg;
    }

    public void setGoodsBigImg(String goodsBigImg) {
        this.goodsBigImg = goodsBigImg;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getIsShelf() {
        return isShelf;
    }

    /**
     * Same rule as isGoods: only the value 1 counts as on the shelf.
     */
    public boolean isShelf() {
        return isShelf == 1;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Divides the milliseconds left by 86,400,000 and rounds up, so any part of a day counts as a
     * full day. With 36 hours left, remain is 129,600,000, giving 1.5 and a result of 2. If the
     * end passed 12 hours ago, -0.5 rounds up to 0. With endTime 0 the result is a large negative
     * number.
     */
    public int getRemainDay() {
        long remain = getEndTime() - TimeUtils.getCurrentNtpTimeInMillisecond();
        return (int) Math.ceil(remain * 1.0f / 24.0f / 60.0f / 60.0f / 1000.0f);
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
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

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPcFileId() {
        return pcFileId;
    }

    public void setPcFileId(String pcFileId) {
        this.pcFileId = pcFileId;
    }

    public String getWordsFlag() {
        return wordsFlag;
    }

    public void setWordsFlag(String wordsFlag) {
        this.wordsFlag = wordsFlag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getStudyTraceFlag() {
        return studyTraceFlag;
    }

    public void setStudyTraceFlag(String studyTraceFlag) {
        this.studyTraceFlag = studyTraceFlag;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * True only when to_mobile is 1; the field's default makes this true unless it is set
     * otherwise.
     */
    public boolean toMobile() {
        return toMobile == 1;
    }
}
