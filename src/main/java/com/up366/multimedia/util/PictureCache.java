/*
 * Keeps a process-wide LRU cache of width-and-height arrays keyed by file path; each entry counts
 * as size 1, so at most 200 are kept.
 */
package com.up366.multimedia.util;

import android.util.LruCache;

public class PictureCache {
    private static LruCache<String, int[]> whMap = new LruCache<>(200);

    public static int[] getWidthHeight(String filePath) {
        return whMap.get(filePath);
    }

    public static void putWidthHeight(String filePath, int wh[]) {
        whMap.put(filePath, wh);
    }

}
