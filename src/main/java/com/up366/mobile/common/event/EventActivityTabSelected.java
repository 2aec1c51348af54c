/*
 * Event announcing the chosen activity tab: 0 means unpublished, 1 ongoing and 2 finished, and
 * type stores whatever int is passed.
 */
package com.up366.mobile.common.event;

public class EventActivityTabSelected {

	public static final int ACTIVITY_NOT_PUBLISH = 0;//未发布

	public static final int ACTIVITY_CURRENT = 1;//进行中

	public static final int ACTIVITY_OLD = 2;//已结束

	private final int type;

	public EventActivityTabSelected(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
