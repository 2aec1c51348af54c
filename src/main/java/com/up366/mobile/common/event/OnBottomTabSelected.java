/*
 * Event announcing the chosen bottom tab: 1 means recommend, 2 course and 3 the user's own page.
 */
package com.up366.mobile.common.event;

public class OnBottomTabSelected {

    public static final int RECOMMEND = 1;  //推荐

    public static final int COURSE = 2;//课程

    public static final int USER = 3; //我

    public OnBottomTabSelected(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private final int type;
}
