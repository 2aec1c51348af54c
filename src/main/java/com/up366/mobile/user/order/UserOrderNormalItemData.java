/*
 * One goods row copies the picture, name, price and count out of a UserOrderGoods when it is
 * built, and these never change afterwards. showDotLine is the only field that can be changed
 * later.
 */
package com.up366.mobile.user.order;

import com.up366.mobile.common.logic.model.UserOrderGoods;

/**
 * One goods line of an order in the order list.
 */
public class UserOrderNormalItemData {
    private final String bookPic;
    private final String bookName;
    private final double bookPrice;
    private final int goodNum;
    /**
     * Starts true for every row. Only setShowDotLine turns it off.
     */
    private boolean showDotLine = true;

    /**
     * goods must not be null. The values are copied out, so later changes to the goods object do
     * not show in this row.
     */
    public UserOrderNormalItemData(UserOrderGoods goods) {
        bookPic = goods.getGoodsImg();
        bookName = goods.getGoodsName();
        bookPrice = goods.getGoodsPrice();
        goodNum = goods.getNum();
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getBookName() {
        return bookName;
    }

    public double getBookPrice() {
        return bookPrice;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public boolean isShowDotLine() {
        return showDotLine;
    }

    public void setShowDotLine(boolean showDotLine) {
        this.showDotLine = showDotLine;
    }
}
