/*
 * Drives an audio playlist screen. It builds or loads a playlist, shows it in a RecyclerView, and
 * hands it to a bound AudioService that does the playback, while a bound AudioCacheService handles
 * downloads. Binding starts in onStart, or in playTrackAt, and onStop undoes it; the connection
 * callback then reconciles the two playlists and may start an intent-chosen track or track 0.
 * Local broadcast receivers registered in onStart carry service, playlist-manager and ringtone
 * events, which update the seek bar, times, title and play/pause buttons. Context-menu picks set
 * ringtones through a permission flow, share tracks, act on the cache, or open a track-info dialog
 * filled by background tasks; shuffle and repeat modes live in SharedPreferences and are mirrored
 * to the playlist and the service.
 */
package com.ixlerel.dev648196.app908598;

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
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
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
 * Acts as its own click listener for the transport buttons and as the adapter's item-click and
 * context-menu listener, so list taps and long-press menus land in onItemClick,
 * onCreateItemContextMenu and onContextItemSelected.
 */
public class Audioplayer_1599550114_e107f7cdf4
  extends AndromoActivity
  implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener
{
  private static boolean initialized = true;
  /**
   * Static, so every instance shares one helper; isParentReachable asks it whether the parent
   * screen can be reached.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
  private int swatchColor;
  /**
   * Last text passed to setTrackTitle, kept even when the title view is missing. It is saved in
   * the instance state, and several places compare it with the no_track string to decide whether
   * the now-playing text may overwrite the title.
   */
  private String statusText;
  /**
   * Set in onServiceConnected and cleared in onDestroy; it is null until the first bind completes,
   * so every use is guarded by a null check or by isCurrentPlaylistPlaying.
   */
  private AudioService audioService;
  private AudioServiceReceiver audioServiceReceiver;
  /**
   * Set from the return value of bindService in onStart and again in onServiceConnected; onStop
   * unbinds only while it is true.
   */
  private boolean cacheServiceBound;
  private AudioCacheService audioCacheService;
  private SetRingtoneReceiver ringtoneReceiver;
  private PlaylistManagerReceiver playlistReceiver;
  private LocalBroadcastManager broadcastManager;
  /**
   * Cancelled and dropped in onStop so its loop over the playlist stops at the next item.
   */
  private CacheUpdateTask cacheTask;
  /**
   * Decides in onCreateOptionsMenu whether the refresh item stays in the menu; it is true only for
   * expandable playlists and is carried across recreation in the instance state.
   */
  private boolean needRefreshAction;
  /**
   * URL of the live stream whose info fetch last failed. It is volatile because the stream task's
   * callbacks write it; while a request matches it, onPrepareDialog skips the network fetch and
   * shows only the item's own data.
   */
  volatile String lastBadStreamUrl;
  private CacheLoader cacheLoader;
  private TextView currentTimeView;
  private TextView totalTimeView;
  /**
   * The trackInfo fields hold the content of dialog 2 between showDialog and onPrepareDialog, and
   * onSaveInstanceState stores each of them so a reopened dialog shows the same text and scroll
   * offset.
   */
  int trackInfoScrollY;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoArtist;
  private View trackInfoView;
  String trackInfoAlbum;
  String trackInfoDescription;
  boolean showingTrackInfo;
  /**
   * Item whose info is being fetched while progress dialog 3 is up. onPrepareDialog reads it to
   * start the fetch, and each completion or failure path clears it; when non-null it is saved so
   * the fetch resumes after recreation.
   */
  AudioItem pendingInfoItem;
  String trackInfoTitle;
  /**
   * The background task running for dialog 3, kept so cancelling the progress dialog or destroying
   * the activity can cancel it.
   */
  TrackInfoTask infoTask;
  private TextView trackTitleView;
  private ImageButton playButton;
  private ImageButton pauseButton;
  private SeekBar seekBar;
  /**
   * The screen's own playlist. It may be swapped for the service's instance when both have the
   * same content, so index and state changes are then shared with the service.
   */
  private Playlist playlist;
  /**
   * Resource id of the activity title, resolved once in onCreate; -1 means not yet looked up.
   * Share texts fall back to this title.
   */
  int titleResId = -1;
  /**
   * Pending ringtone request: type 1 ringtone, 2 notification, 3 alarm, plus the playlist index of
   * the item. -1 in either field means nothing is pending; both survive the trip through a
   * permission dialog or the settings screen.
   */
  private int permissionRequestType = -1;
  private int permissionRequestItem = -1;
  /**
   * Refreshed from PodcastPreferences on each onStart.
   */
  private PlayerType streamType = PlayerType.STREAM;
  private Toast toast = null;
  private int playColor = -536870913;
  private int accentColor = -536870913;
  /**
   * serviceBound turns true in the connection callback; bindInProgress covers the gap between
   * bindService and that callback. onStop unbinds when either is set and resets both.
   */
  private boolean serviceBound = false;
  private boolean bindInProgress = false;
  /**
   * These flags gate both which context-menu entries are added and whether the matching selection
   * is acted on. shareInToolbar moves the share option into the toolbar instead of removing it.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareEnabled = true;
  private boolean shareInToolbar = true;
  /**
   * Toggled by each blinker tick; it tells the next tick which visibility to apply.
   */
  private boolean titleBlinkVisible = false;
  /**
   * Created with the activity on the main thread, so background-task callbacks post their dialog
   * and toast work through it.
   */
  private final Handler handler = new Handler();
  /**
   * Rotation of the default display, read once in onCreate; -1 until then.
   */
  private int displayRotation = -1;
  /**
   * Track index from the launching intent's AutoPlayTrack extra, -1 when none. It is consumed,
   * reset to -1, by refreshList or by onServiceConnected, whichever first finds both a playlist
   * and a service.
   */
  private int autoPlayTrack = -1;
  /**
   * Receives the AudioService binding requested in onStart or playTrackAt and reconciles the
   * service's playlist with the screen's.
   */
  private ServiceConnection audioServiceConnection = new ServiceConnection()
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
      // The service comes from the binder's serviceReference; the null checks that follow allow
      // for get() returning null.
      audioService = (AudioService) ((ServiceBinder) binder).serviceReference.get();
      serviceBound = true;
      // Refreshes the controls first, against whatever playlist the service holds, before the
      // playlist is reconciled below.
      updatePlayerUi();
      // A service already paused on this playlist gets the blinking time display back, which a
      // freshly created screen would otherwise lack.
      if ((audioService != null) && (isCurrentPlaylistPlaying())
          && (audioService.getPlaybackState() == AudioService.PlaybackState.Paused))
      {
        if (titleBlinker != null) {
          titleBlinker.start();
        }
      }
      if ((playlist != null) && (audioService != null))
      {
        // A non-empty service playlist with the same content wins: the screen adopts that instance
        // and the adapter shows it, so current track and shuffle order match what is playing. A
        // non-empty service playlist with other content is left untouched.
        Playlist servicePlaylist = audioService.getPlaylist();
        if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
        {
          if (playlist.isSameContent(servicePlaylist))
          {
            playlist = servicePlaylist;
            // Every hand-over of a playlist to the service resets startPosition to 0 and turns
            // autoplay off. The same pattern is repeated wherever setPlaylist is called.
            audioService.startPosition = 0;
            audioService.setAutoResume(false);
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
              adapter.setPlaylist(servicePlaylist);
            }
          }
        }
        else
        {
          // An empty or missing service playlist is replaced by the screen's own.
          audioService.setPlaylist(playlist);
          audioService.startPosition = 0;
          audioService.setAutoResume(false);
        }
        // An explicit track from the launching intent takes priority over the initial play of
        // track 0. Both flags are cleared so a later reconnect does not start playback again.
        // A service that plays or has paused this playlist is not restarted.
        boolean canAutoPlay = (audioService.isStopped()) || (!playlist.isSameContent(audioService.getPlaylist()));
        if (autoPlayTrack >= 0)
        {
          if (canAutoPlay)
          {
            playTrackAt(autoPlayTrack);
          }
          autoPlayTrack = -1;
          needsInitialPlay = false;
        }
        else if (needsInitialPlay)
        {
          if (canAutoPlay)
          {
            playTrackAt(0);
          }
          needsInitialPlay = false;
        }
      }
      // The indicators are drawn after the sync because getShuffleMode and getRepeatMode fall back
      // to the playlist or the service when no preferences exist.
      updateShuffleIndicator(getShuffleMode());
      updateRepeatIndicator(getRepeatMode());
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      // Only the flag is reset; audioService keeps its reference, and the next onStart binds again
      // because neither flag is set.
      serviceBound = false;
    }
  };
  /**
   * Set true when the activity hands over a non-configuration instance and false again in onPause.
   */
  private boolean retainedForConfigChange;
  /**
   * Receives the AudioCacheService binding made in onStart.
   */
  private ServiceConnection cacheServiceConnection = new ServiceConnection()
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
      audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceReference.get();
      cacheServiceBound = true;
      // Points the service at the shared cache file first, then asks it to load this screen's own
      // cache file.
      audioCacheService.switchFile("audio_cache.dat");
      audioCacheService.requestLoad("Audioplayer_1599550114_e107f7cdf4_cache.dat");
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      cacheServiceBound = false;
      // Cleared with the connection; cacheServiceBound false lets the next onStart bind again.
      cacheLoader = null;
    }
  };
  private boolean playlistExpandable;
  /**
   * True only on a fresh launch that did not come from the notification; the first of refreshList
   * or onServiceConnected that has both a playlist and a service plays track 0 and clears it.
   */
  private boolean needsInitialPlay;
  /**
   * Each tick of the timer flips the current-time view between visible and invisible, so a paused
   * position blinks. It is started when playback pauses on this playlist and halted by
   * stopTitleBlink.
   */
  private BlinkTimer titleBlinker = new BlinkTimer(new Runnable()
  {
    @Override
    public final void run()
    {
      if (currentTimeView != null)
      {
        if (titleBlinkVisible) {
          // INVISIBLE keeps the view's layout space, so the
          // controls do not shift while the paused time blinks.
          currentTimeView.setVisibility(View.VISIBLE);
        } else {
          currentTimeView.setVisibility(View.INVISIBLE);
        }
        titleBlinkVisible = !titleBlinkVisible;
      }
    }
  });
  protected RecyclerView recyclerView;
  protected LinearLayoutManager layoutManager;
  private MenuItem refreshMenuItem;
  /**
   * Set when a refresh animation was requested before the menu item existed; onCreateOptionsMenu
   * starts it once the item is found. It survives recreation through the instance state.
   */
  private boolean progressStartPending;
  /**
   * Polls the service once a second while it plays. Each run re-posts itself only if the service
   * still reports playing, so the loop ends on its own at pause or stop and is restarted by
   * updatePlayerUi.
   */
  private Runnable progressUpdater = new Runnable()
  {
    @Override
    public final void run()
    {
      if (audioService != null)
      {
        if (seekBar != null)
        {
          int position = audioService.getCurrentPosition();
          // A position of -1 means no position is known; the time text then reads 0:00.
          if (position != -1)
          {
            seekBar.setProgress(position);
            setCurrentTime(TimeFormatter.format(position));
          }
          else
          {
            seekBar.setProgress(position);
            setCurrentTime("0:00");
          }
          if (audioService.isPlaying()) {
            seekBar.postDelayed(progressUpdater, 1000L);
          }
        }
      }
    }
  };
  
  /**
   * Builds the share text for one item. A non-empty title gets its non-empty metadata in
   * parentheses, artist first, then album, then year: artist A and year 2001 give Song (A, 2001),
   * album B alone gives Song (B), year alone gives Song (2001). A linked item then gets a space
   * and its uri appended. Without a title the uri alone is used; a null item, or one with neither
   * title nor uri, yields an empty string.
   */
  private String describeTrack(AudioItem item)
  {
    String text = "";
    if (item != null)
    {
      String title = item.title;
      if ((title != null) && (title.length() > 0))
      {
        String artist = item.artist;
        String album = item.album;
        String year = item.year;
        boolean hasArtist = (artist != null) && (artist.length() > 0);
        boolean hasAlbum = (album != null) && (album.length() > 0);
        boolean hasYear = (year != null) && (year.length() > 0);
        if (hasArtist || hasAlbum || hasYear)
        {
          String details = title + " (";
          if (hasArtist)
          {
            details = details + artist;
            if (hasAlbum) {
              details = details + ", " + album;
            }
            if (hasYear) {
              details = details + ", " + year;
            }
          }
          else if (!hasAlbum)
          {
            if (hasYear) {
              details = details + year;
            }
          }
          else
          {
            details = details + album;
            if (hasYear) {
              details = details + ", " + year;
            }
          }
          title = details + ")";
        }
        if (item.hasLink()) {
          text = (title.length() > 0 ? title + " " : title) + item.uri;
        } else {
          text = title;
        }
      }
      else if ((item.uri != null) && (item.uri.length() > 0))
      {
        text = item.uri;
      }
    }
    // A non-empty text is wrapped in the listening_to format. An empty one stays empty.
    return text.length() > 0 ? getString(R.string.listening_to, new Object[] { text }) : "";
  }
  
  /**
   * Runs a ringtone request once the storage permission is settled. Without it, the request either
   * shows a rationale dialog or asks the system directly, using requestType as the request code so
   * onRequestPermissionsResult can finish the job; the stored fields carry the item index across.
   * With the permission, type 3 maps to kind 4 and types 1 and 2 pass through, so request (3, 5)
   * sets item 5 as the alarm sound.
   */
  private void setRingtoneWithPermission(int requestType, int itemIndex)
  {
    permissionRequestType = requestType;
    permissionRequestItem = itemIndex;
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // The request fields stay set only
            // while a permission answer is awaited; every other exit clears them.
            switch (which)
            {
            default: 
              permissionRequestType = -1;
              permissionRequestItem = -1;
              return;
            case DialogInterface.BUTTON_POSITIVE: 
              // The request code is the stored type, so the answer is routed to the matching case
              // in onRequestPermissionsResult.
              ActivityCompat.requestPermissions(Audioplayer_1599550114_e107f7cdf4.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestType);
              return;
            case DialogInterface.BUTTON_NEGATIVE: 
              permissionRequestType = -1;
              permissionRequestItem = -1;
            }
          }
        }, new DialogInterface.OnCancelListener()
        {
          @Override
          public final void onCancel(DialogInterface dialog)
          {
            permissionRequestType = -1;
            permissionRequestItem = -1;
          }
        });
        return;
      }
      // The fields stay set here; onRequestPermissionsResult reads the item index and then clears
      // them.
      ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, requestType);
      return;
    }
    // The permission is already held, so the request is dispatched at once. An unknown type does
    // nothing but still clears the pending request.
    switch (requestType)
    {
    default: 
      break;
    case 3: 
      setRingtoneFromItem(permissionRequestItem, 4);
      break;
    case 2: 
      setRingtoneFromItem(permissionRequestItem, 2);
      break;
    case 1: 
      setRingtoneFromItem(permissionRequestItem, 1);
    }
    permissionRequestType = -1;
    permissionRequestItem = -1;
  }
  
  /**
   * Asks the playlist manager service to load the saved playlist file, passing maxAgeMillis as the
   * maximum age. The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
   * PlaylistManagerReceiver, and the latter leads to expandPlaylist.
   */
  private void loadPlaylist(long maxAgeMillis)
  {
    Intent localIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.LOAD", null, this, Audioplayer_1599550114_e107f7cdf4_PlaylistManager.class);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550114_e107f7cdf4_playlist.json");
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
    startService(localIntent);
  }
  
  /**
   * Fills the track-info fields for a live stream and shows dialog 2. It can be reached from the
   * stream task's callback, so the UI work is posted to the handler; the task fields are cleared
   * at once so a later cancel or destroy does not touch a finished task.
   */
  private void showTrackInfo(final AudioItem paramAudioItem, final LoadResult paramLoadResult)
  {
    infoTask = null;
    pendingInfoItem = null;
    if (handler != null) {
      handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          // Closes the progress dialog before the info dialog opens.
          removeDialog(3);
          String statistics = "";
          // A null or empty result gives only the item's title and an empty statistics text, which
          // onPrepareDialog then hides. Otherwise the stream's song title follows the item title
          // after a blank line, and the statistics are five lines: status, current and unique
          // listeners, peak, maximum and bitrate.
          if ((paramLoadResult != null) && (paramLoadResult != LoadResult.empty()))
          {
            String newline = System.getProperty("line.separator");
            if (paramLoadResult.getSongTitle().length() > 0) {
              trackInfoTitle = paramAudioItem.title + newline + newline + paramLoadResult.getSongTitle();
            } else {
              trackInfoTitle = paramAudioItem.title;
            }
            int statusResId;
            if (paramLoadResult.online != 0) {
              statusResId = R.string.metadata_status_online;
            } else {
              statusResId = R.string.metadata_status_offline;
            }
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(getString(statusResId));
            localStringBuilder.append(newline);
            localStringBuilder.append(getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(paramLoadResult.currentListeners), Integer.valueOf(paramLoadResult.uniqueListeners) }));
            localStringBuilder.append(newline);
            localStringBuilder.append(getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(paramLoadResult.peakListeners) }));
            localStringBuilder.append(newline);
            localStringBuilder.append(getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(paramLoadResult.maxListeners) }));
            localStringBuilder.append(newline);
            localStringBuilder.append(getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(paramLoadResult.bitrate) }));
            statistics = localStringBuilder.toString();
          }
          else
          {
            trackInfoTitle = paramAudioItem.title;
          }
          trackInfoShoutcast = statistics;
          trackInfoArtist = "";
          trackInfoAlbum = "";
          trackInfoYear = "";
          trackInfoDescription = paramAudioItem.description;
          // The scroll offset is reset so a new dialog starts at the top; showDialog(2) then
          // triggers onPrepareDialog, which fills the views from these fields.
          trackInfoScrollY = 0;
          showingTrackInfo = true;
          showDialog(2);
          isNotLastBadStreamUrl(paramAudioItem.uri);
        }
      });
    }
  }
  
  /**
   * Applies a shuffle mode to the screen's playlist and to the service's playlist, redraws the
   * indicator, stores the mode and shows the optional message. SEQUENTIAL only sets the mode
   * field; the current order of either list is kept.
   */
  private void setShuffleMode(Playlist.ShuffleMode paramShuffleMode, String message)
  {
    if (playlist != null)
    {
      playlist.shuffleMode = paramShuffleMode;
      if (paramShuffleMode == Playlist.ShuffleMode.SHUFFLE) {
        playlist.shuffle();
      }
    }
    Playlist servicePlaylist = null;
    if (audioService != null) {
      servicePlaylist = audioService.getPlaylist();
    }
    if (servicePlaylist != null)
    {
      servicePlaylist.shuffleMode = paramShuffleMode;
      // the service's copy is only reshuffled when its order differs from ours
      if ((paramShuffleMode == Playlist.ShuffleMode.SHUFFLE) && ((playlist == null) || (!servicePlaylist.hasSameOrder(playlist)))) {
        servicePlaylist.shuffle();
      }
    }
    updateShuffleIndicator(paramShuffleMode);
    SharedPreferences localSharedPreferences = getPrefs();
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        // The enum name is stored, which loadShuffleModePref turns back with valueOf; commit
        // writes synchronously, before the toast appears.
        localEditor.putString("PLAYLIST_MODE", paramShuffleMode.name());
        localEditor.commit();
      }
    }
    if ((message != null) && (message.length() > 0)) {
      showToast(message);
    }
  }
  
  /**
   * SEQUENTIAL draws the shuffle icon in the accent colour, while SHUFFLE only tints the current
   * icon with the play colour, so the tint alone tells the two apart; any other mode falls back to
   * the accent look.
   */
  private void updateShuffleIndicator(Playlist.ShuffleMode paramShuffleMode)
  {
    ImageButton localImageButton = (ImageButton)findViewById(R.id.indicator_shuffle);
    if (localImageButton != null)
    {
      int color;
      switch (paramShuffleMode)
      {
      case SEQUENTIAL: 
        localImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
        color = accentColor;
        break;
      case SHUFFLE: 
        color = playColor;
        break;
      default: 
        localImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
        localImageButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        return;
      }
      localImageButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
  }
  
  /**
   * Same flow as setShuffleMode for repeat: the service gets the mode through setRepeatMode, the
   * screen's playlist through its field, and the choice is stored under REPEAT_MODE.
   */
  private void setRepeatMode(Playlist.RepeatMode paramRepeatMode, String message)
  {
    if (audioService != null) {
      audioService.setRepeatMode(paramRepeatMode);
    }
    if (playlist != null) {
      playlist.repeatMode = paramRepeatMode;
    }
    updateRepeatIndicator(paramRepeatMode);
    SharedPreferences localSharedPreferences = getPrefs();
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("REPEAT_MODE", paramRepeatMode.name());
        localEditor.commit();
      }
    }
    if ((message != null) && (message.length() > 0)) {
      showToast(message);
    }
  }
  
  /**
   * OFF shows the plain repeat icon in the accent colour, ONE_TRACK the repeat-one icon in the
   * play colour, and ALL_TRACKS the plain icon in the play colour.
   */
  private void updateRepeatIndicator(Playlist.RepeatMode paramRepeatMode)
  {
    ImageView localImageView = (ImageView)findViewById(R.id.indicator_repeat);
    if (localImageView != null)
    {
      int color;
      switch (paramRepeatMode)
      {
      case OFF: 
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        color = accentColor;
        break;
      case ONE_TRACK: 
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
        color = playColor;
        break;
      case ALL_TRACKS: 
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        localImageView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
        color = playColor;
        break;
      default: 
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        localImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        return;
      }
      localImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
  }
  
  /**
   * Both buttons share one click listener, which tells them apart by its which argument;
   * dismissing by back or an outside touch goes to the cancel listener instead.
   */
  private void showConfirmDialog(String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener)
  {
    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
  }
  
  /**
   * Exactly one of play and pause is visible. Pause shows only while the
   * service plays our playlist.
   */
  private void updatePlayPauseButtons(boolean playing)
  {
    boolean showPause = (playing) && (isCurrentPlaylistPlaying());
    if (playButton == null) {
      playButton = ((ImageButton)findViewById(R.id.play));
    }
    if (playButton != null) {
      if (showPause) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if (pauseButton == null) {
      pauseButton = ((ImageButton)findViewById(R.id.pause));
    }
    if (pauseButton != null) {
      if (showPause) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * False for a null URL and for the URL that last failed, so only other, non-null streams are
   * fetched from the network.
   */
  private boolean isNotLastBadStreamUrl(String url)
  {
    return (url != null) && (!url.equals(lastBadStreamUrl));
  }
  
  /**
   * True only when the cache service is bound and the service's path for the name points to an
   * existing file; a null or empty name is false without touching the disk.
   */
  private boolean cachedFileExists(String path)
  {
    return (audioCacheService != null) && (path != null) && (path.length() > 0)
        && (new File(audioCacheService.getFilePath(path)).exists());
  }
  
  /**
   * Explains the need for the system write-settings permission and, on OK, opens the system screen
   * for this package with request code 50. onActivityResult then rechecks the permission and
   * continues with the stored request fields; any other answer clears them.
   */
  private void requestWriteSettingsPermission(int requestType, int itemIndex)
  {
    permissionRequestType = requestType;
    permissionRequestItem = itemIndex;
    showConfirmDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
        switch (which)
        {
        default: 
          permissionRequestType = -1;
          permissionRequestItem = -1;
          break;
        case DialogInterface.BUTTON_POSITIVE: 
          Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
          localIntent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
          startActivityForResult(localIntent, 50);
          break;
        case DialogInterface.BUTTON_NEGATIVE: 
          permissionRequestType = -1;
          permissionRequestItem = -1;
        }
      }
    }, new DialogInterface.OnCancelListener()
    {
      @Override
      public final void onCancel(DialogInterface dialog)
      {
        permissionRequestType = -1;
        permissionRequestItem = -1;
      }
    });
  }
  
  // Hands the freshly loaded playlist to the service, keeping its current track where possible.
  private void syncServicePlaylist(Playlist newPlaylist)
  {
    // Without a service or a new playlist nothing happens. When the service holds no playlist, the
    // new one is handed over as it is.
    if ((audioService != null) && (newPlaylist != null))
    {
      Playlist current = audioService.getPlaylist();
      if (current != null)
      {
        Playlist.checkConsistency();
        // When the service's playlist is the very object in the playlist field, no index search
        // happens. A service playlist with other content is left alone and the method returns
        // without handing anything over.
        if (!current.isSameInstance((Object) playlist))
        {
          if (!current.isSameContent(newPlaylist)) {
            return;
          }
          // Finds the service's current item in the new list: the old index is kept only if it
          // still points at that item; otherwise the item is searched by identity, then by uri.
          // For example, an item playing at index 3 that sits at index 5 in the new list makes 5
          // the new current index; setCurrentIndex is called only for an index newPlaylist accepts
          // as valid.
          int index = current.getCurrentIndex();
          if ((index == -1) || (!AudioItem.areSame(current.getItem(index), audioService.getCurrentItem())))
          {
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null)
            {
              index = newPlaylist.indexOf(currentItem);
              if (index == -1) {
                index = newPlaylist.indexOfUri(currentItem.uri);
              }
            }
            else
            {
              index = -1;
            }
          }
          if (newPlaylist.isValidIndex(index)) {
            newPlaylist.setCurrentIndex(index);
          }
        }
        // The new list takes over the service's playback state so the UI shows playing or paused
        // correctly after the swap.
        newPlaylist.playbackState = audioService.getPlaybackState();
      }
      audioService.setPlaylist(newPlaylist);
      audioService.startPosition = 0;
    }
  }
  
  /**
   * One Toast is reused, so a quick second message replaces the first instead of queueing.
   */
  private void showToast(String message)
  {
    if ((message != null) && (message.length() > 0))
    {
      if (toast == null) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (toast != null)
      {
        toast.setText(message);
        toast.show();
      }
    }
  }
  
  /**
   * Looks the view up lazily and caches it; when the layout lacks it the text is dropped.
   */
  private void setTotalTime(String text)
  {
    if (totalTimeView == null) {
      totalTimeView = ((TextView)findViewById(R.id.time_total));
    }
    if (totalTimeView != null) {
      totalTimeView.setText(text);
    }
  }
  
  /**
   * Sets the play colour and its accent. -1 means derive the play colour from the toolbar theme's
   * primary colour; if that theme cannot be resolved the previous play colour is kept. The accent
   * is computed by getSecondaryColor from the themed context and the play colour. Transport
   * buttons and time texts take the play colour; the shuffle and repeat indicators take the
   * accent.
   */
  private void applyThemeColors(int color)
  {
    if (color == -1)
    {
      int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
      if (themeRes != 0)
      {
        color = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, themeRes));
        playColor = color;
      }
    }
    else
    {
      playColor = color;
    }
    accentColor = playColor;
    int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
    if (themeRes != 0) {
      accentColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, themeRes), playColor);
    }
    Object localObject = (ImageView)findViewById(R.id.play);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(playColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (ImageView)findViewById(R.id.pause);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(playColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (TextView)findViewById(R.id.track_title);
    if (localObject != null) {
      ((TextView)localObject).setTextColor(playColor);
    }
    localObject = (TextView)findViewById(R.id.time_current);
    if (localObject != null) {
      ((TextView)localObject).setTextColor(playColor);
    }
    localObject = (ImageView)findViewById(R.id.prev);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(playColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (ImageView)findViewById(R.id.next);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(playColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (ImageView)findViewById(R.id.indicator_shuffle);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (ImageView)findViewById(R.id.indicator_repeat);
    if (localObject != null) {
      ((ImageView)localObject).setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }
    localObject = (TextView)findViewById(R.id.time_total);
    if (localObject != null) {
      ((TextView)localObject).setTextColor(playColor);
    }
  }
  
  /**
   * Kinds are 1 ringtone, 2 notification and 4 alarm, the values getRingtoneTypeName accepts. On
   * success the item, the playlist folder and the kind go to SetRingtoneService, which does the
   * work outside the activity.
   */
  private void setRingtoneFromItem(int itemIndex, int ringtoneType)
  {
    // Checks run in this order: storage, playlist, valid index, live stream, phone. Each failure
    // shows a long toast and returns.
    if (isExternalStorageMounted())
    {
      if (playlist != null)
      {
        AudioItem localAudioItem;
        if (playlist.isValidIndex(itemIndex)) {
          localAudioItem = playlist.getItem(itemIndex);
        } else {
          localAudioItem = null;
        }
        if (localAudioItem != null)
        {
          if (localAudioItem.type.isLiveStream())
          {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
            return;
          }
          // Only the phone ringtone needs telephony; notification and alarm sounds are set on any
          // device.
          if ((!hasPhoneService()) && (ringtoneType == 1))
          {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
          }
          Intent localIntent = new Intent(this, SetRingtoneService.class);
          localIntent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", localAudioItem);
          localIntent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
          localIntent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
          startService(localIntent);
          return;
        }
        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        return;
      }
      Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      return;
    }
    Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
  }
  
  private void setCurrentTime(String text)
  {
    if (currentTimeView == null) {
      currentTimeView = ((TextView)findViewById(R.id.time_current));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(text);
    }
  }
  
  /**
   * Starts playback of one list position. The item is looked up through the adapter, so the index
   * is a list position, and nothing is sent when the adapter has no item there or no service is
   * bound. recyclerView is dereferenced, so this runs only after onCreate.
   */
  private void playTrackAt(int index)
  {
    if (playlist != null) {
      playlist.setCurrentIndex(index);
    }
    AudioListAdapter localAdapter = (AudioListAdapter)recyclerView.getAdapter();
    AudioItem localAudioItem;
    if (localAdapter != null) {
      localAudioItem = localAdapter.getItem(index);
    } else {
      localAudioItem = null;
    }
    if ((localAudioItem != null) && (audioService != null))
    {
      audioService.setPlaylist(playlist);
      audioService.startPosition = 0;
      audioService.setAutoResume(false);
      // The index travels in TRACK_INDEX; the service is started as well as bound, so it keeps
      // running after the screen unbinds.
      Intent localIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
      localIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
      startService(localIntent);
      // Dropping the cached view makes updatePlayerUi treat the title as stale, so the new track's
      // now-playing text replaces the old one.
      trackTitleView = null;
      if (!serviceBound)
      {
        bindInProgress = true;
        // bindInProgress keeps onStart from binding a second time
        // before the connection callback arrives.
        bindService(localIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
      }
      else
      {
        updatePlayerUi();
      }
    }
  }
  
  /**
   * statusText is written before the view lookup so the instance state keeps the title even when
   * the view is absent.
   */
  private void setTrackTitle(String title)
  {
    statusText = title;
    if (trackTitleView == null) {
      trackTitleView = ((TextView)findViewById(R.id.track_title));
    }
    if (trackTitleView != null) {
      trackTitleView.setText(title);
    }
  }
  
  /**
   * Yields audio_event: the activity type lower-cased plus the _event suffix.
   */
  private static String getAnalyticsEvent()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Audio".toLowerCase());
    localStringBuilder.append("_event");
    return localStringBuilder.toString();
  }
  
  /**
   * Maps a kind to its display name: 4 alarm, 2 notification, 1 ringtone. Any other value throws
   * IllegalArgumentException, so request type 3 must be mapped to kind 4 before it reaches here.
   */
  private String getRingtoneTypeName(int paramInt)
  {
    switch (paramInt)
    {
    default: 
      throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(paramInt)));
    case 4: 
      paramInt = R.string.alarm_sound;
      break;
    case 2: 
      paramInt = R.string.notification_sound;
      break;
    case 1: 
      paramInt = R.string.ringtone;
    }
    return getString(paramInt);
  }
  
  /**
   * Rebuilds the playlist from the track resource arrays in the playlist manager service. A new
   * empty playlist with the current modes and this class as owner is staged through
   * setCurrentPlaylist before the intent is sent, so the manager has it when EXPAND arrives, and
   * the intent asks for a save afterwards. PLAYLIST_EXPANDED or an ERROR_EXPANDING status stops
   * the refresh animation started here.
   */
  private void expandPlaylist()
  {
    Intent localIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599550114_e107f7cdf4_PlaylistManager.class);
    Playlist.PlaylistBuilder localPlaylistBuilder = new Playlist.PlaylistBuilder(this);
    localPlaylistBuilder.id = "Audioplayer_1599550114_e107f7cdf4/playlist_10";
    localPlaylistBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
    localPlaylistBuilder.shuffleMode = getShuffleMode();
    localPlaylistBuilder.repeatMode = getRepeatMode();
    localPlaylistBuilder.ownerClassName = getClass().getName();
    Audioplayer_1599550114_e107f7cdf4_PlaylistManager.setCurrentPlaylist(localPlaylistBuilder.build());
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599550114_e107f7cdf4_track_files);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599550114_e107f7cdf4_track_titles);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599550114_e107f7cdf4_track_descriptions);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599550114_e107f7cdf4_track_types);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550114_e107f7cdf4_playlist.json");
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    startService(localIntent);
    startRefreshAnimation();
  }
  
  /**
   * Shows the playlist in the list, creating the adapter on first use with this activity as both
   * click and context-menu listener, then restores the saved scroll position. Autoplay is settled
   * only when a service is bound; otherwise autoPlayTrack and needsInitialPlay stay set for
   * onServiceConnected.
   */
  private void refreshList()
  {
    if (recyclerView == null) {
      return;
    }
    if (recyclerView.getAdapter() == null)
    {
      recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1599550114_e107f7cdf4));
    }
    else
    {
      AudioListAdapter localAudioListAdapter = (AudioListAdapter)recyclerView.getAdapter();
      if (localAudioListAdapter != null) {
        localAudioListAdapter.setPlaylist(playlist);
      }
    }
    restoreListPosition();
    if ((playlist != null) && (audioService != null))
    {
      // An explicit autoplay track wins over the initial play of track 0, and both paths clear
      // needsInitialPlay.
      if (autoPlayTrack >= 0)
      {
        boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
        // A track is started only if the service reports stopped, or if it is paused on a different
        // playlist. A pause on this same playlist is left alone so the user can resume it.
        if ((audioService.isStopped()) || ((audioService.isPaused()) && (!samePlaylist))) {
          playTrackAt(autoPlayTrack);
        }
        autoPlayTrack = -1;
      }
      else
      {
        if (!needsInitialPlay) {
          return;
        }
        boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
        if ((audioService.isStopped()) || ((audioService.isPaused()) && (!samePlaylist))) {
          playTrackAt(0);
        }
      }
      needsInitialPlay = false;
    }
  }
  
  /**
   * Holds the shuffle and repeat modes in a named file, separate from the activity-private
   * preferences that hold the list position.
   */
  private SharedPreferences getPrefs()
  {
    return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", MODE_PRIVATE);
  }
  
  /**
   * The preference value is used whenever the preferences object exists, with OFF as its default,
   * so the playlist and service values count only when getPrefs returns null; OFF is the last
   * resort.
   */
  private Playlist.RepeatMode getRepeatMode()
  {
    Playlist.RepeatMode localRepeatMode = loadRepeatModePref();
    if (localRepeatMode == null)
    {
      if (playlist != null) {
        localRepeatMode = playlist.repeatMode;
      } else if (audioService != null) {
        localRepeatMode = audioService.getRepeatMode();
      } else {
        localRepeatMode = Playlist.RepeatMode.OFF;
      }
    }
    return localRepeatMode;
  }
  
  private Playlist.ShuffleMode getShuffleMode()
  {
    Playlist.ShuffleMode localShuffleMode = loadShuffleModePref();
    if (localShuffleMode == null)
    {
      if (playlist != null) {
        localShuffleMode = playlist.shuffleMode;
      } else if (audioService != null) {
        localShuffleMode = audioService.getShuffleMode();
      } else {
        localShuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
      }
    }
    return localShuffleMode;
  }
  
  /**
   * A stored string that is not a RepeatMode name makes valueOf throw IllegalArgumentException;
   * setRepeatMode stores only enum names.
   */
  private Playlist.RepeatMode loadRepeatModePref()
  {
    Playlist.RepeatMode localRepeatMode = null;
    SharedPreferences localSharedPreferences = getPrefs();
    if (localSharedPreferences != null) {
      localRepeatMode = Playlist.RepeatMode.valueOf(localSharedPreferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
    }
    return localRepeatMode;
  }
  
  /**
   * Same as loadRepeatModePref, with SEQUENTIAL as the default for the PLAYLIST_MODE key.
   */
  private Playlist.ShuffleMode loadShuffleModePref()
  {
    Playlist.ShuffleMode localShuffleMode = null;
    SharedPreferences localSharedPreferences = getPrefs();
    if (localSharedPreferences != null) {
      localShuffleMode = Playlist.ShuffleMode.valueOf(localSharedPreferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
    }
    return localShuffleMode;
  }
  
  /**
   * Scrolls to the row saveListPosition stored in the activity-private preferences, or to row 0 on
   * first use.
   */
  private void restoreListPosition()
  {
    SharedPreferences localSharedPreferences = getPreferences(MODE_PRIVATE);
    if (localSharedPreferences != null)
    {
      int position = localSharedPreferences.getInt("listIndex", 0);
      if (layoutManager != null) {
        layoutManager.scrollToPosition(position);
      }
    }
  }
  
  /**
   * Stores the first fully visible row, using 0 when no row is fully visible (-1), together with
   * the playlist's playback state and current index. It runs from onPause and before a refresh.
   */
  private void saveListPosition()
  {
    if (layoutManager != null)
    {
      int position = layoutManager.findFirstCompletelyVisibleItemPosition();
      if (position == -1) {
        position = 0;
      }
      SharedPreferences localSharedPreferences = getPreferences(MODE_PRIVATE);
      if (localSharedPreferences != null)
      {
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        if (localEditor != null)
        {
          localEditor.putInt("listIndex", position);
          if (playlist != null)
          {
            localEditor.putString("playerState", playlist.playbackState.name());
            localEditor.putInt("currentTrack", playlist.getCurrentIndex());
          }
          localEditor.commit();
        }
      }
    }
  }
  
  /**
   * True when the service holds a playlist with the same content as the screen's, whatever its
   * playback state; false without a service or a playlist.
   */
  private boolean isCurrentPlaylistPlaying()
  {
    return (audioService != null) && (playlist != null) && (playlist.isSameContent(audioService.getPlaylist()));
  }
  
  /**
   * Below API 23 writing system settings needs no runtime grant, so the answer there is true.
   */
  private boolean canWriteSettings()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
  }
  
  private boolean hasPhoneService()
  {
    TelephonyManager localTelephonyManager = (TelephonyManager)getSystemService("phone");
    boolean hasPhone;
    // A missing TelephonyManager counts as having phone service.
    if ((localTelephonyManager != null) && (localTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)) {
      hasPhone = false;
    } else {
      hasPhone = true;
    }
    return hasPhone;
  }
  
  /**
   * Compares with the value Environment.MEDIA_MOUNTED stands for; read-only or missing storage
   * counts as not mounted.
   */
  private static boolean isExternalStorageMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }
  
  /**
   * Shows the refresh action view if the menu item exists; otherwise marks the animation as
   * pending so onCreateOptionsMenu starts it.
   */
  private void startRefreshAnimation()
  {
    boolean startWhenReady;
    if (refreshMenuItem != null)
    {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
      startWhenReady = false;
    }
    else
    {
      startWhenReady = true;
    }
    progressStartPending = startWhenReady;
  }
  
  /**
   * Also clears the pending flag, so a menu created later does not restart the animation.
   */
  private void stopRefreshAnimation()
  {
    if (refreshMenuItem != null) {
      android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
    }
    progressStartPending = false;
  }
  
  /**
   * Brings all player controls in line with the service. When the service holds this playlist and
   * has a track, the seek bar range and position, both times and, if stale, the title come from
   * the service, and the progress poll starts while playing. Otherwise the controls reset to 0:00
   * and the no_track title, blinking stops and the list redraws.
   */
  private void updatePlayerUi()
  {
    // The seek bar is looked up on every call, since onStop drops the cached reference.
    seekBar = ((SeekBar)findViewById(R.id.seekbar));
    if (seekBar != null)
    {
      if ((audioService != null) && (isCurrentPlaylistPlaying()))
      {
        seekBar.setEnabled(true);
        String timeText;
        if (audioService.hasTrack())
        {
          seekBar.setMax(audioService.getDuration());
          // The title is replaced only when no view is cached, no status is known, or the status
          // is the no_track placeholder, so a title set from a broadcast is not overwritten.
          if ((trackTitleView == null) || (statusText == null) || (statusText.equals(getString(R.string.no_track))))
          {
            setTrackTitle(audioService.getNowPlayingText());
          }
          int time = audioService.getCurrentPosition();
          if (time != -1)
          {
            seekBar.setProgress(time);
            timeText = TimeFormatter.format(time);
          }
          else
          {
            seekBar.setProgress(0);
            timeText = "0:00";
          }
          setCurrentTime(timeText);
          time = audioService.getDuration();
          if (time != -1) {
            timeText = TimeFormatter.format(time);
          } else {
            timeText = "0:00";
          }
          setTotalTime(timeText);
          if (audioService.isPlaying()) {
            seekBar.postDelayed(progressUpdater, 1000L);
          }
        }
        else
        {
          seekBar.setProgress(0);
        }
        // Only user drags act: the position goes to the service only while it holds this playlist,
        // but the time text follows the drag either way.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
          @Override
          public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
          {
            if ((fromUser) && (audioService != null))
            {
              if (isCurrentPlaylistPlaying()) {
                audioService.seekTo(progress);
              }
              setCurrentTime(TimeFormatter.format(progress));
            }
          }
          
          @Override
          public final void onStartTrackingTouch(SeekBar bar) {}
          
          @Override
          public final void onStopTrackingTouch(SeekBar bar) {}
        });
        updatePlayPauseButtons(audioService.isPlaying());
      }
      else
      {
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        updatePlayPauseButtons(false);
        setCurrentTime("0:00");
        setTotalTime("0:00");
        setTrackTitle(getString(R.string.no_track));
        stopTitleBlink();
        RecyclerView.Adapter localAdapter = recyclerView.getAdapter();
        if (localAdapter != null) {
          localAdapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  /**
   * Stages the current playlist with the manager and asks it to save to the playlist file; the
   * PLAYLIST_SAVED answer needs no action here.
   */
  private void savePlaylist()
  {
    Intent localIntent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.action.SAVE", null, this, Audioplayer_1599550114_e107f7cdf4_PlaylistManager.class);
    localIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599550114_e107f7cdf4_playlist.json");
    Audioplayer_1599550114_e107f7cdf4_PlaylistManager.setCurrentPlaylist(playlist);
    startService(localIntent);
  }
  
  /**
   * Leaves the view visible so a blink stopped mid-cycle does not leave the time hidden. With no
   * cached view the blinker is left as it is.
   */
  private void stopTitleBlink()
  {
    if ((titleBlinker != null) && (currentTimeView != null))
    {
      titleBlinker.stop();
      currentTimeView.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * A negative position is ignored; any other goes straight to playTrackAt.
   */
  @Override
  public final void onItemClick(int position)
  {
    if (position < 0) {
      return;
    }
    playTrackAt(position);
    getAnalyticsEvent();
    getActivityTitleForAnalytics();
  }
  
  /**
   * Each entry uses its group id for the action (6 track info, 1 ringtone, 2 notification, 3
   * alarm, 4 share) and the row position as its item id, which onContextItemSelected reads back.
   * An out-of-range position gets no entries, and a null item gets the generic header and no info
   * entry.
   */
  @Override
  public final void onCreateItemContextMenu(ContextMenu menu, int position)
  {
    if ((playlist != null) && (playlist.isValidIndex(position)))
    {
      AudioItem localAudioItem = playlist.getItem(position);
      if (localAudioItem != null)
      {
        menu.setHeaderTitle(localAudioItem.title);
        menu.add(6, position, 0, R.string.audio_context_menu_track_info);
      }
      else
      {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if ((ringtoneEnabled) && (hasPhoneService())) {
        menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
      }
      if (notificationEnabled) {
        menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
      }
      if (alarmEnabled) {
        menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
      }
      if (shareEnabled) {
        menu.add(4, position, 0, R.string.audio_context_menu_share);
      }
    }
  }
  
  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Audioplayer_1599550114_e107f7cdf4_activity_title);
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
  
  /**
   * Request code 50 returns from the system write-settings screen. With the grant, the stored
   * request continues through the storage-permission step; without it, the pending request is
   * dropped. Other codes pass only to the superclass.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 50) {
      if (canWriteSettings())
      {
        if ((permissionRequestType != -1) && (permissionRequestItem != -1)) {
          setRingtoneWithPermission(permissionRequestType, permissionRequestItem);
        }
      }
      else
      {
        permissionRequestType = -1;
        permissionRequestItem = -1;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView == null) {
      return;
    }
    int id = paramView.getId();
    if (id == R.id.play)
    {
      // Play hands the screen's playlist to the service and starts it at the current index, or 0
      // without a playlist. Nothing happens until a service is bound.
      if (audioService != null)
      {
        audioService.setPlaylist(playlist);
        audioService.startPosition = 0;
        Intent localIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        localIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
        localIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
        startService(localIntent);
        getAnalyticsEvent();
        getActivityTitleForAnalytics();
      }
    }
    else if (id == R.id.pause)
    {
      if (audioService != null) {
        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
      }
    }
    else if (id == R.id.stop)
    {
      if (audioService != null) {
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
      }
    }
    else if (id == R.id.prev)
    {
      // When the service holds this playlist, the service moves to the previous track; otherwise
      // only the screen's current index moves and the list redraws, without starting playback.
      if (isCurrentPlaylistPlaying())
      {
        startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
      }
      else if (playlist != null)
      {
        playlist.previous();
        RecyclerView.Adapter localAdapter = recyclerView.getAdapter();
        if (localAdapter != null) {
          localAdapter.notifyDataSetChanged();
        }
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    }
    else if (id == R.id.next)
    {
      // Same split as prev; the local advance is tagged MANUAL.
      if (isCurrentPlaylistPlaying())
      {
        startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
      }
      else if (playlist != null)
      {
        playlist.advance(Playlist.AdvanceReason.MANUAL);
        RecyclerView.Adapter localAdapter = recyclerView.getAdapter();
        if (localAdapter != null) {
          localAdapter.notifyDataSetChanged();
        }
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    }
    else if (id == R.id.indicator_shuffle)
    {
      // Toggles between SEQUENTIAL and SHUFFLE based on the effective mode, not on the indicator's
      // look.
      if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
        setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
      } else {
        setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
      }
    }
    else if (id == R.id.indicator_repeat)
    {
      // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with a toast.
      switch (getRepeatMode())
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
  
  /**
   * Dispatches context-menu picks by group id, with the item id as the playlist position. Group 6
   * opens the progress dialog, whose onPrepareDialog starts the info fetch. Groups 1 to 3 pass
   * through the write-settings check and then the storage-permission step. Group 4 shares, and
   * groups 11 to 19 act on the cache or on playback of that row. Unknown groups go to the
   * superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    int itemId = paramMenuItem.getItemId();
    // -1 is not a row position, so the base class handles it.
    if (itemId == -1) {
      return super.onContextItemSelected(paramMenuItem);
    }
    int groupId = paramMenuItem.getGroupId();
    if (groupId == 6)
    {
      if (playlist != null)
      {
        AudioItem localAudioItem = playlist.getItem(itemId);
        if (localAudioItem != null)
        {
          pendingInfoItem = localAudioItem;
          showDialog(3);
        }
      }
      return true;
    }
    switch (groupId)
    {
    case 1: 
      if (ringtoneEnabled)
      {
        if (canWriteSettings()) {
          setRingtoneWithPermission(1, itemId);
        } else {
          requestWriteSettingsPermission(1, itemId);
        }
      }
      break;
    case 2: 
      if (notificationEnabled)
      {
        if (canWriteSettings()) {
          setRingtoneWithPermission(2, itemId);
        } else {
          requestWriteSettingsPermission(2, itemId);
        }
      }
      break;
    case 3: 
      if (alarmEnabled)
      {
        if (canWriteSettings()) {
          setRingtoneWithPermission(3, itemId);
        } else {
          requestWriteSettingsPermission(3, itemId);
        }
      }
      break;
    case 4: 
      if (shareEnabled)
      {
        // The share text comes from describeTrack, or from the activity title when the item has
        // nothing to describe; no share is started when the item or the playlist is missing.
        Intent shareIntent = null;
        if (playlist != null)
        {
          AudioItem localAudioItem = playlist.getItem(itemId);
          if (localAudioItem != null)
          {
            String text = describeTrack(localAudioItem);
            String shareText = text;
            if (text.length() == 0) {
              shareText = getString(R.string.listening_to, new Object[] { ActivityTitleProvider.getTitle(this, titleResId) });
            }
            shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", shareText);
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
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
      }
      break;
    // Group 11 downloads a cacheable, non-live item and plays it when the download finishes. The
    // play intent carries the track index, playlist id, manager prefix, title and a pending reload
    // of the playlist file, so the service gets the track together with a way to reload its
    // playlist.
    case 11: 
      if (playlist != null)
      {
        AudioItem localAudioItem = playlist.getItem(itemId);
        if ((localAudioItem != null) && (localAudioItem.isCacheable()) && (!localAudioItem.type.isLiveStream()))
        {
          // Fresh request codes from IdGenerator keep the two PendingIntents distinct;
          // PendingIntent.getService returns an existing one when intent and code match.
          int requestCode = IdGenerator.nextId();
          Playlist currentPlaylist = playlist;
          String title = localAudioItem.title;
          Intent playIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
          playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", itemId);
          playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
          if (currentPlaylist != null) {
            playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", currentPlaylist.id);
          }
          playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599550114_e107f7cdf4_PlaylistManager.getPrefix());
          if ((title != null) && (!title.isEmpty())) {
            playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
          }
          Intent loadIntent = Audioplayer_1599550114_e107f7cdf4_PlaylistManager.createLoadIntent(this, "Audioplayer_1599550114_e107f7cdf4_playlist.json");
          playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
          PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
          if (playPendingIntent != null)
          {
            // A bound cache service is called directly; otherwise the same download is requested
            // by intent, with the play PendingIntent as its autoplay action.
            if (audioCacheService != null)
            {
              audioCacheService.download(localAudioItem.uri, false, true, playPendingIntent);
            }
            else
            {
              Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
              downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", localAudioItem.uri);
              downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
              downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playPendingIntent);
              startService(downloadIntent);
            }
            getAnalyticsEvent();
            getActivityTitleForAnalytics();
          }
          else
          {
            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
          }
        }
      }
      break;
    // Group 12 downloads without autoplay, through the bound service or by intent.
    case 12: 
      if (playlist != null)
      {
        AudioItem localAudioItem = playlist.getItem(itemId);
        if ((localAudioItem != null) && (localAudioItem.isCacheable()) && (!localAudioItem.type.isLiveStream()))
        {
          if (audioCacheService == null)
          {
            Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
            downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", localAudioItem.uri);
            downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
            startService(downloadIntent);
          }
          else
          {
            audioCacheService.startDownload(localAudioItem.uri);
          }
        }
      }
      break;
    // Group 13 cancels a download and needs the bound cache service.
    case 13: 
      if ((playlist != null) && (audioCacheService != null))
      {
        AudioItem localAudioItem = playlist.getItem(itemId);
        if (localAudioItem != null) {
          audioCacheService.cancelDownload(localAudioItem.uri);
        }
      }
      break;
    // Groups 14 and 15 both start the row's track.
    case 14: 
    case 15: 
      playTrackAt(itemId);
      getAnalyticsEvent();
      getActivityTitleForAnalytics();
      break;
    // Groups 16 and 17 pause or stop only when the row is the current track of the playlist the
    // service holds.
    case 16: 
      if ((audioService != null) && (playlist != null) && (playlist.isSameContent(audioService.getPlaylist())) && (playlist.isCurrentIndex(itemId)))
      {
        audioService.startPosition = 0;
        audioService.setAutoResume(false);
        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
      }
      break;
    case 17: 
      if ((audioService != null) && (playlist != null) && (playlist.isSameContent(audioService.getPlaylist())) && (playlist.isCurrentIndex(itemId)))
      {
        audioService.startPosition = 0;
        audioService.setAutoResume(false);
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
      }
      break;
    // Group 18 rewinds the row's track to 0 when it is current in the service and resets its
    // cached size to 0; for another row only the size is reset, which needs the cache service. The
    // list redraws only when something changed.
    case 18: 
      if ((audioService != null) && (playlist != null))
      {
        boolean changed = false;
        if ((playlist.isSameContent(audioService.getPlaylist())) && (playlist.isCurrentIndex(itemId)))
        {
          audioService.startPosition = 0;
          audioService.setAutoResume(false);
          audioService.seekTo(0);
          if (audioCacheService != null) {
            audioCacheService.setItemSize(playlist.getUri(itemId), 0);
          }
          changed = true;
        }
        else if (audioCacheService != null)
        {
          audioCacheService.setItemSize(playlist.getUri(itemId), 0);
          changed = true;
        }
        if (changed)
        {
          RecyclerView.Adapter localAdapter = recyclerView.getAdapter();
          if (localAdapter != null) {
            localAdapter.notifyDataSetChanged();
          }
        }
      }
      break;
    // Group 19 deletes the cached file of the row's item, directly or by intent to the cache
    // service.
    case 19: 
      if (playlist != null)
      {
        AudioItem localAudioItem = playlist.getItem(itemId);
        if (localAudioItem != null)
        {
          if (audioCacheService == null)
          {
            Intent deleteIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
            deleteIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", localAudioItem.uri);
            startService(deleteIntent);
          }
          else
          {
            audioCacheService.deleteCachedFile(localAudioItem.uri);
          }
        }
      }
      break;
    default: 
      return super.onContextItemSelected(paramMenuItem);
    }
    return true;
  }
  
  /**
   * Builds the screen: inflates the controls bar, wires button listeners, sets up the list,
   * restores saved fields, reads the autoplay extras and then gets a playlist. An expandable
   * playlist is loaded through the manager service and arrives later by broadcast; a fixed one is
   * built from resources and shown at once. Binding and receivers wait for onStart.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    broadcastManager = LocalBroadcastManager.getInstance(this);
    setToolbarTitle(R.string.Audioplayer_1599550114_e107f7cdf4_activity_title);
    ViewStub localViewStub = (ViewStub)findViewById(R.id.music_controls);
    if (localViewStub != null)
    {
      localViewStub.setLayoutResource(R.layout.music_controls);
      // With View.NO_ID, the inflated layout keeps the id from its own root.
      localViewStub.setInflatedId(View.NO_ID);
      // Without an inflated controls bar the stub is hidden.
      if (localViewStub.inflate() == null) {
        localViewStub.setVisibility(View.GONE);
      }
    }
    if (playButton == null) {
      playButton = ((ImageButton)findViewById(R.id.play));
    }
    if (playButton != null) {
      playButton.setOnClickListener(this);
    }
    if (pauseButton == null) {
      pauseButton = ((ImageButton)findViewById(R.id.pause));
    }
    if (pauseButton != null) {
      pauseButton.setOnClickListener(this);
    }
    ImageButton localObject = (ImageButton)findViewById(R.id.prev);
    if (localObject != null) {
      localObject.setOnClickListener(this);
    }
    localObject = (ImageButton)findViewById(R.id.next);
    if (localObject != null) {
      localObject.setOnClickListener(this);
    }
    localObject = (ImageButton)findViewById(R.id.indicator_shuffle);
    if (localObject != null) {
      localObject.setOnClickListener(this);
    }
    localObject = (ImageButton)findViewById(R.id.indicator_repeat);
    if (localObject != null) {
      localObject.setOnClickListener(this);
    }
    recyclerView = ((RecyclerView)findViewById(R.id.recycler));
    // setHasFixedSize tells the list that its own size does not change with the adapter content.
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    if (titleResId == -1) {
      titleResId = ActivityTitleProvider.getTitleId(this);
    }
    boolean restoringTrackInfo;
    if (paramBundle != null)
    {
      restoringTrackInfo = paramBundle.getBoolean("ShowingTrackInfo");
      showingTrackInfo = restoringTrackInfo;
      // The key must match the one onSaveInstanceState writes.
      lastBadStreamUrl = paramBundle.getString("LastBad7Html");
      pendingInfoItem = ((AudioItem)paramBundle.getParcelable("GettingTrackInfo"));
      // A fetch still pending at save time counts like an open dialog for the choice of maximum
      // age below.
      if (pendingInfoItem != null) {
        restoringTrackInfo = true;
      }
      trackInfoTitle = paramBundle.getString("TrackInfoTitle");
      trackInfoAlbum = paramBundle.getString("TrackInfoAlbum");
      trackInfoArtist = paramBundle.getString("TrackInfoArtist");
      trackInfoYear = paramBundle.getString("TrackInfoYear");
      trackInfoShoutcast = paramBundle.getString("TrackInfoShoutcast");
      trackInfoDescription = paramBundle.getString("TrackInfoDescription");
      trackInfoScrollY = paramBundle.getInt("TrackInfoScrollY", 0);
      statusText = paramBundle.getString("StatusText");
      if (statusText != null) {
        setTrackTitle(statusText);
      }
      progressStartPending = paramBundle.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = paramBundle.getBoolean("NeedRefreshAction");
      playlistExpandable = paramBundle.getBoolean("PlaylistIsExpandable");
    }
    else
    {
      restoringTrackInfo = false;
    }
    Intent localIntent = getIntent();
    boolean fromNotification;
    if (localIntent != null)
    {
      autoPlayTrack = localIntent.getIntExtra("AutoPlayTrack", -1);
      fromNotification = localIntent.getBooleanExtra("fromNotification", false);
    }
    else
    {
      fromNotification = false;
    }
    needsInitialPlay = (paramBundle == null) && (!fromNotification);
    // While the manager is already loading, no new load is sent; its result comes to the receiver
    // registered in onStart.
    if (!Audioplayer_1599550114_e107f7cdf4_PlaylistManager.isLoading(this))
    {
      playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599550114_e107f7cdf4_track_types, R.array.Audioplayer_1599550114_e107f7cdf4_track_files);
      if (playlistExpandable)
      {
        needRefreshAction = true;
        long maxAge;
        // The maximum age is one day on a normal start. It is
        // 0 when a track-info dialog was open or still being fetched before recreation.
        if ((!showingTrackInfo) && (!restoringTrackInfo)) {
          maxAge = DateUtils.DAY_IN_MILLIS;
        } else {
          maxAge = 0L;
        }
        loadPlaylist(maxAge);
      }
      else
      {
        // A playlist that cannot be expanded is built straight from the four resource arrays with
        // the stored modes and shown without the manager.
        Playlist.PlaylistBuilder localPlaylistBuilder = new Playlist.PlaylistBuilder(this);
        localPlaylistBuilder.id = "Audioplayer_1599550114_e107f7cdf4/playlist_10";
        Playlist.PlaylistBuilder resourceBuilder = localPlaylistBuilder.fromResources(this, R.array.Audioplayer_1599550114_e107f7cdf4_track_files, R.array.Audioplayer_1599550114_e107f7cdf4_track_titles, R.array.Audioplayer_1599550114_e107f7cdf4_track_descriptions, R.array.Audioplayer_1599550114_e107f7cdf4_track_types);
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
      // On a fresh start the expandable flag is still computed so the refresh menu item appears.
      if (paramBundle == null)
      {
        playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599550114_e107f7cdf4_track_types, R.array.Audioplayer_1599550114_e107f7cdf4_track_files);
        needRefreshAction = playlistExpandable;
      }
      // A running expansion gets its refresh animation back.
      if (Audioplayer_1599550114_e107f7cdf4_PlaylistManager.isExpanding(this)) {
        startRefreshAnimation();
      }
    }
    // The volume keys change media volume on this screen.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    AdManager.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    // getSystemService with window gives the WindowManager.
    Display localDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    if (localDisplay != null) {
      displayRotation = localDisplay.getRotation();
    }
    // -1 derives the colours from the toolbar theme; onToolbarSwatchReady may apply other colours
    // later.
    applyThemeColors(-1);
  }
  
  /**
   * Builds the managed dialogs: 3 is the indeterminate progress dialog shown while track info
   * loads, 2 the track-info dialog. Dialog 2 is built once and refilled by onPrepareDialog on
   * every showing; removeDialog(3) discards dialog 3, so it is built afresh each time.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog localDialog;
    switch (id)
    {
    default: 
      localDialog = super.onCreateDialog(id);
      break;
    case 3: 
      ProgressDialog localProgressDialog = new ProgressDialog(this);
      localDialog = localProgressDialog;
      localProgressDialog.setMessage(getString(R.string.getting_track_info));
      localProgressDialog.setIndeterminate(true);
      // Cancelling the progress dialog stops the running fetch with interruption and clears the
      // pending item so it is not saved or resumed.
      localProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public final void onCancel(DialogInterface dialog)
        {
          if (infoTask != null)
          {
            infoTask.cancel(true);
            infoTask = null;
            pendingInfoItem = null;
            removeDialog(3);
          }
        }
      });
      break;
    case 2: 
      // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState can read
      // its scroll offset.
      trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      localDialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
      {
        // Either way out of the dialog clears showingTrackInfo, so a recreation does not reopen
        // it.
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
          showingTrackInfo = false;
        }
      }).setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public final void onCancel(DialogInterface dialog)
        {
          showingTrackInfo = false;
        }
      }).create();
      break;
    }
    return localDialog;
  }
  
  /**
   * The share item is pinned to the toolbar with its icon when shareInToolbar is set and removed
   * otherwise. The refresh item is kept and remembered only when needRefreshAction holds, and a
   * pending refresh animation is started now that the item exists.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    MenuInflater localMenuInflater = getMenuInflater();
    localMenuInflater.inflate(R.menu.audio_list_options_menu, paramMenu);
    if (shareInToolbar)
    {
      MenuItem localMenuItem = paramMenu.findItem(R.id.share);
      if (localMenuItem != null)
      {
        localMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (localMenuItem != null)
        {
          localMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    else
    {
      paramMenu.removeItem(R.id.share);
    }
    if (needRefreshAction)
    {
      refreshMenuItem = paramMenu.findItem(R.id.refresh);
      if (progressStartPending) {
        startRefreshAnimation();
      }
    }
    else
    {
      refreshMenuItem = null;
      paramMenu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(localMenuInflater, paramMenu, false);
  }
  
  /**
   * Loads the content ad again after the base class's delayed ad handling.
   */
  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdManager.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
  }
  
  /**
   * Cancels a running info fetch and drops the service reference; unbinding has already happened
   * in onStop.
   */
  @Override
  public void onDestroy()
  {
    if (infoTask != null)
    {
      infoTask.cancel(true);
      infoTask = null;
    }
    pendingInfoItem = null;
    audioService = null;
    super.onDestroy();
  }
  
  /**
   * The shuffle choices return false after applying, so the base class also sees them. The repeat
   * choices are handled only when a playlist exists, and goto_current_track only shows a toast.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean handled;
    switch (paramMenuItem.getItemId())
    {
    case R.id.goto_current_track: 
      Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      handled = true;
      break;
    case R.id.refresh: 
      saveListPosition();
      expandPlaylist();
      getAnalyticsEvent();
      getActivityTitleForAnalytics();
      handled = true;
      break;
    case R.id.repeat_mode_all: 
      if (playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
        handled = true;
      }
      else
      {
        handled = false;
      }
      break;
    case R.id.repeat_mode_off: 
      if (playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.OFF, null);
        handled = true;
      }
      else
      {
        handled = false;
      }
      break;
    case R.id.repeat_mode_single: 
      if (playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
        handled = true;
      }
      else
      {
        handled = false;
      }
      break;
    // The share text comes from the service's now-playing text when it has a track, plus the
    // item's uri if it has a link; otherwise from the playlist's current item; an empty result
    // falls back to the activity title.
    case R.id.share: 
      String text = "";
      if ((audioService != null) && (audioService.hasTrack()))
      {
        String title = audioService.getNowPlayingText();
        if ((title != null) && (title.length() > 0) && (!title.equals(getString(R.string.no_track)))) {
          text = getString(R.string.listening_to, new Object[] { title });
        }
        AudioItem currentItem = audioService.getCurrentItem();
        if ((currentItem != null) && (currentItem.hasLink()))
        {
          if (text.length() > 0) {
            text = text + " ";
          }
          text = text + currentItem.uri;
        }
      }
      else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
      {
        text = describeTrack(playlist.getCurrentItem());
      }
      String shareText = text;
      if (text.length() == 0) {
        shareText = getString(R.string.listening_to, new Object[] { ActivityTitleProvider.getTitle(this, titleResId) });
      }
      Intent shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("text/plain");
      shareIntent.putExtra("android.intent.extra.TEXT", shareText);
      startActivity(shareIntent);
      handled = true;
      break;
    case R.id.shuffle_mode_off: 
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
    return (handled) || (super.onOptionsItemSelected(paramMenuItem));
  }
  
  /**
   * Saves the list position each time the screen leaves the foreground.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    saveListPosition();
    retainedForConfigChange = false;
  }
  
  /**
   * Dialog 2 is filled from the trackInfo fields; dialog 3 starts the fetch for pendingInfoItem.
   * Live streams go to StreamInfoTask unless their URL failed last time, assets are read through a
   * file descriptor by AssetInfoTask, and any other item goes to RemoteInfoTask by uri.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    if (id == 2)
    {
      if ((showingTrackInfo) && (trackInfoView != null))
      {
        TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
        if (titleText != null)
        {
          String title;
          // An empty title shows the track_has_no_title text.
          if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
            title = trackInfoTitle;
          } else {
            title = getString(R.string.track_has_no_title);
          }
          titleText.setText(title);
        }
        View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
        View artistLine = trackInfoView.findViewById(R.id.artist_line);
        TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
        // Each section (heading, rule line and text) is shown only for a non-empty value.
        if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
        {
          if (artistHeading != null) {
            artistHeading.setVisibility(View.VISIBLE);
          }
          if (artistLine != null) {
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
          if (artistHeading != null) {
            artistHeading.setVisibility(View.GONE);
          }
          if (artistLine != null) {
            artistLine.setVisibility(View.GONE);
          }
          if (artistText != null) {
            artistText.setVisibility(View.GONE);
          }
        }
        View albumHeading = trackInfoView.findViewById(R.id.album_heading);
        View albumLine = trackInfoView.findViewById(R.id.album_line);
        TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
        if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
        {
          if (albumHeading != null) {
            albumHeading.setVisibility(View.VISIBLE);
          }
          if (albumLine != null) {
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
          if (albumHeading != null) {
            albumHeading.setVisibility(View.GONE);
          }
          if (albumLine != null) {
            albumLine.setVisibility(View.GONE);
          }
          if (albumText != null) {
            albumText.setVisibility(View.GONE);
          }
        }
        View yearHeading = trackInfoView.findViewById(R.id.year_heading);
        View yearLine = trackInfoView.findViewById(R.id.year_line);
        TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
        if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
        {
          if (yearHeading != null) {
            yearHeading.setVisibility(View.VISIBLE);
          }
          if (yearLine != null) {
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
          if (yearHeading != null) {
            yearHeading.setVisibility(View.GONE);
          }
          if (yearLine != null) {
            yearLine.setVisibility(View.GONE);
          }
          if (yearText != null) {
            yearText.setVisibility(View.GONE);
          }
        }
        View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
        View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
        TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
        if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
        {
          if (shoutcastHeading != null) {
            shoutcastHeading.setVisibility(View.VISIBLE);
          }
          if (shoutcastLine != null) {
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
          if (shoutcastHeading != null) {
            shoutcastHeading.setVisibility(View.GONE);
          }
          if (shoutcastLine != null) {
            shoutcastLine.setVisibility(View.GONE);
          }
          if (shoutcastText != null) {
            shoutcastText.setVisibility(View.GONE);
          }
        }
        View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
        View descriptionLine = trackInfoView.findViewById(R.id.description_line);
        TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
        if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
        {
          if (descriptionHeading != null) {
            descriptionHeading.setVisibility(View.VISIBLE);
          }
          if (descriptionLine != null) {
            descriptionLine.setVisibility(View.VISIBLE);
          }
          if (descriptionText != null)
          {
            descriptionText.setText(trackInfoDescription);
            descriptionText.setVisibility(View.VISIBLE);
            // The scroll is posted so it runs after the new text has been laid out.
            final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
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
        }
        else
        {
          if (descriptionHeading != null) {
            descriptionHeading.setVisibility(View.GONE);
          }
          if (descriptionLine != null) {
            descriptionLine.setVisibility(View.GONE);
          }
          if (descriptionText != null) {
            descriptionText.setVisibility(View.GONE);
          }
        }
      }
    }
    else if (id == 3)
    {
      final AudioItem item = pendingInfoItem;
      if (item != null)
      {
        if (item.type.isLiveStream())
        {
          if (isNotLastBadStreamUrl(item.uri))
          {
            pendingInfoItem = item;
            StreamInfoTask streamTask = new StreamInfoTask(new StreamInfoTask.ResultListener()
            {
              public final void onResult(LoadResult result)
              {
                if (result == LoadResult.empty()) {
                  // The empty result follows onError, which has already ended the request.
                  return;
                }
                if (result != null) {
                  // Any non-null result clears the failed URL; a null result still opens the
                  // dialog with the item's own data.
                  lastBadStreamUrl = null;
                }
                showTrackInfo(item, result);
              }
              
              public final void onError(String streamUrl, int code)
              {
                infoTask = null;
                pendingInfoItem = null;
                // Remembering the URL makes the next request for this stream skip the network.
                lastBadStreamUrl = item.uri;
                if (handler != null) {
                  handler.post(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      removeDialog(3);
                      Toast localToast = Toast.makeText(Audioplayer_1599550114_e107f7cdf4.this, R.string.error_could_not_load_track_info, Toast.LENGTH_LONG);
                      localToast.setGravity(Gravity.CENTER, 0, 0);
                      localToast.show();
                    }
                  });
                }
              }
            });
            infoTask = streamTask;
            streamTask.execute(new String[] { item.uri });
            return;
          }
          // The last fetch of this stream failed, so the dialog opens at once with the item's
          // title and description only.
          showTrackInfo(item, LoadResult.empty());
          return;
        }
        pendingInfoItem = item;
        // Shared by the asset and remote tasks; a null info counts as failure and ends in the
        // centred error toast.
        TrackInfoCallback listener = new TrackInfoCallback()
        {
          public final void onTrackInfo(TrackInfo info)
          {
            // The dialog gets the item's own title and description and the file's tags.
            if (info != null) {
              infoTask = null;
              pendingInfoItem = null;
              removeDialog(3);
              trackInfoTitle = item.title;
              trackInfoArtist = info.artist;
              trackInfoAlbum = info.album;
              trackInfoYear = info.year;
              trackInfoShoutcast = "";
              trackInfoDescription = item.description;
              trackInfoScrollY = 0;
              showingTrackInfo = true;
              showDialog(2);
            } else {
              trackInfoNotLoaded();
            }
          }
          
          final void trackInfoNotLoaded()
          {
            infoTask = null;
            pendingInfoItem = null;
            if (handler != null) {
              handler.post(new Runnable()
              {
                @Override
                public final void run()
                {
                  removeDialog(3);
                  Toast localToast = Toast.makeText(Audioplayer_1599550114_e107f7cdf4.this, R.string.error_could_not_load_track_info, Toast.LENGTH_LONG);
                  localToast.setGravity(Gravity.CENTER, 0, 0);
                  localToast.show();
                }
              });
            }
          }
        };
        // The asset is opened here on the calling thread; only the tag reading runs in the task.
        if (item.isAsset())
        {
          AssetInfoTask assetTask = new AssetInfoTask(listener);
          infoTask = assetTask;
          try
          {
            String uri = item.uri;
            String folder = playlist != null ? playlist.folder : null;
            // Asset paths are relative to the playlist folder: folder "audio" with uri "a.mp3"
            // gives "audio/a.mp3". A null or empty folder uses the uri alone.
            String path = (folder != null) && (!"".equals(folder)) ? folder + "/" + uri : uri;
            // openFd throws IOException when the asset cannot be opened as a descriptor, for
            // instance when it is missing; that path ends in the same error toast.
            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
            return;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            infoTask = null;
            pendingInfoItem = null;
            if (handler != null) {
              handler.post(new Runnable()
              {
                @Override
                public final void run()
                {
                  removeDialog(3);
                  Toast localToast = Toast.makeText(Audioplayer_1599550114_e107f7cdf4.this, R.string.error_could_not_load_track_info, Toast.LENGTH_LONG);
                  localToast.setGravity(Gravity.CENTER, 0, 0);
                  localToast.show();
                }
              });
            }
            return;
          }
        }
        RemoteInfoTask remoteTask = new RemoteInfoTask(listener);
        infoTask = remoteTask;
        remoteTask.execute(new String[] { item.uri });
        return;
      }
      // With no pending item there is nothing to fetch, so the progress dialog is removed and the
      // error toast shown.
      if (handler != null) {
        handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            removeDialog(3);
            Toast localToast = Toast.makeText(Audioplayer_1599550114_e107f7cdf4.this, R.string.error_could_not_load_track_info, Toast.LENGTH_LONG);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.show();
          }
        });
      }
    }
  }
  
  /**
   * Checks the submenu items matching the effective shuffle and repeat modes each time the menu is
   * prepared; the repeat check defaults to the off item.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    MenuItem shuffleItem = paramMenu.findItem(R.id.shuffle_mode);
    if (shuffleItem != null)
    {
      SubMenu shuffleMenu = shuffleItem.getSubMenu();
      if (shuffleMenu != null)
      {
        int checkedId;
        if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
          checkedId = R.id.shuffle_mode_off;
        } else {
          checkedId = R.id.shuffle_mode_on;
        }
        MenuItem checkedItem = shuffleMenu.findItem(checkedId);
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }
    MenuItem repeatItem = paramMenu.findItem(R.id.repeat_mode);
    if (repeatItem != null)
    {
      SubMenu repeatMenu = repeatItem.getSubMenu();
      if (repeatMenu != null)
      {
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        int checkedId = R.id.repeat_mode_off;
        switch (localRepeatMode)
        {
        case ONE_TRACK: 
          checkedId = R.id.repeat_mode_single;
          break;
        case ALL_TRACKS: 
          checkedId = R.id.repeat_mode_all;
          break;
        default: 
          break;
        }
        MenuItem checkedItem = repeatMenu.findItem(checkedId);
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }
  
  /**
   * Request codes 1–3 are the ringtone request types, and a granted result for code 3 sets
   * kind 4. The pending request is cleared for every code, including unrelated ones.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    default: 
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    case 3: 
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setRingtoneFromItem(permissionRequestItem, 4);
      }
      break;
    case 2: 
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setRingtoneFromItem(permissionRequestItem, 2);
      }
      break;
    case 1: 
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setRingtoneFromItem(permissionRequestItem, 1);
      }
      break;
    }
    permissionRequestType = -1;
    permissionRequestItem = -1;
  }
  
  /**
   * For an expandable playlist, a restart re-expands when the manager's status is EXPANDED and
   * reloads with a one-day maximum age when it is SAVED; other statuses start nothing.
   */
  @Override
  protected void onRestart()
  {
    super.onRestart();
    if (playlistExpandable)
    {
      AdManager.reset();
      PlaylistStatus localPlaylistStatus = Audioplayer_1599550114_e107f7cdf4_PlaylistManager.getStatus(this);
      if (localPlaylistStatus == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (localPlaylistStatus == PlaylistStatus.SAVED) {
        loadPlaylist(DateUtils.DAY_IN_MILLIS);
      }
    }
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  /**
   * Marks that the instance is being handed over for a configuration change.
   */
  @Override
  public Object onRetainCustomNonConfigurationInstance()
  {
    retainedForConfigChange = true;
    return super.onRetainCustomNonConfigurationInstance();
  }
  
  /**
   * Saves the info-dialog state, the refresh flags and the title. The scroll offset is read from
   * the live view only while the dialog shows; otherwise no offset is stored and restoring gives
   * 0.
   */
  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    if (pendingInfoItem != null) {
      paramBundle.putParcelable("GettingTrackInfo", pendingInfoItem);
    }
    paramBundle.putString("LastBad7Html", lastBadStreamUrl);
    paramBundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if ((showingTrackInfo) && (trackInfoView != null))
    {
      View localView = trackInfoView.findViewById(R.id.scrollview);
      if (localView != null)
      {
        trackInfoScrollY = localView.getScrollY();
        paramBundle.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    paramBundle.putString("TrackInfoTitle", trackInfoTitle);
    paramBundle.putString("TrackInfoAlbum", trackInfoAlbum);
    paramBundle.putString("TrackInfoArtist", trackInfoArtist);
    paramBundle.putString("TrackInfoYear", trackInfoYear);
    paramBundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
    paramBundle.putString("TrackInfoDescription", trackInfoDescription);
    paramBundle.putBoolean("StartProgressWhenActionReady", progressStartPending);
    paramBundle.putBoolean("NeedRefreshAction", needRefreshAction);
    paramBundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
    paramBundle.putString("StatusText", statusText);
  }
  
  /**
   * Binds the audio service with the START action unless a bind is done or on its way, binds the
   * cache service, and registers the three local receivers once each; onStop undoes all of it. On
   * a first start the closing updatePlayerUi runs before the bind completes, so the controls show
   * no track until onServiceConnected.
   */
  @Override
  public void onStart()
  {
    super.onStart();
    streamType = PodcastPreferences.getPlayerType(this);
    if ((!serviceBound) && (!bindInProgress))
    {
      bindInProgress = true;
      Intent localIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
      localIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
      bindService(localIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }
    if (!cacheServiceBound) {
      // The bind result is stored, so a failed bind leaves the flag false and the next onStart
      // tries again.
      cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
    }
    if (audioServiceReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      audioServiceReceiver = new AudioServiceReceiver();
      if (audioServiceReceiver != null) {
        broadcastManager.registerReceiver(audioServiceReceiver, localIntentFilter);
      }
    }
    if (ringtoneReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      ringtoneReceiver = new SetRingtoneReceiver();
      if (ringtoneReceiver != null) {
        broadcastManager.registerReceiver(ringtoneReceiver, localIntentFilter);
      }
    }
    if (playlistReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_LOADED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_SAVED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      localIntentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      playlistReceiver = new PlaylistManagerReceiver();
      if (playlistReceiver != null) {
        broadcastManager.registerReceiver(playlistReceiver, localIntentFilter);
      }
    }
    updatePlayerUi();
  }
  
  /**
   * Saves an expandable playlist unless a save is already running, then cancels the cache task,
   * unbinds both services and unregisters the receivers.
   */
  @Override
  public void onStop()
  {
    super.onStop();
    if ((playlistExpandable) && (!Audioplayer_1599550114_e107f7cdf4_PlaylistManager.isSaving(this))) {
      savePlaylist();
    }
    if (cacheTask != null)
    {
      cacheTask.cancel(true);
      cacheTask = null;
    }
    // A bind still pending is undone too, and bindInProgress is reset with it, so the next onStart
    // binds again.
    if ((serviceBound) || (bindInProgress))
    {
      unbindService(audioServiceConnection);
      serviceBound = false;
      bindInProgress = false;
    }
    if (cacheServiceBound)
    {
      unbindService(cacheServiceConnection);
      cacheServiceBound = false;
    }
    if (audioServiceReceiver != null)
    {
      broadcastManager.unregisterReceiver(audioServiceReceiver);
      audioServiceReceiver = null;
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
    // The cached views are dropped; setTrackTitle and updatePlayerUi look them up again.
    trackTitleView = null;
    seekBar = null;
    stopRefreshAnimation();
  }
  
  /**
   * A background of -1 leaves the controls bar as it is; the foreground goes to applyThemeColors,
   * where -1 again means the theme colour.
   */
  @Override
  protected void onToolbarSwatchReady(int backgroundColor, int foregroundColor)
  {
    if (backgroundColor != -1)
    {
      swatchColor = backgroundColor;
      LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.music_controls);
      if (localLinearLayout != null) {
        localLinearLayout.setBackgroundColor(swatchColor);
      }
    }
    applyThemeColors(foregroundColor);
  }
  
  @Override
  protected void onUserLeaveHint() {}
  
  @Override
  protected void setContentView()
  {
    setContentView(R.layout.audio_main);
  }
  
  public class AudioCacheServiceReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {}
  }
  
  /**
   * Updates the controls from playback broadcasts. Every broadcast is ignored unless the service
   * holds this playlist, so playback of another list does not change this screen.
   */
  public class AudioServiceReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      String action = paramIntent.getAction();
      if (!isCurrentPlaylistPlaying()) {
        return;
      }
      if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action))
      {
        String state = paramIntent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
        paramIntent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
        switch (AudioService.PlaybackState.valueOf(state))
        {
        // Preparing shows pause at once, before playback starts, and resets the position.
        case Preparing: 
          if (audioService != null) {
            setTrackTitle(audioService.getNowPlayingText());
          }
          updatePlayPauseButtons(true);
          stopTitleBlink();
          if (seekBar != null) {
            seekBar.setProgress(0);
          }
          setCurrentTime("0:00");
          break;
        // Stopped resets the bar and times and blanks a real title while keeping the no_track
        // placeholder.
        case Stopped: 
          if (seekBar == null) {
            seekBar = ((SeekBar)findViewById(R.id.seekbar));
          }
          if (seekBar != null) {
            seekBar.setProgress(0);
          }
          setCurrentTime("0:00");
          updatePlayPauseButtons(false);
          stopTitleBlink();
          if ((statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
            setTrackTitle("");
          }
          break;
        case Playing: 
          updatePlayerUi();
          updatePlayPauseButtons(true);
          stopTitleBlink();
          break;
        // Paused shows play and starts blinking the time.
        case Paused: 
          updatePlayPauseButtons(false);
          if (titleBlinker != null) {
            titleBlinker.start();
          }
          break;
        default: 
          break;
        }
        // The list redraws after each state change so rows can reflect the new state.
        RecyclerView.Adapter localAdapter = recyclerView.getAdapter();
        if (localAdapter != null) {
          localAdapter.notifyDataSetChanged();
        }
      }
      else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action))
      {
        // Position updates are dropped while no seek bar is cached.
        if (seekBar != null)
        {
          int position = paramIntent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
          seekBar.setProgress(position);
          setCurrentTime(TimeFormatter.format(position));
        }
      }
      else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        String text = paramIntent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
        if ((text != null) && (text.length() != 0))
        {
          // While the service is stopped and a real title is shown, new text blanks the title
          // instead of appearing; empty text shows the no_track placeholder.
          if ((audioService != null) && (audioService.getPlaybackState() == AudioService.PlaybackState.Stopped)
              && (statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
            text = "";
          }
        }
        else
        {
          text = getString(R.string.no_track);
        }
        setTrackTitle(text);
      }
      else if ((!"com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action))
          && ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)))
      {
        String message = paramIntent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
        if (message != null) {
          setTrackTitle(message);
        }
      }
    }
  }
  
  /**
   * Reconciles the cache service's entries for the playlist's items with the files on disk and
   * with playback, off the main thread. It returns whether any entry changed, and onPostExecute
   * then redraws the list.
   */
  final class CacheUpdateTask
    extends AsyncTask
  {
    Audioplayer_1599550114_e107f7cdf4 activity;
    
    @Override
    protected final Object doInBackground(Object... params)
    {
      Playlist currentPlaylist = activity.playlist;
      boolean changed = false;
      if ((currentPlaylist != null) && (activity.audioCacheService != null))
      {
        // With caching off, every available entry is marked unavailable and every downloaded one
        // is reset to NONE.
        boolean cacheEnabled = CacheSettings.isCacheEnabled();
        boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
        if (activity.audioService != null)
        {
          boolean isCurrent = activity.playlist.isSameContent(activity.audioService.getPlaylist());
          // When our list is not the one playing, AudioItem.empty() stands in so no item counts as
          // current.
          AudioItem currentItem = isCurrent ? activity.audioService.getCurrentItem() : AudioItem.empty();
          int size = activity.playlist.size();
          changed = false;
          for (int i = 0; (i < size) && (!isCancelled()); i++)
          {
            AudioItem item = activity.playlist.getItem(i);
            if (item != null)
            {
              String url = item.uri;
              boolean isCurrentItem = item.matches(currentItem);
              if (activity.audioCacheService.hasItem(url))
              {
                CacheItem cacheItem = activity.audioCacheService.getCacheItem(url);
                // An available entry whose file is missing is marked unavailable; a downloaded one
                // that is not yet available becomes available when its file exists and falls back
                // to NONE otherwise.
                if (cacheItem.available)
                {
                  if (!((cacheEnabled) && (activity.cachedFileExists(cacheItem.fileName))))
                  {
                    activity.audioCacheService.setItemAvailable(url, false);
                    changed = true;
                  }
                }
                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
                {
                  if ((cacheEnabled) && (activity.cachedFileExists(cacheItem.fileName))) {
                    activity.audioCacheService.setItemAvailable(url, true);
                  } else {
                    activity.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                  }
                  changed = true;
                }
                CacheItem.CacheState state = cacheItem.state;
                // Queued entries start downloading when auto-download is on; a playing or
                // streaming entry that is no longer the current track is marked STOPPED.
                if ((autoDownload) && (state == CacheItem.CacheState.QUEUED))
                {
                  if ((item.isCacheable()) && (!item.type.isLiveStream())) {
                    activity.audioCacheService.startDownload(item.uri);
                  }
                }
                else if (((state == CacheItem.CacheState.PLAYING) || (state == CacheItem.CacheState.STREAMING)) && ((!isCurrent) || (!isCurrentItem)))
                {
                  activity.audioCacheService.setItemState(url, CacheItem.CacheState.STOPPED);
                  changed = true;
                }
              }
              // The current track's entry mirrors the service: STREAMING or PLAYING while playing,
              // PAUSED when paused; in any other state the entry is left as it is.
              if ((isCurrent) && (isCurrentItem))
              {
                CacheItem.CacheState newState;
                if (activity.audioService.isPlaying())
                {
                  if (activity.audioService.isStreaming()) {
                    newState = CacheItem.CacheState.STREAMING;
                  } else {
                    newState = CacheItem.CacheState.PLAYING;
                  }
                }
                else
                {
                  if (!activity.audioService.isPaused()) {
                    continue;
                  }
                  newState = CacheItem.CacheState.PAUSED;
                }
                activity.audioCacheService.setItemState(url, newState);
                changed = true;
              }
            }
          }
        }
        else
        {
          // Without a service only the file checks run; no playback states are touched.
          int size = activity.playlist.size();
          changed = false;
          for (int i = 0; (i < size) && (!isCancelled()); i++)
          {
            AudioItem item = activity.playlist.getItem(i);
            if (item != null)
            {
              String url = item.uri;
              if (activity.audioCacheService.hasItem(url))
              {
                CacheItem cacheItem = activity.audioCacheService.getCacheItem(url);
                if (cacheItem.available)
                {
                  if ((cacheEnabled) && (activity.cachedFileExists(cacheItem.fileName))) {
                    continue;
                  }
                  activity.audioCacheService.setItemAvailable(url, false);
                }
                else
                {
                  if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                    continue;
                  }
                  if ((cacheEnabled) && (activity.cachedFileExists(cacheItem.fileName))) {
                    activity.audioCacheService.setItemAvailable(url, true);
                  } else {
                    activity.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                  }
                }
                changed = true;
              }
            }
          }
        }
      }
      else if (activity.playlist != null)
      {
      }
      return Boolean.valueOf(changed);
    }
    
    @Override
    protected final void onCancelled() {}
    
    @Override
    protected final void onPostExecute(Object paramObject)
    {
      Boolean result = (Boolean)paramObject;
      // The list redraws only for a finished, uncancelled run that changed something.
      if ((!isCancelled()) && (result.booleanValue()) && (activity.recyclerView != null))
      {
        RecyclerView.Adapter localAdapter = activity.recyclerView.getAdapter();
        if (localAdapter != null) {
          localAdapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  /**
   * Applies the playlist manager's results. LOADED and EXPANDED take the playlist the manager
   * staged, put the stored modes on it, sync it to the service and show it; NOT_LOADED falls back
   * to expanding; an ERROR with status ERROR_EXPANDING stops the refresh animation.
   */
  public class PlaylistManagerReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      String action = paramIntent.getAction();
      boolean updateService = true;
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
      {
        // The service gets the list only when it holds no playlist or one with the same content,
        // so playback of another list is not replaced. The check uses the screen's playlist before
        // the swap below.
        if ((audioService == null) || ((audioService.getPlaylist() != null) && (!audioService.getPlaylist().isSameContent(playlist)))) {
          updateService = false;
        }
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = getShuffleMode();
        // This takes the playlist that the manager stored through setCurrentPlaylist(); expandPlaylist and
        // savePlaylist stage on their side.
        Playlist loadedPlaylist = Audioplayer_1599550114_e107f7cdf4_PlaylistManager.getCurrentPlaylist();
        if (loadedPlaylist != null)
        {
          playlist = loadedPlaylist;
          playlist.repeatMode = localRepeatMode;
          playlist.shuffleMode = localShuffleMode;
          syncServicePlaylist(playlist);
          refreshList();
          updateShuffleIndicator(getShuffleMode());
          updateRepeatIndicator(getRepeatMode());
          // A loaded playlist is saved straight back through the manager.
          savePlaylist();
          if (updateService)
          {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
          }
          // A service paused on this playlist gets the blinking time again.
          updatePlayerUi();
          if ((audioService != null) && (isCurrentPlaylistPlaying())
              && (audioService.getPlaybackState() == AudioService.PlaybackState.Paused))
          {
            if (titleBlinker != null) {
              titleBlinker.start();
            }
          }
        }
        return;
      }
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
      {
        // A failed load falls back to rebuilding from the resource arrays.
        expandPlaylist();
        return;
      }
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
      {
        if ((audioService == null) || ((audioService.getPlaylist() != null) && (!audioService.getPlaylist().isSameContent(playlist)))) {
          updateService = false;
        }
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = getShuffleMode();
        Playlist expandedPlaylist = Audioplayer_1599550114_e107f7cdf4_PlaylistManager.getCurrentPlaylist();
        if (expandedPlaylist != null)
        {
          playlist = expandedPlaylist;
          playlist.repeatMode = localRepeatMode;
          playlist.shuffleMode = localShuffleMode;
          syncServicePlaylist(playlist);
          refreshList();
          updateShuffleIndicator(getShuffleMode());
          updateRepeatIndicator(getRepeatMode());
          if (updateService)
          {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
          }
        }
        // The animation stops even when no playlist came back.
        stopRefreshAnimation();
        return;
      }
      if ((!"com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
          && ("com.ixlerel.dev648196.app908598.Audioplayer_1599550114_e107f7cdf4.PlaylistManager.broadcast.ERROR".equals(action)))
      {
        // Only the ERROR_EXPANDING status acts; other error statuses and PLAYLIST_SAVED need
        // nothing here.
        String status = paramIntent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
        if (status != null)
        {
          switch (PlaylistStatus.valueOf(status))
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
  
  public class SetRingtoneReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      String action = paramIntent.getAction();
      if (!"com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {
        "com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action);
      }
    }
  }
}
