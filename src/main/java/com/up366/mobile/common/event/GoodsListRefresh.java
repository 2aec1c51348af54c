/*
 * Event delivering a goods list for either the market view or the recommend view, told apart by
 * type. The two-argument constructor leaves the Response null, so a listener must check for null
 * before reading it.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.market.GoodsInfo;

import java.util.List;

public class GoodsListRefresh {
	public static final int TYPE_MARKET = 1;
	public static final int TYPE_RECOMMEND = 2;
    private final Response resp;
    private final List<GoodsInfo> goods;
    private int type = TYPE_MARKET;

    public GoodsListRefresh(Response resp, int type,List<GoodsInfo> result) {
    	this.resp = resp;
    	this.type = type;
        this.goods = result;
    }

    public GoodsListRefresh(List<GoodsInfo> result, int type) {
    	this.type = type;
    	this.resp = null;
        this.goods = result;
    }
	
	public int getType() {
		return type;
	}

    public List<GoodsInfo> getGoods() {
        return goods;
    }
    public Response getResp() {
        return resp;
    }
}
