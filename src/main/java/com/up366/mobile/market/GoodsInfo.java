/*
 * Holds one textbook goods record, stored as a row of the goods_info table through xUtils column
 * annotations and parsed from JSON through fastjson, with two JSON keys renamed onto the image
 * fields. Besides the no-argument constructor, two constructors copy a ProductInfo or a
 * CourseBookInfo into this shape. Everything else is plain getters and setters. MarketFragment
 * reads getCategoryId and getRecommentId from the first goods of a list to decide whether that
 * list still matches the selected category.
 */
package com.up366.mobile.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 教材商品信息
 */
@Table(name = "goods_info")
public class GoodsInfo implements Serializable {


    /**
     * Primary key of the table; autoGen is false, so the database never generates the id and the
     * value always comes from the source data.
     */
    @Column(autoGen = false, isId = true, name = "goods_id")
    private int goodsId;

    /** 已经购买人数*/
    @Column(name = "buy_count")
    private String buyCount;

    /** 商品类型*/
    @Column(name = "category_id")
    private int categoryId;

    /** 商品种类 */
    @Column(name = "category_type")
    private int categoryType;

    /** 教材大图 */
    @Column(name = "goods_big_img")
    @JSONField(name = "goodsImg")
    private String goodsBigImg;

    /** 教材图片 */
    @Column(name = "goods_img")
    @JSONField(name = "goodsVerticalImg")
    private String goodsImg;

    /** 教材名称 */
    @Column(name = "goods_name")
    private String goodsName;

    /** 教材价格 */
    @Column(name = "goods_price")
    private float goodsPrice;

    /** 是组别（课程包） 1：是 0：否*/
    @Column(name = "is_group")
    private int isGroup;

    /** 市场价*/
    @Column(name = "market_price")
    private float marketPrice;

    /** 课程包类型 */
    @Column(name = "pack_type")
    private int packType;

    /** 排序*/
    @Column(name = "sort_order")
    private  int sortOrder;

    /** 教材id*/
    @Column(name = "sp_goods_id")
    private String spGoodsId;

    /** 发稿人id*/
    @Column(name = "sp_id")
    private int spId;

    /** 出版社所属的学段*/
    @Column(name = "stage_id")
    private int stageId;

    /** 出版社所属的学科*/
    @Column(name = "subject_id")
    private int subjectId;

    /**推荐列表id*/
    @Column(name = "recommend_id")
    private int recommentId;



    public GoodsInfo() {

    }

    /**
     * Copies fields from a ProductInfo, with the book name and book id becoming goodsName and
     * spGoodsId. buyCount is set to an empty string rather than left null. categoryId,
     * marketPrice, isGroup, sortOrder and recommentId keep their default of 0 because nothing is
     * copied into them.
     */
    public GoodsInfo(ProductInfo info){
        setGoodsId(info.getGoodsId());
        setBuyCount("");
        setCategoryType(info.getCategoryType());
        setGoodsBigImg(info.getGoodsBigImg());
        setGoodsImg(info.getGoodsImg());
        setGoodsName(info.getBookName());
        setGoodsPrice(info.getGoodsPrice());
        setPackType(info.getPackType());
        setSpGoodsId(info.getBookId());
        setSpId(info.getSpId());
        setStageId(info.getStageId());
        setSubjectId(info.getSubjectId());
    }

    /**
     * Copies fields from a CourseBookInfo, including buyCount and marketPrice, which the
     * ProductInfo constructor does not fill; categoryId, isGroup, sortOrder and recommentId stay
     * 0.
     */
    public GoodsInfo(CourseBookInfo info) {
        setGoodsId(info.getGoodsId());
        setBuyCount(info.getBuyCount());
        setCategoryType(info.getCategoryType());
        setGoodsBigImg(info.getGoodsBigImg());
        setGoodsImg(info.getGoodsImg());
        setGoodsName(info.getBookName());
        setGoodsPrice(info.getGoodsPrice());
        setMarketPrice(info.getMarketPrice());
        setPackType(info.getPackType());
        setSpGoodsId(info.getBookId());
        // spId starts at 9 so it has a value when the book type matches neither branch below; for
        // example bookType 2 ends with spId 12, while bookType 1 or 3 ends with 9.
        setSpId(Integer.parseInt("9"));
        setStageId(info.getStageId());
        setSubjectId(info.getSubjectId());

        if (info.getBookType()==1){
            setSpId(9);
        } else if (info.getBookType()==2){
            setSpId(12);
        }
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Because of the JSONField annotation, the JSON key goodsImg fills this big-image field rather
     * than the goodsImg field.
     */
    public String getGoodsBigImg() {
        return goodsBigImg;
    }

    public void setGoodsBigImg(String goodsBigImg) {
        this.goodsBigImg = goodsBigImg;
    }

    public int getGoodsId() {
        return goodsId;
    }

    /**
     * Filled from the JSON key goodsVerticalImg; the JSON key goodsImg goes to goodsBigImg
     * instead.
     */
    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Only the value 1 counts as a group; 0 and any other number give false.
     */
    public boolean isGroup(){
        return  this.isGroup == 1;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSpGoodsId() {
        return spGoodsId;
    }

    public void setSpGoodsId(String spGoodsId) {
        this.spGoodsId = spGoodsId;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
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

    /**
     * MarketFragment compares this with a negative category id to tell whether a received list
     * belongs to the currently selected recommendation list.
     */
    public int getRecommentId() {
        return recommentId;
    }

    public void setRecommentId(int recommentId) {
        this.recommentId = recommentId;
    }
}
