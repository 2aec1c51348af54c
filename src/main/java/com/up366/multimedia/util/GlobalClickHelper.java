/*
 * Lets a tap anywhere on an activity's content view switch off edit mode on every attached
 * PictureVideoGridView. Grids register when attached and unregister when detached. A single click
 * listener on android.R.id.content loops over all registered grids, and it is cleared when the
 * last grid leaves. Both methods are synchronized because they share the grid set and the flag.
 */
package com.up366.multimedia.util;

import android.view.View;

import com.up366.common.log.Logger;
import com.up366.multimedia.views.PictureVideoGridView;

import java.util.HashSet;
import java.util.Set;

public class GlobalClickHelper {
    private static GlobalClickHelper helper = new GlobalClickHelper();

    private Set<PictureVideoGridView> gridViews = new HashSet<>();

    /**
     * Static; true once a root listener has been installed while any grid is attached.
     */
    private static boolean hasAdd = false;

    public static GlobalClickHelper getInst() {
        return helper;
    }

    public synchronized void removeListenerOnDetached(PictureVideoGridView gridView) {
        gridViews.remove(gridView);
        // The listener is cleared only when no grids remain, using the content view found through
        // the detaching grid's root.
        if (gridViews.size() == 0) {
            hasAdd = false;
            View view = gridView.getRootView().findViewById(android.R.id.content);
            if (view == null) {
                Logger.error("removeListenerOnDetached error: view is null");
            } else {
                view.setOnClickListener(null);
            }
        }
    }

    public synchronized void addGlobalClickOnAttached(PictureVideoGridView gridView) {
        gridViews.add(gridView);

        View view = gridView.getRootView().findViewById(android.R.id.content);
        // Installs the listener when none has been installed yet, or when this grid's content view
        // has no click listener, as with a grid shown in another activity.
        if (!hasAdd || (view != null && !view.hasOnClickListeners())) {
            hasAdd = true;

            if (view == null) {
                Logger.error("addGlobalClickOnAttached error: view is null");
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the live set, so grids registered after the listener was installed
                        // are included.
                        for (PictureVideoGridView gridView : gridViews) {
                            gridView.setEditMode(false);
                        }
                    }
                });
            }
        }
    }
}
