/*
 * Sets one click listener on every view whose id appears in the list, looking each view up in the
 * given activity.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.view.View;

public class MediaViewUtils {

    public static void setClick(Activity activity, int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }
}
