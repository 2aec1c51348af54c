package com.up366.mobile.common.event;

import com.up366.mobile.market.GoodsCategory;

/**
 * Event holding two GoodsCategory values; stage is read as a public field, tag only through
 * getTag().
 */
public class RefreshRecommendList {
    public final GoodsCategory stage;
    private final GoodsCategory tag;

    public RefreshRecommendList(GoodsCategory stage, GoodsCategory tag) {
        this.stage = stage;
        this.tag = tag;
    }

    public GoodsCategory getTag() {
        return tag;
    }
}
