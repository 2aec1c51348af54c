package com.up366.common;

import android.app.Activity;
import android.view.View;

import org.xutils.x;

/**
 * Fills the @ViewInject fields and @Event handlers of an activity, a view, or any object whose
 * views live under the given root.
 */
public class ViewUtils {

    public static void inject(Object target) {
        if (target instanceof Activity) {
            x.view().inject((Activity) target);
        } else if (target instanceof View) {
            x.view().inject((View) target);
        }
    }

    public static void inject(Object handler, View root) {
        x.view().inject(handler, root);
    }
}
