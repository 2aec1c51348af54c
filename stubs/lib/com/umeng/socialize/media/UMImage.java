package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK's image. Sharing is not rebuilt, so nothing is kept.
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
