package me.everything.android.ui.overscroll;

import android.view.View;
import android.widget.ScrollView;

/**
 * Stand-in for the over-scroll decoration library: the scroll view keeps its own behaviour and
 * only gets the platform's over-scroll effect switched on.
 */
public final class OverScrollDecoratorHelper {

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
