/*
 * Shows a playlist of audio tracks, drives playback through a bound AudioService, and manages
 * downloads through a bound AudioCacheService. In onCreate the playlist is either built straight
 * from resource arrays or requested from the playlist manager service. The manager answers with
 * local broadcasts that PlaylistManagerReceiver turns into a new playlist, which is then synced to
 * the service and the list adapter. onStart binds both services and registers three local
 * receivers, and onStop saves the playlist, unbinds and unregisters, so service work is always
 * guarded by null and bound checks. Playback commands go out as intents started on the service.
 * State comes back through AudioServiceReceiver, which ignores any broadcast unless
 * isCurrentPlaylistPlaying holds. Context menu actions cover ringtone setting through a chain of
 * permission steps, sharing, cache downloads and track-info dialogs filled by async lookups.
 */
package com.ixlerel.dev648196.app908598;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Audioplayer_1599550250_6b26e89894 extends AndromoActivity
		implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener
{
	/**
	 * Load, expand, save and the reload intent built in the context menu all pass this same name,
	 * so the manager reads back the file it wrote.
	 */
	private static final String PLAYLIST_FILENAME = "Audioplayer_1599550250_6b26e89894_playlist.json";

	private static boolean playbackFlag = true;
	/**
	 * Static, so every instance of this activity shares one helper; isParentReachable is its only
	 * use here.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	/**
	 * Set only by onToolbarSwatchReady, and only when it receives a swatch other than -1; it then
	 * colours the music controls background.
	 */
	private int toolbarSwatchColor;

	/* STATUS */
	private String statusText;
	/**
	 * Taken from the binder in onServiceConnected and cleared in onDestroy. Almost every use
	 * checks it for null first, because the binding completes asynchronously after onStart.
	 */
	private AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	/**
	 * Set from the return value of bindService in onStart, set again on connect, and cleared on
	 * disconnect or in onStop. It keeps onStart from binding twice.
	 */
	private boolean cacheServiceBound;
	private AudioCacheService audioCacheService;

	/* START UP */
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Cancelled and cleared in onStop, so a background sync does not outlive the started state.
	 */
	private CacheSyncTask cacheTask;

	/* TRACK INFO */
	private View trackInfoView;
	/**
	 * Vertical scroll of the info dialog. It is saved in onSaveInstanceState and reapplied in
	 * onPrepareDialog, and showTrackInfoDialog resets it to 0 for each new track.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose info lookup is in progress. It is saved under "GettingTrackInfo", so onCreate
	 * can tell a lookup was pending and onPrepareDialog for dialog 3 can start it again.
	 */
	AudioItem pendingTrackInfoItem;
	TrackInfoTask trackInfoTask;
	/**
	 * Volatile, so a write from another thread is seen by the next read on the UI thread. A live
	 * stream whose URI equals this value is not fetched again.
	 */
	volatile String lastBadStreamUrl;
	/**
	 * True when the resource arrays describe a playlist that the manager must expand. It decides
	 * whether onStop saves and whether onRestart reloads.
	 */
	private boolean playlistExpandable;
	/**
	 * Set only on a fresh launch that did not come from a notification. It is cleared once
	 * autoplay has been tried, either in onServiceConnected or in refreshPlaylistAdapter.
	 */
	private boolean autoPlayPending;
	private boolean retainingInstance;

	/* PLAYLIST VIEW */
	protected RecyclerView playlistRecycler;
	protected LinearLayoutManager layoutManager;

	/* TOOLBAR */
	private MenuItem refreshMenuItem;
	/**
	 * True only while a refresh animation was requested before the refresh menu item existed.
	 * onCreateOptionsMenu replays it and the state bundle keeps it across recreation.
	 */
	private boolean refreshing;
	/**
	 * Whether the refresh action stays in the options menu; onCreateOptionsMenu removes the item
	 * when this is false.
	 */
	private boolean needRefreshAction;

	/* PLAYER VIEW */
	boolean showingTrackInfo;
	private Playlist playlist;
	/**
	 * Cleared when the cache service disconnects.
	 */
	private CacheLoader pendingLoader;
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/* SETTINGS */
	int titleResId = -1;
	/**
	 * -1 means no ringtone request is waiting. Values 1, 2 and 3 stand for ringtone, notification
	 * and alarm, and also serve as the permission request code.
	 */
	private int pendingSetType = -1;
	/**
	 * Playlist position of the track waiting to be set as a sound; -1 when none is pending.
	 */
	private int pendingTrackIndex = -1;

	/* AudioService */
	private PlayerType playerType = PlayerType.STREAM;

	private Toast toast = null;
	/**
	 * Overwritten by applyThemeColors, which onCreate calls, before any control is tinted with it.
	 */
	private int accentColor = -536870913;
	private int secondaryColor = -536870913;

	/**
	 * Set on connect and cleared on disconnect or in onStop. playTrackAt binds again when it is
	 * false.
	 */
	private boolean serviceBound = false;
	/**
	 * Set while a bindService call is waiting for onServiceConnected. onStart will not bind again
	 * while it is true, and onStop unbinds when either this or serviceBound is set.
	 */
	private boolean bindingInProgress = false;

	/* PLAYER ACTIONS */
	private boolean showRingtoneAction = true;
	private boolean showNotificationAction = true;
	private boolean showAlarmAction = true;
	private boolean showShareAction = true;
	private boolean showShareMenuItem = true;

	/**
	 * Phase of the blink. The timer runnable flips it on every tick after applying it.
	 */
	private boolean blinkVisible = false;

	/**
	 * Created on the UI thread with the activity, so runnables posted here touch views on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	private int displayRotation = -1;

	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra, -1 when absent. It takes
	 * priority over autoPlayPending and is cleared after the first attempt.
	 */
	private int autoPlayTrackIndex = -1;

	/* SERVICE CONNECTIONS */

	private ServiceConnection audioServiceConnection = new ServiceConnection()
	{
		// Runs on the main thread once the bind completes. It refreshes the UI, reconciles the
		// activity's playlist with the service's, and then carries out any pending autoplay.
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service)
		{
			// The binder hands over a reference to the service whose get() may yield null; the
			// checks below allow for that.
			audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();
			serviceBound = true;
			updatePlaybackUi();

			// A paused service that plays this playlist makes the elapsed time blink, just as the
			// Paused broadcast does.
			if (audioService != null && isCurrentPlaylistPlaying()
					&& audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
				startTimeBlink();
			}

			if (playlist != null && audioService != null) {
				Playlist servicePlaylist = audioService.getPlaylist();

				if (servicePlaylist != null && servicePlaylist.size() != 0) {
					// Adopting the service's instance when the content matches makes both sides
					// share one playlist object, with the service's current index and state.
					// syncServicePlaylist relies on isSameInstance for this.
					if (playlist.isSameContent(servicePlaylist)) {
						playlist = servicePlaylist;
						audioService.startPosition = 0;
						audioService.setAutoResume(false);
						AudioListAdapter adapter = (AudioListAdapter) playlistRecycler.getAdapter();
						if (adapter != null) {
							adapter.setPlaylist(servicePlaylist);
						}
					}
				}
				else {
					// Every place that hands a playlist to the service also resets startPosition
					// to 0.
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoResume(false);
				}

				// A track index from the launching intent wins over the plain autoplay flag. Both
				// are cleared so playback starts only once per launch. A service that plays or has
				// paused this playlist is not restarted.
				boolean canAutoPlay = audioService.isStopped() || ! playlist.isSameContent(audioService.getPlaylist());
				if (autoPlayTrackIndex >= 0) {
					if (canAutoPlay) {
						playTrackAt(autoPlayTrackIndex);
					}
					autoPlayTrackIndex = -1;
					autoPlayPending = false;
				}
				else if (autoPlayPending) {
					if (canAutoPlay) {
						playTrackAt(0);
					}
					autoPlayPending = false;
				}
			}

			// Shuffle and repeat icons are refreshed last, because getShuffleMode and
			// getRepeatMode may fall back to the service's modes once it is known.
			updateModeIndicators();
		}

		// Only the flag is cleared; audioService keeps its last reference until onDestroy.
		@Override
		public final void onServiceDisconnected(ComponentName className)
		{
			serviceBound = false;
		}
	};

	private ServiceConnection cacheServiceConnection = new ServiceConnection()
	{
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service)
		{
			// Unlike the audio connection, this one assumes that get() returns a service, because
			// it calls it at once.
			audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();
			cacheServiceBound = true;
			// switchFile with the shared cache name runs before requestLoad with this activity's
			// own cache file name, in that order on every connect.
			audioCacheService.switchFile("audio_cache.dat");
			audioCacheService.requestLoad("Audioplayer_1599550250_6b26e89894_cache.dat");
		}

		@Override
		public final void onServiceDisconnected(ComponentName className)
		{
			cacheServiceBound = false;
			// Drops the pending loader, so nothing waits on a service that is gone.
			pendingLoader = null;
		}
	};

	/* PROGRESS UPDATER */

	private BlinkTimer blinkTimer = new BlinkTimer(new Runnable()
	{
		@Override
		public final void run()
		{
			if (currentTimeView != null) {

				if (blinkVisible) {
					currentTimeView.setVisibility(View.VISIBLE);
				}
				else {
					currentTimeView.setVisibility(View.INVISIBLE);
				}

				blinkVisible = !blinkVisible;
			}
		}
	});

	/**
	 * Reschedules itself on the seek bar every 1000 ms while the service reports playing. When
	 * playback pauses or stops it stops posting, and updatePlaybackUi or the Playing broadcast
	 * starts it again.
	 */
	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public final void run()
		{
			if (audioService != null) {

				if (seekBar != null) {
					int position = audioService.getCurrentPosition();

					// -1 from the service means it has no position. The bar receives -1 and the
					// time text falls back to "0:00".
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(position);
						setCurrentTimeText("0:00");
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
			}
		}
	};

	/* NOW PLAYING TEXT */

	private String buildNowPlayingText(AudioItem track)
	{
		// Builds "title (artist, album, year)" and leaves out empty parts. For example, title
		// "Song", album "Live", year "2001" and no artist give "Song (Live, 2001)". For a stream
		// the URI follows after a space. With no title the URI alone is used. A non-empty text is
		// wrapped by listening_to.
		String text = "";

		if (track != null) {
			String title = track.title;

			if (title != null && title.length() > 0) {
				String artist = track.artist;
				String album = track.album;
				String year = track.year;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				// With only a year the text becomes "Song (2001)"; with only an album it becomes
				// "Song (Live)".
				if (hasArtist || hasAlbum || hasYear) {
					String details = title + " (";

					if (hasArtist) {
						details += artist;

						if (hasAlbum) {
							details += ", " + album;
						}

						if (hasYear) {
							details += ", " + year;
						}
					}
					else if (!hasAlbum) {
						if (hasYear) {
							details += year;
						}
					}
					else {
						details += album;

						if (hasYear) {
							details += ", " + year;
						}
					}

					title = details + ")";
				}

				if (track.hasLink()) {
					// The title is non-empty on this path, so a space always separates it from the
					// URI.
					text = (title.length() > 0 ? title + " " : title) + track.uri;
				}
				else {
					text = title;
				}
			}
			else {
				String uri = track.uri;

				if (uri != null && uri.length() > 0) {
					text = track.uri;
				}
			}
		}

		// An empty result lets callers substitute the activity title, as the share actions do.
		return text.length() > 0 ? getString(R.string.listening_to, text) : "";
	}

	/* CHECK STORAGE THEN SET */

	private void checkStorageThenSet(int ringtoneType, int index)
	{
		// The request is stored before any dialog or permission prompt, because the answer comes
		// back later through callbacks that read these two fields.
		pendingSetType = ringtoneType;
		pendingTrackIndex = index;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// When the system asks for a rationale, the confirm dialog explains it first. OK makes
			// the permission request, and cancel or dismiss drops the pending request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener()
						{
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// The request code is the pending type (1 to 3), which
									// onRequestPermissionsResult maps back to a RingtoneManager
									// type.
									ActivityCompat.requestPermissions(Audioplayer_1599550250_6b26e89894.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingSetType);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
								default:
									pendingSetType = -1;
									pendingTrackIndex = -1;
									break;
								}
							}
						},
						new DialogInterface.OnCancelListener()
						{
							@Override
							public final void onCancel(DialogInterface dialog)
							{
								pendingSetType = -1;
								pendingTrackIndex = -1;
							}
						}
				);
				return;
			}

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					ringtoneType);
			return;
		}

		// Permission has already been granted
		switch (ringtoneType) {
		case 1:
			setAsSound(index, RingtoneManager.TYPE_RINGTONE);
			break;
		case 2:
			setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
			break;
		case 3:
			setAsSound(index, RingtoneManager.TYPE_ALARM);
			break;
		default:
			break;
		}

		// Reached only when permission is already held, so the request is finished and the pending
		// state is cleared.
		pendingSetType = -1;
		pendingTrackIndex = -1;
	}

	/* REQUEST PLAYLIST LOAD */

	private void requestPlaylistLoad(long maxAgeMillis)
	{
		// The manager answers with a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and on
		// NOT_LOADED the receiver falls back to requestPlaylistExpand. Callers pass DAY_IN_MILLIS,
		// or 0 when a track-info dialog must be restored.
		Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.LOAD",
				null, this, Audioplayer_1599550250_6b26e89894_PlaylistManager.class);

		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

		startService(intent);
	}

	/* TRACK INFO */

	/**
	 * The track-info callbacks run these around filling the info fields. The finished lookup and its
	 * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
	 */
	void clearTrackInfo()
	{
		trackInfoTask = null;
		pendingTrackInfoItem = null;
	}

	/** The info dialog opens at the top, not at an earlier track's scroll position. */
	void updateTrackInfoViews()
	{
		trackInfoScrollY = 0;
	}

	/** The lookup's progress dialog is gone before the info dialog shows. */
	void prepareTrackInfoDialog()
	{
		removeDialog(3);
	}

	/**
	 * The lookup fields are cleared at once, so a state save taken before the posted runnable runs
	 * does not record a lookup that has finished.
	 */
	void showTrackInfoDialog(final AudioItem item, final LoadResult result)
	{
		trackInfoTask = null;
		pendingTrackInfoItem = null;

		if (handler != null) {
			handler.post(new Runnable()
			{
				@Override
				public final void run()
				{
					// The order matters: the progress dialog goes first, the fields are filled,
					// and showingTrackInfo is set before showDialog(2), because onPrepareDialog
					// fills the views only while that flag is true.
					removeDialog(3);
					fillTrackInfo(item, result);
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(2);
					isNotLastBadStreamUrl(item.uri);
				}
			});
		}
	}

	/**
	 * Fills the fields that onPrepareDialog shows for dialog 2. A result counts as empty only when
	 * it is null or is the very instance LoadResult.empty() returns.
	 */
	private void fillTrackInfo(AudioItem item, LoadResult result)
	{
		String shoutcastText;

		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");

			// A non-empty song title goes under the item title after a blank line; for example
			// "Radio" and "Tune" give "Radio", an empty line, then "Tune".
			trackInfoTitle = result.getSongTitle().length() > 0
					? item.title + lineSeparator + lineSeparator + result.getSongTitle()
					: item.title;

			// Five lines: online or offline status, current and unique listeners, peak, maximum
			// and bitrate, each taken from the result through a string resource.
			shoutcastText = getString(result.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) +
					lineSeparator +
					getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) +
					lineSeparator +
					getString(R.string.metadata_peak_listeners, result.peakListeners) +
					lineSeparator +
					getString(R.string.metadata_max_listeners, result.maxListeners) +
					lineSeparator +
					getString(R.string.metadata_bitrate, result.bitrate);
		}
		else {
			trackInfoTitle = item.title;
			shoutcastText = "";
		}

		trackInfoShoutcast = shoutcastText;
		// Artist, album and year are reset to empty here, so their rows stay hidden unless
		// something else sets them before the dialog is prepared.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.description;
	}

	/* SHUFFLE MODE */

	private void updateShuffleIndicator(Playlist.ShuffleMode shuffleMode)
	{
		// Tints the shuffle button: secondary colour when sequential, accent when shuffling.
		// SHUFFLE keeps whatever drawable is already set.
		ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);

		if (imageButton != null) {
			int color;

			switch (shuffleMode) {
				case SEQUENTIAL:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					color = secondaryColor;
					break;
				case SHUFFLE:
					color = accentColor;
					break;
				// Any other mode gets the plain icon and the secondary tint and returns, skipping
				// the common tint below.
				default:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					return;
			}

			imageButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * The mode is applied to the activity's playlist and to the service's playlist, then persisted
	 * under "PLAYLIST_MODE", which getSavedShuffleMode reads. A null or empty message shows no
	 * toast.
	 */
	private void setShuffleMode(Playlist.ShuffleMode mode, String message)
	{
		if (playlist != null) {
			playlist.shuffleMode = mode;

			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;

		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}

		if (servicePlaylist != null) {
			servicePlaylist.shuffleMode = mode;

			if (mode == Playlist.ShuffleMode.SHUFFLE) {

				// The service's list is shuffled only when hasSameOrder is false for the activity's
				// playlist, which was already shuffled above.
				if (playlist == null || ! servicePlaylist.hasSameOrder(playlist)) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences preferences = getAudioPreferences();

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously, so the next getShuffleMode call already sees the
				// new mode.
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/* REPEAT MODE */

	private void updateRepeatIndicator(Playlist.RepeatMode repeatMode)
	{
		// Repeat icon: plain for off, repeat-one for single, and plain with the accent tint for
		// all tracks.
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			int color;

			switch (repeatMode) {
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				color = secondaryColor;
				break;
			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
				color = accentColor;
				break;
			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				imageView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
				color = accentColor;
				break;
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
				return;
			}

			imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * The service is told first, then the local playlist. The mode is stored under "REPEAT_MODE",
	 * where getRepeatMode finds it before any other source.
	 */
	private void setRepeatMode(Playlist.RepeatMode mode, String message)
	{
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.repeatMode = mode;
		}

		updateRepeatIndicator(mode);

		SharedPreferences preferences = getAudioPreferences();

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/* SHOW CONFIRM DIALOG */

	private void showConfirmDialog(String message,
								   DialogInterface.OnClickListener onClickListener,
								   DialogInterface.OnCancelListener onCancelListener)
	{
		// OK and Cancel share one click listener, which tells them apart by the which argument.
		// Dismissing the dialog goes to the separate cancel listener.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener)
				.setOnCancelListener(onCancelListener)
				.create()
				.show();
	}

	/* PLAY/PAUSE BUTTONS */

	private void updatePlayPauseButtons(boolean playing)
	{
		// The pause button shows only when the service is playing and its playlist matches this
		// one. Otherwise the play button shows, so exactly one of the two is visible whenever both
		// are found.
		boolean status = playing && isCurrentPlaylistPlaying();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (status) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (status) {
				pauseButton.setVisibility(View.VISIBLE);
				return;
			}
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A cached file counts only when the cache service is bound, the name is non-empty and the
	 * file exists at the path the service gives for that name.
	 */
	private boolean isCachedFileAvailable(String fileName)
	{
		return audioCacheService != null && fileName != null && fileName.length() > 0
				&& new File(audioCacheService.getFilePath(fileName)).exists();
	}

	/**
	 * A null URL yields false, so a live stream without a URI is never fetched.
	 */
	private boolean isNotLastBadStreamUrl(String url)
	{
		return url != null && !url.equals(lastBadStreamUrl);
	}

	/* CHECK WRITE SETTINGS THEN SET */

	private void checkWriteSettingsThenSet(int ringtoneType, int index)
	{
		// On API 23 and above, changing system sounds needs the write-settings grant. OK opens
		// that system screen for this package with request code 50, and onActivityResult resumes
		// the request from there.
		pendingSetType = ringtoneType;
		pendingTrackIndex = index;

		showConfirmDialog(getString(R.string.write_settings_permission_request),
				new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
							intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
							startActivityForResult(intent, 50);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
						default:
							pendingSetType = -1;
							pendingTrackIndex = -1;
							break;
						}
					}
				},
				new DialogInterface.OnCancelListener()
				{
					@Override
					public final void onCancel(DialogInterface dialog)
					{
						pendingSetType = -1;
						pendingTrackIndex = -1;
					}
				}
		);
	}

	/* SERVICE PLAYLIST SYNC */

	private void syncServicePlaylist(Playlist targetPlaylist)
	{
		// Hands targetPlaylist to the service while keeping the service's current track. It leaves
		// early only when the service holds a different instance whose content differs from the
		// target.
		if (audioService != null && targetPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();

			if (servicePlaylist != null) {
				Playlist.checkConsistency();

				// When the service already holds the activity's own playlist object, the index
				// needs no mapping and only the state and playlist are pushed.
				if (!servicePlaylist.isSameInstance((Object) playlist)) {
					if (!servicePlaylist.isSameContent(targetPlaylist)) {
						return;
					}

					// The service's index is trusted only when its item matches the service's
					// current item. Otherwise the current item is looked up in the target, first
					// by item and then by URI. For example, if the service sits at index 2 but
					// plays the item at target index 5, the target moves to 5.
					int index = servicePlaylist.getCurrentIndex();

					if (index == -1 || !AudioItem.areSame(
							servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();

						if (item != null) {
							index = targetPlaylist.indexOf(item);

							if (index == -1) {
								index = targetPlaylist.indexOfUri(item.uri);
							}
						}
						else {
							index = -1;
						}
					}

					if (targetPlaylist.isValidIndex(index)) {
						targetPlaylist.setCurrentIndex(index);
					}
				}

				// Copying the service's playback state lets the list show the right playing or
				// paused marker after the swap.
				targetPlaylist.playbackState = audioService.getPlaybackState();
			}

			// Every hand-off to the service also resets startPosition to 0.
			audioService.setPlaylist(targetPlaylist);
			audioService.startPosition = 0;
		}
	}

	/* TOAST */

	private void showToast(String message)
	{
		// One Toast is reused, so a rapid run of messages replaces the text shown instead of
		// queueing several toasts.
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/* THEME COLORS */

	private void applyThemeColors(int toolbarColor)
	{
		// -1 means no colour was supplied: the accent is then taken from the primary colour of the
		// toolbar theme. If that theme attribute does not resolve, accentColor keeps its previous
		// value.
		if (toolbarColor == -1) {
			int toolbarAttrId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);

			if (toolbarAttrId != 0) {
				toolbarColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, toolbarAttrId));
				accentColor = toolbarColor;
			}
		} else {
			accentColor = toolbarColor;
		}

		// The secondary colour defaults to the accent and is refined from the toolbar theme, which
		// receives the accent as its fallback argument.
		secondaryColor = accentColor;

		int toolbarAttrId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
		if (toolbarAttrId != 0) {
			secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, toolbarAttrId),
					accentColor);
		}

		/* accent color */
		ImageView imageView = (ImageView) findViewById(R.id.play);
		if (imageView != null) {
			imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.pause);
		if (imageView != null) {
			imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		TextView textView = (TextView) findViewById(R.id.track_title);
		if (textView != null) {
			textView.setTextColor(accentColor);
		}

		textView = (TextView) findViewById(R.id.time_current);
		if (textView != null) {
			textView.setTextColor(accentColor);
		}

		imageView = (ImageView) findViewById(R.id.prev);
		if (imageView != null) {
			imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.next);
		if (imageView != null) {
			imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		/* secondary color */
		imageView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}

		textView = (TextView) findViewById(R.id.time_total);
		if (textView != null) {
			textView.setTextColor(accentColor);
		}
	}

	/* SET AS SOUND */

	private void setAsSound(int index, int ringtoneType)
	{
		// Checks run in order and each failure shows a long toast and returns: external storage,
		// playlist, valid item, not a live stream, and for ringtones only a phone radio.
		if (!isExternalStorageMounted()) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			return;
		}

		AudioItem item;

		if (playlist.isValidIndex(index)) {
			item = playlist.getItem(index);
		}
		else {
			item = null;
		}

		if (item == null) {
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			return;
		}

		if (item.type.isLiveStream()) {
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (! hasPhoneRadio() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
			return;
		}

		// SetRingtoneService does the work and reports back with a RINGTONE_SET or ERROR
		// broadcast, which SetRingtoneReceiver listens for.
		Intent intent = new Intent(this, SetRingtoneService.class);
		intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
		intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
		intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
		startService(intent);
	}

	/* SET TOTAL TIME TEXT */

	private void setTotalTimeText(String duration)
	{
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(duration);
		}
	}

	/* PLAY TRACK AT */

	private void playTrackAt(int index)
	{
		// The playlist index is set before the service receives the playlist, so the service
		// starts from the chosen track.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioListAdapter adapter = (AudioListAdapter) playlistRecycler.getAdapter();

		// The adapter must hold an item at this index and the service must exist; otherwise
		// nothing is sent.
		if ((adapter != null ? (AudioItem) adapter.getItem(index) : null) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.startPosition = 0;
			audioService.setAutoResume(false);

			// The same intent also serves as the bind intent below when the service is not bound
			// yet.
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
			startService(intent);

			// the title view is looked up again on the next update
			trackTitleView = null;

			// bind first if needed; the UI is updated once the service is connected
			if (! serviceBound) {
				bindingInProgress = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
				return;
			}

			updatePlaybackUi();
		}
	}

	/* SET CURRENT TIME TEXT */

	private void setCurrentTimeText(String duration)
	{
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(duration);
		}
	}

	/* UTILITY */

	private static String getAnalyticsEventName()
	{
		// Gives "audio_event".
		return "Audio".toLowerCase() + "_event";
	}

	/**
	 * Only the three RingtoneManager types used in this class are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String getSoundTypeName(int ringtoneType)
	{
		int typeNameId;

		switch (ringtoneType) {
			case RingtoneManager.TYPE_ALARM:
				typeNameId = R.string.alarm_sound;
				break;
			case RingtoneManager.TYPE_RINGTONE:
				typeNameId = R.string.ringtone;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeNameId = R.string.notification_sound;
				break;
			default:
				throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(ringtoneType)));
		}

		return getString(typeNameId);
	}

	/* SET TRACK TITLE */

	private void setTrackTitle(String title)
	{
		// statusText is kept even when the view cannot be found. It is saved with the instance
		// state, and other code compares it with no_track to decide whether to overwrite it.
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/* REQUEST PLAYLIST EXPAND */

	private void requestPlaylistExpand()
	{
		Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audioplayer_1599550250_6b26e89894_PlaylistManager.class);

		// The playlist is registered with the manager before the EXPAND service starts. id
		// and ownerClassName are the same as in onCreate.
		Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
		builder.id = "Audioplayer_1599550250_6b26e89894/playlist_12";
		builder.source = Playlist.PlaylistSource.AUTOMATIC;
		builder.shuffleMode = getShuffleMode();
		builder.repeatMode = getRepeatMode();
		builder.ownerClassName = getClass().getName();
		Audioplayer_1599550250_6b26e89894_PlaylistManager.setLoadedPlaylist(builder.build());

		// The four resource arrays (files, titles, descriptions and types) describe the tracks to
		// expand. SAVE_AFTER_EXPANDING asks the manager to write the result to PLAYLIST_FILENAME.
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audioplayer_1599550250_6b26e89894_track_files);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audioplayer_1599550250_6b26e89894_track_titles);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audioplayer_1599550250_6b26e89894_track_descriptions);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audioplayer_1599550250_6b26e89894_track_types);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

		startService(intent);
		// The animation runs until a PLAYLIST_EXPANDED broadcast, or an ERROR broadcast whose
		// status is ERROR_EXPANDING.
		startRefreshAnimation();
	}

	/**
	 * The first call creates the adapter with this activity as click and context-menu listener;
	 * later calls only swap the playlist. The saved scroll position is then restored.
	 */
	private void refreshPlaylistAdapter()
	{
		if (playlistRecycler == null) {
			return;
		}

		if (playlistRecycler.getAdapter() == null) {
			playlistRecycler.setAdapter(new AudioListAdapter(
					this, // context
					this, // item click listener
					this, // context menu listener
					playlist,
					R.layout.audio_list_row_audioplayer_1599550250_6b26e89894));
		}
		else {
			AudioListAdapter adapter = (AudioListAdapter) playlistRecycler.getAdapter();

			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}

		restoreListPosition();

		// Autoplay starts only when the service is stopped, or is paused on a different
		// playlist, so a track already playing is not interrupted. The index is cleared even when
		// nothing starts. If the service is not connected yet, both flags survive and
		// onServiceConnected applies them.
		if (playlist != null && audioService != null) {
			if (autoPlayTrackIndex >= 0) {
				boolean sameAsServicePlaylist = playlist.isSameContent(audioService.getPlaylist());

				if (audioService.isStopped() || (audioService.isPaused() && ! sameAsServicePlaylist)) {
					playTrackAt(autoPlayTrackIndex);
				}

				autoPlayTrackIndex = -1;
			}
			else {
				if (!autoPlayPending) {
					return;
				}

				boolean sameAsServicePlaylist = playlist.isSameContent(audioService.getPlaylist());

				if (audioService.isStopped() || (audioService.isPaused() && ! sameAsServicePlaylist)) {
					playTrackAt(0);
				}
			}

			autoPlayPending = false;
		}
	}

	/**
	 * A fixed, app-private preferences file that holds the shuffle and repeat modes, apart from
	 * the activity-private file that getPreferences uses for the list position.
	 */
	private SharedPreferences getAudioPreferences()
	{
		return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", MODE_PRIVATE);
	}

	/**
	 * The saved mode is preferred. getSavedRepeatMode returns OFF when nothing is stored and null
	 * only when the preferences object is null, so the playlist, service and OFF fallbacks apply
	 * only in that case.
	 */
	private Playlist.RepeatMode getRepeatMode()
	{
		Playlist.RepeatMode mode = getSavedRepeatMode();

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.repeatMode;
			}
			else if (audioService != null) {
				mode = audioService.getRepeatMode();
			}
			else {
				mode = Playlist.RepeatMode.OFF;
			}
		}

		return mode;
	}

	private Playlist.ShuffleMode getShuffleMode()
	{
		Playlist.ShuffleMode mode = getSavedShuffleMode();

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.shuffleMode;
			}
			else if (audioService != null) {
				mode = audioService.getShuffleMode();
			}
			else {
				mode = Playlist.ShuffleMode.SEQUENTIAL;
			}
		}

		return mode;
	}

	private Playlist.RepeatMode getSavedRepeatMode()
	{
		SharedPreferences preferences = getAudioPreferences();

		// valueOf throws IllegalArgumentException when the stored text names no RepeatMode
		// constant.
		return preferences != null
				? Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()))
				: null;
	}

	private Playlist.ShuffleMode getSavedShuffleMode()
	{
		SharedPreferences preferences = getAudioPreferences();

		return preferences != null
				? Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()))
				: null;
	}

	/* SAVE/RESTORE LIST POSITION */

	private void restoreListPosition()
	{
		// getPreferences is private to this activity class. With nothing saved, the list scrolls
		// to position 0.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		if (preferences != null) {
			int index = preferences.getInt("listIndex", 0);

			if (layoutManager != null) {
				layoutManager.scrollToPosition(index);
			}
		}
	}

	private void saveListPosition()
	{
		if (layoutManager != null) {
			// NO_POSITION, for example when no row fits fully on screen, is stored as 0. The
			// playback state name and current track index are written to the same file.
			int index = layoutManager.findFirstCompletelyVisibleItemPosition();

			if (index == RecyclerView.NO_POSITION) {
				index = 0;
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);

			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();

				if (editor != null) {
					editor.putInt("listIndex", index);

					if (playlist != null) {
						editor.putString("playerState", playlist.playbackState.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	/**
	 * Looks up the seek bar if onStop cleared it, then zeroes both the bar and the time text.
	 */
	private void resetProgress()
	{
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTimeText("0:00");
	}

	/* UPDATE PLAYBACK UI */

	private boolean isCurrentPlaylistPlaying()
	{
		// True only when the service plays a playlist that isSameContent as the one shown here. Most
		// controls and all service broadcasts depend on it.
		return audioService != null && playlist != null &&
				playlist.isSameContent(audioService.getPlaylist());
	}

	/**
	 * Below API 23 writing system settings needs no runtime grant, so it counts as allowed.
	 */
	private boolean canWriteSettings()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
	}

	/**
	 * A missing TelephonyManager counts as having a radio. Only PHONE_TYPE_NONE hides the ringtone
	 * option and refuses ringtones in setAsSound.
	 */
	private boolean hasPhoneRadio()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/* START/STOP TIME BLINKING */

	private void startTimeBlink()
	{
		if (blinkTimer != null) {
			blinkTimer.start();
		}
	}

	private static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* STATUS */

	private void startRefreshAnimation()
	{
		// Before onCreateOptionsMenu has found the refresh item, the request is only recorded in
		// refreshing, and the menu callback starts the animation later. Once the action view is
		// expanded, the flag goes back to false.
		boolean pending;

		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			pending = false;
		}
		else {
			pending = true;
		}

		refreshing = pending;
	}

	private void stopRefreshAnimation()
	{
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}

		refreshing = false;
	}

	private void updatePlaybackUi()
	{
		// The seek bar is looked up on every call, because onStop clears the cached reference.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			// The bar is live only when the service plays this playlist; otherwise everything
			// below resets to the idle state.
			if (audioService != null && isCurrentPlaylistPlaying()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());

					// The title is replaced only when the view has not been found yet or the
					// status is empty or no_track, so text set by a broadcast, such as an error
					// message, is kept.
					if (trackTitleView == null || statusText == null ||
							statusText.equals(getString(R.string.no_track))) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getCurrentPosition();
					String duration;
					if (position != -1) {
						seekBar.setProgress(position);
						duration = TimeFormatter.format(position);
					} else {
						seekBar.setProgress(0);
						duration = "0:00";
					}
					setCurrentTimeText(duration);

					int totalDuration = audioService.getDuration();
					setTotalTimeText(totalDuration != -1 ? TimeFormatter.format(totalDuration) : "0:00");

					// Starts the once-a-second progress loop; progressUpdater stops posting by
					// itself when playback stops.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is set on each call. Drags by the user seek the service only
				// while this playlist is playing, but the time text follows the drag either way.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
					{
						if (fromUser && audioService != null) {

							if (isCurrentPlaylistPlaying()) {
								audioService.seekTo(progress);
							}

							setCurrentTimeText(TimeFormatter.format(progress));
						}
					}

					@Override
					public final void onStartTrackingTouch(SeekBar bar)
					{
					}

					@Override
					public final void onStopTrackingTouch(SeekBar bar)
					{
					}
				});

				updatePlayPauseButtons(audioService.isPlaying());
				return;
			}

			// Idle state: disabled bar, zero times, the no_track title, no blinking, and a list
			// redraw so no row is marked as playing.
			seekBar.setEnabled(false);
			seekBar.setProgress(0);
			updatePlayPauseButtons(false);
			setCurrentTimeText("0:00");
			setTotalTimeText("0:00");
			setTrackTitle(getString(R.string.no_track));
			stopTimeBlink();

			RecyclerView.Adapter adapter = playlistRecycler.getAdapter();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/* SAVE PLAYLIST */

	private void savePlaylist()
	{
		// The playlist is passed to the manager through its static setLoadedPlaylist before SAVE
		// starts, because the intent carries only the file name.
		Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.action.SAVE",
				null, this, Audioplayer_1599550250_6b26e89894_PlaylistManager.class);

		intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);

		Audioplayer_1599550250_6b26e89894_PlaylistManager.setLoadedPlaylist(playlist);

		startService(intent);
	}

	private void updateModeIndicators()
	{
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void stopTimeBlink()
	{
		// The time is forced visible after stopping, so a stop during the hidden phase does not
		// leave it blank.
		if (blinkTimer != null && currentTimeView != null) {
			blinkTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/* ACTIONS */

	@Override
	public final void onItemClick(int position)
	{
		// A negative position, such as RecyclerView's NO_POSITION (-1), is ignored.
		if (position < 0) {
			return;
		}

		playTrackAt(position);
		getAnalyticsEventName();
		getActivityTitleForAnalytics();
	}

	@Override
	public final void onCreateItemContextMenu(ContextMenu menu, int position)
	{
		// Each entry uses its group id as the action code and its item id as the track position;
		// onContextItemSelected decodes both. Group 6 opens track info, 1 to 3 set sounds, and 4
		// shares.
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.title);
				menu.add(6, position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry is offered only on devices with a phone radio, the same rule
			// setAsSound applies.
			if (showRingtoneAction && hasPhoneRadio()) {
				menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
			}

			if (showNotificationAction) {
				menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (showAlarmAction) {
				menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (showShareAction) {
				menu.add(4, position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Audioplayer_1599550250_6b26e89894_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Audio";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 50 is the request code of the write-settings screen opened by checkWriteSettingsThenSet.
		// With the grant in place, the pending request moves on to the storage permission step;
		// without it, the request is dropped.
		if (requestCode == 50) {
			if (canWriteSettings()) {
				if (pendingSetType != -1 && pendingTrackIndex != -1) {
					checkStorageThenSet(pendingSetType, pendingTrackIndex);
				}
			}
			else {
				pendingSetType = -1;
				pendingTrackIndex = -1;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/* PLAYBACK EVENTS */

	@Override
	public void onClick(View view)
	{
		if (view != null) {
			int id = view.getId();

			// Play hands the playlist to the service and asks it to play from the playlist's
			// current index, or from 0 when there is no playlist.
			if (id == R.id.play) {

				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
					startService(intent);
					getAnalyticsEventName();
					getActivityTitleForAnalytics();
				}
			} else if (id == R.id.pause) {

				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {

				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {

				// Previous and next go to the service only while it plays this playlist. Otherwise
				// only the local current index moves and the list redraws, so the next Play starts
				// from there.
				if (isCurrentPlaylistPlaying()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null) {
					playlist.previous();

					RecyclerView.Adapter adapter = playlistRecycler.getAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {

				if (isCurrentPlaylistPlaying()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null) {
					playlist.advance(Playlist.AdvanceReason.MANUAL);

					RecyclerView.Adapter adapter = playlistRecycler.getAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle) {

				// Shuffle toggles between its two modes; setShuffleMode shuffles both playlists
				// and shows the toast.
				if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
					setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat) {
				Playlist.RepeatMode repeatMode = getRepeatMode();

				// cycles Off -> One -> All
				switch (repeatMode) {
				case OFF:
					setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/* CONTEXT MENU */

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The menu item id is the track position set in onCreateItemContextMenu. -1 marks an entry
		// that belongs to the base class.
		int index = item.getItemId();

		if (index == -1) {
			return super.onContextItemSelected(item);
		}

		int groupId = item.getGroupId();

		switch (groupId) {
		case 1:
			// Groups 1 to 3 share one chain: without the write-settings grant,
			// checkWriteSettingsThenSet runs first; then checkStorageThenSet handles the storage
			// permission and finally calls setAsSound.
			if (showRingtoneAction) {

				if (canWriteSettings()) {
					checkStorageThenSet(1, index);
				}
				else {
					checkWriteSettingsThenSet(1, index);
				}
			}
			break;
		case 2:
			if (showNotificationAction) {

				if (canWriteSettings()) {
					checkStorageThenSet(2, index);
				}
				else {
					checkWriteSettingsThenSet(2, index);
				}
			}
			break;
		case 3:
			if (showAlarmAction) {

				if (canWriteSettings()) {
					checkStorageThenSet(3, index);
				}
				else {
					checkWriteSettingsThenSet(3, index);
				}
			}
			break;
		case 4:
			if (showShareAction) {

				// Sharing sends plain text built by buildNowPlayingText, or "listening to" with
				// the activity title when that text is empty. Failures show a toast and start no
				// activity.
				Intent intent = null;
				int messageId;

				if (playlist != null) {

					AudioItem item2 = playlist.getItem(index);

					if (item2 != null) {
						String text = buildNowPlayingText(item2);

						if (text.length() == 0) {
							text = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
						}

						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, text);
					}
					else {
						messageId = R.string.error_could_not_get_selected_item;
						Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
					}
				}
				else {
					messageId = R.string.error_no_playlist;
					Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
				}

				if (intent != null) {
					startActivity(intent);
				}
			}
			break;
		case 6:
			if (playlist != null) {

				AudioItem item2 = playlist.getItem(index);

				if (item2 != null) {
					// The item is stored before showDialog(3), because onPrepareDialog for id 3
					// reads pendingTrackInfoItem to start the lookup.
					pendingTrackInfoItem = item2;
					showDialog(3);
				}
			}
			break;
		case 11:
			if (playlist != null) {

				AudioItem item2 = playlist.getItem(index);

				if (item2 != null && item2.isCacheable() && !item2.type.isLiveStream()) {
					// Each PendingIntent takes a fresh request code from IdGenerator.
					// PendingIntents that differ only in extras would otherwise match and reuse an
					// earlier one, since flags are 0.
					int pendingRequestCode = IdGenerator.nextId();

					Playlist currentPlaylist = playlist;
					String itemTitle = item2.title;

					// This PLAY intent runs after the download. It carries the track index,
					// playlist id and manager prefix, plus a PendingIntent that lets the service
					// reload the playlist from PLAYLIST_FILENAME.
					Intent playIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this,
							AudioService.class);
					playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
					playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);

					if (currentPlaylist != null) {
						playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", currentPlaylist.id);
					}

					playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX",
							Audioplayer_1599550250_6b26e89894_PlaylistManager.getPrefix());

					if (itemTitle != null && !itemTitle.isEmpty()) {
						playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", itemTitle);
					}

					Intent loadIntent = Audioplayer_1599550250_6b26e89894_PlaylistManager.createLoadIntent(this,
							PLAYLIST_FILENAME);

					// lets the service reload the playlist
					playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
							PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));

					PendingIntent pendingPlayIntent = PendingIntent.getService(this, pendingRequestCode, playIntent, 0);

					if (pendingPlayIntent != null) {

						// A bound cache service takes the download call directly. Otherwise a
						// DOWNLOAD intent with AUTOPLAY starts the service and carries the same
						// play intent.
						if (audioCacheService != null) {
							audioCacheService.download(item2.uri, false, true, pendingPlayIntent);
						}
						else {
							Intent serviceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
							serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
							serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT",
									pendingPlayIntent);
							startService(serviceIntent);
						}

						getAnalyticsEventName();
						getActivityTitleForAnalytics();
					}
					else {
						Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case 12:
			if (playlist != null) {

				AudioItem item2 = playlist.getItem(index);

				// Download without playback, for cacheable items that are not live streams,
				// through the bound service or a started DOWNLOAD intent with AUTOPLAY false.
				if (item2 != null && item2.isCacheable() && !item2.type.isLiveStream()) {

					if (audioCacheService == null) {
						Intent serviceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(), AudioCacheService.class);
						serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
						serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
						startService(serviceIntent);
					}
					else {
						audioCacheService.startDownload(item2.uri);
					}
				}
			}
			break;
		case 13:
			if (playlist != null && audioCacheService != null) {

				AudioItem item2 = playlist.getItem(index);

				if (item2 != null) {
					audioCacheService.cancelDownload(item2.uri);
				}
			}
			break;
		case 14:
		case 15:
			playTrackAt(index);
			getAnalyticsEventName();
			getActivityTitleForAnalytics();
			break;
		case 16:
			// Pause and stop act only when the service plays this playlist and the chosen row is
			// its current track; the service's resume position is cleared first.
			if (audioService != null && playlist != null
					&& playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
				audioService.startPosition = 0;
				audioService.setAutoResume(false);
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
			break;
		case 17:
			if (audioService != null && playlist != null
					&& playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
				audioService.startPosition = 0;
				audioService.setAutoResume(false);
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			break;
		case 18:
			if (audioService != null && playlist != null) {
				boolean refresh = false;

				// On the current track the service seeks to 0. In either case the cached entry's
				// size is set to 0 when the cache service is bound, and only then does the list
				// redraw.
				if (playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.startPosition = 0;
					audioService.setAutoResume(false);
					audioService.seekTo(0);

					if (audioCacheService != null) {
						audioCacheService.setItemSize(playlist.getUri(index), 0);
					}

					refresh = true;
				}
				else if (audioCacheService != null) {
					audioCacheService.setItemSize(playlist.getUri(index), 0);
					refresh = true;
				}

				if (refresh) {
					RecyclerView.Adapter adapter = playlistRecycler.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 19:
			if (playlist != null) {
				AudioItem item2 = playlist.getItem(index);

				if (item2 != null) {
					// A delete goes through a DELETE intent when the cache service is not bound,
					// so it works without a binding.
					if (audioCacheService == null) {
						Intent serviceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE",
								null, getApplicationContext(), AudioCacheService.class);
						serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
						startService(serviceIntent);
					}
					else {
						audioCacheService.deleteCachedFile(item2.uri);
					}
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/* APP LIFECYCLE */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters: controls are wired first, then saved state is restored, then the playlist
		// is built or requested, because the playlist step reads showingTrackInfo and the restored
		// flags.
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(this);

		// toolbar

		setToolbarTitle(R.string.Audioplayer_1599550250_6b26e89894_activity_title);

		// music controls

		ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.music_controls);
			// NO_ID leaves the inflated view with the id from its own layout.
			musicControls.setInflatedId(View.NO_ID);
			if (musicControls.inflate() == null) {
				musicControls.setVisibility(View.GONE);
			}
		}

		// player

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		imageButton = (ImageButton) findViewById(R.id.next);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		imageButton = (ImageButton) findViewById(R.id.indicator_repeat);
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

		// playlist view

		playlistRecycler = (RecyclerView) findViewById(R.id.recycler);
		playlistRecycler.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		playlistRecycler.setLayoutManager(layoutManager);

		if (titleResId == -1) {
			titleResId = ActivityTitleProvider.getTitleId(this);
		}

		// restore settings/data

		boolean trackInfoPending;

		if (savedInstanceState != null) {
			// A dialog that was showing or a lookup in progress both count as pending track info,
			// which makes the playlist load below use a max age of 0.
			trackInfoPending = savedInstanceState.getBoolean("ShowingTrackInfo");
			showingTrackInfo = trackInfoPending;
			lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
			pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

			if (pendingTrackInfoItem != null) {
				trackInfoPending = true;
			}

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			trackInfoPending = false;
		}

		// build playlist

		Intent intent = getIntent();
		boolean fromNotification;

		if (intent != null) {
			autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
			fromNotification = intent.getBooleanExtra("fromNotification", false);
		}
		else {
			fromNotification = false;
		}

		// Autoplay applies only to a fresh launch. A recreation after rotation, or a launch from
		// the notification, never autoplays.
		autoPlayPending = savedInstanceState == null && !fromNotification;

		// If the manager is already loading, its broadcast will deliver the playlist, so only the
		// flags and refresh animation are set up here.
		if (! Audioplayer_1599550250_6b26e89894_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audioplayer_1599550250_6b26e89894_track_types,
					R.array.Audioplayer_1599550250_6b26e89894_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;
				// One day is the normal max age, and 0 is used when track info must be restored.
				requestPlaylistLoad(!showingTrackInfo && !trackInfoPending ? DateUtils.DAY_IN_MILLIS : 0L);
			}
			else {
				// A playlist that cannot be expanded is built straight from the resource arrays,
				// with the same id and ownerClassName as requestPlaylistExpand.
				Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
				builder.id = "Audioplayer_1599550250_6b26e89894/playlist_12";
				Playlist.PlaylistBuilder resourceBuilder = builder.fromResources(this,
						R.array.Audioplayer_1599550250_6b26e89894_track_files,
						R.array.Audioplayer_1599550250_6b26e89894_track_titles,
						R.array.Audioplayer_1599550250_6b26e89894_track_descriptions,
						R.array.Audioplayer_1599550250_6b26e89894_track_types);
				resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
				resourceBuilder.shuffleMode = getShuffleMode();
				resourceBuilder.repeatMode = getRepeatMode();
				resourceBuilder.ownerClassName = getClass().getName();

				playlist = resourceBuilder.build();
				refreshPlaylistAdapter();
			}
		}
		else {
			if (savedInstanceState == null) {
				// On a fresh start while the manager is busy, the expandable flag is recomputed
				// from resources. After recreation it comes from the bundle.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audioplayer_1599550250_6b26e89894_track_types,
						R.array.Audioplayer_1599550250_6b26e89894_track_files);
			}

			if (Audioplayer_1599550250_6b26e89894_PlaylistManager.isExpanding(this)) {
				startRefreshAnimation();
			}
		}

		// MISC

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null) {
			displayRotation = display.getRotation();
		}

		// -1 takes the accent from the toolbar theme; onToolbarSwatchReady may apply a swatch
		// accent later.
		applyThemeColors(-1);
	}

	/* DIALOG HANDLING */

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		// Managed dialogs are created once and prepared on each show. Id 2 is the track-info
		// dialog and id 3 the lookup progress dialog.
		switch (id) {
			case 2:
				// The inflated view is kept so that onPrepareDialog can fill it and
				// onSaveInstanceState can read its scroll position.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.audio_context_menu_track_info)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(DialogInterface dialogInterface, int which)
									{
										showingTrackInfo = false;
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener()
								{
									@Override
									public final void onCancel(DialogInterface dialogInterface)
									{
										showingTrackInfo = false;
									}
								})
						.create();
				break;
			case 3:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public final void onCancel(DialogInterface dialogInterface)
					{
						// Cancelling the progress dialog cancels the lookup and removes the
						// dialog, so the next showDialog(3) builds a fresh one and prepares a new
						// lookup.
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							removeDialog(3);
						}
					}
				});
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share item shows as an action with its icon. When sharing is off, it is removed from
		// the menu.
		if (showShareMenuItem) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);

			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		// The refresh item is kept only when the playlist can be refreshed. A refresh requested
		// before the menu existed starts its animation here.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (refreshing) {
				startRefreshAnimation();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy()
	{
		// Any lookup still running is cancelled and the references are dropped before the activity
		// goes away.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackInfoItem = null;
		audioService = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

		switch (item.getItemId()) {
			// This option always shows the no_current_track toast.
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			case R.id.refresh:
				// The list position is saved before expanding, so refreshPlaylistAdapter scrolls
				// back to it when the new playlist arrives.
				saveListPosition();
				requestPlaylistExpand();
				getAnalyticsEventName();
				getActivityTitleForAnalytics();
				handled = true;
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(Playlist.RepeatMode.OFF, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.share:
				String text = "";

				// Sharing prefers the service's now-playing text plus the current item's link. It
				// falls back to the local current item, and then to the activity title.
				if (audioService != null && audioService.hasTrack()) {
					String title = audioService.getNowPlayingText();

					if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
						text = getString(R.string.listening_to, title);
					}

					AudioItem currentItem = audioService.getCurrentItem();

					if (currentItem != null && currentItem.hasLink()) {

						if (text.length() > 0) {
							text += " ";
						}
						text += currentItem.uri;
					}
				}
				else if (playlist != null && playlist.getCurrentIndex() != -1) {
					text = buildNowPlayingText(playlist.getCurrentItem());
				}

				if (text.length() == 0) {
					text = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
				}

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);

				startActivity(intent);
				handled = true;
				break;
			case R.id.shuffle_mode_off:
				// handled stays false for both shuffle items, so they are also passed to super
				// after the mode changes.
				setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
				handled = false;
				break;
			case R.id.shuffle_mode_on:
				setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
				handled = false;
				break;
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				handled = true;
				break;
			default:
				handled = false;
				break;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The list position is saved on every pause, so it survives the process going away.
		saveListPosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == 2) {

			// Each info row is shown only when its text is non-empty. Artist, album and year stay
			// hidden after fillTrackInfo, which sets them empty.
			if (showingTrackInfo && trackInfoView != null) {
				View heading;
				View divider;
				TextView metaTextView;
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);

				if (titleView != null) {
					titleView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0
							? trackInfoTitle : getString(R.string.track_has_no_title));
				}

				heading = trackInfoView.findViewById(R.id.artist_heading);
				divider = trackInfoView.findViewById(R.id.artist_line);
				metaTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (metaTextView != null) {
						metaTextView.setText(trackInfoArtist);
						metaTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (metaTextView != null) {
						metaTextView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				divider = trackInfoView.findViewById(R.id.album_line);
				metaTextView = (TextView) trackInfoView.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (metaTextView != null) {
						metaTextView.setText(trackInfoAlbum);
						metaTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (metaTextView != null) {
						metaTextView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				divider = trackInfoView.findViewById(R.id.year_line);
				metaTextView = (TextView) trackInfoView.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (metaTextView != null) {
						metaTextView.setText(trackInfoYear);
						metaTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (metaTextView != null) {
						metaTextView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				divider = trackInfoView.findViewById(R.id.shoutcast_line);
				metaTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (metaTextView != null) {
						metaTextView.setText(trackInfoShoutcast);
						metaTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (metaTextView != null) {
						metaTextView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				divider = trackInfoView.findViewById(R.id.description_line);
				metaTextView = (TextView) trackInfoView.findViewById(R.id.description_text);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (metaTextView != null) {
						metaTextView.setText(trackInfoDescription);
						metaTextView.setVisibility(View.VISIBLE);
						// Scrolling is posted so that it runs after layout, and it happens only
						// when a description is shown.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

						if (scrollView != null) {
							// restore the saved scroll position of the dialog
							scrollView.post(new Runnable()
							{
								@Override
								public final void run()
								{
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (metaTextView != null) {
						metaTextView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3) {
			// Id 3 starts the lookup for the pending item. Live streams use StreamInfoTask, assets
			// AssetInfoTask, and other items RemoteInfoTask; the result comes back through the
			// callback classes below.
			final AudioItem infoItem = pendingTrackInfoItem;

			if (infoItem != null) {
				if (infoItem.type.isLiveStream()) {
					// A live stream is fetched only when its URI differs from lastBadStreamUrl.
					// Otherwise the dialog opens with an empty result.
					if (isNotLastBadStreamUrl(infoItem.uri)) {
						pendingTrackInfoItem = infoItem;
						StreamInfoTask infoTask = new StreamInfoTask(new StreamInfoCallback(infoItem));
						trackInfoTask = infoTask;
						infoTask.execute(new String[]{infoItem.uri});
						return;
					}

					showTrackInfoDialog(infoItem, LoadResult.empty());
					return;
				}

				pendingTrackInfoItem = infoItem;
				FileInfoCallback callback = new FileInfoCallback(infoItem);

				// Asset items are read from the app assets, under the playlist folder when one is
				// set. For example, folder "audio" and uri "a.mp3" give "audio/a.mp3".
				if (infoItem.isAsset()) {
					AssetInfoTask infoTask = new AssetInfoTask(callback);
					trackInfoTask = infoTask;

					try {
						String file = infoItem.uri;
						String folder = playlist != null ? playlist.folder : null;
						String path = folder != null && !"".equals(folder) ? folder + "/" + file : file;
						infoTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						return;
					} catch (IOException ex) {
						ex.printStackTrace();
						trackInfoTask = null;
						pendingTrackInfoItem = null;

						if (handler != null) {
							handler.post(new Runnable()
							{
								@Override
								public final void run()
								{
									removeDialog(3);
								}
							});
						}
						return;
					}
				}

				RemoteInfoTask infoTask = new RemoteInfoTask(callback);
				trackInfoTask = infoTask;
				infoTask.execute(new String[]{infoItem.uri});
				return;
			}

			// With no pending item, for example after the lookup was cancelled, the progress
			// dialog is only removed.
			if (handler != null) {
				handler.post(new Runnable()
				{
					@Override
					public final void run()
					{
						removeDialog(3);
					}
				});
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The checked submenu items follow getShuffleMode and getRepeatMode; repeat defaults to
		// the off item for OFF and for any other mode.
		MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);

		if (shuffleModeMenuItem != null) {
			SubMenu shuffleModeMenu = shuffleModeMenuItem.getSubMenu();

			if (shuffleModeMenu != null) {
				MenuItem checkedItem = shuffleModeMenu.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);

				if (checkedItem != null) {
					checkedItem.setChecked(true);
				}
			}
		}

		MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);

		if (repeatModeMenuItem != null) {
			SubMenu repeatModeMenu = repeatModeMenuItem.getSubMenu();

			if (repeatModeMenu != null) {
				int repeatModeMenuItemId = R.id.repeat_mode_off;

				switch (getRepeatMode()) {
					case ONE_TRACK:
						repeatModeMenuItemId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						repeatModeMenuItemId = R.id.repeat_mode_all;
						break;
					default:
						break;
				}

				MenuItem checkedItem = repeatModeMenu.findItem(repeatModeMenuItemId);

				if (checkedItem != null) {
					checkedItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Codes 1 to 3 come from checkStorageThenSet. An empty grantResults, as when the prompt is
		// interrupted, counts as denied.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}

		// The pending request is cleared whatever the outcome, including codes that go to super.
		pendingSetType = -1;
		pendingTrackIndex = -1;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only expandable playlists reload on restart. An EXPANDED status expands again, SAVED
		// loads with a one-day max age, and any other status does nothing.
		if (playlistExpandable) {
			AdManager.reset();

			PlaylistStatus status = Audioplayer_1599550250_6b26e89894_PlaylistManager.readStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				requestPlaylistExpand();
				return;
			}

			if (status == PlaylistStatus.SAVED) {
				requestPlaylistLoad(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Marks that the instance is being retained across a configuration change; onPause sets it
		// back to false.
		retainingInstance = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	/* SAVE/RESTORE APP STATE */

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The keys match the reads in onCreate. The scroll position is captured only while the
		// info dialog is showing.
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}

		outState.putString("LastBad7Html", lastBadStreamUrl);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null) {
			// Save position of dialog scroll view
			View view = trackInfoView.findViewById(R.id.scrollview);

			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshing);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		playerType = PodcastPreferences.getPlayerType(this);

		// The START intent binds with BIND_AUTO_CREATE. bindingInProgress stops a second bind
		// before onServiceConnected arrives.
		if (!serviceBound && !bindingInProgress) {
			bindingInProgress = true;
			Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered with the local broadcast manager only when its field is
		// null. onStop unregisters it and sets it back to null, so every start registers it
		// exactly once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
			filter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();

			if (audioServiceReceiver != null) {
				broadcastManager.registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver();

			if (ringtoneReceiver != null) {
				broadcastManager.registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();

			if (playlistManagerReceiver != null) {
				broadcastManager.registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// The service is usually not connected yet at this point, so this shows the idle state
		// until onServiceConnected refreshes the UI.
		updatePlaybackUi();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The playlist is saved before unbinding, unless the manager is already saving or
		// expanding it.
		if (playlistExpandable && !Audioplayer_1599550250_6b26e89894_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheTask != null) {
			cacheTask.cancel(true);
			cacheTask = null;
		}

		// Either flag means a bind was made, so unbinding also covers a bind that had not
		// connected yet.
		if (serviceBound || bindingInProgress) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindingInProgress = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
		}

		if (audioServiceReceiver != null) {
			broadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			broadcastManager.unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cached views are cleared so the next updates look them up again.
		trackTitleView = null;
		seekBar = null;
		stopRefreshAnimation();
	}

	@Override
	protected void onToolbarSwatchReady(int swatchColor, int accent)
	{
		// -1 means no swatch: the background is left alone, and the accent still goes to
		// applyThemeColors, which treats -1 as a request to use the theme colour.
		if (swatchColor != -1) {
			toolbarSwatchColor = swatchColor;
			LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);

			if (musicControls != null) {
				musicControls.setBackgroundColor(toolbarSwatchColor);
			}
		}

		applyThemeColors(accent);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	/* LAYOUT */

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.audio_main);
	}

	/* TRACK INFO CALLBACKS */

	final class StreamInfoCallback implements StreamInfoTask.ResultListener
	{
		/**
		 * The item the stream lookup was started for; onError records its URI rather than the URL
		 * it is given.
		 */
		private final AudioItem itemInfo;

		StreamInfoCallback(AudioItem item)
		{
			this.itemInfo = item;
		}

		@Override
		public void onResult(LoadResult result)
		{
			showTrackInfoDialog(itemInfo, result);
		}

		@Override
		public void onError(String streamUrl, int code)
		{
			// The failed stream is remembered, so the next info request for it opens the dialog
			// with an empty result instead of fetching again.
			lastBadStreamUrl = itemInfo.uri;
		}
	}

	final class FileInfoCallback implements TrackInfoCallback
	{
		private final AudioItem itemInfo;

		FileInfoCallback(AudioItem item)
		{
			this.itemInfo = item;
		}

		@Override
		public void onTrackInfo(TrackInfo result)
		{
			// A new listener is built for each result, with this activity and the looked-up item;
			// it calls back into the package-private track-info methods.
			new Audioplayer_1599550250_6b26e89894_TrackInfoListener(Audioplayer_1599550250_6b26e89894.this, itemInfo).onTrackInfo(result);
		}
	}

	/* INNER CLASSES */

	public class SetRingtoneReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (!"com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	public class PlaylistManagerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {
				// overwrite is computed before playlist is replaced, so isSameContent compares the
				// service's list with the old playlist. It is true when the service exists and
				// holds either no playlist or one that is the same as the old one. A service
				// playing some other playlist is left alone.
				boolean overwrite = !(audioService == null || audioService.getPlaylist() != null
						&& !audioService.getPlaylist().isSameContent(playlist));
				// Modes are read before the swap, so the saved shuffle and repeat settings
				// override the ones stored in the loaded playlist.
				Playlist.RepeatMode savedRepeatMode = getRepeatMode();
				Playlist.ShuffleMode savedShuffleMode = getShuffleMode();
				Playlist loadedPlaylist = Audioplayer_1599550250_6b26e89894_PlaylistManager.getLoadedPlaylist();

				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.repeatMode = savedRepeatMode;
					playlist.shuffleMode = savedShuffleMode;
					syncServicePlaylist(playlist);
					refreshPlaylistAdapter();
					updateModeIndicators();
					savePlaylist();

					if (overwrite) {
						// The overwrite computed earlier decides this second hand-off, after
						// syncServicePlaylist has already run.
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}

					updatePlaybackUi();

					if (audioService != null && isCurrentPlaylistPlaying() &&
							audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
						startTimeBlink();
					}
				}
				return;
			}

			if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// A missing saved playlist falls back to expanding from the resource arrays.
				requestPlaylistExpand();
				return;
			}

			if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				// Expansion follows the same steps as a load, except that it does not save again
				// or refresh the playback UI, and it ends the refresh animation.
				boolean overwrite = !(audioService == null || audioService.getPlaylist() != null
						&& !audioService.getPlaylist().isSameContent(playlist));
				Playlist.RepeatMode savedRepeatMode = getRepeatMode();
				Playlist.ShuffleMode savedShuffleMode = getShuffleMode();
				Playlist loadedPlaylist = Audioplayer_1599550250_6b26e89894_PlaylistManager.getLoadedPlaylist();

				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.repeatMode = savedRepeatMode;
					playlist.shuffleMode = savedShuffleMode;
					syncServicePlaylist(playlist);
					refreshPlaylistAdapter();
					updateModeIndicators();

					if (overwrite) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}

				stopRefreshAnimation();
				return;
			}

			if (!"com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)
					&& "com.ixlerel.dev648196.app908598.Audioplayer_1599550250_6b26e89894.PlaylistManager.broadcast.ERROR"
					.equals(action)) {
				// Only an ERROR broadcast reads the status. ERROR_EXPANDING stops the refresh
				// animation, and valueOf throws for a name that is not a PlaylistStatus.
				String status = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");

				if (status != null) {
					switch (PlaylistStatus.valueOf(status)) {
					case ERROR_EXPANDING:
						stopRefreshAnimation();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	public class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// only broadcasts for the playlist shown here are of interest
			if (!isCurrentPlaylistPlaying()) {
				return;
			}

			if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);

				// Preparing already shows the pause button and zeroes the time. Playing runs a
				// full updatePlaybackUi, which restarts the progress loop. Paused starts the time
				// blink.
				switch (AudioService.PlaybackState.valueOf(stateName)) {
				case Preparing:
					if (audioService != null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					updatePlayPauseButtons(true);
					stopTimeBlink();

					if (seekBar != null) {
						seekBar.setProgress(0);
					}
					setCurrentTimeText("0:00");
					break;
				case Stopped:
					resetProgress();
					updatePlayPauseButtons(false);
					stopTimeBlink();

					// Stopped blanks the title unless it is already no_track.
					if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
						setTrackTitle("");
					}
					break;
				case Playing:
					updatePlaybackUi();
					updatePlayPauseButtons(true);
					stopTimeBlink();
					break;
				case Paused:
					updatePlayPauseButtons(false);
					startTimeBlink();
					break;
				default:
					break;
				}

				// Every state change redraws the list, so the row markers follow the service.
				RecyclerView.Adapter adapter = playlistRecycler.getAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				return;
			}

			if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
				if (seekBar != null) {
					int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);

					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				}
				return;
			}

			if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");

				// Empty text becomes no_track. New text that arrives while the service is stopped
				// and a real title is showing becomes blank instead.
				if (text != null && text.length() != 0) {
					if (audioService != null
							&& audioService.getPlaybackState() == AudioService.PlaybackState.Stopped
							&& statusText != null
							&& !statusText.equals(getString(R.string.no_track))) {
						text = "";
					}
				}
				else {
					text = getString(R.string.no_track);
				}

				setTrackTitle(text);
				return;
			}

			if (!"com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)
					&& "com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
				// An error message from the service replaces the title; a broadcast without a
				// message changes nothing.
				String error = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");

				if (error != null) {
					setTrackTitle(error);
				}
			}
		}
	}

	/**
	 * Reconciles the cache service's entries for each playlist item with the files on disk and the
	 * current playback, checking isCancelled between items. It returns whether any entry changed,
	 * so the list is redrawn only then.
	 */
	final class CacheSyncTask extends AsyncTask<Object, Object, Boolean>
	{
		Audioplayer_1599550250_6b26e89894 owner;

		@Override
		protected final Boolean doInBackground(Object... unused)
		{
			boolean itemsChanged = false;

			if (owner.playlist != null && owner.audioCacheService != null) {
				boolean cacheEnabled = CacheSettings.isCacheEnabled();
				boolean queueEnabled = CacheSettings.isAutoDownloadEnabled();

				if (owner.audioService != null) {
					boolean samePlaylist = owner.playlist.isSameContent(owner.audioService.getPlaylist());
					AudioItem currentItem = samePlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();
					int trackCount = owner.playlist.size();

					for (int i = 0; i < trackCount && !isCancelled(); i++) {
						AudioItem item = owner.playlist.getItem(i);

						if (item != null) {
							String itemKey = item.uri;
							boolean sameCurrentTrack = item.matches(currentItem);

							if (owner.audioCacheService.hasItem(itemKey)) {
								CacheItem cacheItem = owner.audioCacheService.getCacheItem(itemKey);

								// An entry marked available loses that mark when caching is off or
								// its file is gone. A DOWNLOADED entry that is not marked
								// available gains the mark if its file exists, and otherwise falls
								// back to NONE.
								if (cacheItem.available) {
									if (!(cacheEnabled && owner.isCachedFileAvailable(cacheItem.fileName))) {
										// no longer available (removed)
										owner.audioCacheService.setItemAvailable(itemKey, false);
										itemsChanged = true;
									}
								}
								else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
									if (cacheEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
										owner.audioCacheService.setItemAvailable(itemKey, true);
									}
									else {
										owner.audioCacheService.setItemState(itemKey, CacheItem.CacheState.NONE);
									}
									itemsChanged = true;
								}

								CacheItem.CacheState cacheState = cacheItem.state;

								// With auto-download on, QUEUED entries for cacheable non-live
								// items start downloading. A PLAYING or STREAMING mark on a track
								// other than the service's current one becomes STOPPED.
								if (queueEnabled && cacheState == CacheItem.CacheState.QUEUED) {
									if (item.isCacheable() && !item.type.isLiveStream()) {
										owner.audioCacheService.startDownload(item.uri);
									}
								}
								else if ((cacheState == CacheItem.CacheState.PLAYING
										|| cacheState == CacheItem.CacheState.STREAMING)
										&& (!samePlaylist || !sameCurrentTrack)) {
									// reset play status flag
									owner.audioCacheService.setItemState(itemKey, CacheItem.CacheState.STOPPED);
									itemsChanged = true;
								}
							}

							// The service's current track gets STREAMING or PLAYING while playing
							// and PAUSED while paused. A stopped service leaves its entry as it
							// is.
							if (samePlaylist && sameCurrentTrack) {
								CacheItem.CacheState playState;

								if (owner.audioService.isPlaying()) {
									if (owner.audioService.isStreaming()) {
										playState = CacheItem.CacheState.STREAMING;
									}
									else {
										playState = CacheItem.CacheState.PLAYING;
									}
								}
								else {
									if (!owner.audioService.isPaused()) {
										continue;
									}
									playState = CacheItem.CacheState.PAUSED;
								}

								owner.audioCacheService.setItemState(itemKey, playState);
								itemsChanged = true;
							}
						}
					}
				}
				else {
					// With no audio service, only the availability checks run, the same as in the
					// branch above.
					int trackCount = owner.playlist.size();

					for (int i = 0; i < trackCount && !isCancelled(); i++) {
						AudioItem item = owner.playlist.getItem(i);

						if (item != null) {
							String itemKey = item.uri;

							if (owner.audioCacheService.hasItem(itemKey)) {
								CacheItem cacheItem = owner.audioCacheService.getCacheItem(itemKey);

								if (cacheItem.available) {
									if (cacheEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
										continue;
									}
									// no longer available (removed)
									owner.audioCacheService.setItemAvailable(itemKey, false);
								}
								else {
									if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
										continue;
									}

									if (cacheEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
										owner.audioCacheService.setItemAvailable(itemKey, true);
									}
									else {
										owner.audioCacheService.setItemState(itemKey, CacheItem.CacheState.NONE);
									}
								}

								itemsChanged = true;
							}
						}
					}
				}
			}

			return itemsChanged;
		}

		@Override
		protected final void onCancelled()
		{
		}

		@Override
		protected final void onPostExecute(Boolean result)
		{
			// The list is redrawn only when the task was not cancelled and some entry changed.
			if (!isCancelled() && result && owner.playlistRecycler != null) {
				RecyclerView.Adapter adapter = owner.playlistRecycler.getAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
