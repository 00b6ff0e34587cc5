/*
 * Drives an audio playlist screen. It builds or loads a Playlist, shows it in a RecyclerView, and
 * hands playback to a bound AudioService through started-service intents, while the seek bar, time
 * labels, title and play/pause buttons follow the service's state. onStart binds the player and
 * cache services and registers three local broadcast receivers; onStop saves an expandable
 * playlist, unbinds the services and unregisters the receivers. A fixed playlist comes straight
 * from resource arrays; an expandable one comes from the PlaylistManager service, whose LOADED,
 * NOT_LOADED and EXPANDED broadcasts replace the playlist field and push it to the service.
 * Shuffle and repeat modes persist in shared preferences and apply to both the local and the
 * service playlist, and context menu actions set sounds, share, manage cache entries or open a
 * track info dialog.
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
import android.support.v4.content.LocalBroadcastManager;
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

public class Audioplayer_1599549925_47921313ec extends AndromoActivity implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener {
   private static boolean initialized = true;
   /**
    * Shared by all instances; isParentReachable asks it whether the parent screen can be reached
    * under the "material" theme.
    */
   private static AndromoActivity.NavigationHelper themeHelper = new AndromoActivity.NavigationHelper();
   /**
    * Background colour taken from the toolbar swatch and painted on the music controls bar; a
    * swatch value of -1 leaves the bar and this field as they were.
    */
   private int toolbarColor;
   /**
    * Last text given to the track title label. It is kept even when the label view is missing,
    * saved across recreation, and compared with the no_track string to decide whether the
    * service's now-playing text may overwrite it.
    */
   private String statusText;
   /**
    * Taken from the player binder in onServiceConnected and cleared only in onDestroy. It stays
    * null until the first connection, so callers check it before sending intents to the service
    * class.
    */
   private AudioService audioService;
   private AudioServiceReceiver audioServiceReceiver;
   /**
    * True after a successful bindService in onStart, or once the cache connection reports in,
    * until onStop unbinds; it keeps onStart from binding the cache service twice.
    */
   private boolean cacheBound;
   private AudioCacheService audioCacheService;
   private SetRingtoneReceiver ringtoneReceiver;
   private PlaylistManagerReceiver playlistReceiver;
   private LocalBroadcastManager localBroadcastManager;
   /**
    * Background cache check. onStop cancels it and clears the field, so a run never outlives the
    * visible screen.
    */
   private CacheSyncTask cacheSyncTask;
   /**
    * Layout inflated for dialog 2; onPrepareDialog fills its text views and onSaveInstanceState
    * reads its scroll view.
    */
   private View trackInfoView;
   /**
    * Vertical scroll offset of the info dialog. It is saved while the dialog shows, restored in
    * onCreate, and reapplied once the description text is set.
    */
   int trackInfoScrollY;
   /**
    * Texts shown by the info dialog. setTrackInfo fills them, onPrepareDialog copies them into the
    * views, and they survive recreation in the saved bundle, so a recreated dialog shows the same
    * values.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Item whose info is being fetched; non-null means a lookup is pending. It is saved under
    * GettingTrackInfo, so onCreate treats a lookup cut off by recreation as track info being
    * restored.
    */
   AudioItem trackInfoItem;
   /**
    * Running lookup task, kept so that cancelling the progress dialog and onDestroy can cancel it
    * with interruption.
    */
   TrackInfoTask trackInfoTask;
   /**
    * Uri of the last stream whose lookup failed with code -3 or -1; isNotLastBadStreamUrl then
    * skips querying it. It is kept across recreation under the LastBad7Html key.
    */
   volatile String lastBadStreamUrl;
   /**
    * True when the track arrays can be expanded by the PlaylistManager. The playlist then arrives
    * through that service's broadcasts, onStop saves it, and onRestart may reload or re-expand it.
    */
   private boolean playlistExpandable;
   /**
    * Set only on a fresh launch without the fromNotification extra. The first path that can play,
    * refreshPlaylistView or onServiceConnected, clears it whether or not it started playback.
    */
   private boolean autoPlayOnStart;
   private boolean configChanging;
   protected RecyclerView playlistView;
   protected LinearLayoutManager layoutManager;
   /**
    * Refresh action item; it stays null until the options menu is built, and also when refresh is
    * not offered.
    */
   private MenuItem refreshMenuItem;
   /**
    * Records a spinner request made while refreshMenuItem was still null; onCreateOptionsMenu
    * replays it, and it is saved with the instance state.
    */
   private boolean refreshSpinning;
   /**
    * Decides whether onCreateOptionsMenu keeps the refresh item; it is set for expandable
    * playlists and restored from the bundle.
    */
   private boolean refreshAvailable;
   /**
    * True while the info dialog (id 2) is meant to be visible; its OK and cancel handlers clear it
    * and it is saved across recreation.
    */
   boolean showingTrackInfo;
   /**
    * Local playlist. onServiceConnected may replace it with the very instance the service holds,
    * after which changes to the index or modes reach both.
    */
   private Playlist playlist;
   private CacheLoader playlistLoader;
   /**
    * These views live in the inflated controls layout and are looked up on first use by the
    * setters; onStop nulls seekBar and titleView so the next refresh finds them again.
    */
   private SeekBar seekBar;
   private TextView currentTimeView;
   private TextView totalTimeView;
   private TextView titleView;
   private ImageButton playButton;
   private ImageButton pauseButton;
   /**
    * Title resource used in share text when an item yields no text of its own; -1 until onCreate
    * asks ActivityTitleProvider for it.
    */
   int defaultTitleId = -1;
   /**
    * Sound request waiting on a permission answer: type 1 ringtone, 2 notification, 3 alarm,
    * together with the track index. Both return to -1 once the request is handled, refused or
    * cancelled.
    */
   private int pendingPermissionType = -1;
   private int pendingPermissionTrack = -1;
   /**
    * Re-read from PodcastPreferences on each onStart.
    */
   private PlayerType playbackType = PlayerType.STREAM;
   /**
    * One Toast reused by showToast, which changes its text and shows it again instead of creating
    * a new toast per message.
    */
   private Toast toast = null;
   /**
    * Tints for active and inactive controls; applyThemeColors overwrites these starting values in
    * onCreate and again when the toolbar swatch arrives.
    */
   private int activeColor = -536870913;
   private int inactiveColor = -536870913;
   /**
    * serviceBound is true between onServiceConnected and a disconnect or onStop. bindingInProgress
    * is set when a bind is requested and cleared only in onStop, so it also stays true after a
    * bind completes.
    */
   private boolean serviceBound = false;
   private boolean bindingInProgress = false;
   /**
    * Switches for the context menu entries and the share action. All five start true and nothing
    * in this class changes them.
    */
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   private boolean shareActionEnabled = true;
   /**
    * Current phase of the blinking time label; each blink tick flips it.
    */
   private boolean blinkVisible = false;
   /**
    * Created with the activity, so runnables posted to it run on the looper of the thread that
    * built the activity.
    */
   private final Handler handler = new Handler();
   private int displayRotation = -1;
   /**
    * Track index from the AutoPlayTrack extra, -1 when absent. refreshPlaylistView or
    * onServiceConnected resets it once it has been acted on.
    */
   private int autoPlayTrack = -1;
   private ServiceConnection playerConnection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName name, IBinder binder) {
         // The binder carries a reference to the running service; the checks below allow for get()
         // yielding null.
         audioService = (AudioService)((ServiceBinder)binder).serviceReference.get();
         serviceBound = true;
         // Controls are redrawn now that the service's position, duration and state can be read.
         refreshPlaybackUi();
         // A service paused on this playlist brings back the blinking time label after
         // reconnecting.
         if(audioService != null && isPlayingThisPlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
            startBlinking();
         }

         // When the service already holds a non-empty playlist with the same content, the activity
         // adopts the service's instance, so both share one current index and set of modes. An
         // empty or missing service playlist is replaced by the local one. A non-empty service
         // playlist with other content is left alone.
         if(playlist != null && audioService != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if(servicePlaylist != null && servicePlaylist.size() != 0) {
               if(playlist.isSameContent(servicePlaylist)) {
                  playlist = servicePlaylist;
                  audioService.startPosition = 0;
                  audioService.setAutoResume(false);
                  // The adapter is pointed at the adopted instance, so the rows read the service's
                  // current track and state.
                  AudioListAdapter adapter = (AudioListAdapter)playlistView.getAdapter();
                  if(adapter != null) {
                     adapter.setPlaylist(servicePlaylist);
                  }
               }
            } else {
               audioService.setPlaylist(playlist);
               audioService.startPosition = 0;
               audioService.setAutoResume(false);
            }

            // A track requested through the AutoPlayTrack extra wins over plain start-up autoplay.
            // Both are cleared so the rebind in a later onStart does not restart playback.
            // A service that plays or has paused this playlist is not restarted.
            boolean mayAutoPlay = audioService.isStopped() || !playlist.isSameContent(audioService.getPlaylist());
            // Example: the activity is launched with AutoPlayTrack 4 while the service is stopped,
            // so track 4 plays; had the service been paused on this same playlist, nothing would
            // start, yet both requests are still cleared.
            if(autoPlayTrack >= 0) {
               if(mayAutoPlay) {
                  playTrackAt(autoPlayTrack);
               }
               autoPlayTrack = -1;
               autoPlayOnStart = false;
            } else if(autoPlayOnStart) {
               if(mayAutoPlay) {
                  playTrackAt(0);
               }
               autoPlayOnStart = false;
            }
         }

         // Icons follow getShuffleMode and getRepeatMode, which read the saved preferences before
         // falling back to the playlist or the service.
         updateModeIcons();
      }

      @Override
      public final void onServiceDisconnected(ComponentName name) {
         // Only the flag drops; the audioService reference is kept until onDestroy.
         serviceBound = false;
      }
   };
   private ServiceConnection cacheConnection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName name, IBinder binder) {
         // On connection the cache service first switches to the shared audio_cache.dat file, then
         // is asked to load this screen's own cache data file.
         audioCacheService = (AudioCacheService)((ServiceBinder)binder).serviceReference.get();
         cacheBound = true;
         audioCacheService.switchFile("audio_cache.dat");
         audioCacheService.requestLoad("Audioplayer_1599549925_47921313ec_cache.dat");
      }

      @Override
      public final void onServiceDisconnected(ComponentName name) {
         // The playlist loader is dropped together with the connection.
         cacheBound = false;
         playlistLoader = null;
      }
   };
   // Toggles the current time label while playback is paused
   private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
      @Override
      public final void run() {
         // Ticks do nothing until the time label has been found. Each tick flips blinkVisible, so
         // the label alternates between shown and hidden while the timer runs.
         if(currentTimeView != null) {
            int visibility;
            if(blinkVisible) {
               // INVISIBLE keeps the label's space, so
               // the surrounding controls do not shift while it blinks.
               visibility = View.VISIBLE;
            } else {
               visibility = View.INVISIBLE;
            }

            currentTimeView.setVisibility(visibility);
            blinkVisible = !blinkVisible;
         }
      }
   });
   private Runnable progressUpdater = new Runnable() {
      @Override
      public final void run() {
         // Polls the service once a second. Each run reads the position, moves the seek bar and
         // the time label, and reposts itself only while the service reports playing, so a pause
         // or stop ends the loop. refreshPlaybackUi starts the loop.
         if(audioService != null) {
            if(seekBar != null) {
               int position = audioService.getCurrentPosition();
               // A position of -1 means the service has none; the label then reads 0:00.
               if(position != -1) {
                  seekBar.setProgress(position);
                  setCurrentTimeText(TimeFormatter.format(position));
               } else {
                  seekBar.setProgress(position);
                  setCurrentTimeText("0:00");
               }

               if(audioService.isPlaying()) {
                  seekBar.postDelayed(Audioplayer_1599549925_47921313ec.this.progressUpdater, 1000L);
               }
            }
         }
      }
   };

   /**
    * Builds the share text for one item. With title "Song", artist "Band" and year "1999" but no
    * album, the text is "Song (Band, 1999)". A remote item gets a space plus its uri appended.
    * Without a title the uri alone is used, and a non-empty result is wrapped in listening_to; an
    * empty text stays empty.
    */
   private String buildNowPlayingText(AudioItem item) {
      String text = "";
      if(item != null) {
         String title = item.title;
         if(title != null && title.length() > 0) {
            String artist = item.artist;
            String album = item.album;
            String year = item.year;
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            // Details are joined with ", " in the order artist, album, year; with only album
            // "Live" and year "1999" the title "Song" becomes "Song (Live, 1999)".
            if(hasArtist || hasAlbum || hasYear) {
               String details = title + " (";
               if(hasArtist) {
                  details = details + artist;
                  if(hasAlbum) {
                     details = details + ", " + album;
                  }

                  if(hasYear) {
                     details = details + ", " + year;
                  }
               } else if(hasAlbum) {
                  details = details + album;
                  if(hasYear) {
                     details = details + ", " + year;
                  }
               } else if(hasYear) {
                  details = details + year;
               }

               title = details + ")";
            }

            text = item.hasLink() ? (title.length() > 0 ? title + " " : title) + item.uri : title;
         } else {
            String uri = item.uri;
            if(uri != null && uri.length() > 0) {
               text = item.uri;
            }
         }
      }

      return text.length() > 0 ? this.getString(R.string.listening_to, text) : "";
   }

   /**
    * Second step of setting a sound, reached once settings access is held. It records the request
    * so the permission callbacks can finish it, asks for WRITE_EXTERNAL_STORAGE when that is not
    * granted, and otherwise sets the sound at once. Types 1, 2 and 3 map to sound types 1
    * (ringtone), 2 (notification) and 4 (alarm).
    */
   private void checkStoragePermissionThenSetSound(int type, int track) {
      this.pendingPermissionType = type;
      this.pendingPermissionTrack = track;
      // checkSelfPermission returns PERMISSION_GRANTED when the permission is held; anything
      // else needs a request.
      if(android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         // When the user refused before, a rationale dialog comes first; its OK button asks again
         // with the pending type as the request code.
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  switch(which) {
                  // Any other button drops the pending request.
                  case DialogInterface.BUTTON_POSITIVE:
                     ActivityCompat.requestPermissions(Audioplayer_1599549925_47921313ec.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingPermissionType);
                     return;
                  default:
                     pendingPermissionType = -1;
                     pendingPermissionTrack = -1;
                  }
               }
            }, new DialogInterface.OnCancelListener() {
               @Override
               public final void onCancel(DialogInterface dialog) {
                  pendingPermissionType = -1;
                  pendingPermissionTrack = -1;
               }
            });
            return;
         }

         // The request code is the type, which onRequestPermissionsResult maps back to a sound
         // type; the track is read from pendingPermissionTrack there, so the pending fields must
         // survive until the answer arrives.
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, type);
         return;
      }

      switch(type) {
      case 1:
         this.setItemAsSound(track, 1);
         break;
      case 2:
         this.setItemAsSound(track, 2);
         break;
      case 3:
         this.setItemAsSound(track, 4);
         break;
      default:
         break;
      }

      // The request is complete here, so the pending pair is cleared.
      this.pendingPermissionType = -1;
      this.pendingPermissionTrack = -1;
   }

   /**
    * maxAge is in milliseconds. Callers pass one day or 0.
    */
   private void requestPlaylistLoad(long maxAge) {
      // The PlaylistManager service loads the saved playlist JSON. Results come back as broadcasts
      // to PlaylistManagerReceiver, which expands the playlist instead when it gets
      // PLAYLIST_NOT_LOADED.
      Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.action.LOAD", null, this, Audioplayer_1599549925_47921313ec_PlaylistManager.class);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599549925_47921313ec_playlist.json");
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
      this.startService(intent);
   }

   /**
    * The track-info callbacks run these around filling the info fields. The finished lookup and its
    * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
    */
   void clearTrackInfo() {
      trackInfoTask = null;
      trackInfoItem = null;
   }

   /** The info dialog opens at the top, not at an earlier track's scroll position. */
   void updateTrackInfoViews() {
      trackInfoScrollY = 0;
   }

   /** The lookup's progress dialog is gone before the info dialog shows. */
   void prepareTrackInfoDialog() {
      removeDialog(3);
   }

   /**
    * Runs when a lookup finishes. The pending lookup is cleared at once; then, on the handler's
    * thread, the progress dialog (3) is removed, the info fields are filled from the result, the
    * scroll is reset and the info dialog (2) is shown.
    */
   void showTrackInfo(final AudioItem item, final LoadResult result) {
      this.trackInfoTask = null;
      this.trackInfoItem = null;
      if(this.handler != null) {
         this.handler.post(new Runnable() {
            @Override
            public final void run() {
               removeDialog(3);
               setTrackInfo(item, result);
               trackInfoScrollY = 0;
               showingTrackInfo = true;
               showDialog(2);
               isNotLastBadStreamUrl(item.uri);
            }
         });
      }
   }

   /**
    * With a stream result other than LoadResult.empty(), the title gains the current song after a
    * blank line, and the stream statistics become five lines: status, current and unique
    * listeners, peak, maximum and bitrate. Otherwise only the item title is kept and the
    * statistics text is empty, which hides that section. Artist, album and year are always
    * cleared; the description comes from the item.
    */
   private void setTrackInfo(AudioItem item, LoadResult result) {
      String shoutcastText;
      if(result != null && result != LoadResult.empty()) {
         String lineSeparator = System.getProperty("line.separator");
         // Example: item title "Radio" and song "Tune" give "Radio", two line separators, then
         // "Tune"; an empty song title keeps just "Radio".
         this.trackInfoTitle = result.getSongTitle().length() > 0 ? item.title + lineSeparator + lineSeparator + result.getSongTitle() : item.title;
         shoutcastText = new StringBuilder()
               .append(this.getString(result.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(lineSeparator)
               .append(this.getString(R.string.metadata_current_listeners, Integer.valueOf(result.currentListeners), Integer.valueOf(result.uniqueListeners))).append(lineSeparator)
               .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(result.peakListeners))).append(lineSeparator)
               .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(result.maxListeners))).append(lineSeparator)
               .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(result.bitrate))).toString();
      } else {
         this.trackInfoTitle = item.title;
         shoutcastText = "";
      }

      this.trackInfoShoutcast = shoutcastText;
      this.trackInfoArtist = "";
      this.trackInfoAlbum = "";
      this.trackInfoYear = "";
      this.trackInfoDescription = item.description;
   }

   /**
    * SHUFFLE tints the button with the active colour and keeps its drawable; SEQUENTIAL resets the
    * drawable and uses the inactive colour; any other value does the same reset and returns early.
    * Nothing happens if the button is not in the layout.
    */
   private void updateShuffleIcon(Playlist.ShuffleMode mode) {
      ImageButton button = (ImageButton)this.findViewById(R.id.indicator_shuffle);
      if(button != null) {
         int color;
         switch(mode) {
         case SEQUENTIAL:
            button.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            color = this.inactiveColor;
            break;
         case SHUFFLE:
            color = this.activeColor;
            break;
         default:
            button.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            button.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
            return;
         }

         button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      }
   }

   /**
    * Applies the mode to the local and the service playlist, updates the icon, stores the mode
    * name under PLAYLIST_MODE and shows the message when it is non-empty. The options menu passes
    * null, so no toast appears there.
    */
   private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
      if(this.playlist != null) {
         this.playlist.shuffleMode = mode;
         if(mode == Playlist.ShuffleMode.SHUFFLE) {
            // Turning shuffle on reshuffles the local playlist immediately.
            this.playlist.shuffle();
         }
      }

      Playlist servicePlaylist;
      if(this.audioService != null) {
         servicePlaylist = this.audioService.getPlaylist();
      } else {
         servicePlaylist = null;
      }

      if(servicePlaylist != null) {
         servicePlaylist.shuffleMode = mode;
         // The service playlist is shuffled only when hasSameOrder reports an order other than
         // the local playlist's, which was shuffled just above. With no local playlist it is
         // always shuffled.
         if(mode == Playlist.ShuffleMode.SHUFFLE && (this.playlist != null ? !servicePlaylist.hasSameOrder(this.playlist) : true)) {
            servicePlaylist.shuffle();
         }
      }

      this.updateShuffleIcon(mode);
      SharedPreferences preferences = this.getPrefs();
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            // commit writes synchronously, so the new mode is stored before the icon refresh or
            // menu that reads it next.
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }
   }

   /**
    * OFF shows the plain repeat icon in the inactive tint, ONE_TRACK the repeat-one icon in the
    * active tint, and ALL_TRACKS the plain icon in the active tint; the default branch resets to
    * plain and inactive.
    */
   private void updateRepeatIcon(Playlist.RepeatMode mode) {
      ImageView view = (ImageView)this.findViewById(R.id.indicator_repeat);
      if(view != null) {
         int color;
         switch(mode) {
         case OFF:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            color = this.inactiveColor;
            break;
         case ONE_TRACK:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
            color = this.activeColor;
            break;
         case ALL_TRACKS:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            view.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
            color = this.activeColor;
            break;
         default:
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            view.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
            return;
         }

         view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      }
   }

   /**
    * Mirrors setShuffleMode: the mode goes to the service and the local playlist, then to the
    * icon, the REPEAT_MODE preference and the optional toast. Nothing is reshuffled here.
    */
   private void setRepeatMode(Playlist.RepeatMode mode, String message) {
      if(this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if(this.playlist != null) {
         this.playlist.repeatMode = mode;
      }

      this.updateRepeatIcon(mode);
      SharedPreferences preferences = this.getPrefs();
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }
   }

   /**
    * OK and Cancel share one click listener, which tells them apart by the which argument;
    * dismissing with back or an outside touch reaches the cancel listener instead.
    */
   private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
      new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
   }

   /**
    * The pause button shows only when playing is true and the service is playing this activity's
    * playlist; in every other case the play button shows, so
    * only one of the two takes space.
    */
   private void updatePlayPauseButtons(boolean playing) {
      boolean showPause = playing && this.isPlayingThisPlaylist();
      // The buttons live in the controls inflated from the ViewStub, so they are looked up on
      // first use and cached.
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         if(showPause) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         if(showPause) {
            this.pauseButton.setVisibility(View.VISIBLE);
            return;
         }

         this.pauseButton.setVisibility(View.GONE);
      }
   }

   /**
    * True only with a bound cache service and a non-empty name whose path, as mapped by
    * getFilePath, names an existing file.
    */
   private boolean cachedFileExists(String path) {
      return this.audioCacheService != null && path != null && path.length() > 0 && new File(this.audioCacheService.getFilePath(path)).exists();
   }

   /**
    * False for null and for the uri recorded in lastBadStreamUrl. That stream is then not queried again
    * and gets empty info instead.
    */
   private boolean isNotLastBadStreamUrl(String url) {
      return url != null && !url.equals(this.lastBadStreamUrl);
   }

   /**
    * Called when canWriteSettings is false. The request is stored, and on OK the system page for
    * managing settings writes opens for this package with request code 50; onActivityResult
    * continues from there. Cancel or dismissal drops the request.
    */
   private void requestWriteSettingsPermission(int type, int track) {
      this.pendingPermissionType = type;
      this.pendingPermissionTrack = track;
      this.showPermissionDialog(this.getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
               Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
               intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
               startActivityForResult(intent, 50);
               return;
            default:
               pendingPermissionType = -1;
               pendingPermissionTrack = -1;
            }
         }
      }, new DialogInterface.OnCancelListener() {
         @Override
         public final void onCancel(DialogInterface dialog) {
            pendingPermissionType = -1;
            pendingPermissionTrack = -1;
         }
      });
   }

   // Hands the loaded playlist to the service, keeping the service's current track selected
   private void syncServicePlaylist(Playlist newPlaylist) {
      // When both exist, the new playlist replaces the service's, except when the service holds a
      // different instance whose content differs from newPlaylist; then the method returns and the
      // service keeps its own list.
      if(this.audioService != null && newPlaylist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         if(servicePlaylist != null) {
            Playlist.checkConsistency();
            // When the service holds the activity's own instance, no index mapping is needed and
            // only the playback state is copied.
            if(!servicePlaylist.isSameInstance((Object)this.playlist)) {
               if(!servicePlaylist.isSameContent(newPlaylist)) {
                  return;
               }

               // The service playlist's index is trusted only when it points at the service's
               // current item. Otherwise the current item is searched in newPlaylist, first as an
               // item and then by uri; for example, a reload that moves the playing track from row
               // 3 to row 5 selects row 5.
               int index = servicePlaylist.getCurrentIndex();
               if(index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                  AudioItem currentItem = this.audioService.getCurrentItem();
                  if(currentItem != null) {
                     index = newPlaylist.indexOf(currentItem);
                     if(index == -1) {
                        index = newPlaylist.indexOfUri(currentItem.uri);
                     }
                  } else {
                     index = -1;
                  }
               }

               // An index not found (-1) leaves newPlaylist's own current index unchanged.
               if(newPlaylist.isValidIndex(index)) {
                  newPlaylist.setCurrentIndex(index);
               }
            }

            // The new playlist takes the service's playback state, so rows and saved state match
            // what is actually playing.
            newPlaylist.playbackState = this.audioService.getPlaybackState();
         }

         this.audioService.setPlaylist(newPlaylist);
         this.audioService.startPosition = 0;
      }
   }

   /**
    * Null or empty messages are ignored; otherwise the shared toast gets the new text.
    */
   private void showToast(String message) {
      if(message != null && message.length() > 0) {
         if(this.toast == null) {
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         if(this.toast != null) {
            this.toast.setText(message);
            this.toast.show();
         }
      }
   }

   /**
    * A colour of -1 means no swatch colour, so the active tint comes from the primary colour of
    * the toolbar theme, when that attribute resolves. The inactive tint is derived from the active
    * one through the theme's secondary colour, or equals it without a toolbar theme. Play, pause,
    * prev, next, title and both times take the active tint; shuffle and repeat start inactive
    * until their mode icons are updated.
    */
   private void applyThemeColors(int color) {
      if(color == -1) {
         int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
         if(toolbarTheme != 0) {
            color = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, toolbarTheme));
            this.activeColor = color;
         }
      } else {
         this.activeColor = color;
      }

      this.inactiveColor = this.activeColor;
      int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
      if(toolbarTheme != 0) {
         this.inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, toolbarTheme), this.activeColor);
      }

      ImageView playView = (ImageView)this.findViewById(R.id.play);
      if(playView != null) {
         playView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
      }

      ImageView pauseView = (ImageView)this.findViewById(R.id.pause);
      if(pauseView != null) {
         pauseView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
      }

      TextView trackTitle = (TextView)this.findViewById(R.id.track_title);
      if(trackTitle != null) {
         trackTitle.setTextColor(this.activeColor);
      }

      TextView timeCurrent = (TextView)this.findViewById(R.id.time_current);
      if(timeCurrent != null) {
         timeCurrent.setTextColor(this.activeColor);
      }

      ImageView prevView = (ImageView)this.findViewById(R.id.prev);
      if(prevView != null) {
         prevView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
      }

      ImageView nextView = (ImageView)this.findViewById(R.id.next);
      if(nextView != null) {
         nextView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
      }

      ImageView shuffleView = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if(shuffleView != null) {
         shuffleView.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
      }

      ImageView repeatView = (ImageView)this.findViewById(R.id.indicator_repeat);
      if(repeatView != null) {
         repeatView.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
      }

      TextView timeTotal = (TextView)this.findViewById(R.id.time_total);
      if(timeTotal != null) {
         timeTotal.setTextColor(this.activeColor);
      }
   }

   /**
    * Checks run in order: external storage mounted, a playlist, a valid item, not a live stream,
    * and for ringtones a phone radio. Each failure shows a long toast and stops. On success
    * SetRingtoneService receives the item, the playlist folder and the sound type 1, 2 or 4.
    */
   private void setItemAsSound(int track, int soundType) {
      if(isExternalStorageReady()) {
         if(this.playlist != null) {
            AudioItem item;
            if(this.playlist.isValidIndex(track)) {
               item = this.playlist.getItem(track);
            } else {
               item = null;
            }

            if(item != null) {
               if(item.type.isLiveStream()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                  return;
               }

               // Only ringtones need phone service; notification and alarm sounds are allowed on
               // devices without one.
               if(!this.hasPhoneService() && soundType == 1) {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                  return;
               }

               Intent intent = new Intent(this, SetRingtoneService.class);
               intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
               intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
               intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", soundType);
               this.startService(intent);
               return;
            }

            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
         }

         Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         return;
      }

      Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
   }

   private void setTotalTimeText(String text) {
      if(this.totalTimeView == null) {
         this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
      }

      if(this.totalTimeView != null) {
         this.totalTimeView.setText(text);
      }
   }

   /**
    * The index is selected on the playlist first. When the adapter has an item there and a service
    * reference exists, the playlist goes to the service and a play intent with TRACK_INDEX starts
    * it. titleView is dropped so refreshPlaybackUi looks it up again and replaces the title with
    * the now-playing text.
    */
   private void playTrackAt(int index) {
      if(this.playlist != null) {
         this.playlist.setCurrentIndex(index);
      }

      AudioListAdapter adapter = (AudioListAdapter)this.playlistView.getAdapter();
      // Without a service reference nothing is started, although the playlist's current index has
      // already moved.
      if((adapter != null ? (AudioItem)adapter.getItem(index) : null) != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         this.audioService.startPosition = 0;
         this.audioService.setAutoResume(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
         intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
         this.startService(intent);
         this.titleView = null;
         // Without a live binding, the same play intent is used to bind, and onServiceConnected
         // redraws the controls; otherwise they are redrawn at once.
         if(!this.serviceBound) {
            this.bindingInProgress = true;
            this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
            return;
         }

         this.refreshPlaybackUi();
      }
   }

   private void setCurrentTimeText(String text) {
      if(this.currentTimeView == null) {
         this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
      }

      if(this.currentTimeView != null) {
         this.currentTimeView.setText(text);
      }
   }

   /**
    * Gives "audio_event".
    */
   private static String getEventName() {
      return "Audio".toLowerCase() + "_event";
   }

   /**
    * Maps sound type 1 to the ringtone name, 2 to the notification name and 4 to the alarm name.
    * Any other value throws IllegalArgumentException, so type 3 fails with "Invalid type: 3";
    * callers convert permission type 3 to sound type 4 first.
    */
   private String getSoundTypeName(int soundType) {
      int nameId;
      if(soundType != 4) {
         switch(soundType) {
         case 1:
            nameId = R.string.ringtone;
            break;
         case 2:
            nameId = R.string.notification_sound;
            break;
         default:
            throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(soundType)));
         }
      } else {
         nameId = R.string.alarm_sound;
      }

      return this.getString(nameId);
   }

   /**
    * statusText is updated even when the label is missing, so saved state and the no_track
    * comparisons always see the latest text.
    */
   private void setTrackTitle(String text) {
      this.statusText = text;
      if(this.titleView == null) {
         this.titleView = (TextView)this.findViewById(R.id.track_title);
      }

      if(this.titleView != null) {
         this.titleView.setText(text);
      }
   }

   /**
    * Publishes a playlist built from this screen's id, current modes and owner class as the
    * PlaylistManager's current playlist, then asks the service to expand the four track resource
    * arrays into it and save the result to the playlist JSON. The refresh spinner runs until a
    * PLAYLIST_EXPANDED broadcast or an ERROR with status ERROR_EXPANDING stops it.
    */
   private void expandPlaylist() {
      Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audioplayer_1599549925_47921313ec_PlaylistManager.class);
      Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
      builder.id = "Audioplayer_1599549925_47921313ec/playlist_8";
      builder.source = Playlist.PlaylistSource.AUTOMATIC;
      builder.shuffleMode = this.getShuffleMode();
      builder.repeatMode = this.getRepeatMode();
      builder.ownerClassName = this.getClass().getName();
      Audioplayer_1599549925_47921313ec_PlaylistManager.setCurrentPlaylist(builder.build());
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599549925_47921313ec_track_files);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599549925_47921313ec_track_titles);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599549925_47921313ec_track_descriptions);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599549925_47921313ec_track_types);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599549925_47921313ec_playlist.json");
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      this.startService(intent);
      this.startRefreshSpinner();
   }

   /**
    * The adapter is created on first use or pointed at the current playlist, and the saved scroll
    * position is restored. With a service reference, a pending autoplay request is then acted on
    * once. Playback starts only when the service is stopped, or paused on a playlist with other
    * content; a service paused on this same playlist is left paused.
    */
   private void refreshPlaylistView() {
      if(this.playlistView == null) {
         return;
      }

      if(this.playlistView.getAdapter() == null) {
         this.playlistView.setAdapter(new AudioListAdapter(this, this, this, this.playlist, R.layout.audio_list_row_audioplayer_1599549925_47921313ec));
      } else {
         AudioListAdapter adapter = (AudioListAdapter)this.playlistView.getAdapter();
         if(adapter != null) {
            adapter.setPlaylist(this.playlist);
         }
      }

      this.restoreListPosition();
      if(this.playlist != null && this.audioService != null) {
         if(this.autoPlayTrack >= 0) {
            boolean sameAsService = this.playlist.isSameContent(this.audioService.getPlaylist());
            if(this.audioService.isStopped() || this.audioService.isPaused() && !sameAsService) {
               this.playTrackAt(this.autoPlayTrack);
            }

            this.autoPlayTrack = -1;
         } else {
            // With neither request pending nothing more is done.
            if(!this.autoPlayOnStart) {
               return;
            }

            boolean sameAsService = this.playlist.isSameContent(this.audioService.getPlaylist());
            if(this.audioService.isStopped() || this.audioService.isPaused() && !sameAsService) {
               this.playTrackAt(0);
            }
         }

         // The start-up request is consumed even when playback was not started, so a later refresh
         // does not try again.
         this.autoPlayOnStart = false;
      }
   }

   /**
    * Preferences under this file name are shared with any code that opens the same name.
    * getPreferences(MODE_PRIVATE), used for the list position, is private to this activity.
    */
   private SharedPreferences getPrefs() {
      return this.getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", MODE_PRIVATE);
   }

   /**
    * Order of preference: the saved preference, then the local playlist, then the service, then
    * OFF. loadSavedRepeatMode returns null only when no preferences object is returned; otherwise
    * the stored name, or OFF when nothing is stored, wins.
    */
   private Playlist.RepeatMode getRepeatMode() {
      Playlist.RepeatMode mode = this.loadSavedRepeatMode();
      if(mode == null) {
         if(this.playlist != null) {
            mode = this.playlist.repeatMode;
         } else if(this.audioService != null) {
            mode = this.audioService.getRepeatMode();
         } else {
            mode = Playlist.RepeatMode.OFF;
         }
      }

      return mode;
   }

   /**
    * Same order as getRepeatMode, with SEQUENTIAL as the last fallback and the PLAYLIST_MODE key.
    */
   private Playlist.ShuffleMode getShuffleMode() {
      Playlist.ShuffleMode mode = this.loadSavedShuffleMode();
      if(mode == null) {
         if(this.playlist != null) {
            mode = this.playlist.shuffleMode;
         } else if(this.audioService != null) {
            mode = this.audioService.getShuffleMode();
         } else {
            mode = Playlist.ShuffleMode.SEQUENTIAL;
         }
      }

      return mode;
   }

   private Playlist.RepeatMode loadSavedRepeatMode() {
      SharedPreferences preferences = this.getPrefs();
      // Enum.valueOf throws IllegalArgumentException for a stored name that matches no constant.
      return preferences != null ? Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
   }

   private Playlist.ShuffleMode loadSavedShuffleMode() {
      SharedPreferences preferences = this.getPrefs();
      return preferences != null ? Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
   }

   /**
    * Scrolls to the row recorded by saveListPosition, or to row 0 when none was saved.
    */
   private void restoreListPosition() {
      SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
      if(preferences != null) {
         int position = preferences.getInt("listIndex", 0);
         if(this.layoutManager != null) {
            this.layoutManager.scrollToPosition(position);
         }
      }
   }

   /**
    * Records the first fully visible row, using 0 when no row is fully visible, plus the
    * playlist's playback state name and current index, in preferences private to this activity.
    * onPause and the refresh action call it.
    */
   private void saveListPosition() {
      if(this.layoutManager != null) {
         int position = this.layoutManager.findFirstCompletelyVisibleItemPosition();
         if(position == -1) {
            position = 0;
         }

         SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
         if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
               editor.putInt("listIndex", position);
               if(this.playlist != null) {
                  editor.putString("playerState", this.playlist.playbackState.name());
                  editor.putInt("currentTrack", this.playlist.getCurrentIndex());
               }

               editor.commit();
            }
         }
      }
   }

   /**
    * The seek bar is found lazily; the time label resets to 0:00 even without one.
    */
   private void resetProgress() {
      if(this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if(this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setCurrentTimeText("0:00");
   }

   /**
    * Compares content rather than identity, so a reloaded copy of the same tracks still counts. It
    * is true whether the service is playing, paused or stopped on that playlist.
    */
   private boolean isPlayingThisPlaylist() {
      return this.audioService != null && this.playlist != null && this.playlist.isSameContent(this.audioService.getPlaylist());
   }

   /**
    * Writing system settings needs explicit consent only from API 23 on; earlier versions always
    * pass.
    */
   private boolean canWriteSettings() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
   }

   /**
    * True also when no TelephonyManager is returned. Only PHONE_TYPE_NONE counts as no phone.
    */
   private boolean hasPhoneService() {
      // A device with no phone radio reports PHONE_TYPE_NONE; in that case the ringtone menu entry
      // and ringtone setting are refused.
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
      return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   private void startBlinking() {
      if(this.blinkTimer != null) {
         this.blinkTimer.start();
      }
   }

   /**
    * Only the mounted state passes; read-only or removed media fail the check.
    */
   private static boolean isExternalStorageReady() {
      return "mounted".equals(Environment.getExternalStorageState());
   }

   /**
    * With the menu item present, its action view is expanded. Before the menu exists,
    * refreshSpinning records the request, and onCreateOptionsMenu calls this again.
    */
   private void startRefreshSpinner() {
      if(this.refreshMenuItem != null) {
         android.support.v4.view.MenuItemCompat.expandActionView(this.refreshMenuItem);
         this.refreshSpinning = false;
      } else {
         this.refreshSpinning = true;
      }
   }

   /**
    * Collapses the action view if the item exists and always clears the pending request.
    */
   private void stopRefreshSpinner() {
      if(this.refreshMenuItem != null) {
         android.support.v4.view.MenuItemCompat.collapseActionView(this.refreshMenuItem);
      }

      this.refreshSpinning = false;
   }

   /**
    * Redraws all controls from the service. When the service plays this playlist, the bar is
    * enabled and, if a track is loaded, gets the duration as its maximum, the current position and
    * times, and possibly the now-playing title; the one-second updater starts while playing, and a
    * listener forwards user drags. Otherwise everything resets to 0:00, the no_track title and the
    * play button, blinking stops, and the rows are redrawn.
    */
   private void refreshPlaybackUi() {
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if(this.seekBar != null) {
         if(this.audioService != null && this.isPlayingThisPlaylist()) {
            this.seekBar.setEnabled(true);
            if(this.audioService.hasTrack()) {
               this.seekBar.setMax(this.audioService.getDuration());
               // The service's text replaces the title only when no title view has been found yet
               // or the title is unset or no_track; an error message in the label therefore stays
               // until playTrackAt nulls titleView.
               if(this.titleView == null || this.statusText == null || this.statusText.equals(this.getString(R.string.no_track))) {
                  this.setTrackTitle(this.audioService.getNowPlayingText());
               }

               int position = this.audioService.getCurrentPosition();
               String positionText;
               if(position != -1) {
                  this.seekBar.setProgress(position);
                  positionText = TimeFormatter.format(position);
               } else {
                  this.seekBar.setProgress(0);
                  positionText = "0:00";
               }

               this.setCurrentTimeText(positionText);
               int duration = this.audioService.getDuration();
               this.setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");
               if(this.audioService.isPlaying()) {
                  this.seekBar.postDelayed(this.progressUpdater, 1000L);
               }
            } else {
               this.seekBar.setProgress(0);
            }

            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                  // Only user drags seek; progress set by the updater also fires this callback,
                  // but with fromUser false.
                  if(fromUser && audioService != null) {
                     if(isPlayingThisPlaylist()) {
                        audioService.seekTo(progress);
                     }

                     setCurrentTimeText(TimeFormatter.format(progress));
                  }
               }

               @Override
               public final void onStartTrackingTouch(SeekBar bar) {
               }

               @Override
               public final void onStopTrackingTouch(SeekBar bar) {
               }
            });
            // The pause button shows only while the service reports playing.
            this.updatePlayPauseButtons(this.audioService.isPlaying());
            return;
         }

         this.seekBar.setEnabled(false);
         this.seekBar.setProgress(0);
         this.updatePlayPauseButtons(false);
         this.setCurrentTimeText("0:00");
         this.setTotalTimeText("0:00");
         this.setTrackTitle(this.getString(R.string.no_track));
         this.stopBlinking();
         RecyclerView.Adapter adapter = this.playlistView.getAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * Publishes the current playlist to the PlaylistManager and asks it to write the playlist JSON;
    * the PLAYLIST_SAVED answer triggers nothing in PlaylistManagerReceiver.
    */
   private void savePlaylist() {
      Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.action.SAVE", null, this, Audioplayer_1599549925_47921313ec_PlaylistManager.class);
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599549925_47921313ec_playlist.json");
      Audioplayer_1599549925_47921313ec_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(intent);
   }

   private void updateModeIcons() {
      this.updateShuffleIcon(this.getShuffleMode());
      this.updateRepeatIcon(this.getRepeatMode());
   }

   /**
    * Visibility is restored so the label is not left hidden mid-blink.
    */
   private void stopBlinking() {
      if(this.blinkTimer != null && this.currentTimeView != null) {
         this.blinkTimer.stop();
         this.currentTimeView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void onItemClick(int index) {
      // Negative indexes are ignored.
      if(index < 0) {
         return;
      }

      this.playTrackAt(index);
      getEventName();
      this.getActivityTitleForAnalytics();
   }

   /**
    * The group id encodes the action and the item id the row index, which onContextItemSelected
    * reads back: 6 info, 1 ringtone, 2 notification, 3 alarm, 4 share. Nothing is added for an
    * index outside the playlist, and the ringtone entry also needs phone service.
    */
   @Override
   public final void onCreateItemContextMenu(ContextMenu menu, int index) {
      if(this.playlist != null && this.playlist.isValidIndex(index)) {
         AudioItem item = this.playlist.getItem(index);
         if(item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(6, index, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if(this.ringtoneEnabled && this.hasPhoneService()) {
            menu.add(1, index, 0, R.string.audio_context_menu_ringtone);
         }

         if(this.notificationEnabled) {
            menu.add(2, index, 0, R.string.audio_context_menu_notification_sound);
         }

         if(this.alarmEnabled) {
            menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
         }

         if(this.shareEnabled) {
            menu.add(4, index, 0, R.string.audio_context_menu_share);
         }
      }
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Audioplayer_1599549925_47921313ec_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Audio";
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean isDetailActivity() {
      return false;
   }

   @Override
   protected boolean isParentReachable() {
      return themeHelper.isReachable(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request 50 returns from the write-settings page. If access is now granted and a request is
      // pending, the storage permission step runs next; if access is still missing, the request is
      // dropped.
      if(requestCode == 50) {
         if(this.canWriteSettings()) {
            if(this.pendingPermissionType != -1 && this.pendingPermissionTrack != -1) {
               this.checkStoragePermissionThenSetSound(this.pendingPermissionType, this.pendingPermissionTrack);
            }
         } else {
            this.pendingPermissionType = -1;
            this.pendingPermissionTrack = -1;
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         // Play hands the local playlist to the service and starts it at the local current index,
         // or at 0 without a playlist, with PLAYER_TYPE 0. Without a service reference, play,
         // pause and stop do nothing.
         if(id == R.id.play) {
            if(this.audioService != null) {
               this.audioService.setPlaylist(this.playlist);
               this.audioService.startPosition = 0;
               Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
               intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
               intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
               this.startService(intent);
               getEventName();
               this.getActivityTitleForAnalytics();
            }
         } else if(id == R.id.pause) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.stop) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.prev) {
            // Prev and next go to the service only while it holds this playlist. Otherwise they
            // move the local current index and redraw the rows without playing anything; with no
            // playlist at all, a toast reports it.
            if(this.isPlayingThisPlaylist()) {
               this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
               return;
            }

            if(this.playlist != null) {
               this.playlist.previous();
               RecyclerView.Adapter adapter = this.playlistView.getAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
               return;
            }

            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         } else if(id == R.id.next) {
            if(this.isPlayingThisPlaylist()) {
               this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
               return;
            }

            if(this.playlist != null) {
               this.playlist.advance(Playlist.AdvanceReason.MANUAL);
               RecyclerView.Adapter adapter = this.playlistView.getAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
               return;
            }

            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         } else if(id == R.id.indicator_shuffle) {
            // Toggles between SEQUENTIAL and SHUFFLE based on the saved mode, and toasts the new
            // state.
            if(this.getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
               this.setShuffleMode(Playlist.ShuffleMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
               return;
            }

            this.setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
         } else if(id == R.id.indicator_repeat) {
            // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each step.
            switch(this.getRepeatMode()) {
            case OFF:
               this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
               break;
            case ONE_TRACK:
               this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
               return;
            case ALL_TRACKS:
               this.setRepeatMode(Playlist.RepeatMode.OFF, this.getString(R.string.repeat_is_off));
               break;
            default:
               break;
            }
         }
      }
   }

   /**
    * The item id is the track index and the group id the action. Group 6 starts the info lookup
    * through progress dialog 3; 1 to 3 set sounds, asking for settings access first when needed; 4
    * shares; 11 and 12 download a cacheable non-live item, 11 also playing it afterwards; 13
    * cancels a download; 14 and 15 play; 16 and 17 pause or stop the current track; 18 rewinds it
    * and zeroes its cached size; 19 deletes its cached file. Handled groups return true.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // An item id of -1 carries no row, so the base class handles it.
      if(itemId == -1) {
         return super.onContextItemSelected(item);
      }

      int groupId = item.getGroupId();
      if(groupId == 6) {
         if(this.playlist != null) {
            AudioItem selected = this.playlist.getItem(itemId);
            if(selected != null) {
               // Storing the item first lets onPrepareDialog for dialog 3 know what to look up.
               this.trackInfoItem = selected;
               this.showDialog(3);
            }
         }
         return true;
      }

      switch(groupId) {
      case 1:
         if(this.ringtoneEnabled) {
            if(this.canWriteSettings()) {
               this.checkStoragePermissionThenSetSound(1, itemId);
            } else {
               this.requestWriteSettingsPermission(1, itemId);
            }
         }
         break;
      case 2:
         if(this.notificationEnabled) {
            if(this.canWriteSettings()) {
               this.checkStoragePermissionThenSetSound(2, itemId);
            } else {
               this.requestWriteSettingsPermission(2, itemId);
            }
         }
         break;
      case 3:
         if(this.alarmEnabled) {
            if(this.canWriteSettings()) {
               this.checkStoragePermissionThenSetSound(3, itemId);
            } else {
               this.requestWriteSettingsPermission(3, itemId);
            }
         }
         break;
      case 4:
         if(this.shareEnabled) {
            Intent shareIntent = null;
            if(this.playlist != null) {
               AudioItem selected = this.playlist.getItem(itemId);
               if(selected != null) {
                  String text = this.buildNowPlayingText(selected);
                  // When the item yields no text, the share uses listening_to with the activity
                  // title instead.
                  String shareText = text.length() == 0 ? this.getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, this.defaultTitleId)) : text;
                  shareIntent = new Intent("android.intent.action.SEND");
                  shareIntent.setType("text/plain");
                  shareIntent.putExtra("android.intent.extra.TEXT", shareText);
               } else {
                  Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

            if(shareIntent != null) {
               this.startActivity(shareIntent);
            }
         }
         break;
      case 11:
         if(this.playlist != null) {
            AudioItem selected = this.playlist.getItem(itemId);
            if(selected != null && selected.isCacheable() && !selected.type.isLiveStream()) {
               // PendingIntents that differ only in extras count as the same, and flag 0 would
               // return an earlier one with its old extras; separate request codes from
               // IdGenerator keep each one apart.
               int requestCode = IdGenerator.nextId();
               Playlist currentPlaylist = this.playlist;
               String title = selected.title;
               // The play intent names AudioService directly and carries the track index, playlist
               // id, manager prefix, title and a pending intent that reloads the playlist JSON; it
               // travels with the download request to the cache service.
               Intent playIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
               playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", itemId);
               playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
               if(currentPlaylist != null) {
                  playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", currentPlaylist.id);
               }

               playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599549925_47921313ec_PlaylistManager.getPackagePrefix());
               if(title != null && !title.isEmpty()) {
                  playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
               }

               Intent loadIntent = Audioplayer_1599549925_47921313ec_PlaylistManager.createLoadIntent(this, "Audioplayer_1599549925_47921313ec_playlist.json");
               playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
               PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
               if(playPendingIntent != null) {
                  // A bound cache service is called directly; otherwise a DOWNLOAD intent starts
                  // it with the same uri, AUTOPLAY true and the play intent.
                  if(this.audioCacheService != null) {
                     this.audioCacheService.download(selected.uri, false, true, playPendingIntent);
                  } else {
                     Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", selected.uri);
                     downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
                     downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playPendingIntent);
                     this.startService(downloadIntent);
                  }

                  getEventName();
                  this.getActivityTitleForAnalytics();
               } else {
                  Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
               }
            }
         }
         break;
      case 12:
         if(this.playlist != null) {
            AudioItem selected = this.playlist.getItem(itemId);
            if(selected != null && selected.isCacheable() && !selected.type.isLiveStream()) {
               // Download without playback: the intent route sets AUTOPLAY false and sends no play
               // intent.
               if(this.audioCacheService == null) {
                  Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                  downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", selected.uri);
                  downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
                  this.startService(downloadIntent);
               } else {
                  this.audioCacheService.startDownload(selected.uri);
               }
            }
         }
         break;
      case 13:
         if(this.playlist != null && this.audioCacheService != null) {
            AudioItem selected = this.playlist.getItem(itemId);
            if(selected != null) {
               this.audioCacheService.cancelDownload(selected.uri);
            }
         }
         break;
      case 14:
      case 15:
         this.playTrackAt(itemId);
         getEventName();
         this.getActivityTitleForAnalytics();
         break;
      case 16:
         // Pause and stop apply only when the service holds this playlist and the chosen row is
         // its current track; other rows are ignored.
         if(this.audioService != null && this.playlist != null && this.playlist.isSameContent(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
            this.audioService.startPosition = 0;
            this.audioService.setAutoResume(false);
            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
         }
         break;
      case 17:
         if(this.audioService != null && this.playlist != null && this.playlist.isSameContent(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
            this.audioService.startPosition = 0;
            this.audioService.setAutoResume(false);
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
         }
         break;
      case 18:
         if(this.audioService != null && this.playlist != null) {
            boolean changed = false;
            // For the current track of the service's playlist, the service also seeks to 0 and the
            // cached size is zeroed if the cache service is bound. For any other row only the size
            // is zeroed, which needs the cache service. The rows are redrawn only when something
            // was done.
            if(this.playlist.isSameContent(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
               this.audioService.startPosition = 0;
               this.audioService.setAutoResume(false);
               this.audioService.seekTo(0);
               if(this.audioCacheService != null) {
                  this.audioCacheService.setItemSize(this.playlist.getUri(itemId), 0);
               }

               changed = true;
            } else if(this.audioCacheService != null) {
               this.audioCacheService.setItemSize(this.playlist.getUri(itemId), 0);
               changed = true;
            }

            if(changed) {
               RecyclerView.Adapter adapter = this.playlistView.getAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            }
         }
         break;
      case 19:
         if(this.playlist != null) {
            AudioItem selected = this.playlist.getItem(itemId);
            if(selected != null) {
               if(this.audioCacheService == null) {
                  // Without a bound cache service, a DELETE intent starts it with the item's uri.
                  Intent deleteIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                  deleteIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", selected.uri);
                  this.startService(deleteIntent);
               } else {
                  this.audioCacheService.deleteCachedFile(selected.uri);
               }
            }
         }
         break;
      default:
         return super.onContextItemSelected(item);
      }

      return true;
   }

   /**
    * Builds the controls and the list, restores track info and toolbar state from a saved bundle,
    * and reads the autoplay extras. It then obtains a playlist: an expandable one is requested
    * from the PlaylistManager unless a load or expansion is already running, and a fixed one is
    * built from the four resource arrays at once.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
      this.setToolbarTitle(R.string.Audioplayer_1599549925_47921313ec_activity_title);
      // The controls come from a ViewStub; if inflating yields nothing, the stub is hidden.
      ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
      if(stub != null) {
         stub.setLayoutResource(R.layout.music_controls);
         // View.NO_ID keeps the ids given in the inflated layout.
         stub.setInflatedId(View.NO_ID);
         if(stub.inflate() == null) {
            stub.setVisibility(View.GONE);
         }
      }

      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
      if(prevButton != null) {
         prevButton.setOnClickListener(this);
      }

      ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
      if(nextButton != null) {
         nextButton.setOnClickListener(this);
      }

      ImageButton shuffleButton = (ImageButton)this.findViewById(R.id.indicator_shuffle);
      if(shuffleButton != null) {
         shuffleButton.setOnClickListener(this);
      }

      ImageButton repeatButton = (ImageButton)this.findViewById(R.id.indicator_repeat);
      if(repeatButton != null) {
         repeatButton.setOnClickListener(this);
      }

      this.playlistView = (RecyclerView)this.findViewById(R.id.recycler);
      // Item changes cannot alter the list's own size, so RecyclerView can skip a relayout of the
      // whole view.
      this.playlistView.setHasFixedSize(true);
      this.layoutManager = new LinearLayoutManager(this);
      this.playlistView.setLayoutManager(this.layoutManager);
      if(this.defaultTitleId == -1) {
         this.defaultTitleId = ActivityTitleProvider.getTitleId(this);
      }

      boolean restoringTrackInfo;
      if(savedInstanceState != null) {
         restoringTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.showingTrackInfo = restoringTrackInfo;
         this.lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
         this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         // A pending lookup item counts as track info being restored, even when the dialog was not
         // showing.
         if(this.trackInfoItem != null) {
            restoringTrackInfo = true;
         }

         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         // A restored title is shown before the service reconnects.
         if(this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         this.refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.refreshAvailable = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      } else {
         restoringTrackInfo = false;
      }

      Intent intent = this.getIntent();
      boolean fromNotification;
      if(intent != null) {
         // AutoPlayTrack asks for one track by index; a launch with fromNotification true never
         // autoplays.
         this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
         fromNotification = intent.getBooleanExtra("fromNotification", false);
      } else {
         fromNotification = false;
      }

      // Example: first launch from the launcher gives true; rotation brings a saved bundle and
      // gives false, so playback is not restarted.
      this.autoPlayOnStart = savedInstanceState == null && !fromNotification;
      // While a load or expansion is running, its broadcast will deliver the playlist, so nothing
      // is requested. On a fresh start only the flags are computed, and the spinner resumes if an
      // expansion is under way.
      if(!Audioplayer_1599549925_47921313ec_PlaylistManager.isLoadingOrExpanding(this)) {
         this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599549925_47921313ec_track_types, R.array.Audioplayer_1599549925_47921313ec_track_files);
         if(this.playlistExpandable) {
            this.refreshAvailable = true;
            // Loads a saved playlist up to one day old. With track info showing or
            // being restored, maxAge 0 is passed.
            this.requestPlaylistLoad(!this.showingTrackInfo && !restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);
         } else {
            Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
            builder.id = "Audioplayer_1599549925_47921313ec/playlist_8";
            Playlist.PlaylistBuilder loaded = builder.fromResources(this, R.array.Audioplayer_1599549925_47921313ec_track_files, R.array.Audioplayer_1599549925_47921313ec_track_titles, R.array.Audioplayer_1599549925_47921313ec_track_descriptions, R.array.Audioplayer_1599549925_47921313ec_track_types);
            loaded.source = Playlist.PlaylistSource.AUTOMATIC;
            loaded.shuffleMode = this.getShuffleMode();
            loaded.repeatMode = this.getRepeatMode();
            loaded.ownerClassName = this.getClass().getName();
            // A fixed playlist is ready at once; with no service reference yet, autoplay waits for
            // onServiceConnected.
            this.playlist = loaded.build();
            this.refreshPlaylistView();
         }
      } else {
         if(savedInstanceState == null) {
            this.refreshAvailable = this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599549925_47921313ec_track_types, R.array.Audioplayer_1599549925_47921313ec_track_files);
         }

         if(Audioplayer_1599549925_47921313ec_PlaylistManager.isExpanding(this)) {
            this.startRefreshSpinner();
         }
      }

      // The volume keys change playback volume.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      AdManager.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
      Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
      if(display != null) {
         this.displayRotation = display.getRotation();
      }

      // -1 makes applyThemeColors use the toolbar theme's colours until the swatch arrives.
      this.applyThemeColors(-1);
   }

   /**
    * Dialog 2 shows the info layout, and closing it by OK or cancel clears showingTrackInfo.
    * Dialog 3 is an indeterminate progress dialog; cancelling it stops the running lookup and
    * removes the dialog, so the next showDialog(3) builds a fresh one and onPrepareDialog starts a
    * new lookup.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case 2:
         this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
         dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
               showingTrackInfo = false;
            }
         }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
               showingTrackInfo = false;
            }
         }).create();
         break;
      case 3:
         ProgressDialog progressDialog = new ProgressDialog(this);
         dialog = progressDialog;
         progressDialog.setMessage(this.getString(R.string.getting_track_info));
         progressDialog.setIndeterminate(true);
         progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
               if(trackInfoTask != null) {
                  trackInfoTask.cancel(true);
                  trackInfoTask = null;
                  trackInfoItem = null;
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
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = this.getMenuInflater();
      menuInflater.inflate(R.menu.audio_list_options_menu, menu);
      // Share is shown as an action with its icon when enabled and removed from the menu
      // otherwise.
      if(this.shareActionEnabled) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(shareItem != null) {
               shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }

      // The refresh item is kept for the spinner helpers, and a spinner requested before the menu
      // existed starts now.
      if(this.refreshAvailable) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if(this.refreshSpinning) {
            this.startRefreshSpinner();
         }
      } else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menuInflater, menu, false);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdManager.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
   }

   /**
    * Cancels a running lookup and drops the service reference; the binding itself was already
    * released in onStop.
    */
   @Override
   public void onDestroy() {
      if(this.trackInfoTask != null) {
         this.trackInfoTask.cancel(true);
         this.trackInfoTask = null;
      }

      this.trackInfoItem = null;
      this.audioService = null;
      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case R.id.goto_current_track:
         Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         handled = true;
         break;
      case R.id.refresh:
         // Refresh saves the scroll position first, since expansion replaces the list contents.
         this.saveListPosition();
         this.expandPlaylist();
         getEventName();
         this.getActivityTitleForAnalytics();
         handled = true;
         break;
      case R.id.repeat_mode_all:
         // Repeat choices need a playlist; without one the item falls through to the base class.
         if(this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
            handled = true;
            break;
         }

         handled = false;
         break;
      case R.id.repeat_mode_off:
         if(this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.OFF, null);
            handled = true;
            break;
         }

         handled = false;
         break;
      case R.id.repeat_mode_single:
         if(this.playlist != null) {
            this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
            handled = true;
            break;
         }

         handled = false;
         break;
      case R.id.share:
         String text = "";
         // With a track loaded, the share text is listening_to with the service's now-playing
         // text, plus the current item's link after a space. Otherwise the playlist's current item
         // is described, and if that is empty too the activity title is used.
         if(this.audioService != null && this.audioService.hasTrack()) {
            String nowPlaying = this.audioService.getNowPlayingText();
            if(nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
               text = this.getString(R.string.listening_to, nowPlaying);
            }

            AudioItem currentItem = this.audioService.getCurrentItem();
            if(currentItem != null && currentItem.hasLink()) {
               if(text.length() > 0) {
                  text = text + " ";
               }

               text = text + currentItem.uri;
            }
         } else if(this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.buildNowPlayingText(this.playlist.getCurrentItem());
         }

         String shareText = text.length() == 0 ? this.getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, this.defaultTitleId)) : text;
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("text/plain");
         intent.putExtra("android.intent.extra.TEXT", shareText);
         this.startActivity(intent);
         handled = true;
         break;
      case R.id.shuffle_mode_off:
         this.setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
         // Shuffle choices apply the mode and still pass the item on to the base class.
         handled = false;
         break;
      case R.id.shuffle_mode_on:
         this.setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
         handled = false;
         break;
      case R.id.stop:
         if(this.audioService != null) {
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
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
   public void onPause() {
      super.onPause();
      // Saving on each pause lets restoreListPosition find the row after the list is reloaded.
      this.saveListPosition();
      this.configChanging = false;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      // Each section (artist, album, year, stream statistics, description) shows its heading, line
      // and text only when the value is non-empty. Otherwise all three are set to GONE.
      if(id == 2) {
         // Runs on every showDialog(2) and copies the stored texts into the views; an empty title
         // shows track_has_no_title.
         if(this.showingTrackInfo && this.trackInfoView != null) {
            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if(titleText != null) {
               titleText.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0 ? this.trackInfoTitle : this.getString(R.string.track_has_no_title));
            }

            View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            if(this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
               if(artistHeading != null) {
                  artistHeading.setVisibility(View.VISIBLE);
               }

               if(artistLine != null) {
                  artistLine.setVisibility(View.VISIBLE);
               }

               if(artistText != null) {
                  artistText.setText(this.trackInfoArtist);
                  artistText.setVisibility(View.VISIBLE);
               }
            } else {
               if(artistHeading != null) {
                  artistHeading.setVisibility(View.GONE);
               }

               if(artistLine != null) {
                  artistLine.setVisibility(View.GONE);
               }

               if(artistText != null) {
                  artistText.setVisibility(View.GONE);
               }
            }

            View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if(this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.VISIBLE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }

               if(albumText != null) {
                  albumText.setText(this.trackInfoAlbum);
                  albumText.setVisibility(View.VISIBLE);
               }
            } else {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.GONE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }

               if(albumText != null) {
                  albumText.setVisibility(View.GONE);
               }
            }

            View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if(this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.VISIBLE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }

               if(yearText != null) {
                  yearText.setText(this.trackInfoYear);
                  yearText.setVisibility(View.VISIBLE);
               }
            } else {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.GONE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }

               if(yearText != null) {
                  yearText.setVisibility(View.GONE);
               }
            }

            View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if(this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
               if(shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.VISIBLE);
               }

               if(shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.VISIBLE);
               }

               if(shoutcastText != null) {
                  shoutcastText.setText(this.trackInfoShoutcast);
                  shoutcastText.setVisibility(View.VISIBLE);
               }
            } else {
               if(shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.GONE);
               }

               if(shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.GONE);
               }

               if(shoutcastText != null) {
                  shoutcastText.setVisibility(View.GONE);
               }
            }

            View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if(this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
               if(descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.VISIBLE);
               }

               if(descriptionLine != null) {
                  descriptionLine.setVisibility(View.VISIBLE);
               }

               if(descriptionText != null) {
                  descriptionText.setText(this.trackInfoDescription);
                  descriptionText.setVisibility(View.VISIBLE);
                  // The saved offset is applied in a posted runnable, so it runs after the new
                  // description text has been laid out.
                  final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if(scrollView != null) {
                     scrollView.post(new Runnable() {
                        @Override
                        public final void run() {
                           scrollView.scrollTo(0, trackInfoScrollY);
                        }
                     });
                  }
                  return;
               }
            } else {
               if(descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.GONE);
               }

               if(descriptionLine != null) {
                  descriptionLine.setVisibility(View.GONE);
               }

               if(descriptionText != null) {
                  descriptionText.setVisibility(View.GONE);
               }
            }
         }
      } else if(id == 3) {
         // Preparing dialog 3 starts the lookup for trackInfoItem; each result path ends in
         // showTrackInfo, which replaces dialog 3 with dialog 2.
         final AudioItem item = this.trackInfoItem;
         if(item != null) {
            // A live stream is queried only when its uri differs from lastBadStreamUrl. Otherwise the
            // dialog opens with empty info.
            if(item.type.isLiveStream()) {
               if(this.isNotLastBadStreamUrl(item.uri)) {
                  this.trackInfoItem = item;
                  StreamInfoTask.ResultListener streamListener = new StreamInfoTask.ResultListener() {
                     @Override
                     public void onResult(LoadResult result) {
                        showTrackInfo(item, result);
                     }

                     @Override
                     public void onError(String streamUrl, int code) {
                        // Codes -3 and -1 mark the stream as bad, so it is not asked again.
                        if(code == -3 || code == -1) {
                           lastBadStreamUrl = streamUrl;
                        }
                     }
                  };
                  StreamInfoTask streamTask = new StreamInfoTask(streamListener);
                  this.trackInfoTask = streamTask;
                  streamTask.execute(new String[]{item.uri});
                  return;
               }

               this.showTrackInfo(item, LoadResult.empty());
               return;
            }

            this.trackInfoItem = item;
            TrackInfoCallback listener = new TrackInfoCallback() {
               @Override
               public void onTrackInfo(TrackInfo info) {
                  new TrackInfoDetailsListener(Audioplayer_1599549925_47921313ec.this, item).onTrackInfo(info);
               }
            };
            // A bundled asset is opened inside the playlist folder, so folder "music" and uri
            // "a.mp3" give "music/a.mp3"; a null or empty folder uses the uri alone. Other items
            // are fetched by uri with RemoteInfoTask.
            if(item.isAsset()) {
               AssetInfoTask assetTask = new AssetInfoTask(listener);
               this.trackInfoTask = assetTask;
               try {
                  String uri = item.uri;
                  String folder = this.playlist != null ? this.playlist.folder : null;
                  String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                  assetTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(path)});
                  return;
               } catch (IOException e) {
                  e.printStackTrace();
                  this.trackInfoTask = null;
                  this.trackInfoItem = null;
                  if(this.handler != null) {
                     this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                           showTrackInfo(item, null);
                        }
                     });
                  }
                  return;
               }
            }

            RemoteInfoTask remoteTask = new RemoteInfoTask(listener);
            this.trackInfoTask = remoteTask;
            remoteTask.execute(new String[]{item.uri});
            return;
         }

         // With no pending item, the progress dialog is removed again.
         if(this.handler != null) {
            this.handler.post(new Runnable() {
               @Override
               public final void run() {
                  removeDialog(3);
               }
            });
         }
      }
   }

   /**
    * Each time the menu is shown, the shuffle and repeat submenu entries matching the saved modes
    * are checked.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
      if(shuffleItem != null) {
         SubMenu subMenu = shuffleItem.getSubMenu();
         if(subMenu != null) {
            MenuItem checkedItem = subMenu.findItem(this.getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if(checkedItem != null) {
               checkedItem.setChecked(true);
            }
         }
      }

      MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
      if(repeatItem != null) {
         SubMenu subMenu = repeatItem.getSubMenu();
         if(subMenu != null) {
            int checkedId = R.id.repeat_mode_off;
            switch(this.getRepeatMode()) {
            case ONE_TRACK:
               checkedId = R.id.repeat_mode_single;
               break;
            case ALL_TRACKS:
               checkedId = R.id.repeat_mode_all;
               break;
            default:
               break;
            }

            MenuItem checkedItem = subMenu.findItem(checkedId);
            if(checkedItem != null) {
               checkedItem.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Request codes 1 to 3 are the types passed by checkStoragePermissionThenSetSound; a grant sets
    * sound type 1, 2 or 4 on the pending track. A denial or an empty result sets nothing. The
    * pending pair is cleared on every path.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch(requestCode) {
      case 1:
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setItemAsSound(this.pendingPermissionTrack, 1);
         }
         break;
      case 2:
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setItemAsSound(this.pendingPermissionTrack, 2);
         }
         break;
      case 3:
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setItemAsSound(this.pendingPermissionTrack, 4);
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         break;
      }

      this.pendingPermissionType = -1;
      this.pendingPermissionTrack = -1;
   }

   /**
    * For an expandable playlist, returning to the screen re-expands it when the manager's status
    * is EXPANDED, or reloads the saved copy, accepting one up to a day old, when it is SAVED.
    */
   @Override
   protected void onRestart() {
      super.onRestart();
      if(this.playlistExpandable) {
         AdManager.reset();
         PlaylistStatus status = Audioplayer_1599549925_47921313ec_PlaylistManager.readStatus(this);
         if(status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
            return;
         }

         if(status == PlaylistStatus.SAVED) {
            this.requestPlaylistLoad(DateUtils.DAY_IN_MILLIS);
         }
      }
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public Object onRetainCustomNonConfigurationInstance() {
      this.configChanging = true;
      return super.onRetainCustomNonConfigurationInstance();
   }

   /**
    * Stores the pending lookup item, the failed stream uri, the dialog flag and texts, the refresh
    * flags and the title text under the keys onCreate reads back.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(this.trackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }

      outState.putString("LastBad7Html", this.lastBadStreamUrl);
      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // The scroll offset is read from the live view only while the info dialog shows; otherwise
      // the key is left out and onCreate falls back to 0.
      if(this.showingTrackInfo && this.trackInfoView != null) {
         View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if(scrollView != null) {
            this.trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.refreshSpinning);
      outState.putBoolean("NeedRefreshAction", this.refreshAvailable);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   /**
    * Binds the player service with a START action and the cache service, then registers the three
    * receivers. Each receiver is created only when missing, since onStop clears them. The closing
    * refreshPlaybackUi draws the controls from whatever service reference is currently held.
    */
   @Override
   public void onStart() {
      super.onStart();
      // The stored player type is re-read on every start.
      this.playbackType = PodcastPreferences.getPlayerType(this);
      // bindingInProgress stops a second bind from starting before onServiceConnected; both flags
      // are reset in onStop.
      if(!this.serviceBound && !this.bindingInProgress) {
         this.bindingInProgress = true;
         Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
         intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
         this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
      }

      if(!this.cacheBound) {
         // The result of bindService becomes cacheBound, so a failed bind is tried again on the
         // next start.
         this.cacheBound = this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
      }

      if(this.audioServiceReceiver == null) {
         IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
         filter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
         filter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
         filter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.audioServiceReceiver = new AudioServiceReceiver();
         if(this.audioServiceReceiver != null) {
            this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, filter);
         }
      }

      if(this.ringtoneReceiver == null) {
         IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.ringtoneReceiver = new SetRingtoneReceiver();
         if(this.ringtoneReceiver != null) {
            this.localBroadcastManager.registerReceiver(this.ringtoneReceiver, filter);
         }
      }

      if(this.playlistReceiver == null) {
         IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.playlistReceiver = new PlaylistManagerReceiver();
         if(this.playlistReceiver != null) {
            this.localBroadcastManager.registerReceiver(this.playlistReceiver, filter);
         }
      }

      this.refreshPlaybackUi();
   }

   /**
    * Saves an expandable playlist unless the manager is already saving or expanding, cancels cache
    * syncing, unbinds both services and unregisters the receivers, so no broadcasts reach the
    * stopped screen. titleView and seekBar are dropped and looked up again on the next refresh.
    */
   @Override
   public void onStop() {
      super.onStop();
      if(this.playlistExpandable && !Audioplayer_1599549925_47921313ec_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if(this.cacheSyncTask != null) {
         this.cacheSyncTask.cancel(true);
         this.cacheSyncTask = null;
      }

      // bindingInProgress is included, so a bind that was requested but has not connected is also
      // released.
      if(this.serviceBound || this.bindingInProgress) {
         this.unbindService(this.playerConnection);
         this.serviceBound = false;
         this.bindingInProgress = false;
      }

      if(this.cacheBound) {
         this.unbindService(this.cacheConnection);
         this.cacheBound = false;
      }

      if(this.audioServiceReceiver != null) {
         this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
         this.audioServiceReceiver = null;
      }

      if(this.ringtoneReceiver != null) {
         this.localBroadcastManager.unregisterReceiver(this.ringtoneReceiver);
         this.ringtoneReceiver = null;
      }

      if(this.playlistReceiver != null) {
         this.localBroadcastManager.unregisterReceiver(this.playlistReceiver);
         this.playlistReceiver = null;
      }

      this.titleView = null;
      this.seekBar = null;
      this.stopRefreshSpinner();
   }

   @Override
   protected void onToolbarSwatchReady(int backgroundColor, int foregroundColor) {
      // A background of -1 leaves the controls bar as it is; the foreground colour always goes to
      // applyThemeColors, where -1 selects the theme colours.
      if(backgroundColor != -1) {
         this.toolbarColor = backgroundColor;
         LinearLayout layout = (LinearLayout)this.findViewById(R.id.music_controls);
         if(layout != null) {
            layout.setBackgroundColor(this.toolbarColor);
         }
      }

      this.applyThemeColors(foregroundColor);
   }

   @Override
   protected void onUserLeaveHint() {
   }

   @Override
   protected void setContentView() {
      this.setContentView(R.layout.audio_main);
   }

   public class SetRingtoneReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if(!"com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action);
         }
      }
   }

   /**
    * Applies PlaylistManager results. A loaded or expanded playlist replaces the local one, takes
    * the saved modes, and goes to the service and the list. A failed load falls back to expansion,
    * and an ERROR broadcast with status ERROR_EXPANDING stops the spinner.
    */
   public class PlaylistManagerReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean updateService = true;
            // Decided before the playlist is replaced: the service is updated only when it holds
            // no playlist or one with the same content as the old local playlist, so a service
            // playing some other list is not taken over.
            if(audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist)) {
               updateService = false;
            }

            // The loaded playlist takes the saved modes rather than whatever modes it was stored
            // with.
            Playlist.RepeatMode repeatMode = getRepeatMode();
            Playlist.ShuffleMode shuffleMode = getShuffleMode();
            Playlist loadedPlaylist = Audioplayer_1599549925_47921313ec_PlaylistManager.getCurrentPlaylist();
            if(loadedPlaylist != null) {
               playlist = loadedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               syncServicePlaylist(playlist);
               refreshPlaylistView();
               updateModeIcons();
               // A loaded playlist is saved straight back; an expanded one is not saved here,
               // because the expand request asked the manager to save after expanding.
               savePlaylist();
               if(updateService) {
                  audioService.setPlaylist(playlist);
                  audioService.startPosition = 0;
               }

               refreshPlaybackUi();
               if(audioService != null && isPlayingThisPlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                  startBlinking();
               }
            }
            return;
         }

         if("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            expandPlaylist();
            return;
         }

         if("com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updateService = true;
            if(audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist)) {
               updateService = false;
            }

            Playlist.RepeatMode repeatMode = getRepeatMode();
            Playlist.ShuffleMode shuffleMode = getShuffleMode();
            Playlist expandedPlaylist = Audioplayer_1599549925_47921313ec_PlaylistManager.getCurrentPlaylist();
            if(expandedPlaylist != null) {
               playlist = expandedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               syncServicePlaylist(playlist);
               refreshPlaylistView();
               updateModeIcons();
               if(updateService) {
                  audioService.setPlaylist(playlist);
                  audioService.startPosition = 0;
               }
            }

            // The spinner stops even when no expanded playlist was available.
            stopRefreshSpinner();
            return;
         }

         if(!"com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
               && "com.ixlerel.dev648196.app908598.Audioplayer_1599549925_47921313ec.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
            if(statusName != null) {
               PlaylistStatus status = PlaylistStatus.valueOf(statusName);
               switch(status) {
               case ERROR_EXPANDING:
                  stopRefreshSpinner();
                  break;
               default:
                  break;
               }
            }
         }
      }
   }

   public class AudioCacheServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
      }
   }

   /**
    * Mirrors service broadcasts in the controls, but only while the service holds this playlist;
    * broadcasts about any other playlist are dropped before the action is read.
    */
   public class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if(!isPlayingThisPlaylist()) {
            return;
         }

         if("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
            intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            switch(AudioService.PlaybackState.valueOf(stateName)) {
            // Preparing already shows the pause button and a zero position, so the controls react
            // before playback begins.
            case Preparing:
               if(audioService != null) {
                  setTrackTitle(audioService.getNowPlayingText());
               }

               updatePlayPauseButtons(true);
               stopBlinking();
               if(seekBar != null) {
                  seekBar.setProgress(0);
               }

               setCurrentTimeText("0:00");
               break;
            case Stopped:
               resetProgress();
               updatePlayPauseButtons(false);
               stopBlinking();
               // A stop blanks a real title but leaves the no_track text in place.
               if(statusText != null && !statusText.equals(getString(R.string.no_track))) {
                  setTrackTitle("");
               }
               break;
            case Playing:
               refreshPlaybackUi();
               updatePlayPauseButtons(true);
               stopBlinking();
               break;
            case Paused:
               updatePlayPauseButtons(false);
               startBlinking();
               break;
            default:
               break;
            }

            // Rows are redrawn after every state change, so the row marking the current track
            // follows it.
            RecyclerView.Adapter adapter = playlistView.getAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
            return;
         }

         if("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
            if(seekBar != null) {
               int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
               seekBar.setProgress(position);
               setCurrentTimeText(TimeFormatter.format(position));
            }
            return;
         }

         if("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlaying = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
            // A non-empty text is blanked while the service is stopped and the label holds a real
            // title; a null or empty text shows no_track.
            if(nowPlaying != null && nowPlaying.length() != 0) {
               if(audioService != null && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                  nowPlaying = "";
               }
            } else {
               nowPlaying = getString(R.string.no_track);
            }

            setTrackTitle(nowPlaying);
            return;
         }

         if(!"com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action) && "com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
            // The service's error message is shown in the title label when one is supplied.
            String errorMessage = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               setTrackTitle(errorMessage);
            }
         }
      }
   }

   // Brings the cache states of the playlist's tracks in line with the files and the player
   final class CacheSyncTask extends AsyncTask {
      /**
       * Must be set before execute, since doInBackground reads the playlist and both services
       * through it.
       */
      Audioplayer_1599549925_47921313ec activity;

      /**
       * Walks the playlist and corrects each cache entry. An available entry whose file is gone,
       * or with caching off, becomes unavailable; a DOWNLOADED entry becomes available or returns
       * to NONE; a QUEUED entry starts downloading when auto download is on; a PLAYING or
       * STREAMING mark on a row that is not the current track becomes STOPPED. The current track
       * of the service's playlist then gets PLAYING, STREAMING or PAUSED. Returns whether anything
       * changed.
       */
      @Override
      protected final Object doInBackground(Object... params) {
         Playlist currentPlaylist = activity.playlist;
         boolean changed = false;
         if(currentPlaylist != null && activity.audioCacheService != null) {
            boolean cacheEnabled = CacheSettings.isCacheEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
            if(activity.audioService != null) {
               boolean isServicePlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());
               AudioItem currentItem = isServicePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
               int count = activity.playlist.size();
               // The loop checks isCancelled on every row, so onStop's cancel ends it between
               // rows.
               for(int i = 0; i < count && !this.isCancelled(); i++) {
                  AudioItem trackItem = activity.playlist.getItem(i);
                  if(trackItem != null) {
                     String uri = trackItem.uri;
                     boolean isCurrent = trackItem.matches(currentItem);
                     if(activity.audioCacheService.hasItem(uri)) {
                        CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                        if(cacheItem.available) {
                           if(!(cacheEnabled && activity.cachedFileExists(cacheItem.fileName))) {
                              activity.audioCacheService.setItemAvailable(uri, false);
                              changed = true;
                           }
                        } else if(cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                           if(cacheEnabled && activity.cachedFileExists(cacheItem.fileName)) {
                              activity.audioCacheService.setItemAvailable(uri, true);
                           } else {
                              activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                           }

                           changed = true;
                        }

                        CacheItem.CacheState state = cacheItem.state;
                        if(autoDownload && state == CacheItem.CacheState.QUEUED) {
                           if(trackItem.isCacheable() && !trackItem.type.isLiveStream()) {
                              activity.audioCacheService.startDownload(trackItem.uri);
                           }
                        } else if((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!isServicePlaylist || !isCurrent)) {
                           activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                           changed = true;
                        }
                     }

                     if(isServicePlaylist && isCurrent) {
                        CacheItem.CacheState playState;
                        if(activity.audioService.isPlaying()) {
                           if(activity.audioService.isStreaming()) {
                              playState = CacheItem.CacheState.STREAMING;
                           } else {
                              playState = CacheItem.CacheState.PLAYING;
                           }
                        } else {
                           // A stopped service leaves the current row's state untouched.
                           if(!activity.audioService.isPaused()) {
                              continue;
                           }

                           playState = CacheItem.CacheState.PAUSED;
                        }

                        activity.audioCacheService.setItemState(uri, playState);
                        changed = true;
                     }
                  }
               }
            } else {
               // Without a player only file availability is corrected; play states are not
               // touched.
               int count = activity.playlist.size();
               for(int i = 0; i < count && !this.isCancelled(); i++) {
                  AudioItem trackItem = activity.playlist.getItem(i);
                  if(trackItem != null) {
                     String uri = trackItem.uri;
                     if(activity.audioCacheService.hasItem(uri)) {
                        CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                        if(cacheItem.available) {
                           if(cacheEnabled && activity.cachedFileExists(cacheItem.fileName)) {
                              continue;
                           }

                           activity.audioCacheService.setItemAvailable(uri, false);
                        } else {
                           if(cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                              continue;
                           }

                           if(cacheEnabled && activity.cachedFileExists(cacheItem.fileName)) {
                              activity.audioCacheService.setItemAvailable(uri, true);
                           } else {
                              activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                           }
                        }

                        changed = true;
                     }
                  }
               }
            }
         } else if(activity.playlist != null) {
         }

         return changed;
      }

      @Override
      protected final void onCancelled() {
      }

      @Override
      protected final void onPostExecute(Object result) {
         // The list is redrawn only for a run that was not cancelled and changed something.
         Boolean changed = (Boolean)result;
         if(!this.isCancelled() && changed && activity.playlistView != null) {
            RecyclerView.Adapter adapter = activity.playlistView.getAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
      }
   }
}
