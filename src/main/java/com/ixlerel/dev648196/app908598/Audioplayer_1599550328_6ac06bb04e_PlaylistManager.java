/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread and reports each
 * outcome through local broadcasts. Each step records a PlaylistStatus in a volatile field and in
 * private SharedPreferences under the key "STATUS", so static helpers such as readStatus and
 * isExpanding can query progress from other components without a service instance. The last loaded
 * or expanded playlist lives in a static field that ACTION_EXPAND needs to be set first and that
 * ACTION_SAVE writes out. Cancel requests arrive in onStartCommand on the main thread, which sets
 * a flag and marks the active loader or builder cancelled while the worker may still be busy.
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

import com.ixlerel.dev648196.app908598.Playlist.PlaylistBuilder;
import com.ixlerel.dev648196.app908598.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1599550328_6ac06bb04e_PlaylistManager
        extends IntentService
{
    
    /**
     * Each action selects one branch of onHandleIntent, except ACTION_CANCEL, which takes effect
     * in onStartCommand before the intent is queued.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.CANCEL";
    
    /**
     * Broadcast actions are sent through LocalBroadcastManager, so only receivers registered in
     * this process get them, and each one carries CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    
    /**
     * The four *_RES_ID extras name string-array resources that are read only during expansion.
     */
    private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    
    /**
     * Name of the preferences file that holds the persisted status under the key "STATUS".
     */
    private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager";
    
    /**
     * Static, so the playlist outlives any single service instance and stays reachable through
     * getCurrentPlaylist after the service stops.
     */
    private static Playlist currentPlaylist;
    
    private LocalBroadcastManager broadcaster;
    
    /**
     * These are volatile because the worker thread assigns them and onStartCommand and onDestroy
     * read them on the main thread.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistBuilder expander;
    
    /**
     * Only onStartCommand sets this. The worker reads it after loading and before expanding.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the persisted status. broadcastError and onDestroy read this copy, not the
     * preferences.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    public Audioplayer_1599550328_6ac06bb04e_PlaylistManager()
    {
        // Names the worker thread that runs onHandleIntent.
        super("Audioplayer_1599550328_6ac06bb04e_PlaylistManager");
    }
    
   /**
    * A max age of 0 fails the maxAgeMillisecs > 0 test in loadPlaylist, so a playlist loaded
    * through this intent is never rejected as stale.
    */
   static Intent buildLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599550328_6ac06bb04e_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
        
        return intent;
    }
    
    /**
     * Loads a saved playlist.
     *
     * @param filename name of saved playlist
     * @param maxAgeMillisecs Maximum age in milliseconds
     * @return Playlist or null
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        // Stored in the field so a cancel arriving on the main thread can mark this loader while
        // load is still running.
        loader = new PlaylistLoader();
    
        if (loader != null) {
            final PlaylistStatus status;
            try {
                // Age is measured from the moment loading started, not from when it finished.
                long start = System.currentTimeMillis();
                loader.load(this, filename);
    
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Succeeded.
                    long readTimestamp = loader.timestamp;
                    // For example, with start 10,000 and a saved timestamp of 4,000, the age is
                    // 6,000 ms. With a max age of 5,000 the playlist is STALE. A negative age
                    // means the timestamp is in the future, and that also counts as stale.
                    long millisecsSinceLoad = start - readTimestamp;
                    
                    // Is the playlist too old?
                    if (maxAgeMillisecs > 0 && (millisecsSinceLoad < 0 || millisecsSinceLoad > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                        return null;
                    }
                    
                    // The playlist is fetched from the loader only after the age check passes.
                    final Playlist playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    
                    return playlist;
                }
                // Cancelled loads return null and leave the status unchanged, so the caller
                // reports them as cancelled. Failed loads set ERROR_LOADING.
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return null;
            } catch (final FileNotFoundException fnfe) {
                // NOT_FOUND is kept apart from ERROR_LOADING so the not-loaded broadcast can tell
                // a missing file from a read error.
                status = PlaylistStatus.NOT_FOUND;
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
            }
    
            setStatus(status);
        }
    
        return null;
    }
    
    /**
     * Reads the current status from preferences.
     *
     * @return the current status
     */
     static PlaylistStatus readStatus(ContextWrapper c)
    {
        // UNKNOWN is returned when the key has never been written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = c.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            String statusText = sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // Turns the name stored by putStatus back into the enum constant.
            status = PlaylistStatus.valueOf(statusText);
        }
    
        return status;
    }
    
     /**
      * Lets other code in the package choose the playlist that later expand and save requests work
      * on.
      */
     static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    /**
     * Saves the given playlist to the given file name.
     *
     * @param playlist the playlist
     * @param filename the file name
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, or a null or empty filename, skips to the ERROR_SAVING path at the end.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            
            // Replaces the loader field with one wrapping the playlist. onDestroy does not cancel
            // it while the status is SAVING.
            loader = new PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
    
            try {
                loader.save(this, filename);
    
                // We are done!
                setStatus(PlaylistStatus.SAVED);
                // The saved broadcast goes out only when save returned without an IOException.
                broadcastPlaylistSaved(filename);
    
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Failed
        setStatus(PlaylistStatus.ERROR_SAVING);
        // The error broadcast carries ERROR_SAVING because setStatus ran just before it.
        broadcastError(filename, null);
    }
    
    private void setStatus(PlaylistStatus newStatus)
    {
        // The field is updated before the preferences, so in-process readers of status see the
        // change first.
        status = newStatus;
        putStatus("STATUS", newStatus);
    }
    
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
    
        // broadcaster is assigned in onCreate, which runs before any intent is handled.
        broadcaster.sendBroadcast(intent);
    }
    
    private void putStatus(String key, PlaylistStatus newStatus)
    {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, newStatus.name());
                // commit writes synchronously on the worker thread, so a readStatus call after
                // this returns sees the new value.
                editor.commit();
            }
        }
    }
    
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name lets receivers tell which kind of failure or cancellation happened.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
    
        broadcaster.sendBroadcast(intent);
    }
    
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    /**
     * The returned prefix begins every action and broadcast string above and the preferences name,
     * but not the EXTRA keys.
     */
    public static String getPrefix()
    {
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.";
    }
    
    /**
     * Reads the persisted status, so this works from any ContextWrapper whether or not the service
     * is running.
     */
    static boolean isExpanding(ContextWrapper c)
    {
        PlaylistStatus status = readStatus(c);
        return status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper c)
    {
        PlaylistStatus status = readStatus(c);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper c)
    {
        PlaylistStatus status = readStatus(c);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        // Created once per service instance and used by every broadcast helper.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() 
    {
        // If we are saving then don't interrupt the process
        if (status != PlaylistStatus.SAVING) {
            // Only a pending or running loader is marked cancelled. This sets its state field
            // directly rather than calling a method.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
            }
        }
    
        // The builder is cancelled whatever the status, including during a save that follows
        // expansion.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) 
    {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before the filename is checked, so isLoadingOrExpanding is
                // true for the whole request.
                setStatus(PlaylistStatus.LOADING);
                // Do loading
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // One day is used only when the extra is absent. buildLoadIntent always supplies
                // 0.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
    
                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // All three sources are checked because a cancel marks the service flag, the
                // loader and the expander. The expander field can still hold a builder from an
                // earlier expand handled by this instance.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    // Cancelled.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (playlist != null) {
                    // Loaded.
                    AudioService.onPlaylistLoaded(playlist);
                    if (playlist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        
                        // Save current
                        currentPlaylist = playlist;
                        
                        // Receivers get both the filename requested and the id of the playlist
                        // that was read.
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                   
                        broadcaster.sendBroadcast(loadedIntent);
                    }
                } else if (playlist == null) {
                    Intent errorIntent = new Intent();
                    errorIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status left by loadPlaylist: STALE, NOT_FOUND or ERROR_LOADING.
                    errorIntent.putExtra(EXTRA_STATUS, this.status.name());
                    errorIntent.putExtra(EXTRA_FILENAME, filename);
    
                    broadcaster.sendBroadcast(errorIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is persisted before the current playlist is checked, so the status can
                // move from EXPANDING straight to ERROR_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);
                // Do expanding
                Playlist playlist = null;
                // A local snapshot of the static playlist, so the rest of this branch works on one
                // object.
                Playlist currentPlaylist = getCurrentPlaylist();
                
                if (currentPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
    
                String playlistId = currentPlaylist.id;
                // A missing resource-id extra defaults to 0.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving is requested only when the flag is set and the filename is not empty. A
                // null filename passes this test but savePlaylist then ends in ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Resources r = null;
                
                // The cancel flag is checked before any resources are read.
                if (cancelled) {
                    // Cancelled.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylist.id);
                    return;
                } else if (currentPlaylist != null && (r = getResources()) != null) {
                    // Stored in the field so onStartCommand or onDestroy can cancel it during
                    // addTracks or build.
                    expander = new PlaylistBuilder(currentPlaylist.id, currentPlaylist.title);
                    if (expander != null) {
                        // The four arrays are passed to addTracks together, in the same order as
                        // the extras.
                        String[] files = r.getStringArray(filesResId);
                        String[] titles = r.getStringArray(titlesResId);
                        String[] descriptions = r.getStringArray(descriptionsResId);
                        String[] trackTypes = r.getStringArray(trackTypesResId);
                    
                        // Copies the source playlist's metadata so the expanded playlist keeps its
                        // folder, URLs and file format.
                        expander.folder = currentPlaylist.folder;
                        expander.sourceUrl = currentPlaylist.sourceUrl;
                        expander.imageUrl = currentPlaylist.imageUrl;
                        expander.fileFormat = currentPlaylist.fileFormat;
                        playlist = expander.addTracks(files, titles, descriptions, trackTypes)
                                .build();
                    }
                }
    
                // Cancelled?
                if (expander != null && expander.isCancelled()) {
                    // Cancelled.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    // A cancelled expansion reports the id captured before the builder ran.
                    broadcastError(null, playlistId);
                    return;
                }

                // Succeeded.
                if (playlist != null) {
                    // EXPANDED is set before AudioService is told and before the broadcast goes
                    // out.
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist. The static field is replaced with
                    // it just below.
                    AudioService.onPlaylistExpanded(playlist);

                    // Expanded
                    if (playlist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Save current
                        Audioplayer_1599550328_6ac06bb04e_PlaylistManager.currentPlaylist = playlist;

                        // Unlike the loaded broadcast, this one carries only the playlist id and
                        // no filename.
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                        broadcaster.sendBroadcast(loadedIntent);
                    }

                    // Saving runs after the expanded broadcast, so the status then moves on to
                    // SAVING and then SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        // Save if filename exists.
                        savePlaylist(playlist, filename);
                    }
                } else {
                    // Reached when there are no resources or when build returns null without a
                    // cancel.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself. This earlier call only covers the moment
                // before it runs.
                setStatus(PlaylistStatus.SAVING);
                // Do saving
                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Writes whichever playlist is current at the moment this queued intent runs.
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // Runs on the main thread as each start request arrives, so a cancel reaches the loader or
        // builder while the worker is still busy.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Cancel background operation.
                cancelled = true;
                
                if (loader != null) {
                    // Same direct state change as in onDestroy, but here it applies even while
                    // saving.
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Stopping triggers onDestroy, which runs its own cancel checks.
                stopSelf();
            }
        }
        
        // super queues every intent, including the cancel, which reaches the empty ACTION_CANCEL
        // branch of onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
