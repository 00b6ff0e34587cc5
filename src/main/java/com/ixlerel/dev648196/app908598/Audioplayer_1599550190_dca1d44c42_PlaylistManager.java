/*
 * Loads, expands and saves playlists on the IntentService worker thread, and reports each outcome
 * with local broadcasts and a PlaylistStatus persisted in private SharedPreferences. Callers send
 * LOAD, EXPAND, SAVE or CANCEL intents, and onHandleIntent handles them one at a time.
 * onStartCommand acts on CANCEL at once, by setting the cancelled flag and cancelling the current
 * loader and expander, before the intent is queued. The static loadedPlaylist is the shared state:
 * LOAD and EXPAND store their results there and notify AudioService, EXPAND builds from it, and
 * SAVE writes it out. Static helpers read the persisted status, so other components can ask
 * whether work is in progress without binding to the service.
 */
package com.ixlerel.dev648196.app908598;

import android.app.AlarmManager;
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1599550190_dca1d44c42_PlaylistManager extends IntentService {
    /**
     * The action, broadcast and preference names below start with this prefix, but the extra keys
     * use a shorter one.
     */
    public static String getKeyPrefix() {
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.";
    }

    /**
     * onHandleIntent and onStartCommand dispatch on these exact strings, and an intent with any
     * other action is ignored.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.action.CANCEL";

    /**
     * These keys appear both on incoming command intents and on outgoing broadcasts. EXTRA_STATUS
     * always holds a PlaylistStatus name.
     */
    private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";

    /**
     * All of these are sent through LocalBroadcastManager with CATEGORY_DEFAULT, so only receivers
     * in the same process get them.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager.broadcast.ERROR";
    /**
     * Key under which the current PlaylistStatus name is stored in the PREFERENCES_NAME
     * preferences file.
     */
    private static final String STATUS = "STATUS";
    private static final String PREFERENCES_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599550190_dca1d44c42.PlaylistManager";

    /**
     * The worker thread writes loader and expander, and onStartCommand and onDestroy read and
     * cancel them on the main thread, hence volatile. loadedPlaylist is static, so it outlives
     * this service instance.
     */
    private volatile Playlist.PlaylistBuilder expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private static com.ixlerel.dev648196.app908598.Playlist loadedPlaylist = null;
    private volatile com.ixlerel.dev648196.app908598.Playlist.PlaylistLoader loader;
    /**
     * Only a CANCEL intent sets this, and nothing resets it. LOAD and EXPAND requests that this
     * same instance handles afterwards therefore end as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Assigned in onCreate, which runs before any intent is handled, so the send helpers can use
     * it without a null check.
     */
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1599550190_dca1d44c42_PlaylistManager() {
        // This name labels the worker thread that runs onHandleIntent.
        super("Audioplayer_1599550190_dca1d44c42_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist accept the file whatever its age. A LOAD intent without
     * this extra gets a one-day limit instead.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599550190_dca1d44c42_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
        return intent;
    }

    /**
     * Returns UNKNOWN when no status was ever written. valueOf throws IllegalArgumentException if
     * the stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus loadStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = contextWrapper.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (sp != null && sp.contains(STATUS)) {
            String s = sp.getString(STATUS, PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(s);
        }
        return result;
    }

    /**
     * EXPANDING counts as both loading and saving. isLoading is true for LOADING or EXPANDING, and
     * isSaving is true for SAVING or EXPANDING.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus result = loadStatus(contextWrapper);
        return result == PlaylistStatus.LOADING || result == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus result = loadStatus(contextWrapper);
        return result == PlaylistStatus.SAVING || result == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus result = loadStatus(contextWrapper);
        return result == PlaylistStatus.EXPANDING;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    static void setLoadedPlaylist(Playlist l) {
        loadedPlaylist = l;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left alone, so a save in progress finishes. A pending or
        // running load is marked CANCELLED, and onHandleIntent then reports CANCELLED_LOADING.
        if (status != PlaylistStatus.SAVING) {
            // loader loads
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        // expander expands
        if (expander != null) {
            // The expander is cancelled whatever the status, and the EXPAND branch then reports
            // CANCELLED_EXPANDING.
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * The field is what sendErrorBroadcast reports. The persisted copy is what loadStatus reads
     * from other components.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(STATUS, newStatus);
    }

    /**
     * commit writes synchronously, so the new status is stored before setStatus returns. Every
     * shown call passes STATUS as the key.
     */
    private void saveStatus(String key, PlaylistStatus state) {
        SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(key, state.name());
                editor.commit();
            }
        }
    }

    /**
     * Returns null unless the file opened, passed the age check and loaded. Status ends FRESH,
     * STALE, NOT_FOUND or ERROR_LOADING, also when the loader comes back failed; when it comes back
     * cancelled, status is left untouched.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeInMilliseconds) {
        boolean load = true;
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (loader != null) {
            try {
                // The time is taken before the load, so the age is measured from when the request
                // started.
                long nowInMillis = System.currentTimeMillis();
                loader.load(this, fileName);
                // A cancelled loader matches neither branch, so the status stays LOADING as
                // onHandleIntent set it.
                if (!(loader.isCancelled() || loader.hasFailed())) {
                    // Example: with the one-day default of 86,400,000 ms and a timestamp two hours
                    // before now, elapsed is 7,200,000, so the file counts as FRESH. A timestamp
                    // after now makes elapsed negative, which gives STALE unless the max age is 0
                    // or less.
                    long elapsedInMillis = nowInMillis - loader.timestamp;
                    load = (maxAgeInMilliseconds <= 0 || (elapsedInMillis >= 0 && elapsedInMillis <= maxAgeInMilliseconds));
                    if (load) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist list, String fileName) {
        // A null list, a null file name and an empty file name each end in ERROR_SAVING with an
        // error broadcast, and nothing is written.
        if (list == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(fileName, null);
            return;
        }
        // SAVING is set before the loader field is replaced, so onDestroy sees SAVING and skips
        // cancelling it.
        setStatus(PlaylistStatus.SAVING);
        loader = new com.ixlerel.dev648196.app908598.Playlist.PlaylistLoader(list);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, fileName);
            setStatus(PlaylistStatus.SAVED);
            sendSavedBroadcast(fileName);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(fileName, null);
        }
    }

    /**
     * The saved broadcast carries only the file name, with no status or playlist id.
     */
    private void sendSavedBroadcast(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The status reported is whatever failure or cancellation the caller set just before. The file
     * name and id are added only when they are not null.
     */
    private void sendErrorBroadcast(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, and then nothing is done.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is missing, the limit is one day, whereas createLoadIntent passes
                // 0 for no limit.
                final long maxAgeInMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, AlarmManager.INTERVAL_DAY);
                // load only when a file name was given, else send an error broadcast
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAgeInMilliseconds);
                    // Any of the three cancel signals turns the result into CANCELLED_LOADING,
                    // even though loadPlaylist may already have set FRESH. Such a playlist is
                    // neither passed to AudioService nor stored as the loaded one.
                    if (!cancelled && !(loader != null && loader.isCancelled()) && !(expander != null && expander.isCancelled())) {
                        // AudioService is told first, and only then is the playlist stored as the
                        // loaded one and the LOADED broadcast sent with its file name and id.
                        if (playlist != null) {
                            AudioService.onPlaylistLoaded(playlist);
                            if (playlist != null) {
                                Intent intent2 = new Intent();
                                intent2.setAction(BROADCAST_PLAYLIST_LOADED);
                                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                                setLoadedPlaylist(playlist);
                                intent2.putExtra(EXTRA_FILENAME, fileName);
                                // The playlist id goes into broadcasts.
                                intent2.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(intent2);
                            }
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status here is STALE, NOT_FOUND or ERROR_LOADING.
                            intent2.putExtra(EXTRA_STATUS, status.name());
                            intent2.putExtra(EXTRA_FILENAME, fileName);
                            broadcastManager.sendBroadcast(intent2);
                        }
                    } else {
                        // This overrides any FRESH or STALE status that loadPlaylist has already
                        // set.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(fileName, null);
                    }
                } else {
                    // A null or empty file name never reaches loadPlaylist.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is persisted before the check, so isLoading, isSaving and isExpanding
                // all report true while the build runs.
                setStatus(PlaylistStatus.EXPANDING);
                com.ixlerel.dev648196.app908598.Playlist list = getLoadedPlaylist();
                if (list != null) {
                    String playlistTitle = list.id;
                    Playlist result = null;
                    // All four resource ids must be supplied, because 0 is not a valid resource id
                    // and getStringArray would throw Resources.NotFoundException.
                    final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty name turns the save off. A null name with the flag set still
                    // reaches savePlaylist, which sets ERROR_SAVING and sends an error broadcast
                    // after the EXPANDED broadcast.
                    final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // Cancellation is checked before any resources are read, so a cancelled
                    // instance sends CANCELLED_EXPANDING with the loaded list's id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, list.id);
                        return;
                    } else if (list != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // expand
                            expander = new Playlist.PlaylistBuilder(list.id, list.title);
                            if (expander != null) {
                                // set data
                                String[] files = res.getStringArray(files_res_id),
                                        titles = res.getStringArray(titles_res_id),
                                        descriptions = res.getStringArray(descriptions_res_id),
                                        track_types = res.getStringArray(track_types_res_id);

                                expander.description = list.description;
                                expander.logItems = list.logItems;
                                expander.imageUrl = list.imageUrl;
                                expander.options = list.options;
                                // build new expanded playlist
                                result = expander.addTracks(files, titles, descriptions, track_types).build();

                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }

                    // A cancelled expander wins over a built result, and the result is then
                    // neither stored nor passed to AudioService.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, playlistTitle);
                    } else if (result != null) {
                        // The order is: persist EXPANDED, notify AudioService, replace the loaded
                        // playlist, broadcast, then optionally save. Saving moves the status on to
                        // SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(result);

                        if (result != null) {
                            Intent intent2 = new Intent();
                            intent2.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            setLoadedPlaylist(result);
                            intent2.putExtra(EXTRA_PLAYLIST_ID, result.id);
                            broadcastManager.sendBroadcast(intent2);
                        }

                        if (saveAfterExpanding) {
                            savePlaylist(result, fileName);
                        }
                    } else {
                        // The result is null here only when getResources returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistTitle);
                    }
                } else {
                    // With no loaded playlist there is nothing to expand, so the error broadcast
                    // carries neither a file name nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is set here and again in savePlaylist. If no playlist is loaded,
                // savePlaylist changes it to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist list = getLoadedPlaylist();
                savePlaylist(list, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * onStartCommand runs on the main thread before the intent is queued, so CANCEL takes effect
     * while the worker is still busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                // Only the state field is set here, rather than a cancel call. loadPlaylist and
                // onHandleIntent then see the loader as cancelled.
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf ends the service, and onDestroy repeats the cancellation checks.
                stopSelf();
            }
        }
        // The CANCEL intent is also passed on and queued, but it reaches onHandleIntent, which
        // does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
