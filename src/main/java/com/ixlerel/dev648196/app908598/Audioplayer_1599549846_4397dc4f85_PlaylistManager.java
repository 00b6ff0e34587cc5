/*
 * Loads, expands and saves a playlist on the IntentService worker thread. Each phase is recorded
 * as a PlaylistStatus in a volatile field and in private shared preferences, so other components
 * can poll it through the static is… helpers. onHandleIntent dispatches on the intent action and
 * reports results as local broadcasts carrying the filename, the playlist id or the status name.
 * The loaded or expanded playlist is kept in a static field that expand and save read, so a load,
 * expand or setCurrentPlaylist call must have set it first. Cancel is caught in onStartCommand, on
 * the main thread, so it can flag the running loader or expander before the queued intents reach
 * the worker.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1599549846_4397dc4f85_PlaylistManager extends IntentService {

    // IntentService can perform, e.g. ACTION_LOAD
    private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.action.CANCEL";

    // Broadcasts sent about the progress of intent handling
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /**
     * Extras use a shorter prefix than the actions and broadcasts, so receivers must read them
     * with these exact keys rather than building them from getActionPrefix.
     */
    private static final String EXTRA_PREFIX =
            "com.ixlerel.dev648196.app908598.PlaylistManager.";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID
            = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID
            = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * A value of zero or less turns off the age check in loadPlaylist; when the extra is absent,
     * onHandleIntent falls back to one day.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING
            = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * 24*60*60 is computed as an int (86,400) and becomes a long at the final 1000L factor, giving
     * 86,400,000 ms.
     */
    private static final long ONE_DAY_MILLISECS = 24 * 60 * 60 * 1000L;

    // name of the shared preferences holding the status
    private static final String PREFS_NAME =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager";

    // const key to shared prefs
    private static final String STATUS = "STATUS";

    /**
     * Created in onCreate; every broadcast method depends on it, and the intents it sends stay
     * inside this app's process.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster;

    /**
     * Holds the loader for loading and, after savePlaylist replaces it, for saving; volatile
     * because the main thread flags it in onStartCommand and onDestroy while the worker uses it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;

    // current PlaylistStatus
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // currently set playlist
    private static Playlist currentPlaylist;

    // true once a cancel request has been received
    private volatile boolean cancelled;

    /**
     * Creates an intent that makes this service perform action LOAD with the supplied filename.
     * 
     * @see IntentService
     */
    static Intent createLoadIntent(Context context, String filename) {
        // Explicit intent that targets this service by class, so only it receives the load
        // request.
        Intent intent = new Intent(
                ACTION_LOAD, null, context,
                Audioplayer_1599549846_4397dc4f85_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A maximum age of 0 skips the staleness check, so a saved playlist of any age is
        // accepted.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // never
        return intent;
    }

    public Audioplayer_1599549846_4397dc4f85_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super(Audioplayer_1599549846_4397dc4f85_PlaylistManager.class.getSimpleName());
    }

    /**
     * @param cw
     * @return PlaylistManager.PlaylistStatus stored in the shared preferences under STATUS
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        // Returns UNKNOWN when nothing has been stored yet; a stored name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = cw.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(STATUS)) {
                String s = sp.getString(STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(s);
            }
        }
        return status;
    }

    /**
     * Shared by every action and broadcast constant; for example, appending "broadcast.ERROR"
     * gives BROADCAST_ERROR.
     */
    public static String getActionPrefix() {
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599549846_4397dc4f85.PlaylistManager.";
    }

    /**
     * Static, so the value is shared by all instances and callers; later EXPAND and SAVE intents
     * work on whatever was set here.
     */
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1599549846_4397dc4f85_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Returns null when the playlist is stale, missing, unreadable, cancelled or failed. The
     * loader's cancelled case sets no status here, so the status stays as the caller left it; its
     * failed case sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist ret = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // reference time for the age check
                final long startLoadingMillisecs = System.currentTimeMillis();
                // do actually load the playlist
                loader.load(this, filename);
                // Only a load that was neither cancelled nor failed reaches the age check; a
                // cancelled one falls through both branches and returns null.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // check playlist age
                    final long playlistAgeMillisecs = startLoadingMillisecs - loader.timestamp;
                    if (maxAgeMillisecs > 0) {
                        // A negative age, meaning the timestamp lies after the start time, also
                        // counts as stale. Example: with a limit of 86,400,000 and a timestamp
                        // 90,000,000 ms before the start, the age exceeds the limit, so the status
                        // becomes STALE and null is returned.
                        if (playlistAgeMillisecs < 0
                                || playlistAgeMillisecs > maxAgeMillisecs) {
                            setStatus(PlaylistStatus.STALE);
                            return ret;
                        }
                    }
                    ret = loader.getPlaylist(this);
                    // FRESH is set only after getPlaylist has returned the playlist.
                    setStatus(PlaylistStatus.FRESH);
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // Must be caught before IOException because it is a subclass; a missing file
                // yields NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return ret;
    }

    private void putStatus(final String key, final PlaylistStatus status) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor e = sp.edit();
            if (e != null) {
                e.putString(key, status.name());
                // commit writes synchronously, so the new status is already in preferences when
                // setStatus returns and the static readers see it.
                e.commit();
            }
        }
    }

    private void setStatus(final PlaylistStatus status) {
        // The field feeds the EXTRA_STATUS of broadcasts, and the stored copy feeds readStatus, so
        // the two are always updated together.
        this.status = status;
        putStatus(STATUS, status);
    }

    private void broadcastPlaylistSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends whatever status was last set, so callers set the specific error status before
        // calling this.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist, or a null or empty filename, skips the save and goes straight to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null
                && filename != null && !"".equals(filename)) {
            // SAVING stops onDestroy from cancelling this loader, so a file write in progress is
            // not interrupted.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here keeps a successful save from also reaching the ERROR_SAVING path
                // below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * 
     * @return the currently set playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper cw) {
        // Reads shared preferences rather than the instance field, so it works from any component
        // without a reference to the running service.
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is handled, so the broadcaster exists whenever a
        // broadcast method is called.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish; otherwise a running or pending loader is marked
        // CANCELLED by setting its state directly.
        if (status != PlaylistStatus.SAVING && loader != null) {
            if (loader.isRunning() || loader.isPending()) {
                // flag loader as cancelled
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) { // guard if action is null
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Requests without the extra get a one-day limit, whereas createLoadIntent passes
                // 0 so that its loads never go stale.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        ONE_DAY_MILLISECS);
                if (filename != null
                        && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked after the load whatever its result. loadPlaylist
                    // sets no status for a cancelled load, so CANCELLED_LOADING is set here and
                    // sent as an error.
                    if (cancelled
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    if (playlist != null) {
                        // AudioService receives the playlist before currentPlaylist is replaced
                        // and before the loaded broadcast goes out.
                        AudioService.onPlaylistLoaded(playlist);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Stored so that later EXPAND and SAVE intents operate on this
                            // playlist.
                            currentPlaylist = playlist;

                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Receivers learn the cause from the status: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                    return;
                } else {
                    // A missing or empty filename is reported as a loading error without any load
                    // being attempted.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                return;
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    final String playlistId = playlist.id;
                    // All four array ids must be supplied; a missing extra leaves 0, which is
                    // never a valid resource id for getStringArray.
                    final int trackFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int trackTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int trackDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,
                            0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty check, so when saving is requested,
                    // savePlaylist receives the null and reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist ret = null;
                    // A cancel received before this point stops the expansion before any resources
                    // are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Metadata is copied from the current playlist so the expanded one
                            // keeps its author, description, info and image.
                            expander = new Playlist.PlaylistBuilder(playlist.id, playlist.title);
                            if (expander != null) {
                                String[] trackFiles = resources.getStringArray(trackFilesResId);
                                String[] trackTitles = resources.getStringArray(trackTitlesResId);
                                String[] trackDescriptions = resources
                                        .getStringArray(trackDescriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.author = playlist.author;
                                expander.description = playlist.description;
                                expander.info = playlist.info;
                                expander.imageUrl = playlist.imageUrl;
                                // The four arrays are passed side by side to addTracks, and build
                                // produces the expanded playlist.
                                ret = expander.addTracks(trackFiles, trackTitles, trackDescriptions,
                                        trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Cancellation during the build takes priority over any playlist the builder
                    // returned.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else if (ret != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService gets the expanded playlist, although currentPlaylist is
                        // replaced only below.
                        AudioService.onPlaylistExpanded(ret);

                        if (ret != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = ret;

                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, ret.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                        // Saves immediately on this worker thread using ret, instead of queuing a
                        // SAVE intent that would read currentPlaylist later.
                        if (saveAfterExpanding) {
                            // call self directly
                            savePlaylist(ret, filename);
                        }
                    } else {
                        // Reached when resources were null or the builder produced no playlist.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    return;
                } else {
                    // EXPAND needs a current playlist; without one the error broadcast carries
                    // neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                return;
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again for valid input, and replaces it with
                // ERROR_SAVING when the playlist or filename is missing.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
                return;
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancel has already been handled in onStartCommand on the main thread, so the
                // worker has nothing left to do.
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // This runs before the intent is queued, so it can flag work that the worker thread is
            // handling right now.
            if (ACTION_CANCEL.equals(action)) {
                // The flag is never reset on this instance, so any later LOAD or EXPAND it handles
                // is treated as cancelled.
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stops the service, which calls onDestroy and its own cancellation pass.
                stopSelf();
            }
        }
        // The cancel intent is still passed on to the queue, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
