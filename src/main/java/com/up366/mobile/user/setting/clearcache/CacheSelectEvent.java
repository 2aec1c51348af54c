package com.up366.mobile.user.setting.clearcache;

/**
 * Posted by a cache row when its check state flips.
 */
public class CacheSelectEvent {
    private final CacheInfo mCacheInfo;

    public CacheSelectEvent(CacheInfo cacheInfo) {
        this.mCacheInfo = cacheInfo;
    }

    public CacheInfo getmCacheInfo() {
        return mCacheInfo;
    }
}
