/*
 * Book product record stored in the xUtils table product_info, one row per bookId, and also filled
 * from JSON whose image keys differ from the field names. Most members are plain column accessors.
 * The derived values are toMobile, which reads the to_mobile flag, and getRemainDay, which counts
 * the days left until endDate against NTP-corrected time.
 */
package com.up366.mobile.common.logic.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "product_info")
public class ProductInfo {

    @Column(name = "book_id", isId = true)
    private String bookId;
    @Column(name = "goods_id")
    private int goodsId;
    @Column(name = "book_name")
    private String bookName;

    @Column(name = "add_time")
    private long addTime;
    /**
     * JSON key goodsImg lands in goodsBigImg, while the field named goodsImg below reads
     * goodsVerticalImg; the column names follow the fields, not the JSON keys.
     */
    @Column(name = "goods_big_img")
    @JSONField(name = "goodsImg")
    private String goodsBigImg;
    @Column(name = "goods_img")
    @JSONField(name = "goodsVerticalImg")
    private String goodsImg;
    @Column(name = "start_date")
    private long startDate;
    /**
     * getRemainDay subtracts millisecond clock time from endDate, so endDate is read as epoch
     * milliseconds.
     */
    @Column(name = "end_date")
    private long endDate;
    @Column(name = "valid_days")
    private int validDays;

    @Column(name = "stage_id")
    private int stageId;
    @Column(name = "subject_id")
    private int subjectId;
    @Column(name = "category_type")
    private int categoryType;
    @Column(name = "pack_type")
    private int packType;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "pc_file_id")
    private String pcFileId;


    @Column(name = "sp_id")
    private int spId;
    @Column(name = "book_type")
    private int bookType;

    /**
     * Integer flags stored as numbers; only toMobile has a boolean reading, shown further down.
     */
    @Column(name = "to_p_c")
    private int toPC;
    @Column(name = "to_mobile")
    private int toMobile;
    @Column(name = "is_shelf")
    private int isShelf;
    @Column(name = "is_goods")
    private int isGoods;
    @Column(name = "goods_price")
    private float goodsPrice;

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public int getToMobile() {
        return toMobile;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    public int getToPC() {
        return toPC;
    }

    public void setToPC(int toPC) {
        this.toPC = toPC;
    }

    /**
     * Close in name to getToMobile, but returns a boolean that is true only when the flag is
     * exactly 1; 0 or any other value gives false.
     */
    public boolean toMobile() {
        return toMobile == 1;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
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

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getRemainDay() {
        // Despite its name, remainSec holds milliseconds: endDate minus the current NTP-corrected
        // time.
        long remainSec = (getEndDate() - TimeUtils.getCurrentNtpTimeInMillisecond());
        // Converts milliseconds to days in float and rounds up, so any part of a day counts as a
        // whole one: 1.5 days (129,600,000 ms) left gives 2, half a day past the end gives -0.5,
        // which rounds up to 0, and one full day past gives -1.
        return (int) Math.ceil(remainSec * 1.0f / 24 / 60 / 60 / 1000);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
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

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }
}
