/*
 * Event announcing the selected homework tab: 1 means unpublished, 2 published and 3 finished.
 */
package com.up366.mobile.common.event;

public class EventHomeworkTabSelected {

	public static final int HW_TYPE_NO_PUBLISH = 1;//未发布

	public static final int HW_TYPE_PUBLISHED = 2;//已发布

	public static final int HW_TYPE_HAS_FINISHED = 3;//已完成

	private final int type;

	public EventHomeworkTabSelected(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
