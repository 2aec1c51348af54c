/*
 * Pairs a list of image items with a viewId, so a listener can ignore events meant for another
 * view. The list is kept as it was passed, not copied.
 */
package com.up366.multimedia.event;

import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public class PictureDeleteUpdateEvent {
    private final ArrayList<AlbumHelper.ImageItem> imageItems;
    private final String viewId;

    public PictureDeleteUpdateEvent(ArrayList<AlbumHelper.ImageItem> imageItems, String viewId) {
        this.imageItems = imageItems;
        this.viewId = viewId;
    }

    public ArrayList<AlbumHelper.ImageItem> getImageItems() {
        return imageItems;
    }

    public String getViewId() {
        return viewId;
    }
}
