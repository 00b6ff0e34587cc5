/*
 * Runs an audio player screen that lists one playlist in a RecyclerView, plays it through a bound
 * AudioService and tracks downloaded copies through a bound AudioCacheService. The playlist is
 * either built from resource arrays in onCreate or, when expandable, loaded, expanded and saved by
 * the playlist-manager service. That service's local broadcasts replace the playlist field and
 * hand the new list to the audio service. onStart binds both services and registers the receivers
 * that update the seek bar, times, title and buttons, and onStop saves, unbinds and unregisters
 * them. Shuffle and repeat modes persist in shared preferences, and the stored values win over the
 * playlist's values when read.
 */
package com.ixlerel.dev648196.app908598;

import android.Manifest;
import android.annotation.TargetApi;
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

import com.ixlerel.dev648196.app908598.AudioService.PlaybackState;
import com.ixlerel.dev648196.app908598.CacheItem.CacheState;
import com.ixlerel.dev648196.app908598.Playlist.AdvanceReason;
import com.ixlerel.dev648196.app908598.Playlist.RepeatMode;
import com.ixlerel.dev648196.app908598.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

public class Audioplayer_1599549993_cad2fff2f0
        extends AndromoActivity
        implements View.OnClickListener,
        AudioListAdapter.ItemClickListener,
        AudioListAdapter.ContextMenuListener {

    private static boolean autoStart = true;
    /**
     * One helper shared by every instance of this screen; isParentReachable asks it whether the
     * parent screen can be reached under the given style name.
     */
    private static AndromoActivity.NavigationHelper navigator
            = new AndromoActivity.NavigationHelper();

    /**
     * Resource id of the screen title; -1 means not resolved yet, and onCreate fills it from
     * ActivityTitleProvider. Both share actions fall back to this title when the track gives no
     * text.
     */
    int titleResId = -1;
    private int toolbarColor;
    /**
     * Which sound action waits for a permission: 1 ringtone, 2 notification sound, 3 alarm sound,
     * matching the context menu group ids; -1 means nothing pending. It is kept across the
     * write-settings screen and the runtime permission request so their result handlers can resume
     * the action.
     */
    private int pendingRequestCode = -1;
    /**
     * List position the pending sound action applies to; it is reset to -1 together with
     * pendingRequestCode whenever the request is granted, refused or cancelled.
     */
    private int pendingPermissionIndex = -1;
    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Last text put into the track title view. Comparing it with the no_track string tells
     * updateSeekBar and the receivers whether a real title is shown; it is also saved in instance
     * state and put back in onCreate.
     */
    private String statusText;
    /**
     * Created on first use and then reused, so a new message replaces the text of the visible
     * toast instead of queueing another one.
     */
    private Toast toast = null;
    private AudioService audioService;
    /**
     * True from onServiceConnected until a disconnect or onStop. onServiceDisconnected leaves the
     * audioService reference in place; only onDestroy nulls it.
     */
    private boolean audioBound = false;
    /**
     * Set when bindService has been called but no connection has arrived yet, so onStart does not
     * bind a second time; onStop unbinds and clears it together with audioBound.
     */
    private boolean bindPending = false;
    /**
     * Tint for the playback controls, title and times; the starting value stays until
     * applyThemeColors runs at the end of onCreate and again when the toolbar swatch is ready.
     */
    private int activeColor = -536870913;
    /**
     * Tint for the shuffle and repeat indicators in their off state; applyThemeColors derives it
     * from activeColor.
     */
    private int inactiveColor = -536870913;
    /**
     * Content view of the track-info dialog (id 2), inflated in onCreateDialog. onPrepareDialog
     * fills it, and onSaveInstanceState reads its scroll position from it.
     */
    private View trackInfoView;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * These four flags gate the matching context menu entries and the actions in
     * onContextItemSelected; showShareOption decides whether the share item stays in the options
     * menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean showShareOption = true;
    private AudioCacheService audioCacheService;
    /**
     * Cleared when the cache service disconnects.
     */
    private CacheLoader cacheServiceHolder;
    /**
     * Holds the result of bindService in onStart, so a bind that fails leaves it false and the
     * next onStart tries again; onStop unbinds only when it is true.
     */
    private boolean cacheBound;
    /**
     * Cancelled and dropped in onStop.
     */
    private Audioplayer_1599549993_cad2fff2f0.CacheSyncTask cacheTask;
    /**
     * Visibility the blink runnable applies on its next run; each run flips it.
     */
    private boolean titleBlinkVisible = false;
    private TextView currentTimeView;
    private Playlist playlist;
    /**
     * True only for a fresh launch that did not come from the notification. Whichever autoplay
     * path runs first with the service known, the service connection or refreshList, clears it, so
     * the request to start track 0 is acted on once.
     */
    private boolean initialLoad;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private SeekBar seekBar;
    /**
     * Refresh action item from the options menu, or null while the menu has not been built or when
     * the refresh item was removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Whether the options menu keeps the refresh item; it starts true for an expandable playlist
     * and is saved across recreation.
     */
    private boolean needRefreshAction;
    private TextView totalTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private AudioServiceReceiver audioServiceReceiver;
    private final Handler mainHandler = new Handler();
    /**
     * Track index from the launching intent's AutoPlayTrack extra; -1 means none. It takes
     * priority over initialLoad and is reset to -1 once handled.
     */
    private int autoPlayTrack = -1;
    private TextView trackTitleView;
    /**
     * Scroll offset of the track-info dialog, saved in onSaveInstanceState and reapplied by
     * onPrepareDialog so a recreated dialog shows the same part of the text.
     */
    int trackInfoScrollY;
    /**
     * Texts shown in the track-info dialog; each null or empty one hides its section. They are
     * saved and restored with the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info lookup runs behind the progress dialog (id 3). Managed dialogs are reopened
     * after recreation, so saving this item lets onPrepareDialog start the lookup again for the
     * same track.
     */
    AudioItem gettingTrackInfo;
    /**
     * Running lookup task, kept so that cancelling the progress dialog or destroying the screen
     * can cancel it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Uri of the last live stream whose lookup came back empty; a new request for that uri skips
     * the network and shows the item's own info. It is written from the lookup callback and read
     * when the dialog is prepared, hence volatile, and it is kept in instance state.
     */
    volatile String lastBadStreamUrl;
    /**
     * Whether the track arrays describe a playlist the manager service must expand. It selects
     * between loading through the manager and building the list directly, and it drives saving in
     * onStop and reloading in onRestart.
     */
    private boolean playlistIsExpandable;
    private boolean retainingInstance;
    /**
     * Remembers a refresh-spinner request made before the menu item existed; onCreateOptionsMenu
     * replays it, and it is saved so the spinner comes back after recreation.
     */
    private boolean progressRunning;
    /**
     * True while the track-info dialog is open; the dialog's OK and cancel handlers clear it.
     */
    boolean showingTrackInfo;
    /**
     * All receivers of this screen register through this manager, so they only get broadcasts sent
     * inside the app's own process.
     */
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private int displayRotation = -1;

    /**
     * Adopts or hands over the playlist when the audio service connects, then handles any pending
     * autoplay request and refreshes both mode indicators.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The binder carries a reference to the service; the result is checked for null below
            // before it is used.
            ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.serviceReference.get();
            audioBound = true;
            updateSeekBar();
            // When the service holds this playlist paused, the current-time display stops
            // blinking.
            if (audioService != null && isPlayingThisPlaylist() &&
                    audioService.getPlaybackState() == PlaybackState.Paused) {
                if (titleBlinker != null) titleBlinker.stop();
            }

            if (playlist != null && audioService != null) {
                // If the service already holds a list with the same items, the screen adopts the
                // service's instance, so both share one current index, playback state and order;
                // startPosition is reset to 0 and auto-resume turned off before any play request.
                Playlist sp = audioService.getPlaylist();
                if (sp != null && sp.size() != 0) {
                    boolean sameContent = playlist.isSameContent(sp);
                    if (sameContent) {
                        playlist = sp;
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        AudioListAdapter adapter2 = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter2 != null) adapter2.setPlaylist(sp);
                    }
                } else {
                    // A service with no list, or with an empty one, receives the screen's
                    // playlist.
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                }
                // An explicit track from the launching intent wins over the initial-load autoplay
                // of track 0. Each one is consumed once, so a later reconnect does not replay it.
                // A service that plays or has paused this playlist is not restarted.
                boolean canAutoPlay = audioService.isStopped() || !playlist.isSameContent(audioService.getPlaylist());
                if (autoPlayTrack >= 0) {
                    if (canAutoPlay) {
                        playTrack(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    initialLoad = false;
                } else if (initialLoad) {
                    if (canAutoPlay) {
                        playTrack(0);
                    }
                    initialLoad = false;
                }
            }
            // Indicators are refreshed here because getShuffleMode and getRepeatMode can fall back
            // to the service once it is known.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; the audioService field keeps its last value until
            // onDestroy.
            audioBound = false;
        }
    };

    /**
     * On connect, the cache service is switched to the audio_cache.dat file and asked to load this
     * screen's own cache file.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServiceBinder binder = (ServiceBinder) service;
            audioCacheService = (AudioCacheService) binder.serviceReference.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599549993_cad2fff2f0_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheBound = false;
            cacheServiceHolder = null;
        }
    };

    /**
     * Each run toggles the current-time view: with titleBlinkVisible false it hides the view and
     * flips the flag to true, and the next run shows it again. startTitleBlink, the service
     * connection and the state receiver start and stop it.
     */
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                int visibility;
                if (titleBlinkVisible) visibility = View.VISIBLE;
                else visibility = View.INVISIBLE;
                currentTimeView.setVisibility(visibility);
                titleBlinkVisible = !titleBlinkVisible;
            }
        }
    });

    /**
     * Refreshes the seek bar and current time, then posts itself again one second later while the
     * service plays. The chain ends when the service stops playing or when the service or seek bar
     * is null; updateSeekBar starts it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService == null) return;
            if (seekBar == null) return;
            int pos = audioService.getCurrentPosition();
            // A position of -1 shows 0:00 as the time text.
            if (pos != -1) {
                seekBar.setProgress(pos);
                setCurrentTimeText(TimeFormatter.format(pos));
            } else {
                seekBar.setProgress(pos);
                setCurrentTimeText("0:00");
            }
            if (audioService.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000L);
            }
        }
    };

    /**
     * Builds "title (artist, album, year)", leaving out empty parts. For example, "Song" with
     * artist "A" and year "1999" gives "Song (A, 1999)". Items with a link get the uri appended
     * after a space. Without a title, only the uri is used. A non-empty result goes through the
     * listening_to string; an empty text stays empty.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlaying = "";
        if (item != null) {
            String itemTitle = item.title;
            if (itemTitle != null && itemTitle.length() > 0) {
                String itemArtist = item.artist;
                String itemAlbum = item.album;
                String itemYear = item.year;
                boolean haveArtist = itemArtist != null && itemArtist.length() > 0;
                boolean haveAlbum = itemAlbum != null && itemAlbum.length() > 0;
                boolean haveYear = itemYear != null && itemYear.length() > 0;
                if (haveArtist || haveAlbum || haveYear) {
                    nowPlaying = itemTitle + " (";
                    // Separators go only between parts that exist: album "B" and year "2000"
                    // without an artist give "Song (B, 2000)", and a year alone gives "Song
                    // (2000)".
                    if (haveArtist) {
                        nowPlaying += itemArtist;
                        if (haveAlbum) nowPlaying += ", " + itemAlbum;
                        if (haveYear) nowPlaying += ", " + itemYear;
                    } else if (haveAlbum) {
                        nowPlaying += itemAlbum;
                        if (haveYear) nowPlaying += ", " + itemYear;
                    } else if (haveYear) {
                        nowPlaying += itemYear;
                    }
                    nowPlaying += ")";
                } else {
                    nowPlaying = itemTitle;
                }
                if (item.hasLink()) {
                    if (nowPlaying.length() > 0) nowPlaying += " ";
                    nowPlaying += item.uri;
                }
            } else {
                String itemUri = item.uri;
                if (itemUri != null && itemUri.length() > 0)
                    nowPlaying = item.uri;
            }
        }
        return nowPlaying.length() > 0 ? getString(R.string.listening_to, nowPlaying) : "";
    }

    /**
     * Sets a sound once the external-storage write permission is present. The request code (1
     * ringtone, 2 notification, 3 alarm) and list position are stored first, because the rationale
     * dialog and onRequestPermissionsResult finish the job later from these fields. When the
     * permission is already granted, the sound is set at once and the pending values are cleared.
     */
    private void requestSoundPermission(int requestCode, int index) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        this.pendingRequestCode = requestCode;
        this.pendingPermissionIndex = index;
        int hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, permission);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            // Any other code only clears the pending values.
            switch (requestCode) {
                case 1:
                    setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            this.pendingRequestCode = -1;
            this.pendingPermissionIndex = -1;
        } else {
            // When the platform says a rationale should be shown, a dialog explains the request
            // first. Its OK button asks for the permission with the stored code, while Cancel, any
            // other button or dismissal drops the pending action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                String[] permissions = new String[]{permission};
                                // The stored field holds the same code as the parameter, since it
                                // was set at the top of this method.
                                ActivityCompat.requestPermissions(Audioplayer_1599549993_cad2fff2f0.this, permissions,
                                        Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                                Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
                                break;
                            default:
                                Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                                Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
                        }
                    }
                };
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                        Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
                    }
                };
                String message = getString(R.string.file_save_permission_request);
                showMessageDialog(message, listener, cancelListener);
            } else {
                // No rationale is needed, so the permission is requested straight away;
                // onRequestPermissionsResult receives the answer under the same request code.
                String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this,
                        new String[]{permission2}, requestCode);
            }
        }
    }

    /**
     * Asks the playlist-manager service to load the saved playlist JSON, passing maxAliveMillis as
     * the maximum-age extra. The result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
     * broadcast, and the latter starts an expansion.
     */
    private void loadPlaylist(long maxAliveMillis) {
        Intent intent =
                new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.action.LOAD",
                        null, this, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549993_cad2fff2f0_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAliveMillis);
        startService(intent);
    }

    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo() {
        trackInfoTask = null;
        gettingTrackInfo = null;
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
     * Shows a live stream's info. The lookup fields are cleared right away, and the dialog work
     * runs through the main handler. With a non-empty result, the title becomes the item title, a
     * blank line and the reported song title; for example, "Radio" and "Tune" give "Radio", an
     * empty line, then "Tune".
     */
    void showTrackInfoAsync(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        gettingTrackInfo = null;
        if (mainHandler != null) mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Audioplayer_1599549993_cad2fff2f0.this.removeDialog(3);
                // The empty result is compared by identity; null and the empty result both give
                // just the item title and no stream section.
                if (result != null && result != LoadResult.empty()) {
                    String line = System.getProperty("line.separator");
                    if (result.getSongTitle().length() > 0) {
                        Audioplayer_1599549993_cad2fff2f0.this.trackInfoTitle =
                                item.title + line + line + result.getSongTitle();
                    } else {
                        Audioplayer_1599549993_cad2fff2f0.this.trackInfoTitle = item.title;
                    }
                    // An online value of 0 means offline, and any other value means online.
                    int status = result.online == 0 ?
                            R.string.metadata_status_offline : R.string.metadata_status_online;
                    String statusString = getString(status);
                    // The stream section stacks the status, the current and unique listeners, the
                    // peak, the maximum and the bitrate, one per line.
                    Audioplayer_1599549993_cad2fff2f0.this.trackInfoShoutcast =
                            statusString + line +
                                    getString(R.string.metadata_current_listeners,
                                            result.currentListeners, result.uniqueListeners) +
                                    line +
                                    getString(R.string.metadata_peak_listeners,
                                            result.peakListeners) +
                                    line +
                                    getString(R.string.metadata_max_listeners, result.maxListeners) +
                                    line +
                                    getString(R.string.metadata_bitrate, result.bitrate);
                } else {
                    Audioplayer_1599549993_cad2fff2f0.this.trackInfoTitle = item.title;
                    Audioplayer_1599549993_cad2fff2f0.this.trackInfoShoutcast = "";
                }
                // A stream lookup gives no artist, album or year, so onPrepareDialog hides those
                // sections.
                Audioplayer_1599549993_cad2fff2f0.this.trackInfoArtist = "";
                Audioplayer_1599549993_cad2fff2f0.this.trackInfoAlbum = "";
                Audioplayer_1599549993_cad2fff2f0.this.trackInfoYear = "";
                Audioplayer_1599549993_cad2fff2f0.this.trackInfoDescription = item.description;
                Audioplayer_1599549993_cad2fff2f0.this.trackInfoScrollY = 0;
                Audioplayer_1599549993_cad2fff2f0.this.showingTrackInfo = true;
                Audioplayer_1599549993_cad2fff2f0.this.showDialog(2);
                Audioplayer_1599549993_cad2fff2f0.this.isNotLastBadStreamUrl(item.uri);
            }
        });
    }

    /**
     * SHUFFLE only re-tints the current drawable with the active color; SEQUENTIAL and any other
     * mode reset the shuffle icon and use the inactive color.
     */
    private void updateShuffleIndicator(ShuffleMode mode) {
        ImageButton indicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SHUFFLE:
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Applies the mode to the screen's playlist and to the service's playlist, shuffling on
     * SHUFFLE. The service's list is shuffled only when the screen has no playlist or the two
     * orders differ, so one instance shared by both is not shuffled twice. The mode is stored
     * under PLAYLIST_MODE for loadShuffleMode, and a non-empty toastMessage is shown.
     */
    private void setShuffleMode(ShuffleMode mode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.shuffleMode = mode;
            if (mode == ShuffleMode.SHUFFLE) this.playlist.shuffle();
        }
        Playlist servicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = mode;
            if (mode == ShuffleMode.SHUFFLE &&
                    (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist))) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = this.getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes the preference file before returning.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0)
            showToast(toastMessage);
    }

    /**
     * ALL_TRACKS and OFF share the repeat icon and differ only in tint; ONE_TRACK switches to the
     * repeat-one icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    int color = ThemeUtils.resolveColor(this, R.attr.colorPrimary);
                    indicator.setColorFilter(color);
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Pushes the mode to the service and to the screen's playlist, updates the indicator, stores
     * the mode under REPEAT_MODE for loadRepeatMode and shows any non-empty toastMessage.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (this.audioService != null) this.audioService.setRepeatMode(mode);
        if (this.playlist != null) this.playlist.repeatMode = mode;
        updateRepeatIndicator(mode);
        SharedPreferences prefs = this.getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0)
            showToast(toastMessage);
    }

    /**
     * Both buttons share one click listener, which tells them apart by its which argument;
     * cancelListener handles dismissal with the back button.
     */
    private void showMessageDialog(String message,
                                   DialogInterface.OnClickListener listener,
                                   DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Exactly one of play and pause is visible: pause shows only when playing is true and the
     * service holds this playlist's content. Both views are looked up lazily and then cached.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean isCurrent = playing && this.isPlayingThisPlaylist();
        if (this.playButton == null)
            this.playButton = (ImageButton) findViewById(R.id.play);
        if (this.playButton != null) {
            if (isCurrent) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null)
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        if (this.pauseButton != null) {
            if (isCurrent) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, the path is non-empty and the file the service
     * maps it to exists on disk.
     */
    private boolean isFileReady(String path) {
        return this.audioCacheService != null && path != null && path.length() > 0
                && new File(this.audioCacheService.getFilePath(path)).exists();
    }

    /**
     * Null gives false, so an item without a uri never starts a stream lookup.
     */
    private boolean isNotLastBadStreamUrl(String url) {
        if (url == null) return false;
        else return !url.equals(this.lastBadStreamUrl);
    }

    private void showToast(final String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (this.toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Explains why changing system sounds needs the write-settings permission. OK opens the system
     * settings page for this package with request code 50, and onActivityResult resumes the stored
     * action if the permission was then granted. Cancel, other buttons or dismissal clear the
     * pending action.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettingsPermission(final int requestCode, int index) {
        this.pendingRequestCode = requestCode;
        this.pendingPermissionIndex = index;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
                        Audioplayer_1599549993_cad2fff2f0.this.startActivityForResult(intent, 50);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                        Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
                        break;
                    default:
                        Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                        Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
                }
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Audioplayer_1599549993_cad2fff2f0.this.pendingRequestCode = -1;
                Audioplayer_1599549993_cad2fff2f0.this.pendingPermissionIndex = -1;
            }
        };
        showMessageDialog(getString(R.string.write_settings_permission_request), listener, cancelListener);
    }

    // Keeps the current track of the audio service when it plays the same content as the new playlist
    private void syncWithAudioService(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkConsistency();
                // When the service holds the same instance as the playlist field, no index needs
                // reconciling and only the state copy and hand-over below apply.
                if (!servicePlaylist.isSameInstance((Object) this.playlist)) {
                    // With different content, the new list is not handed to the service at all.
                    if (!servicePlaylist.isSameContent(newPlaylist)) {
                        return;
                    }
                    // The service's index is trusted only if the item at it is the one the service
                    // reports as current. Otherwise the current item is looked up in the new list,
                    // first by equality and then by uri, and an item not found gives -1.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index),
                            this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new list's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                newPlaylist.playbackState = this.audioService.getPlaybackState();
            }
            // Also reached when the service had no list; the service then works from the new
            // instance, with startPosition reset to 0.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.startPosition = 0;
        }
    }

    private void setTotalTimeText(String timeText) {
        if (this.totalTimeView == null)
            this.totalTimeView = (TextView) findViewById(R.id.time_total);
        if (this.totalTimeView != null) this.totalTimeView.setText(timeText);
    }

    /**
     * A swatchColor of -1 means no swatch: the active color then comes from the primary color of
     * the toolbar theme if that attribute resolves, and otherwise stays unchanged. The inactive
     * color is the toolbar theme's secondary color derived from the active one, or the active
     * color itself. Controls, title and times get the active tint, and the indicators get the
     * inactive tint until the indicator update methods re-tint them by mode.
     */
    private void applyThemeColors(int swatchColor) {
        if (swatchColor == -1) {
            int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                this.activeColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, toolbarTheme));
            }
        } else {
            this.activeColor = swatchColor;
        }
        this.inactiveColor = this.activeColor;
        int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            this.inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, toolbarTheme),
                    this.activeColor);
        }
        ImageView playImage = (ImageView) findViewById(R.id.play);
        if (playImage != null) {
            playImage.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseImage = (ImageView) findViewById(R.id.pause);
        if (pauseImage != null) {
            pauseImage.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        TextView titleText = (TextView) findViewById(R.id.track_title);
        if (titleText != null) {
            titleText.setTextColor(activeColor);
        }
        TextView currentText = (TextView) findViewById(R.id.time_current);
        if (currentText != null) {
            currentText.setTextColor(activeColor);
        }
        ImageView prevImage = (ImageView) findViewById(R.id.prev);
        if (prevImage != null) {
            prevImage.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextImage = (ImageView) findViewById(R.id.next);
        if (nextImage != null) {
            nextImage.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleImage != null) {
            shuffleImage.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatImage != null) {
            repeatImage.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        TextView totalText = (TextView) findViewById(R.id.time_total);
        if (totalText != null) {
            totalText.setTextColor(activeColor);
        }
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the position holds an
     * item, the item is not a live stream and, for a ringtone, the device is a phone; each failed
     * check shows its own toast. Otherwise SetRingtoneService receives the item, the playlist
     * folder and the RingtoneManager type.
     */
    private void setRingtone(int index, int type) {
        if (isExternalStorageMounted()) {
            Playlist list = this.playlist;
            if (list != null) {
                AudioItem item = list.isValidIndex(index) ? list.getItem(index) : null;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        String message = getString(R.string.unable_to_set_live_stream,
                                getSoundTypeName(type));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else if (!isCellularPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        String message = getString(R.string.unable_to_set_ringtone_on_wifi);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", list.folder);
                        intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    String message = getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                String message = getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            String message = getString(R.string.unable_to_set_no_external_storage,
                    getSoundTypeName(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void setCurrentTimeText(String timeText) {
        if (this.currentTimeView == null)
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        if (this.currentTimeView != null) this.currentTimeView.setText(timeText);
    }

    /**
     * Marks index as current in the playlist. When the adapter has an item there and the service
     * is known, it hands the playlist to the service and sends the service's play action with the
     * track index.
     */
    private void playTrack(int index) {
        if (this.playlist != null) this.playlist.setCurrentIndex(index);
        AudioListAdapter adapter = (AudioListAdapter) this.recyclerView.getAdapter();
        // The adapter's item only confirms that the index holds a track; a null adapter or item
        // means nothing is sent.
        AudioItem selectedItem = adapter != null ? (AudioItem) adapter.getItem(index) : null;
        if (selectedItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.startPosition = 0;
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
                    Audioplayer_1599549993_cad2fff2f0.this, this.audioService.getClass());
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
            startService(intent);
            // Dropping the cached title view makes the next updateSeekBar look it up again and
            // fill it with the service's now-playing text.
            this.trackTitleView = null;
            // Without a connection, binding with the play intent brings onServiceConnected and its
            // adoption logic; with one, the seek bar is refreshed at once.
            if (!this.audioBound) {
                this.bindPending = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTrackTitle(String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null)
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * Gives "audio_event".
     */
    private static String getAnalyticsEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Names a RingtoneManager type for messages; any other type throws IllegalArgumentException,
     * so callers pass only the three handled types.
     */
    private String getSoundTypeName(int type) {
        String result;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return result;
    }

    /**
     * Starts a fresh expansion. A playlist built without the resource arrays, with the same id,
     * the current modes and this class as owner, becomes the manager's current playlist, and the
     * EXPAND request then carries the resource array ids, the file name and a save-after flag. The
     * refresh spinner shows until a PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast hides it.
     */
    private void expandPlaylist() {
        Context context = getApplicationContext();
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.action.EXPAND",
                null, context, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599549993_cad2fff2f0/playlist_2";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        Playlist newPlaylist = builder.build();
        Audioplayer_1599549993_cad2fff2f0_PlaylistManager.setCurrentPlaylist(newPlaylist);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1599549993_cad2fff2f0_track_files);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1599549993_cad2fff2f0_track_titles);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1599549993_cad2fff2f0_track_descriptions);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1599549993_cad2fff2f0_track_types);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549993_cad2fff2f0_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        showRefreshAction();
    }

    /**
     * Creates the adapter on the first call and later swaps in the current playlist, restores the
     * saved scroll position, then handles one pending autoplay request once the service is known.
     * Example: launched with AutoPlayTrack 2 while the service is stopped, track 2 plays and
     * autoPlayTrack becomes -1.
     */
    private void refreshList() {
        if (this.recyclerView == null) return;
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(new AudioListAdapter(this, this,
                    this, this.playlist, R.layout.audio_list_row_audioplayer_1599549993_cad2fff2f0));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) this.recyclerView.getAdapter();
            if (adapter != null) adapter.setPlaylist(this.playlist);
        }
        restoreListPosition();
        if (this.playlist != null && this.audioService != null) {
            if (this.autoPlayTrack >= 0) {
                Playlist sp = this.audioService.getPlaylist();
                boolean isSame = this.playlist.isSameContent(sp);
                // Autoplay starts only when the service reports stopped, or is paused on
                // different content. This way a service already paused on this same list is not
                // restarted.
                if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else if (this.initialLoad == false) return;
            else {
                Playlist sp = this.audioService.getPlaylist();
                boolean isSame = this.playlist.isSameContent(sp);
                if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                    playTrack(0);
                }
            }
            // Reached only after a request was handled, because the early return skips it when
            // neither autoplay nor an initial load is pending; later calls therefore do not
            // autoplay.
            this.initialLoad = false;
        }
    }

    /**
     * One named preference file holds the shuffle and repeat modes; the list position uses the
     * screen's own getPreferences file instead.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity",
                Context.MODE_PRIVATE);
    }

    /**
     * The stored preference wins. loadRepeatMode falls back to OFF whenever the preferences exist,
     * so the playlist and service fallbacks apply only when the file cannot be opened.
     */
    private RepeatMode getRepeatMode() {
        RepeatMode mode = loadRepeatMode();
        if (mode == null) {
            if (playlist != null) mode = playlist.repeatMode;
            else if (audioService != null) mode = audioService.getRepeatMode();
            else mode = RepeatMode.OFF;
        }
        return mode;
    }

    /**
     * Same order as getRepeatMode: the stored value, else the playlist's mode, else the service's,
     * else SEQUENTIAL.
     */
    private ShuffleMode getShuffleMode() {
        ShuffleMode mode = loadShuffleMode();
        if (mode == null) {
            if (playlist != null) mode = playlist.shuffleMode;
            else if (audioService != null) mode = audioService.getShuffleMode();
            else mode = ShuffleMode.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * valueOf throws IllegalArgumentException if the stored string names no RepeatMode.
     */
    private RepeatMode loadRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String defaultValue = RepeatMode.OFF.name();
            String modeName = prefs.getString("REPEAT_MODE", defaultValue);
            mode = RepeatMode.valueOf(modeName);
        }
        return mode;
    }

    /**
     * Reads PLAYLIST_MODE as written by setShuffleMode; a stored name that is not a ShuffleMode
     * makes valueOf throw.
     */
    private ShuffleMode loadShuffleMode() {
        ShuffleMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String defaultValue = ShuffleMode.SEQUENTIAL.name();
            String modeName = prefs.getString("PLAYLIST_MODE", defaultValue);
            mode = ShuffleMode.valueOf(modeName);
        }
        return mode;
    }

    /**
     * Scrolls to the listIndex that saveListPosition stored, or to the top when none is stored.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int pos = prefs.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                layoutManager.scrollToPosition(pos);
            }
        }
    }

    /**
     * Stores the first completely visible row, using 0 when no row is completely visible, along
     * with the playlist's playback state name and current index.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) pos = 0;
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", pos);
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
     * Compares content, not identity, so a loaded copy of the same list still counts as playing
     * here.
     */
    private boolean isPlayingThisPlaylist() {
        if (this.audioService == null || this.playlist == null) return false;
        Playlist sp = this.audioService.getPlaylist();
        return this.playlist.isSameContent(sp);
    }

    /**
     * Before Android M there is no write-settings permission, so the answer is true there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

    /**
     * A null TelephonyManager is treated as a phone; only a reported phone type of NONE gives
     * false, which hides the ringtone entry and blocks setting a ringtone.
     */
    private boolean isCellularPhone() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(externalStorageState);
    }

    /**
     * With the menu item present, its action view expands now; otherwise progressRunning records
     * the request for onCreateOptionsMenu.
     */
    private void showRefreshAction() {
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshMenuItem);
            progressRunning = false;
        } else {
            progressRunning = true;
        }
    }

    /**
     * Also clears the recorded request, so a later menu build does not bring the spinner back.
     */
    private void hideRefreshAction() {
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(this.refreshMenuItem);
        }
        this.progressRunning = false;
    }

    /**
     * Looks up the seek bar on each call. When the service holds this playlist, it sets the
     * maximum to the track duration, fills the times and title, starts the once-a-second updater
     * while playing and attaches the drag listener. Otherwise it resets the bar, times and
     * buttons, shows no_track, starts the blink and redraws the list.
     */
    private void updateSeekBar() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                this.seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    int duration = audioService.getDuration();
                    this.seekBar.setMax(duration);
                    // The title is overwritten only when its view was dropped, nothing was shown
                    // yet or it shows no_track, so a text set by a broadcast is kept.
                    if (this.trackTitleView == null || this.statusText == null ||
                            this.statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getCurrentPosition();
                    String posText;
                    if (pos != -1) {
                        this.seekBar.setProgress(pos);
                        posText = TimeFormatter.format(pos);
                    } else {
                        this.seekBar.setProgress(0);
                        posText = "0:00";
                    }
                    setCurrentTimeText(posText);
                    String totalText;
                    // A duration of -1 shows 0:00 as the total time.
                    duration = audioService.getDuration();
                    if (duration != -1) {
                        totalText = TimeFormatter.format(duration);
                    } else {
                        totalText = "0:00";
                    }
                    setTotalTimeText(totalText);
                    if (audioService.isPlaying())
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                } else {
                    this.seekBar.setProgress(0);
                }
                // Only user drags act. The service seeks only if it still holds this playlist,
                // while the time text follows the thumb in both cases.
                SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTimeText(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                };
                this.seekBar.setOnSeekBarChangeListener(listener);
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                startTitleBlink();
                RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Makes the screen's playlist the manager's current one and asks the manager to save it to the
     * playlist JSON file; the intent itself carries only the file name.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549993_cad2fff2f0_playlist.json");
        Audioplayer_1599549993_cad2fff2f0_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Needs both the blinker and the current-time view; the view is made visible as the blink
     * starts.
     */
    private void startTitleBlink() {
        if (this.titleBlinker != null && this.currentTimeView != null) {
            this.titleBlinker.start();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A negative position is ignored; any other position goes straight to playTrack.
     */
    @Override // com.ixlerel.dev648196.app908598.AudioListAdapter.ItemClickListener
    public final void onItemClick(int pos) {
        if (pos < 0) return;
        playTrack(pos);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Each entry's item id is the list position, and its group id selects the action in
     * onContextItemSelected: 6 track info, 1 ringtone, 2 notification, 3 alarm, 4 share. An
     * out-of-range position adds nothing, and a null item loses only the track-info entry.
     */
    @Override // com.ixlerel.dev648196.app908598.AudioListAdapter.ContextMenuListener
    public final void onCreateItemContextMenu(ContextMenu menu, int pos) {
        if (playlist != null && playlist.isValidIndex(pos)) {
            AudioItem item = playlist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, pos, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isCellularPhone())
                menu.add(1, pos, Menu.NONE, R.string.audio_context_menu_ringtone);
            if (notificationEnabled) menu.add(2, pos, Menu.NONE, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled) menu.add(3, pos, Menu.NONE, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled) menu.add(4, pos, Menu.NONE, R.string.audio_context_menu_share);
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599549993_cad2fff2f0_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared navigator with this screen and the "material" style name.
        return navigator.isReachable(this, "material");
    }

    /**
     * Request 50 returns from the write-settings page. If the permission is now granted and an
     * action is pending, the storage-permission step runs for it; otherwise the pending action is
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestCode != -1 && pendingPermissionIndex != -1)
                    requestSoundPermission(pendingRequestCode, pendingPermissionIndex);
            } else {
                pendingRequestCode = -1;
                pendingPermissionIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Play hands the playlist to the service and plays its current index, or index 0 without a
     * playlist. Prev and next go to the service only when it holds this playlist; otherwise they
     * move the screen's own cursor and redraw the list. Shuffle toggles, and repeat cycles OFF,
     * ONE_TRACK, ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        int id = v.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                this.audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null,
                        Audioplayer_1599549993_cad2fff2f0.this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                startService(intent);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getPauseAction(), null,
                        Audioplayer_1599549993_cad2fff2f0.this, this.audioService.getClass());
                startService(intent);
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null,
                        Audioplayer_1599549993_cad2fff2f0.this, this.audioService.getClass());
                startService(intent);
            }
        } else if (id == R.id.prev) {
            if (isPlayingThisPlaylist()) {
                Intent intent = new Intent(audioService.getPreviousAction(), null,
                        Audioplayer_1599549993_cad2fff2f0.this, this.audioService.getClass());
                startService(intent);
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                String message = getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingThisPlaylist()) {
                Intent intent = new Intent(audioService.getNextAction(), null,
                        Audioplayer_1599549993_cad2fff2f0.this, this.audioService.getClass());
                startService(intent);
            } else if (playlist != null) {
                playlist.advance(AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                String message = getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            ShuffleMode mode = getShuffleMode();
            if (mode == ShuffleMode.SEQUENTIAL) {
                setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            RepeatMode mode = getRepeatMode();
            switch (mode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the list position and the group id selects the action, matching how
        // onCreateItemContextMenu adds the entries.
        int pos = item.getItemId();
        // -1 is not a list position, so such items go to the superclass.
        if (pos != -1) {
            int type = item.getGroupId();
            switch (type) {
                // Sound entries first need the system write-settings permission on Android M and
                // later, then the storage permission; both steps store the code and position.
                case 1:
                    if (ringtoneEnabled) {
                        if (canWriteSettings()) {
                            requestSoundPermission(1, pos);
                        } else {
                            requestWriteSettingsPermission(1, pos);
                        }
                    }
                    return true;
                case 2:
                    if (notificationEnabled) {
                        if (canWriteSettings()) {
                            requestSoundPermission(2, pos);
                        } else {
                            requestWriteSettingsPermission(2, pos);
                        }
                    }
                    return true;
                case 3:
                    if (alarmEnabled) {
                        if (canWriteSettings()) {
                            requestSoundPermission(3, pos);
                        } else {
                            requestWriteSettingsPermission(3, pos);
                        }
                    }
                    return true;
                case 4:
                    // Shares the item's now-playing text as plain text, or the screen title
                    // through listening_to when the item gives none.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem listItem = playlist.getItem(pos);
                            if (listItem != null) {
                                String nowPlaying = buildNowPlayingText(listItem);
                                if (nowPlaying.length() == 0) {
                                    nowPlaying = ActivityTitleProvider.getTitle(Audioplayer_1599549993_cad2fff2f0.this, titleResId);
                                    nowPlaying = getString(R.string.listening_to, nowPlaying);
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                            } else {
                                Toast.makeText(Audioplayer_1599549993_cad2fff2f0.this,
                                        R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                // Only records the item; showing dialog 3 runs onPrepareDialog, which starts the
                // lookup.
                case 6: {
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(pos);
                        if (item2 != null) {
                            gettingTrackInfo = item2;
                            showDialog(3);
                        }
                    }
                    return true;
                }
                // Download and then play. A PLAY intent for AudioService carries the track index,
                // playlist id, manager key prefix, optional title and a pending intent that
                // reloads the playlist file. It is wrapped as onPlayReady and handed to the cache
                // service, directly when bound and through a DOWNLOAD intent otherwise. Live
                // streams and items that are not cacheable are skipped.
                case 11: {
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(pos);
                        if (item3 != null && item3.isCacheable() && !item3.type.isLiveStream()) {
                            // Each PendingIntent gets its own request code, because intents
                            // differing only in extras would otherwise match an existing
                            // PendingIntent and reuse it.
                            int requestId = IdGenerator.nextId();
                            Playlist cp = playlist;
                            String trackTitle = item3.title;
                            Intent onDownload = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY",
                                    null, this, AudioService.class);
                            onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", pos);
                            onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                            if (cp != null) {
                                onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", cp.id);
                            }
                            onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX",
                                    Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getKeyPrefix());
                            if (trackTitle != null && !trackTitle.isEmpty()) {
                                onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", trackTitle);
                            }
                            Intent loadPlaylist = Audioplayer_1599549993_cad2fff2f0_PlaylistManager.createLoadIntent(this,
                                    "Audioplayer_1599549993_cad2fff2f0_playlist.json");
                            onDownload.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(this, IdGenerator.nextId(),
                                            loadPlaylist, 0));
                            PendingIntent onPlayReady = PendingIntent.getService(this, requestId,
                                    onDownload, 0);
                            if (onPlayReady != null) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(item3.uri,
                                            false, true, onPlayReady);
                                } else {
                                    Intent download = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                            null, this.getApplicationContext(), AudioCacheService.class);
                                    download.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item3.uri);
                                    download.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
                                    download.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", onPlayReady);
                                    startService(download);
                                }
                                getAnalyticsEventName();
                                getActivityTitleForAnalytics();
                            } else {
                                int len = Toast.LENGTH_LONG;
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, len).show();
                            }
                        }
                    }
                    return true;
                }
                // Download only, without autoplay; the bound service starts it directly, and
                // otherwise a DOWNLOAD intent does.
                case 12: {
                    Intent download = null;
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(pos);
                        if (item3 != null && item3.isCacheable() && !item3.type.isLiveStream()) {
                            if (audioCacheService == null) {
                                download = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                download.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item3.uri);
                                download.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
                            } else {
                                audioCacheService.startDownload(item3.uri);
                            }
                        }
                    }
                    if (download != null) {
                        startService(download);
                    }
                    return true;
                }
                // Cancelling needs the bound cache service; without it nothing happens.
                case 13: {
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item3 = playlist.getItem(pos);
                        if (item3 != null) {
                            String url = item3.uri;
                            audioCacheService.cancelDownload(url);
                        }
                    }
                    return true;
                }
                // Both ids play the selected position.
                case 14:
                case 15: {
                    playTrack(pos);
                    getAnalyticsEventName();
                    getActivityTitleForAnalytics();
                    return true;
                }
                // For the service's current track of this playlist, the position goes back to 0
                // and the cache size for the item's uri is set to 0. For any other position only
                // the size is reset, and only with the cache service bound. The list redraws when
                // something changed.
                case 18: {
                    boolean set = false;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSameContent(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            set = true;
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemSize(playlist.getUri(pos), 0);
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemSize(playlist.getUri(pos), 0);
                            set = true;
                        }
                        if (set) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
                // Stop acts only on the row that is the service's current track of this playlist.
                case 17: {
                    if (audioService != null && playlist != null) {
                        if (playlist.isSameContent(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getStopAction(), null,
                                    Audioplayer_1599549993_cad2fff2f0.this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    return true;
                }
                // Same guard as stop, sending the pause action instead.
                case 16: {
                    if (audioService != null && playlist != null) {
                        if (playlist.isSameContent(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null,
                                    Audioplayer_1599549993_cad2fff2f0.this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    return true;
                }
                // Deletes the cached copy through the bound service, or through a DELETE intent
                // when it is not bound.
                case 19: {
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(pos);
                        if (item3 != null) {
                            Intent delete = null;
                            if (audioCacheService == null) {
                                delete = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                delete.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item3.uri);
                            } else {
                                audioCacheService.deleteCachedFile(item3.uri);
                            }
                            if (delete != null) {
                                startService(delete);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The controls stub is inflated before any control lookup, and saved state is read before the
     * intent so the dialog flags can shape the load. The playlist is started last, either through
     * the manager or built directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1599549993_cad2fff2f0_activity_title);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // View.NO_ID keeps the id the inflated layout declares itself.
            stub.setInflatedId(-1);
            if (stub.inflate() == null) {
                int vis = View.GONE;
                stub.setVisibility(vis);
            }
        }

        // set up buttons
        if (this.playButton == null)
            this.playButton = (ImageButton) findViewById(R.id.play);
        if (this.playButton != null)
            this.playButton.setOnClickListener(this);
        if (this.pauseButton == null)
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        if (this.pauseButton != null)
            this.pauseButton.setOnClickListener(this);
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) button.setOnClickListener(this);
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) button.setOnClickListener(this);
        button = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (button != null) button.setOnClickListener(this);
        button = (ImageButton) findViewById(R.id.indicator_repeat);
        if (button != null) button.setOnClickListener(this);

        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Item changes do not change the RecyclerView's own size, so it can skip a full relayout.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // Resolved once; a value set before onCreate is kept.
        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }

        boolean showingDialog = false;
        if (savedInstanceState != null) {
            // A lookup in progress also counts as a showing dialog, because managed dialog 3 is
            // reopened and restarts it.
            showingDialog = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");

            gettingTrackInfo = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (gettingTrackInfo != null) showingDialog = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) setTrackTitle(statusText);
            // Refresh menu state is restored so onCreateOptionsMenu rebuilds the same items and
            // spinner.
            progressRunning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // handle intent
        Intent intent = getIntent();
        boolean launchedByNotification = false;
        if (intent != null) {
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            launchedByNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Autoplay of track 0 is wanted only on a fresh launch; recreation and notification
        // launches keep whatever the service plays.
        initialLoad = savedInstanceState == null && !launchedByNotification;
        // While the manager is still loading, no new load starts: a fresh launch computes
        // expandability, and a running expansion shows the spinner.
        if (Audioplayer_1599549993_cad2fff2f0_PlaylistManager.isLoading(this)) {
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_types,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            if (Audioplayer_1599549993_cad2fff2f0_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        } else {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1599549993_cad2fff2f0_track_types,
                    R.array.Audioplayer_1599549993_cad2fff2f0_track_files);
            if (playlistIsExpandable == true) {
                needRefreshAction = true;
                // With a dialog open or pending, the load passes a maximum age of 0 instead of one
                // day.
                long maxAliveMillis = (showingTrackInfo || showingDialog) ? 0L : DateUtils.DAY_IN_MILLIS;
                loadPlaylist(maxAliveMillis);
            } else {
                // A non-expandable playlist is built straight from the four resource arrays and
                // shown at once.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.id = "Audioplayer_1599549993_cad2fff2f0/playlist_2";
                builder = builder.fromResources(this,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_files,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_titles,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_descriptions,
                        R.array.Audioplayer_1599549993_cad2fff2f0_track_types);
                builder.source = Playlist.PlaylistSource.AUTOMATIC;
                builder.shuffleMode = getShuffleMode();
                builder.repeatMode = getRepeatMode();
                builder.ownerClassName = getClass().getName();
                playlist = builder.build();
                refreshList();
            }
        }

        // allow music volume button
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
        // -1 selects the theme colors until onToolbarSwatchReady supplies a swatch.
        applyThemeColors(-1);
    }

    /**
     * Builds the managed dialogs. Dialog 2 shows track info from trackInfoView, and its OK or
     * cancel clears showingTrackInfo. Dialog 3 is an indeterminate progress dialog whose cancel
     * stops a running lookup and removes the dialog, so the next showDialog builds it anew.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        })
                        .create();
                break;
            case 3:
                ProgressDialog pDialog = new ProgressDialog(this);
                dialog = pDialog;
                pDialog.setMessage(this.getString(R.string.getting_track_info));
                pDialog.setIndeterminate(true);
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            gettingTrackInfo = null;
                            removeDialog(3);
                        }
                    }
                };
                pDialog.setOnCancelListener(cancelListener);
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * When shown, the share item is forced into the action bar with its icon. The refresh item is
     * kept only when needRefreshAction is set, and a spinner request made before the menu existed
     * is replayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (showShareOption) {
            MenuItem share = menu.findItem(R.id.share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        {
            if (this.needRefreshAction) {
                this.refreshMenuItem = menu.findItem(R.id.refresh);
                if (this.progressRunning) showRefreshAction();
            } else {
                this.refreshMenuItem = null;
                menu.removeItem(R.id.refresh);
            }
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * A running lookup is cancelled so it does not post into a destroyed screen, and the service
     * reference is dropped.
     */
    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        gettingTrackInfo = null;

        audioService = null;
        super.onDestroy();
    }

    /**
     * Share picks its text in order: the service's now-playing text plus the current item's link
     * while the service has a track, else the playlist's current item, else the screen title.
     * Example: the service text "Song" with a linked item gives listening_to("Song"), a space and
     * the uri.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = false;
        switch (item.getItemId()) {
            case R.id.share: {
                String nowPlaying = "";
                if (this.audioService != null && this.audioService.hasTrack()) {
                    String title = this.audioService.getNowPlayingText();
                    if (title != null && title.length() > 0
                            && !title.equals(getString(R.string.no_track))) {
                        nowPlaying = getString(R.string.listening_to, title);
                    }
                    AudioItem liveItem = this.audioService.getCurrentItem();
                    if (liveItem != null && liveItem.hasLink()) {
                        if (nowPlaying.length() > 0) nowPlaying += " ";
                        nowPlaying += liveItem.uri;
                    }
                } else if (this.playlist != null &&
                        this.playlist.getCurrentIndex() != -1) {
                    AudioItem currentItem = this.playlist.getCurrentItem();
                    nowPlaying = buildNowPlayingText(currentItem);
                }
                if (nowPlaying.length() == 0) {
                    nowPlaying = ActivityTitleProvider.getTitle(Audioplayer_1599549993_cad2fff2f0.this, titleResId);
                    nowPlaying = getString(R.string.listening_to, nowPlaying);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                startActivity(intent);
                done = true;
                break;
            }
            // Always answers with the no_current_track toast.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                done = true;
                break;
            // Shuffle entries leave done false, so the superclass also sees the selection.
            case R.id.shuffle_mode_on:
                setShuffleMode(ShuffleMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(ShuffleMode.SEQUENTIAL, null);
                break;
            // Repeat entries act only with a playlist present.
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    done = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    done = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    done = true;
                }
                break;
            // The scroll position is saved before expansion replaces the list, so refreshList can
            // restore it.
            case R.id.refresh: {
                this.saveListPosition();
                this.expandPlaylist();
                getAnalyticsEventName();
                this.getActivityTitleForAnalytics();
                done = true;
                break;
            }
            case R.id.stop:
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null,
                            Audioplayer_1599549993_cad2fff2f0.this, audioService.getClass());
                    startService(intent);
                }
                done = true;
                break;
            default:
                break;
        }
        return done || super.onOptionsItemSelected(item);
    }

    /**
     * Saves the list position and playback details each time the screen leaves the foreground, and
     * clears the retained-instance mark.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For dialog 2, each section shows its text when that text is non-empty and is hidden with its
     * heading and divider otherwise; a missing title shows track_has_no_title.
     */
    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    String title = trackInfoTitle != null && trackInfoTitle.length() > 0 ?
                            trackInfoTitle : getString(R.string.track_has_no_title);
                    titleText.setText(title);
                }
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                TextView itemText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (itemText != null) {
                        itemText.setText(trackInfoArtist);
                        itemText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (itemText != null) itemText.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                itemText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (itemText != null) {
                        itemText.setText(trackInfoAlbum);
                        itemText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (itemText != null) itemText.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                itemText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (itemText != null) {
                        itemText.setText(trackInfoYear);
                        itemText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (itemText != null) itemText.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                itemText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (itemText != null) {
                        itemText.setText(trackInfoShoutcast);
                        itemText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (itemText != null) itemText.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                itemText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (itemText != null) {
                        itemText.setText(trackInfoDescription);
                        itemText.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Scrolling is posted so it runs after the restored text has been laid
                            // out.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (itemText != null) itemText.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // For dialog 3, the lookup depends on the item. A live stream uses StreamInfoTask
            // unless its uri last came back empty, an asset opens its file descriptor for
            // AssetInfoTask, and any other item goes to RemoteInfoTask by uri. Without an item,
            // the dialog is removed and an error toast shown.
            final AudioItem item = gettingTrackInfo;
            if (item != null) {
                if (item.type.isLiveStream()) {
                    if (isNotLastBadStreamUrl(item.uri)) {
                        gettingTrackInfo = item;
                        StreamInfoTask.ResultListener callback = new StreamInfoTask.ResultListener() {
                            @Override
                            public void onResult(LoadResult result) {
                                // An empty result remembers the uri so the next request skips the
                                // lookup; a good result forgets it.
                                if (result == null || result == LoadResult.empty()) {
                                    lastBadStreamUrl = item.uri;
                                } else {
                                    lastBadStreamUrl = null;
                                }
                                showTrackInfoAsync(item, result);
                            }

                            @Override
                            public void onError(String streamUrl, int code) {
                                // onResult follows with an empty result, which records the uri.
                            }
                        };
                        StreamInfoTask streamTask = new StreamInfoTask(callback);
                        trackInfoTask = streamTask;
                        streamTask.execute(new String[]{item.uri});
                        return;
                    }
                    // Known empty stream: shows the item's own info without a network lookup.
                    showTrackInfoAsync(item, LoadResult.empty());
                    return;
                }
                gettingTrackInfo = item;
                TrackInfoCallback callback = new TrackInfoCallback() {
                    @Override
                    public void onTrackInfo(TrackInfo info) {
                        // A null info leaves all four fields null, and the title falls back to the
                        // item's own title.
                        final String title = info != null ? info.title : null;
                        final String artist = info != null ? info.artist : null;
                        final String album = info != null ? info.album : null;
                        final String year = info != null ? info.year : null;
                        trackInfoTask = null;
                        gettingTrackInfo = null;
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeDialog(3);
                                    trackInfoTitle = title != null && title.length() > 0 ? title : item.title;
                                    trackInfoArtist = artist;
                                    trackInfoAlbum = album;
                                    trackInfoYear = year;
                                    trackInfoShoutcast = "";
                                    trackInfoDescription = item.description;
                                    trackInfoScrollY = 0;
                                    showingTrackInfo = true;
                                    showDialog(2);
                                }
                            });
                        }
                    }
                };
                if (item.isAsset()) {
                    AssetInfoTask assetTask = new AssetInfoTask(callback);
                    trackInfoTask = assetTask;
                    try {
                        String localPath = item.uri;
                        // Assets sit under the playlist folder when one is set: folder "music" and
                        // uri "a.mp3" open "music/a.mp3".
                        if (playlist != null && playlist.folder != null && !"".equals(playlist.folder))
                            localPath = playlist.folder + "/" + item.uri;
                        AssetFileDescriptor descriptor = this.getAssets().openFd(localPath);
                        assetTask.execute(new AssetFileDescriptor[]{descriptor});
                    } catch (IOException ioex) {
                        // When the asset cannot be opened, the lookup is abandoned and the
                        // progress dialog replaced by an error toast.
                        ioex.printStackTrace();
                        trackInfoTask = null;
                        gettingTrackInfo = null;
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeDialog(3);
                                    Toast.makeText(Audioplayer_1599549993_cad2fff2f0.this,
                                            R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    return;
                }
                RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
                trackInfoTask = remoteTask;
                remoteTask.execute(new String[]{item.uri});
                return;
            }
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(3);
                        Toast.makeText(Audioplayer_1599549993_cad2fff2f0.this,
                                R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Checks the radio entries matching the stored shuffle and repeat modes each time the menu is
     * shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu submenu = shuffleItem.getSubMenu();
            if (submenu != null) {
                ShuffleMode mode = getShuffleMode();
                int menuId;
                if (mode == ShuffleMode.SEQUENTIAL) {
                    menuId = R.id.shuffle_mode_off;
                } else {
                    menuId = R.id.shuffle_mode_on;
                }
                MenuItem item = submenu.findItem(menuId);
                if (item != null) item.setChecked(true);
            }
        }
        MenuItem menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            SubMenu submenu = menuItem.getSubMenu();
            if (submenu != null) {
                RepeatMode mode = getRepeatMode();
                int menuId = R.id.repeat_mode_off;
                switch (mode) {
                    case ALL_TRACKS:
                        menuId = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        menuId = R.id.repeat_mode_single;
                        break;
                    default:
                        break;
                }
                MenuItem item = submenu.findItem(menuId);
                if (item != null) item.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Only the first grant result is read, since each request asks for one permission. The pending
     * values are cleared afterwards in every case, so a refusal drops the action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingPermissionIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingPermissionIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingPermissionIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        pendingRequestCode = -1;
        pendingPermissionIndex = -1;
    }

    /**
     * Back from stopped with an expandable playlist: an EXPANDED status starts a new expansion,
     * and a SAVED status reloads the file with a one-day maximum age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistIsExpandable) {
            PlaylistStatus status;
            AdManager.reset();
            status = Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks that the instance is being retained across a configuration change; onPause clears the
     * mark.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (gettingTrackInfo != null)
            savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfo);
        savedInstanceState.putString("LastBad7Html", lastBadStreamUrl);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog only while it is showing; otherwise no
        // offset is saved and onCreate falls back to 0.
        if (this.showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                this.trackInfoScrollY = view.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", this.trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", this.trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", this.trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", this.trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", this.progressRunning);
        savedInstanceState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        savedInstanceState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service with a START intent unless it is bound or binding, binds the cache
     * service, registers the three receivers that onStop removed, and refreshes the seek bar.
     */
    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        if (audioBound == false && !bindPending) {
            bindPending = true;
            Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START",
                    null, Audioplayer_1599549993_cad2fff2f0.this, AudioService.class);
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter audioIntentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
            audioIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
            audioIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
            audioIntentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver();
            if (this.audioServiceReceiver != null)
                localBroadcastManager.registerReceiver(this.audioServiceReceiver,
                        audioIntentFilter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new SetRingtoneReceiver();
            if (this.setRingtoneReceiver != null)
                localBroadcastManager.registerReceiver(this.setRingtoneReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new PlaylistManagerReceiver();
            if (this.playlistManagerReceiver != null)
                localBroadcastManager.registerReceiver(this.playlistManagerReceiver, filter);
        }

        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless a save is already running, cancels the cache task,
     * unbinds both services, unregisters the receivers, drops cached views and hides the spinner.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistIsExpandable == true &&
                Audioplayer_1599549993_cad2fff2f0_PlaylistManager.isSaving(this) == false) {
            savePlaylist();
        }

        if (this.cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        // A completed or pending bind is undone. The pending flag is reset so the next onStart
        // binds again.
        if (audioBound || bindPending) {
            unbindService(audioConnection);
            audioBound = false;
            bindPending = false;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
        }

        // Each receiver field is nulled so the next onStart registers a new one.
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Both views are looked up again on next use.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshAction();
    }

    /**
     * -1 means no background color, so the controls keep their background; the card color always
     * goes to applyThemeColors, where -1 selects the theme colors.
     */
    @Override
    protected void onToolbarSwatchReady(int bgColor, int cardColor) {
        if (bgColor != -1) {
            toolbarColor = bgColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(cardColor);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    // ========================================================================

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {

            } else if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action)) {

            }
        }
    }

    /**
     * Handles manager results. LOADED and EXPANDED adopt the manager's current playlist with the
     * stored modes, sync it with the service and redraw; LOADED also saves the list and refreshes
     * the seek bar, while EXPANDED hides the spinner. NOT_LOADED starts an expansion, and an
     * ERROR_EXPANDING status hides the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Computed against the old playlist before it is replaced: true when the service
                // is known and holds no list or the same content, false when the service is
                // unknown or holds other content.
                boolean alreadyPlaying = true;
                if (audioService == null ||
                        audioService.getPlaylist() != null &&
                                !audioService.getPlaylist().isSameContent(playlist)) {
                    alreadyPlaying = false;
                }
                RepeatMode rm = getRepeatMode();
                ShuffleMode sm = getShuffleMode();
                Playlist cp = Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getCurrentPlaylist();
                if (cp != null) {
                    playlist = cp;
                    playlist.repeatMode = rm;
                    playlist.shuffleMode = sm;
                    Audioplayer_1599549993_cad2fff2f0.this.syncWithAudioService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    savePlaylist();
                    // When the service was on the old list, it is handed the new instance as well.
                    if (alreadyPlaying) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    updateSeekBar();
                    if (audioService != null && isPlayingThisPlaylist() &&
                            audioService.getPlaybackState() == PlaybackState.Paused) {
                        if (titleBlinker != null) titleBlinker.stop();
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                expandPlaylist();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                boolean alreadyPlaying = true;
                if (audioService == null ||
                        audioService.getPlaylist() != null &&
                                !audioService.getPlaylist().isSameContent(playlist)) {
                    alreadyPlaying = false;
                }
                RepeatMode rm = getRepeatMode();
                ShuffleMode sm = getShuffleMode();
                Playlist cp = Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getCurrentPlaylist();
                if (cp != null) {
                    playlist = cp;
                    playlist.repeatMode = rm;
                    playlist.shuffleMode = sm;
                    Audioplayer_1599549993_cad2fff2f0.this.syncWithAudioService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (alreadyPlaying) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                }
                hideRefreshAction();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {

            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                String statusString = data.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    // valueOf throws for a status name outside PlaylistStatus.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_EXPANDING:
                            hideRefreshAction();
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
     * Broadcasts are ignored unless the service holds this playlist's content. State changes drive
     * the buttons, times and blink; positions move the seek bar; now-playing text sets the title,
     * and errors show their message as the title.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (!isPlayingThisPlaylist()) return;
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = data.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                data.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);

                switch (PlaybackState.valueOf(stateName)) {
                    case Playing:
                        updateSeekBar();
                        updatePlayPauseButtons(true);
                        if (titleBlinker != null) titleBlinker.stop();
                        if (currentTimeView != null) currentTimeView.setVisibility(View.VISIBLE);
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);
                        if (titleBlinker != null) titleBlinker.stop();
                        break;
                    // Stopped resets the time, shows play and blinks; a real title is blanked,
                    // while no_track stays.
                    case Stopped:
                        if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
                        if (seekBar != null) seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        startTitleBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track)))
                            setTrackTitle("");
                        break;
                    // Preparing already shows pause and the upcoming title, with the time reset
                    // and blinking until playback starts.
                    case Preparing:
                        if (audioService != null) setTrackTitle(audioService.getNowPlayingText());
                        updatePlayPauseButtons(true);
                        startTitleBlink();
                        if (Audioplayer_1599549993_cad2fff2f0.this.seekBar != null)
                            Audioplayer_1599549993_cad2fff2f0.this.seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                        break;
                    default:
                        break;
                }
                // Rows are redrawn after every state change.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    int pos = data.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(pos);
                    setCurrentTimeText(TimeFormatter.format(pos));
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = data.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // A stopped service with a real title shown blanks the title; an empty or null
                // text shows no_track.
                if (nowPlaying != null && nowPlaying.length() != 0) {
                    if ((audioService != null &&
                            audioService.getPlaybackState() == PlaybackState.Stopped) &&
                            (statusText != null && !statusText.equals(getString(R.string.no_track)))) {
                        nowPlaying = "";
                    }
                } else {
                    nowPlaying = getString(R.string.no_track);
                }
                setTrackTitle(nowPlaying);
            } else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                String error = data.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                if (error != null) setTrackTitle(error);
            }

        }
    }

    // ========================================================================
    final class CacheSyncTask extends AsyncTask {

        /**
         * Screen whose playlist, cache service and audio service the task reads and whose list it
         * redraws.
         */
        Audioplayer_1599549993_cad2fff2f0 audioplayer;

        /**
         * Reconciles cache entries with files on disk and with the audio service off the UI
         * thread, returning whether any entry changed; onPostExecute then redraws the list.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            boolean refresh = false;
            // Nothing to check without a playlist or a bound cache service; false means no redraw.
            if (audioplayer.playlist == null || audioplayer.audioCacheService == null) {
                if (audioplayer.playlist != null) {
                    AudioCacheService service = audioplayer.audioCacheService;
                }
                return refresh;
            }
            // With caching off, no file counts as present, so each available or downloaded entry
            // is reset.
            boolean keepFiles = CacheSettings.isCacheEnabled();
            boolean autoDownload = CacheSettings.isAutoDownloadEnabled();

            if (audioplayer.audioService != null) { // sync with audio service
                Playlist servicePlaylist = audioplayer.audioService.getPlaylist();
                boolean serviceMatches = audioplayer.playlist.isSameContent(servicePlaylist);
                AudioItem serviceItem;
                // When the service plays other content, the empty item matches no row.
                if (serviceMatches) {
                    serviceItem = audioplayer.audioService.getCurrentItem();
                } else {
                    serviceItem = AudioItem.empty();
                }

                int size = audioplayer.playlist.size();
                for (int i = 0; i < size; ++i) {
                    if (isCancelled()) break;

                    AudioItem item = audioplayer.playlist.getItem(i);
                    boolean isServiceItem = false;
                    if (item == null) continue;
                    String uri = item.uri;
                    isServiceItem = item.matches(serviceItem);
                    if (audioplayer.audioCacheService.hasItem(uri)) {
                        CacheItem cacheItem = audioplayer.audioCacheService.getCacheItem(uri);
                        // An available entry whose file is gone becomes unavailable.
                        if (cacheItem.available) {
                            boolean haveCache = keepFiles && audioplayer.isFileReady(cacheItem.fileName);
                            if (!haveCache) {
                                audioplayer.audioCacheService.setItemAvailable(uri, false);
                                refresh = true;
                            }
                        } else if (cacheItem.state == CacheState.DOWNLOADED) {
                            // A downloaded entry becomes available if its file exists, or falls
                            // back to NONE.
                            boolean haveCache = keepFiles && audioplayer.isFileReady(cacheItem.fileName);
                            if (haveCache) {
                                audioplayer.audioCacheService.setItemAvailable(uri, true);
                            } else {
                                audioplayer.audioCacheService.setItemState(uri, CacheState.NONE);
                            }
                            refresh = true;
                        }
                        CacheState state = cacheItem.state;
                        // Queued entries start downloading when auto-download is on, for cacheable
                        // items that are not live streams.
                        if (autoDownload == true && state == CacheState.QUEUED) {
                            if (item.isCacheable() && item.type.isLiveStream() == false)
                                audioplayer.audioCacheService.startDownload(item.uri);
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            // A playing or streaming mark on a row the service is not playing is
                            // replaced by STOPPED.
                            if (serviceMatches == false || isServiceItem == false) {
                                audioplayer.audioCacheService.setItemState(uri, CacheState.STOPPED);
                                refresh = true;
                            }
                        }
                    }
                    // The service's current row gets STREAMING or PLAYING while the service plays
                    // and PAUSED while it is paused.
                    if (serviceMatches == true && isServiceItem == true) {
                        if (audioplayer.audioService.isPlaying()) {
                            boolean streaming = audioplayer.audioService.isStreaming();
                            if (streaming) {
                                audioplayer.audioCacheService.setItemState(uri, CacheState.STREAMING);
                            } else {
                                audioplayer.audioCacheService.setItemState(uri, CacheState.PLAYING);
                            }
                            refresh = true;
                        } else if (audioplayer.audioService.isPaused()) {
                            audioplayer.audioCacheService.setItemState(uri, CacheState.PAUSED);
                            refresh = true;
                        }
                    }
                }
            } else { // no audio service: only check the cached files
                // Without the audio service only the file checks run; entries neither available
                // nor downloaded are skipped, and each change sets refresh.
                int size = audioplayer.playlist.size();
                for (int i = 0; i < size; ++i) {
                    if (isCancelled()) break;

                    AudioItem item = audioplayer.playlist.getItem(i);
                    if (item == null) continue;
                    String uri = item.uri;
                    if (audioplayer.audioCacheService.hasItem(uri)) {
                        CacheItem cacheItem = audioplayer.audioCacheService.getCacheItem(uri);
                        if (cacheItem.available) {
                            boolean hasFile = keepFiles && audioplayer.isFileReady(cacheItem.fileName);
                            if (hasFile) {
                                continue;
                            } else {
                                audioplayer.audioCacheService.setItemAvailable(uri, false);
                            }
                        } else if (cacheItem.state == CacheState.DOWNLOADED) {
                            boolean hasFile = keepFiles && audioplayer.isFileReady(cacheItem.fileName);
                            if (hasFile) {
                                audioplayer.audioCacheService.setItemAvailable(uri, true);
                            } else {
                                audioplayer.audioCacheService.setItemState(uri, CacheState.NONE);
                            }
                        } else {
                            continue;
                        }
                        refresh = true;
                    }
                }
            }
            return refresh;
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Redraws only when the task was not cancelled, something changed and the list still
         * exists.
         */
        @Override
        protected final void onPostExecute(Object result) {
            boolean refresh = (Boolean) result;
            if (!isCancelled() && refresh &&
                    audioplayer.recyclerView != null) {
                RecyclerView.Adapter adapter = audioplayer.recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

}
