/*
 * Event announcing the selected question tab: 1 means all questions and 3 means questions asked of
 * me.
 */
package com.up366.mobile.common.event;

public class EventQuestionTabSelected {

	public static final int QUESTION_ALL = 1;//全部

	public static final int QUESTION_ASK_ME = 3;//问我的


	private final int type;

	public EventQuestionTabSelected(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
