package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the indicator seek bar library: a platform SeekBar (range 0..100) that also takes
 * a float progress, as this app sets it.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounded to the nearest step; NaN (a zero duration) gives 0.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
