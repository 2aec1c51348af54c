/*
 * Event delivering the loaded list of FlowPic entries, passing on the same list reference the
 * sender supplied.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.views.rotationmap.FlowPic;

import java.util.List;

public class FlowPicsLoaded {
    private final List<FlowPic> pics;
    public FlowPicsLoaded(List<FlowPic> list) {
        this.pics = list;
    }

    public List<FlowPic> getPics() {
        return pics;
    }
}
