/*
 * Runs the audio player screen: a RecyclerView lists the tracks of a Playlist, and a control bar
 * shows play, pause, previous, next, seek, shuffle and repeat. onCreate either builds the playlist
 * from resource arrays or asks the playlist manager service to load or expand one. onStart binds
 * AudioService and AudioCacheService and registers local broadcast receivers. The receivers and
 * the service connections then reconcile the activity's playlist with the service's and redraw the
 * controls, and onStop reverses the binding and registration. The playlist, audioService and
 * audioCacheService fields are the shared state. Shuffle and repeat modes persist in shared
 * preferences and take precedence over the playlist's own fields.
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
 * Main activity for audio playback.
 */
public class Audioplayer_1599551849_e2d56f3d11 extends AndromoActivity implements View.OnClickListener,
        AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener {

    // region Nested Classes

    /**
     * Broadcast receiver which reacts to broadcasts from the audio service.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the intent action. STATE_CHANGED drives the buttons, seek bar and time
         * blinking. POSITION_CHANGED moves the seek bar, NOW_PLAYING_TEXT_CHANGED sets the title,
         * and ERROR shows its message as the title. TRACK_CHANGED is in the filter registered in
         * onStart, but no branch here matches it.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Returns before reading any extras unless the service exists and holds a playlist
            // with the same content as this screen's. Playback of another playlist therefore never
            // moves this screen's seek bar or title.
            if (!isCurrentPlaylistPlaying()) {
                return;
            }

            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
                final String temp = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");

                // The state travels as an enum name string. Enum.valueOf throws
                // IllegalArgumentException for an unknown name and NullPointerException when the
                // extra is missing.
                switch (AudioService.PlaybackState.valueOf(temp)) {
                    // A new track is starting. The title is taken from the service, and the
                    // buttons switch to show pause, since the guard above already proved this
                    // playlist is current. Position and time restart at zero.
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
                    // The title is cleared unless it already reads no_track, so a "no track"
                    // message is kept rather than replaced by an empty line.
                    case Stopped:
                        resetProgress();
                        updatePlayPauseButtons(false);
                        stopTimeBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    // refreshPlaybackUi re-reads duration and position from the service and
                    // restarts the one-second progress loop that stops whenever playback is not
                    // running.
                    case Playing:
                        refreshPlaybackUi();
                        updatePlayPauseButtons(true);
                        stopTimeBlink();
                        break;
                    // While paused, the pause button is hidden and the current time blinks through
                    // timeBlinker until a later state calls stopTimeBlink.
                    case Paused:
                        updatePlayPauseButtons(false);
                        startTimeBlink();
                        break;
                    default:
                        break;
                }

                // Every state change redraws the whole list so row indicators follow the service.
                // recyclerView is assigned in onCreate, before onStart registers this receiver.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // A missing position extra reads as 0. The value goes straight into the seek
                    // bar, whose max refreshPlaybackUi set from getDuration, so both are in the
                    // service's time unit.
                    final int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);

                    final String timeString = TimeFormatter.format(position);
                    setCurrentTimeText(timeString);
                }

            } else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String message = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // Missing or empty text becomes the no_track string. Non-empty text is replaced by
                // an empty title when the service is stopped and the title does not already read
                // no_track. For example, text "Song" arriving while stopped blanks the title.
                if (message == null || message.length() == 0) {
                    message = getString(R.string.no_track);
                } else if (audioService != null && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    message = "";
                }

                setTrackTitle(message);

            } else if (!"com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                // Only a non-null error message replaces the title. Without one, the previous
                // title stays.
                String message = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");

                if (message != null) {
                    setTrackTitle(message);
                }
            }
        }
    }

    /**
     * Broadcast receiver for state changes of the audio cache service.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }

    /**
     * Broadcast receiver for results of the SetRingtoneService.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {
        /**
         * Registered in onStart for the RINGTONE_SET and ERROR results of SetRingtoneService. Its
         * body takes no action, so the outcome of setAsSound is not shown on this screen.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }

    /**
     * Broadcast receiver which monitors results of the PlaylistManager service.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        /**
         * Handles the manager's replies. LOADED and EXPANDED adopt the manager's current playlist.
         * NOT_LOADED starts an expansion from resources. ERROR with status ERROR_EXPANDING ends
         * the refresh spinner. PLAYLIST_SAVED is registered but matches no branch.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // newPlaylist is true only when audioService exists and either has no playlist or
                // has one that isSameContent with the activity's playlist as it was before this
                // broadcast. It is false whenever audioService is null, so the setPlaylist call
                // below needs no null check of its own. It must be computed before playlist is
                // replaced a few lines down.
                boolean newPlaylist = !(audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist));

                // get settings (do this first)
                Playlist.RepeatMode savedRepeatMode = getRepeatMode();
                // Both modes are copied onto the loaded playlist just below. The user's stored
                // choice therefore wins over whatever modes the saved playlist file carried.
                Playlist.ShuffleMode savedShuffleMode = getShuffleMode();

                // The manager shares its result through this static accessor rather than through
                // the intent. When it returns null, the broadcast changes nothing.
                Playlist p = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.getCurrentPlaylist();
                if (p != null) {
                    playlist = p;
                    playlist.repeatMode = savedRepeatMode;
                    playlist.shuffleMode = savedShuffleMode;

                    // Passes the new playlist to the service. When the service already holds the
                    // same content, the track it is playing stays selected.
                    syncServicePlaylist(playlist);

                    // Creates the list adapter on first use or swaps its playlist. It also
                    // restores the scroll position and may start auto-play.
                    setupAdapter();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());

                    // update serialized playlist
                    savePlaylist();

                    // The playlist is handed to the service a second time after
                    // syncServicePlaylist, and startPosition is reset to 0 again.
                    if (newPlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                    // Redraws the controls for the adopted playlist. This may enable the seek bar
                    // if the service is playing this same content.
                    refreshPlaybackUi();

                    // refreshPlaybackUi does not start the blink, so a paused service gets its
                    // blinking time back here.
                    if (audioService != null && isCurrentPlaylistPlaying()) {
                        if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                            startTimeBlink();
                        }
                    }
                }

            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved playlist was found, so the list is expanded from the resource
                // arrays instead. expandPlaylist also starts the refresh spinner.
                expandPlaylist();

            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same adoption as the LOADED branch, computed before playlist is replaced. No
                // savePlaylist call is made here, because expandPlaylist asked the manager to save
                // after expanding through SAVE_AFTER_EXPANDING.
                boolean newPlaylist = !(audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist));

                // get settings (do this first)
                Playlist.RepeatMode savedRepeatMode = getRepeatMode();
                Playlist.ShuffleMode savedShuffleMode = getShuffleMode();

                Playlist p = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.getCurrentPlaylist();
                if (p != null) {
                    playlist = p;
                    playlist.repeatMode = savedRepeatMode;
                    playlist.shuffleMode = savedShuffleMode;

                    syncServicePlaylist(playlist);

                    setupAdapter();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());

                    if (newPlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                // Runs even when the manager has no current playlist, so the spinner started by
                // expandPlaylist always ends when an EXPANDED broadcast arrives.
                stopRefreshAnimation();

            } else if (!"com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.ERROR".equals(action)) {

                // The status is an enum name. valueOf throws for a name that PlaylistStatus lacks.
                // Of the statuses, only ERROR_EXPANDING has an effect: it stops the spinner.
                String temp = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (temp != null) {
                    PlaylistStatus error = PlaylistStatus.valueOf(temp);
                    switch (error) {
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

    /**
     * Brings the cache state of every playlist item in line with the cached files and the player.
     */
    final class CacheStatusTask extends AsyncTask {
        /**
         * Every read in doInBackground goes through this reference without a null check, so it
         * must point at the activity before execute is called.
         */
        Audioplayer_1599551849_e2d56f3d11 activity;

        /**
         * Runs off the main thread. For each playlist item that has a cache entry, it brings the
         * entry's availability in line with the file on disk. With a bound audio service, it also
         * brings the entry's play state in line with the service. It returns true when anything
         * was changed, so onPostExecute redraws only then.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            Playlist current = activity.playlist;
            boolean changed = false;
            if (current != null && activity.audioCacheService != null) {
                // With caching disabled, storageAvailable is false, so every available entry is
                // marked unavailable and every DOWNLOADED entry falls back to NONE below.
                boolean storageAvailable = CacheSettings.isCacheEnabled();
                boolean downloadsAllowed = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    // When the service plays a different playlist, an empty item stands in for the
                    // current one. The PLAYING or STREAMING marks on this playlist's rows are then
                    // reset to STOPPED below.
                    boolean samePlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());
                    AudioItem playingItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem track = activity.playlist.getItem(i);
                        if (track != null) {
                            String uri = track.uri;
                            boolean isPlayingItem = track.matches(playingItem);
                            if (activity.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                                // Example: an entry marked available whose file was deleted is set
                                // unavailable. A DOWNLOADED entry not marked available becomes
                                // available if its file exists, or reverts to NONE if it does not.
                                // Both outcomes count as a change.
                                if (cacheItem.available) {
                                    if (!(storageAvailable && activity.isCachedFileAvailable(cacheItem.fileName))) {
                                        activity.audioCacheService.setItemAvailable(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (storageAvailable && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemAvailable(uri, true);
                                    } else {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                // A QUEUED entry starts downloading only when auto-download is on
                                // and the track is cacheable and not a live stream. A row still
                                // marked PLAYING or STREAMING that is not the service's current
                                // item is reset to STOPPED.
                                CacheItem.CacheState status = cacheItem.state;
                                if (downloadsAllowed && status == CacheItem.CacheState.QUEUED) {
                                    if (track.isCacheable() && !track.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(track.uri);
                                    }
                                } else if ((status == CacheItem.CacheState.PLAYING || status == CacheItem.CacheState.STREAMING)
                                        && (!samePlaylist || !isPlayingItem)) {
                                    activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item gets STREAMING or PLAYING while it plays
                            // and PAUSED while it is paused. A stopped service leaves the row's
                            // state as set above.
                            if (samePlaylist && isPlayingItem) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PLAYING);
                                    }
                                    changed = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without an audio service, only file availability is reconciled. The continue
                    // statements skip the changed flag when the entry already matches the disk.
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem track = activity.playlist.getItem(i);
                        if (track != null) {
                            String uri = track.uri;
                            if (activity.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                                if (cacheItem.available) {
                                    if (storageAvailable && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemAvailable(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (storageAvailable && activity.isCachedFileAvailable(cacheItem.fileName)) {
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
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            // Autoboxed to Boolean, and onPostExecute casts it back.
            return changed;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A cancelled task, for example one cancelled in onStop, does not touch the list even
            // if it found changes.
            Boolean changed = (Boolean) result;
            if (!isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // endregion

    // region Fields

    private static final String APPLICATION_ID = "com.ixlerel.dev648196.app908598";
    // shared preferences name
    private static final String ACTION_AUDIOPLAYER = APPLICATION_ID + ".AudioActivity";

    /**
     * Key under which setShuffleMode stores the shuffle mode's enum name in the preferences file
     * returned by getPrefs.
     */
    private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    /**
     * Key under which setRepeatMode stores the repeat mode's enum name in the same preferences
     * file.
     */
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";

    private static boolean initialized = true;
    /**
     * Static, so all instances share it. isParentReachable queries it with the "material" key.
     */
    private static AndromoActivity.NavigationHelper themeHelper = new AndromoActivity.NavigationHelper();
    private int toolbarSwatchColor;
    /**
     * Mirrors the text last passed to setTrackTitle, even when the title view is missing. Several
     * paths compare it with no_track before overwriting, and it is saved and restored across
     * recreation.
     */
    private String statusText;
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Holds the return value of bindService from onStart, so true means a bind was accepted, not
     * that onServiceConnected has run yet.
     */
    private boolean cacheServiceBound;
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheStatusTask cacheUpdateTask;
    private View trackInfoView;
    /**
     * trackInfoScrollY and the trackInfo strings below feed the track info dialog (id 2).
     * showTrackInfo fills them, onPrepareDialog reads them, and onSaveInstanceState stores them so
     * a recreated activity can show the same dialog.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose details are being fetched. The context menu sets it before showDialog(3), and
     * onPrepareDialog reads it to start the lookup. It is saved as GettingTrackInfo, so a lookup
     * in progress survives recreation.
     */
    AudioItem pendingItem;
    /**
     * The running details lookup. The progress dialog's cancel handler and onDestroy cancel it.
     */
    TrackInfoTask metadataTask;
    /**
     * A live stream uri whose info lookup failed. Volatile, so a write from the thread running
     * StreamInfoTask's error callback is visible to the main thread that reads it.
     */
    volatile String lastBadStreamUrl;
    /**
     * True when the resource track list needs expansion by the playlist manager. It decides
     * between loading the saved json and building from resources in onCreate, and it enables
     * saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * True only on a fresh launch not started from a notification. Auto-play consumes it once, in
     * onServiceConnected or setupAdapter.
     */
    private boolean autoPlayOnStart;
    private boolean retainingConfig;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * The refresh action item. It is null until onCreateOptionsMenu runs, or when no refresh
     * action is needed, in which case the spinner requests are deferred through progressPending.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner start requested before the menu existed. onCreateOptionsMenu replays it,
     * and it is saved across recreation.
     */
    private boolean progressPending;
    /**
     * Whether onCreateOptionsMenu keeps the refresh item. onCreate sets it for expandable
     * playlists.
     */
    private boolean refreshActionNeeded;
    /**
     * True while the track info dialog is meant to be visible. The dialog's OK and cancel handlers
     * clear it, and onPrepareDialog fills the dialog only while it is set.
     */
    boolean showingTrackInfo;
    /**
     * The playlist shown in the list. Playlist broadcasts replace it, and onServiceConnected can
     * swap it for the service's own instance when the content matches.
     */
    private Playlist playlist;
    private CacheLoader cacheSession;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * -1 means not yet resolved. onCreate fills it from ActivityTitleProvider, and the share
     * fallbacks use it.
     */
    int titleResId = -1;
    /**
     * Operation waiting for a permission: 1 ringtone, 2 notification, 3 alarm, -1 none.
     * pendingRingtoneType on the next line holds the list position of the chosen track, with -1
     * for none.
     */
    private int pendingPermissionRequest = -1;
    private int pendingRingtoneType = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;
    private Toast toast = null;
    /**
     * ARGB starting values for the accent and icon tints. applyToolbarColors replaces both.
     */
    private int accentColor = 0xdfffffff;
    private int toolbarIconColor = 0xdfffffff;
    /**
     * serviceBound becomes true in onServiceConnected. bindRequested becomes true as soon as
     * bindService is called. Together they stop onStart and playTrack from binding twice, and
     * onStop unbinds when either is set.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Feature switches for the context menu entries and the share action. All start true, and each
     * is checked both when the menu is built and when an entry is selected.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    // true when a blink cycle should show the time, false when it should hide the time
    private boolean timeVisible = false;
    /**
     * Created with the thread that constructs the activity, the main thread, so runnables posted
     * by the track info paths run there.
     */
    private final Handler handler = new Handler();
    /**
     * Rotation captured in onCreate.
     */
    private int displayRotation = -1;
    /**
     * Track index from the launching intent's AutoPlayTrack extra, with -1 for none. It is reset
     * to -1 once used, so it plays at most once.
     */
    private int autoPlayTrack = -1;

    /**
     * On connect, takes the service instance from the binder, redraws the controls, reconciles the
     * playlists and runs any pending auto-play. The instance may be null, which the checks below
     * handle.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        // called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get service
            audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();

            // set bound state
            serviceBound = true;

            // refresh the UI
            refreshPlaybackUi();

            // check for pause state
            if (audioService != null) {
                // The blink is restarted because a paused service sends no new state broadcast
                // when the activity reconnects.
                if (isCurrentPlaylistPlaying()) {
                    if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                        // start blink
                        startTimeBlink();
                    }
                }
            }

            // have a playlist?
            if (playlist != null) {
                // yes
                if (audioService != null) {
                    // A non-empty service playlist with the same content replaces the activity's
                    // instance, so both sides share one index and state. A different non-empty
                    // service playlist is left alone. A missing or empty one receives the
                    // activity's playlist.
                    Playlist existing = audioService.getPlaylist();
                    if (existing != null && existing.size() != 0) {
                        if (playlist.isSameContent(existing)) {
                            // update local playlist
                            playlist = existing;
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);

                            // update list UI
                            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setPlaylist(existing);
                            }
                        }

                    } else {
                        // service playlist is empty, set service playlist to activity playlist
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                    }

                    // An explicit AutoPlayTrack from the launching intent wins over
                    // autoPlayOnStart. Both are cleared so playback is started at most once. A
                    // service that plays or has paused this playlist is not restarted.
                    boolean canAutoPlay = audioService.isStopped() || !playlist.isSameContent(audioService.getPlaylist());
                    // Example: launched with AutoPlayTrack 3 and a stopped service, track 3 plays.
                    // With a playing service on this same list, nothing restarts, but both
                    // requests are still cleared.
                    if (autoPlayTrack >= 0) {
                        if (canAutoPlay) {
                            playTrack(autoPlayTrack);
                        }
                        autoPlayTrack = -1;
                        autoPlayOnStart = false;
                    } else if (autoPlayOnStart) {
                        // play the first item
                        if (canAutoPlay) {
                            playTrack(0);
                        }
                        autoPlayOnStart = false;
                    }
                }
            }

            // Indicators are redrawn now because getShuffleMode and getRepeatMode can fall back to
            // the service's modes once it is connected.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        // called when the connection with the service is disconnected
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // set service as disconnected
            serviceBound = false;
        }
    };

    /**
     * On connect, keeps the cache service and points it at its data files. On disconnect, clears
     * the bound flag and the cache session.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        // called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get service
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();

            // set bound state
            cacheServiceBound = true;

            // Each connection first switches the service to audio_cache.dat and then requests a
            // load of this activity's own cache file, in that order.
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599551849_e2d56f3d11_cache.dat");
        }

        // called when the connection with the service is disconnected
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // set service as disconnected
            cacheServiceBound = false;
            // The session belongs to the lost connection, so it is dropped with it.
            cacheSession = null;
        }
    };

    /**
     * Each tick shows the time when timeVisible is true, hides it otherwise, and then flips the
     * flag. Example: from false, the first tick hides the time and the next shows it.
     * stopTimeBlink forces the time visible without resetting the flag.
     */
    private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (timeVisible) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }

                timeVisible = !timeVisible;
            }
        }
    });

    /**
     * Progress loop. It copies the service position into the seek bar and time text, then reposts
     * itself after one second only while the service plays. Pausing or stopping therefore ends the
     * loop at its next tick, as does onStop by clearing seekBar.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService == null) {
                return;
            }

            if (seekBar != null) {
                int position = audioService.getCurrentPosition();
                // A position of -1 means none is available. It is still written to the seek bar,
                // which clamps it to its minimum, while the text shows 0:00.
                if (position != -1) {
                    seekBar.setProgress(position);
                    final String timeString = TimeFormatter.format(position);
                    setCurrentTimeText(timeString);

                } else {
                    seekBar.setProgress(position);
                    final String timeString = "0:00";
                    setCurrentTimeText(timeString);
                }

                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressRunnable, 1000L); // 1 second
                }
            }
        }
    };

    // endregion

    // region Methods

    /**
     * Event name used when tracking analytics.
     *
     * @return The event name.
     */
    private static String getEventName() {
        // "audio_event"
        return ("Audio".toLowerCase() + "_event");
    }

    @Override
    protected boolean isParentReachable() {
        // The base activity uses this to decide whether the parent screen is reachable.
        return themeHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Override in subclasses.
     *
     * @return the names of all/most parent classes in the correct heirarchy.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Ordered class names from the activity_000_classes resource array, used by the base
        // activity for its parent navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows exactly one of play and pause. Pause appears only when the caller passes true and this
     * screen's playlist is current, so a false argument always shows the play button. Each button
     * view is looked up on first need and then kept.
     */
    private void updatePlayPauseButtons(boolean fromUpdate) {
        final boolean playing = fromUpdate && isCurrentPlaylistPlaying();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: title "Song", album "A", artist "B", year "1999" gives "Song (A, B, 1999)". With
     * only a year it gives "Song (1999)". A shareable item also gets its uri appended after a
     * space. Without a title, the uri alone is used. A non-empty result is wrapped in the
     * listening_to string.
     */
    private String buildNowPlayingText(AudioItem item) {
        String trackName = "";

        if (item != null) {
            String title = item.title;
            if (title != null && title.length() > 0) {
                String album = item.album;
                String artist = item.artist;
                String year = item.year;

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // show title line
                boolean showAll = hasAlbum || hasArtist || hasYear;
                if (showAll) {
                    title += " (";
                }

                if (hasAlbum || hasArtist || hasYear) {
                    if (hasAlbum) {
                        title += album;
                        if (hasArtist || hasYear) {
                            if (hasArtist) {
                                title += ", " + artist;
                                if (hasYear) {
                                    title += ", " + year;
                                }
                            } else if (hasYear) {
                                title += ", " + year;
                            }
                        }
                    } else if (hasArtist) {
                        title += artist;
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else if (hasYear) {
                        title += year;
                    }
                }

                if (showAll) {
                    title += ")";
                }

                if (item.hasLink()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += item.uri;
                }

                trackName = title;

            } else {
                String uri = item.uri;
                if (uri != null && uri.length() > 0) {
                    trackName = item.uri;
                }
            }
        }

        return trackName.length() > 0 ? getString(R.string.listening_to, trackName) : "";
    }

    /**
     * Set the currently playing song time on all views.
     *
     * @param timeText The text to set.
     */
    private void setCurrentTimeText(String timeText) {
        // The view is looked up on first use and kept. When the layout has no time view, the text
        // is silently dropped.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeText);
        }
    }

    /**
     * Resets the seek bar and the current time text.
     */
    private void resetProgress() {
        // Looks up the seek bar if onStop has cleared it, then zeroes it and the time text.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    /**
     * Starts blinking the current song time.
     */
    private void startTimeBlink() {
        // Used when the service pauses, so the blinking time marks the paused state.
        if (timeBlinker != null) {
            timeBlinker.start();
        }
    }

    /**
     * Stops blinking the current song time and shows it.
     */
    private void stopTimeBlink() {
        // Acts only once currentTimeView has been found by setCurrentTimeText. The time is forced
        // visible because the blink may have stopped on its hidden phase.
        if (timeBlinker != null && currentTimeView != null) {
            timeBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh all playback UI. Call this method at appropriate points during playlist playback.
     */
    private void refreshPlaybackUi() {
        // Looks up the seek bar on every call, because onStop clears the field. When this playlist
        // is current in the service, the bar is enabled and synced to the service. Otherwise every
        // control is reset to zero, the title reads no_track, and the list is redrawn.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isCurrentPlaylistPlaying()) {
                seekBar.setEnabled(true);

                if (audioService.hasTrack()) {
                    // The max is set before the progress, because the seek bar clamps progress to
                    // its current max and an older, shorter max would cut the new position.
                    seekBar.setMax(audioService.getDuration());

                    // The service's text replaces the title only when no view has been found yet,
                    // no text has been set, or the title reads no_track. Any other title shown
                    // stays.
                    if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getCurrentPosition();
                    String timeString;

                    if (position != -1) {
                        seekBar.setProgress(position);
                        timeString = TimeFormatter.format(position);

                    } else {
                        seekBar.setProgress(0);
                        timeString = "0:00";
                    }
                    // set the text
                    setCurrentTimeText(timeString);

                    // set the total time
                    int duration = audioService.getDuration();
                    // A duration of -1 means unknown and shows as 0:00.
                    setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");

                    // refresh progress and time values while playing
                    if (audioService.isPlaying()) {
                        // Starts the one-second progress loop. Each call posts another start.
                        seekBar.postDelayed(progressRunnable, 1000L); // 1 second
                    }

                } else {
                    seekBar.setProgress(0);
                }

                // The listener is replaced on every refresh. Only user drags seek the service, and
                // only while this playlist is current. The time text follows the drag in either
                // case.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isCurrentPlaylistPlaying()) {
                                audioService.seekTo(progress);
                            }

                            final String timeString = TimeFormatter.format(progress);
                            setCurrentTimeText(timeString);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // A paused service passes false, so the play button shows.
                updatePlayPauseButtons(audioService.isPlaying());

            } else {
                // The bar is disabled so the user cannot drag it while another playlist or no
                // service is active.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                String timeText = "0:00";
                setCurrentTimeText(timeText);
                setTotalTimeText(timeText);
                setTrackTitle(getString(R.string.no_track));
                stopTimeBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets the total length of the currently selected track on all views.
     *
     * @param text The text to set.
     */
    private void setTotalTimeText(String text) {
        // Looked up on first use and kept. A missing view drops the text.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Start the audio service to play a track.
     *
     * @param position The position of the track to play in the current playlist.
     */
    private void playTrack(int position) {
        // check for playlist
        if (playlist != null) {
            // The selection moves even when no playback starts below, for example when the service
            // is not yet connected.
            playlist.setCurrentIndex(position);
        }

        // The item is read from the adapter at the same position. With no adapter, no item or no
        // service, only the index changed.
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? (AudioItem) adapter.getItem(position) : null;
        if (item != null && audioService != null) {
            // set current playlist so streams and local files work properly
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoResume(false);

            // Built from the running service's own play action and class, with the track index as
            // an extra. startService keeps the service running beyond this activity's binding.
            Intent intent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", position);
            startService(intent);

            // clear the track title
            trackTitleView = null;
            // get service if not already connected
            if (!serviceBound) {
                // Before the connection exists, onServiceConnected performs the UI refresh. When
                // already bound, the refresh happens at once.
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);

            } else {
                refreshPlaybackUi();
            }
        }
    }

    /**
     * Sets the title area to a string.
     *
     * @param title The string to set as the title.
     */
    private void setTrackTitle(String title) {
        // Stored first, even when the view is missing, so later comparisons and the saved state
        // see the newest title.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist.
     *
     * @param maxAge The maximum age of the saved playlist in milliseconds.
     */
    private void loadPlaylist(long maxAge) {
        // The manager service answers with a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
        // PlaylistManagerReceiver. onCreate passes one day as maxAge, or 0 when a track info
        // dialog or lookup is being restored. onRestart passes one day.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.LOAD", null, this, Audioplayer_1599551849_e2d56f3d11_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551849_e2d56f3d11_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Starts expanding the full playlist and sets the UI to 'loading playlist' mode.
     */
    private void expandPlaylist() {
        // Uses the application context, so the request does not hold the activity. The manager
        // replies with PLAYLIST_EXPANDED, or with ERROR carrying ERROR_EXPANDING.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599551849_e2d56f3d11_PlaylistManager.class);

        // new empty or compacted playlist
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599551849_e2d56f3d11/playlist_17";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        // The builder's playlist becomes the manager's current playlist before the request is
        // sent. It carries this screen's id, source, owner and stored modes, and the receiver
        // later reads the result through getCurrentPlaylist.
        Audioplayer_1599551849_e2d56f3d11_PlaylistManager.setCurrentPlaylist(builder.build());

        // compact playlist data
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599551849_e2d56f3d11_track_files);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599551849_e2d56f3d11_track_titles);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599551849_e2d56f3d11_track_descriptions);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599551849_e2d56f3d11_track_types);
        // destination
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551849_e2d56f3d11_playlist.json");
        // add flag for saving playlist
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);

        // start loading animation
        startRefreshAnimation();
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist, so the list
     * view keeps one adapter. It then restores the saved scroll position and handles a pending
     * auto-play.
     */
    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            AudioListAdapter adapter = new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1599551849_e2d56f3d11);
            recyclerView.setAdapter(adapter);

        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        restoreListPosition();

        if (playlist != null && audioService != null) {
            // Unlike onServiceConnected, this restarts a service paused on a different playlist. A
            // playing service is never interrupted. Example: AutoPlayTrack 2 with the service
            // paused on another list plays track 2 here.
            if (autoPlayTrack >= 0) {
                boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    playTrack(autoPlayTrack);
                }

                autoPlayTrack = -1;

            } else {
                // Without a pending auto-play request, nothing more is done.
                if (!autoPlayOnStart) {
                    return;
                }
                boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    playTrack(0);
                }
            }
            autoPlayOnStart = false;
        }
    }

    /**
     * One preferences file named by ACTION_AUDIOPLAYER holds the shuffle and repeat modes. It is
     * separate from getPreferences, which Android names after the activity class and which holds
     * the list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences(ACTION_AUDIOPLAYER, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current repeat mode.
     *
     * @return The current repeat mode.
     */
    private Playlist.RepeatMode getRepeatMode() {
        // The stored preference is read first. loadRepeatModePref defaults to OFF when the key is
        // absent, so the playlist and service fallbacks apply only when no preferences object is
        // returned.
        Playlist.RepeatMode mode = loadRepeatModePref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;

            } else if (audioService != null) {
                mode = audioService.getRepeatMode();

            } else {
                mode = Playlist.RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Gets the current shuffle mode.
     *
     * @return The current shuffle mode.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = loadShuffleModePref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;

            } else if (audioService != null) {
                mode = audioService.getShuffleMode();

            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    /**
     * Loads persisted repeat mode.
     *
     * @return The persisted repeat mode.
     */
    private Playlist.RepeatMode loadRepeatModePref() {
        // Stored as the enum name by setRepeatMode. valueOf throws for a name RepeatMode lacks.
        Playlist.RepeatMode mode = null;
        final SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = Playlist.RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE, Playlist.RepeatMode.OFF.name()));
        }

        return mode;
    }

    /**
     * Loads persisted shuffle mode.
     *
     * @return The persisted shuffle mode.
     */
    private Playlist.ShuffleMode loadShuffleModePref() {
        Playlist.ShuffleMode mode = null;
        final SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = Playlist.ShuffleMode.valueOf(prefs.getString(PREF_PLAYLIST_MODE, Playlist.ShuffleMode.SEQUENTIAL.name()));
        }

        return mode;
    }

    /**
     * Restore the last top of the list position.
     */
    private void restoreListPosition() {
        // Reads the index saved by saveListPosition from the activity's own preferences. Without
        // one, it scrolls to the top, index 0.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);

            // set position
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Saves the top of the list position.
     */
    private void saveListPosition() {
        // Stores the first fully visible row. The playlist's playback state name and current index
        // are stored alongside. commit writes synchronously before returning.
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION, returned for example when no row is fully visible, is stored as 0.
            if (index == RecyclerView.NO_POSITION) {
                index = 0;
            }

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    edit.putInt("listIndex", index);
                    if (playlist != null) {
                        edit.putString("playerState", playlist.playbackState.name());
                        edit.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }

    /**
     * Determines whether the currently loaded playlist is the same as the currently playing one.
     *
     * @return Returns true if current playlist is playing, false otherwise.
     */
    private boolean isCurrentPlaylistPlaying() {
        // Compares playlist content, not identity, and ignores the playback state. It is true even
        // when the service is paused or stopped on the same content.
        return audioService != null && playlist != null && playlist.isSameContent(audioService.getPlaylist());
    }

    /**
     * Determines whether the app may modify system settings.
     *
     * @return Returns true if system settings can be written.
     */
    private boolean canWriteSettings() {
        boolean canWrite = true;

        // Before Android 6.0 the write settings permission is granted at install, so canWrite
        // stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check write settings permission
            canWrite = Settings.System.canWrite(this);
        }

        return canWrite;
    }

    /**
     * Determines whether the device has telephony.
     *
     * @return Returns true if the device has telephony.
     */
    private boolean hasTelephony() {
        // A missing telephony service counts as having telephony. PHONE_TYPE_NONE, as on a device
        // without a phone radio, gives false, which hides the ringtone entry and blocks setAsSound
        // type 1.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return true;

        } else {
            int phoneType = telephonyManager.getPhoneType();
            return phoneType != TelephonyManager.PHONE_TYPE_NONE;
        }
    }

    /**
     * Checks if external storage is available for read and write.
     *
     * @return True if external storage is available for read and write.
     */
    private static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY and every other state give false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks whether a cached file exists.
     *
     * @param path The cached file name.
     * @return True if the cached file exists.
     */
    private boolean isCachedFileAvailable(String path) {
        // Resolves the cache entry's file name through the cache service. No service or an empty
        // name gives false. This file check runs on CacheStatusTask's background thread.
        return audioCacheService != null && path != null && path.length() > 0
                && new File(audioCacheService.getFilePath(path)).exists();
    }

    /**
     * Start the refresh animation.
     */
    private void startRefreshAnimation() {
        // When the menu item exists, its action view is expanded and any pending request is
        // cleared. Otherwise the request is remembered for onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            progressPending = false;

        } else {
            progressPending = true;
        }
    }

    /**
     * Stop the refresh animation.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }

        // Cleared in both cases, so a menu created later does not replay an already finished
        // spinner.
        progressPending = false;
    }

    /**
     * Saves the current playlist.
     */
    private void savePlaylist() {
        // The manager saves whatever playlist is current in it, so this activity's playlist is set
        // there first. onStop calls this for expandable playlists unless a save is already
        // running.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.action.SAVE", null, this, Audioplayer_1599551849_e2d56f3d11_PlaylistManager.class);
        // destination
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551849_e2d56f3d11_playlist.json");
        Audioplayer_1599551849_e2d56f3d11_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    /**
     * Hands a newly loaded playlist to the audio service, keeping the current track selected.
     *
     * @param newPlaylist The loaded playlist.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Example: the service plays item X at index 4 of its list, and the reloaded list holds X
        // at index 2. Index 2 becomes current in the new list. The item is matched by equality
        // first, then by uri. A service holding different content returns early and keeps its own
        // list.
        if (audioService != null && newPlaylist != null) {
            Playlist existingP = audioService.getPlaylist();
            if (existingP != null) {
                Playlist.checkConsistency();
                // At every call site the field playlist already equals newPlaylist. A service
                // holding that very instance skips the index search.
                if (!existingP.isSameInstance((Object) playlist)) {
                    if (!existingP.isSameContent(newPlaylist)) {
                        return;
                    }
                    int index = existingP.getCurrentIndex();
                    // The service list's current index is kept when it still points at the
                    // service's current item, compared with AudioItem.areSame. Otherwise it is
                    // searched for in the new list.
                    if (index == -1 || !AudioItem.areSame(existingP.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index not found, -1, leaves the new list's own current index as loaded.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied onto the new list, so its rows show the
                // right state.
                newPlaylist.playbackState = audioService.getPlaybackState();
            }
            // Reached when the service had no playlist or held the same playlist. Every
            // setPlaylist call in this class is followed by resetting startPosition to 0.
            audioService.setPlaylist(newPlaylist);
            // Reached when the service had no playlist or held the same content.
            audioService.startPosition = 0;
        }
    }

    /**
     * Toggles the current shuffle state.
     *
     * @param mode Mode to change to.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
        // save shuffle setting to playlist
        if (playlist != null) {
            // Each switch to SHUFFLE reshuffles the activity's list. Switching to SEQUENTIAL only
            // sets the mode field, and no reordering is done here.
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        // save shuffle setting to service playlist
        Playlist existingP = null;

        if (audioService != null) {
            existingP = audioService.getPlaylist();
        }

        // The service's list is reshuffled only when its order differs from the activity's. When
        // both already have the same order, it is not shuffled again.
        if (existingP != null) {
            existingP.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                boolean newPlaylist = true;
                if (playlist != null) {
                    newPlaylist = !existingP.hasSameOrder(playlist);
                }

                if (newPlaylist) {
                    existingP.shuffle();
                }
            }
        }

        // update indicator
        updateShuffleIndicator(mode);

        // Written synchronously with commit. getShuffleMode reads this preference first, so it
        // decides the mode shown from then on.
        final SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_PLAYLIST_MODE, mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Toggles the current repeat state.
     *
     * @param mode Mode to change to.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
        // save repeat setting to service playlist
        if (audioService != null) {
            // The service receives the mode through its setter, the playlist through its field,
            // and the preference keeps it across launches. Menu callers pass a null message, so no
            // toast appears for them.
            audioService.setRepeatMode(mode);
        }
        // save repeat setting to playlist
        if (playlist != null) {
            playlist.repeatMode = mode;
        }

        // update indicator
        updateRepeatIndicator(mode);

        final SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Updates the repeat mode indicator.
     *
     * @param mode Current repeat mode.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            // OFF shows the plain repeat icon in the toolbar icon color. ONE_TRACK shows the
            // repeat-one icon in the accent color. ALL_TRACKS shows the plain icon ending in the
            // accent color. Any other value is drawn like OFF.
            switch (mode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Updates the shuffle mode indicator.
     *
     * @param mode Current shuffle mode.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        // shuffle indicator
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        // SHUFFLE keeps whatever drawable the button has and only retints it with the accent
        // color. SEQUENTIAL resets the icon and tints it with the icon color.
        if (shuffleIndicator != null) {
            int color;
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    color = toolbarIconColor;
                    break;
                case SHUFFLE:
                    color = accentColor;
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
            shuffleIndicator.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Displays a message to the user
     *
     * @param message The message to display.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // A single Toast is created on first use and reused, so rapid toggling replaces its
            // text instead of queuing several toasts.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Prompt the user to confirm an action.
     *
     * @param message       The message to display.
     * @param clickHandler  Handler for the onClick event.
     * @param cancelHandler Handler for the onCancel event.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener clickHandler, DialogInterface.OnCancelListener cancelHandler) {
        // The same click handler serves OK and Cancel, so handlers must tell them apart by which,
        // where BUTTON_POSITIVE means OK. Back or an outside touch goes to the cancel handler.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, clickHandler)
                .setNegativeButton(android.R.string.cancel, clickHandler)
                .setOnCancelListener(cancelHandler)
                .create()
                .show();
    }

    /**
     * Workflow path for getting write settings permission.
     *
     * @param requestCode The operation to finish after obtaining write settings permission.
     * @param position    The position of the item.
     */
    private void requestWriteSettingsPermission(final int requestCode, final int position) {
        // need to set this as a pending operation
        pendingPermissionRequest = requestCode;
        // The position is kept with the operation, so onActivityResult can retry it after the
        // settings screen returns.
        pendingRingtoneType = position;

        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Opens the system page that grants write settings to this
                                // package. Request code 50 brings the user back to
                                // onActivityResult, which checks again and retries. Any other
                                // button or a cancel clears the pending operation.
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                String pkgName = "package:" + APPLICATION_ID;
                                Uri pkgUri = Uri.parse(pkgName);
                                intent.setData(pkgUri);
                                startActivityForResult(intent, 50);
                                break;
                            }

                            default: {
                                pendingPermissionRequest = -1;
                                pendingRingtoneType = -1;
                                break;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingPermissionRequest = -1;
                        pendingRingtoneType = -1;
                    }
                });

    }

    /**
     * Applies the toolbar colors to the playback controls.
     *
     * @param swatchColor The accent color, or -1 to take it from the toolbar theme.
     */
    private void applyToolbarColors(int swatchColor) {
        // Passing -1 takes the accent from the toolbar theme's primary color. If the theme
        // attribute does not resolve, the accent keeps its previous value. onCreate passes -1, and
        // onToolbarSwatchReady passes the toolbar color.
        if (swatchColor == -1) {
            int theme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (theme != 0) {
                swatchColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, theme));
                accentColor = swatchColor;
            }

        } else {
            accentColor = swatchColor;
        }
        // The icon color starts equal to the accent and is replaced below by the theme's secondary
        // color when the toolbar theme resolves.
        toolbarIconColor = accentColor;

        int theme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (theme != 0) {
            toolbarIconColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, theme), accentColor);
        }

        ImageView imageView = (ImageView) findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        // track title
        TextView textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
        // currently playing song time
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }

        // skip back
        imageView = (ImageView) findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        // skip forward
        imageView = (ImageView) findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        // shuffle indicator
        imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
        }
        // repeat indicator
        imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
        }

        // total time of song
        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }

    }

    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo() {
        metadataTask = null;
        pendingItem = null;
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
     * Displays the track info dialog.
     *
     * @param result The information to display.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        // Cleared before anything is posted, so a lookup that has finished is no longer saved as
        // in progress. The dialog work is posted through handler to run on the main thread.
        metadataTask = null;
        pendingItem = null;

        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // dismiss dialog
                            removeDialog(3);

                            String lo = System.getProperty("line.separator");

                            String shoutcast = "";
                            // LoadResult.empty() is compared by reference, so only a real stream
                            // result adds stream details. Example: title "Radio" with song "Hit"
                            // becomes "Radio", a blank line, then "Hit".
                            if (result != null && result != LoadResult.empty()) {
                                String titleText = result.getSongTitle();
                                // getSongTitle must not return null, because its length is read
                                // directly.
                                if (titleText.length() > 0) {
                                    trackInfoTitle = item.title + lo + lo + result.getSongTitle();

                                } else {
                                    trackInfoTitle = item.title;
                                }

                                // Any non-zero online value counts as online.
                                int onlineStringId = result.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline;
                                String onlineText = getString(onlineStringId);

                                String currentListeners = getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners);
                                String peakListeners = getString(R.string.metadata_peak_listeners, result.peakListeners);
                                String maxListeners = getString(R.string.metadata_max_listeners, result.maxListeners);
                                String bitRate = getString(R.string.metadata_bitrate, result.bitrate);

                                // Status, current and unique listeners, peak, maximum and bit
                                // rate, each on its own line, separated by the platform line
                                // separator.
                                shoutcast = onlineText + lo + currentListeners + lo + peakListeners + lo + maxListeners + lo + bitRate;

                            } else {
                                trackInfoTitle = item.title;
                            }
                            trackInfoShoutcast = shoutcast;

                            // Stream lookups fill no artist, album or year, so those sections are
                            // hidden by onPrepareDialog.
                            trackInfoArtist = "";
                            trackInfoAlbum = "";
                            trackInfoYear = "";
                            trackInfoDescription = item.description;
                            trackInfoScrollY = 0;
                            showingTrackInfo = true;
                            // onCreateDialog builds dialog 2 on its first show. onPrepareDialog
                            // fills it from the fields above on every show.
                            showDialog(2);
                            isNotLastBadStreamUrl(item.uri);
                        }
                    });
        }
    }

    /**
     * Checks if the stream URL is different from lastBadStreamUrl.
     *
     * @param url The stream URL to check.
     * @return True if the passed URL does not match lastBadStreamUrl, otherwise false.
     */
    private boolean isNotLastBadStreamUrl(String url) {
        // A null url counts as bad, so no stream lookup starts for it.
        return url != null && !url.equals(lastBadStreamUrl);
    }

    /**
     * Sets the passed track as a ringtone, notification, or alarm sound.
     *
     * @param type The type of sound to set as:
     *             <ul>
     *             <li>{@link android.media.RingtoneManager#TYPE_NOTIFICATION}</li>
     *             <li>{@link android.media.RingtoneManager#TYPE_RINGTONE}</li>
     *             <li>{@link android.media.RingtoneManager#TYPE_ALARM}</li>
     *             </ul>
     */
    private void setAsSound(int position, int type) {
        // check for sdcard
        if (isExternalStorageMounted()) {
            // check for local playlist
            if (playlist != null) {
                AudioItem item = null;

                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }

                if (item != null) {
                    // Live streams cannot become sounds. Type 1, the ringtone, also needs
                    // telephony. Types 1, 2 and 4 match RingtoneManager's TYPE_RINGTONE,
                    // TYPE_NOTIFICATION and TYPE_ALARM.
                    if (item.type.isLiveStream()) {
                        String msg = getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(type));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        boolean hasTelephony = hasTelephony();
                        // Only the ringtone needs a phone. Notification and alarm sounds go ahead
                        // without telephony.
                        boolean unableToSetRingtone = !hasTelephony && type == 1;

                        if (unableToSetRingtone) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // The item, the playlist's folder and the type go to
                            // SetRingtoneService. Its results come back as broadcasts to
                            // SetRingtoneReceiver.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
                            String folderName = playlist.folder;
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", folderName);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String msg = getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(type));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Get a formatted type sound type label.
     *
     * @param type The type of sound to generate a label with:
     *             <ul>
     *             <li>{@link android.media.RingtoneManager#TYPE_NOTIFICATION}</li>
     *             <li>{@link android.media.RingtoneManager#TYPE_RINGTONE}</li>
     *             <li>{@link android.media.RingtoneManager#TYPE_ALARM}</li>
     *             </ul>
     * @return EX: "notification sound", "ringtone", "alarm sound", etc.
     */
    private String getSoundTypeLabel(int type) {
        String label = "";

        // Only 1, 2 and 4 have labels, and any other value throws. Menu group 3 reaches here as
        // type 4 because saveWithPermission and onRequestPermissionsResult map it.
        switch (type) {
            case 2:
                label = getString(R.string.notification_sound);
                break;
            case 1:
                label = getString(R.string.ringtone);
                break;
            case 4:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + String.valueOf(type));
        }

        return label;
    }

    // endregion

    // region Interface Implementations

    /**
     * The on click handler for list items.
     *
     * @param position The position of the item clicked.
     */
    @Override
    public final void onItemClick(int position) {
        // Negative positions, such as a row without an adapter position, are ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Populates the list items with context menus.
     *
     * @param menu     The menu to populate.
     * @param position The position of the item clicked.
     */
    @Override
    public final void onCreateItemContextMenu(ContextMenu menu, int position) {
        // check for playlist
        AudioItem temp;
        // The group id of each entry encodes the action, and the item id encodes the list
        // position. onContextItemSelected decodes both. An invalid position leaves the menu empty.
        if (playlist != null && playlist.isValidIndex(position)) {
            temp = playlist.getItem(position);
            // valid item?
            if (temp != null) {
                // yes
                menu.setHeaderTitle(temp.title);
                // Track info is offered only for a non-null item. The sound and share entries
                // below are added either way.
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);

            } else {
                // no
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry is hidden on devices without telephony, matching the check in
            // setAsSound.
            if (ringtoneEnabled && hasTelephony()) {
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

    /**
     * Handles onContextItemSelected() callbacks.
     *
     * @param item The context item selected.
     * @return true if the event was handled, false otherwise.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the list position stored by onCreateItemContextMenu. Id -1 and unknown
        // groups go to the base class.
        int position = item.getItemId();
        if (position != -1) {
            AudioItem temp = null;

            switch (item.getGroupId()) {
                case 1: {
                    // A sound needs two permissions: write settings first, then storage. Without
                    // write settings, the settings screen is shown, and onActivityResult later
                    // resumes through saveWithPermission.
                    if (ringtoneEnabled) {
                        if (canWriteSettings()) {
                            // start set ringtone service
                            saveWithPermission(1, position);
                        } else {
                            // request write settings permission
                            requestWriteSettingsPermission(1, position);
                        }
                    }

                    break;
                }
                case 2: {
                    if (notificationEnabled) {
                        // set as notification
                        if (canWriteSettings()) {
                            saveWithPermission(2, position);
                        } else {
                            // request write settings permission
                            requestWriteSettingsPermission(2, position);
                        }
                    }

                    break;
                }
                case 3: {
                    if (alarmEnabled) {
                        // set as alarm
                        if (canWriteSettings()) {
                            saveWithPermission(3, position);
                        } else {
                            // request write settings permission
                            requestWriteSettingsPermission(3, position);
                        }
                    }

                    break;
                }
                case 4: {
                    if (shareEnabled) {
                        // share song
                        if (playlist != null) {
                            // check if item exists
                            temp = playlist.getItem(position);
                            if (temp != null) {
                                // The share text is the track's now-playing text. For a track with
                                // neither title nor uri, it falls back to listening to the
                                // activity title.
                                String text = buildNowPlayingText(temp);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                                }
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                                if (shareIntent != null) {
                                    startActivity(shareIntent);
                                }

                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                }
                case 6: {
                    // track info
                    // check for playlist
                    if (playlist != null) {
                        // yes, check if item exists
                        temp = playlist.getItem(position);
                        if (temp != null) {
                            // The item is stored before showDialog(3), because onPrepareDialog for
                            // the progress dialog reads it to start the lookup.
                            pendingItem = temp;
                            showDialog(3);
                        }
                    }
                    break;
                }
                case 11: {
                    // download and play
                    // check for playlist
                    if (playlist != null) {
                        // yes, check if item exists
                        temp = playlist.getItem(position);
                        // Download and play, for cacheable tracks that are not live streams. A
                        // PLAY intent for the track is wrapped in a PendingIntent that the cache
                        // service fires once the download completes.
                        if (temp != null && temp.isCacheable() && !temp.type.isLiveStream()) {
                            // Each PendingIntent gets a fresh request code. Android would
                            // otherwise reuse an existing PendingIntent with an equal intent and
                            // drop the new extras.
                            int requestCode = IdGenerator.nextId();

                            Playlist p = playlist;
                            String title = temp.title;
                            Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", position);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                            if (p != null) {
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", p.id);
                            }
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599551849_e2d56f3d11_PlaylistManager.getNamespace());
                            if (title != null && !title.isEmpty()) {
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
                            }

                            Intent playlistIntent = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.createLoadIntent(this, "Audioplayer_1599551849_e2d56f3d11_playlist.json");
                            PendingIntent playlistPending = PendingIntent.getService(this, IdGenerator.nextId(), playlistIntent, 0);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", playlistPending);

                            // The track index, player type, playlist id, manager namespace, title
                            // and a pending playlist reload all travel inside this PendingIntent.
                            PendingIntent playIntent = PendingIntent.getService(this, requestCode, intent, 0);

                            if (playIntent != null) {
                                // start download and play
                                if (audioCacheService != null) {
                                    // Goes through the bound cache service when connected.
                                    // Otherwise a DOWNLOAD intent with auto-play extras starts the
                                    // service, which reaches the same result without a binding.
                                    audioCacheService.download(temp.uri, false, true, playIntent);

                                } else {
                                    Intent cacheServiceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", temp.uri);
                                    // request auto play
                                    cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
                                    // add intent to start when download is complete
                                    cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playIntent);
                                    // start request service now
                                    startService(cacheServiceIntent);
                                }

                                getEventName();
                                getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    // download
                    // check for playlist
                    if (playlist != null) {
                        // yes, check if item exists
                        temp = playlist.getItem(position);
                        // Download only, without auto-play. The same cacheable and not-live checks
                        // apply as in group 11.
                        if (temp != null && temp.isCacheable() && !temp.type.isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(temp.uri);

                            } else {
                                // create download intent (queue)
                                Intent cacheServiceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", temp.uri);
                                // request no auto play
                                cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
                                // start request service now
                                startService(cacheServiceIntent);
                            }
                        }
                    }
                    break;
                }
                case 13: {
                    // cancel download
                    // check for playlist and service
                    if (playlist != null && audioCacheService != null) {
                        // yes, check if item exists
                        temp = playlist.getItem(position);
                        if (temp != null) {
                            // Cancelling needs the bound cache service. Without it, nothing
                            // happens.
                            audioCacheService.cancelDownload(temp.uri);
                        }
                    }
                    break;
                }
                // Groups 14 and 15 both start playback of the chosen row.
                case 14:
                case 15: {
                    // play
                    playTrack(position);
                    getEventName();
                    getActivityTitleForAnalytics();

                    break;
                }
                case 16: {
                    // pause

                    // is the current list playlist the same as the playing playlist?
                    boolean shouldPause = audioService != null && playlist != null ? (playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) : false;
                    if (shouldPause) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);

                        final Intent playbackIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(playbackIntent);
                    }
                    break;
                }

                case 17: {
                    // stop

                    // is the current list playlist the same as the playing playlist?
                    boolean shouldStop = audioService != null && playlist != null ? (playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) : false;
                    if (shouldStop) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);

                        final Intent playbackIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(playbackIntent);
                    }
                    break;
                }

                case 18: {
                    // clear progress
                    if (audioService != null && playlist != null) {
                        boolean refreshUi = false;

                        // For the row being played, the service also seeks back to 0. For any row,
                        // the cache entry's size is reset to 0 when the cache service is bound.
                        // The list is redrawn only if something changed.
                        boolean playing = playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                        if (playing) {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemSize(playlist.getUri(position), 0);
                            }
                            refreshUi = true;

                        } else if (audioCacheService != null) {
                            audioCacheService.setItemSize(playlist.getUri(position), 0);
                            refreshUi = true;
                        }

                        if (refreshUi) {
                            RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    // clear cache
                    // check for playlist
                    if (playlist != null) {
                        // yes, check if item exists
                        temp = playlist.getItem(position);
                        if (temp != null) {
                            if (audioCacheService != null) {
                                // Deletes through the bound service, or else through a DELETE
                                // intent, so the cached file is removed either way.
                                audioCacheService.deleteCachedFile(temp.uri);

                            } else {
                                // create cache intent
                                Intent cacheServiceIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                cacheServiceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", temp.uri);
                                // start request service now
                                startService(cacheServiceIntent);
                            }
                        }
                    }
                    break;
                }
                default:
                    // Known groups fall through to return true. Unknown ones go to the base class.
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sets a sound once the storage permission is available, asking for it if needed.
     *
     * @param requestCode Request code of operation.
     * @param position    Position of item.
     */
    private void saveWithPermission(int requestCode, final int position) {
        // Request codes 1, 2 and 3 match the menu groups for ringtone, notification and alarm, and
        // the pending fields let later callbacks finish the operation. Example: group 3 with
        // permission already granted calls setAsSound with type 4.
        pendingPermissionRequest = requestCode;
        pendingRingtoneType = position;

        final String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without the storage permission, a rationale dialog comes first when Android asks for
        // one. The request code returns to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // do the request
                                        ActivityCompat.requestPermissions(Audioplayer_1599551849_e2d56f3d11.this,
                                                new String[]{perm},
                                                pendingPermissionRequest);
                                        break;
                                    }

                                    default: {
                                        pendingPermissionRequest = -1;
                                        pendingRingtoneType = -1;
                                        break;
                                    }
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingPermissionRequest = -1;
                                pendingRingtoneType = -1;
                            }
                        });

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{perm}, requestCode);
            }

        } else {
            // permission already granted
            switch (requestCode) {
                // The menu group is mapped to the sound type here: 1 to 1, 2 to 2, and 3 to 4.
                case 1:
                    setAsSound(position, 1);
                    break;

                case 2:
                    setAsSound(position, 2);
                    break;

                case 3:
                    setAsSound(position, 4);
                    break;

                default:
                    // do nothing
                    break;
            }

            // Finished immediately, so nothing is left pending.
            pendingPermissionRequest = -1;
            pendingRingtoneType = -1;
        }
    }

    /**
     * Handles permission results for this activity.
     *
     * @param requestCode  RequestCode for which the permission results are available.
     * @param permissions  Permissions array.
     * @param grantResults Permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code identifies the sound, and the stored position identifies the track.
        // Only a granted first result sets the sound.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingRingtoneType, 1);
                }

                break;
            }

            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingRingtoneType, 2);
                }

                break;
            }

            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingRingtoneType, 4);
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        // Cleared for every request code, granted or not, so a later settings result cannot repeat
        // the operation.
        pendingPermissionRequest = -1;
        pendingRingtoneType = -1;
    }

    /**
     * Handles activity results for this activity.
     *
     * @param requestCode Request code for which the results were sent.
     * @param resultCode  Result code from activity.
     * @param data        Any data returned by the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        switch (requestCode) {
            // Code 50 comes from requestWriteSettingsPermission. The settings screen returns no
            // useful result code, so the permission is checked again, and a granted permission
            // retries through the storage step.
            case 50:// write settings

                if (canWriteSettings()) {
                    if (pendingPermissionRequest != -1) {
                        if (pendingRingtoneType != -1) {
                            // retry op
                            saveWithPermission(pendingPermissionRequest, pendingRingtoneType);
                        }
                    }

                } else {
                    pendingPermissionRequest = -1;
                    pendingRingtoneType = -1;
                }

                break;

            default:
                // do nothing
                break;
        }


        // Forwarded to the base class for every request code, including 50.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The main method used to dispatch general on screen interaction.
     *
     * @see {@link View.OnClickListener}
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Play hands the service this playlist and starts the playlist's current index, or
            // index 0 without a playlist. Pause and stop send the service's own actions.
            if (id == R.id.play) {
                // play all
                if (audioService != null) {
                    // set current playlist so items will play
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;

                    // Unlike playTrack, this path never binds, so it does nothing until onStart's
                    // binding has connected the service.
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // cue the current track
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                    startService(intent);

                    getEventName();
                    getActivityTitleForAnalytics();
                }

            } else if (id == R.id.pause) {
                // pause
                if (audioService != null) {
                    final Intent playbackIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(playbackIntent);
                }

            } else if (id == R.id.stop) {
                // stop
                if (audioService != null) {
                    final Intent playbackIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(playbackIntent);
                }

            } else if (id == R.id.prev) {
                // While this playlist is current in the service, the service moves to the previous
                // track. Otherwise only the local selection moves back and the list is redrawn.
                if (isCurrentPlaylistPlaying()) {
                    final Intent playbackIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(playbackIntent);
                } else {
                    if (playlist != null) {
                        playlist.previous();

                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (id == R.id.next) {
                // Same split as previous: the service advances when this playlist is current, and
                // otherwise the local list advances with the MANUAL reason.
                if (isCurrentPlaylistPlaying()) {
                    final Intent playbackIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(playbackIntent);
                } else {
                    if (playlist != null) {
                        playlist.advance(Playlist.AdvanceReason.MANUAL);

                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (id == R.id.indicator_shuffle) {
                // Toggles between SEQUENTIAL and SHUFFLE, starting from the stored mode. The
                // string confirms the result in a toast.
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }

            } else if (id == R.id.indicator_repeat) {
                Playlist.RepeatMode mode = getRepeatMode();
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. Each step shows its own
                // toast.
                switch (mode) {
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

    // endregion

    // region Overridden Methods

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599551849_e2d56f3d11_activity_title);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Main entry point for startup.
     *
     * @param savedState The saved state information from the last-called onSaveInstanceState(Bundle),
     *                   if exists.
     */
    @Override
    public void onCreate(final Bundle savedState) {
        // Inflates the controls stub before the buttons are looked up, because the buttons live in
        // the inflated layout. It then restores saved state, reads the launch extras and builds or
        // requests the playlist. Colors are applied last, once the views exist.
        super.onCreate(savedState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1599551849_e2d56f3d11_activity_title);

        // inflate material controls if included
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        // With NO_ID as the inflated id, the inflated root keeps the id from its own layout.
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null) {
                stub.setVisibility(View.GONE);
            }
        }

        // setup the UI buttons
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
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.indicator_repeat);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // The layout must contain this RecyclerView. Several methods use recyclerView without a
        // null check.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Resolved only once, so a value already present is kept.
        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }

        boolean isGettingTrackInfo = false;
        // Restores the track info fields, the pending lookup and the spinner flags. A visible info
        // dialog or a pending lookup marks isGettingTrackInfo, which makes the playlist load below
        // use a maximum age of 0.
        if (savedState != null) {
            showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            isGettingTrackInfo = showingTrackInfo;

            lastBadStreamUrl = savedState.getString("LastBad7Html");

            pendingItem = savedState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                isGettingTrackInfo = true;
            }
            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            trackInfoScrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressPending = savedState.getBoolean("StartProgressWhenActionReady");
            refreshActionNeeded = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState.getBoolean("PlaylistIsExpandable");
        }

        final Intent activityIntent = getIntent();
        boolean fromNotification = false;
        if (activityIntent != null) {
            // A missing extra gives -1, meaning no auto-play track.
            autoPlayTrack = activityIntent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = activityIntent.getBooleanExtra("fromNotification", false);
        }
        // A relaunch from a notification or a recreation must not restart playback, so only a
        // fresh normal launch auto-plays.
        autoPlayOnStart = savedState == null && !fromNotification;

        // handle playlist
        boolean wasLoading = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.isLoading(this);
        // When the manager is not already loading, an expandable list is loaded from the saved
        // json, with the refresh action shown. Otherwise a playlist is built directly from the
        // four resource arrays, and the adapter is attached at once.
        if (!wasLoading) {
            // create default list
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599551849_e2d56f3d11_track_types, R.array.Audioplayer_1599551849_e2d56f3d11_track_files);
            if (playlistExpandable) {
                // try to get expanded list
                refreshActionNeeded = true;
                loadPlaylist(!showingTrackInfo && !isGettingTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);

            } else {
                // new compacted playlist
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.id = "Audioplayer_1599551849_e2d56f3d11/playlist_17";
                Playlist.PlaylistBuilder resourceBuilder = builder.fromResources(this, R.array.Audioplayer_1599551849_e2d56f3d11_track_files, R.array.Audioplayer_1599551849_e2d56f3d11_track_titles, R.array.Audioplayer_1599551849_e2d56f3d11_track_descriptions, R.array.Audioplayer_1599551849_e2d56f3d11_track_types);
                resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = getRepeatMode();
                resourceBuilder.ownerClassName = getClass().getName();
                playlist = resourceBuilder.build();
                setupAdapter();
            }

        } else {
            // A load is already running, so its broadcast will deliver the playlist. Without saved
            // state, the expandable and refresh flags are recomputed, and the spinner is shown if
            // the manager is expanding.
            if (savedState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599551849_e2d56f3d11_track_types, R.array.Audioplayer_1599551849_e2d56f3d11_track_files);
                refreshActionNeeded = playlistExpandable;
            }
            if (Audioplayer_1599551849_e2d56f3d11_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Volume control keys adjust the music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout adView = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, adView);

        // Rotation of the default display at creation time.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }

        // Uses theme colors until onToolbarSwatchReady provides the toolbar's actual colors.
        applyToolbarColors(-1);
    }

    @Override
    protected void onToolbarSwatchReady(int swatchColor, int toolbarColor) {
        // A swatch of -1 leaves the controls background unchanged. The accent then comes from
        // toolbarColor, which may itself be -1 and fall back to the theme.
        if (swatchColor != -1) {
            toolbarSwatchColor = swatchColor;

            // set the controls background to the swatch color
            final LinearLayout controlsView = (LinearLayout) findViewById(R.id.music_controls);
            if (controlsView != null) {
                controlsView.setBackgroundColor(toolbarSwatchColor);
            }
        }

        applyToolbarColors(toolbarColor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // The share item is shown always as an action with the share icon, or removed when sharing
        // is off. The refresh item is kept only when needed, and a spinner requested before the
        // menu existed is started now.
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // add or remove action items
        MenuItem newItem;
        if (shareMenuEnabled) {
            newItem = menu.findItem(R.id.share);
            if (newItem != null) {
                newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (newItem != null) {
                    newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    newItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // The menu item is captured here for the spinner methods. Without it,
        // startRefreshAnimation only records a pending start.
        if (refreshActionNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Always answers with the no_current_track toast.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;

            // The shuffle entries leave handled false, so the base class also receives them.
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;

            case R.id.repeat_mode_off:
                // The repeat entries act only when a playlist exists. Without one, the item goes
                // to the base class.
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.share:
                // share what's playing or broadcast link
                String text = "";

                // check for playing item first
                if (audioService != null && audioService.hasTrack()) {
                    // When the service has a track, its now-playing text is wrapped in
                    // listening_to unless it reads no_track. A linked item's uri is then appended
                    // after a space.
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        text = getString(R.string.listening_to, title);
                    }

                    AudioItem temp = audioService.getCurrentItem();
                    if (temp != null && temp.hasLink()) {
                        if (text.length() > 0) {
                            text += " ";
                        }

                        text += temp.uri;
                    }

                } else {
                    // check selected item
                    if (playlist != null && playlist.getCurrentIndex() != -1) {
                        // Without a service track, the selected row's text is used.
                        // buildNowPlayingText already wraps it and adds any link.
                        AudioItem temp = playlist.getCurrentItem();
                        text = buildNowPlayingText(temp);
                    }
                }

                // An empty result falls back to listening to the activity title, so the shared
                // text is never empty.
                if (text.length() == 0) {
                    text = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(shareIntent);

                handled = true;
                break;

            // The scroll position is saved before expanding, so setupAdapter can restore it when
            // the expanded list arrives.
            case R.id.refresh:
                // refresh playlist
                saveListPosition();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;

            case R.id.stop:
                // stop
                if (audioService != null) {
                    final Intent playbackIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(playbackIntent);
                }
                handled = true;
                break;

            default:
                // do nothing
                break;
        }

        // return handled state
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem subMenuItem;

        // Runs each time the menu opens and checks the radio entry that matches the stored shuffle
        // mode.
        subMenuItem = menu.findItem(R.id.shuffle_mode);
        if (subMenuItem != null) {
            SubMenu subMenu = subMenuItem.getSubMenu();
            if (subMenu != null) {
                Playlist.ShuffleMode mode = getShuffleMode();
                final int id = mode == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem modeItem = subMenu.findItem(id);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }

        // Checks the repeat entry that matches the stored mode. OFF and unknown modes check
        // repeat_mode_off.
        subMenuItem = menu.findItem(R.id.repeat_mode);
        if (subMenuItem != null) {
            SubMenu subMenu = subMenuItem.getSubMenu();
            if (subMenu != null) {
                Playlist.RepeatMode mode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (mode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;

                    default:
                        break;
                }

                MenuItem modeItem = subMenu.findItem(id);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content ad into the same layout used in onCreate.
        super.onDelayedAdLoad();

        LinearLayout adView = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, adView);
    }

    /**
     * Creates the track info and progress dialogs.
     *
     * @see {@link android.app.Activity#onCreateDialog(int)}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 2 is the track info dialog and id 3 the progress dialog of a lookup. Both are managed
        // dialogs: created once, kept until removeDialog, and passed through onPrepareDialog on
        // every showDialog. Removing dialog 3 makes its next show start a fresh lookup.
        Dialog dialog = null;

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showingTrackInfo = false;
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showingTrackInfo = false;
            }
        };

        switch (id) {
            case 2:
                // The inflated view is kept, so onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll position.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(R.string.audio_context_menu_track_info)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setOnCancelListener(cancelListener)
                        .create();
                break;
            // Cancelling the progress dialog cancels the running lookup and removes the dialog, so
            // the next request builds a new one.
            case 3:
                dialog = new ProgressDialog(this);
                // set message
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                // set as indeterminate progress
                ((ProgressDialog) dialog).setIndeterminate(true);
                // set cancel handler
                ((ProgressDialog) dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Acts only while a lookup is running. After that, the dialog is left as
                        // it is.
                        if (metadataTask != null) {
                            metadataTask.cancel(true);
                            metadataTask = null;
                            pendingItem = null;

                            // dismiss dialog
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
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case 2:
                // Filled only while showingTrackInfo is set. Each section's heading, rule and text
                // appear only for a non-empty value, and an empty title shows track_has_no_title.
                if (showingTrackInfo) {
                    if (trackInfoView == null) {
                        return;
                    }
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        textView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0
                                ? trackInfoTitle
                                : getString(R.string.track_has_no_title));
                    }

                    // artist
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View rule = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    // album
                    heading = trackInfoView.findViewById(R.id.album_heading);
                    rule = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    // year
                    heading = trackInfoView.findViewById(R.id.year_heading);
                    rule = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    // shoutcast
                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    rule = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    // description
                    heading = trackInfoView.findViewById(R.id.description_heading);
                    rule = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);

                            // The scroll is posted so it runs after layout. Scrolling before the
                            // text is measured would have no room to move.
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }

                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (rule != null) {
                            rule.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }

                break;

            case 3:
                // Chooses the lookup by item kind. A live stream uses StreamInfoTask unless its
                // uri failed before. An asset uses AssetInfoTask on a descriptor opened from the
                // app's assets, and any other item uses RemoteInfoTask. No pending item means the
                // dialog is removed.
                final AudioItem requestedItem = pendingItem;
                if (requestedItem != null) {
                    // A live stream is looked up by its uri. Its results come back through
                    // showTrackInfo, which posts to the main thread.
                    if (requestedItem.type.isLiveStream()) {
                        // A live stream is fetched again only when its uri differs from
                        // lastBadStreamUrl. Otherwise the dialog shows the title alone.
                        if (isNotLastBadStreamUrl(requestedItem.uri)) {
                            // start task
                            pendingItem = requestedItem;
                            StreamInfoTask.ResultListener infoListener = new StreamInfoTask.ResultListener() {
                                @Override
                                public void onResult(LoadResult response) {
                                    showTrackInfo(requestedItem, response);
                                }

                                @Override
                                public void onError(String streamUrl, int code) {
                                    // Records the failed uri, so the next request for the same
                                    // stream skips the fetch and shows the title alone.
                                    lastBadStreamUrl = requestedItem.uri;
                                }
                            };

                            StreamInfoTask task = new StreamInfoTask(infoListener);
                            metadataTask = task;
                            task.execute(new String[]{requestedItem.uri});

                        } else {
                            showTrackInfo(requestedItem, LoadResult.empty());
                        }

                    } else {
                        pendingItem = requestedItem;
                        TrackInfoCallback infoListener = new TrackInfoCallback() {
                            @Override
                            public void onTrackInfo(TrackInfo info) {
                                // Each result is passed to a new
                                // Audioplayer_1599551849_e2d56f3d11_TrackInfoListener bound to
                                // this activity and the requested item.
                                new Audioplayer_1599551849_e2d56f3d11_TrackInfoListener(Audioplayer_1599551849_e2d56f3d11.this, requestedItem).onTrackInfo(info);
                            }
                        };

                        if (requestedItem.isAsset()) {
                            AssetInfoTask task = new AssetInfoTask(infoListener);
                            metadataTask = task;
                            try {
                                // async
                                String assetName = requestedItem.uri;
                                // A non-empty playlist folder prefixes the asset name. Example:
                                // folder "music" and uri "a.mp3" open "music/a.mp3".
                                String parentFolderName = playlist != null ? playlist.folder : null;
                                if (parentFolderName != null && !"".equals(parentFolderName)) {
                                    assetName = parentFolderName + "/" + assetName;
                                }
                                task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetName)});
                            } catch (IOException e) {
                                // openFd fails on a missing or compressed asset. The lookup is
                                // then dropped, and the dialog shows the title and description
                                // without details.
                                e.printStackTrace();

                                metadataTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    showTrackInfo(requestedItem, null);
                                                }
                                            });
                                }
                            }
                        } else {
                            RemoteInfoTask task = new RemoteInfoTask(infoListener);
                            metadataTask = task;
                            task.execute(new String[]{requestedItem.uri});
                        }
                    }

                } else {
                    // No pending item, for example after a restore without one. The removal is
                    // posted so it runs after the framework has finished showing this dialog.
                    if (handler != null) {
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(3);
                                    }
                                });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds the audio service once, guarded by both flags. It also binds the cache service and
        // registers each receiver only if onStop cleared it, then redraws the controls.
        // BIND_AUTO_CREATE creates a service that is not yet running.
        streamType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            final Intent playbackIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
            playbackIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(playbackIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            // The flag holds the bind result, so onStop unbinds only when the bind was accepted.
            cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
        }

        // register for audio service state changes
        if (audioServiceReceiver == null) {
            // All receivers go through LocalBroadcastManager, so they hear only broadcasts sent
            // inside this app's process.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        // register for set/save ringtone results
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }

        // register for playlist manager results
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551849_e2d56f3d11.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // refresh the UI
        refreshPlaybackUi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning from the background refreshes an expandable playlist. The EXPANDED status
        // triggers a new expansion, and the SAVED status reloads the json with a one-day maximum
        // age.
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599551849_e2d56f3d11_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();

            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves the playlist unless the manager is already saving. It then cancels the cache task,
        // unbinds both services and unregisters every receiver, so onStart can repeat the setup.
        if (playlistExpandable && !Audioplayer_1599551849_e2d56f3d11_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        // A cancelled task skips its list refresh in onPostExecute.
        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }

        // A requested but not yet connected bind is unbound too, since the framework holds the
        // connection from the bindService call on.
        if (serviceBound || bindRequested) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
        }

        // unregister audio service state receiver
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // unregister for set/save ringtone results
        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // unregister playlist manager
        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Cached views are dropped, so setTrackTitle and refreshPlaybackUi look them up again
        // after a restart. A null seekBar also ends the progress loop.
        trackTitleView = null;
        seekBar = null;

        // Collapses the spinner and clears any pending start while the menu item may still exist.
        stopRefreshAnimation();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // always call the super class so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        // Only a lookup in progress is recorded. onCreate treats a restored item as a lookup to
        // resume.
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadStreamUrl);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll is read from the live dialog view only while it shows. Otherwise no scroll
        // key is written, and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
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

        // Spinner and playlist flags are restored in onCreate before the playlist is loaded.
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved on every pause, so the list reopens at the same row.
        saveListPosition();

        retainingConfig = false;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change. onPause resets it
        // to false.
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onDestroy() {
        // cancel any long running tasks
        if (metadataTask != null) {
            // A running details lookup is cancelled and dropped. The service was already unbound
            // in onStop, so only the reference is released here.
            metadataTask.cancel(true);
            metadataTask = null;
        }
        pendingItem = null;

        // release references
        audioService = null;

        super.onDestroy();
    }

    // endregion
}
