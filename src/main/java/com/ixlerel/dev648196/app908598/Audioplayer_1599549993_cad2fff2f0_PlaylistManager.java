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
 * Manages all operations on playlists in a background thread: loading, expanding and saving. The results of
 * all operations are broadcast locally.
 * <p>
 * Rather than send back entire {@link Playlist} objects it communicates only a summary of
 * the result, that is, whether or not it succeeded plus an identifier for the playlist. In case of
 * success, the resulting {@link Playlist} object is available from {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#getCurrentPlaylist PlaylistManager#getCurrentPlaylist}.
 * <p>
 * The status of the service is persisted in a {@link SharedPreferences} entry whenever it changes, so that
 * callers can check it with convenience methods such as {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#isLoading PlaylistManager#isLoading}.
 */
public class Audioplayer_1599549993_cad2fff2f0_PlaylistManager extends IntentService
{
	/**
	 * Volatile because onStartCommand runs on the main thread and writes the loader's state while
	 * onHandleIntent reads and replaces the loader on the worker thread.
	 */
	private	volatile Playlist.PlaylistLoader loader;
	private	volatile Playlist.PlaylistBuilder expander;
	/**
	 * Never cleared in this class, so once a cancel arrives every later load or expand in this
	 * service instance reports cancellation.
	 */
	private	volatile boolean cancelled;
	/**
	 * broadcastError reads this field, so setStatus must be called before each error broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so the playlist outlives each service instance and stays readable through
	 * getCurrentPlaylist after the service is destroyed.
	 */
	private	static Playlist currentPlaylist;
	private	LocalBroadcastManager broadcaster;
	
	/**
	 * Constructs a {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager} instance; the given name is used for the worker thread.
	 */
	public Audioplayer_1599549993_cad2fff2f0_PlaylistManager()
	{
		super("Audioplayer_1599549993_cad2fff2f0_PlaylistManager");
	}
	
	/**
	 * Creates an {@link Intent} that initiates the loading of a playlist from the given file.
	 * The maximum age is set to 0, so a cached playlist is never rejected as stale.
	 * @return an {@link Intent} that initiates the loading of a playlist.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		// An explicit component, so the intent is delivered only to this service.
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A value of 0 turns the staleness check off; without this extra, onHandleIntent falls
		// back to one day.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Loads a playlist from the given file.
	 * 
	 * @param maxAgeMillis if positive, a playlist older than this is rejected as stale.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		// Stays null when the playlist is stale, cancelled, failed, missing or unreadable;
		// exceptions other than IOException are not caught here.
		Playlist result = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null)
		{
			try
			{
				// Sampled before loading, so the time spent loading does not count toward the
				// playlist's age.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				boolean playlist_loaded = !(loader.isCancelled() || loader.hasFailed());
				if (playlist_loaded)
				{
					long age = now - loader.timestamp;
					// With maxAgeMillis at one day (86,400,000 ms), a timestamp 25 hours old gives
					// an age of 90,000,000 and is stale. A timestamp in the future gives a
					// negative age and is also stale. A maxAgeMillis of zero or less accepts any
					// age.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						result = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException x)
			{
				// Must stay ahead of the IOException handler, because FileNotFoundException is a
				// subclass of IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException x)
			{
				x.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Overrides {@link Service#onCreate Service#onCreate} to create and store an internal
	 * {@link LocalBroadcastManager local broadcast manager}.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// onCreate runs before any intent reaches onStartCommand or onHandleIntent, so broadcaster
		// is always set when it is used.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * Overrides {@link Service#onDestroy Service#onDestroy} to cancel any {@link Playlist} processing
	 * operations currently underway.
	 */
	@Override
	public void onDestroy()
	{
		// A save in progress is left unflagged, so destroying the service does not mark the saving
		// loader as cancelled.
		if (status != PlaylistStatus.SAVING)
		{
			// A loader that is still busy is flagged as cancelled.
			if (loader != null && (loader.isPending() || loader.isRunning()))
			{
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}
		
		// Called last so the flags are set before IntentService.onDestroy quits the worker looper.
		super.onDestroy();
	}
	
	/**
	 * Processes the incoming {@link Intent}. The {@link Intent} contains an {@code action}; one of:
	 * {@link #ACTION_LOAD PlaylistManager#ACTION_LOAD}, {@link #ACTION_EXPAND PlaylistManager#ACTION_EXPAND}, {@link #ACTION_SAVE PlaylistManager#ACTION_SAVE}
	 * or {@link #ACTION_CANCEL PlaylistManager#ACTION_CANCEL}. After processing, the service broadcasts {@link Intent broadcast Intents} indicating
	 * their status and which playlist they affect.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// Set first, so isLoading reports true for the whole load and any error broadcast
				// carries this status.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day when the extra is absent; createLoadIntent always passes 0.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				
				Playlist playlist = null;
				
				// A missing or empty name fails without creating a loader; a null name is left out
				// of the error broadcast.
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					playlist = loadPlaylist(filename, maxAge);
					
					// Notify our caller as to the outcome of the load action
					if (cancelled || !(loader == null || !loader.isCancelled())
							|| !(expander == null || !expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						AudioService.onPlaylistLoaded(playlist);
						if (playlist != null)
						{
							Intent broadcast_intent = new Intent();
							broadcast_intent
								.setAction(ACTION_PLAYLIST_LOADED);
							broadcast_intent
								.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the intent is handed to broadcaster, so
							// getCurrentPlaylist already returns the new playlist.
							currentPlaylist = playlist;
							broadcast_intent.putExtra(EXTRA_FILENAME, filename);
							broadcast_intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcast_intent);
						}
					}
					else
					{
						Intent broadcast_intent = new Intent();
						broadcast_intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
						// Holds whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						broadcast_intent.putExtra(EXTRA_STATUS, status.name());
						broadcast_intent.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcast_intent);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				// What playlist does this expansion target?
				Playlist playlist_in = currentPlaylist;
				
				if (playlist_in == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					Playlist playlist_prepared = null;
					String playlist_id = playlist_in.id;
					
					// Let's get the lists of item properties ready
					int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descrs_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int tracktypes_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					// File path where prepared playlist should be saved after it is done
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test; savePlaylist then rejects it and
					// broadcasts ERROR_SAVING.
					boolean do_save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist_in.id);
						return;
					}
					else
					{
						Resources res = getResources();
						if (res != null)
						{
							// Replaces any earlier expander, so onDestroy and ACTION_CANCEL act on
							// the newest one.
							expander = new Playlist.PlaylistBuilder(playlist_in.id, playlist_in.title);
							
							if (expander != null)
							{
								final String[] files = res.getStringArray(files_res_id);
								String[] titles = res.getStringArray(titles_res_id);
								String[] descrs = res.getStringArray(descrs_res_id);
								String[] tracktypes = res.getStringArray(tracktypes_res_id);
								
								// Keep original playlist properties for consistency's sake
								expander.description = playlist_in.description;
								expander.author = playlist_in.author;
								expander.version = playlist_in.version;
								expander.source = playlist_in.source;
								playlist_prepared = expander.addTracks(files, titles, descrs, tracktypes).build();
							}
						}
					}
					
					// Cancellation takes precedence over a playlist that was already built.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist_id);
					}
					else
					{
						if (playlist_prepared != null)
						{
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService receives the expanded playlist.
							AudioService.onPlaylistExpanded(playlist_prepared);
							
							if (playlist_prepared != null)
							{
								Intent broadcast_intent = new Intent();
								broadcast_intent
										.setAction(ACTION_PLAYLIST_EXPANDED);
								broadcast_intent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// Replaced before the intent is handed to broadcaster, so
								// getCurrentPlaylist already returns the expanded playlist.
								currentPlaylist = playlist_prepared;
								broadcast_intent
										.putExtra(EXTRA_PLAYLIST_ID, playlist_prepared.id);
								broadcaster.sendBroadcast(broadcast_intent);
							}

							if (do_save)
							{
								// Runs after the EXPANDED broadcast. A failed save changes the
								// status to ERROR_SAVING, but the expanded playlist stays current.
								savePlaylist(playlist_prepared, filename);
							}
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlist_id);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever is current when this intent reaches the worker thread, not what
				// was current when it was sent.
				Playlist playlist_to_save = currentPlaylist;
				
				savePlaylist(playlist_to_save, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Stores the playlist to disk using {@link Playlist.PlaylistLoader PlaylistLoader}, under the given filename.
	 * If the playlist or the filename is missing, or saving fails, an error is broadcast.
	 * Any {@link IOException} thrown is caught and handled by printing its stack trace.
	 */
	private void savePlaylist(Playlist playlist_to_save, String filename)
	{
		// A null playlist or a null or empty filename goes straight to the ERROR_SAVING broadcast.
		if (playlist_to_save != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// Stored in the field so that onDestroy and ACTION_CANCEL can see the saving loader.
			loader = new Playlist.PlaylistLoader(playlist_to_save);
			if (loader == null)
			{
				return;
			}
			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				// Only a successful save returns here; every other path falls through to the error
				// broadcast.
				return;
			}
			catch (IOException x)
			{
				x.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Simple status setter that also stores the argument in the service's private
	 * {@link android.content.SharedPreferences SharedPreferences} file.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		// commit() writes synchronously, so getStatus in any context sees the new value once this
		// returns.
		persistStatus(STATUS_KEY, status);
	}
	
	/**
	 * Simple {@link android.content.SharedPreferences SharedPreferences} persister that stores the argument
	 * in the service's private {@link android.content.SharedPreferences SharedPreferences} file.
	 */
	private void persistStatus(String key, PlaylistStatus status)
	{
		SharedPreferences playlist_prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (playlist_prefs != null)
		{
			SharedPreferences.Editor editor = playlist_prefs.edit();
			if (editor != null)
			{
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Fills in and broadcasts an {@link Intent} advertising the fact that a file was successfully saved.
	 */
	private void broadcastSaved(String filename)
	{
		Intent broadcast_intent = new Intent();
		broadcast_intent.setAction(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.ACTION_PLAYLIST_SAVED);
		broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast_intent.putExtra(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcast_intent);
	}
	
	/**
	 * Fills in and broadcasts an {@link Intent} advertising the fact that one or more errors occurred.
	 * @param filename if non-{@code null}, will be stored in {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME};
	 * @param playlist_id if non-{@code null}, will be stored in {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_PLAYLIST_ID PlaylistManager#EXTRA_PLAYLIST_ID};
	 */
	private void broadcastError(String filename, String playlist_id)
	{
		Intent broadcast_intent = new Intent();
		broadcast_intent.setAction(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.ACTION_ERROR);
		broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reports the status current at broadcast time, so callers set it first.
		broadcast_intent.putExtra(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.EXTRA_STATUS, status.name());
		if (filename != null)
		{
			broadcast_intent.putExtra(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlist_id != null)
		{
			broadcast_intent.putExtra(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.EXTRA_PLAYLIST_ID, playlist_id);
		}
		broadcaster.sendBroadcast(broadcast_intent);
	}
	
	/**
	 * Overrides {@link Service#onStartCommand Service#onStartCommand} to take in {@link #ACTION_CANCEL PlaylistManager#ACTION_CANCEL}
	 * commands, which are processed immediately instead of being queued, to minimize the delay between command and effect.
	 * Calls {@link Service#onStartCommand Service#onStartCommand} and returns its return value.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (Audioplayer_1599549993_cad2fff2f0_PlaylistManager.ACTION_CANCEL.equals(action))
			{
				// Cancel is handled here on the main thread, because a queued intent would only
				// run after the current job ends.
				cancelled = true;
				if (loader != null)
				{
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null)
				{
					expander.cancel();
				}
				
				// Stopping the service quits the worker looper in onDestroy, so intents still
				// waiting in the queue are not processed.
				stopSelf();
			}
		}
		// super still queues the intent; for ACTION_CANCEL, onHandleIntent does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Convenience method that retrieves the persisted status of the service from the internal
	 * {@link android.content.SharedPreferences SharedPreferences} file.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		// Returned when nothing has been persisted yet.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences playlist_prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (playlist_prefs != null)
		{
			if (playlist_prefs.contains(STATUS_KEY))
			{
				// valueOf throws IllegalArgumentException if the stored name no longer matches a
				// PlaylistStatus constant, for example after a constant is renamed.
				result = PlaylistStatus.valueOf(playlist_prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return result;
	}
	
	/**
	 * Returns {@code true} if the persisted status is {@link PlaylistStatus#EXPANDING}.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns {@code true} if the persisted status is {@link PlaylistStatus#LOADING} or {@link PlaylistStatus#EXPANDING}.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus current = getStatus(context);
		return current == PlaylistStatus.LOADING || current == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns {@code true} if the persisted status is {@link PlaylistStatus#SAVING} or {@link PlaylistStatus#EXPANDING}.
	 */
	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus current = getStatus(context);
		return current == PlaylistStatus.SAVING || current == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns the playlist most recently loaded or expanded.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Replaces the current playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns the prefix applied to the action and broadcast names of the service.
	 */
	public static String getKeyPrefix()
	{
		return LOCAL_BROADCAST_PREFIX;
	}

	/**
	 * Name of the {@link SharedPreferences} file used to store status information.
	 */
    private static final String PREFS_NAME = "com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager";
    
    /**
	 * Key under which the status is stored in the {@link SharedPreferences} file.
	 */
    private static final String STATUS_KEY = "STATUS";

	/**
	 * The prefix applied to the action and broadcast names defined by the service.
	 */
    private static final String LOCAL_BROADCAST_PREFIX = "com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.";
    
    /**
	 * The prefix applied to the extra names defined by the service.
	 */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev648196.app908598.PlaylistManager.";
    
    /**
	 * Action to start the PlaylistManager to load a playlist from disk. Requires {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME}.
	 */
    private static final String ACTION_LOAD = LOCAL_BROADCAST_PREFIX + "action.LOAD";
    /**
	 * Action to start the PlaylistManager to expand the current playlist.
	 */
    private static final String ACTION_EXPAND = LOCAL_BROADCAST_PREFIX + "action.EXPAND";
	/**
	 * Action to start {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager PlaylistManager} to save the current playlist.
	 */
    private static final String ACTION_SAVE = LOCAL_BROADCAST_PREFIX + "action.SAVE";
	/**
	 * Ask the {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager PlaylistManager} to cancel all operations while they are still pending.
	 */
    private static final String ACTION_CANCEL = LOCAL_BROADCAST_PREFIX + "action.CANCEL";
    
    /**
	 * An error processing a playlist has occurred. Contains an extra {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_STATUS PlaylistManager#EXTRA_STATUS},
	 * plus the optional extras {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME} and {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_PLAYLIST_ID PlaylistManager#EXTRA_PLAYLIST_ID}.
	 */
    private static final String ACTION_ERROR = LOCAL_BROADCAST_PREFIX + "broadcast.ERROR";
    /**
	 * A playlist has been successfully loaded from disk into memory; {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#getCurrentPlaylist PlaylistManager#getCurrentPlaylist}
	 * now references it. Contains extras {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME} and
	 * {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_PLAYLIST_ID PlaylistManager#EXTRA_PLAYLIST_ID}.
	 */
    private static final String ACTION_PLAYLIST_LOADED = LOCAL_BROADCAST_PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
	 * A playlist could not be loaded from disk into memory. Contains extras {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_STATUS PlaylistManager#EXTRA_STATUS}
	 * and {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME}.
	 */
    private static final String ACTION_PLAYLIST_NOT_LOADED = LOCAL_BROADCAST_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	/**
	 * The playlist has been successfully expanded; {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#getCurrentPlaylist PlaylistManager#getCurrentPlaylist}
	 * now references the expanded playlist. Contains an extra {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_PLAYLIST_ID PlaylistManager#EXTRA_PLAYLIST_ID}.
	 */
    private static final String ACTION_PLAYLIST_EXPANDED = LOCAL_BROADCAST_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	/**
	 * The playlist has been successfully saved to disk. Contains an extra {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME}.
	 */
    private static final String ACTION_PLAYLIST_SAVED = LOCAL_BROADCAST_PREFIX + "broadcast.PLAYLIST_SAVED";
    
    /**
	 * Current operational status of the service as the name of a {@link PlaylistStatus} constant.
	 */
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    /**
	 * The name of the file from which to load or to which to save a playlist. This extra is expected for any {@link Intent}
	 * containing {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#ACTION_LOAD PlaylistManager#ACTION_LOAD} as its action.
	 */
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    /**
	 * The identifier of the playlist that a broadcast refers to.
	 */
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    /**
	 * The resource id of the string array of item files.
	 */
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	/**
	 * The resource id of the list of item titles.
	 */
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    /**
	 * The resource id of the list of item descriptions.
	 */
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    /**
	 * The resource id of the list of item tracktypes.
	 */
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
	 * If included with a {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#ACTION_LOAD PlaylistManager#ACTION_LOAD} instruction, allows the caller to specify
	 * the maximum age in milliseconds of a cached playlist that can still be considered usable.
	 */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    /**
	 * Include this extra with an expand instruction in order to save the expanded playlist
	 * under the name given in {@link Audioplayer_1599549993_cad2fff2f0_PlaylistManager#EXTRA_FILENAME PlaylistManager#EXTRA_FILENAME}.
	 */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
}
