/*
 * Event announcing the chosen course tab. The constants number the tabs from 1 for homework
 * through 6 for task, and the chosen value is stored unchecked in type.
 */
package com.up366.mobile.common.event;

public class EventCourseTabSelected {

    public static final int HOMEWORK = 1;  //作业

    public static final int BOOK = 2;//教材

    public static final int COUNT = 3; //统计

    public static final int QUESTION = 4;//问答

    public static final int ACTIVITY = 5;//活动

		public static final int TASK = 6;//任务


    private final int type;

    public EventCourseTabSelected(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
