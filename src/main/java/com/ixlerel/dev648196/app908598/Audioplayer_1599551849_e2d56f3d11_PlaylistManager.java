/*
 * Runs playlist work on a background worker, one intent at a time: it loads a playlist from a
 * file, builds an expanded playlist from string-array resources, or saves the current playlist.
 * Results go out as local broadcasts. Each step's status is kept in a volatile field and also in
 * shared preferences under "STATUS", which the static isLoading, isExpanding and isSaving helpers
 * read from any context. The static currentPlaylist links the steps: a successful load or expand
 * replaces it, and EXPAND and SAVE read it. A CANCEL intent is acted on in onStartCommand on the
 * main thread, which sets a flag, cancels the active loader or builder and stops the service.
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
 * Loads, expands and saves playlists in the background and reports the results
 * through local broadcasts.
 */
public class Audioplayer_1599551849_e2d56f3d11_PlaylistManager extends IntentService {
    /**
     * Static, so it is shared with the static accessors and outlives a single service instance for
     * as long as the process lives.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy read it on the main thread while
     * onHandleIntent replaces it on the worker thread; it holds the loader of the latest load or
     * save.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    /**
     * Builder of the latest expansion; it stays set after that expansion ends, so a later LOAD in
     * the same instance still checks whether it was cancelled.
     */
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set only by CANCEL and not cleared here, so once it is set, every later LOAD or EXPAND in
     * this instance ends as cancelled.
     */
    private volatile boolean cancelRequested;
    private LocalBroadcastManager broadcastManager;
    /**
     * In-memory copy of the last status; error and not-loaded broadcasts read their STATUS extra
     * from it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1599551849_e2d56f3d11_PlaylistManager() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("Audioplayer_1599551849_e2d56f3d11_PlaylistManager");
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.LOAD",
                null, context, Audioplayer_1599551849_e2d56f3d11_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", filename);
        // A maximum age of 0 turns off the age check in loadPlaylist; without this extra,
        // onHandleIntent would default to one day.
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the file is missing, unreadable, stale, cancelled or failed. Only a
     * successful read sets FRESH. A cancelled open returns null and leaves the status unchanged; a
     * failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // A new loader is published to playlistFile before loading starts, so that CANCEL or
        // onDestroy can mark it cancelled while the load is running.
        playlistFile = new Playlist.PlaylistLoader();
        Playlist.PlaylistLoader file = playlistFile;
        Playlist playlist = null;
        if (file != null) {
            PlaylistStatus errorStatus;
            try {
                // The clock is read before the load, so age is measured from when the load
                // started.
                long currentTimeMillis = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    // Example: now 1000000 and timestamp 900000 give age 100000, which a one-day
                    // limit of 86400000 accepts; a timestamp of 1100000 gives age -100000 and is
                    // STALE.
                    long age = currentTimeMillis - playlistFile.timestamp;
                    // A positive maximum age rejects files saved too long ago or in the future.
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                    playlist = playlistFile.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                } else if (playlistFile.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            } catch (FileNotFoundException e1) {
                // FileNotFoundException must be caught before IOException, its superclass, or
                // NOT_FOUND would never be set.
                errorStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e1) {
                e1.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(errorStatus);
        }
        return playlist;
    }

    /**
     * Reads the persisted status, so callers outside the service see the worker's latest step;
     * mode 0 is MODE_PRIVATE. A missing key yields UNKNOWN, while a stored string that is not an
     * enum name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper wrapper) {
        PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = wrapper.getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager",
                0);
        return sharedPreferences != null && sharedPreferences.contains("STATUS")
                ? PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())) : defaultStatus;
    }

    public static String getNamespace() {
        // Matches the prefix of this service's action and broadcast names, but not the prefix of
        // its extra keys.
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        // Sets the playlist that a later EXPAND or SAVE reads.
        Audioplayer_1599551849_e2d56f3d11_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, skips the save and falls through to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is stored before writing, so isSaving reports true and onDestroy leaves this
            // loader alone during the write.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new Playlist.PlaylistLoader(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                // Returning here keeps a successful save from reaching the error path below; an
                // IOException is printed and falls through to it.
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status) {
        // The field and the preference are updated together; commit writes synchronously, so
        // getStatus sees the new value once this returns.
        this.status = status;
        storeStatus("STATUS", status);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void storeStatus(String key, PlaylistStatus value) {
        // The shown callers always pass the key "STATUS", the same key getStatus reads.
        SharedPreferences sharedPreferences = getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager",
                0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Carries the status just set by the caller, such as CANCELLED_LOADING or ERROR_SAVING.
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS", this.status.name());
        // Filename and playlist id are added only when they are known; callers pass null for
        // whichever does not apply.
        if (filename != null) {
            intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        return getStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper wrapper) {
        PlaylistStatus current = getStatus(wrapper);
        // EXPANDING counts as loading here.
        return current == PlaylistStatus.LOADING || current == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper wrapper) {
        PlaylistStatus current = getStatus(wrapper);
        // EXPANDING also counts as saving, so during an expansion all three helpers return true.
        return current == PlaylistStatus.SAVING || current == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method uses this manager, so it must be set before any intent is
        // handled.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A load is marked cancelled on shutdown, but not while SAVING, so a save in progress can
        // finish writing.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // The builder is cancelled whatever the status.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The branches are tried in order: LOAD, then EXPAND, then SAVE. Any other action does
        // nothing.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.LOAD"
                    .equals(action)) {
                // LOADING is stored before the filename is checked, so a missing filename still
                // passes through LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String stringExtra = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME");
                long longExtra = intent.getLongExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);
                if (stringExtra != null && !"".equals(stringExtra)) {
                    Playlist playlist = loadPlaylist(stringExtra, longExtra);
                    // A set flag, a cancelled loader, or a builder cancelled by an earlier
                    // expansion turns the result into CANCELLED_LOADING, even if a playlist was
                    // read.
                    if (!cancelRequested && (playlistFile == null || !playlistFile.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (playlist != null) {
                            // AudioService is told before currentPlaylist is replaced.
                            AudioService.onPlaylistLoaded(playlist);
                            if (playlist != null) {
                                Intent intent1 = new Intent();
                                intent1.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                intent1.addCategory("android.intent.category.DEFAULT");
                                // currentPlaylist is replaced before the broadcast is sent, so
                                // receivers calling getCurrentPlaylist see the new playlist.
                                Audioplayer_1599551849_e2d56f3d11_PlaylistManager.currentPlaylist = playlist;
                                intent1.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                                        stringExtra);
                                intent1.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID",
                                        playlist.id);
                                broadcastManager.sendBroadcast(intent1);
                            }
                            return;
                        }
                        // A null result without cancellation reports the status loadPlaylist left
                        // behind: STALE, NOT_FOUND or ERROR_LOADING.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intent1.addCategory("android.intent.category.DEFAULT");
                        intent1.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS",
                                this.status.name());
                        intent1.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                                stringExtra);
                        broadcastManager.sendBroadcast(intent1);
                        return;
                    }
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(stringExtra, null);
                    return;
                }
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(stringExtra, null);
                return;
            }
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.EXPAND"
                    .equals(action)) {
                // EXPANDING is stored first; if no playlist is current, the outcome is
                // ERROR_EXPANDING with no id in the error broadcast.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist source = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.currentPlaylist;
                if (source != null) {
                    // The id is captured from the source so that cancel and error broadcasts can
                    // name the playlist when no expanded one exists.
                    String playlistId = source.id;
                    int saveAfterExpanding = 0;
                    int filesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
                            0);
                    int titlesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
                            0);
                    int descriptionsResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            0);
                    int trackTypesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            0);
                    String stringExtra = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME");
                    // Only an explicit true flag turns on saving; a null filename passes this
                    // check, and savePlaylist then reports ERROR_SAVING.
                    if (!"".equals(stringExtra)
                            && intent.getBooleanExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                            false)) {
                        saveAfterExpanding = 1;
                    }
                    Playlist playlist;
                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, source.id);
                        playlist = null;
                        return;
                    } else if (source != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The builder keeps the source's id and title and copies four metadata
                            // fields, and the tracks come from four string arrays read from the
                            // given resource ids.
                            this.expander = new Playlist.PlaylistBuilder(source.id, source.title);
                            if (this.expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                Playlist.PlaylistBuilder expander = this.expander;
                                expander.description = source.description;
                                expander.author = source.author;
                                expander.imageUrl = source.imageUrl;
                                expander.category = source.category;
                                playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                    // A builder cancelled during the build overrides a finished playlist and
                    // reports CANCELLED_EXPANDING.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            Intent intent1 = new Intent();
                            intent1.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent1.addCategory("android.intent.category.DEFAULT");
                            // The expanded playlist replaces the current one before
                            // PLAYLIST_EXPANDED is sent, so a later SAVE writes the expanded
                            // version.
                            Audioplayer_1599551849_e2d56f3d11_PlaylistManager.currentPlaylist = playlist;
                            intent1.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID",
                                    playlist.id);
                            broadcastManager.sendBroadcast(intent1);
                        }
                        if (saveAfterExpanding != 0) {
                            // Saving overwrites EXPANDED with SAVING and then with SAVED or
                            // ERROR_SAVING.
                            savePlaylist(playlist, stringExtra);
                            return;
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    return;
                }
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.SAVE"
                    .equals(action)) {
                // savePlaylist sets SAVING again itself, so both paths into it report the same
                // status.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(Audioplayer_1599551849_e2d56f3d11_PlaylistManager.currentPlaylist,
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME"));
                return;
            }
            // Cancellation is handled in onStartCommand.
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.CANCEL"
                    .equals(action);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, ahead of the worker queue, so a cancel reaches a load or
        // expansion that is already running. The intent is still passed to super, so it is also
        // queued, and onHandleIntent does nothing with it.
        if (intent != null
                && "com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.CANCEL"
                .equals(intent.getAction())) {
            cancelRequested = true;
            if (playlistFile != null) {
                playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
