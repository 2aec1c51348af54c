/*
 * Serializable playback entry holding a display name, a stream URL and an order number; a list of
 * these travels as an intent extra to the player activity, which reads the name and URL and may
 * replace a live entry's URL.
 */
package com.up366.mobile.course.live;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class LivePlayInfo implements Comparable<LivePlayInfo>, Serializable {
    private String playName; //显示名
    private String playUrl;
    private int playOrder; //播放顺序号

    public LivePlayInfo(String plaName, String plaUrl, int plaOrder){
        this.playName = plaName;
        this.playUrl = plaUrl;
        this.playOrder = plaOrder;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    @Override
    public int compareTo(@NonNull LivePlayInfo o) {
        // Ascending playOrder: an entry with order 1 sorts before one with order 3, since 1 - 3 =
        // -2.
        return this.playOrder - o.playOrder;
    }
}
