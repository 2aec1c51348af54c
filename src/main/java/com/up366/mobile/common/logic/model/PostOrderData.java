/*
 * Order request body: the goods to buy, an optional bonus ID, whether to pay from balance, and a
 * type string that defaults to "1". The InitCreateOrder constructor fills it for a single-item
 * purchase.
 */
package com.up366.mobile.common.logic.model;

import com.up366.mobile.common.logic.Auth;

import java.util.ArrayList;
import java.util.List;

public class PostOrderData {
    private List<PostGoodsInfo> goods;
    private String bonusId;
    private boolean useBalanace;
    private String type = "1";

    public PostOrderData() {
    }

    public PostOrderData(InitCreateOrder order) {
        if (order != null) {
            // Balance is used only when the stored account amount covers the whole order total; a
            // null order leaves goods null and useBalanace false.
            useBalanace = Auth.cur().info().getMyAccountFromPre() >= order.getTotalPrice();
            List<PostGoodsInfo> list = new ArrayList<>();
            // Only the first goods entry is taken, with 1 as its second argument; an order with no
            // goods makes get(0) throw.
            list.add(new PostGoodsInfo(String.valueOf(order.getGoods().get(0).getGoodsId()), 1));
            goods = list;
        }
    }

    public PostOrderData(List<PostGoodsInfo> goods, String bonusId, boolean useBalanace, String type) {
        this.goods = goods;
        this.bonusId = bonusId;
        this.useBalanace = useBalanace;
        this.type = type;
    }

    public List<PostGoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<PostGoodsInfo> goods) {
        this.goods = goods;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public boolean isUseBalanace() {
        return useBalanace;
    }

    public void setUseBalanace(boolean useBalanace) {
        this.useBalanace = useBalanace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
