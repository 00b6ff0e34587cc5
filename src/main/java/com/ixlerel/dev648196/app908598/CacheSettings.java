package com.ixlerel.dev648196.app908598;

import android.content.Context;

import java.io.File;

/**
 * The cache's settings. There is no settings screen: the values are the defaults in
 * res/values/cache_settings.xml, read through the application context that AudioCacheService
 * hands over in onCreate. Before that, every setting reads as off.
 */
public final class CacheSettings {

    /** The cache map file that the players switch the cache service to. */
    static final String CACHE_FILE = "audio_cache.dat";

    private static Context context;

    private CacheSettings() {
    }

    static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static boolean read(int id) {
        return context != null && context.getResources().getBoolean(id);
    }

    /** Cached files are kept and count as present. */
    public static boolean isCacheEnabled() {
        return read(R.bool.cache_enabled);
    }

    /** Queued downloads are started without asking. */
    public static boolean isAutoDownloadEnabled() {
        return read(R.bool.cache_auto_download);
    }

    /** Downloads and deletes may be started by hand. */
    public static boolean isDownloadAllowed() {
        return read(R.bool.cache_download_allowed);
    }

    /** The app-private folder the downloaded files go into. */
    static String getCacheDirectory() {
        return new File(context.getFilesDir(), "audio_cache").getAbsolutePath();
    }
}
