/*
 * A callback that receives the full current list of selected image items.
 */
package com.up366.multimedia.listener;

import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public interface OnDataUpdateListener {
    void onSelectedUpdate(ArrayList<AlbumHelper.ImageItem> imageItems);
}
