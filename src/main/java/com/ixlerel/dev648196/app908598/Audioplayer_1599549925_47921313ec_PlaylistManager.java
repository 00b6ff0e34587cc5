/*
 * Runs playlist work on the IntentService worker thread. A load reads a playlist file and checks
 * its age, an expand builds a new playlist from the current one plus four string-array resources,
 * and a save writes the current playlist to a file. Each step records a PlaylistStatus in a
 * volatile field and in private shared preferences, so other components can poll it through the
 * static helpers, while results go out as local broadcasts. Loaded or expanded playlists are held
 * in a static field and handed to AudioService before being broadcast, and cancel intents are
 * acted on in onStartCommand on the main thread.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService which loads, expands and saves the current Playlist on a
 * worker thread and reports the results through local broadcasts.
 * <p/>
 * The last status is kept in shared preferences so that it can be read with
 * the static helpers of this class.
 */
public class Audioplayer_1599549925_47921313ec_PlaylistManager extends IntentService {

    /**
     * Prefix for the action and broadcast names only; the extra keys below are spelled out as
     * their own literals, so receivers must match those strings as written.
     */
    private static final String PACKAGE_PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.";
    /**
     * Name of the private preferences file holding the last status, shared by putStatus and
     * readStatus.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager";
    public static final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";
    public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = PACKAGE_PREFIX + "broadcast.ERROR";
    public static final String PREF_STATUS = "STATUS";
    public static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    /**
     * Maximum playlist age in milliseconds; zero or a negative value turns the age check in
     * loadPlaylist off, and a missing extra means one day in onHandleIntent.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Resource ids of the string arrays that supply the tracks for an expand.
     */
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Honoured only when the filename extra is not empty.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Volatile because the worker thread writes it while onDestroy and broadcastError read it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Loader and builder of the step in progress, kept so the main thread can cancel them from
     * onStartCommand or onDestroy.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by a cancel intent on the main thread and read by the worker between steps.
     */
    private volatile boolean cancelled;

    /**
     * Static, so the playlist outlives a single service instance; LOAD and EXPAND replace it on
     * success, and SAVE and EXPAND read it.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1599549925_47921313ec_PlaylistManager() {
        super("Audioplayer_1599549925_47921313ec_PlaylistManager");
    }

    /**
     * Creates the Intent that tells the PlaylistManager service to load the
     * playlist stored in the given file.
     *
     * @param filename the file to load the playlist from
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1599549925_47921313ec_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 skips the age check, so a readable stored playlist is treated as FRESH
        // however old it is.
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
        return result;
    }

    /**
     * commit in putStatus writes synchronously, so once this returns the new status is visible to
     * readStatus in other components.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_STATUS, status);
    }

    /**
     * Loads the playlist from the given file. Returns null when the stored
     * playlist is older than maxAge (if maxAge is positive), when the load was
     * cancelled or failed, or when the file could not be read.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the read, so the time spent loading is not counted in the age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled read leaves the status as the caller set it, a failed one sets
                // ERROR_LOADING; both return null.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // A timestamp in the future gives a negative age and is also stale. Example:
                    // maxAge of 86,400,000 (one day) and a file stamped 90,000,000 ms ago gives
                    // age > maxAge, so STALE and null.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; a stored string that is not an enum name
     * makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = wrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains(PREF_STATUS)) {
                String value = preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(value);
            }
        }
        return result;
    }

    public static String getPackagePrefix() {
        return PACKAGE_PREFIX;
    }

    /**
     * Lets other components supply the playlist that a later SAVE or EXPAND intent works on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves the playlist to the given file and broadcasts the result.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips the write and falls through to the
        // ERROR_SAVING path below.
        boolean success = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached both for bad arguments and for an IOException; the error broadcast carries the
        // filename, which may be null.
        if (!success) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Returns the current Playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Tells receivers which file a save went to; the status at this point is SAVED.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * These helpers read the persisted status rather than the field, so they work from any
     * component without access to the service instance.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Stores the enum name so readStatus can turn it back with valueOf.
     */
    private void putStatus(String key, PlaylistStatus value) {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so it exists before any intent reaches onHandleIntent, which relies on it
        // for every broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Carries the current status name so a receiver can tell which step failed and how; filename
     * and playlist id are added only when known.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // A loader is left alone while the status is SAVING, so a write under way is not marked
        // cancelled; a running builder is cancelled regardless.
        if (status != PlaylistStatus.SAVING && loader != null) {
            if (loader.isPending() || loader.isRunning()) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // The status goes to LOADING first so pollers see the load before the file is read.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // An absent or empty filename ends the load at once with ERROR_LOADING.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked after the read returns: the service flag, a loader cancelled from
                    // onStartCommand, or a cancelled builder all turn the result into
                    // CANCELLED_LOADING, even when a playlist was read.
                    if (!cancelled
                            && (loader == null || !loader.isCancelled())
                            && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            // AudioService is told before the playlist is stored or broadcast.
                            AudioService.onPlaylistLoaded(playlist);
                            if (playlist != null) {
                                Intent result = new Intent();
                                result.setAction(BROADCAST_PLAYLIST_LOADED);
                                result.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared playlist is replaced only on a successful load,
                                // before the broadcast, so receivers calling getCurrentPlaylist
                                // see the new one.
                                currentPlaylist = playlist;
                                result.putExtra(EXTRA_FILENAME, filename);
                                result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(result);
                            }
                        } else {
                            Intent result = new Intent();
                            result.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            // Here the status is STALE, NOT_FOUND or ERROR_LOADING.
                            result.putExtra(EXTRA_STATUS, status.name());
                            result.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(result);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // A local copy keeps the source playlist fixed for the whole expand even if
                // setCurrentPlaylist changes the static field meanwhile.
                Playlist currentPlaylist = Audioplayer_1599549925_47921313ec_PlaylistManager.currentPlaylist;
                if (currentPlaylist != null) {
                    String playlistId = currentPlaylist.id;
                    // Callers must pass all four array ids; a missing extra gives 0, which
                    // getStringArray cannot resolve.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // False for an empty filename; a null filename still passes this test, and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (!cancelled) {
                        if (currentPlaylist != null) {
                            Resources resources = null;
                            resources = getResources();
                            if (resources != null) {
                                // The new playlist keeps the id, title, author, image, description
                                // and category of the current one and takes its tracks from the
                                // four arrays.
                                expander = new Playlist.PlaylistBuilder(currentPlaylist.id, currentPlaylist.title);
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    expander.author = currentPlaylist.author;
                                    expander.imageUrl = currentPlaylist.imageUrl;
                                    expander.description = currentPlaylist.description;
                                    expander.category = currentPlaylist.category;
                                    playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    } else {
                        // A cancel that arrived before the build starts ends the expand here
                        // without building anything.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    }
                    // The builder may have been cancelled from onStartCommand while it was
                    // building, in which case the result is discarded as CANCELLED_EXPANDING.
                    if (expander == null || !expander.isCancelled()) {
                        if (playlist != null) {
                            // EXPANDED is stored before AudioService is told and before the
                            // broadcast, and the shared playlist is replaced before the broadcast
                            // too.
                            setStatus(PlaylistStatus.EXPANDED);
                            AudioService.onPlaylistExpanded(playlist);
                            if (playlist != null) {
                                Intent result = new Intent();
                                result.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                result.addCategory(Intent.CATEGORY_DEFAULT);
                                Audioplayer_1599549925_47921313ec_PlaylistManager.currentPlaylist = playlist;
                                result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(result);
                            }
                            // Runs after the EXPANDED broadcast, so the status then moves on to
                            // SAVING and then SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error broadcast
                    // carries neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever the shared field holds; a null playlist ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
        // the loader or builder while the worker is still busy with an earlier intent.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf asks the service to stop, which leads to onDestroy; the cancel intent is
            // still passed on below and does nothing in onHandleIntent.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
