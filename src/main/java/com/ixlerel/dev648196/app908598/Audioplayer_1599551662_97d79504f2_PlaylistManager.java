/*
 * Runs playlist jobs on an IntentService worker thread: loading a playlist file, expanding the
 * current playlist with tracks from string-array resources, and saving it. Each job moves a
 * PlaylistStatus through setStatus, which keeps it in a field and in shared preferences so that
 * the static isLoading, isExpanding and isSavingOrExpanding checks can read it from other
 * components. Results go out as local broadcasts, and loaded or expanded playlists are handed to
 * AudioService and kept in the static currentPlaylist that later expand and save jobs read. Cancel
 * intents are caught in onStartCommand on the main thread and flag the running loader or expander,
 * which the worker checks once the step in progress returns.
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
 * An {@link IntentService} subclass for loading, expanding and saving playlists.
 * <p>
 * Call the static {@link #createLoadIntent(Context, String)} to get a load intent,
 * and then call Context.startService(). The service will load the file 
 * and broadcast a {@link #BROADCAST_PLAYLIST_LOADED} intent when done.
 */
public class Audioplayer_1599551662_97d79504f2_PlaylistManager extends IntentService {
	/**
	 * Every action string starts with getPrefix(), and onHandleIntent dispatches on it; of the
	 * actions, only ACTION_LOAD has an intent builder here.
	 */
	private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.CANCEL";

	/**
	 * These go out through LocalBroadcastManager, so only receivers in this app process see them,
	 * and each carries CATEGORY_DEFAULT.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.ERROR";

	/**
	 * Extra keys use a shorter prefix than the actions, so getPrefix() does not match them.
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
	 * Names the private preferences file that holds the last status under PREF_STATUS.
	 */
	private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	/**
	 * Set in onCreate, so the broadcast helpers work only after the service is created.
	 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and cancel these
	 * objects while the worker thread is using them.
	 */
	private volatile Playlist.PlaylistBuilder expander;
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * Set by a cancel intent and read by load and expand jobs; nothing in this class sets it back
	 * to false.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so it outlives each service instance; load and expand replace it, while expand and
	 * save read it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Mirrors the last stored status; broadcastError and the not-loaded broadcast send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/* Creates an intent that makes this service load the given playlist file,
	 * regardless of the file's age.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(Audioplayer_1599551662_97d79504f2_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1599551662_97d79504f2_PlaylistManager.class);
		intent.putExtra(Audioplayer_1599551662_97d79504f2_PlaylistManager.EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness test in loadPlaylist, which runs only when
		// maxAgeMillis > 0.
		intent.putExtra(Audioplayer_1599551662_97d79504f2_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Returns null when the file is stale, missing, unreadable, or the loader ends cancelled or
	 * failed. Each case except cancellation leaves its own status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader == null) {
			return playlist;
		}
		
		try {
			// now is read before load, so the time the load itself takes does not count toward the
			// file's age.
			long now = System.currentTimeMillis();
			loader.load(this, filename);
			if (!loader.isCancelled() && !loader.hasFailed()) {
				long age = now - loader.timestamp;
				// Example: with the default one-day limit of 86,400,000 ms and a file stamped 25
				// hours earlier, age is 90,000,000 ms, so the status becomes STALE and null is
				// returned; a stamp later than now gives a negative age and is also STALE.
				if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}
				playlist = loader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
			} else if (loader.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Reads the status written by storeStatus, which stores the enum's name(), so valueOf maps it
	 * back; with nothing stored the result is UNKNOWN. Reading from preferences lets callers ask
	 * about progress without a reference to the service.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_STATUS)) {
			status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * @return the prefix used for this service's actions.
	 */
	public static String getPrefix() {
		return "com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Any null or empty input ends with ERROR_SAVING and an error broadcast, without touching the
	 * file.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		// The loader field is replaced by one that wraps the playlist, so a cancel arriving during
		// the save targets it; onDestroy leaves it alone while the status is SAVING.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}

		try {
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
	}
	
	/**
	 * Every status change is persisted; it must run before broadcastError, which reads the field
	 * for EXTRA_STATUS.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		storeStatus(PREF_STATUS, status);
	}

	private void broadcastSaved(String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void storeStatus(String name, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs == null) {
			return;
		}

		SharedPreferences.Editor prefsEdit = prefs.edit();
		if (prefsEdit != null) {
			prefsEdit.putString(name, value.name());
			// commit writes synchronously, so the stored status is in place before the worker
			// moves on and the static checks see it.
			prefsEdit.commit();
		}
	}

	private void broadcastError(String filename, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers learn the cause from this status, for example NOT_FOUND versus ERROR_SAVING.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1599551662_97d79504f2_PlaylistManager.getStoredStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1599551662_97d79504f2_PlaylistManager.getStoredStatus(context);
		// EXPANDING also counts as loading, so this is true during both LOAD and EXPAND jobs.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1599551662_97d79504f2_PlaylistManager.getStoredStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Creates an IntentService.
	 *
	 */
	public Audioplayer_1599551662_97d79504f2_PlaylistManager() {
        super("Audioplayer_1599551662_97d79504f2_PlaylistManager");
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    	broadcastManager = LocalBroadcastManager.getInstance(this);
    }
	
	@Override
	public void onDestroy() {
		// allow Save to finish, but abort anything else
		if (status != PlaylistStatus.SAVING && loader != null) {
			// Only a loader that is still pending or running is marked cancelled; a finished one
			// keeps its state.
			if (loader.isPending() || loader.isRunning()) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
     * This method is invoked on the worker thread with a request to process.
     */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
	        return;
	    }
	    String action = intent.getAction();
	    
	    if (ACTION_LOAD.equals(action)) {
	    	setStatus(PlaylistStatus.LOADING);
	        final String filename = intent.getStringExtra(EXTRA_FILENAME);
	        // Without the max-age extra the limit defaults to one day; createLoadIntent always
	        // passes 0.
	        final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
	        if (filename == null || "".equals(filename)) {
	        	setStatus(PlaylistStatus.ERROR_LOADING);
	    		broadcastError(filename, null);
	    		return;
	        }
	        Playlist playlist = loadPlaylist(filename, maxAgeMillis);
			// Any one of the three flags is enough, so a cancel sent while the load ran wins over
			// a successful result and the playlist is dropped.
			if (cancelled 
					|| (loader != null && loader.isCancelled()) 
					|| (expander != null && expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			if (playlist != null) {
				// AudioService hears of the playlist after the check for cancellation and before
				// currentPlaylist is replaced.
				AudioService.onPlaylistLoaded(playlist);
				if (playlist != null) {
					final Intent broadcastIntent = new Intent();
			    	broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    	currentPlaylist = playlist;
			    	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
			    	broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			    	broadcastManager.sendBroadcast(broadcastIntent);
				}
	    	} else {
				// Sent for STALE, NOT_FOUND or ERROR_LOADING, with the status extra telling which,
				// unlike the error broadcast used for empty names and cancellation.
				final Intent broadcastIntent = new Intent();
		    	broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    	broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		    	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		    	broadcastManager.sendBroadcast(broadcastIntent);
	    	}
	    } else if (ACTION_EXPAND.equals(action)) {
	    	setStatus(PlaylistStatus.EXPANDING);
	    	// Expansion works on the static currentPlaylist, so a load or setCurrentPlaylist must
	    	// have set it first.
	    	Playlist source = currentPlaylist;
	    	if (source == null) {
	    		setStatus(PlaylistStatus.ERROR_EXPANDING);
	    		broadcastError(null, null);
	    		return;
	    	}
	    	Playlist playlist = null;
	    	final String sourcePlaylistId = source.id;
	        final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	        final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	        final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	        final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	        final String expandedFilename = intent.getStringExtra(EXTRA_FILENAME);
	        // Saving needs a non-empty filename and the flag set; a missing filename gives null,
	        // which passes this test and then leads savePlaylist to ERROR_SAVING.
	        final boolean saveAfterExpanding = (!"".equals(expandedFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

    		if (cancelled) {
	    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    		broadcastError(null, source.id);
	    		return;
	    	} else if (source != null) {
		        final Resources res = getResources();
		        if (res != null) {
		        	// The builder starts from the source's id and title and is kept in the field
		        	// so that onStartCommand can cancel it.
		        	expander = new Playlist.PlaylistBuilder(source.id, source.title);
		        	if (expander != null) {
				        final String[] newuris = res.getStringArray(filesResId);
				        final String[] newnames = res.getStringArray(titlesResId);
				        final String[] newdescs = res.getStringArray(descriptionsResId);
				        final String[] newtypes = res.getStringArray(trackTypesResId);

				        // The source's folders are copied onto the builder before addTracks
				        // runs.
				        expander.folder = source.folder;
				        expander.titleFolder = source.titleFolder;
				        expander.typeFolder = source.typeFolder;
				        expander.descriptionFolder = source.descriptionFolder;

				        final Playlist.PlaylistBuilder builder = expander.addTracks(newuris, newnames, newdescs, newtypes);
				        playlist = builder.build();
		        	}
		        }
			}
			// This is checked after build, so a cancel that arrived during addTracks discards the
			// result.
			if (expander != null && expander.isCancelled()) {
	    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    		broadcastError(null, sourcePlaylistId);
	    		return;
			}
			if (playlist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				// AudioService receives the expanded playlist, and is called before currentPlaylist
				// switches to the expanded one.
				AudioService.onPlaylistExpanded(playlist);
				if (playlist != null) {
					final Intent broadcastIntent = new Intent();
			    	broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    	currentPlaylist = playlist;
			    	broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			    	broadcastManager.sendBroadcast(broadcastIntent);
				}
		    	// A save here moves the status from EXPANDED to SAVING and then SAVED or
		    	// ERROR_SAVING, and its saved or error broadcast follows the expanded one.
		    	if (saveAfterExpanding) {
		    		savePlaylist(playlist, expandedFilename);
		    	}
	    	} else {
	    		setStatus(PlaylistStatus.ERROR_EXPANDING);
	    		broadcastError(null, sourcePlaylistId);
	    	}
	    } else if (ACTION_SAVE.equals(action)) {
	    	// savePlaylist sets SAVING again, or replaces it with ERROR_SAVING when the playlist
	    	// or filename is missing.
	    	setStatus(PlaylistStatus.SAVING);
	    	final String filename = intent.getStringExtra(EXTRA_FILENAME);
	    	savePlaylist(currentPlaylist, filename);
	    } else if (ACTION_CANCEL.equals(action)) {
	    	// cancelling is handled in onStartCommand()
	    }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // Cancel is handled here because onStartCommand runs at once on the main thread, while the
	    // worker handles queued intents one at a time and would reach a cancel only after the
	    // running job ends.
	    if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
	        cancelled = true;
	        if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	        }
	        if (expander != null) {
	        	expander.cancel();
	        }
	        // super.onStartCommand still queues the cancel intent, and onHandleIntent takes no
	        // action for it.
	        stopSelf();
	    }
	    return super.onStartCommand(intent, flags, startId);
	}

}
