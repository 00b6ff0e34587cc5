/*
 * Loads, expands and saves a Playlist on this IntentService's worker thread, keeping each step's
 * PlaylistStatus both in a field and in private shared preferences, and reporting results through
 * local broadcasts. onHandleIntent dispatches on the action. LOAD reads a file through
 * PlaylistLoader and checks its age, EXPAND rebuilds the static current playlist with tracks from
 * string-array resources and may then save it, and SAVE writes the current playlist. Static
 * readers let other code poll the persisted status without binding. A cancel request comes in
 * through onStartCommand on the main thread, so the worker re-checks the cancel signals after each
 * long step.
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
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1599551109_6227833958_PlaylistManager extends IntentService {
    //
    // Load.
    //
    private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    // Extras use a shorter prefix than actions and broadcasts.
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Sent with load and save requests, and echoed in every broadcast that concerns a file.
     */
    private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
    /**
     * Carried by the loaded and expanded broadcasts, and by error broadcasts about an expansion.
     */
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";

    //
    // Cancel.
    //
    private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

    //
    // Expand.
    //
    private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";

    /**
     * Holds PlaylistStatus.name(), so receivers can turn it back into a constant with valueOf.
     */
    private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
    /**
     * This and the next three extras hold ids of string-array resources; getIntExtra falls back to
     * 0 when one is missing.
     */
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Honoured only when the filename extra is not the empty string; a null filename still passes
     * that test, and savePlaylist then ends in ERROR_SAVING.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Save.
    private static final String ACTION_SAVE = getPrefix() + "action.SAVE";

    /**
     * Sent after a successful load, carrying the filename and playlist id; currentPlaylist is
     * already updated when it goes out.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    /**
     * Carries the status that explains the failure, plus the filename.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Carries only the id of the expanded playlist.
     */
    private static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    /**
     * Carries the filename that was written.
     */
    private static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    /**
     * Carries the current status plus whichever of filename and playlist id are non-null.
     */
    private static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";
    /**
     * Assigned in onCreate; every broadcast helper depends on it being set first.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because the worker thread assigns it while onStartCommand and onDestroy on the main
     * thread read it to cancel.
     */
    private volatile Playlist.PlaylistLoader playlistStorage;
    /**
     * Shared across threads in the same way, and it keeps the last builder between intents handled
     * by this instance.
     */
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set only in onStartCommand and never cleared, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelled;
    /**
     * Static so it outlives service instances; EXPAND reads it as input and SAVE writes it out.
     */
    private static Playlist currentPlaylist;
    /**
     * The in-memory copy of the last status passed to setStatus; broadcasts read this field rather
     * than the preferences.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public Audioplayer_1599551109_6227833958_PlaylistManager() {
        super("Audioplayer_1599551109_6227833958_PlaylistManager");

    }

    /**
     * Creates an intent to load a playlist.
     *
     * @param context  the context to use.
     * @param filename the name of the file containing the serialized playlist.
     * @return the intent for loading the playlist.
     */
    static Intent createLoadIntent(Context context, String filename) {
        // An explicit intent, so it reaches only this service, with the LOAD action.
        Intent intent = new Intent(
                ACTION_LOAD,
                null,
                context,
                Audioplayer_1599551109_6227833958_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);

        // A max age of zero disables the age check.
        long maxAgeMillis = 0L;

        // Set the max age of the playlist.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);

        // The one-day default read in onHandleIntent applies only when this extra is absent, so
        // loads started through this intent never turn STALE.
        return intent;
    }

    /**
     * Handles playlist getting loaded.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // Returns null on cancel, read error, stale file, missing file or IO error. All but cancel
        // set a status here; on cancel the status stays LOADING.
        Playlist playlist = null;

        // A fresh loader for each load, kept in the field so onStartCommand or onDestroy can
        // cancel the one in flight.
        playlistStorage = new Playlist.PlaylistLoader();
        if (playlistStorage == null) {
            return playlist;
        }
        try {
            // Load the playlist.
            long now = System.currentTimeMillis();
            playlistStorage.load(this, filename);
            // After a cancel, onHandleIntent sees isCancelled on this loader and records
            // CANCELLED_LOADING.
            if (playlistStorage.isCancelled() || playlistStorage.hasFailed()) {
                if (playlistStorage.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }

            // Validate age.
            long age = now - playlistStorage.timestamp;
            // Example with the one-day default of 86,400,000 ms: a file stamped 90,000,000 ms ago
            // has age greater than the maximum and is STALE, and a timestamp in the future gives a
            // negative age and is STALE too.
            if ((maxAgeMillisecs > 0L)
                    && ((age < 0L) || (age > maxAgeMillisecs))) {
                setStatus(PlaylistStatus.STALE);
                return playlist;
            }

            // The only path that returns a non-null playlist.
            playlist = playlistStorage.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
        } catch (FileNotFoundException fe) {
            // This catch must stay above the IOException one, because FileNotFoundException is a
            // subclass of IOException.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException io) {
            io.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
    }

    /**
     * Gets playlist manager status.
     *
     * @param cw the context to use for accessing shared preferences.
     * @return the status of the playlist manager.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        // Returned unchanged when the preferences hold no status yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // The file name must match the one used in saveStatus, or the readers will never see
        // written statuses.
        SharedPreferences settings = cw.getSharedPreferences(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager",
                Context.MODE_PRIVATE);
        if ((settings != null) && settings.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored text no longer names a
            // constant, for example after a constant is renamed.
            status = PlaylistStatus.valueOf(
                    settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Called from static field initializers to build action and broadcast names, so it must not
     * depend on instance state.
     */
    public static String getPrefix() {
        return "com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.";
    }

    /**
     * Sets the current playlist.
     *
     * @param plist the current playlist.
     */
    static void setCurrentPlaylist(Playlist plist) {
        // Not synchronized; the worker thread also assigns this field after a load or an
        // expansion.
        currentPlaylist = plist;
    }

    /**
     * Saves playlist to disk.
     *
     * @param filename the name of the file to use for saving the playlist.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, is recorded as ERROR_SAVING, and an error
        // broadcast is sent with whatever filename was given.
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);

            // Stored in the field while the status is SAVING, which tells onDestroy to leave this
            // loader running.
            playlistStorage = new Playlist.PlaylistLoader(playlist);
            if (playlistStorage == null) {
                return;
            }

            try {
                playlistStorage.save(this, filename);
                // The status is set before the broadcast, so receivers that call readStatus see
                // SAVED.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException io) {
                io.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Writes playlist manager status.
     *
     * @param status  specifies the status.
     */
    private void setStatus(PlaylistStatus status) {

        // The field is set before persisting because broadcastError reads the field.
        this.status = status;

        // Uses the same "STATUS" key that readStatus checks.
        saveStatus("STATUS", status);
    }

    /**
     * Broadcasts that the playlist has been saved.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        // Receivers match on the action; the default category lets them register ordinary action
        // filters.
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Writes playlist manager status.
     *
     * @param key     specifies the key under which to save the status.
     * @param status  specifies the status.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager",
                Context.MODE_PRIVATE);
        if (settings == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();
        if (editor == null) {
            return;
        }

        editor.putString(key, status.name());
        // commit writes synchronously on the worker thread, so the new status is readable by
        // readStatus once setStatus returns.
        editor.commit();
    }

    /**
     * Broadcasts an error occurence.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the status field, so callers must call setStatus before this to report the right
        // cause.
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Null until a load or expansion succeeds or setCurrentPlaylist is called.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Determines whether we're currently expanding a playlist.
     *
     * @param cw the context to use for accessing shared preferences.
     * @return true, if we're currently expanding a playlist.
     */
    static boolean isExpanding(ContextWrapper cw) {
        return (readStatus(cw) == PlaylistStatus.EXPANDING);
    }

    /**
     * Determines whether we're currently loading a playlist.
     *
     * @param cw the context to use for accessing shared preferences.
     * @return true, if we're currently loading a playlist.
     */
    static boolean isLoading(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        // EXPANDING counts as loading here and also as saving in isSaving, so both are true during
        // an expansion.
        return (status == PlaylistStatus.LOADING)
                || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return (status == PlaylistStatus.SAVING)
                || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Local broadcasts stay inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * When the status is SAVING the loader is left alone; otherwise a pending or running loader is
     * marked CANCELLED by setting its state field directly.
     */
    @Override
    public void onDestroy() {
        // A running save is left to finish.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStorage != null)
                    && (playlistStorage.isPending() || playlistStorage.isRunning())) {
                playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        // The builder is cancelled whatever the status, if it is still pending or running.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so there is nothing to dispatch.
        if ((intent == null)) {
            return;
        }

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // LOADING is persisted first, so isLoading reports true for the whole read.
            setStatus(PlaylistStatus.LOADING);

            final String filename = intent.getStringExtra(EXTRA_FILENAME);

            // Specify the age in milliseconds of the queue past which the file queue will be considered STALE
            // (one day by default).
            final long maxAgeMillisecs =
                    intent.getLongExtra(
                            EXTRA_MAX_AGE_MILLISECS,
                            DateUtils.DAY_IN_MILLIS);

            if ((filename != null) && (!"".equals(filename))) {
                // Returns null on failure with the status already set to STALE, NOT_FOUND or
                // ERROR_LOADING, or with it still LOADING after a cancel.
                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // Listen up for the need to cancel.
                if (cancelled
                        || (playlistStorage != null) && (playlistStorage.isCancelled())
                        || (expander != null) && (expander.isCancelled())) {
                    // Any of the three signals discards the loaded playlist; the builder check
                    // also fires if an earlier EXPAND on this instance left its builder cancelled.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (playlist != null) {
                    // AudioService gets the playlist before currentPlaylist changes and before the
                    // broadcast goes out.
                    AudioService.onPlaylistLoaded(playlist);
                    if (playlist != null) {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sending, so receivers calling getCurrentPlaylist get the new
                        // playlist.
                        currentPlaylist = playlist;
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                } else {
                    final Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // Status here is STALE, NOT_FOUND or ERROR_LOADING.
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcast);
                }
            } else {
                // A null or empty filename ends the load without touching storage.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            }
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            // A local snapshot, so a concurrent setCurrentPlaylist cannot change the source
            // partway through.
            final Playlist originalPlaylist = currentPlaylist;
            if (originalPlaylist != null) {
                String originalPlaylistID = originalPlaylist.id;
                // A missing id stays 0, which getStringArray cannot resolve, and it then throws
                // Resources.NotFoundException.
                int fileIds = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titleIds = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descIds = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int typeIds = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean saveAfterExpanding = (!"".equals(filename))
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // Listen up for the need to cancel.
                Playlist playlist = null;
                // Checked before any resource work, so a cancel that has already arrived skips the
                // build.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, originalPlaylist.id);
                    return;
                } else if (originalPlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The builder keeps the original id and title; the lines below copy the
                        // remaining metadata.
                        expander = new Playlist.PlaylistBuilder(
                                originalPlaylist.id,
                                originalPlaylist.title);

                        if (expander != null) {
                            String[] files = resources.getStringArray(fileIds);
                            String[] titles = resources.getStringArray(titleIds);
                            String[] descriptions = resources.getStringArray(descIds);
                            String[] trackTypes = resources.getStringArray(typeIds);

                            expander.description = originalPlaylist.description;
                            expander.category = originalPlaylist.category;
                            expander.imageUrl = originalPlaylist.imageUrl;
                            expander.copyright = originalPlaylist.copyright;

                            // The four arrays are passed in the order the extras were read: files,
                            // titles, descriptions, track types.
                            playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // Listen up for the need to cancel.
                if ((expander != null) && (expander.isCancelled())) {
                    // Builder cancellation wins even if build already returned a playlist.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, originalPlaylistID);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the expanded playlist, before currentPlaylist is
                    // switched to it.
                    AudioService.onPlaylistExpanded(playlist);

                    if (playlist != null) {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sending, so receivers of the expanded broadcast read the new
                        // playlist.
                        currentPlaylist = playlist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }

                    if (saveAfterExpanding) {
                        // Runs within the same intent, so the status moves from EXPANDED to SAVING
                        // and then to SAVED or ERROR_SAVING.
                        savePlaylist(playlist, filename);
                    }
                } else {
                    // Reached when getResources returned null, which leaves no built playlist.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, originalPlaylistID);
                }
            } else {
                // EXPAND needs a current playlist from an earlier load or from setCurrentPlaylist.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        } else if (ACTION_SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);

            // savePlaylist sets SAVING again on valid input, or replaces it with ERROR_SAVING.
            savePlaylist(
                    currentPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME));
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancelling is handled in onStartCommand.
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while the worker is still busy with an earlier intent.
        if ((intent != null)
                && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStorage != null) {
                playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which repeats the cancel checks.
            stopSelf();
        }

        // The cancel intent is still handed to super, so it is queued and later reaches
        // onHandleIntent, where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
