/*
 * Event pairing an order item with an int type, both exposed as public final fields.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.user.order.UserOrderItemData;

public class HandleOrder {
	public final UserOrderItemData itemData;
	public final int type;
	public HandleOrder(UserOrderItemData data, int type) {
		this.itemData = data;
		this.type = type;
	}
}
