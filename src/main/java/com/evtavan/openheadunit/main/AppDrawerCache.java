/*
 * Holds one app list and one icon LruCache for the whole process. setCachedApps replaces the list,
 * and invalidate clears both, so the next reader sees null and an empty icon cache.
 */
package com.evtavan.openheadunit.main;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.util.List;

/**
 * Process-wide cache of the app drawer's items and icons.
 * The icon cache is bounded by entry count.
 */
public final class AppDrawerCache {
    public static final AppDrawerCache INSTANCE = new AppDrawerCache();
    private static final int MAX_ICON_CACHE_SIZE = 150;
    /**
     * Volatile so a list published on one thread is visible to readers on others; null means
     * nothing is cached.
     */
    private static volatile List<AppDrawerItem> cachedApps;
    private static final LruCache<String, Drawable> iconCache;

    private AppDrawerCache() {
    }

    public final List<AppDrawerItem> getCachedApps() {
        return cachedApps;
    }

    public final void setCachedApps(List<AppDrawerItem> items) {
        cachedApps = items;
    }

    public final LruCache<String, Drawable> getIconCache() {
        return iconCache;
    }

    public final void invalidate() {
        cachedApps = null;
        iconCache.evictAll();
    }

    static {
        // LruCache's default sizeOf counts each entry as 1, so the limit is 150 icons rather than
        // bytes.
        LruCache<String, Drawable> cache = new LruCache<>(MAX_ICON_CACHE_SIZE);
        iconCache = cache;
    }
}
