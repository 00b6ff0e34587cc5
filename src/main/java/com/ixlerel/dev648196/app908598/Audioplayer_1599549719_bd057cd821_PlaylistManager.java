/*
 * Loads, expands and saves a playlist on the IntentService worker thread, one intent at a time,
 * and reports each outcome as a local broadcast. Each step records a PlaylistStatus in the status
 * field and in private shared preferences, so the static helpers can query progress without a
 * service instance. The static currentPlaylist holds the last loaded or expanded playlist, and
 * expand and save read it, so they need an earlier load or setCurrentPlaylist. A cancel intent is
 * caught in onStartCommand on the main thread, which sets the volatile flags and the loader and
 * builder state that the worker checks after its steps.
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

public class Audioplayer_1599549719_bd057cd821_PlaylistManager extends IntentService {

    /**
     * Actions matched in onHandleIntent; CANCEL is also matched in onStartCommand, which sees it
     * before it is queued.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.CANCEL";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get them.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys use a shorter prefix than the actions and broadcasts (no Audioplayer segment), so
     * getPrefix does not match them.
     */
    private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Static, so it is shared with the static accessors and outlives any single service instance;
     * load and expand write it on the worker thread.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy touch it on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistBuilder builder;
    /**
     * Never reset once set, so in this instance every later load ends as CANCELLED_LOADING and
     * every later expand as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Mirrors the last value written by setStatus; the error and not-loaded broadcasts read it, so
     * it must be set before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1599549719_bd057cd821_PlaylistManager() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("Audioplayer_1599549719_bd057cd821_PlaylistManager");
    }

    static Intent buildLoadIntent(Context context, String filename) {
        Intent intent = new Intent(Audioplayer_1599549719_bd057cd821_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1599549719_bd057cd821_PlaylistManager.class);
        intent.putExtra(Audioplayer_1599549719_bd057cd821_PlaylistManager.EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness test in loadPlaylist, which checks age only when
        // it is above 0; without this extra, onHandleIntent uses one day.
        intent.putExtra(Audioplayer_1599549719_bd057cd821_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the file is stale, missing or unreadable, and status records which case it
     * was. It also returns null when the loader is cancelled or has failed: a cancel leaves status
     * as it was, a failure sets ERROR_LOADING. The time is taken before loading, so load time is
     * not counted toward the age. Example: with a max age of 86400000 and a timestamp 90000000 ms
     * before now, the age exceeds the limit, so the playlist is STALE and is not parsed. A negative
     * age also counts as stale when a max age is set.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeInMillisecs) {
        Playlist playlist = null;
        // Kept in the field so onStartCommand and onDestroy can mark it cancelled while load runs.
        loader = new Playlist.PlaylistLoader();
        if(loader != null) {
            try {
                long now = System.currentTimeMillis();
                loader.load(this, fileName);
                // A loader that was cancelled without failing matches neither branch, so playlist
                // stays null and onHandleIntent reports CANCELLED_LOADING from isCancelled.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long fileAge = now - loader.timestamp;
                    if (maxAgeInMillisecs > 0 && (fileAge < 0 || fileAge > maxAgeInMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // With a max age of 0, as buildLoadIntent sends, any timestamp reaches
                        // this branch and the file is FRESH.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch(FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch(IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Same file and key that saveStatus writes, so any context of this app reads what the
        // worker last committed.
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager", MODE_PRIVATE);
        if(prefs != null && prefs.contains("STATUS")) {
            // Returns UNKNOWN when the key is absent; Enum.valueOf throws IllegalArgumentException
            // if the stored text is not a constant name.
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips to the ERROR_SAVING tail without
        // touching the loader.
        if(playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the load loader; onDestroy leaves it alone while status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if(loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    // This return keeps success from reaching the error tail; an IOException falls
                    // through to it.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // commit writes synchronously, so readStatus called right after from another component
        // sees the new value.
        saveStatus("STATUS", status);
    }

    private void broadcastError(String fileName, String id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the field, so callers set the failure status first.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if(fileName != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if(id != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, id);
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public static String getPrefix() {
        // Matches the leading part of every action and broadcast string above, so a receiver can
        // test those by prefix.
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821" + ".PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        // These helpers read the stored status, so a value from an earlier run stays until a new
        // one is written.
        return(readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return(status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return(status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager", MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The IntentService lifecycle runs onCreate before any onHandleIntent, so every broadcast
        // finds this set.
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this); 
    }

    @Override
    public void onDestroy() {
        // Outside a save, a pending or running loader is marked cancelled by writing its state
        // directly; a running or pending builder is cancelled through its method.
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if(builder != null && (builder.isRunning() || builder.isPending())) {
            builder.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is written before the filename check, so a missing name goes LOADING
                // then ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeInMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAgeInMillisecs);
                // Any of the three cancel signals wins over the load result, even when a playlist
                // was returned.
                if(cancelled || (loader != null && loader.isCancelled()) || (builder != null && builder.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if(playlist != null) {
                    // On success the status stays FRESH from loadPlaylist; AudioService hears of
                    // the playlist before the broadcast is sent.
                    AudioService.onPlaylistLoaded(playlist);
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sendBroadcast, which delivers later on the main thread, so
                        // receivers calling getCurrentPlaylist see this playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // This is STALE, NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    localBroadcastManager.sendBroadcast(broadcastIntent);
                }
            } else if(ACTION_EXPAND.equals(action)) {
                Playlist playlist = null;
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding works on the playlist from the last load or expand; with none, it
                // fails at once.
                playlist = currentPlaylist;
                if(playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final Playlist source = playlist;
                String id = playlist.id;
                // All four ids must be sent: 0 is never a valid resource id, and getStringArray
                // then throws Resources.NotFoundException, which is not caught here.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Only an empty name turns saving off; a missing name gives null, passes this
                // test, and savePlaylist then ends in ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                // Checked once before building; a cancel during the build is seen through the
                // builder below.
                if(cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    playlist = null;
                    return;
                } else if(playlist != null) {
                    final Resources resources = getResources();
                    if(resources != null) {
                        // Stored in the field so a cancel can reach it; the result keeps the id,
                        // title and four source fields of the current playlist, with the four
                        // arrays passed to addTracks.
                        builder = new Playlist.PlaylistBuilder(playlist.id, playlist.title);
                        if (builder != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            builder.sourceUrl = playlist.sourceUrl;
                            builder.sourceType = playlist.sourceType;
                            builder.sourceName = playlist.sourceName;
                            builder.sourceId = playlist.sourceId;
                            playlist = builder.addTracks(files, titles, descriptions, trackTypes).build();
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                }
                // The error reports the id read before the build, since playlist may hold the
                // built result by now.
                if(builder != null && builder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, id);
                    return;
                }
                if(playlist != null) {
                    // When saveAfterExpanding holds, savePlaylist soon replaces EXPANDED with
                    // SAVING and then SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is given the built playlist.
                    AudioService.onPlaylistExpanded(playlist);
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                    if(saveAfterExpanding) {
                        savePlaylist(playlist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, id);
                }
            } else if(ACTION_SAVE.equals(action)) {
                // savePlaylist writes SAVING again; with no current playlist or no filename it
                // ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if(ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread when the intent arrives, ahead of queued intents, so it can
        // reach a job in progress; super still queues the cancel intent, which onHandleIntent
        // ignores.
        if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if(loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if(builder != null) {
                builder.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
