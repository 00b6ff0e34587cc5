/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast whose action starts with the shared action prefix.
 * A load reads a saved playlist through a PlaylistLoader and can reject it as stale by its
 * timestamp. An expand rebuilds the current playlist with tracks taken from four string-array
 * resources, and a save writes the current or freshly expanded playlist back through a loader. The
 * loaded or expanded result is kept in a static field read through getPlaylist, and every status
 * change goes both to a volatile field and to private shared preferences, so the static status
 * checks see progress without holding the service. Cancel requests are acted on in onStartCommand
 * before they reach the queue.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Requests are handled in arrival order, so an expand queued after a successful load sees the
 * playlist that load stored, and a save queued after an expand writes the expanded one.
 */
public class Audioplayer_1599549661_c8d203b943_PlaylistManager extends IntentService {

    /**
     * Latest status of this instance; the error and not-loaded broadcasts copy its name into the
     * status extra, so it must be set before those broadcasts are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Preferences file that holds the single "STATUS" key written by persistStatus and read by
     * getStatus.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599549661_c8d203b943.PlaylistManager";

    private static final String ACTION_PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599549661_c8d203b943.PlaylistManager.";
    /**
     * Actions named action.* are requests sent to this service; those named broadcast.* are
     * results sent back through the LocalBroadcastManager.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private static final String ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    /**
     * Extra keys use a different prefix from the actions, so they cannot be built from
     * getActionPrefix.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev648196.app908598.PlaylistManager.";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    /**
     * Set only by a cancel request in onStartCommand on the main thread and read by the load and
     * expand handlers on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;

    /**
     * The most recent loader and builder, kept so the cancel path and onDestroy on the main thread
     * can stop work the worker thread is doing; savePlaylist also replaces the loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder builder;

    /**
     * Static, so it outlives the service instance that set it; each successful load or expand
     * overwrites it, and setPlaylist can replace it from outside.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * The name passed to the superclass names the IntentService worker thread.
     */
    public Audioplayer_1599549661_c8d203b943_PlaylistManager() {
        super(Audioplayer_1599549661_c8d203b943_PlaylistManager.class.getSimpleName());
    }

    /**
     * Receivers can match the result actions against this prefix; the request actions share it
     * too.
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Returns an intent which can be used to request the manager to load a playlist.
     *
     * @param context  The context.
     * @param filename The filename of the playlist.
     * @return An intent which can be used to request the manager to load a playlist.
     */
    static Intent createLoadIntent(Context context, String filename) {
        // Explicit component, so the request is delivered only to this service.
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599549661_c8d203b943_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        // a max age of 0 disables the staleness check
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        // An intent built without this extra gets the one-day default in onHandleIntent instead.
        return loadIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here because every broadcast below depends on it, and onHandleIntent only runs
        // after onCreate.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // cancel current operation if any
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (builder != null && (builder.isRunning() || builder.isPending())) {
            builder.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the intent arrives, ahead of queued work, so it can
        // flag the load or expand that onHandleIntent is busy with.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (builder != null) {
                builder.cancel();
            }
            // Once the service is destroyed, queued requests that have not started are dropped.
            stopSelf();
        }
        // The cancel intent is still passed on and queued, which is why onHandleIntent has an
        // empty branch for it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gets the current playlist or {@code null} if no playlist has been loaded yet.
     *
     * @return The current playlist.
     */
    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * No status or broadcast accompanies this; later expand and save requests act on whatever
     * playlist is set here.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status rather than the instance field, so it works with no service
     * running and returns the last value written, even from a run that has ended. Stored values
     * come only from status.name(), so valueOf matches them.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Check if playlist is currently being expanded.
     *
     * @param context The context.
     * @return {@code true} if playlist is currently being expanded otherwise {@code false}.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Check if playlist is currently being loaded or expanded.
     *
     * @param context The context.
     * @return {@code true} if playlist is currently being loaded or expanded otherwise {@code false}.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Check if playlist is currently being saved or expanded.
     *
     * @param context The context.
     * @return {@code true} if playlist is currently being saved or expanded otherwise {@code false}.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // 1 day in milliseconds
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 3600L * 24L);
                // A null or empty name goes straight to ERROR_LOADING without creating a loader.
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAge);
                    // A cancel from any source wins over a result, so a playlist read before the
                    // cancel landed is discarded and not stored.
                    if (cancelled || (loader != null && loader.isCancelled()) || (builder != null && builder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (playlist != null) {
                        // currentPlaylist is set before the broadcast, so receivers of the loaded
                        // broadcast find the new playlist through getPlaylist.
                        AudioService.onPlaylistLoaded(playlist);
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(ACTION_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        resultIntent.putExtra(EXTRA_FILENAME, fileName);
                        resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        localBroadcastManager.sendBroadcast(resultIntent);
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(ACTION_NOT_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries the reason for no playlist: STALE, NOT_FOUND or ERROR_LOADING.
                        resultIntent.putExtra(EXTRA_STATUS, status.name());
                        resultIntent.putExtra(EXTRA_FILENAME, fileName);
                        localBroadcastManager.sendBroadcast(resultIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Status stays EXPANDING while this runs, which isExpanding and the two combined
                // checks report.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    String id = playlist.id;
                    // Each resource id defaults to 0 when its extra is missing; the four arrays
                    // are passed together to addTracks.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test, so the save step can still run and then
                    // end in ERROR_SAVING inside savePlaylist.
                    if (!"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                        saveAfterExpanding = true;
                    }
                    Playlist expandedPlaylist = null;
                    // A cancel flagged before the build starts ends the request here without
                    // reading resources.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The new playlist keeps the old id and title plus the metadata copied
                            // below, and takes its tracks from the four arrays.
                            builder = new Playlist.PlaylistBuilder(playlist.id, playlist.title);
                            if (builder != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                builder.description = playlist.description;
                                builder.imageUrl = playlist.imageUrl;
                                builder.iconUrl = playlist.iconUrl;
                                builder.sortOrder = playlist.sortOrder;
                                expandedPlaylist = builder.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked after the build because builder.cancel can arrive from the main
                    // thread mid-build; a cancelled build is reported as cancelled even if it
                    // returned a playlist.
                    if ((builder != null && builder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Receives the expanded playlist; currentPlaylist is replaced only below.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (expandedPlaylist != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(ACTION_EXPANDED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            resultIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            localBroadcastManager.sendBroadcast(resultIntent);
                        }
                        // Runs within the same request, so SAVED or ERROR_SAVING replaces EXPANDED
                        // as the final status.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                } else {
                    // No current playlist means nothing to expand; the error carries neither
                    // filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds; a missing playlist or a null or empty
                // filename gives ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when the file loads and is fresh, otherwise null with the reason
     * left in status. Example: maxAge 86,400,000 and a timestamp 90,000,000 ms old give diff
     * 90,000,000 > maxAge, so STALE and null.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        PlaylistStatus status;
        if (loader != null) {
            try {
                // Taken before the load, so time spent reading the file does not count towards the
                // playlist's age.
                long timeNow = System.currentTimeMillis();
                loader.load(this, fileName);
                // Parsing is skipped when the loader reports cancelled or failed; a failure sets
                // ERROR_LOADING, a cancel leaves LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long lastModified = loader.timestamp;
                    long diff = timeNow - lastModified;
                    // A negative diff means a timestamp later than now and is also treated as
                    // stale.
                    if (maxAge > 0L && (diff < 0L || diff > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException ex) {
                status = PlaylistStatus.NOT_FOUND;
                setStatus(status);
            } catch (IOException ex) {
                ex.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
                setStatus(status);
            }
        }
        return playlist;
    }

    /**
     * Both the save action and save-after-expand come through here, and every outcome is
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // The loader field now holds a save loader, which is why onDestroy skips it while
            // status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(fileName, null);
            }
        }
    }

    /**
     * Carries only the filename, with no status extra.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The status extra comes from the instance field, so callers set the status first; filename
     * and id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Every status change goes through here so the field and the stored copy stay equal.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus("STATUS", status);
    }

    private void persistStatus(String name, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously on the calling thread, so getStatus called elsewhere
                // sees the new value as soon as this returns.
                editor.commit();
            }
        }
    }
}
