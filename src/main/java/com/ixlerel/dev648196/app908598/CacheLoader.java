package com.ixlerel.dev648196.app908598;

/**
 * The cache as its clients hold it; AudioCacheService is the one implementation.
 */
public interface CacheLoader {

    /**
     * Told of every item state change; fileName is the item's key (its source URI).
     */
    interface StatusListener {
        void onStatusChanged(String fileName, CacheItem.CacheState state);
    }
}
