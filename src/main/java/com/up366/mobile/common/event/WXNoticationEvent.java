package com.up366.mobile.common.event;

import android.app.Activity;
import com.up366.mobile.common.logic.model.WXOrderInfo;

/**
 * Event pairing an Activity with a WXOrderInfo, both as public final fields, so a handler gets the
 * screen and the order together.
 */
public class WXNoticationEvent {
    public final Activity activity;
    public final WXOrderInfo orderInfo;

    public WXNoticationEvent(Activity activity, WXOrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }
}
