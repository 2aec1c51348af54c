package com.up366.mobile.temp;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One entry of the style guide: a title and a container that the entry fills with its samples.
 */
public abstract class StyleguideActivityItemData {

    /** Called each time the entry's row is bound, with the row's title and its emptied container. */
    public abstract void initView(TextView title, FrameLayout container);
}
