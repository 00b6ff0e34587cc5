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

public class Audioplayer_1599550250_6b26e89894_PlaylistManager extends IntentService {

  /**
   * Created in onCreate, so it is set before any intent reaches onHandleIntent or the broadcast
   * helpers.
   */
  private LocalBroadcastManager broadcastManager;
  /**
   * Volatile because the worker thread assigns it while onStartCommand and onDestroy on the main
   * thread read it and mark it cancelled.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistBuilder expander;
  private volatile boolean cancelled;
  /**
   * Static, so it outlives a single service instance and can be read or replaced through
   * getLoadedPlaylist/setLoadedPlaylist.
   */
  private static Playlist loadedPlaylist;
  /**
   * In-memory copy of the last status written by setStatus; broadcastError and the NOT_LOADED
   * broadcast send its name.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.LOAD";
  static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.EXPAND";
  static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.SAVE";
  static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.CANCEL";
  static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
  static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
  static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
  static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
  static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
  static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
  static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_SAVED";
  static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_LOADED";
  static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.ERROR";

  /**
   * Also matches the start of the ACTION_ and BROADCAST_ names, but the EXTRA_ keys use a
   * different prefix.
   */
  private static final String SHARED_PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager";

  private static final String SHARED_PREFS_KEY_STATUS = "STATUS";

  /**
   * The returned text is the start of every ACTION_ and BROADCAST_ constant.
   */
  public static String getPrefix() {
    return "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.";
  }

  public Audioplayer_1599550250_6b26e89894_PlaylistManager() {
    // IntentService uses this name for its worker thread.
    super(Audioplayer_1599550250_6b26e89894_PlaylistManager.class.getSimpleName());
  }

  static Intent createLoadIntent(Context context, String filename) {
    Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599550250_6b26e89894_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    // A max age of 0 turns off the staleness check in loadPlaylist, so a load started this way
    // never ends in STALE.
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0L);
    return intent;
  }

  /**
   * Returns the playlist only when loading succeeds and the file is recent enough; otherwise
   * returns null and records the reason in status. If the loader is cancelled without failing,
   * status stays LOADING, and onHandleIntent then reports the cancellation.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;
    loader = new Playlist.PlaylistLoader();
    if (loader == null) {
      return playlist;
    }
    try {
      long prePlStart = System.currentTimeMillis();
      loader.load(this, filename);
      if (!loader.isCancelled() && !loader.hasFailed()) {
        // Age is measured from just before the load started, so time spent reading the file does
        // not count against the limit.
        long plAge = prePlStart - loader.timestamp;
        // Example: with a one-day limit of 86,400,000 ms and a file stamped 25 hours earlier, the
        // age is 90,000,000 ms, which is over the limit, so the result is STALE and no playlist is
        // returned. A negative age means the stamp is in the future, and that also counts as
        // stale.
        if (maxAgeMillisecs > 0 && (plAge < 0 || plAge > maxAgeMillisecs)) {
          setStatus(PlaylistStatus.STALE);
        } else {
          playlist = loader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
        }
      } else if (loader.hasFailed()) {
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    } catch (FileNotFoundException fne) {
      setStatus(PlaylistStatus.NOT_FOUND);
    } catch (IOException e) {
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_LOADING);
    }
    return playlist;
  }

  static Playlist getLoadedPlaylist() {
    return loadedPlaylist;
  }

  static void setLoadedPlaylist(Playlist playlist) {
    loadedPlaylist = playlist;
  }

  /**
   * @return true if a playlist is loading or expanding.
   */
  static boolean isLoading(ContextWrapper contextWrapper) {
    PlaylistStatus status = readStatus(contextWrapper);
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
  }

  static boolean isExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus status = readStatus(contextWrapper);
    return status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus status = readStatus(contextWrapper);
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
  }

  /**
   * Returns UNKNOWN when nothing has been stored yet. storeStatus writes the enum name, and
   * valueOf maps it back.
   */
  static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    if (sharedPrefs != null) {
      if (sharedPrefs.contains(SHARED_PREFS_KEY_STATUS)) {
        status = PlaylistStatus.valueOf(sharedPrefs.getString(SHARED_PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
      }
    }
    return status;
  }

  /**
   * A null playlist or a null or empty filename ends with ERROR_SAVING and an error broadcast, and
   * nothing is written.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist == null || filename == null || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }

    setStatus(PlaylistStatus.SAVING);

    // Replaces the loader field, so a cancel arriving during the save targets this saving loader.
    loader = new Playlist.PlaylistLoader(playlist);
    if (loader == null) {
      return;
    }
    try {
      loader.save(this, filename);
      setStatus(PlaylistStatus.SAVED);

      broadcastPlaylistSaved(filename);
    } catch (IOException e) {
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }
  }

  /**
   * Every status change goes through here, so the field and the stored copy read by readStatus
   * stay in step.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    storeStatus(SHARED_PREFS_KEY_STATUS, this.status);
  }


  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // While saving, the loader is left alone and only a pending or running expander is cancelled.
    if (status != PlaylistStatus.SAVING) {
      if (loader != null && (loader.isPending() || loader.isRunning())) {
        loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if (expander != null && (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    // Each action first records its in-progress status, so isLoading, isExpanding and
    // isSavingOrExpanding report it while the work runs.
    final String action = intent.getAction();
    if (ACTION_LOAD.equals(action)) {
      setStatus(PlaylistStatus.LOADING);

      final String filename = intent.getStringExtra(EXTRA_FILENAME);
      // The one-day default applies only when the extra is missing; createLoadIntent always sets
      // it to 0.
      long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60 * 60 * 24); // one day
      if (filename == null || "".equals(filename)) {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }

      Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

      // Checked after loading, so a cancel that arrived during the load is reported as
      // CANCELLED_LOADING rather than as a result.
      if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
        setStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(filename, null);
        return;
      }

      // The status extra tells receivers why nothing was loaded, for example STALE, NOT_FOUND or
      // ERROR_LOADING.
      if (playlist == null) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
        return;
      }

      if (playlist != null) {
        // AudioService gets the playlist before loadedPlaylist is replaced and before the
        // broadcast goes out.
        AudioService.onPlaylistLoaded(playlist);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        loadedPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(broadcastIntent);
      }
    } else if (ACTION_EXPAND.equals(action)) {
      setStatus(PlaylistStatus.EXPANDING);

      // Expanding always starts from the playlist most recently loaded or expanded; without one
      // there is nothing to build on.
      Playlist prePlaylist = loadedPlaylist;
      if (prePlaylist == null) {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }

      // Captured up front so the cancel and error broadcasts below carry the original playlist's
      // id.
      String preId = prePlaylist.id;

      int files_resId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
      int titles_resId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
      int descriptions_resId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
      int track_types_resId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
      String filename = intent.getStringExtra(EXTRA_FILENAME);
      // A null filename still passes this test, and savePlaylist then ends with ERROR_SAVING.
      boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

      Playlist playlist = null;
      if (cancelled) {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, prePlaylist.id);
        return;
      } else {
        Resources resources = getResources();
        if (resources != null) {
          // Passing the old id and title keeps the expanded playlist under the same id. The other
          // metadata is copied from it just below.
          expander = new Playlist.PlaylistBuilder(prePlaylist.id, prePlaylist.title);
          if (expander != null) {
            String[] files = resources.getStringArray(files_resId);
            String[] titles = resources.getStringArray(titles_resId);
            String[] descriptions = resources.getStringArray(descriptions_resId);
            String[] track_types = resources.getStringArray(track_types_resId);
            expander.description = prePlaylist.description;
            expander.author = prePlaylist.author;
            expander.imageUrl = prePlaylist.imageUrl;
            expander.category = prePlaylist.category;
            playlist = expander.addTracks(files, titles, descriptions, track_types).build();
          }
        }
      }

      // A cancel from onStartCommand during addTracks or build shows up here, so the partial
      // result is dropped.
      if (expander != null && expander.isCancelled()) {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, preId);
        return;
      }

      if (playlist == null) {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, preId);
        return;
      }

      setStatus(PlaylistStatus.EXPANDED);

      // Receives the expanded playlist; loadedPlaylist is swapped only below.
      AudioService.onPlaylistExpanded(playlist);

      if (playlist != null) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        loadedPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(broadcastIntent);
      }

      // Runs only after the EXPANDED broadcast, so receivers see the new playlist before SAVING or
      // SAVED is recorded.
      if (saveAfterExpanding) {
        savePlaylist(playlist, filename);
      }
    } else if (ACTION_SAVE.equals(action)) {
      setStatus(PlaylistStatus.SAVING);

      // Saves whatever loadedPlaylist holds at this moment; if it is null, savePlaylist reports
      // ERROR_SAVING.
      final Playlist playlist = loadedPlaylist;
      final String filename = intent.getStringExtra(EXTRA_FILENAME);
      savePlaylist(playlist, filename);
    } else if (ACTION_CANCEL.equals(action)) {
      // Cancellation is handled in onStartCommand.
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
      // effect while another intent is still being handled.
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (loader != null) {
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        // This stops the service only after the intents already queued are handled; onDestroy then
        // cancels any loader or builder still pending or running.
        stopSelf();
      }
    }

    // The cancel intent is still queued and later reaches the empty ACTION_CANCEL branch in
    // onHandleIntent.
    return super.onStartCommand(intent, flags, startId);
  }

  private void broadcastPlaylistSaved(String filename) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(intent);
  }

  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status is whatever setStatus recorded just before the call, such as ERROR_SAVING or
    // CANCELLED_EXPANDING.
    intent.putExtra(EXTRA_STATUS, status.name());
    // Filename and playlist id are added only when known, so receivers must allow for either extra
    // being absent.
    if (filename != null) {
      intent.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlistId != null) {
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(intent);
  }

  private void storeStatus(String key, PlaylistStatus status) {
    SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    if (sharedPrefs != null) {
      SharedPreferences.Editor editor = sharedPrefs.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit writes at once rather than in the background, so a readStatus call made right
        // after setStatus returns sees the new value.
        editor.commit();
      }
    }
  }

}
