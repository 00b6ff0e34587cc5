/*
 * Loads, expands and saves playlists on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome through local broadcasts. Every step goes through setStatus,
 * which updates the in-memory status and also writes it to shared preferences, so the static
 * helpers can query progress from other components without a service instance. A loaded or
 * expanded playlist is passed to AudioService and kept in the static currentPlaylist, which later
 * expand and save requests read. Cancel requests are caught in onStartCommand on the main thread
 * and mark the active loader or builder, which the worker checks once its call returns.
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

public class Audioplayer_1599550114_e107f7cdf4_PlaylistManager extends IntentService {
	private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.CANCEL";
	private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.ERROR";
	private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Returned unchanged by getPrefix.
	 */
	private static final String PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.";
	/**
	 * Shared-preferences file that holds the persisted status under the key STATUS.
	 */
	private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager";
	private static final String STATUS = "STATUS";
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread, hence volatile.
	 */
	private volatile boolean cancelRequested;
	/**
	 * In-memory copy of the last status, sent as EXTRA_STATUS in error and not-loaded broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it outlives a single service instance; expand uses it as its source and save
	 * writes it out.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Kept in a field so onStartCommand and onDestroy can cancel it from another thread;
	 * savePlaylist also reuses this field for its saving loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistBuilder builder;
	
	public Audioplayer_1599550114_e107f7cdf4_PlaylistManager() {
		super("Audioplayer_1599550114_e107f7cdf4_PlaylistManager");
	}

	/**
	 * A maximum age of 0 turns off the staleness check in loadPlaylist, because only a positive
	 * age limit rejects a playlist.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599550114_e107f7cdf4_PlaylistManager.class);
		intent.putExtra(Audioplayer_1599550114_e107f7cdf4_PlaylistManager.EXTRA_FILENAME, filename);
		intent.putExtra(Audioplayer_1599550114_e107f7cdf4_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

    @Override
    public void onCreate() {
        super.onCreate();
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
		// The loader is skipped while saving because savePlaylist stores its saving loader in the
		// same field.
		if (status != PlaylistStatus.SAVING &&
		    loader != null &&
		    (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		if (builder != null &&
				(builder.isPending() || builder.isRunning()))
			builder.cancel();
		super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// If the extra is absent, the default is 86400000 ms, which is 24 hours.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked after the load returns and wins even when a playlist
					// was read.
					if (cancelRequested ||
							(loader != null && loader.isCancelled()) ||
							(builder != null && builder.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						// AudioService is notified before currentPlaylist is replaced and before
						// listeners get the broadcast.
						AudioService.onPlaylistLoaded(playlist);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					else {
						// The status extra lets receivers tell STALE, NOT_FOUND and ERROR_LOADING
						// apart. It stays LOADING if the loader ended cancelled without a cancel
						// request being seen here.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else {
					// Reached for a null or empty filename.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Reads the static field once so the rest of the expansion uses one source even if
				// setCurrentPlaylist runs meanwhile.
				Playlist source = currentPlaylist;
				if (source != null) {
					String playlistId = source.id;
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename passes this test, so savePlaylist then reports ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
						saveAfterExpanding = true;
					Playlist expanded = null;
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
						return;
					}
					else if (source != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Stored in the field before building so a cancel arriving during
							// addTracks can reach it.
							builder = new Playlist.PlaylistBuilder(source.id, source.title);
							if (builder != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								builder.description = source.description;
								builder.copyright = source.copyright;
								builder.author = source.author;
								builder.imageUrl = source.imageUrl;
								expanded = builder.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Catches a builder.cancel() from onStartCommand or onDestroy made while the
					// tracks were being built.
					if (builder != null && builder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expanded);
						if (expanded != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expanded;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						// Saving runs after the expanded broadcast, so the persisted status goes
						// from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpanding)
							savePlaylist(expanded, filename);
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist the last load, expand or setCurrentPlaylist left in the
				// static field.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				if (builder != null)
					builder.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns null when the file is missing, loading fails, the loader is cancelled or the
	 * playlist is out of the age window, and sets the matching status except on cancellation. In
	 * that case the status stays LOADING and the caller detects the cancelled loader.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		Playlist toReturn = null;
		PlaylistStatus statusIfError;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before the load, so the age is measured from the start of the
				// request. With maxAge 86400000, a timestamp 1000 ms earlier gives age 1000 and is
				// accepted, while a timestamp 5 ms in the future gives age -5 and is STALE.
				long currentTime = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = currentTime - loader.timestamp;
					// A positive maximum age rejects playlists that are too old or dated in the future.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
						return toReturn;
					}
					toReturn = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
				else if (loader.hasFailed())
					setStatus(PlaylistStatus.ERROR_LOADING);
				return toReturn;
			}
			catch (FileNotFoundException exception) {
				statusIfError = PlaylistStatus.NOT_FOUND;
			}
			catch (IOException exception) {
				exception.printStackTrace();
				statusIfError = PlaylistStatus.ERROR_LOADING;
			}
			setStatus(statusIfError);
		}
		return toReturn;
	}

	/*package*/ static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS))
        	status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        return status;
	}

	public static String getPrefix() {
        return PREFIX;
	}

	/*package*/ static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename fails at once with ERROR_SAVING and an error
	 * broadcast, without writing anything.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
        	setStatus(PlaylistStatus.ERROR_SAVING);
        	broadcastError(filename, null);
        }
        else { 
        	setStatus(PlaylistStatus.SAVING);
        	// Replaces the loader field with one wrapping the playlist to write, which is why
        	// onDestroy leaves the loader alone while the status is SAVING.
        	loader = new Playlist.PlaylistLoader(playlist);
        	if (loader != null)
					try {
						loader.save(this, filename);
						setStatus(PlaylistStatus.SAVED);
						broadcastSaved(filename);
					}
					catch (IOException exception) {
						exception.printStackTrace();
						setStatus(PlaylistStatus.ERROR_SAVING);
						broadcastError(filename, null);
					}
        }
	}

	/*package*/ static Playlist getCurrentPlaylist() {
        return currentPlaylist;
	}

	/*package*/ static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/*package*/ static boolean isLoading(ContextWrapper context) {
    	// EXPANDING counts as loading here.
    	PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING ||
               status == PlaylistStatus.EXPANDING;
	}

	/*package*/ static boolean isSaving(ContextWrapper context) {
    	// EXPANDING also counts as saving here.
    	PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING ||
               status == PlaylistStatus.EXPANDING;
	}

	/**
	 * The status extra comes from the current field, so callers set the status first, as every
	 * shown caller does.
	 */
	private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        	intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Both copies change together, so broadcasts and getStatus report the same value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(STATUS, status);
	}

	private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
        		editor.putString(key, status.name());
        		// commit writes synchronously on the worker thread, so a getStatus call after
        		// setStatus returns reads the new value.
        		editor.commit();
        	}
        }
	}

	private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
}
