/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through in-process LocalBroadcastManager broadcasts. A load reads a
 * file with Playlist.PlaylistLoader and rejects it as STALE when it is older than a max age. An
 * expand rebuilds the current playlist from four string-array resources with
 * Playlist.PlaylistBuilder and may then save it, while a save writes the current playlist to a
 * named file. The static currentPlaylist links these steps, because expand and save read whatever
 * an earlier load, expand or setCurrentPlaylist left there. Every status change is also committed
 * to SharedPreferences so other components can poll it through readStatus and the is* helpers.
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
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1599549788_7db13903c4_PlaylistManager extends IntentService
{
	/**
	 * Request actions matched by onHandleIntent; CANCEL is also matched in onStartCommand so it
	 * can act before queued work finishes.
	 */
	private static final String ACTION_SAVE = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.SAVE";
	private static final String ACTION_LOAD = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys use a shorter prefix than the actions, so getActionPrefix does not match them.
	 */
	private static final String EXTRA_FILENAME = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Outcome broadcasts, each sent with CATEGORY_DEFAULT; ERROR and NOT_LOADED carry the status
	 * name so receivers can tell failures apart.
	 */
	private static final String ACTION_PLAYLIST_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_SAVED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_ERROR = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.ERROR";

	/**
	 * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
	 * them on the main thread; playlistStorage holds the loader of whichever load or save ran
	 * last.
	 */
	volatile private Playlist.PlaylistLoader playlistStorage;
	volatile private Playlist.PlaylistBuilder playlistBuilder;

	/**
	 * In-memory copy of the status that setStatus also persists; broadcastError reads this field,
	 * so it must be set first.
	 */
	volatile private PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private LocalBroadcastManager broadcastManager;
	/**
	 * Set by a CANCEL intent on the main thread and checked by the load and expand handlers on the
	 * worker thread.
	 */
	volatile private boolean cancelled;

	/**
	 * Static so the playlist outlives this service instance, which IntentService stops once its
	 * queue is empty.
	 */
	private static Playlist currentPlaylist;

	static final String PREFERENCES = "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager";
	private static final String KEY_STATUS = "STATUS";

	/**
	 * Builds an intent for startService; a null or empty fileName makes the handler report
	 * ERROR_LOADING.
	 */
	static Intent createLoadIntent(Context context, String fileName)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599549788_7db13903c4_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, fileName);
// A max age of 0 disables the staleness check.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	public Audioplayer_1599549788_7db13903c4_PlaylistManager()
	{
		super("Audioplayer_1599549788_7db13903c4_PlaylistManager");
	}

	/**
	 * Returns the loaded playlist only when loading was neither cancelled nor failed and the file
	 * is fresh enough; in every other case it returns null and the status field records why.
	 */
	private Playlist loadPlaylist(final String fileName, long maxAge)
	{
		Playlist playlist = null;
		playlistStorage = new Playlist.PlaylistLoader();
		if (playlistStorage != null)
		{
			PlaylistStatus status;
			try
			{
				// The time is taken before loading, so the file's age excludes the time spent
				// reading it.
				final long now = System.currentTimeMillis();
				playlistStorage.load(this, fileName);
				if (!playlistStorage.isCancelled() && !playlistStorage.hasFailed()) // if the loading was cancelled or failed don't load anything
				{
					final long lastSaved = playlistStorage.timestamp;
					final long age = now - lastSaved;
					// With maxAge 5,000 ms, now 10,000 and lastSaved 4,000, age is 6,000 and the
					// result is STALE; a negative age (a save time in the future) also counts as
					// STALE, and maxAge 0 skips the check.
					if (maxAge > 0 && (age < 0 || age > maxAge))
					{
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}
					playlist = playlistStorage.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
				else if (playlistStorage.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// A cancelled load that did not fail leaves status at LOADING; the caller then
				// detects the cancellation itself.
				return playlist;
			}
			catch (FileNotFoundException e)
			{
				// This catch must come before the IOException one, because FileNotFoundException
				// is its subclass.
				status = PlaylistStatus.NOT_FOUND;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				status = PlaylistStatus.ERROR_LOADING;
			}
			setStatus(status);
		}
		return playlist;
	}

	/**
	 * Reads the status persisted by saveStatus and returns UNKNOWN when none is stored;
	 * Enum.valueOf throws if the stored name is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper w)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = w.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (sp != null)
		{
			if (sp.contains(KEY_STATUS))
			{
				status = PlaylistStatus.valueOf(sp.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Matches the start of every request and broadcast action above, letting receivers recognise
	 * this service's actions.
	 */
	public static String getActionPrefix()
	{
		return "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist value)
	{
		currentPlaylist = value;
	}

	/**
	 * A null playlist or a null or empty fileName goes straight to ERROR_SAVING, as does an
	 * IOException from the save; only a completed save sends PLAYLIST_SAVED.
	 */
	private void savePlaylist(Playlist playlist, String fileName)
	{
		if (playlist != null && fileName != null && !"".equals(fileName))
		{
			setStatus(PlaylistStatus.SAVING);
// Save the new playlist
			playlistStorage = new Playlist.PlaylistLoader(playlist);
			if (playlistStorage != null)
			{
				try
				{
					playlistStorage.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(fileName);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	/**
	 * Callers set the status before any broadcast, because the broadcasts copy this field into
	 * EXTRA_STATUS.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		saveStatus(KEY_STATUS, status);
	}

	private void broadcastPlaylistSaved(String fileName)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void saveStatus(String key, PlaylistStatus value)
	{
		SharedPreferences sp = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null)
			{
				editor.putString(key, value.name());
				// commit writes synchronously, so a readStatus call from another component sees
				// the new value as soon as this returns.
				editor.commit();
			}
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Every broadcast goes through this manager, so it must exist before onHandleIntent runs.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
// Cancel the loader
		if (status != PlaylistStatus.SAVING)
		{
			// While status is SAVING, playlistStorage is the loader writing a file, so it is left
			// untouched; otherwise a pending or running load is marked cancelled.
			if (playlistStorage != null && (playlistStorage.isPending() || playlistStorage.isRunning()))
			{
				playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
// Cancel the builder
		if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning()))
		{
			playlistBuilder.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra the limit is 86,400,000 ms; createLoadIntent always sends 0,
				// which turns the age check off.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 60L * 60L * 1000L); // 24 hours
				if (fileName != null  && !"".equals(fileName))
				{
					Playlist playlist = loadPlaylist(fileName, maxAge);
					// A cancellation of the loader, of any builder left from an earlier expand, or
					// of the service outranks a returned playlist.
					if (cancelled ||
							(playlistStorage != null && playlistStorage.isCancelled()) ||
							(playlistBuilder != null && playlistBuilder.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist != null)
					{
						// Only a fresh playlist of a load that was not cancelled is reported here.
						AudioService.onPlaylistLoaded(playlist);
						if (playlist != null)
						{
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored so that later EXPAND and SAVE requests work on this playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					else
					{
						// Reached with a null playlist and no cancellation; EXTRA_STATUS holds
						// STALE, NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Read once into a local so a concurrent setCurrentPlaylist cannot change the
				// source mid-expand.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				Playlist playlist = null;
				final String playlistId = sourcePlaylist.id;
				// A missing id reads as 0, which is not a valid resource id, so getStringArray
				// would throw; callers must supply all four.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				boolean saveAfterExpanding = false;
				// A null fileName also reads the flag; savePlaylist then rejects it with
				// ERROR_SAVING.
				if ("".equals(fileName) == false)
				{
					saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				}
				if (cancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				else if (sourcePlaylist != null)
				{
					final Resources r = getResources();
					if (r != null)
					{
						// The rebuilt playlist keeps the source id and title, and the copied
						// fields carry over the rest of its metadata.
						playlistBuilder = new Playlist.PlaylistBuilder(sourcePlaylist.id, sourcePlaylist.title);
						if (playlistBuilder != null)
						{
							final String[] files = r.getStringArray(filesResId);
							final String[] titles = r.getStringArray(titlesResId);
							final String[] descriptions = r.getStringArray(descriptionsResId);
							final String[] trackTypes = r.getStringArray(trackTypesResId);
							playlistBuilder.description = sourcePlaylist.description;
							playlistBuilder.author = sourcePlaylist.author;
							playlistBuilder.category = sourcePlaylist.category;
							playlistBuilder.copyright = sourcePlaylist.copyright;
							playlist = playlistBuilder.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}
				// A builder cancelled by onStartCommand or onDestroy while building wins over any
				// playlist it returned.
				if (playlistBuilder != null && playlistBuilder.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				else
				{
					if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						// This is given the expanded playlist.
						AudioService.onPlaylistExpanded(playlist);

						if (playlist != null)
						{
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the source, so a later SAVE writes
							// the expanded version.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						// The expanded broadcast is sent before saving, so receivers learn of the
						// expansion even if the save then fails.
						if (saveAfterExpanding)
						{
//save the playlist to the given new playlistFilename
							savePlaylist(playlist, fileName);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// Writes the shared currentPlaylist, not a playlist carried by the intent; if none
				// is set the save reports ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, fileName);
			}
			else if (ACTION_CANCEL.equals(action))
			{
// Cancelling is handled in onStartCommand.
			}
		}
	}

	/**
	 * Sends the current status plus whichever of fileName and playlistId is non-null.
	 */
	private void broadcastError(String fileName, String playlistId)
	{
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PLAYLIST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (fileName != null)
		{
			broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
		}
		if (playlistId != null)
		{
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Polls persisted state, so it reflects the last status any instance of this service
	 * committed.
	 */
	static boolean isExpanding(ContextWrapper w)
	{
		return readStatus(w) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading too, so callers treat an expand in progress as a load.
	 */
	static boolean isLoading(ContextWrapper w)
	{
		PlaylistStatus s = readStatus(w);
		return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING also counts as saving, since an expand may end with a save.
	 */
	static boolean isSaving(ContextWrapper w)
	{
		PlaylistStatus s = readStatus(w);
		return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{
				// Runs on the main thread while the worker may be mid-task; flagging the loader
				// and builder lets the running work notice, and stopSelf leads to onDestroy, which
				// cancels them again.
				cancelled = true;
				if (playlistStorage != null)
				{
					playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistBuilder != null)
				{
					playlistBuilder.cancel();
				}
				stopSelf();
			}
		}
		// The super call still queues the intent, so CANCEL also reaches onHandleIntent, where it
		// does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
