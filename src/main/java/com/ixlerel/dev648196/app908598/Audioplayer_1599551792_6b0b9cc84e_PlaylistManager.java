/*
 * Runs playlist load, save and expand requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts and a status name kept in private
 * SharedPreferences, which other components poll through the static query methods. Loading reads a
 * file through Playlist.PlaylistLoader and checks its age, then hands the result to AudioService
 * and stores it in the static sharedPlaylist. Expanding builds a new playlist on top of
 * sharedPlaylist from four resource string arrays and can then save it, while saving writes
 * sharedPlaylist to a file. A cancel request arrives on the main thread through onStartCommand and
 * sets flags that the worker checks after each long step.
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

public class Audioplayer_1599551792_6b0b9cc84e_PlaylistManager extends IntentService {
    /**
     * In-memory copy of the last status set by setStatus; it is volatile because onDestroy reads
     * it on the main thread while onHandleIntent writes it on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel request in onStartCommand and not reset anywhere here, so it stays true
     * for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Loader of the current or most recent load or save, kept in a field so that onStartCommand
     * and onDestroy can cancel it from the main thread.
     */
    private volatile Playlist.PlaylistLoader fileHandler;
    private volatile Playlist.PlaylistBuilder expander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Last playlist successfully loaded or expanded; ACTION_SAVE writes it and ACTION_EXPAND uses
     * it as the root.
     */
    private static Playlist sharedPlaylist;
    /**
     * Action and broadcast names are built from this prefix, and getPrefix exposes it so receivers
     * can match those names.
     */
    private static final String PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599551792_6b0b9cc84e.PlaylistManager.";
    private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599551792_6b0b9cc84e.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    private static final String EXTRA_FILES_RES_NAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_NAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_NAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_NAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * 24*60*60*1000 = 86,400,000 ms, one day, which fits in an int; it applies only when a load
     * intent carries no EXTRA_MAX_AGE.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24*60*60*1000;
    private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    
    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }
    
    static void setSharedPlaylist(Playlist pl) {
        sharedPlaylist = pl;
    }
    
    /**
     * Returns UNKNOWN when no status was ever stored; a stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(final ContextWrapper ctx) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings  != null && settings.contains(PREF_STATUS)) {
            String name = settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(name);
        }
        return status;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper ctx) {
        PlaylistStatus status = getStatus(ctx);
        return status == PlaylistStatus.LOADING 
                || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper ctx) {
        PlaylistStatus status = getStatus(ctx);
        return status == PlaylistStatus.SAVING 
                || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isExpanding(final ContextWrapper ctx) {
        PlaylistStatus status = getStatus(ctx);
        return status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * Updates the field first, so broadcasts sent right after carry the new status in
     * EXTRA_STATUS, and then persists it synchronously for pollers in other components.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREF_STATUS, status);
    }
    
    /**
     * Attaches the current status so receivers can tell which step failed; a null file name or
     * playlist id is left out of the intent.
     */
    private void broadcastError(final String fileName, final String playlistId) {
        final Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) broadcast.putExtra(EXTRA_FILENAME, fileName);
        if (playlistId != null) broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(broadcast);
    }

    private void broadcastPlaylistSaved(final String fileName) {
        final Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * commit writes synchronously and blocks the caller, which is acceptable here because callers
     * run on the worker thread.
     */
    private void saveStatus(String key, PlaylistStatus val) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, val.name());
                editor.commit();
            }
        }
    }

    /**
     * Creates an Audioplayer_1599551792_6b0b9cc84e_PlaylistManager
     */
    public Audioplayer_1599551792_6b0b9cc84e_PlaylistManager() {
        super("Audioplayer_1599551792_6b0b9cc84e_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // While saving, the loader is left alone so a file write is not cut short; otherwise a
        // pending or running loader is stopped by setting its state to CANCELLED directly.
        if (status != PlaylistStatus.SAVING && fileHandler != null) {
            if (fileHandler.isPending() || fileHandler.isRunning()) fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }
    
    // Called when startService is called
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a cancel takes effect while the
        // worker may still be busy; the cancel intent is still passed to super and later reaches
        // onHandleIntent, where it does nothing.
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                this.cancelled = true;
                if (fileHandler != null) fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null) expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so a file loaded through this
     * intent is accepted whatever its timestamp.
     */
    static Intent newLoadIntent(final Context ctx, final String fileName) {
        final Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1599551792_6b0b9cc84e_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE, 0L);
        return intent;
    }
    
    /**
     * A null playlist or a null or empty name goes straight to ERROR_SAVING; otherwise the status
     * stays SAVING during the write so onDestroy does not cancel the loader, and only an
     * IOException is caught.
     */
    private void savePlaylist(final Playlist pl, final String fileName) {
        if (pl != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            fileHandler = new Playlist.PlaylistLoader(pl);
            if (fileHandler == null) {
                return;
            }
            try {
                fileHandler.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }
    
    /**
     * Returns null when the file is stale, missing, failed or cancelled, and the status shows
     * which case occurred; a loader cancelled without failing leaves the status at LOADING for the
     * caller to detect.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
        Playlist pl = null;
        fileHandler = new Playlist.PlaylistLoader();
        if (fileHandler != null) {
            try {
                // The time is taken before loading, so the time spent reading the file does not
                // count toward the playlist's age.
                final long now = System.currentTimeMillis();
                fileHandler.load(this, fileName);
                if (!fileHandler.isCancelled() && !fileHandler.hasFailed()) {
                    long age = now - fileHandler.timestamp;
                    // With maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms before now, age
                    // exceeds the limit and the result is STALE; a timestamp in the future gives a
                    // negative age, which is also stale, and a max age of 0 or less skips the
                    // check.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        pl = fileHandler.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (fileHandler.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // IntentService delivers intents one at a time on a single worker thread, so the branches
        // below never run at the same time as each other.
        if (intent == null) return;
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, DEFAULT_MAX_AGE_MILLISECS);
            if (fileName == null || "".equals(fileName)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
            } else {
                Playlist pl = loadPlaylist(fileName, maxAge);
                // Cancellation is checked before anything is published, so a cancelled load never
                // reaches AudioService and never replaces sharedPlaylist.
                if (cancelled 
                        || (fileHandler != null && fileHandler.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                
                if (pl != null) {
                    // AudioService receives the playlist before sharedPlaylist changes and before
                    // the loaded broadcast goes out.
                    AudioService.onPlaylistLoaded(pl);
                    if (pl != null) {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        sharedPlaylist = pl;
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                } else {
                    // The not-loaded broadcast carries the status left by loadPlaylist, such as
                    // STALE, NOT_FOUND or ERROR_LOADING, so receivers can decide whether to retry.
                    final Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, fileName);
                    broadcastManager.sendBroadcast(broadcast);
                }
            }
        } else if (ACTION_SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // Saving always writes whatever playlist was last loaded or expanded; if none exists,
            // savePlaylist reports ERROR_SAVING.
            final Playlist pl = sharedPlaylist;
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(pl, fileName);
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            final Playlist root = sharedPlaylist;
            if (root == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            } else {
                final String playlistId = root.id;
                // A missing resource id defaults to 0, and getStringArray rejects 0 with
                // Resources.NotFoundException, which is not caught here, so callers must supply
                // all four ids.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_NAME, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_NAME, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_NAME, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_NAME, 0);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                boolean saveAfterExpanding = false;
                // A null file name passes this test because "".equals(null) is false, and
                // savePlaylist then turns it into ERROR_SAVING after the expansion succeeds.
                if (!"".equals(fileName)) {
                    saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }
                
                Playlist composite = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, root.id);
                    return;
                } else if (root != null) {
                    final Resources res = getResources();
                    if (res != null) {
                        // The composite keeps the root's id, title, author, image, description and
                        // info, and its tracks come only from the four resource arrays combined by
                        // addTracks.
                        expander = new Playlist.PlaylistBuilder(root.id, root.title);
                        if (expander != null) {
                            String[] urls = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res.getStringArray(descriptionsResId);
                            String[] trackTypes = res.getStringArray(trackTypesResId);
                            expander.author = root.author;
                            expander.imageUrl = root.imageUrl;
                            expander.description = root.description;
                            expander.info = root.info;
                            composite = expander.addTracks(urls, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }
                
                // The builder's cancel flag is checked after build so that an expansion cancelled
                // from the main thread is neither published nor saved.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                
                if (composite != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is told about the composite playlist before sharedPlaylist is
                    // replaced.
                    AudioService.onPlaylistExpanded(composite);
                    
                    if (composite != null) {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replacing sharedPlaylist here means a later ACTION_SAVE or ACTION_EXPAND
                        // works on the expanded playlist rather than the root.
                        sharedPlaylist = composite;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, composite.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                    
                    // Optionally saves the expanded playlist to storage
                    if (saveAfterExpanding) {
                        // The save moves the status to SAVING and then to SAVED or ERROR_SAVING,
                        // and sends its own broadcast after the expanded broadcast.
                        savePlaylist(composite, fileName);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
        } else if (ACTION_CANCEL.equals(action)) {
            // Handled by onStartCommand
        }
    }

    /**
     * Lets other components build matching action and broadcast names without copying this string.
     */
    public static String getPrefix() {
        return PREFIX;
    }
}
