/*
 * The long-click counterpart of the click callback, with the same four arguments.
 */
package com.up366.multimedia.listener;

import android.view.View;

import com.up366.multimedia.model.PictureVideo;

public interface OnPicVideoItemLongClickListener {
    void onItemLongClick(View view, PictureVideo pictureVideo, int position, boolean isInEditMode);
}
