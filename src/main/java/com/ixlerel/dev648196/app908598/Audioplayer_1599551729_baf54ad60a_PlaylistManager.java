/*
 * Runs playlist loading, expansion and saving on an IntentService worker thread. Each phase is
 * recorded as a PlaylistStatus, both in a volatile field and in a private SharedPreferences file,
 * so other components can poll it through the static isLoading, isExpanding and isSaving helpers.
 * A successful load or expansion becomes the static current playlist, is handed to AudioService
 * and is announced through LocalBroadcastManager; failures send an ERROR or NOT_LOADED broadcast
 * carrying the status name. EXPAND and SAVE work on the current playlist, so a LOAD or
 * setCurrentPlaylist call must come first. A CANCEL intent is caught in onStartCommand, which
 * flags the running loader and builder and stops the service.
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

/**
 * Intents are handled one at a time on a single worker thread, so LOAD, EXPAND and SAVE never
 * overlap. onStartCommand and onDestroy run on the main thread, which is why the shared fields are
 * volatile.
 */
public class Audioplayer_1599551729_baf54ad60a_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.action.CANCEL";
    private static final String EXTRA_FILES_RES_ID =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Key for the playlist file name in LOAD, EXPAND and SAVE intents and in the LOADED,
     * NOT_LOADED, SAVED and ERROR broadcasts.
     */
    private static final String EXPANSION_FILENAME =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_ID =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Key for the PlaylistStatus name sent with ERROR and NOT_LOADED broadcasts, so receivers can
     * tell why the work did not finish.
     */
    private static final String EXPANSION_STATUS =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    /**
     * A value of zero or less turns off the staleness check in loadPlaylist.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String BROADCAST_ERROR =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_MANAGER_PREFIX =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager.";
    private static final String PREFERENCES_NAME =
            "com.ixlerel.dev648196.app908598.Audioplayer_1599551729_baf54ad60a.PlaylistManager";
    /**
     * Preference key under which setStatus stores the latest status name; getStatus reads the same
     * key.
     */
    private static final String PLAYLIST_MANAGER_STATUS = "STATUS";
    /**
     * Shared by every service instance and by static callers. It is written after a successful
     * LOAD or EXPAND and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;
    /**
     * Set by a CANCEL arriving on the main thread and read by the worker between steps.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value setStatus wrote to preferences; broadcastError and onDestroy read it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The in-flight loader and builder are kept in fields so that onStartCommand and onDestroy can
     * cancel them from the main thread.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistBuilder builder;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1599551729_baf54ad60a_PlaylistManager() {
        super("Audioplayer_1599551729_baf54ad60a_PlaylistManager");
    }

    /**
     * Creates an intent for action LOAD that loads the given playlist file
     * without an age limit.
     */
    static Intent createLoadIntent(final Context context,
            final String filename) {
        final Intent intent =
                new Intent(ACTION_LOAD, null, context, Audioplayer_1599551729_baf54ad60a_PlaylistManager.class);
        intent.putExtra(EXPANSION_FILENAME, filename);
        // With a max age of 0, loadPlaylist accepts a file of any age; without this extra,
        // onHandleIntent would fall back to a one-day limit.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
        return intent;
    }

    /**
     * Handle action LOAD in the provided background thread with the provided
     * parameters.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        // Stored in the field before load starts, so a CANCEL that arrives during the load can
        // mark this loader as cancelled.
        loader = new PlaylistLoader();
        if (loader != null) {

            try {
                // The clock is read before loading, so the time spent reading the file does not
                // count toward the playlist's age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                // Returns null. A failure sets ERROR_LOADING, and onHandleIntent reports either a
                // cancellation or NOT_LOADED.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // loading was cancelled or failed, abort
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return null;
                }

                // Example: with maxAge 86,400,000 (one day) and a timestamp two days old, age is
                // 172,800,000, which exceeds maxAge, so the result is STALE and null. A timestamp
                // in the future gives a negative age and is also STALE.
                final long age = now - loader.timestamp;
                if (maxAge > 0 && (age < 0 || age > maxAge)) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }

                // The playlist is built only after the cancel, failure and age checks have passed.
                final Playlist processed = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                return processed;
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }
        return null;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet. Stored values always come from
     * saveStatus, which writes an enum constant name, so valueOf can parse them.
     */
    static PlaylistStatus getStatus(final ContextWrapper wrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences =
                wrapper.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (preferences != null && preferences.contains(PLAYLIST_MANAGER_STATUS)) {
            result = PlaylistStatus.valueOf(
                    preferences.getString(PLAYLIST_MANAGER_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    public static String getPrefix() {
        return PLAYLIST_MANAGER_PREFIX;
    }

    /**
     * Sets the current playlist
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        Audioplayer_1599551729_baf54ad60a_PlaylistManager.currentPlaylist = playlist;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A missing playlist or an empty file name is reported as ERROR_SAVING; the broadcast
        // carries the file name only when it is not null.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // SAVING is set before the write. onDestroy checks for this status and leaves the loader
        // alone, so a save that is under way is not cancelled.
        setStatus(PlaylistStatus.SAVING);
        // This replaces any loader left from an earlier LOAD in the same service instance.
        loader = new PlaylistLoader(playlist);
        if (loader != null) {
            try {
                loader.save(this, filename);
                // The status is committed before the SAVED broadcast, so a receiver that calls
                // getStatus already sees SAVED.
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Every status change goes through here, so the field and the stored value stay in step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        saveStatus(PLAYLIST_MANAGER_STATUS, status);
    }

    private void broadcastSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXPANSION_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit writes synchronously, so the new status is on disk before the following broadcast is
     * sent.
     */
    private void saveStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status extra is taken from the field, so callers must call setStatus before this. The
     * file name and playlist id are added only when they are not null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXPANSION_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXPANSION_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here.
     */
    static boolean isLoading(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, because an expansion can end in a save.
     */
    static boolean isSaving(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any broadcast helper runs; onCreate always completes before
        // onHandleIntent is called.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // only cancel loading
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = PlaylistLoader.LoaderState.CANCELLED;
        }

        // The builder is cancelled whatever the status is.
        if (builder != null && (builder.isPending() || builder.isRunning())) {
            builder.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the file name is checked, so anyone polling sees
                // activity at once.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXPANSION_FILENAME);
                // One day is the default when the extra is missing; createLoadIntent always
                // supplies 0.
                final long maxAge =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                final Playlist playlist = loadPlaylist(filename, maxAge);

                // Cancellation is checked before the result, so a playlist that loaded but was
                // cancelled is reported as CANCELLED_LOADING. A builder left cancelled by an
                // earlier EXPAND in the same instance also leads here.
                if (cancelled ||
                        loader != null && loader.isCancelled() || builder != null && builder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        // AudioService is told before the LOADED broadcast is sent.
                        AudioService.onPlaylistLoaded(playlist);
                        if (playlist != null) {
                            final Intent ret = new Intent();
                            ret.setAction(BROADCAST_PLAYLIST_LOADED);
                            ret.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced before the broadcast is sent, so
                            // receivers calling getCurrentPlaylist get the new one.
                            currentPlaylist = playlist;
                            ret.putExtra(EXPANSION_FILENAME, filename);
                            ret.putExtra(PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(ret);
                        }
                    } else {
                        // The status extra holds whatever loadPlaylist set, for example STALE,
                        // NOT_FOUND or ERROR_LOADING.
                        final Intent ret = new Intent();
                        ret.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        ret.addCategory(Intent.CATEGORY_DEFAULT);
                        ret.putExtra(EXPANSION_STATUS, status.name());
                        ret.putExtra(EXPANSION_FILENAME, filename);
                        broadcastManager.sendBroadcast(ret);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist currentPlaylist = Audioplayer_1599551729_baf54ad60a_PlaylistManager.currentPlaylist;
                // EXPAND needs a current playlist from an earlier LOAD or from setCurrentPlaylist.
                if (currentPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // The original id is kept so the error broadcasts can name the playlist that
                // failed to expand.
                final String tempPlaylistId = currentPlaylist.id;
                // All four ids must name string-array resources; a missing extra falls back to 0.
                // The arrays are passed together to addTracks.
                final int filesResId =
                        intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId =
                        intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId =
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId =
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String expansionFilename =
                        intent.getStringExtra(EXPANSION_FILENAME);
                // An empty file name turns off the save. A null file name passes this test, but
                // savePlaylist then rejects it with ERROR_SAVING.
                final boolean saveAfterExpand = (!"".equals(expansionFilename)) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist playlist = null;

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylist.id);
                    return;
                } else {
                    if (currentPlaylist != null) {
                        final Resources res = this.getResources();
                        if (res != null) {
                            // The expanded playlist keeps the current id and title and copies the
                            // description, category, source and extras; tracks from the resource
                            // arrays are added to it.
                            this.builder =
                                    new PlaylistBuilder(currentPlaylist.id, currentPlaylist.title);
                            if (this.builder != null) {

                                final String[] filenames = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                final PlaylistBuilder builder = this.builder;
                                builder.description = currentPlaylist.description;
                                builder.category = currentPlaylist.category;
                                builder.source = currentPlaylist.source;
                                builder.extras = currentPlaylist.extras;
                                playlist = builder
                                        .addTracks(filenames, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                }

                // Cancellation is checked after build, so a CANCEL received during the build
                // discards the result.
                if (this.builder != null && this.builder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, tempPlaylistId);
                } else {
                    // Expansion successful
                    if (playlist != null) {
                        // Order: EXPANDED is stored, AudioService is notified, the current
                        // playlist is replaced, then the broadcast goes out. An optional save
                        // afterwards moves the status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            final Intent ret = new Intent();
                            ret.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            ret.addCategory(Intent.CATEGORY_DEFAULT);
                            Audioplayer_1599551729_baf54ad60a_PlaylistManager.currentPlaylist = playlist;
                            ret.putExtra(PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(ret);
                        }

                        if (saveAfterExpand) {
                            savePlaylist(playlist, expansionFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, tempPlaylistId);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves the static current playlist; if none has been set, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXPANSION_FILENAME);
                savePlaylist(playlist, filename);
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // This runs on the main thread before the intent is queued, so a CANCEL takes effect at
        // once instead of waiting behind the running job.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // cancelled
                cancelled = true;
                if (loader != null) {
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }

                if (builder != null) {
                    builder.cancel();
                }
                stopSelf();
            }
        }
        // A CANCEL intent is still passed to super and queued, but onHandleIntent has no branch
        // for it and ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
