/*
 * A click callback for a picture or video cell, giving its position and whether edit mode is on.
 */
package com.up366.multimedia.listener;

import android.view.View;

import com.up366.multimedia.model.PictureVideo;

public interface OnPicVideoItemClickListener {
    void onItemClick(View view, PictureVideo pictureVideo, int position, boolean isInEditMode);
}
