/*
 * Adds no behaviour to SwitchCompat; the three constructors only pass their arguments on, which
 * lets layouts inflate it with the usual view constructor signatures.
 */
package com.up366.mobile.common.views.common;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off toggle. Checked changes reach the CompoundButton.OnCheckedChangeListener as (view, checked).
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
