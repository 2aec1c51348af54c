/*
 * Event delivering purchased products with an optional Response; the single-argument constructor
 * sets the Response to null.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.ProductInfo;

import java.util.Collections;
import java.util.List;

public class HasBuyProductRefresh {
    private final Response resp;
    private final List<ProductInfo> products;

    public HasBuyProductRefresh(Response resp, List<ProductInfo> products) {
        this.resp = resp;
        this.products = products;
    }

	public HasBuyProductRefresh(List<ProductInfo> products) {
		this.resp = null;
		this.products = products;
	}

    public Response getResp() {
        return resp;
    }

    public List<ProductInfo> getProducts() {
    	//按照addTime排序从大到 小排序，即最近购买的在前。
		Collections.sort(products,(l,h)->{
			long hLong = h.getAddTime();
			long lLong = l.getAddTime();
			return hLong < lLong ? -1 : (hLong == lLong ? 0 : 1);
		});
        return products;
    }
}
