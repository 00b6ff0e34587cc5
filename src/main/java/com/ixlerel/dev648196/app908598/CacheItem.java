package com.ixlerel.dev648196.app908598;

/**
 * One entry of an AudioCacheMap. fileName is the bare name of the cached file inside the map's
 * directory; size is the stored size or position set through AudioCacheService.setItemSize.
 */
public class CacheItem {

    public enum CacheState {
        NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
    }

    public boolean available;
    public CacheState state = CacheState.NONE;
    public String fileName = "";
    public int size;

    /**
     * A fresh item: not available, state NONE, no file.
     */
    public static CacheItem defaultItem() {
        return new CacheItem();
    }
}
