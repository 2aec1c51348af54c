/*
 * Generic event identified by an integer eventTag, with a success flag and an optional extra int
 * tag. The constants name the tag values and the two flag values. The two-argument constructor
 * leaves tag at 0, and all three fields are public and mutable.
 */
package com.up366.mobile.common.event;

public class CommonEvent {

	public static final int HWMARKUPDATE = 1;
	public static final int ACTVOTEUPDATE = 2;
	public static final int ACTSHOWUPDATE = 3;
	public static final int SENDNOTIFICATION = 4;
	public static final int URGED_ALL = 5;
	public static final int URGED_SINGLE = 6;
	public static final boolean ERROR = false;
	public static final boolean SUCCESS = true;
	public int eventTag;
	public boolean isSuccess;
	public int tag;

	public CommonEvent(int eventTag, boolean isSuccess) {
		this.eventTag = eventTag;
		this.isSuccess = isSuccess;
	}

	public CommonEvent(int eventTag, boolean isSuccess, int tag) {
		this.eventTag = eventTag;
		this.isSuccess = isSuccess;
		this.tag = tag;
	}
}
