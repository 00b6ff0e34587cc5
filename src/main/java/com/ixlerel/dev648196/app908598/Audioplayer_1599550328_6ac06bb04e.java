/*
 * Runs a music player screen that shows one playlist as a list, plays it through a bound
 * AudioService, and offers transport, seek, shuffle, repeat, sharing, ringtone and track-info
 * actions. The playlist is either built directly from resource arrays or loaded, expanded and
 * saved by the PlaylistManager service, whose answers come back as local broadcasts to
 * PlaylistManagerReceiver. The activity hands its playlist to the service, and the service reports
 * playback changes through AudioServiceReceiver. The playlist, audioService and cacheService
 * fields hold the state that all of these paths share. onStart binds both services and registers
 * the receivers, and onStop saves, unbinds and unregisters them, so every service call checks for
 * null first.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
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

/**
 * Acts as the click listener for the transport buttons and as the row-click and row context-menu
 * listener for AudioListAdapter, so every user action on the screen comes through this class.
 */
public class Audioplayer_1599550328_6ac06bb04e extends com.ixlerel.dev648196.app908598.AndromoActivity implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener
{
	/**
	 * Managed dialog ids passed to showDialog and removeDialog; onCreateDialog builds each dialog
	 * once and onPrepareDialog refills it by the same id.
	 */
	private static final int DIALOG_SHOW_TRACK_INFO = 2;
	/**
	 * The progress dialog shown while a track-info lookup runs; onPrepareDialog starts that lookup
	 * whenever this dialog is shown.
	 */
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Request code for the system write-settings screen; onActivityResult matches it to replay the
	 * pending ringtone request.
	 */
	private static final int WRITE_SETTINGS_REQUEST_CODE = 50;
	/**
	 * 86,400,000 ms is 24 hours, the age limit passed with a playlist load on a cold start and on
	 * restart; onCreate passes 0 instead when a track-info dialog was open or pending.
	 */
	private static final long PLAYLIST_MAX_AGE_MILLIS = 86400000L;

	// context menu groups
	private static final int GRP_SET_TRACK_AS_RINGTONE = 1;
	/**
	 * The values 1, 2 and 3 of the first three groups are also the request codes that
	 * setTrackAsSound and onRequestPermissionsResult map to ringtone, notification and alarm
	 * types.
	 */
	private static final int GRP_SET_TRACK_AS_NOTIFICATION_SOUND = 2;
	private static final int GRP_SET_TRACK_AS_ALARM_SOUND = 3;
	private static final int GRP_SHARE = 4;
	private static final int GRP_TRACK_INFO = 6;
	/**
	 * For every group the menu item id carries the list position, which onContextItemSelected
	 * reads back with getItemId.
	 */
	private static final int GRP_CACHE_DOWNLOAD_PLAY = 11;
	private static final int GRP_CACHE_DOWNLOAD_ONLY = 12;
	private static final int GRP_CACHE_CANCEL = 13;
	private static final int GRP_NOT_PLAYING = 14;
	private static final int GRP_PLAYING = 15;
	private static final int GRP_PLAYING_PAUSE = 16;
	private static final int GRP_PLAYING_STOP = 17;
	private static final int GRP_DELETE = 18;
	private static final int GRP_CACHE_DELETE = 19;

	private static boolean	isFirstRun = true;

	/**
	 * Stays -1 until onCreate resolves it; the share paths use it to fall back to the app title
	 * when a track yields no text.
	 */
	int appNameRes = -1;
	/**
	 * Static, so every instance of this activity shares one helper for isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
	private int toolbarColor;
	
	/**
	 * The three receivers are created and registered in onStart and unregistered and set to null
	 * in onStop, so a non-null field means it is registered.
	 */
	private AudioServiceReceiver audioReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;
	private LocalBroadcastManager broadcastManager;
	private CacheSyncTask cacheTask;

	/**
	 * Mirrors the text last put in the title view; it is saved in the instance state and compared
	 * with the no_track string to decide whether a title may be overwritten.
	 */
	private String statusText;
	private TextView titleView;

	private AudioService audioService;
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Both stay -1 when no ringtone request is pending; they carry the request across the
	 * permission dialogs, which return through separate callbacks.
	 */
	private int pendingRequestCode = -1;
	private int pendingTrackIndex = -1;
	/**
	 * Refreshed from PodcastPreferences in each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;

	/**
	 * Default tint until applyToolbarColors replaces it with the theme or toolbar swatch colour.
	 */
	private int primaryColor = 0xDFFFFFFF;
	private int secondaryColor = 0xDFFFFFFF;
	
	/**
	 * serviceBound turns true in onServiceConnected; bindingInProgress covers the gap between
	 * bindService and that callback.
	 */
	private boolean serviceBound = false;
	/**
	 * Takes the return value of bindService in onStart, so it is true as soon as binding was
	 * accepted.
	 */
	private boolean cacheBound;
	private boolean bindingInProgress = false;
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareOptionEnabled = true;
	/**
	 * Whether the track-type and file arrays allow the playlist to be expanded through
	 * PlaylistManager; it is saved in the instance state and checked by onRestart and onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * True only on a fresh launch not opened from the notification; refreshList or
	 * onServiceConnected then starts track 0 once and clears it.
	 */
	private boolean shouldAutoPlay;
	private boolean retainingConfig;
	
	protected RecyclerView recycler;
	protected LinearLayoutManager layoutManager;

	private AudioCacheService cacheService;
	private CacheLoader cacheState;
	/**
	 * True when a spin was requested before the refresh menu item existed; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean refreshSpinning;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; set for expandable playlists and
	 * restored from the saved state.
	 */
	private boolean needRefreshAction;

	/**
	 * True while the track-info dialog is open; saved so a recreated activity can reopen it with
	 * the same text.
	 */
	boolean showingTrackInfo;

	/**
	 * The list the adapter shows; it may be replaced by the service's own instance when both hold
	 * the same content.
	 */
	private Playlist playlist;
	private boolean blinkVisible = false;
	/**
	 * Created with the looper of the thread that constructs the activity, so callbacks posted to
	 * it run where the views may be touched.
	 */
	private final Handler handler = new Handler();
	/**
	 * Index from the AutoPlayTrack launch extra; -1 means none, and the first place that can play
	 * it resets it to -1.
	 */
	private int autoPlayTrack = -1;
	private int displayRotation = -1;
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	//=============================================================================

	private BlinkTimer blinker = new BlinkTimer(new Runnable()
	{
		@Override
		public void run()
		{
			if (currentTimeView != null) {
				currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
				blinkVisible = !blinkVisible;
			}
		}
	});

	//=============================================================================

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
	
	//=============================================================================

	private static String getEventName()
	{
		// Yields "audio_event".
		return "Audio".toLowerCase() + "_event";
	}

	//=============================================================================

	private String buildNowPlayingText(AudioItem item)
	{
		// For a null item, or one with neither title nor uri, the text stays empty, without
		// listening_to.
		String nowPlayingText = "";

		if (item != null)
		{
			String title = item.title;
			if (title != null && title.length() > 0)
			{
				String album = item.album;
				String artist = item.artist;
				String year = item.year;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				if (hasAlbum || hasArtist || hasYear)
				{
					title += " (";
					if (hasAlbum)
					{
						title += album;
						if (hasArtist)
						{
							title += ", " + artist;
						}
						if (hasYear)
						{
							title += ", " + year;
						}
						
					}
					else if (hasArtist)
					{
						title += artist;
						if (hasYear)
						{
							title += ", " + year;
						}
					}
					else if (hasYear)
					{
						title += year;
					}
					
					title += ")";
				}
				
				if (item.hasLink())
				{
					if (title.length() > 0)
					{
						title += " ";
					}
					title += item.uri;
				}
				nowPlayingText = title;
			}
			else
			{
				String fileName = item.uri;
				if (fileName != null && fileName.length() > 0)
				{
					nowPlayingText = item.uri;
				}
			}
		}

		return nowPlayingText.length() > 0 ? getString(R.string.listening_to, nowPlayingText) : "";
	}
	
	//=============================================================================

	private boolean isCurrentPlaylistPlaying()
	{
		// Compares only the content of the two playlists, so it is also true while the service is
		// paused or stopped on this list.
		return audioService != null && playlist != null && playlist.isSameContent(audioService.getPlaylist());
	}

	//=============================================================================

	private boolean isCachedFilePresent(String fileName)
	{
		// Checks both that the cache service is bound and that its path for the name exists on
		// disk; a null or empty name gives false without touching the file system.
		return cacheService != null && fileName != null && fileName.length() > 0
				&& new File(cacheService.getFilePath(fileName)).exists();
	}

	//=============================================================================

	private void setTrackTitle(String title)
	{
		// statusText is updated even if the view is missing; the view is looked up lazily and
		// cached, and playTrackAt and onStop set it to null so the next call looks it up again.
		statusText = title;
		if (titleView == null)
		{
			titleView = (TextView)findViewById(R.id.track_title);
		}
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	//=============================================================================

	private void setCurrentTimeText(String time)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(time);
		}
	}

	//=============================================================================

	private void setTotalTimeText(String time)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(time);
		}
	}

	//=============================================================================

	private String getSoundTypeName(int ringtoneType)
	{
		int descriptionRes = 0;

		// Only the three RingtoneManager types have a label; any other value throws
		// IllegalArgumentException, so callers must pass one of them.
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				descriptionRes = R.string.ringtone;
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				descriptionRes = R.string.notification_sound;
				break;

			case RingtoneManager.TYPE_ALARM:
				descriptionRes = R.string.alarm_sound;
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return getString(descriptionRes);
	}

	//=============================================================================

	private boolean hasTelephony()
	{
		// Defaults to true when no TelephonyManager is returned, so the ringtone option is then
		// still offered.
		boolean hasTelephony = true;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		if (telephonyManager != null)
		{
			hasTelephony = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		}

		return hasTelephony;
	}

	//=============================================================================

	private static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	//=============================================================================

	private boolean canWriteSettings()
	{
		// Settings.System.canWrite exists from API 23 on; on older versions the check is skipped
		// and true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return Settings.System.canWrite(this);
		}
		else
		{
			return true;
		}
	}

	//=============================================================================

	private void requestWriteSettingsPermission(final int requestCode, final int trackIndex)
	{
		// The pending fields are set before the dialog so that onActivityResult can replay the
		// request after the user returns from the system settings screen.
		pendingRequestCode = requestCode;
		pendingTrackIndex = trackIndex;

		showConfirmDialog(getString(R.string.write_settings_permission_request),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							// The action string is the value of
							// Settings.ACTION_MANAGE_WRITE_SETTINGS, and the package uri opens the
							// page for this app directly.
							Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
							intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
							startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
						// Any other button, like a cancel, drops the pending request so a later
						// settings result does nothing.
						default:
							pendingRequestCode = -1;
							pendingTrackIndex = -1;
							break;
					}
				}
			},
			new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					pendingRequestCode = -1;
					pendingTrackIndex = -1;
				}
			});
	}
	
	//=============================================================================

	private boolean isNotLastBadStreamUrl(String url)
	{
		// False for null and for the value in lastBadStreamUrl, which survives recreation through the
		// saved state.
		return url != null && !url.equals(lastBadStreamUrl);
	}
	
	//=============================================================================

	private void playTrackAt(int index)
	{
		// The index is set on the activity's playlist before it is handed to the service, so the
		// service receives the same current track it is told to play.
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}
		AudioItem item = null;
		// The item comes from the adapter, so a position outside the list yields no item and
		// nothing is started.
		AudioListAdapter adapter = (AudioListAdapter)recycler.getAdapter();
		if (adapter != null)
		{
			item = (AudioItem)adapter.getItem(index);
		}
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				// startPosition and auto-resume are reset together on every explicit start, as in
				// the context-menu pause and stop paths.
				audioService.startPosition = 0;
				audioService.setAutoResume(false);
				// The play action comes from the service itself and the intent targets the
				// service's own class, with the chosen index as an extra.
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
				startService(intent);
				titleView = null;
				// If the connection was lost, binding again makes onServiceConnected refresh the
				// UI; otherwise the UI is refreshed at once.
				if (!serviceBound)
				{
					bindingInProgress = true;
					bindService(intent, playlistConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					updatePlayerUi();
				}
			}
		}
	}

	//=============================================================================

	private void startBlinking()
	{
		if (blinker != null)
		{
			blinker.start();
		}
	}

	//=============================================================================

	private void stopBlinking()
	{
		if (blinker != null && currentTimeView != null)
		{
			blinker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	//=============================================================================

	private void setTrackAsType(int trackIndex, int ringtoneType)
	{
		// Checks run in order: external storage mounted, a playlist present, a valid index, not a
		// live stream, and telephony for ringtones; each failure shows its own toast.
		if (isExternalStorageMounted())
		{
			AudioItem item = null;
			
			if (playlist != null)
			{
				if (playlist.isValidIndex(trackIndex))
				{
					item = playlist.getItem(trackIndex);
				}
				
				if (item != null)
				{
					boolean probablyLiveStream = item.type.isLiveStream();
					if (probablyLiveStream)
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						// SetRingtoneService gets the item, the playlist folder and the type; its
						// result broadcasts go to SetRingtoneReceiver.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
						intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	//=============================================================================

	private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener)
	{
		// One click listener serves both buttons and tells them apart by the which argument it
		// receives.
		new android.support.v7.app.AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, onClickListener)
			.setNegativeButton(android.R.string.cancel, onClickListener)
			.setOnCancelListener(onCancelListener)
			.create()
			.show();
	}
	
	//=============================================================================

	private void setTrackAsSound(int requestCode, int trackIndex)
	{
		// The pending fields are set first because the permission result arrives later in
		// onRequestPermissionsResult, which reads pendingTrackIndex.
		pendingRequestCode = requestCode;
		pendingTrackIndex = trackIndex;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// When a rationale is due, the confirm dialog comes first and its OK button makes the
			// actual request with the same code.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showConfirmDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Audioplayer_1599550328_6ac06bb04e.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
									default:
										pendingRequestCode = -1;
										pendingTrackIndex = -1;
										break;
								}
							}
						},
						new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								pendingRequestCode = -1;
								pendingTrackIndex = -1;
							}
						});
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
			}
			// Returns with the request still pending; the permission callback finishes it and
			// clears the fields.
			return;
		}

		// Request codes 1, 2 and 3 map to ringtone, notification and alarm; any other code does
		// nothing.
		switch (requestCode)
		{
			case 1:
				setTrackAsType(trackIndex, RingtoneManager.TYPE_RINGTONE);
				break;

			case 2:
				setTrackAsType(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				break;

			case 3:
				setTrackAsType(trackIndex, RingtoneManager.TYPE_ALARM);
				break;

			default:
				break;
		}

		pendingRequestCode = -1;
		pendingTrackIndex = -1;
	}
	
	//=============================================================================

	private void loadPlaylist(long maxAgeMillis)
	{
		// The answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and the second
		// one triggers expandPlaylist.
		Intent getPlaylistIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.LOAD", null, this, Audioplayer_1599550328_6ac06bb04e_PlaylistManager.class);
		getPlaylistIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550328_6ac06bb04e_playlist.json");
		getPlaylistIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

		startService(getPlaylistIntent);
	}

	//=============================================================================

	private void updatePlayPauseButtons(boolean played)
	{
		// Exactly one of the two buttons is visible; pause appears only when the caller reports
		// playback and the service holds this playlist.
		boolean playing = played && isCurrentPlaylistPlaying();

		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (playing)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (playing)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	//=============================================================================

	private void updateShuffleIcon(Playlist.ShuffleMode playlistMode)
	{
		ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
		if (shuffleButton != null)
		{
			switch (playlistMode)
			{
				case SEQUENTIAL:
					shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;

				// The SHUFFLE case only recolours, keeping whatever drawable the button already
				// shows.
				case SHUFFLE:
					shuffleButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;

				default:
					shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
			}
		}
	}

	//=============================================================================

	private void updateRepeatIcon(Playlist.RepeatMode repeatMode)
	{
		ImageView repeatButton = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatButton != null)
		{
			// Only ONE_TRACK switches to the repeat-one drawable; OFF uses the secondary colour,
			// ALL_TRACKS the primary colour.
			switch (repeatMode)
			{
				case OFF:
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;

				case ONE_TRACK:
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
					repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;

				case ALL_TRACKS:
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					repeatButton.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
					repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;

				default:
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
			}
		}
	}

	//=============================================================================

	private void applyToolbarColors(int color)
	{
		// A colour of -1 means no swatch, so the primary colour comes from the toolbar_theme
		// attribute; if that theme is missing it keeps its previous value.
		if (color == -1)
		{
			int themeStyle = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
			if (themeStyle != 0)
			{
				primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, themeStyle));
			}
		}
		else
		{
			primaryColor = color;
		}
		// The secondary colour starts equal to the primary and is derived from it through the
		// theme when one is defined.
		secondaryColor = primaryColor;
		int themeStyle = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
		if (themeStyle != 0)
		{
			secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, themeStyle), primaryColor);
		}
		
		ImageView playButton = (ImageView)findViewById(R.id.play);
		if (playButton != null)
		{
			playButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView pauseButton = (ImageView)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			pauseButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}
		TextView titleView = (TextView)findViewById(R.id.track_title);
		if (titleView != null)
		{
			titleView.setTextColor(primaryColor);
		}
		TextView timeCurrent = (TextView)findViewById(R.id.time_current);
		if (timeCurrent != null)
		{
			timeCurrent.setTextColor(primaryColor);
		}
		ImageView prevButton = (ImageView)findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView nextButton = (ImageView)findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}
		// Shuffle and repeat get the secondary colour here; updateShuffleIcon and updateRepeatIcon
		// later recolour them by mode.
		ImageView shuffleButton = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleButton != null)
		{
			shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView repeatButton = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatButton != null)
		{
			repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}
		TextView timeTotal = (TextView)findViewById(R.id.time_total);
		if (timeTotal != null)
		{
			timeTotal.setTextColor(primaryColor);
		}
	}
	
	//=============================================================================

	private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String toastText)
	{
		// The activity's list is shuffled first; the service's queue is shuffled only when its
		// order differs, so a queue that is the same list or already in the same order is not
		// reshuffled.
		if (playlist != null)
		{
			playlist.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		
		Playlist serviceQueue = null;
		if (audioService != null)
		{
			serviceQueue = audioService.getPlaylist();
		}
		if (serviceQueue != null)
		{
			serviceQueue.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE)
			{
				if (playlist != null)
				{
					if (!serviceQueue.hasSameOrder(playlist))
					{
						serviceQueue.shuffle();
					}
				}
				else
				{
					serviceQueue.shuffle();
				}
			}
		}
		updateShuffleIcon(shuffleMode);
		// commit writes synchronously, so getShuffleMode reads the new value straight after this
		// call.
		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", shuffleMode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0)
		{
			showToast(toastText);
		}
	}
	
	//=============================================================================

	private void setRepeatMode(Playlist.RepeatMode repeatMode, String toastText)
	{
		// The service is told before the activity's list, and the mode is then stored under
		// REPEAT_MODE, which getRepeatMode reads first.
		if (audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null)
		{
			playlist.repeatMode = repeatMode;
		}
		updateRepeatIcon(repeatMode);
		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0)
		{
			showToast(toastText);
		}
	}

	//=============================================================================

	private Playlist.ShuffleMode getShuffleMode()
	{
		// getSavedShuffleMode substitutes SEQUENTIAL for a missing key, so the fallbacks below run
		// only when getPrefs returns null.
		Playlist.ShuffleMode result = getSavedShuffleMode();
		
		if (result == null)
		{
			if (playlist != null)
			{
				result = playlist.shuffleMode;
			}
			else if (audioService != null)
			{
				result = audioService.getShuffleMode();
			}
			else
			{
				result = Playlist.ShuffleMode.SEQUENTIAL;
			}
		}
		
		return result;
	}

	//=============================================================================

	private Playlist.RepeatMode getRepeatMode()
	{
		// As with shuffle, the stored value wins, and the fallbacks run only when there are no
		// preferences.
		Playlist.RepeatMode result = getSavedRepeatMode();
		
		if (result == null)
		{
			if (playlist != null)
			{
				result = playlist.repeatMode;
			}
			else if (audioService != null)
			{
				result = audioService.getRepeatMode();
			}
			else
			{
				result = Playlist.RepeatMode.OFF;
			}
		}

		return result;
	}

	//=============================================================================

	private void startRefreshAnimation()
	{
		// Before the options menu exists refreshItem is null, so the request is kept in
		// refreshSpinning for onCreateOptionsMenu to replay.
		if (refreshItem != null)
		{
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
			refreshSpinning = false;
		}
		else
		{
			refreshSpinning = true;
		}
	}

	private void stopRefreshAnimation()
	{
		if (refreshItem != null)
		{
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
		}
		refreshSpinning = false;
	}
	
	//=============================================================================

	private SharedPreferences getPrefs()
	{
	    // One named file holds the shuffle and repeat modes; the list position uses the activity's
	    // own getPreferences file instead.
	    return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", Context.MODE_PRIVATE);
	}

	//=============================================================================

	private void updatePlayerUi()
	{
		// The seek bar is looked up on every call because onStop drops the cached reference.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			// When the service holds this playlist the bar is enabled and filled from the service;
			// any other state resets the whole player area to no_track.
			if (audioService != null && isCurrentPlaylistPlaying())
			{
				seekBar.setEnabled(true);
				if (audioService.hasTrack())
				{
					seekBar.setMax(audioService.getDuration());
					// The title is replaced only when it is missing, never set, or still shows
					// no_track, so an error text from a broadcast survives.
					if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track)))
					{
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getCurrentPosition();
					// A position or duration of -1 from the service is shown as 0:00.
					if (position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
					{
						setTotalTimeText(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying())
					{
						// Starts the once-a-second refresh chain, which stops on its own when
						// playback stops.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
					{
						// Only user drags seek, and only while the service plays this list; the
						// time text follows the thumb in any case.
						if (fromUser && audioService != null)
						{
							if (isCurrentPlaylistPlaying())
							{
								audioService.seekTo(progress);
							}
							setCurrentTimeText(TimeFormatter.format(progress));
						}
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekbar)
					{
					}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekbar)
					{
					}
				});
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
				seekBar.setProgress(0);
				updatePlayPauseButtons(false);
				setCurrentTimeText("0:00");
				setTotalTimeText("0:00");
				setTrackTitle(getString(R.string.no_track));
				stopBlinking();
				RecyclerView.Adapter adapter = recycler.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	//=============================================================================

	private void savePlaylist()
	{
		// The playlist travels through the manager's static setCurrentPlaylist, not the intent, so
		// it must be set before the service is started.
		Intent savePlaylistIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.SAVE", null, this, Audioplayer_1599550328_6ac06bb04e_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550328_6ac06bb04e_playlist.json");
		Audioplayer_1599550328_6ac06bb04e_PlaylistManager.setCurrentPlaylist(playlist);

		startService(savePlaylistIntent);
	}

	//=============================================================================

	private void expandPlaylist()
	{
		// The manager gets an empty playlist with the id, modes and owner class, plus the ids of
		// the four resource arrays to expand it from.
		Intent expandIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599550328_6ac06bb04e_PlaylistManager.class);

		Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
		builder.id = "Audioplayer_1599550328_6ac06bb04e/playlist_13";
		builder.source = Playlist.PlaylistSource.AUTOMATIC;
		builder.shuffleMode = getShuffleMode();
		builder.repeatMode = getRepeatMode();
		builder.ownerClassName = getClass().getName();
		Audioplayer_1599550328_6ac06bb04e_PlaylistManager.setCurrentPlaylist(builder.build());

		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599550328_6ac06bb04e_track_files);
		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599550328_6ac06bb04e_track_titles);
		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599550328_6ac06bb04e_track_descriptions);
		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599550328_6ac06bb04e_track_types);

		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550328_6ac06bb04e_playlist.json");
		// With this flag the manager saves the expanded list itself, which is why the
		// PLAYLIST_EXPANDED handler does not call savePlaylist.
		expandIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

		startService(expandIntent);
		
		// The spinner stops when PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives, or in
		// onStop.
		startRefreshAnimation();
	}

	//=============================================================================

	private void refreshList()
	{
		// The adapter is created on the first call and only gets the new playlist on later calls,
		// so the list keeps its adapter across reloads.
		if (recycler == null) {
			return;
		}

		if (recycler.getAdapter() == null)
		{
			recycler.setAdapter(
					new AudioListAdapter(
							this, 
							this,
							this,
							playlist,
							R.layout.audio_list_row_audioplayer_1599550328_6ac06bb04e));
		}
		else
		{
			AudioListAdapter adapter = (AudioListAdapter)recycler.getAdapter();
			if (adapter != null)
			{
				adapter.setPlaylist(playlist);
			}
		}
		restoreListPosition();

		// Without a bound service nothing is consumed here; onServiceConnected applies the same
		// autoplay request once the service arrives.
		if (playlist != null && audioService != null)
		{
			// An explicit track from the launch intent wins over plain autoplay; it plays only
			// when the service is stopped, or paused on another list.
			if (autoPlayTrack >= 0)
			{
				boolean alreadyPlaying = playlist.isSameContent(audioService.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused() && !alreadyPlaying))
				{
					playTrackAt(autoPlayTrack);
				}
				autoPlayTrack = -1;
			}
			else if (!shouldAutoPlay)
			{
				return;
			}
			else
			{
				boolean alreadyPlaying = playlist.isSameContent(audioService.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused() && !alreadyPlaying))
				{
					playTrackAt(0);
				}
			}
			shouldAutoPlay = false;
		}
	}

	//=============================================================================

	private Playlist.ShuffleMode getSavedShuffleMode()
	{
		SharedPreferences prefs = getPrefs();
		// valueOf throws IllegalArgumentException for a stored string that is not a constant name;
		// only setShuffleMode writes this key, using name().
		return prefs != null ? Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
	}

	//=============================================================================

	private Playlist.RepeatMode getSavedRepeatMode()
	{
		SharedPreferences prefs = getPrefs();

		return prefs != null ? Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
	}

	//=============================================================================

	private void restoreListPosition()
	{
		// Reads listIndex from the activity's private preferences, defaulting to 0, and scrolls
		// there without animation.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			int listIndex = prefs.getInt("listIndex", 0);
			if (layoutManager != null)
			{
				layoutManager.scrollToPosition(listIndex);
			}
		}
	}

	//=============================================================================

	private void saveListPosition()
	{
		if (layoutManager != null)
		{
			// RecyclerView.NO_POSITION (-1) when no row is fully visible is stored as 0.
			int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (listIndex == RecyclerView.NO_POSITION)
			{
				listIndex = 0;
			}
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null)
			{
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null)
				{
					editor.putInt("listIndex", listIndex);
					if (playlist != null)
					{
						// The playback state and current index are stored along with the scroll
						// position.
						editor.putString("playerState", playlist.playbackState.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	//=============================================================================

	// applies the service playlist state (current track, player state) to a newly loaded playlist
	private void syncServicePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist serviceList = audioService.getPlaylist();
			if (serviceList != null)
			{
				Playlist.checkConsistency();
				// Callers pass the playlist field itself, so this asks whether the service already
				// holds the very same object; if so, only the playback state is copied.
				if (!serviceList.isSameInstance((Object)playlist))
				{
					if (!serviceList.isSameContent(newPlaylist))
					{
						return;
					}
					// The service's own index is kept unless it points at a different item than
					// the one playing, in which case the playing item is looked up in the new list
					// by item, then by uri. Example: index 3 but the playing track now sits at 5
					// gives 5.
					int pos = serviceList.getCurrentIndex();
					if (pos == -1 || !AudioItem.areSame(serviceList.getItem(pos), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							pos = newPlaylist.indexOf(item);
							if (pos == -1)
							{
								pos = newPlaylist.indexOfUri(item.uri);
							}
						}
						else
						{
							pos = -1;
						}
					}
					// A position of -1 leaves the new list's current index untouched.
					if (newPlaylist.isValidIndex(pos))
					{
						newPlaylist.setCurrentIndex(pos);
					}
				}
				newPlaylist.playbackState = audioService.getPlaybackState();
			}
			// This is also reached when the service has no playlist yet, and it then simply takes
			// the new one. startPosition is reset to 0 on every hand-over, as in playTrackAt and
			// onClick.
			audioService.setPlaylist(newPlaylist);
			audioService.startPosition = 0;
		}
	}

	//=============================================================================

	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			// Reposts itself every 1000 ms while the service reports playing, so the chain ends on
			// the first tick after playback stops or pauses.
			if (audioService != null)
			{
				if (seekBar != null)
				{
					int position = audioService.getCurrentPosition();
					if (position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else
					{
						seekBar.setProgress(position);
						setCurrentTimeText("0:00");
					}
					if (audioService.isPlaying())
					{
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
			}
		}
	};

	//=============================================================================

	/**
	 * The track-info callbacks run these around filling the info fields. The finished lookup and its
	 * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
	 */
	void clearTrackInfo()
	{
		trackInfoTask = null;
		trackInfoItem = null;
	}

	/** The info dialog opens at the top, not at an earlier track's scroll position. */
	void updateTrackInfoViews()
	{
		trackInfoScrollY = 0;
	}

	/** The lookup's progress dialog is gone before the info dialog shows. */
	void prepareTrackInfoDialog()
	{
		removeDialog(DIALOG_GETTING_TRACK_INFO);
	}

	void showTrackInfo(final AudioItem item, final LoadResult metaData)
	{
		// Cleared at once so a save before the posted dialog appears no longer records a running
		// lookup.
		trackInfoTask = null;
		trackInfoItem = null;
		if (handler != null)
		{
			// Lookup results may arrive on another thread, so the dialog work is posted to
			// handler.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The progress dialog is removed before the info dialog is shown, so the two
					// are never on screen together.
					removeDialog(DIALOG_GETTING_TRACK_INFO);
					setTrackInfo(item, metaData);
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(DIALOG_SHOW_TRACK_INFO);
					isNotLastBadStreamUrl(item.uri);
				}
			});
		}
	}

	//=============================================================================

	private void setTrackInfo(AudioItem item, LoadResult metaData)
	{
		String shoutcastText;
		// The comparison is by reference with the shared empty result, so only that object counts
		// as no data.
		if (metaData != null && metaData != LoadResult.empty())
		{
			String eol = System.getProperty("line.separator");

			String title = metaData.getSongTitle();
			// With a song title the dialog heading becomes the item title, two line breaks, then
			// the song title; otherwise just the item title.
			trackInfoTitle = title.length() > 0 ? item.title + eol + eol + title : item.title;

			boolean online = metaData.online != 0;
			shoutcastText = getString(online ? R.string.metadata_status_online : R.string.metadata_status_offline) + eol;
			shoutcastText += getString(R.string.metadata_current_listeners, metaData.currentListeners, metaData.uniqueListeners) + eol;
			shoutcastText += getString(R.string.metadata_peak_listeners, metaData.peakListeners) + eol;
			shoutcastText += getString(R.string.metadata_max_listeners, metaData.maxListeners) + eol;
			shoutcastText += getString(R.string.metadata_bitrate, metaData.bitrate);
		}
		else
		{
			trackInfoTitle = item.title;
			shoutcastText = "";
		}
		trackInfoShoutcast = shoutcastText;
		// Artist, album and year are always cleared here, so onPrepareDialog hides those sections
		// for live streams.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.description;
	}

	//=============================================================================

	volatile String lastBadStreamUrl;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	//=============================================================================

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	//=============================================================================

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.audio_main);
	}

	//=============================================================================

	private void showToast(String text)
	{
		// One Toast is reused, so rapid shuffle or repeat toggles replace the shown text instead
		// of queuing several toasts.
		if (text != null && text.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	//=============================================================================

	private ServiceConnection playlistConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The binder only carries a reference to the service, so the result may be null, and
			// the code below checks for that.
			audioService = (AudioService)((ServiceBinder)service).serviceReference.get();
			serviceBound = true;

			updatePlayerUi();
			if (audioService != null && isCurrentPlaylistPlaying())
			{
				if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused)
				{
					startBlinking();
				}
			}
			
			if (playlist != null && audioService != null)
			{
				Playlist serviceList = audioService.getPlaylist();
				if (serviceList != null && serviceList.size() != 0)
				{
					// When the service already holds the same content the activity adopts the
					// service's instance, so later changes to one are seen by both.
					if (playlist.isSameContent(serviceList))
					{
						playlist = serviceList;
						audioService.startPosition = 0;
						audioService.setAutoResume(false);
						AudioListAdapter adapter = (AudioListAdapter)recycler.getAdapter();
						if (adapter != null)
						{
							adapter.setPlaylist(serviceList);
						}
					}
				}
				else
				{
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoResume(false);
				}
				// Unlike refreshList, these branches take over a service that plays another list. One
				// that plays or has paused this list is not restarted.
				boolean alreadyPlaying = playlist.isSameContent(audioService.getPlaylist());
				boolean canStart = audioService.isStopped() || !alreadyPlaying;
				if (autoPlayTrack >= 0)
				{
					if (canStart)
					{
						playTrackAt(autoPlayTrack);
					}
					autoPlayTrack = -1;
					shouldAutoPlay = false;
				}
				else if (shouldAutoPlay)
				{
					if (canStart)
					{
						playTrackAt(0);
					}
					shouldAutoPlay = false;
				}
			}
			// Icons are refreshed here because getShuffleMode and getRepeatMode can fall back to
			// the service only once it is bound.
			updateShuffleIcon(getShuffleMode());
			updateRepeatIcon(getRepeatMode());
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			serviceBound = false;
		}
	};

	//=============================================================================

	private ServiceConnection cacheConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cache file is switched before the load request, so the load reads the named
			// file.
			cacheService = (AudioCacheService)((ServiceBinder)service).serviceReference.get();
			cacheBound = true;
			cacheService.switchFile("audio_cache.dat");
			cacheService.requestLoad("Audioplayer_1599550328_6ac06bb04e_cache.dat");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Clears the loader state along with the flag.
			cacheBound = false;
			cacheState = null;
		}
	};

	//=============================================================================

	final class CacheSyncTask extends AsyncTask
	{
		/**
		 * Reconciles the cache records of every playlist item with the files on disk and with the
		 * playing track, off the UI thread; activity must be assigned before execute, and the
		 * result is a Boolean telling whether anything changed.
		 */
		Audioplayer_1599550328_6ac06bb04e activity;

		@Override
		protected final void onCancelled()
		{
		}

		@Override
		protected final Object doInBackground(Object[] params)
		{
			Playlist currentPlaylist = activity.playlist;
			boolean changed = false;
			
			if (currentPlaylist != null && activity.cacheService != null)
			{
				boolean enableCaching = CacheSettings.isCacheEnabled();
				boolean enableFileQueueing = CacheSettings.isAutoDownloadEnabled();

				if (activity.audioService != null)
				{
					// The playing item is used only when the service holds this list; otherwise
					// AudioItem.empty() is used.
					boolean activePlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());
					AudioItem playingItem = activePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
					int count = activity.playlist.size();
					for (int i = 0; i < count; i++)
					{
						// Checked per item so that a cancel from onStop ends the loop early.
						if (isCancelled())
						{
							break;
						}

						AudioItem item = activity.playlist.getItem(i);

						if (item != null)
						{
							String fileName = item.uri;
							boolean playingTrack = item.matches(playingItem);

							if (activity.cacheService.hasItem(fileName))
							{
								CacheItem cacheItem = activity.cacheService.getCacheItem(fileName);
								// A record marked available loses that mark when caching is off or
								// its file is gone from disk.
								if (cacheItem.available)
								{
									boolean deleteFile = !enableCaching;
									if (!deleteFile)
									{
										deleteFile = !activity.isCachedFilePresent(cacheItem.fileName);
									}
									if (deleteFile)
									{
										activity.cacheService.setItemAvailable(fileName, false);
										changed = true;
									}
								}
								else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
								{
									boolean downloadFile = enableCaching;
									if (downloadFile)
									{
										downloadFile = activity.isCachedFilePresent(cacheItem.fileName);
									}
									if (downloadFile)
									{
										activity.cacheService.setItemAvailable(fileName, true);
									}
									else
									{
										activity.cacheService.setItemState(fileName, CacheItem.CacheState.NONE);
									}
									changed = true;
								}

								// The state comes from the record fetched above, before any of the
								// updates in this pass.
								CacheItem.CacheState cacheState = cacheItem.state;

								// Queued items start downloading only with auto-download on, and
								// never for items typed as live streams.
								if (enableFileQueueing && cacheState == CacheItem.CacheState.QUEUED)
								{
									if (item.isCacheable())
									{
										boolean probablyLiveStream = item.type.isLiveStream();
										if (!probablyLiveStream)
										{
											activity.cacheService.startDownload(item.uri);
										}
									}
								}

								else if (cacheState == CacheItem.CacheState.PLAYING || cacheState == CacheItem.CacheState.STREAMING)
								{
									// A PLAYING or STREAMING mark on any track the service is not
									// playing from this list is reset to STOPPED.
									if (!activePlaylist || !playingTrack)
									{
										activity.cacheService.setItemState(fileName, CacheItem.CacheState.STOPPED);
										changed = true;
									}
								}
							}

							// The playing track is marked STREAMING or PLAYING while it plays and
							// PAUSED while paused; a stopped track keeps its mark.
							if (activePlaylist && playingTrack)
							{
								if (activity.audioService.isPlaying())
								{
									if (activity.audioService.isStreaming())
									{
										activity.cacheService.setItemState(fileName, CacheItem.CacheState.STREAMING);
									}
									else
									{
										activity.cacheService.setItemState(fileName, CacheItem.CacheState.PLAYING);
									}
									changed = true;
								}

								else if (activity.audioService.isPaused())
								{
									activity.cacheService.setItemState(fileName, CacheItem.CacheState.PAUSED);
									changed = true;
								}
							}
						}
					}
				}

				else
				{
					// Without a bound audio service only availability is reconciled, and no play
					// state is touched.
					int count = activity.playlist.size();
					for (int i = 0; i < count; i++)
					{
						if (isCancelled())
						{
							break;
						}

						AudioItem item = activity.playlist.getItem(i);
						if (item != null)
						{
							String fileName = item.uri;

							if (activity.cacheService.hasItem(fileName))
							{
								CacheItem cacheItem = activity.cacheService.getCacheItem(fileName);
								if (cacheItem.available)
								{
									boolean deleteFile = !enableCaching;
									if (!deleteFile)
									{
										deleteFile = !activity.isCachedFilePresent(cacheItem.fileName);
									}
									if (deleteFile)
									{
										activity.cacheService.setItemAvailable(fileName, false);
										changed = true;
									}
								}

								else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
								{
									boolean downloadFile = enableCaching;
									if (downloadFile)
									{
										downloadFile = activity.isCachedFilePresent(cacheItem.fileName);
									}
									if (downloadFile)
									{
										activity.cacheService.setItemAvailable(fileName, true);
									}
									else
									{
										activity.cacheService.setItemState(fileName, CacheItem.CacheState.NONE);
									}
									changed = true;
								}
							}
						}
					}
				}
			}
			else if (activity.playlist != null)
			{
				AudioCacheService service = activity.cacheService;
			}
			
			return changed;
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// The list is redrawn only when the task was not cancelled and at least one record
			// changed.
			Boolean changed = (Boolean)result;
			if (!isCancelled() && changed && activity.recycler != null)
			{
				RecyclerView.Adapter adapter = activity.recycler.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	//=============================================================================

	public class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	//=============================================================================

	public class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			// Broadcasts about a list other than the one shown are ignored, so another player
			// screen does not disturb this one.
			if (!isCurrentPlaylistPlaying()) {
				return;
			}

			if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action))
			{
				String playbackStateName = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
				
				// valueOf turns the state name from the extra into a PlaybackState constant.
				AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(playbackStateName);
	
				switch (playbackState)
				{
					// While preparing, the pause button is shown and progress is reset, so the
					// user can cancel before audio starts.
					case Preparing:
						if (audioService != null)
						{
							setTrackTitle(audioService.getNowPlayingText());
						}
						updatePlayPauseButtons(true);
						stopBlinking();
						if (seekBar != null)
						{
							seekBar.setProgress(0);
						}
						setCurrentTimeText("0:00");
						break;
	
					case Stopped:
						if (seekBar == null)
						{
							seekBar = (SeekBar)findViewById(R.id.seekbar);
						}
						if (seekBar != null)
						{
							seekBar.setProgress(0);
						}
						setCurrentTimeText("0:00");
						updatePlayPauseButtons(false);
						stopBlinking();
						// A stopped player blanks the title unless it already reads no_track.
						if (statusText != null && !statusText.equals(getString(R.string.no_track)))
						{
							setTrackTitle("");
						}
						break;
	
					case Playing:
						// updatePlayerUi also restarts the per-second progress updates.
						updatePlayerUi();
						updatePlayPauseButtons(true);
						stopBlinking();
						break;
	
					case Paused:
						updatePlayPauseButtons(false);
						// Paused shows the play button and makes the current time blink.
						startBlinking();
						break;
						
					default:
						break;
				}
				// Rows are redrawn after every state change so each row can show its new state.
				RecyclerView.Adapter adapter = recycler.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}

			else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action))
			{
				if (seekBar != null)
				{
					int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				}
			}

			else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String nowPlayingText = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
				// Empty text shows no_track; while stopped any other text is blanked unless the
				// title already reads no_track, as in the Stopped case.
				if (nowPlayingText == null || nowPlayingText.length() == 0)
				{
					nowPlayingText = getString(R.string.no_track);
				}
				else if (audioService != null)
				{
					AudioService.PlaybackState playbackState = audioService.getPlaybackState();
					if (playbackState == AudioService.PlaybackState.Stopped)
					{
						if (statusText != null && !statusText.equals(getString(R.string.no_track)))
						{
							nowPlayingText = "";
						}
					}
				}
				setTrackTitle(nowPlayingText);
			}

			else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action))
			{
				// nothing to update
			}

			else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action))
			{
				// A null message leaves the title unchanged.
				String errorMessage = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
				if (errorMessage != null)
				{
					setTrackTitle(errorMessage);
				}
			}
		}
	}

	//=============================================================================

	public class SetRingtoneReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				// no op
			}
			else if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action))
			{
				// no op
			}
		}
	}

	//=============================================================================

	public class PlaylistManagerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before the field is replaced, so it tells whether the service had no
				// list or held the old content; only then is it handed the loaded one.
				boolean sameList = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist));
				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				Playlist loadedPlaylist = Audioplayer_1599550328_6ac06bb04e_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null)
				{
					playlist = loadedPlaylist;
					// The stored modes override whatever the loaded file carried.
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					// The service state is synced into the new list before the list view
					// refreshes, so the adapter sees the right current track.
					syncServicePlaylist(playlist);
					refreshList();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());
					// The loaded list is saved again right away through the manager.
					savePlaylist();
					if (sameList)
					{
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
					updatePlayerUi();
					if (audioService != null && isCurrentPlaylistPlaying())
					{
						if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused)
						{
							startBlinking();
						}
					}
				}
			}
			else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// No saved playlist could be used, so the list is built by expansion instead.
				expandPlaylist();
			}
			else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean sameList = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist));
				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				Playlist expandedPlaylist = Audioplayer_1599550328_6ac06bb04e_PlaylistManager.getCurrentPlaylist();
				if (expandedPlaylist != null)
				{
					playlist = expandedPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					syncServicePlaylist(playlist);
					refreshList();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());
					if (sameList)
					{
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}
				// Stops the spinner even when the manager returned no playlist.
				stopRefreshAnimation();
			}
			else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
				;
			}
			else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String exceptionStatus = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
				if (exceptionStatus != null)
				{
					// valueOf throws for a status string that is not a PlaylistStatus name.
					PlaylistStatus status = PlaylistStatus.valueOf(exceptionStatus);
					
					switch (status)
					{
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
	
	//=============================================================================

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(this);

		setToolbarTitle(R.string.Audioplayer_1599550328_6ac06bb04e_activity_title);

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
		{
			// With NO_ID the inflated controls keep the id from their own layout; a failed inflate
			// hides the stub.
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null)
			{
				stub.setVisibility(View.GONE);
			}
		}
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
		if (shuffleButton != null)
		{
			shuffleButton.setOnClickListener(this);
		}
		ImageButton repeatButton = (ImageButton)findViewById(R.id.indicator_repeat);
		if (repeatButton != null)
		{
			repeatButton.setOnClickListener(this);
		}
		recycler = ((RecyclerView)findViewById(R.id.recycler));

		recycler.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recycler.setLayoutManager(layoutManager);

		if (appNameRes == -1)
		{
			appNameRes = ActivityTitleProvider.getTitleId(this);
		}
		
		// The local flag also counts a lookup that was running when the state was saved, so the
		// playlist load below skips the age limit in that case.
		boolean showingTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			this.showingTrackInfo = showingTrackInfo;
			lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
			{
				showingTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
			refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		boolean handledByService = false;
		Intent startIntent = getIntent();
		if (startIntent != null)
		{
			// The AutoPlayTrack extra gives a track index to play; the fromNotification extra
			// means the service already runs, so plain autoplay is off.
			autoPlayTrack = startIntent.getIntExtra("AutoPlayTrack", -1);
			handledByService = startIntent.getBooleanExtra("fromNotification", false);
		}
		shouldAutoPlay = savedInstanceState == null && !handledByService;

		// When the manager is idle, an expandable list is loaded from its saved file, and a fixed
		// list is built from the resource arrays at once.
		if (!Audioplayer_1599550328_6ac06bb04e_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audioplayer_1599550328_6ac06bb04e_track_types,
					R.array.Audioplayer_1599550328_6ac06bb04e_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// 24 hours normally, 0 when a track-info dialog was open or pending.
				long maxAgeMillis = !this.showingTrackInfo && !showingTrackInfo
					? PLAYLIST_MAX_AGE_MILLIS
					: 0L;
				loadPlaylist(maxAgeMillis);
			}
			else
			{
				// no expandable items defined, create fixed playlist
				Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
				builder.id = "Audioplayer_1599550328_6ac06bb04e/playlist_13";
				Playlist.PlaylistBuilder resourceBuilder = builder
					.fromResources(this,
					   R.array.Audioplayer_1599550328_6ac06bb04e_track_files,
					   R.array.Audioplayer_1599550328_6ac06bb04e_track_titles,
					   R.array.Audioplayer_1599550328_6ac06bb04e_track_descriptions,
					   R.array.Audioplayer_1599550328_6ac06bb04e_track_types);
				resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
				resourceBuilder.shuffleMode = getShuffleMode();
				resourceBuilder.repeatMode = getRepeatMode();
				resourceBuilder.ownerClassName = getClass().getName();
				playlist = resourceBuilder.build();
				refreshList();
			}
		}

		else
		{
			// The manager is busy, so its answer arrives by broadcast; the expandable flag is only
			// recomputed on a fresh launch, since saved state already holds it.
			if (savedInstanceState == null)
			{
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audioplayer_1599550328_6ac06bb04e_track_types,
						R.array.Audioplayer_1599550328_6ac06bb04e_track_files);
			}
			if (Audioplayer_1599550328_6ac06bb04e_PlaylistManager.isExpanding(this))
			{
				startRefreshAnimation();
			}
		}

		// The hardware volume keys then control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdManager.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			displayRotation = display.getRotation();
		}

		// -1 selects the theme colours; onToolbarSwatchReady applies the swatch colours later.
		applyToolbarColors(-1); // default colors until the toolbar swatch is ready
	}

	//=============================================================================
	
	@Override
	public String getParentClassNamesArray()[]
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	//=============================================================================

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	//=============================================================================

	@Override
	protected void onUserLeaveHint()
	{
		;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Audioplayer_1599550328_6ac06bb04e_activity_title);
	}

	//=============================================================================

	@Override
	public final void onItemClick(int position)
	{
		// A negative position, such as RecyclerView.NO_POSITION, is ignored.
		if (position < 0)
		{
			return;
		}

		playTrackAt(position);

		getEventName();
		getActivityTitleForAnalytics();
	}

	//=============================================================================

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == WRITE_SETTINGS_REQUEST_CODE)
		{
			// If writing settings is still not allowed when the user returns, the pending request
			// is dropped; otherwise it is replayed, and the storage permission is then checked.
			if (canWriteSettings())
			{
				if (pendingRequestCode != -1 && pendingTrackIndex != -1)
				{
					setTrackAsSound(pendingRequestCode, pendingTrackIndex);
				}
			}
			else
			{
				pendingRequestCode = -1;
				pendingTrackIndex = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//=============================================================================

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Codes 1 to 3 come from setTrackAsSound and use the stored track index; the pending
		// request is cleared for every code, granted or not.
		switch (requestCode)
		{
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setTrackAsType(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setTrackAsType(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setTrackAsType(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
		pendingRequestCode = -1;
		pendingTrackIndex = -1;
	}

	//=============================================================================

	@Override
	public void onClick(View v)
	{
		if (v == null)
		{
			return;
		}

		int id = v.getId();
		
		if (id == R.id.play)
		{
			if (audioService != null)
			{
				// The play button hands over the playlist and starts at its current index, or 0
				// without a playlist.
				audioService.setPlaylist(playlist);
				audioService.startPosition = 0;

				Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
				playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
				startService(playIntent);

				getEventName();
				getActivityTitleForAnalytics();
			}
		}
		
		else if (id == R.id.pause)
		{
			if (audioService != null)
			{
				Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
				startService(pauseIntent);
			}
		}
		
		else if (id == R.id.stop)
		{
			if (audioService != null)
			{
				Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(stopIntent);
			}
		}
		
		else if (id == R.id.prev)
		{
			// When the service holds this list it switches tracks; otherwise only the local cursor
			// moves and the rows are redrawn, without starting playback.
			if (isCurrentPlaylistPlaying())
			{
				Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
				startService(prevIntent);
			}
			else if (playlist != null)
			{
				playlist.previous();
				RecyclerView.Adapter adapter = recycler.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		
		else if (id == R.id.next)
		{
			if (isCurrentPlaylistPlaying())
			{
				Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
				startService(nextIntent);
			}
			else if (playlist != null)
			{
				playlist.advance(Playlist.AdvanceReason.MANUAL);
				RecyclerView.Adapter adapter = recycler.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.indicator_shuffle)
		{
			// Shuffle toggles between two modes, and each change shows a toast.
			Playlist.ShuffleMode shuffleMode = getShuffleMode();
			if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL)
			{
				setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			}
			else
			{
				setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		}
		else if (id == R.id.indicator_repeat)
		{
			Playlist.RepeatMode repeatMode = getRepeatMode();

			// Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
			switch (repeatMode)
			{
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

	//=============================================================================

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs each time the menu opens, so the checked submenu entries always match the stored
		// modes.
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null)
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				int itemId = shuffleMode == Playlist.ShuffleMode.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem subItem = subMenu.findItem(itemId);
				if (subItem != null)
				{
					subItem.setChecked(true);
				}
			}
		}
		
		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null)
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				Playlist.RepeatMode repeatMode = getRepeatMode();
				int itemId = R.id.repeat_mode_off;
				switch (repeatMode)
				{
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;
						
					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;
						
					default:
						break;
				}
				MenuItem subItem = subMenu.findItem(itemId);
				if (subItem != null)
				{
					subItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	//=============================================================================

	private MenuItem refreshItem;

	//=============================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		MenuItem shareMenu = null;

		// With sharing enabled the share item is pinned to the toolbar with its icon; otherwise it
		// is removed.
		if (shareOptionEnabled)
		{
			shareMenu = menu.findItem(R.id.share);
			if (shareMenu != null)
			{
				shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (shareMenu != null)
				{
					shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenu.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		// refreshItem is kept only when the refresh action is needed, and a spin requested earlier
		// is started now that the item exists.
		if (needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshSpinning)
			{
				startRefreshAnimation();
			}
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	//=============================================================================

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdManager.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	//=============================================================================

	@Override
	public void onDestroy()
	{
		// Cancels a running lookup with interruption and drops the references before the base
		// class tears down.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		super.onDestroy();
	}

	//=============================================================================

	private View trackInfoView;

	//=============================================================================

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Managed dialogs are created once per id and then reused, so the content is filled in
		// onPrepareDialog rather than here.
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_SHOW_TRACK_INFO:
				LayoutInflater factory = LayoutInflater.from(this);
				// Kept in a field so onPrepareDialog and onSaveInstanceState can reach its child
				// views.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				dialog = new android.support.v7.app.AlertDialog.Builder(this)
					.setTitle(R.string.audio_context_menu_track_info)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Both closing paths clear the flag, so a later recreation does not
							// reopen the dialog.
							showingTrackInfo = false;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							showingTrackInfo = false;
						}
					})
					.create();
				break;
	
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// Cancelling the progress dialog cancels the lookup and removes the
						// dialog, so no result dialog follows.
						if (trackInfoTask != null)
						{
							trackInfoTask.cancel(true);
							trackInfoTask = null;
							trackInfoItem = null;
							removeDialog(DIALOG_GETTING_TRACK_INFO);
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

	//=============================================================================

	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	
	@Override
	protected void onPrepareDialog(int id, Dialog d)
	{
		super.onPrepareDialog(id, d);

		if (id == DIALOG_SHOW_TRACK_INFO)
		{
			// Each section is shown only when its text is non-empty, with heading, divider and
			// text toggled together.
			if (showingTrackInfo && trackInfoView != null)
			{		
				String heading = trackInfoTitle;
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (heading != null && heading.length() > 0)
					{
						titleText.setText(heading);
					}
					else
					{
						// An empty heading falls back to the track_has_no_title string.
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
	
						final ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scroll != null)
						{
							// The scroll is posted so it runs after the dialog lays out its text;
							// only the description branch restores it.
							scroll.post(new Runnable()
							{
								@Override
								public void run()
								{
									scroll.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				}
				else
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// Showing the progress dialog starts the lookup for trackInfoItem; live streams,
			// bundled assets and remote files each use their own task.
			final AudioItem metaItem = trackInfoItem;
			if (metaItem != null)
			{
				// A live stream whose uri matches the last failed one skips the network and opens
				// with empty metadata.
				if (metaItem.type.isLiveStream())
				{
					// A uri equal to lastBadStreamUrl is not fetched again, and the dialog opens with
					// empty metadata.
					if (isNotLastBadStreamUrl(metaItem.uri))
					{
						trackInfoItem = metaItem;
						
						StreamInfoTask.ResultListener listener = new StreamInfoTask.ResultListener()
						{
							@Override
							public void onResult(LoadResult result)
							{
								showTrackInfo(metaItem, result);
							}
							@Override
							public void onError(String streamUrl, int code)
							{
								// Records the uri so the next info request for it skips the fetch.
								lastBadStreamUrl = metaItem.uri;
							}
						};

						StreamInfoTask streamTask = new StreamInfoTask(listener);
						trackInfoTask = streamTask;
						streamTask.execute(new String[] {metaItem.uri});
						return;
					}
					showTrackInfo(metaItem, LoadResult.empty());
					return;
				}

				trackInfoItem = metaItem;
				TrackInfoCallback listener = new TrackInfoCallback()
				{
					@Override
					public void onTrackInfo(TrackInfo result)
					{
						// The listener fills the dialog with the file's tags.
						new Audioplayer_1599550328_6ac06bb04e_TrackInfoListener(Audioplayer_1599550328_6ac06bb04e.this, metaItem).onTrackInfo(result);
					}
				};
				
				if (metaItem.isAsset())
				{
					AssetInfoTask assetTask = new AssetInfoTask(listener);
					trackInfoTask = assetTask;
					try
					{
						String file = metaItem.uri;
						// Example: folder "audio" and uri "a.mp3" open "audio/a.mp3"; without a
						// folder the uri is used as it stands.
						String path = playlist != null ? playlist.folder : null;
						if (path != null && !"".equals(path))
						{
							file = path + "/" + file;
						}
						assetTask.execute(new AssetFileDescriptor[] {getAssets().openFd(file)});
					}
					catch (IOException e)
					{
						// An asset that cannot be opened still shows the dialog, with null
						// metadata, so setTrackInfo falls back to the item's own title and
						// description.
						e.printStackTrace();
						trackInfoTask = null;
						trackInfoItem = null;
						if (handler != null)
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									showTrackInfo(metaItem, null);
								}
							});
						}
					}
					return;
				}
				RemoteInfoTask remoteTask = new RemoteInfoTask(listener);
				trackInfoTask = remoteTask;
				remoteTask.execute(new String[] {metaItem.uri});
			}
			else
			{
				// Without an item there is nothing to look up, so the progress dialog is removed
				// on the next message.
				if (handler != null)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							removeDialog(DIALOG_GETTING_TRACK_INFO);
						}
					});
				}
			}
		}
	}

	//=============================================================================

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		int itemId = item.getItemId();

		if (itemId == R.id.share)
		{
			String nowPlayingText = "";
			
			// Share text comes from the service's track first, then from the playlist's current
			// item, and finally from the app title.
			if (audioService != null && audioService.hasTrack())
			{
				String title = audioService.getNowPlayingText();
				if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
				{
					nowPlayingText = getString(R.string.listening_to, title);
				}
				AudioItem item2 = audioService.getCurrentItem();
				if (item2 != null && item2.hasLink())
				{
					if (nowPlayingText.length() > 0)
					{
						nowPlayingText += " ";
					}
					nowPlayingText += item2.uri;
				}
			}
			else if (playlist != null && playlist.getCurrentIndex() != -1)
			{
				nowPlayingText = buildNowPlayingText(playlist.getCurrentItem());
			}
			if (nowPlayingText.length() == 0)
			{
				nowPlayingText = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, appNameRes));
			}
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
			startActivity(sendIntent);
			
			result = true;
		}
		
		else if (itemId == R.id.goto_current_track)
		{
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

			result = true;
		}
		
		else if (itemId == R.id.stop)
		{
			if (audioService != null)
			{
				Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(stopIntent);
			}
			result = true;
		}
		
		else if (itemId == R.id.refresh)
		{
			// The scroll position is saved before the list is rebuilt by expansion, so refreshList
			// can restore it.
			saveListPosition();
			expandPlaylist();
			getEventName();
			getActivityTitleForAnalytics();
			result = true;
		}
		
		else if (itemId == R.id.shuffle_mode_on)
		{
			setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
		}
		
		else if (itemId == R.id.shuffle_mode_off)
		{
			setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
		}
		
		else if (itemId == R.id.repeat_mode_single)
		{
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
				result = true;
			}
		}
		
		else if (itemId == R.id.repeat_mode_all)
		{
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
				result = true;
			}
		}
		
		else if (itemId == R.id.repeat_mode_off)
		{
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.OFF, null);
				result = true;
			}
		}
		
		// Items not handled here go to the base class.
		return result || super.onOptionsItemSelected(item);
	}

	//=============================================================================

	@Override
	public final void onCreateItemContextMenu(ContextMenu menu, int position)
	{
		// Every entry uses the position as its item id, which onContextItemSelected reads back;
		// the ringtone entry is added only on devices with telephony.
		if (playlist != null)
		{
			if (playlist.isValidIndex(position))
			{
				AudioItem item = playlist.getItem(position);
				if (item != null)
				{
					menu.setHeaderTitle(item.title);
	
					menu.add(GRP_TRACK_INFO, position, 0, R.string.audio_context_menu_track_info);
				}
				else
				{
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				if (ringtoneMenuEnabled)
				{
					if (hasTelephony())
					{
						menu.add(GRP_SET_TRACK_AS_RINGTONE, position, 0, R.string.audio_context_menu_ringtone);
					}
				}
				if (notificationMenuEnabled)
				{
			        menu.add(GRP_SET_TRACK_AS_NOTIFICATION_SOUND, position, 0, R.string.audio_context_menu_notification_sound);
				}
				if (alarmMenuEnabled)
				{
					menu.add(GRP_SET_TRACK_AS_ALARM_SOUND, position, 0, R.string.audio_context_menu_alarm_sound);
				}
		        if (shareMenuEnabled)
		        {
		        	menu.add(GRP_SHARE, position, 0, R.string.audio_context_menu_share);
		        }
			}
		}
	}

	//=============================================================================

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;

	    // An id of -1 carries no position, so the item goes to the base class.
	    int position = item.getItemId();
		if (position == -1)
		{
			result = super.onContextItemSelected(item);
		}

		else
		{
	    	int groupId = item.getGroupId();
	    	
	    	if (groupId == GRP_SET_TRACK_AS_RINGTONE)
	    	{
		    	if (ringtoneMenuEnabled)
		    	{
			    	// Each sound group first needs the write-settings right and then, inside
			    	// setTrackAsSound, the storage permission.
			    	if (canWriteSettings())
			    	{
						setTrackAsSound(1, position);
			    	}
			    	else
			    	{
			    		requestWriteSettingsPermission(1, position);
			    	}
				}
			}
	    	
	    	else if (groupId == GRP_SET_TRACK_AS_NOTIFICATION_SOUND)
	    	{
		    	if (notificationMenuEnabled)
		    	{
			    	if (canWriteSettings())
			    	{
						setTrackAsSound(2, position);
			    	}
			    	else
			    	{
			    		requestWriteSettingsPermission(2, position);
			    	}
			    }
			}
	    	
	    	else if (groupId == GRP_SET_TRACK_AS_ALARM_SOUND)
	    	{
		    	if (alarmMenuEnabled)
		    	{
			    	if (canWriteSettings())
			    	{
						setTrackAsSound(3, position);
			    	}
			    	else
			    	{
			    		requestWriteSettingsPermission(3, position);
			    	}
			    }
			}
	    	
	    	else if (groupId == GRP_SHARE)
	    	{
		    	if (shareMenuEnabled)
		    	{
					String nowPlayingText = "";
					
					Intent sendIntent = null;
					
					if (playlist != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null)
						{
							nowPlayingText = buildNowPlayingText(item2);
							if (nowPlayingText.length() == 0)
							{
								nowPlayingText = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, appNameRes));
							}
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (sendIntent != null)
					{
						startActivity(sendIntent);
					}
				}
			}
			
	    	else if (groupId == GRP_TRACK_INFO)
	    	{
				// The item is stored before the progress dialog shows, because onPrepareDialog
				// reads it to start the lookup.
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null)
					{
						trackInfoItem = item2;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
			}

			else if (groupId == GRP_CACHE_DOWNLOAD_PLAY)
			{
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null && item2.isCacheable() && !item2.type.isLiveStream())
					{
						// Separate request codes keep the two PendingIntents apart, since intents
						// that differ only in extras would otherwise match one PendingIntent.
						int requestCode = IdGenerator.nextId();
						Playlist currentPlaylist = playlist;
						String title = item2.title;

						Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
						intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", position);
						intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
						if (currentPlaylist != null)
						{
							intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", currentPlaylist.id);
						}
						intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599550328_6ac06bb04e_PlaylistManager.getPrefix());
						if (title != null && !title.isEmpty())
						{
							intent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
						}
						Intent loadPlaylistIntent = Audioplayer_1599550328_6ac06bb04e_PlaylistManager.buildLoadIntent(this, "Audioplayer_1599550328_6ac06bb04e_playlist.json");
						intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadPlaylistIntent, 0));

						// The play intent is handed to the cache service to send once the download
						// completes; without a bound service it travels in a download intent
						// instead.
						PendingIntent playIntent = PendingIntent.getService(this, requestCode, intent, 0);
						if (playIntent != null)
						{
							if (cacheService != null)
							{
								cacheService.download(item2.uri, false, true, playIntent);
							}
							else
							{
								Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
								downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
								downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playIntent);
								startService(downloadIntent);
							}
							getEventName();
							getActivityTitleForAnalytics();
						}
						else
						{
							Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			else if (groupId == GRP_CACHE_DOWNLOAD_ONLY)
			{
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null && item2.isCacheable() && !item2.type.isLiveStream())
					{
						if (cacheService == null)
						{
							Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
							downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
						else
						{
							cacheService.startDownload(item2.uri);
						}
					}
				}
			}
			else if (groupId == GRP_CACHE_CANCEL)
			{
				if (playlist != null && cacheService != null)
				{
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null)
					{
						cacheService.cancelDownload(item2.uri);
					}
				}
			}
	    	else if (groupId == GRP_NOT_PLAYING || groupId == GRP_PLAYING)
	    	{
				playTrackAt(position);
				getEventName();
				getActivityTitleForAnalytics();
			}
			else if (groupId == GRP_PLAYING_PAUSE)
			{
				// Pause and stop act only when the service holds this list and the row is its
				// current track.
				if (audioService != null && playlist != null && playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.startPosition = 0;
					audioService.setAutoResume(false);
					
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
			}
			else if (groupId == GRP_PLAYING_STOP)
			{
				if (audioService != null && playlist != null && playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.startPosition = 0;
					audioService.setAutoResume(false);
					
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
			}
			else if (groupId == GRP_DELETE)
			{
				if (audioService != null && playlist != null)
				{
					boolean updateListUi = false;
					// For the current track the service first rewinds to 0, then the item's cache
					// size is set to 0 and the rows are redrawn.
					if (playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.startPosition = 0;
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (cacheService != null)
						{
							cacheService.setItemSize(playlist.getUri(position), 0);
						}
						updateListUi = true;
					}
					else if (cacheService != null)
					{
						cacheService.setItemSize(playlist.getUri(position), 0);
						updateListUi = true;
					}
					if (updateListUi)
					{
						RecyclerView.Adapter adapter = recycler.getAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			else if (groupId == GRP_CACHE_DELETE)
			{
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null)
					{
						if (cacheService == null)
						{
							Intent deleteIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							deleteIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri);
							startService(deleteIntent);
						}
						else
						{
							cacheService.deleteCachedFile(item2.uri);
						}
					}
				}
			}
			else
			{
				result = super.onContextItemSelected(item);
			}
		}

		return result;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	//=============================================================================

	@Override
	public void onPause()
	{
		super.onPause();

		// The scroll position is stored each time the screen leaves the foreground.
		saveListPosition();
		retainingConfig = false;
	}

	//=============================================================================

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable lists re-sync on restart: an EXPANDED status expands again, and a SAVED
		// one reloads with the 24-hour limit.
		if (playlistExpandable)
		{
			AdManager.reset();
			PlaylistStatus status = Audioplayer_1599550328_6ac06bb04e_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
				return;
			}
			if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(PLAYLIST_MAX_AGE_MILLIS);
			}
		}
	}

	//=============================================================================

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Flags that the activity is being recreated for a configuration change; onPause clears
		// it.
		retainingConfig = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	//=============================================================================

	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask; 

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastBadStreamUrl);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live view only while the info dialog is open;
		// otherwise the last stored value is saved.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	//=============================================================================

	@Override
	public void onStart()
	{
		super.onStart();

		// Binding is asynchronous, and bindingInProgress blocks a second bind until onStop clears
		// it.
		playerType = PodcastPreferences.getPlayerType(this);
		// Binding is asynchronous. bindingInProgress blocks a second bind until onStop clears it.
		if (!serviceBound && !bindingInProgress)
		{
			bindingInProgress = true;
			Intent bindIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
			bindIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
			bindService(bindIntent, playlistConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheBound)
		{
			// cacheBound takes the result of bindService, so a refused bind is retried on the next
			// start.
			cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is registered only if onStop cleared it, so repeated starts do not
		// register it twice.
		if (audioReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioReceiver = new AudioServiceReceiver();
			if (audioReceiver != null)
			{
				broadcastManager.registerReceiver(audioReceiver, intentFilter);
			}

		}
		
		if (ringtoneReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			ringtoneReceiver = new SetRingtoneReceiver();
			if (ringtoneReceiver != null)
			{
				broadcastManager.registerReceiver(ringtoneReceiver, intentFilter);
			}

		}
		
		if (playlistReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550328_6ac06bb04e.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new PlaylistManagerReceiver();
			if (playlistReceiver != null)
			{
				broadcastManager.registerReceiver(playlistReceiver, intentFilter);
			}

		}
		// Runs before the service connects; updatePlayerUi runs again from onServiceConnected.
		updatePlayerUi();
	}

	//=============================================================================

	@Override
	public void onStop()
	{
		super.onStop();
		// An expandable list is saved unless the manager is already saving or expanding.
		if (playlistExpandable && !Audioplayer_1599550328_6ac06bb04e_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}
		
		if (cacheTask != null)
		{
			cacheTask.cancel(true);
			cacheTask = null;
		}

		if (serviceBound || bindingInProgress)
		{
			// Unbinds after a completed or pending bind, because unbindService throws
			// IllegalArgumentException for a connection that was never bound.
			unbindService(playlistConnection);
			serviceBound = false;
			bindingInProgress = false;
		}
		if (cacheBound)
		{
			unbindService(cacheConnection);
			cacheBound = false;
		}

		if (audioReceiver != null)
		{
			broadcastManager.unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		
		if (ringtoneReceiver != null)
		{
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (playlistReceiver != null)
		{
			broadcastManager.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Views are looked up again after the next start, so cached references are dropped.
		titleView = null;
		seekBar = null;
		
		stopRefreshAnimation();
	}

	//=============================================================================

	@Override
	protected void onToolbarSwatchReady(int color, int textColor)
	{
		// -1 means the swatch has no colour, so only the text colour is applied, and a -1 text
		// colour falls back to the theme in applyToolbarColors.
		if (color != -1)
		{
			toolbarColor = color;
			LinearLayout controls = (LinearLayout)findViewById(R.id.music_controls);
			if (controls != null)
			{
				controls.setBackgroundColor(toolbarColor);
			}
		}
		applyToolbarColors(textColor);
	}

	//=============================================================================

}
