package com.up366.mobile.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the content of a full-screen activity above the soft keyboard: the content view is given
 * the height of the part of the window the keyboard leaves visible.
 */
public class KeyboardUtils {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        final int[] lastHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int usableHeight = r.bottom;
            if (usableHeight == lastHeight[0]) {
                return;
            }
            int fullHeight = child.getRootView().getHeight();
            // More than a quarter of the screen hidden means the keyboard is up
            if (fullHeight - usableHeight > fullHeight / 4) {
                params.height = usableHeight;
            } else {
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            child.requestLayout();
            lastHeight[0] = usableHeight;
        });
    }
}
