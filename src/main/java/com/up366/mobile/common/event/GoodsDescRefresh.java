/*
 * Immutable event that pairs a Response with a GoodsDescInfo. Both are set once and exposed only
 * through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.market.GoodsDescInfo;

public class GoodsDescRefresh {
    private final Response resp;
    private final GoodsDescInfo goodsDesc;

    public GoodsDescRefresh(Response resp, GoodsDescInfo goodsDesc) {
        this.resp = resp;
        this.goodsDesc = goodsDesc;
    }

    public Response getResp() {
        return resp;
    }

    public GoodsDescInfo getGoodsDesc() {
        return goodsDesc;
    }
}
