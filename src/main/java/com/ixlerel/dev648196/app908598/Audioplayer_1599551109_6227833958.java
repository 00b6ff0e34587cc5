/*
 * Shows one audio playlist in a RecyclerView with play, pause, stop, previous, next, shuffle,
 * repeat and seek controls, and drives playback by sending start intents to a bound AudioService.
 * onStart binds the audio and cache services and registers three local receivers, and onStop
 * undoes all of it. The playlist is built from resource arrays, or loaded and expanded by the
 * playlist manager service, whose broadcasts replace `playlist` and sync it to AudioService. Row
 * context menus set ringtones after permission steps, share text, open track-info dialogs 2 and 3,
 * and run cache downloads.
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

public class Audioplayer_1599551109_6227833958 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener {

    /**
     * Reconciles the cache service's record for every playlist item with the files on disk and,
     * when an audio service is bound, with what it is playing, off the UI thread. The boolean
     * result tells onPostExecute whether any record was rewritten, so the list redraws only when
     * needed. The activity field must be set before execute, because doInBackground dereferences
     * it at once.
     */
    final static class CacheSyncTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * Read on both the background thread and the UI thread; it must be non-null for the whole
         * run of the task.
         */
        Audioplayer_1599551109_6227833958 activity;

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Boolean doInBackground(final Object[] params) {
            // Becomes true whenever a record is rewritten. Started downloads do not set it, so a
            // sync that only queues downloads redraws nothing.
            boolean dataChanged = false;
            // With no playlist or no bound cache service nothing is checked, and the task returns
            // false.
            if (activity.playlist != null && activity.audioCacheService != null) {

                // determine if caching is enabled
                boolean cachingEnabled = CacheSettings.isCacheEnabled();
                // Auto download only matters in the branch below that has a live audio service;
                // the branch without one never starts downloads.
                boolean queueingEnabled = CacheSettings.isAutoDownloadEnabled();

                // have a live service? if so cooperate with it
                if (activity.audioService != null) {

                    // determine if the playlist is the one currently being played
                    boolean samePlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());

                    // only take the service's current track when it plays this playlist
                    AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

                    // store playlist size in a local variable
                    int itemCount = activity.playlist.size();

                    // iterate from first to last item in the current playlist
                    for (int i = 0; i < itemCount; i++) {

                        // break if task has been cancelled
                        if (isCancelled()) {
                            // Stops the scan as soon as the task is cancelled, for example by
                            // onStop; records already rewritten stay rewritten, and onPostExecute
                            // skips the redraw because of the cancellation.
                            break;
                        }

                        // get item to start with
                        AudioItem item = activity.playlist.getItem(i);
                        // Null entries are skipped, so the loop keeps going to later items instead
                        // of stopping.
                        if (item == null) {
                            continue;
                        }

                        // get item path
                        String path = item.uri;

                        // determine if current item is same audio item
                        boolean isCurrentItem = item.matches(currentItem);

                        // check cache status
                        if (activity.audioCacheService.hasItem(path)) {
                            // getCacheItem is reached only after hasItem returned true, so the
                            // record is treated as present without a null check.
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
                            // A record marked available is rechecked against the file system. With
                            // caching turned off, exists stays false, so every available item is
                            // marked unavailable on the next sync, even when its file is still on
                            // disk.
                            if (cacheItem.available) {
                                // get cached file object
                                boolean exists = false;
                                if (cachingEnabled) {
                                    // An empty or null file name counts as a missing file.
                                    if (activity.audioCacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0) {
                                        File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                        if (file.exists()) {
                                            exists = true;
                                        }
                                    }
                                }
                                // Only a missing file changes the record here; a file that still
                                // exists leaves dataChanged unchanged.
                                if (!exists) {
                                    activity.audioCacheService.setItemAvailable(path, false);
                                    dataChanged = true;
                                }
                            } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                // get cached file object
                                boolean exists = false;
                                // A DOWNLOADED record that is not yet available is promoted when
                                // its file exists and reset to NONE when it does not, so
                                // dataChanged is set on both paths.
                                if (cachingEnabled) {
                                    if (activity.audioCacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0) {
                                        File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                        if (file.exists()) {
                                            exists = true;
                                        }
                                    }
                                }
                                if (exists) {
                                    activity.audioCacheService.setItemAvailable(path, true);
                                } else {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.NONE);
                                }
                                dataChanged = true;
                            }
                            // The state comes from the record fetched above, before any
                            // setItemState or setItemAvailable call in this iteration.
                            CacheItem.CacheState state = cacheItem.state;
                            // A queued item starts downloading only when auto download is on, the
                            // item is cacheable and it is not a live stream.
                            if (queueingEnabled && state == CacheItem.CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    if (!item.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                }
                            } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                // A PLAYING or STREAMING record for any track other than the
                                // service's current one is reset to STOPPED. For example, if track
                                // 2 is still marked PLAYING while the service plays track 3 of
                                // this list, track 2 becomes STOPPED; if the service plays another
                                // list, every such record becomes STOPPED.
                                if (!samePlaylist || !isCurrentItem) {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.STOPPED);
                                    dataChanged = true;
                                }
                            }
                        }

                        // update cache item status if needed
                        if (samePlaylist && isCurrentItem) {

                            // update cache item status
                            if (activity.audioService.isPlaying()) {
                                // This runs whether or not the item had a cache record. A playing
                                // current track is marked STREAMING or PLAYING depending on how
                                // the service plays it.
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.STREAMING);
                                } else {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.PLAYING);
                                }
                                dataChanged = true;
                            } else if (activity.audioService.isPaused()) {
                                // A paused current track is marked PAUSED. A stopped current track
                                // keeps whatever state it already had.
                                activity.audioCacheService.setItemState(path, CacheItem.CacheState.PAUSED);
                                dataChanged = true;
                            }
                        }
                    }
                } else {

                    // store playlist size in a local variable
                    int itemCount = activity.playlist.size();

                    // iterate from first to last item in the current playlist
                    for (int i = 0; i < itemCount; i++) {

                        // break if task has been cancelled
                        if (isCancelled()) {
                            break;
                        }

                        // get item to start with
                        AudioItem item = activity.playlist.getItem(i);
                        // Without a bound audio service only file existence is reconciled: no play
                        // states are changed and no downloads are started.
                        if (item == null) {
                            continue;
                        }

                        // get item path
                        String path = item.uri;

                        // check cache status
                        if (activity.audioCacheService.hasItem(path)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
                            if (cacheItem.available) {
                                // get cached file object
                                boolean exists = false;
                                if (cachingEnabled) {
                                    if (activity.audioCacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0) {
                                        File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                        if (file.exists()) {
                                            exists = true;
                                        }
                                    }
                                }
                                // A file that still exists goes to continue, which skips the
                                // dataChanged assignment below, so only a missing file counts as a
                                // change in this branch.
                                if (!exists) {
                                    activity.audioCacheService.setItemAvailable(path, false);
                                } else {
                                    // still available
                                    continue;
                                }
                                dataChanged = true;
                            } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                // get cached file object
                                boolean exists = false;
                                if (cachingEnabled) {
                                    if (activity.audioCacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0) {
                                        File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                        if (file.exists()) {
                                            exists = true;
                                        }
                                    }
                                }
                                // Same promotion rule as in the service branch: present file
                                // becomes available, missing file resets the record to NONE.
                                if (exists) {
                                    activity.audioCacheService.setItemAvailable(path, true);
                                } else {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.NONE);
                                }
                                dataChanged = true;
                            }
                        }
                    }
                }
            }
            // Stays false when there was no playlist or no cache service, and when nothing needed
            // rewriting.
            return dataChanged;
        }

        @Override
        protected final void onPostExecute(final Boolean dataChanged) {
            // Runs on the UI thread; the list is redrawn only for a finished, uncancelled run that
            // changed at least one record.
            if (!isCancelled() && dataChanged) {
                if (activity.recyclerView != null) {
                    RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Receives the audio service's local broadcasts registered in onStart and mirrors them in the
     * player bar and the list. Every broadcast is ignored while the service plays a playlist whose
     * content differs from this screen's, so playback started elsewhere never changes these
     * controls.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Also returns when no service is bound or there is no playlist, because
            // isPlayingCurrentPlaylist is false then.
            if (!isPlayingCurrentPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {

                final String sState = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                // The player type extra is read but its value is discarded.
                intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                // The STATE extra must be the exact name of a PlaybackState constant; Enum.valueOf
                // throws for any other string, including null.
                final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(sState);
                switch (state) {
                    // While a track prepares, the upcoming title is shown, the position is reset
                    // to 0:00 and the time label blinks until Playing or Paused stops the blink
                    // timer.
                    case Preparing: {
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }

                        // Passing true shows the pause button, because the current-playlist check
                        // at the top has already passed.
                        updateControls(true);
                        showBlinkingTime();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    }

                    case Paused: {
                        // Shows the play button again and stops the blinking, leaving the time
                        // label as it was at the last tick.
                        updateControls(false);
                        if (blinkTimer != null) {
                            blinkTimer.stop();
                        }
                        break;
                    }

                    case Playing: {
                        // refreshPlaybackUi reloads duration, position and title from the service
                        // and schedules progressUpdater, which keeps the seek bar moving.
                        refreshPlaybackUi();
                        updateControls(true);
                        if (blinkTimer != null) {
                            blinkTimer.stop();
                        }
                        // Forced visible because the blink timer may have stopped on an invisible
                        // tick.
                        if (currentTimeView != null) {
                            currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    case Stopped: {
                        // onStop sets seekBar to null, so it is looked up again before being
                        // reset.
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        updateControls(false);
                        showBlinkingTime();
                        // The title is cleared only when it shows something other than the
                        // no_track text, so the no_track placeholder survives a stop.
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    }

                    default:
                        break;
                }
                // Every state change redraws all rows so the highlighted or playing row follows
                // the service. recyclerView is set in onCreate before any receiver is registered.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The position goes straight into the seek bar, whose maximum
                    // refreshPlaybackUi sets from getDuration, so both must use the same unit.
                    final int currentPosition = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(currentPosition);
                    setCurrentTime(TimeFormatter.format(currentPosition));
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // An empty text becomes no_track. A non-empty text that arrives while the service
                // is stopped becomes an empty title, unless the title already shows no_track, in
                // which case the new text is shown.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped) {
                    if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                setTrackTitle(nowPlayingText);
            } else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                // An error message replaces the track title; a broadcast without a message leaves
                // the title unchanged.
                final String message = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                if (message != null) {
                    setTrackTitle(message);
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {

            } else if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action)) {

            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Applies results from the playlist manager service. A loaded or expanded playlist replaces
     * `playlist`, gets the saved shuffle and repeat modes, is handed to the audio service and
     * redrawn. A missing saved playlist triggers expansion from resources, and an expansion error
     * stops the refresh spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

                Playlist current = null;
                // Computed before `playlist` is replaced, so it compares the service's list with
                // the old playlist. It is also true when the service holds no playlist at all,
                // which lets the new list be handed over below.
                boolean sameList = audioService != null && (audioService.getPlaylist() == null || (audioService.getPlaylist() != null && audioService.getPlaylist().isSameContent(playlist)));
                // Read before the swap; the saved preferences supply a default when unset, so the
                // loaded list always takes the user's stored modes rather than the ones it
                // carried.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                current = Audioplayer_1599551109_6227833958_PlaylistManager.getCurrentPlaylist();
                if (current != null) {
                    playlist = current;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    // syncServicePlaylist can already pass the list to the service; the sameList
                    // branch below sets it again and resets startPosition.
                    syncServicePlaylist(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // Writes the adopted playlist back through the manager's SAVE action.
                    savePlaylistState();
                    if (sameList) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    refreshPlaybackUi();

                    // A paused service leaves the time label steady, so any blink still running is
                    // stopped.
                    if (audioService != null && isPlayingCurrentPlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                        if (blinkTimer != null) {
                            blinkTimer.stop();
                        }
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // With no saved playlist to load, the playlist is rebuilt from resource arrays by
                // the manager, which answers with PLAYLIST_EXPANDED or ERROR.
                expandPlaylist();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

                Playlist current = null;
                boolean sameList = audioService != null && (audioService.getPlaylist() == null || (audioService.getPlaylist() != null && audioService.getPlaylist().isSameContent(playlist)));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                // The EXPANDED path does the same swap as LOADED but neither saves nor refreshes
                // the playback UI; expandPlaylist already asked the manager to save after
                // expanding.
                current = Audioplayer_1599551109_6227833958_PlaylistManager.getCurrentPlaylist();
                if (current != null) {
                    playlist = current;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    syncServicePlaylist(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (sameList) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                // Runs even when the manager has no current playlist, so the spinner never stays
                // on after an expansion result.
                stopRefreshing();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.ERROR".equals(action)) {
                String sPlaylistStatus = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (sPlaylistStatus != null) {
                    // The STATUS extra must be the exact name of a PlaylistStatus constant or
                    // valueOf throws; only ERROR_EXPANDING changes the screen.
                    PlaylistStatus status = PlaylistStatus.valueOf(sPlaylistStatus);
                    switch (status) {
                        case ERROR_EXPANDING:
                            stopRefreshing();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    private static boolean initialized = true;

    /**
     * Shared by every instance of this activity; isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from ActivityTitleProvider, and the share
     * actions use it for the fallback text.
     */
    int titleResId = -1;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private TextView trackTitleView;

    protected RecyclerView recyclerView;

    protected LinearLayoutManager layoutManager;

    private SeekBar seekBar;

    private int toolbarColor;

    /**
     * The last text passed to setTrackTitle, kept even when the title view is missing. It is saved
     * across recreation and compared with no_track to decide whether a new title may overwrite it.
     */
    private String statusText;

    /**
     * The list this screen shows. onServiceConnected may replace it with the service's own
     * instance when the contents match, and the manager receiver replaces it with each loaded or
     * expanded list.
     */
    private Playlist playlist;

    private PlayerType playerType = PlayerType.STREAM;

    private Toast toast = null;

    /**
     * Replaced by applyThemeColor, which onCreate calls with -1 and onToolbarSwatchReady calls
     * with the toolbar text color.
     */
    private int primaryColor = -536870913;

    private int accentColor = -536870913;

    /**
     * Set from the binder in onServiceConnected and cleared only in onDestroy; most uses
     * null-check it first.
     */
    private AudioService audioService;

    private LocalBroadcastManager localBroadcastManager;

    private AudioServiceReceiver audioServiceReceiver;

    private SetRingtoneReceiver setRingtoneReceiver;

    private AudioCacheService audioCacheService;

    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Set from bindService's return value in onStart, true again on connect, false on disconnect
     * and after unbinding in onStop.
     */
    private boolean cacheBound;

    private boolean serviceBound = false;

    /**
     * True from the bind request until onStop; together with serviceBound it makes onStop unbind
     * exactly once and stops onStart from binding twice.
     */
    private boolean serviceBinding = false;

    /**
     * True between onRetainCustomNonConfigurationInstance and the next onPause.
     */
    private boolean retaining;

    /**
     * These menu flags are all true here; each gates one context menu entry and its handler in
     * onContextItemSelected.
     */
    private boolean showRingtoneMenu = true;

    private boolean showNotificationMenu = true;

    private boolean showAlarmMenu = true;

    private boolean showShareMenu = true;

    private boolean showShareAction = true;

    /**
     * Flipped by every blink tick; its value decides the visibility set on the next tick.
     */
    private boolean blinkVisible = false;

    /**
     * Created with the activity on the main thread, so runnables posted to it show toasts and
     * dialogs on the UI thread even when the lookup callbacks run elsewhere.
     */
    final private Handler handler = new Handler();

    /**
     * Keeps the refresh action in the options menu; true only for expandable playlists and saved
     * across recreation.
     */
    private boolean needRefreshAction;

    /**
     * Remembers a refresh request made before the options menu existed, so onCreateOptionsMenu can
     * start the spinner once refreshItem is known.
     */
    private boolean progressPending;

    private boolean playlistExpandable; // true if list has streams and can be expanded

    private boolean autoPlayFirst; // true if track at index 0 should be auto played

    /**
     * Track index from the launching intent's AutoPlayTrack extra; -1 means none, and it is
     * cleared after the first attempt in refreshList or onServiceConnected.
     */
    private int autoPlayIndex = -1;

    private CacheSyncTask cacheSyncTask;

    private int displayRotation = -1;

    private CacheLoader cacheLoader;

    private int pendingRequestType = -1; // 1 = ring, 2 = notification, 3 = alarm

    /**
     * Row index waiting for a permission answer; -1 means none, and every outcome path resets it
     * together with pendingRequestType.
     */
    private int pendingTrackIndex = -1;

    /**
     * Adopts the bound AudioService, aligns this screen's playlist with the one the service holds,
     * then runs any pending auto-play and refreshes the shuffle and repeat indicators.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            // serviceReference.get() may yield null; each later step that uses audioService checks it
            // first.
            audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();
            serviceBound = true;
            refreshPlaybackUi(); // refresh UI
            // A paused service of this playlist leaves the time label steady, so any running blink
            // is stopped.
            if (audioService != null && isPlayingCurrentPlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                if (blinkTimer != null) {
                    blinkTimer.stop();
                }
            }

            // update current playlist with the one from the service if they are similar
            if (playlist != null && audioService != null) {
                // An empty service gets this screen's list. A service holding an equal list wins
                // instead, so both sides share one instance and the service's current track shows
                // in the rows. A service on a different list is left alone.
                Playlist serviceList = audioService.getPlaylist();
                if (serviceList == null || serviceList.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                } else if (playlist.isSameContent(serviceList)) {
                    playlist = serviceList;
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                    AudioListAdapter listAdapter = (AudioListAdapter) recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(serviceList);
                    }
                }

                // if ready then autoplay specific track index, unless the service plays or has
                // paused this list
                boolean sameList = playlist.isSameContent(audioService.getPlaylist());
                // autoPlayIndex takes priority over autoPlayFirst. A track is started only when
                // the service is stopped or holds another list, so reopening the screen while this
                // list is playing or paused does not restart it. Both flags are cleared either
                // way.
                if (autoPlayIndex >= 0) {
                    if (audioService.isStopped() || !sameList) {
                        playTrack(autoPlayIndex);
                    }
                    autoPlayIndex = -1; // reset
                    autoPlayFirst = false; // reset
                } else if (autoPlayFirst) {
                    if (audioService.isStopped() || !sameList) {
                        playTrack(0);
                    }
                    autoPlayFirst = false; // reset
                }
            }

            // update indicators
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            // Only the bound flag changes; audioService keeps its last reference.
            serviceBound = false;
        }
    };

    /**
     * Connects the cache service and makes it load this screen's cache file, after switching it to
     * the shared cache file first.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599551109_6227833958_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            // cacheLoader is dropped together with the binding.
            cacheBound = false;
            cacheLoader = null;
        }
    };

    /**
     * Each tick flips the time label: with blinkVisible false the first tick hides the label and
     * sets it true, and the next tick shows it again. showBlinkingTime starts it; Playing and
     * Paused broadcasts stop it.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {

        @Override
        public void run() {
            if (currentTimeView != null) {
                currentTimeView.setVisibility((blinkVisible ? TextView.VISIBLE : TextView.INVISIBLE));
                blinkVisible = !blinkVisible;
            }
        }
    });

    /**
     * Polls the service position once every 1000 ms while it plays. It reschedules itself only
     * while isPlaying is true, so a pause or stop ends the loop after one more tick.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Without a service the loop ends without rescheduling.
            if (audioService == null) {
                return;
            }
            // get current player position
            int currentPosition;
            // onStop nulls seekBar, which also ends the loop on the next tick.
            if (seekBar != null) {
                currentPosition = audioService.getCurrentPosition();
                if (currentPosition != -1) {
                    seekBar.setProgress(currentPosition);
                    setCurrentTime(TimeFormatter.format(currentPosition));
                } else {
                    // A position of -1 means none is known; the label shows 0:00.
                    seekBar.setProgress(currentPosition);
                    setCurrentTime("0:00");
                }
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Builds the "listening to" text for a row. For example, title "Intro", artist "Band" and
     * album "Live" give "Intro (Band, Live)". With only the album it is "Intro (Live)", and with
     * no metadata just "Intro". Without a title the path is used. A non-empty result is wrapped in
     * the listening_to string.
     */
    private String getNowPlayingText(final AudioItem item) {
        String nowPlayingText = "";
        if (item != null) {
            final String title = item.title;
            if (title != null && title.length() > 0) {
                final String artist = item.artist;
                final String album = item.album;
                final String year = item.year;
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                // The parentheses hold only the parts present, joined by commas in the order
                // artist, album, year.
                if (hasArtist || hasAlbum || hasYear) {
                    nowPlayingText = title + " (";
                    if (hasArtist) {
                        nowPlayingText += artist;
                        if (hasAlbum) {
                            nowPlayingText += ", " + album;
                        }
                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    } else {
                        if (hasAlbum) {
                            nowPlayingText += album;
                            if (hasYear) {
                                nowPlayingText += ", " + year;
                            }
                        } else if (hasYear) {
                            nowPlayingText += year;
                        }
                    }
                    nowPlayingText += ")";
                } else {
                    nowPlayingText = title;
                }
                // For items with a link, the uri follows after a space, for example "Intro (Band)"
                // followed by a space and the uri.
                if (item.hasLink()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += item.uri;
                }
            } else {
                // An untitled item shows its raw uri and gets no extra link text; an item with
                // neither title nor uri yields an empty string.
                final String path = item.uri;
                if (path != null && path.length() > 0) {
                    nowPlayingText = item.uri;
                }
            }
        }
        // Empty text is returned unwrapped, so callers can test for length 0 and substitute their
        // own fallback.
        return nowPlayingText.length() > 0 ? getString(R.string.listening_to, nowPlayingText) : "";
    }

    @Override
    public final void onItemClick(final int itemIndex) {
        // Negative indexes, such as a row position that is no longer valid, start nothing.
        if (itemIndex < 0) {
            return;
        }
        playTrack(itemIndex);
        getEventName();
        getActivityTitleForAnalytics();
    }

    @Override
    public final void onCreateItemContextMenu(final ContextMenu menu, final int rowIndex) {
        // Group ids encode the action and the item id carries the row index, which
        // onContextItemSelected reads back. An invalid row gets no entries at all.
        if (playlist != null && playlist.isValidIndex(rowIndex)) {
            final AudioItem item = playlist.getItem(rowIndex);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, rowIndex, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (showRingtoneMenu) {
                // The ringtone entry appears only on devices that report a phone type other than
                // none.
                if (hasTelephony()) {
                    menu.add(1, rowIndex, 0, R.string.audio_context_menu_ringtone);
                }
            }
            if (showNotificationMenu) {
                menu.add(2, rowIndex, 0, R.string.audio_context_menu_notification_sound);
            }
            if (showAlarmMenu) {
                menu.add(3, rowIndex, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (showShareMenu) {
                menu.add(4, rowIndex, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599551109_6227833958_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared navigation helper whether the parent screen is reachable in the
        // "material" setup.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    int trackInfoScrollY;

    AudioItem pendingItem;

    boolean showingTrackInfo;

    TrackInfoTask trackInfoTask;

    /**
     * Compared by isNotLastBadStreamUrl. It is saved and restored across recreation under "LastBad7Html".
     */
    volatile String lastBadStreamUrl;

    private View trackInfoView;

    private boolean isNotLastBadStreamUrl(final String url) {
        // A null url counts as bad. For example, with lastBadStreamUrl set to a stream's url, that
        // url returns false and any other url returns true.
        return url != null && !url.equals(lastBadStreamUrl);
    }

    private void loadPlaylist(final long maxAge) {
        // The manager loads the saved JSON playlist and answers with PLAYLIST_LOADED or
        // PLAYLIST_NOT_LOADED; onCreate passes one day as the maximum age, or 0 when restoring a
        // track-info dialog or lookup.
        final Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.action.LOAD", null, this, Audioplayer_1599551109_6227833958_PlaylistManager.class)
                .putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551109_6227833958_playlist.json")
                .putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 50 is the request code of the system write-settings screen opened by
        // requestWriteSettings. The result code is ignored; the permission is checked again, and
        // when granted the storage permission step follows for the remembered row.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestType != -1 && pendingTrackIndex != -1) {
                    setSoundWithPermission(pendingRequestType, pendingTrackIndex);
                }
            } else {
                pendingRequestType = -1;
                pendingTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                // Filled only while the info dialog is meant to be showing and its view has been
                // inflated by onCreateDialog.
                if (showingTrackInfo && trackInfoView != null) {

                    // setup title
                    final TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        // An empty or missing title shows the track_has_no_title text.
                        titleText.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(R.string.track_has_no_title));
                    }

                    // setup artist
                    final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    final View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    final TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    // Each section's heading, line and text share one visibility: all shown with a
                    // non-empty value, all gone otherwise. The same pattern repeats for album,
                    // year, shoutcast and description.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    } else {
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

                    // setup album
                    final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    final View albumLine = trackInfoView.findViewById(R.id.album_line);
                    final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    } else {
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

                    // setup year
                    final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    final View yearLine = trackInfoView.findViewById(R.id.year_line);
                    final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    } else {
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

                    // setup shoutcast metadata
                    final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    final TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    } else {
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

                    // setup description
                    final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    final TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The scroll is restored in a posted runnable so it runs after layout;
                            // trackInfoScrollY is the restored value after recreation and 0 for a
                            // fresh dialog.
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
                break;

            // Picks a lookup by item kind: a live stream uses StreamInfoTask on its url, an asset
            // uses AssetInfoTask on an opened file descriptor, and anything else uses
            // RemoteInfoTask. The task is stored in trackInfoTask so cancelling the progress
            // dialog or destroying the activity can cancel it.
            case 3:
                if (pendingItem != null) {

                    final AudioItem item = pendingItem;
                    if (item.type.isLiveStream()) {
                        // A live stream is queried only while its path differs from lastBadStreamUrl;
                        // otherwise the info opens at once with an empty result.
                        if (isNotLastBadStreamUrl(item.uri)) {
                            pendingItem = item;
                            final StreamInfoTask.ResultListener callback = new StreamInfoTask.ResultListener() {
                                @Override
                                public void onResult(LoadResult result) {
                                    showTrackInfo(item, result);
                                }

                                @Override
                                public void onError(String streamUrl, int errorCode) {
                                    // As in Audioplayer_1599551109_6227833958_StreamStatusListener, codes -3 and -1 keep the URL in lastBadStreamUrl.
                                    if (errorCode == -3 || errorCode == -1) {
                                        lastBadStreamUrl = streamUrl;
                                    }
                                }
                            };
                            StreamInfoTask streamTask = new StreamInfoTask(callback);
                            trackInfoTask = streamTask;
                            streamTask.execute(new String[]{item.uri});
                        } else {
                            // A stream that failed before opens the info dialog at once with an
                            // empty result instead of being queried again.
                            showTrackInfo(item, LoadResult.empty());
                        }
                    } else {
                        pendingItem = item;
                        final TrackInfoCallback callback = new TrackInfoCallback() {
                            @Override
                            public void onTrackInfo(TrackInfo result) {
                                // The listener fills the dialog with the file's tags.
                                new Audioplayer_1599551109_6227833958_TrackInfoListener(Audioplayer_1599551109_6227833958.this, item).onTrackInfo(result);
                            }
                        };
                        if (item.isAsset()) {
                            AssetInfoTask assetTask = new AssetInfoTask(callback);
                            trackInfoTask = assetTask;
                            try {
                                String path = item.uri;
                                // Assets live under the playlist folder when one is set; for
                                // example folder "music" and uri "a.mp3" open "music/a.mp3".
                                final String folder = playlist != null ? playlist.folder : null;
                                if (folder != null && !"".equals(folder)) {
                                    path = folder + "/" + path;
                                }
                                // openFd throws an IOException when the asset cannot be opened,
                                // which the catch below handles.
                                assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The failed lookup is cleared so a later save does not record it
                                // as in progress, and a toast naming the uri is posted.
                                trackInfoTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Audioplayer_1599551109_6227833958.this, getString(R.string.notify_no_metadata, item.uri), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        } else {
                            RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
                            trackInfoTask = remoteTask;
                            remoteTask.execute(new String[]{item.uri});
                        }
                    }
                } else {
                    // Reached when dialog 3 is prepared with no item waiting, for example after
                    // pendingItem was cleared; only a toast is shown.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Audioplayer_1599551109_6227833958.this, R.string.unable_to_retrieve_metadata, Toast.LENGTH_LONG).show();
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
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.play) { // PLAY button
            if (audioService != null) {
                // This screen's playlist is handed to the service first, so the TRACK_INDEX extra
                // refers to it; the index is the playlist's current one, or 0 with no playlist.
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                startService(new Intent(audioService.getPlayAction(), null, this, audioService.getClass()).putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0).putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0));
                getEventName();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) { // PAUSE button
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.stop) { // STOP button
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.prev) { // PREVIOUS button
            // When the service plays this list, previous and next go through the service.
            // Otherwise only the local current index moves and the rows redraw, without starting
            // playback.
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) { // NEXT button
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.advance(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) { // SHUFFLE indicator
            // Shuffle toggles between two modes; any mode other than SEQUENTIAL counts as on.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) { // REPEAT indicator
            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
            // step.
            Playlist.RepeatMode repeatMode = getRepeatMode();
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

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int list_position = item.getItemId();
        if (list_position == -1) // this can't be a row
        {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (showRingtoneMenu) {
                    // Setting a sound takes two permissions in turn: WRITE_SETTINGS first, then
                    // setSoundWithPermission handles the storage permission. The same flow serves
                    // groups 1, 2 and 3.
                    if (canWriteSettings()) {
                        setSoundWithPermission(1, list_position);
                    } else {
                        requestWriteSettings(1, list_position);
                    }
                }
                break;
            }

            case 2: {
                if (showNotificationMenu) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(2, list_position);
                    } else {
                        requestWriteSettings(2, list_position);
                    }
                }
                break;
            }

            case 3: {
                if (showAlarmMenu) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(3, list_position);
                    } else {
                        requestWriteSettings(3, list_position);
                    }
                }
                break;
            }

            case 4: {
                if (showShareMenu) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(list_position);
                        if (audioItem != null) {
                            String nowPlayingText = getNowPlayingText(audioItem);
                            // An item with no text falls back to the activity title wrapped in the
                            // listening_to string.
                            if (nowPlayingText.length() == 0) {
                                nowPlayingText = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }

            case 6: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(list_position);
                    if (audioItem != null) {
                        // The item is stored before showDialog(3); onCreateDialog builds the
                        // progress dialog and onPrepareDialog starts the lookup for it.
                        pendingItem = audioItem;
                        showDialog(3); // progress dialog with item info
                    }
                }
                break;
            }

            case 11: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(list_position);
                    if (audioItem != null) {
                        if (audioItem.isCacheable()) {
                            if (!audioItem.type.isLiveStream()) {
                                // Download-then-play: a play intent for this row is wrapped in a
                                // PendingIntent for the cache service to fire later. Each
                                // PendingIntent gets its own request code from IdGenerator,
                                // because intents differing only in extras would otherwise map to
                                // the same PendingIntent.
                                int nextId = IdGenerator.nextId();
                                Playlist pl = playlist;
                                String title = audioItem.title;

                                Intent playIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
                                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", list_position);
                                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                                if (pl != null) {
                                    playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", pl.id);
                                }
                                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599551109_6227833958_PlaylistManager.getPrefix());
                                if (title != null && !title.isEmpty()) {
                                    playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
                                }

                                Intent loadIntent = Audioplayer_1599551109_6227833958_PlaylistManager.createLoadIntent(this, "Audioplayer_1599551109_6227833958_playlist.json");
                                // The play intent also carries a PendingIntent that asks the
                                // playlist manager to load this screen's playlist file.
                                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                                PendingIntent pendingIntent = PendingIntent.getService(this, nextId, playIntent, 0);
                                if (pendingIntent != null) {
                                    // A bound cache service is called directly; otherwise the
                                    // download is requested through a start intent carrying the
                                    // uri, the autoplay flag and the PendingIntent.
                                    if (audioCacheService != null) {
                                        audioCacheService.download(audioItem.uri, false, true, pendingIntent);
                                    } else {
                                        startService(new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class).putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri).putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true).putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", pendingIntent));
                                    }
                                    getEventName();
                                    getActivityTitleForAnalytics();
                                } else {
                                    Toast.makeText(Audioplayer_1599551109_6227833958.this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 12: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(list_position);
                    if (audioItem != null) {
                        if (audioItem.isCacheable()) {
                            if (!audioItem.type.isLiveStream()) {
                                if (audioCacheService != null) {
                                    // Plain download without autoplay, only for cacheable items
                                    // that are not live streams.
                                    audioCacheService.startDownload(audioItem.uri);
                                } else {
                                    startService(new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class).putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri).putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false));
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 13: {
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.getItem(list_position);
                    if (audioItem != null) {
                        // Cancel needs the bound cache service; without it nothing happens.
                        audioCacheService.cancelDownload(audioItem.uri);
                    }
                }
                break;
            }

            case 14:
            case 15: {
                // Groups 14 and 15 both play the row, as a tap on it does.
                playTrack(list_position);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }

            case 16: {
                if (audioService != null && playlist != null) {
                    boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                    boolean playableItem = samePlaylist && playlist.isCurrentIndex(list_position);
                    // Pause and stop act only when the row is the current track of the list the
                    // service is playing; other rows are ignored.
                    if (samePlaylist && playableItem) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            }

            case 17: {
                if (audioService != null && playlist != null) {
                    boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                    boolean playableItem = samePlaylist && playlist.isCurrentIndex(list_position);
                    if (samePlaylist && playableItem) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                }
                break;
            }

            case 18: {
                if (audioService != null && playlist != null) {
                    boolean dataChanged = false;
                    boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                    boolean playableItem = samePlaylist && playlist.isCurrentIndex(list_position);
                    // Restarting the current track seeks to 0; on both paths the cache service
                    // records size 0 for the row's uri, and the rows redraw.
                    if (samePlaylist && playableItem) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        audioService.seekTo(0); // go back to beginning of track
                        if (audioCacheService != null) {
                            audioCacheService.setItemSize(playlist.getUri(list_position), 0);
                        }
                        dataChanged = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemSize(playlist.getUri(list_position), 0);
                        dataChanged = true;
                    }
                    if (dataChanged) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

            case 19: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(list_position);
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            // Deletes the cached file through the bound service, or through a
                            // DELETE start intent when it is not bound.
                            audioCacheService.deleteCachedFile(audioItem.uri);
                        } else {
                            startService(new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class).putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri));
                        }
                    }
                }
                break;
            }

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1599551109_6227833958_activity_title);
        boolean autoPlay = false;

        // initialize player control callbacks
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            int id = -1;
            // An inflated id of View.NO_ID lets the inflated controls keep the id from their own
            // layout.
            stub.setInflatedId(id);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        // initialize player UI
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The layout must contain R.id.recycler; it is used without a null check here and in many
        // later methods.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // perform first-time initialization, if needed
        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }

        // restore state
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // Here autoPlay only records that an info dialog or a lookup is being restored. For
            // example, rotating during a lookup restores pendingItem, sets autoPlay, and loads the
            // playlist with maximum age 0.
            autoPlay = showingTrackInfo;
            lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                autoPlay = true;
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
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            final int restoredIndex = intent.getIntExtra("AutoPlayTrack", -1);
            autoPlayIndex = restoredIndex;
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Auto-play of the first track applies only to a fresh launch that did not come from the
        // notification; a rotation leaves it false.
        autoPlayFirst = savedInstanceState == null && !fromNotification;

        // create or show current playlist
        if (!Audioplayer_1599551109_6227833958_PlaylistManager.isLoading(this)) {
            // Expandable lists go through the manager service; other lists are built right here
            // from the four resource arrays with the saved shuffle and repeat modes.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599551109_6227833958_track_types, R.array.Audioplayer_1599551109_6227833958_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !autoPlay ? DateUtils.DAY_IN_MILLIS : 0L);
            } else {
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                // Same id as expandPlaylist uses, so both paths name the same playlist.
                builder.id = "Audioplayer_1599551109_6227833958/playlist_14";
                Playlist.PlaylistBuilder resourceBuilder = builder.fromResources(this, R.array.Audioplayer_1599551109_6227833958_track_files, R.array.Audioplayer_1599551109_6227833958_track_titles, R.array.Audioplayer_1599551109_6227833958_track_descriptions, R.array.Audioplayer_1599551109_6227833958_track_types);
                resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = getRepeatMode();
                resourceBuilder.ownerClassName = getClass().getName();
                playlist = resourceBuilder.build();
                refreshList();
            }
        } else {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599551109_6227833958_track_types, R.array.Audioplayer_1599551109_6227833958_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1599551109_6227833958_PlaylistManager.isExpanding(this)) {
                startRefreshing();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // load ads
        AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
        // -1 makes applyThemeColor take the primary color from the toolbar theme.
        applyThemeColor(-1);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case 2: {
                LayoutInflater inflater = LayoutInflater.from(this);
                // Kept in a field because onPrepareDialog fills it and onSaveInstanceState reads
                // its scroll position.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        showingTrackInfo = false;
                    }
                }).create();
                break;
            }

            case 3: {
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingItem = null;
                            removeDialog(3);
                        }
                    }
                });
                break;
            }

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        // The refresh action stays only for expandable lists; a spinner requested before the menu
        // existed is started now that refreshItem is known.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                startRefreshing();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        boolean changed = super.onCreateOptionsMenu(inflater, menu, false);
        return changed;
    }

    /**
     * Null before the menu exists or when refresh was removed; startRefreshing then falls back to
     * setting progressPending.
     */
    private MenuItem refreshItem;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // A running lookup is cancelled so its callback does not post dialogs to a destroyed
        // activity.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        Playlist.RepeatMode repeatMode;
        Playlist.ShuffleMode shuffleMode;
        String silentMessage = null; // for setting preference with no message
        switch (item.getItemId()) {
            case R.id.share:
                String nowPlayingText = "";
                // The service's text is used only when it has a track and the text is not the
                // no_track placeholder; otherwise the playlist's current item supplies it.
                if (audioService != null && audioService.hasTrack()) {
                    final String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        nowPlayingText = getString(R.string.listening_to, title);
                    }
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null) {
                        // When hasLink() is true the uri is appended after a space, as in
                        // getNowPlayingText.
                        if (currentItem.hasLink()) {
                            if (nowPlayingText.length() > 0) {
                                nowPlayingText += " ";
                            }
                            nowPlayingText += currentItem.uri;
                        }
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    AudioItem audioItem = playlist.getCurrentItem();
                    nowPlayingText = getNowPlayingText(audioItem);
                }
                if (nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
                startActivity(shareIntent);
                handled = true;
                break;

            case R.id.stop:
                handled = true;
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;

            case R.id.shuffle_mode_off: {
                // Shuffle choices return false so the superclass also sees them; repeat choices
                // count as handled only when a playlist exists.
                handled = false;
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                setShuffleMode(shuffleMode, silentMessage);
                break;
            }

            case R.id.shuffle_mode_on: {
                handled = false;
                shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                setShuffleMode(shuffleMode, silentMessage);
                break;
            }

            case R.id.repeat_mode_off: {
                handled = false;
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.OFF;
                    setRepeatMode(repeatMode, silentMessage);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_all: {
                handled = false;
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode, silentMessage);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_single: {
                handled = false;
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode, silentMessage);
                    handled = true;
                }
                break;
            }

            case R.id.refresh: {
                handled = true;
                // The scroll position is saved before expansion because refreshList restores it
                // when the new list arrives.
                saveScroll();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }

            case R.id.goto_current_track: {
                handled = true;
                // This entry always shows the no_current_track toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            }

            default:
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first fully visible row is stored so refreshList and later launches can scroll back
        // to it.
        saveScroll();
        retaining = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // adjust shuffle mode UI
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            SubMenu subShuffleMode = shuffleModeItem.getSubMenu();
            if (subShuffleMode != null) {
                Playlist.ShuffleMode mode = getShuffleMode();
                int modeItemId = mode == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem titleModeItem = subShuffleMode.findItem(modeItemId);
                if (titleModeItem != null) {
                    titleModeItem.setChecked(true);
                }
            }
        }

        // adjust repeat mode UI
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu subRepeatMode = repeatModeItem.getSubMenu();
            if (subRepeatMode != null) {
                Playlist.RepeatMode repeat = getRepeatMode();
                int repeatItemId = R.id.repeat_mode_off;
                switch (repeat) {
                    case OFF:
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    case ALL_TRACKS:
                        repeatItemId = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        repeatItemId = R.id.repeat_mode_single;
                        break;
                }
                MenuItem repeatModeMenuItem = subRepeatMode.findItem(repeatItemId);
                if (repeatModeMenuItem != null) {
                    repeatModeMenuItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes are the sound request types 1, 2 and 3 used by setSoundWithPermission;
        // code 3 maps to sound type 4, the alarm. The pending fields are reset after every code,
        // including those handed to the superclass.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingTrackIndex, 1); // ringtone
                }
                break;

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingTrackIndex, 2); // notification
                }
                break;
            }

            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingTrackIndex, 4); // alarm
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestType = -1; // reset
        pendingTrackIndex = -1; // reset
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For expandable lists the manager's saved status decides the reload: EXPANDED expands
        // again, SAVED loads with a one-day maximum age, any other status does nothing.
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599551109_6227833958_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS); // 24 hours in milliseconds
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks a configuration change in progress until the next onPause resets it.
        retaining = true;
        return (super.onRetainCustomNonConfigurationInstance());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadStreamUrl);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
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
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    public void onStart() {
        super.onStart();
        playerType = PodcastPreferences.getPlayerType(this);
        // The START action binds with auto-create; serviceBinding prevents a second bind while the
        // first is pending.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent serviceIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            // Stores bindService's own result, so a failed bind is retried on the next start.
            cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null; onStop unregisters and nulls
        // them, so each start registers exactly once.
        if (audioServiceReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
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
        if (setRingtoneReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // Before the service connects this shows the no-track state; onServiceConnected refreshes
        // again once it is bound.
        refreshPlaybackUi();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Expandable playlists are saved through the manager unless a save is already running.
        if (playlistExpandable && !Audioplayer_1599551109_6227833958_PlaylistManager.isSaving(this)) {
            savePlaylistState();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        if (serviceBound || serviceBinding) {
            unbindService(serviceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
        }
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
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
        // Cached views are dropped so they are looked up again after restart; a null seekBar also
        // ends the progressUpdater loop.
        trackTitleView = null;
        seekBar = null;
        stopRefreshing();
    }

    @Override
    protected void onToolbarSwatchReady(int bgColor, int textColor) {
        // -1 means no background color; the text color is still applied to the controls.
        if (bgColor != -1) {
            toolbarColor = bgColor;
            LinearLayout controlsLayout = (LinearLayout) findViewById(R.id.music_controls);
            if (controlsLayout != null) {
                controlsLayout.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColor(textColor);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * With -1 the primary color comes from the toolbar theme, otherwise the given color is used.
     * The accent is derived from the primary through the theme's secondary color, or equals it
     * without a theme. Buttons and times get the primary color; the shuffle and repeat indicators
     * get the accent until their mode turns on.
     */
    private void applyThemeColor(final int thColor) {
        if (thColor == -1) {
            // get from theme if possible
            int theme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (theme != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, theme));
            }
        } else {
            // must be valid
            primaryColor = thColor;
        }
        accentColor = primaryColor;

        // get accent color based on theme
        int theme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (theme != 0) {
            int highlightColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, theme), primaryColor);
            accentColor = highlightColor;
        }
        ImageView playBtn = (ImageView) findViewById(R.id.play);
        if (playBtn != null) {
            playBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseBtn = (ImageView) findViewById(R.id.pause);
        if (pauseBtn != null) {
            pauseBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView trackTitle = (TextView) findViewById(R.id.track_title);
        if (trackTitle != null) {
            trackTitle.setTextColor(primaryColor);
        }
        TextView trackTimer = (TextView) findViewById(R.id.time_current);
        if (trackTimer != null) {
            trackTimer.setTextColor(primaryColor);
        }
        ImageView prevBtn = (ImageView) findViewById(R.id.prev);
        if (prevBtn != null) {
            prevBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextBtn = (ImageView) findViewById(R.id.next);
        if (nextBtn != null) {
            nextBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleBtn = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleBtn != null) {
            shuffleBtn.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatBtn = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatBtn != null) {
            repeatBtn.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        TextView trackTotalTime = (TextView) findViewById(R.id.time_total);
        if (trackTotalTime != null) {
            trackTotalTime.setTextColor(primaryColor);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    private void setSoundWithPermission(final int requestType, final int listPosition) {
        // Records the request first so the permission callbacks can finish it. Without storage
        // permission, a rationale dialog or a direct request follows, using the request type as
        // request code; onRequestPermissionsResult then sets the sound. With permission, types 1,
        // 2 and 3 map to sound types 1, 2 and 4.
        pendingRequestType = requestType;
        pendingTrackIndex = listPosition;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1599551109_6227833958.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestType);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestType = -1; // reset
                                pendingTrackIndex = -1; // reset
                                break;

                            default:
                                pendingRequestType = -1; // reset
                                pendingTrackIndex = -1; // reset
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestType = -1; // reset
                        pendingTrackIndex = -1; // reset
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestType);
            return;
        }
        switch (requestType) {
            case 1:
                setSound(listPosition, 1); // ringtone
                break;

            case 2:
                setSound(listPosition, 2); // notification
                break;

            case 3:
                setSound(listPosition, 4); // alarm
                break;

            default:
                break;
        }
        pendingRequestType = -1; // reset
        pendingTrackIndex = -1; // reset
    }

    private void setSound(final int listPosition, final int type) {
        // type is the sound type 1, 2 or 4 that getSoundLabel names. Checks run in order: mounted
        // storage, playlist, valid row, not a live stream, telephony for ringtones; only then does
        // SetRingtoneService receive the item, folder and type.
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(listPosition)) {
                    audioItem = playlist.getItem(listPosition);
                }
                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundLabel(type)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class).putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", audioItem).putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder).putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    private String getSoundLabel(int type) {
        // Any type other than 1, 2 or 4 throws IllegalArgumentException; the callers in this class
        // pass only those three.
        int labelId;
        switch (type) {
            case 1:
                labelId = R.string.ringtone;
                break;

            case 2:
                labelId = R.string.notification_sound;
                break;

            case 4:
                labelId = R.string.alarm_sound;
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return getString(labelId);
    }

    private static String getEventName() {
        // Returns "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo() {
        trackInfoTask = null;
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
     * The stream lookup's callback calls this. The lookup fields are cleared at once, and the
     * dialog work is posted to the handler so it runs on the UI thread.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        pendingItem = null;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeDialog(3);
                final String lf = System.getProperty("line.separator");
                // With no result, only the item title shows and the shoutcast section is hidden.
                if (result == null || result == LoadResult.empty()) {
                    trackInfoTitle = item.title;
                    trackInfoShoutcast = "";
                } else {
                    // With a song title, e.g. title "Intro" and song title "Live set", the title
                    // becomes "Intro", two line separators, then "Live set".
                    trackInfoTitle = (result.getSongTitle().length() > 0 ? item.title + lf + lf + result.getSongTitle() : item.title);
                    // The shoutcast section lists online status, current and unique listeners,
                    // peak, maximum and bitrate, one per line.
                    trackInfoShoutcast = getString(result.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + lf + getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + lf + getString(R.string.metadata_peak_listeners, result.peakListeners) + lf + getString(R.string.metadata_max_listeners, result.maxListeners) + lf + getString(R.string.metadata_bitrate, result.bitrate);
                }
                // Artist, album and year are blanked, so onPrepareDialog hides those sections for
                // streams.
                trackInfoArtist = "";
                trackInfoAlbum = "";
                trackInfoYear = "";
                trackInfoDescription = item.description;
                trackInfoScrollY = 0;
                showingTrackInfo = true;
                showDialog(2);
                isNotLastBadStreamUrl(item.uri);
            }
        });
    }

    private void startRefreshing() {
        // Shows the refresh progress by expanding the action view; before the menu exists,
        // progressPending keeps the request for onCreateOptionsMenu.
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    private void stopRefreshing() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        progressPending = false;
    }

    private void updateControls(final boolean playing) {
        // The pause button shows only while playing this screen's list; for example, when another
        // list plays, the play button stays visible.
        final boolean currentTrack = playing && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (currentTrack) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (currentTrack) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void setCurrentTime(final String label) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(label);
        }
    }

    private void setTotalTime(final String label) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(label);
        }
    }

    /**
     * Creates the adapter on first use and otherwise swaps its playlist, then restores the saved
     * scroll position.
     */
    private void refreshList() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1599551109_6227833958));
        } else {
            AudioListAdapter listAdapter = (AudioListAdapter) recyclerView.getAdapter();
            if (listAdapter != null) {
                listAdapter.setPlaylist(playlist);
            }
        }
        restoreScroll();

        // Pending auto-play fires only when the service is stopped, or is paused on another
        // list. autoPlayIndex is cleared either way. autoPlayFirst stays set while no service is
        // bound, so onServiceConnected can still handle it.
        if (playlist != null && audioService != null) {
            if (autoPlayIndex >= 0) {
                boolean sameList = playlist.isSameContent(audioService.getPlaylist());
                // Unlike onServiceConnected, a service paused on this same list is not restarted
                // here.
                if (audioService.isStopped() || (audioService.isPaused() && !sameList)) {
                    playTrack(autoPlayIndex);
                }
                autoPlayIndex = -1;
            } else if (autoPlayFirst) {
                boolean sameList = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !sameList)) {
                    playTrack(0);
                }
            } else {
                return;
            }
            autoPlayFirst = false;
        }
    }

    private SharedPreferences getPrefs() {
        // All shuffle and repeat preferences live in this one fixed file.
        final String PREFS_NAME = "com.ixlerel.dev648196.app908598.AudioActivity";
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Playlist.RepeatMode getRepeatMode() {
        // getSavedRepeatMode returns OFF when nothing is stored, so the playlist and service
        // fallbacks run only when no preferences object is returned.
        Playlist.RepeatMode repeatMode = getSavedRepeatMode();
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = Playlist.RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode = getSavedShuffleMode();
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.shuffleMode;
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences prefs = getPrefs();
        // A stored name that matches no RepeatMode constant makes valueOf throw.
        return prefs != null ? Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences prefs = getPrefs();
        return prefs != null ? Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    private void restoreScroll() {
        // getPreferences uses a file private to this activity class, separate from getPrefs.
        final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            final int position = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
            }
        }
    }

    private void saveScroll() {
        if (layoutManager != null) {
            // -1 means no row is fully visible, stored as 0. The playback state and current track
            // are written alongside the row index.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == -1) {
                position = 0;
            }
            final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor e = prefs.edit();
                if (e != null) {
                    e.putInt("listIndex", position);
                    if (playlist != null) {
                        e.putString("playerState", playlist.playbackState.name());
                        e.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    e.commit();
                }
            }
        }
    }

    private boolean isPlayingCurrentPlaylist() {
        // Compares content, not identity, so an equal list reloaded by the manager still counts as
        // the one being played.
        return audioService != null && playlist != null && playlist.isSameContent(audioService.getPlaylist());
    }

    private boolean canWriteSettings() {
        // Below API 23 WRITE_SETTINGS is granted at install time, so this returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    private static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    private void requestWriteSettings(final int requestType, final int listPosition) {
        // Opens the system write-settings screen for this package with request code 50, answered
        // in onActivityResult; both the negative button and cancel drop the pending request.
        pendingRequestType = requestType;
        pendingTrackIndex = listPosition;
        showConfirmDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        writeSettingsIntent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
                        startActivityForResult(writeSettingsIntent, 50);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingRequestType = -1;
                        pendingTrackIndex = -1;
                        break;

                    default:
                        pendingRequestType = -1;
                        pendingTrackIndex = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRequestType = -1;
                pendingTrackIndex = -1;
            }
        });
    }

    // hands the new playlist to the audio service, keeping the service's current track selected
    private void syncServicePlaylist(final Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.checkConsistency();
                // Callers assign the field before calling, so this compares the service's list
                // with the new playlist itself. An equal-content list gets its current index
                // repaired: the service's index is kept if it still points at the playing item,
                // otherwise the item is searched by equality, then by uri. For example, "b.mp3"
                // playing at index 4 and found at 2 makes 2 current.
                if (!serviceList.isSameInstance((Object) playlist)) {
                    if (!serviceList.isSameContent(newPlaylist)) {
                        return;
                    }
                    int index = serviceList.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(serviceList.getItem(index), audioService.getCurrentItem())) {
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
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied so rows show it correctly.
                newPlaylist.playbackState = audioService.getPlaybackState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    private void setShuffleMode(final Playlist.ShuffleMode shuffleMode, final String message) {
        // Shuffling this screen's list reorders it now. The service's list is reshuffled only when
        // hasSameOrder reports a different order from this one, or when there is no local list.
        // The mode is saved under PLAYLIST_MODE, and a null or empty message shows no toast.
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                if (playlist != null) {
                    if (!serviceList.hasSameOrder(playlist)) {
                        serviceList.shuffle();
                    }
                } else {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIndicator(shuffleMode);

        // save setting if needed
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showMessage(message);
        }
    }

    private void setRepeatMode(final Playlist.RepeatMode repeatMode, final String message) {
        // The service and the local playlist both get the mode, and it is saved under REPEAT_MODE;
        // a null message keeps it silent.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
        updateRepeatIndicator(repeatMode);

        // save setting if needed
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showMessage(message);
        }
    }

    private void showConfirmDialog(String msg, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // One listener serves both buttons; its which argument tells them apart.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.setOnCancelListener(cancelListener);
        builder.create().show();
    }

    private boolean hasTelephony() {
        // Defaults to true when no telephony manager is available; only a reported phone type of
        // none returns false.
        boolean hasTelephony = true;
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                hasTelephony = false;
            }
        }
        return hasTelephony;
    }

    private void showMessage(String message) {
        if (message != null && message.length() > 0) {
            // One Toast is reused, so quick taps replace its text instead of queuing several
            // toasts.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        // The active mode is drawn in the primary color, the inactive one in the accent color.
        ImageButton shuffleBtn = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleBtn != null) {
            int colorFilter;
            switch (mode) {
                case SEQUENTIAL:
                    shuffleBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    colorFilter = accentColor;
                    break;

                case SHUFFLE:
                    colorFilter = primaryColor;
                    break;

                default:
                    shuffleBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    colorFilter = accentColor;
                    break;
            }
            shuffleBtn.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        }
    }

    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView repeatBtn = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatBtn != null) {
            int colorFilter;
            switch (mode) {
                case OFF:
                    // ONE_TRACK gets its own icon; OFF and ALL_TRACKS share one icon and differ
                    // only in color.
                    repeatBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    colorFilter = accentColor;
                    break;

                case ONE_TRACK:
                    repeatBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    colorFilter = primaryColor;
                    break;

                case ALL_TRACKS:
                    repeatBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatBtn.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    colorFilter = primaryColor;
                    break;

                default:
                    repeatBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    colorFilter = accentColor;
                    break;
            }
            repeatBtn.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        }
    }

    private void playTrack(final int index) {
        // Sets the current index, then reads the item through the adapter. Only when both the item
        // and the service exist is the playlist handed over and a play intent sent with the index;
        // otherwise just the index changes.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        AudioListAdapter listAdapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = listAdapter != null ? (AudioItem) listAdapter.getItem(index) : null;
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoResume(false);
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass()).putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
            startService(playIntent);

            // Dropping trackTitleView makes the next setTrackTitle look the view up again.
            trackTitleView = null;
            // A play while unbound also binds with the play intent, so onServiceConnected
            // refreshes the UI; a bound service refreshes it at once.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    private void expandPlaylist() {
        // Registers an empty playlist with the saved modes as the manager's current list, then
        // asks it to build the tracks from the four resource arrays and save the JSON file. The
        // result arrives as PLAYLIST_EXPANDED or ERROR, and the spinner runs until then.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599551109_6227833958_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599551109_6227833958/playlist_14";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        Audioplayer_1599551109_6227833958_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599551109_6227833958_track_files).putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599551109_6227833958_track_titles).putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599551109_6227833958_track_descriptions).putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599551109_6227833958_track_types).putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551109_6227833958_playlist.json").putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshing();
    }

    private void refreshPlaybackUi() {
        // When the service plays another list or none, the bar is reset: seek disabled, times
        // 0:00, title no_track, time blinking.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updateControls(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                showBlinkingTime();
                RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                return;
            }

            int currentPosition;

            // update seek bar
            seekBar.setEnabled(true);
            if (audioService.hasTrack()) {
                // The seek bar maximum is the service's duration, so positions from the service
                // map to it directly.
                seekBar.setMax(audioService.getDuration());
                // The title is overwritten only when nothing meaningful is shown, so a message
                // from an ERROR broadcast stays until a new text arrives.
                if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                currentPosition = audioService.getCurrentPosition();
                if (currentPosition != -1) {
                    seekBar.setProgress(currentPosition);
                    setCurrentTime(TimeFormatter.format(currentPosition));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int totalDuration = audioService.getDuration();
                setTotalTime(totalDuration != -1 ? TimeFormatter.format(totalDuration) : "0:00");

                // handle playing
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressUpdater, 1000); // reset update runnable
                }
            } else {
                seekBar.setProgress(0);
            }

            // allow user to change position
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // update time
                    if (fromUser && audioService != null) {
                        if (isPlayingCurrentPlaylist()) {
                            audioService.seekTo(progress);
                        }
                        setCurrentTime(TimeFormatter.format(progress));
                    }
                }
            });

            // handle playback controls
            updateControls(audioService.isPlaying());
        }
    }

    private void savePlaylistState() {
        // The manager saves whatever playlist is registered as current, so the current list is
        // registered before the SAVE request is sent.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551109_6227833958.PlaylistManager.action.SAVE", null, this, Audioplayer_1599551109_6227833958_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551109_6227833958_playlist.json");
        Audioplayer_1599551109_6227833958_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    private void setTrackTitle(String title) {
        // statusText is kept even without a view, so the title can be saved and compared later.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    private void showBlinkingTime() {
        // Needs currentTimeView already looked up, which setCurrentTime does; the label is forced
        // visible so the blink starts from a shown state.
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.start();
            currentTimeView.setVisibility(TextView.VISIBLE); // force blinking label visible
        }
    }
}
