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
 * Handles load, expand, save and cancel requests one at a time on the IntentService worker thread.
 * Each step's status is persisted so other components can read it through the static helpers.
 */
public class Audioplayer_1599551181_e423e5588c_PlaylistManager extends IntentService {
	/**
	 * Expands the current {@link com.ixlerel.dev648196.app908598.Playlist} object from the string
	 * array resources passed in the intent extras {@link #EXTRA_FILES_RES_ID},
	 * {@link #EXTRA_TITLES_RES_ID}, {@link #EXTRA_DESCRIPTIONS_RES_ID} and
	 * {@link #EXTRA_TRACK_TYPES_RES_ID}.
	 */
	private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";


	/**
	 * Loads the playlist file named in the intent extra {@link #EXTRA_FILENAME}.
	 * <br /><br />
	 * If the optional intent extra {@link #EXTRA_MAX_AGE_MILLISECS} is positive and the file is older
	 * than that, nothing is loaded and the status is set to {@link PlaylistStatus#STALE}.
	 */
	private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
	/**
	 * Static, so the playlist outlives any one service instance and is shared through the static
	 * accessors.
	 */
	private static Playlist                                currentPlaylist;

	/**
	 * Cancels any loading or expansion that is already in progress.
	 */
	private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";
	/**
	 * The file name is passed into the intent as an intent extra, along with an additional intent extra
	 * {@link #EXTRA_MAX_AGE_MILLISECS} if a maximum age for the file to be loaded is required.
	 */
	private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * Pass the {@code int} value of the string array res id value for all the filenames of the files
	 * to be used for creating this playlist.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Pass the {@code int} value of the string array res id value for all the titles of the
	 * playlist's entries.
	 */
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
	/**
	 * Pass the {@code int} value of the string array res id value for all the descriptions of the
	 * playlist's entries.
	 */
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/**
	 * Pass the {@code int} value of the string array res id value for all the track types of the
	 * playlist's entries.
	 */
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Whether the expanded playlist is saved to the file named in {@link #EXTRA_FILENAME}.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * The action itself broadcasted when the playlist was successfully loaded.
	 */
	private static final String BROADCAST_ACTION_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
	private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
	private static final String BROADCAST_ACTION_ERROR = getPrefix() + "broadcast.ERROR";
	private static final String PREFS_KEY_STATUS = "STATUS";

	/**
	 * Volatile because these are written on the worker thread but read and cancelled from
	 * onStartCommand and onDestroy on the main thread.
	 */
	private volatile Playlist.PlaylistBuilder expander;
	private volatile Playlist.PlaylistLoader  fileHandler;

	// A boolean value just to help in cancelling
	private volatile boolean cancelled;
	// Local broadcast manager instance for sending status updates.
	private LocalBroadcastManager broadcaster;
	// Current status of the data being processed by the thread of this class.
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audioplayer_1599551181_e423e5588c_PlaylistManager() {
		super("Audioplayer_1599551181_e423e5588c_PlaylistManager");
	}

	/**
	 * Returns the intent that loads the playlist file with the given name, regardless of its age.
	 *
	 * @param context                 The context used to start this service.
	 * @param fileName                The name of the file of the playlist to be loaded.
	 */
	static Intent createLoadIntent(Context context, String fileName) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599551181_e423e5588c_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, fileName);
		// Zero disables the age check in loadPlaylist. Leaving the extra out would instead give
		// the one-day default in onHandleIntent.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
		return intent;
	}


	/**
	 * Loads the playlist from the given file, unless the file is older than the given maximum age
	 * (ignored when not positive). Returns null if nothing was loaded.
	 */
	private Playlist loadPlaylist(String filename, long maxFileAgeInMilliSeconds) {
		Playlist playlist = null;
		fileHandler = new Playlist.PlaylistLoader();
		if (fileHandler == null) {
			return null;
		}
		try {
			long currentTimeMilliSecs = System.currentTimeMillis();
			fileHandler.load(this, filename);
			if (!fileHandler.isCancelled() && !fileHandler.hasFailed()) {
				// Example: with a max age of 86400000 (one day), a file modified 90000000 ms ago
				// is STALE. A modification time in the future gives a negative age, which is also
				// STALE whenever a max age applies.
				long fileAgeMilliSecs = currentTimeMilliSecs - fileHandler.timestamp;
				if (maxFileAgeInMilliSeconds <= 0
							|| (fileAgeMilliSecs >= 0 && fileAgeMilliSecs <= maxFileAgeInMilliSeconds)) {
					playlist = fileHandler.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
				else {
					setStatus(PlaylistStatus.STALE);
				}
			}
			else if (fileHandler.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Sets the current playlist status and persists it in the shared preferences.
	 */
	private void setStatus(PlaylistStatus statusIn) {
		status = statusIn;
		// Persisted as well as kept in the field, so readStatus sees it from other contexts.
		// commit() writes synchronously, so the value is stored before the next step runs.
		saveStatus(PREFS_KEY_STATUS, statusIn);
	}

	// Save the current status string to shared preferences.
	private void saveStatus(String key, PlaylistStatus value) {
		// This name must match the one in readStatus. Mode 0 is MODE_PRIVATE.
		SharedPreferences sp = getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	// Broadcast intent to alert UI that the file was saved.
	private void broadcastSaved(String filename) {
		Intent localIntent = new Intent();
		localIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(localIntent);
	}

	/**
	 * Broadcasts a local intent carrying the current status, and the file name and playlist id when
	 * they are given.
	 */
	private void broadcastError(String filePath, String playlistId) {
		Intent localIntent = new Intent();
		localIntent.setAction(BROADCAST_ACTION_ERROR);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra(EXTRA_STATUS, status.name());
		if (filePath != null) {
			localIntent.putExtra(EXTRA_FILENAME, filePath);
		}
		if (playlistId != null) {
			localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(localIntent);
	}

	/**
	 * Reads the current status from the application preference store of the context specified.
	 *
	 * @param contextWrapper The Context within which to obtain the SharedPreferences instance.
	 * @return The stored status value, or {@link PlaylistStatus#UNKNOWN} if none is stored.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null && sp.contains(PREFS_KEY_STATUS)) {
			// A stored name that no longer matches a PlaylistStatus constant makes valueOf throw
			// IllegalArgumentException.
			retVal = PlaylistStatus.valueOf(sp.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return retVal;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	public static String getPrefix() {
		return "com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1599551181_e423e5588c_PlaylistManager.currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips saving and falls through to
		// ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			fileHandler = new Playlist.PlaylistLoader(playlist);
			if (fileHandler == null) {
				return;
			}
			try {
				fileHandler.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				// Returning here keeps the error status and error broadcast below from replacing
				// SAVED.
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//Local Broadcast manager set for current app object(irrelevant of UI elements)
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Loading is cancelled only while pending or running. A save in progress is left to
		// finish.
		if (status != PlaylistStatus.SAVING && fileHandler != null
				&& (fileHandler.isPending() || fileHandler.isRunning())) {
			fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	// Will be called asynchronously by Android
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			// Set before the filename check, so readers see LOADING until an error or result
			// status replaces it.
			setStatus(PlaylistStatus.LOADING);
			// Sanity checking on the filename: must both exist and be greater than 0 length, meaning
			// it must be non-null and a proper filename string constisting of at least one character.
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Defaults to one day.
			long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
			                                                DateUtils.DAY_IN_MILLIS);
			// A null or empty filename is rejected before any file access.
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			Playlist playlist = loadPlaylist(filename, maxAgeMillis);
			/*
			 * See if a cancel signal has been sent while playlist was loading, and what to do.
			 */
			if (cancelled ||
					(fileHandler != null && fileHandler.isCancelled()) ||
					(expander != null && expander.isCancelled())
					) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			if (playlist != null) {
				// Publish the loaded playlist and announce it.
				AudioService.onPlaylistLoaded(playlist);
				Intent localIntent = null;
				if (playlist != null) {
					localIntent = new Intent();
					localIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
					localIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The current playlist is set before the broadcast, so receivers calling
					// getCurrentPlaylist get the new one.
					setCurrentPlaylist(playlist);
					localIntent.putExtra(EXTRA_FILENAME, filename);
					localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcaster.sendBroadcast(localIntent);
				}
				return;
			}
			// Broadcast an intent to indicate that the playlist failed to load.
			Intent localIntentFail = new Intent();
			localIntentFail.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
			localIntentFail.addCategory(Intent.CATEGORY_DEFAULT);
			// The status tells receivers why nothing was loaded: STALE, NOT_FOUND or
			// ERROR_LOADING.
			localIntentFail.putExtra(EXTRA_STATUS, status.name());
			localIntentFail.putExtra(EXTRA_FILENAME, filename);
			broadcaster.sendBroadcast(localIntentFail);
		}
		else if (ACTION_EXPAND.equals(action)
		) {
			setStatus(PlaylistStatus.EXPANDING);

			final Playlist playlist = getCurrentPlaylist();
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// Captured up front so the cancel and error broadcasts name the playlist that was
			// being expanded.
			final String currentId = playlist.id;

			// A missing extra gives 0, which is never a valid resource id, so getStringArray would
			// throw Resources.NotFoundException.
			final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// A null filename passes this test. In that case savePlaylist then reports
			// ERROR_SAVING.
			final boolean saveAfterExpanding = !("".equals(filename)) &&
					                             intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			Playlist result = null;
			// A cancel signal may have been received before this intent was handled.
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.id);
				return;
			}
			else if (playlist != null) {
				Resources resources = getResources();
				if (resources != null) {
					expander = new Playlist.PlaylistBuilder(playlist.id, playlist.title);
					if (expander != null) {
						String[] filenames = resources.getStringArray(filesResId);
						String[] titles = resources.getStringArray(titlesResId);
						String[] descs = resources.getStringArray(descsResId);
						String[] trackTypes = resources.getStringArray(trackTypesResId);
						// Index, shuffle, repeat mode and position are copied so the expanded
						// playlist resumes where the current one was.
						expander.shuffleMode = playlist.shuffleMode;
						expander.currentIndex = playlist.currentIndex;
						expander.repeatMode = playlist.repeatMode;
						expander.currentPosition = playlist.currentPosition;
						result = expander.addTracks(filenames, titles, descs, trackTypes).build();
					}
				}
			}

			// The expansion may have been cancelled while it was running.
			if (expander != null && expander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, currentId);
				return;
			}
			if (result != null) {
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(result);
				// Broadcast an intent to indicate that the playlist is now available for use.
				Intent localIntentResult = null;
				if (result != null) {
					localIntentResult = new Intent();
					localIntentResult.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
					localIntentResult.addCategory(Intent.CATEGORY_DEFAULT);
					// The current playlist is replaced before the broadcast, so receivers read the
					// expanded one.
					setCurrentPlaylist(result);
					localIntentResult.putExtra(EXTRA_PLAYLIST_ID, result.id);
					broadcaster.sendBroadcast(localIntentResult);
				}
				if (saveAfterExpanding) {
					// Saving runs after the broadcast. Its SAVED or ERROR_SAVING status then
					// replaces EXPANDED.
					savePlaylist(result, filename);
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, currentId);
			}
		}
		else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
		}
		else if (ACTION_CANCEL.equals(action)) {
			// Cancelling is handled in onStartCommand.
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued. This lets a cancel
		// reach the loader and expander while the worker thread is still busy with an earlier
		// intent.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (fileHandler != null) {
				fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		// The cancel intent is still queued here, but onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

}
