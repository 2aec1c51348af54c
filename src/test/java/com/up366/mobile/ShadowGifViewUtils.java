package com.up366.mobile;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow (not app code): the gif view library decodes through its own native library, which
 * only Android devices can load. The app's art holds no GIF, so each resource is taken as the
 * library takes any non-GIF one: shown by the plain ImageView.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
