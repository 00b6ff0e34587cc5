/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the branch by intent action. Each step records a PlaylistStatus through setStatus.
 * setStatus keeps it in a volatile field and commits it to private SharedPreferences, so the
 * static isLoading, isExpanding and isSaving checks can read it from another component. Results go
 * out as local broadcasts. The loaded and expanded broadcasts also replace the static
 * currentPlaylist, which expand and save then take as their input, so an expand or a plain save
 * needs an earlier successful load. Cancel intents act in onStartCommand on the main thread,
 * flagging the running loader or builder and stopping the service.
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

public class Audioplayer_1599552637_9ebbe8fe77_PlaylistManager extends IntentService {

	private static final String TAG = "PlaylistManager";

	/**
	 * Static, so it outlives each service instance and is shared with getCurrentPlaylist and
	 * setCurrentPlaylist; the loaded and expanded broadcasts write it, and expand and save read
	 * it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onHandleIntent runs on the worker thread while onStartCommand and onDestroy
	 * read these from the main thread; savePlaylist also stores its save loader here, and
	 * onDestroy leaves it alone while the status is SAVING.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistBuilder playlistBuilder;

	/**
	 * Set only by a cancel intent in onStartCommand; load and expand check it after their work.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private LocalBroadcastManager broadcastManager;

	private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".action.LOAD";
	private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".action.SAVE";
	private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".action.EXPAND";
	private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".action.CANCEL";

	/**
	 * EXTRA_STATUS carries status.name() in the error and not-loaded broadcasts, so receivers can
	 * tell STALE, NOT_FOUND, cancelled and failed cases apart.
	 */
	private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598." + TAG + ".extra.STATUS";
	private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598." + TAG + ".extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598." + TAG + ".extra.PLAYLIST_ID";

	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598." + TAG + ".extra.MAX_AGE_MILLISECS";

	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598." + TAG + ".extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598." + TAG + ".extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598." + TAG + ".extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598." + TAG + ".extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598." + TAG + ".extra.SAVE_AFTER_EXPANDING";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Used when a load intent lacks the max-age extra: 24*60*60*1000 = 86,400,000 ms; a value of 0
	 * or less switches the age check off in loadPlaylist.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60L * 60L * 1000L;// one day

	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77." + TAG + ".broadcast.ERROR";

	public Audioplayer_1599552637_9ebbe8fe77_PlaylistManager() {
		super("Audioplayer_1599552637_9ebbe8fe77_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// LocalBroadcastManager delivers every broadcast below only within this app's process.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Check status and loader's state to detect idleness and shutdown accordingly
		if (status != PlaylistStatus.SAVING && loader != null) {
			if (loader.isRunning() || loader.isPending()) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		// Cancel a started playlist builder
		if (playlistBuilder != null) {
			if (playlistBuilder.isRunning() || playlistBuilder.isPending()) {
				playlistBuilder.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// createLoadIntent passes 0 here, which disables the staleness check.
				final long maxAgeMillisecs =
						intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				// A null or empty filename fails before any loader is made; with null the error
				// broadcast carries no filename extra.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				// Returns null for a stale, missing, failed or cancelled file and leaves the
				// reason in status.
				final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// check status
				if (cancelled || (loader != null && loader.isCancelled())
						|| (playlistBuilder != null && playlistBuilder.isCancelled())) {
					// A cancelled loader ends here, matching loadPlaylist, which only
					// builds when the loader is neither cancelled nor failed.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				// AudioService is told first and the broadcast then sets currentPlaylist, so at
				// the time of onPlaylistLoaded currentPlaylist still holds the previous value.
				if (playlist != null) {
					AudioService.onPlaylistLoaded(playlist);
					broadcastPlaylistLoaded(filename, playlist);
				} else {
					broadcastPlaylistNotLoaded(filename);
				}
				return;
			}

			if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion starts from the last loaded or expanded playlist; without one it fails
				// at once and the error has neither filename nor id.
				final Playlist basePlaylist = currentPlaylist;
				if (basePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				final String basePlaylistId = basePlaylist.id;
				// Missing resource-id extras default to 0, which is not a valid resource id, so
				// callers must supply all four arrays.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Needs the save flag and a non-empty filename; a null filename passes this test,
				// but savePlaylist then rejects it with ERROR_SAVING.
				boolean saveAfterExpanding =
						!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				Playlist playlist = null;
				// check status
				if (cancelled) {
					// A cancel that arrives before this point stops expansion before any resources
					// are read.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, basePlaylist.id);
					return;
				} else if (basePlaylist != null) {// build and setup new one
					final Resources res = getResources();
					if (res != null) {
						// initialize a builder
						playlistBuilder = new Playlist.PlaylistBuilder(basePlaylist.id, basePlaylist.title);
						if (playlistBuilder != null) {
							final String[] files = res.getStringArray(filesResId);
							final String[] titles = res.getStringArray(titlesResId);
							final String[] descriptions = res.getStringArray(descriptionsResId);
							final String[] trackTypeKeys = res.getStringArray(trackTypesResId);
							// The builder already carries the base id and title; the header fields
							// are copied so the expanded playlist looks the same.
							playlistBuilder.title = basePlaylist.title;
							playlistBuilder.type = basePlaylist.type;
							playlistBuilder.subtitle = basePlaylist.subtitle;
							playlistBuilder.imageUrl = basePlaylist.imageUrl;
							// build using resources
							playlist = playlistBuilder.addTracks(files, titles, descriptions, trackTypeKeys).build();
						}
					}
				}
				// check status
				if (playlistBuilder != null && playlistBuilder.isCancelled()) {
					// The builder can be cancelled from the main thread while addTracks or build
					// runs; the built result is then dropped.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, basePlaylistId);
					return;
				}
				// A null result, including when getResources returned null, is reported as
				// ERROR_EXPANDING with the base id.
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, basePlaylistId);
				} else {
					// AudioService gets the expanded playlist. The broadcast that follows then
					// replaces currentPlaylist with the expanded one, and saving comes last.
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(playlist);
					// notify clients
					broadcastPlaylistExpanded(playlist);
					// save if requested
					if (saveAfterExpanding) {
						// savePlaylist moves status on to SAVING and then SAVED or ERROR_SAVING,
						// so EXPANDED is overwritten.
						savePlaylist(playlist, filename);
					}
				}
				return;
			}

			if (ACTION_SAVE.equals(action)) {
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever currentPlaylist holds now; with nothing loaded, savePlaylist
				// reports ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
				return;
			}

			if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
				return;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread as each intent arrives, before it is queued,
			// so a cancel reaches a load or expand the worker is still running.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistBuilder != null) {
					playlistBuilder.cancel();
				}
				// Stopping leads to onDestroy, which also cancels a running or pending builder.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Makes a new loader per call and keeps it in the shared field so cancel and onDestroy can
	 * reach it; the playlist comes back only when the file loaded and is within maxAgeMillisecs,
	 * and every other path returns null with the reason in status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before load, so time spent reading does not count toward the age.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long age = now - loader.timestamp;
					// Negative age also counts as stale. Example: maxAge 86,400,000 and a
					// timestamp 90,000,000 ms before now gives age 90,000,000 > maxAge, so STALE
					// and null; maxAge 0 skips this check and returns the playlist.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (loader.hasFailed()) {
					// A cancelled loader sets no status here; onHandleIntent reports it as
					// CANCELLED_LOADING.
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it has to be caught first
				// to yield NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Wraps the playlist in a new loader, saves it under filename and broadcasts success; invalid
	 * input and an IOException both end at the ERROR_SAVING step below.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// check data
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces any load loader in the shared field, so a later cancel intent marks this
			// save loader instead.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			// save
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Publishes the playlist as currentPlaylist before sending, so receivers calling
	 * getCurrentPlaylist see the new value.
	 */
	private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
		if (playlist == null) {
			return;
		}
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Like the loaded broadcast, but carries only the playlist id, no filename.
	 */
	private void broadcastPlaylistExpanded(final Playlist playlist) {
		if (playlist == null) {
			return;
		}
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistNotLoaded(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * The status name tells receivers which step failed or was cancelled; filename and id are
	 * added only when non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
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

	/**
	 * commit writes synchronously, so a getStatus call from another component right afterwards
	 * reads the same value as the field.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}

	// helper method to provide a 'load-intent'
	static Intent createLoadIntent(final Context context, final String filename) {
		// Max age 0 turns off the staleness check, so this intent loads the file however old its
		// timestamp is.
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599552637_9ebbe8fe77_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Reads what saveStatus last committed to the same preferences file; UNKNOWN until a status
	 * has been written.
	 */
	static PlaylistStatus getStatus(final ContextWrapper target) {
		PlaylistStatus ret = PlaylistStatus.UNKNOWN;
		final SharedPreferences pref = target.getSharedPreferences(
				"com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77.PlaylistManager", MODE_PRIVATE);
		if (pref != null && pref.contains(STATUS_KEY)) {
			ret = PlaylistStatus.valueOf(pref.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return ret;
	}

	public static String getKeyPrefix() {
		// The preferences file name used by getStatus and saveStatus, followed by a dot.
		return "com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77.PlaylistManager.";
	}

	private static final String STATUS_KEY = "STATUS";

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void saveStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences pref = getSharedPreferences(
				"com.ixlerel.dev648196.app908598.Audioplayer_1599552637_9ebbe8fe77.PlaylistManager", MODE_PRIVATE);
		if (pref != null) {
			final SharedPreferences.Editor edit = pref.edit();
			if (edit != null) {
				edit.putString(key, status.name());
				edit.commit();
			}
		}
	}

	static boolean isLoading(final ContextWrapper target) {
		final PlaylistStatus state = getStatus(target);
		// EXPANDING counts as loading as well as LOADING.
		return state == PlaylistStatus.LOADING || state == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper target) {
		final PlaylistStatus state = getStatus(target);
		return state == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(final ContextWrapper target) {
		final PlaylistStatus state = getStatus(target);
		// Also true during EXPANDING, before an expand's optional save has set SAVING.
		return state == PlaylistStatus.SAVING || state == PlaylistStatus.EXPANDING;
	}
}
