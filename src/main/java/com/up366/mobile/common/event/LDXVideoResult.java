/*
 * Event that exposes a video id string and an int maxPlayTime in public final fields.
 */
package com.up366.mobile.common.event;

public class LDXVideoResult {
    public final String videoId;
    public final int maxPlayTime;

    public LDXVideoResult(String videoId, int maxPlayTime) {
        this.videoId = videoId;
        this.maxPlayTime = maxPlayTime;
    }
}
