/*
 * Immutable event that carries one int vid, fixed at construction.
 */
package com.up366.mobile.common.event;

public class HelpOnClickTitleItem {
    private final int vid;

    public HelpOnClickTitleItem(int vid) {
        this.vid = vid;
    }

    public int getVid() {
        return vid;
    }
}
