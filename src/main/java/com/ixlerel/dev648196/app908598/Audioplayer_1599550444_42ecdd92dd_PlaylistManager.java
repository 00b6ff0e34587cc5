/*
 * An IntentService that loads, expands and saves a shared playlist on its worker thread, records
 * each stage as a PlaylistStatus in private SharedPreferences, and reports outcomes through
 * LocalBroadcastManager. onHandleIntent dispatches by action. Load reads a file through a
 * PlaylistLoader and checks its age. Expand rebuilds the current playlist with tracks from four
 * string-array resources using a PlaylistBuilder. Save writes the current playlist. Loaded or
 * expanded playlists are passed to AudioService and kept in a static field, while cancel requests
 * are caught in onStartCommand on the main thread, which flags the active loader or builder and
 * stops the service.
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

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1599550444_42ecdd92dd_PlaylistManager extends IntentService {
	/**
	 * Preferences file holding the last status. readStatus opens the same file, so components
	 * outside the service see the latest stage the service wrote.
	 */
	private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager";
	/**
	 * Prefix for action and broadcast names, and also returned by getKeyPrefix.
	 */
	private static final String KEY_PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.";
	/**
	 * Extras use this shorter prefix rather than KEY_PREFIX.
	 */
	private static final String EXTRA_PREFIX = "com.ixlerel.dev648196.app908598.PlaylistManager.";
	private static final String STATUS = "STATUS";

	private static final String ACTION_EXPAND = KEY_PREFIX + "action.EXPAND";
	private static final String ACTION_LOAD = KEY_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = KEY_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = KEY_PREFIX + "action.CANCEL";

	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

	private static final String BROADCAST_PLAYLIST_LOADED = KEY_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = KEY_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = KEY_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = KEY_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = KEY_PREFIX + "broadcast.ERROR";

	/**
	 * Static, so it outlives this service instance, which IntentService destroys once its queue is
	 * empty. Expand and save read it, and load and expand replace it.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand sets it on the main thread while onHandleIntent reads it on
	 * the worker thread. Nothing in this class resets it, so later intents handled by the same
	 * instance see it as set.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Most recent loader and builder, kept in fields so onStartCommand and onDestroy can cancel
	 * whichever one is in flight.
	 */
	private volatile Playlist.PlaylistLoader worker;
	private volatile Playlist.PlaylistBuilder expander;

	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1599550444_42ecdd92dd_PlaylistManager() {
		super("Audioplayer_1599550444_42ecdd92dd_PlaylistManager");
	}

	/**
	 * Passes a max age of 0, which turns off the staleness test in loadPlaylist because that test
	 * needs a positive limit.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		final Intent intent = new Intent(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1599550444_42ecdd92dd_PlaylistManager.class);
		intent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME, filename);
		intent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before any intent is handled; every broadcast in this class goes through it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader that is running or pending is cancelled unless a save is in progress, so an
		// interrupted stop does not cut off a write. The builder is cancelled regardless of
		// status.
		if (status != PlaylistStatus.SAVING && worker != null && (worker.isRunning() || worker.isPending())) {
			worker.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME);
				// The one-day default (86,400,000 ms) applies only when the extra is absent.
				final long maxPlaylistAgeMilliSecs = intent.getLongExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);

				// A null or empty filename skips loading and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					final Playlist loadedPlaylist = loadPlaylist(filename, maxPlaylistAgeMilliSecs);

					// Cancellation is checked before the result, so a cancelled run reports
					// CANCELLED_LOADING even if a playlist came back. Here && binds tighter than
					// ||.
					if (cancelled || worker != null && worker.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist == null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					} else {
						// AudioService is told first. The static field is then updated before the
						// broadcast, so receivers that call getCurrentPlaylist get the new
						// playlist.
						AudioService.onPlaylistLoaded(loadedPlaylist);
						if (loadedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Audioplayer_1599550444_42ecdd92dd_PlaylistManager.currentPlaylist = loadedPlaylist;
							broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_PLAYLIST_ID, loadedPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Local snapshot that shadows the static field for the rest of this branch.
				final Playlist currentPlaylist = getCurrentPlaylist();
				String playlistId = null;
				Playlist expandedPlaylist = null;

				if (currentPlaylist != null) {
					playlistId = currentPlaylist.id;

					// Each resource ID defaults to 0 when its extra is missing.
					final int filesResId = intent.getIntExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME);
					final boolean playlistProvided = currentPlaylist != null;
					// An empty filename disables the follow-up save. A null filename passes this
					// check, but savePlaylist rejects it and reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);

					// A cancel that arrived before building starts returns without creating a
					// builder.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					} else if (playlistProvided) {
						final Resources res = getResources();
						if (res != null) {
							// The builder keeps the playlist's id and title, and copies index,
							// shuffle, repeat and position so playback state carries over to the
							// expanded playlist.
							expander = new Playlist.PlaylistBuilder(currentPlaylist.id, currentPlaylist.title);
							if (expander != null) {
								final String[] filenames = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								expander.currentIndex = currentPlaylist.currentIndex;
								expander.shuffleMode = currentPlaylist.shuffleMode;
								expander.repeatMode = currentPlaylist.repeatMode;
								expander.currentPosition = currentPlaylist.currentPosition;
								// The four arrays are passed together to addTracks, which returns
								// the builder so build can follow.
								expandedPlaylist = expander.addTracks(filenames, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Builder cancellation overrides any playlist that build returned.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						AudioService.onPlaylistExpanded(expandedPlaylist);

						if (expandedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Audioplayer_1599550444_42ecdd92dd_PlaylistManager.currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}

						// The save runs after the expanded broadcast and replaces EXPANDED with
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				final Playlist currentPlaylist = getCurrentPlaylist();
				final String filename = intent.getStringExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME);

				// A null current playlist or a null or empty filename ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			} else if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand()
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while another
	 * intent is still in onHandleIntent. The cancel intent still goes to super and is queued,
	 * where onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();

			if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.ACTION_CANCEL.equals(action)) {
				cancelled = true;

				if (worker != null) {
					// The loader is cancelled by writing its state directly, while the builder has
					// its own cancel method.
					worker.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// Stopping leads to onDestroy, which repeats the cancellation checks.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Wraps the playlist in a new loader stored in worker, so a cancel or onDestroy during the
	 * save can see it. Success sets SAVED and broadcasts. Invalid input or an IOException falls
	 * through to ERROR_SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			worker = new Playlist.PlaylistLoader(playlist);

			if (worker == null) {
				return;
			}

			try {
				worker.save(this, filename);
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
	 * Returns a playlist only when the load succeeds and the playlist is fresh; every other path
	 * returns null and leaves a status explaining why. The current time is read before loading, so
	 * age is measured from when the request started.
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAgeMilliSecs) {
		Playlist loadedPlaylist = null;

		worker = new Playlist.PlaylistLoader();

		if (worker != null) {
			try {
				final long now = System.currentTimeMillis();
				worker.load(this, filename);

				if (!worker.isCancelled() && !worker.hasFailed()) {
					// Example: timestamp 1,000 and now 90,000,000 give an age of 89,999,000, which
					// is over the 86,400,000 default, so the status is STALE and null is returned.
					// A negative age, meaning a timestamp in the future, also counts as stale.
					final long playlistAge = now - worker.timestamp;

					if (maxPlaylistAgeMilliSecs > 0 && (playlistAge < 0 || playlistAge > maxPlaylistAgeMilliSecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						loadedPlaylist = worker.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (worker.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return loadedPlaylist;
	}

	/**
	 * Updates the in-memory field and the stored copy together. commit writes synchronously, which
	 * is acceptable here because callers run on the worker thread.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		writeStatusPref(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.STATUS, status);
	}

	private void writeStatusPref(String key, PlaylistStatus status) {
		final android.content.SharedPreferences prefs = getSharedPreferences(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored. valueOf throws IllegalArgumentException for
	 * a stored name that is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.STATUS)) {
			result = PlaylistStatus.valueOf(prefs.getString(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static Playlist getCurrentPlaylist() {
		return Audioplayer_1599550444_42ecdd92dd_PlaylistManager.currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist newPlaylist) {
		Audioplayer_1599550444_42ecdd92dd_PlaylistManager.currentPlaylist = newPlaylist;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading here, and isSaving counts it too, so during an expand both
	 * checks return true.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		final PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.LOADING
				|| playlistStatus == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		final PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.SAVING
				|| playlistStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * The status extra comes from the field, which each caller sets just before calling. Filename
	 * and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void broadcastPlaylistSaved(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(Audioplayer_1599550444_42ecdd92dd_PlaylistManager.EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	public static String getKeyPrefix() {
		return KEY_PREFIX;
	}
}
