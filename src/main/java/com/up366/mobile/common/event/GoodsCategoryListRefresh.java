/*
 * Immutable event that pairs a Response with a list of GoodsCategory entries. Both are stored as
 * given and read through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.market.GoodsCategory;

import java.util.List;

public class GoodsCategoryListRefresh {
    private final Response resp;
    private final List<GoodsCategory> types;

    public GoodsCategoryListRefresh(Response resp, List<GoodsCategory> types) {
        this.resp = resp;
        this.types = types;
    }

    public Response getResp() {
        return resp;
    }

    public List<GoodsCategory> getTypes() {
        return types;
    }
}
