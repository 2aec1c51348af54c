package com.up366.mobile.common.views.cardview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * The app's card container: the support CardView under the name its layouts and views use.
 */
public class CardView2 extends CardView {

    public CardView2(@NonNull Context context) {
        super(context);
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
