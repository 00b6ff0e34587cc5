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
 * The activity is its own click listener for the player buttons and the adapter's item-click and
 * context-menu listener, so refreshList passes this for all three roles when it creates the
 * adapter.
 */
public class Audioplayer_1599549719_bd057cd821 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.ContextMenuListener, AudioListAdapter.ItemClickListener {

    /**
     * Audio Activity
     * =============================================================================================
     */

    final class CacheSyncTask extends AsyncTask {
        /**
         * Every field the task reads is reached through this reference, so it has to be set before
         * the task runs; doInBackground dereferences it with no null check.
         */
        Audioplayer_1599549719_bd057cd821 owner;

        @Override
        protected final Object doInBackground(Object[] params) {
            Playlist playlist = owner.currentPlaylist;
            boolean changed = false;
            // Without a playlist or a bound cache service nothing is checked and the result stays
            // false.
            if (playlist != null && owner.audioCacheService != null) {
                boolean loadingEnabled = CacheSettings.isCacheEnabled();
                boolean downloadEnabled = CacheSettings.isAutoDownloadEnabled();
                if (owner.audioService != null) {
                    // The current item is only looked up when the service holds this same playlist
                    // content; otherwise AudioItem.empty() is used, and the later samePlaylist
                    // checks keep any item from being given a playback state.
                    boolean samePlaylist = owner.currentPlaylist.isSameContent(owner.audioService.getPlaylist());
                    AudioItem currentItem = samePlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();
                    int size = owner.currentPlaylist.size();
                    changed = false;
                    // The cancellation check in the loop condition lets onStop end a long walk
                    // early by cancelling the task.
                    for (int index = 0; index < size && !isCancelled(); index++) {
                        AudioItem audioItem = owner.currentPlaylist.getItem(index);
                        if (audioItem != null) {
                            String uri = audioItem.uri;
                            boolean isCurrent = audioItem.matches(currentItem);
                            if (owner.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = owner.audioCacheService.getCacheItem(uri);
                                if (cacheItem.available) {
                                    // An entry marked available loses that mark when caching is
                                    // off or its file no longer exists on disk, for example after
                                    // the file was deleted outside the cache service.
                                    if (!(loadingEnabled && owner.isCachedFileAvailable(cacheItem.fileName))) {
                                        owner.audioCacheService.setItemAvailable(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    // A downloaded entry that is not yet marked available becomes
                                    // available when caching is on and the file exists; otherwise
                                    // it falls back to NONE so it can be downloaded again. Both
                                    // outcomes count as a change.
                                    if (loadingEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
                                        owner.audioCacheService.setItemAvailable(uri, true);
                                    } else {
                                        owner.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState cacheState = cacheItem.state;
                                // Queued entries start downloading only when auto download is on
                                // and the item is cacheable and not a live stream.
                                if (downloadEnabled && cacheState == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isCacheable() && !audioItem.type.isLiveStream()) {
                                        owner.audioCacheService.startDownload(audioItem.uri);
                                    }
                                } else if ((cacheState == CacheItem.CacheState.PLAYING
                                        || cacheState == CacheItem.CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                    owner.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The current track takes the service's state: STREAMING while a
                            // stream plays, PLAYING while any other track plays, PAUSED when
                            // paused. A stopped service hits the continue, which leaves the entry
                            // and the changed flag untouched.
                            if (samePlaylist && isCurrent) {
                                AudioCacheService service;
                                CacheItem.CacheState newState;
                                if (owner.audioService.isPlaying()) {
                                    if (owner.audioService.isStreaming()) {
                                        service = owner.audioCacheService;
                                        newState = CacheItem.CacheState.STREAMING;
                                    } else {
                                        service = owner.audioCacheService;
                                        newState = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    if (!owner.audioService.isPaused()) {
                                        continue;
                                    }
                                    service = owner.audioCacheService;
                                    newState = CacheItem.CacheState.PAUSED;
                                }
                                service.setItemState(uri, newState);
                                changed = true;
                            }
                        }
                    }
                } else {
                    // Without a bound audio service only the availability part runs; no downloads
                    // start and no playback states are written.
                    int size = owner.currentPlaylist.size();
                    changed = false;
                    for (int index = 0; index < size && !isCancelled(); index++) {
                        AudioItem audioItem = owner.currentPlaylist.getItem(index);
                        if (audioItem != null) {
                            String uri = audioItem.uri;
                            if (owner.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = owner.audioCacheService.getCacheItem(uri);
                                if (cacheItem.available) {
                                    if (loadingEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
                                        // An available entry whose file is still there is
                                        // consistent, so the continue skips the changed flag.
                                        continue;
                                    }
                                    owner.audioCacheService.setItemAvailable(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        // Entries that are neither available nor DOWNLOADED are
                                        // left alone.
                                        continue;
                                    }
                                    if (loadingEnabled && owner.isCachedFileAvailable(cacheItem.fileName)) {
                                        owner.audioCacheService.setItemAvailable(uri, true);
                                    } else {
                                        owner.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            } else if (owner.currentPlaylist != null) {
            }
            // The boolean is boxed into the Object result that onPostExecute casts back to
            // Boolean.
            return changed;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the main thread; the list is repainted only when the task was not cancelled,
            // something changed and the RecyclerView exists.
            Boolean changed = (Boolean) result;
            if (!isCancelled() && changed && owner.recyclerView != null) {
                RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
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
     * Handles the playback service's local broadcasts for state, position, now-playing text and
     * errors, registered in onStart for five actions.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored while the list shows a different playlist from the one the
            // service plays, so another screen's playback does not overwrite these controls.
            if (!hasActivePlaylist()) {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws if the STATE extra is missing or is not a PlaybackState
                // name.
                switch (AudioService.PlaybackState.valueOf(state)) {
                    // Preparing shows the pause button, stops the paused blink and resets the
                    // position to zero before the track starts.
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updateControls(true);
                        resetBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    // On Stopped the title is cleared unless it already shows the no-track text,
                    // so that text survives a stop.
                    case Stopped:
                        resetProgress();
                        updateControls(false);
                        resetBlink();
                        if (statusText != null && !statusText.equals(Audioplayer_1599549719_bd057cd821.this.getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        updateTrackInfo();
                        updateControls(true);
                        resetBlink();
                        break;
                    // Paused switches back to the play button and starts blinking the current time
                    // label.
                    case Paused:
                        updateControls(false);
                        startBlink();
                        break;
                    default:
                        break;
                }
                // Each state change repaints the whole list so the row indicators follow the new
                // state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The same position value drives both the bar and the time label, so they stay
                    // in step.
                    int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // A null or empty text shows the no-track string; a non-empty text is blanked
                // while the service is stopped and the title is not the no-track text, otherwise
                // it is shown as sent.
                if (text == null || text.length() == 0) {
                    text = Audioplayer_1599549719_bd057cd821.this.getString(R.string.no_track);
                } else if (audioService != null && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(Audioplayer_1599549719_bd057cd821.this.getString(R.string.no_track))) {
                    text = "";
                }
                setTrackTitle(text);
                return;
            }
            // Only ERROR acts here: TRACK_CHANGED and any other action end without a change. A
            // null error message leaves the title as it is.
            if (!"com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                if (message != null) {
                    setTrackTitle(message);
                }
            }
        }
    }

    /**
     * Handles the playlist manager's local broadcasts for loaded, not loaded, expanded, saved and
     * error results.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean updateService = true;
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // updateService stays true only when the service exists and either has no playlist
                // or holds this same playlist. Only then is the new playlist pushed into the
                // service. If audioService is null, updateService is false, so the setPlaylist call
                // below is never reached with a null service.
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameContent(currentPlaylist)) {
                    updateService = false;
                }
                // The modes are read before currentPlaylist is replaced, so the loaded playlist
                // takes on the modes the user last chose instead of the ones stored with it.
                Playlist.RepeatMode repeatMode = currentRepeatMode();
                Playlist.ShuffleMode shuffleMode = currentShuffleMode();
                Playlist playlist = Audioplayer_1599549719_bd057cd821_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    currentPlaylist = playlist;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    // When the service holds the same content this carries its current index and
                    // playback state over to the new playlist instance and then hands that
                    // instance to the service.
                    syncServicePlaylist(currentPlaylist);
                    refreshList();
                    updateModeIcons();
                    // The loaded playlist is written back through the manager, which also receives
                    // it through setCurrentPlaylist inside savePlaylist.
                    savePlaylist();
                    if (updateService) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                    updateTrackInfo();
                    // If the service was paused on this playlist the time label goes back to
                    // blinking.
                    if (audioService != null && hasActivePlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                        startBlink();
                    }
                }
                return;
            }
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A failed load falls back to building the playlist from the resource arrays by
                // expanding it.
                expandPlaylist();
                return;
            }
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same check as for a loaded playlist: the service only receives the expanded
                // playlist when it has none or holds the same content.
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameContent(currentPlaylist)) {
                    updateService = false;
                }
                Playlist.RepeatMode repeatMode = currentRepeatMode();
                Playlist.ShuffleMode shuffleMode = currentShuffleMode();
                Playlist playlist = Audioplayer_1599549719_bd057cd821_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    currentPlaylist = playlist;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    syncServicePlaylist(currentPlaylist);
                    refreshList();
                    updateModeIcons();
                    if (updateService) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                }
                // The refresh animation stops even when the manager returned no playlist.
                stopRefreshAnimation();
                return;
            }
            // Only ERROR acts here; PLAYLIST_SAVED ends without a change. Enum.valueOf throws if
            // the status extra is not a PlaylistStatus name, and only ERROR_EXPANDING stops the
            // refresh animation.
            if (!"com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.ERROR".equals(action)) {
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

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action)) {
                return;
            }
        }
    }

    /**
     * Shared by every instance of this activity and created once in the static initializer;
     * isParentReachable asks it whether the parent screen can be reached.
     */
    private static AndromoActivity.NavigationHelper navigationHelper;
    private int swatchColor;
    /**
     * Last text given to the title view; it is saved in the instance state and compared with the
     * no-track string to decide whether a new title may replace it.
     */
    private String statusText;
    /**
     * Set from the binder in onServiceConnected and cleared in onDestroy; nearly every use checks
     * it for null because broadcasts and clicks can arrive before the connection.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Set from bindService's return value in onStart and to true on connection, so onStop unbinds
     * whenever the bind was accepted.
     */
    private boolean cacheBound;
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private CacheSyncTask cacheSyncTask;
    private View infoView;
    int infoScrollY;
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoYear;
    String infoShoutcast;
    String infoDescription;
    AudioItem pendingInfoItem;
    TrackInfoTask trackInfoTask;
    /**
     * Written from StreamInfoTask's error callback and read on the main thread; volatile makes
     * each write visible to later reads on any thread.
     */
    volatile String lastBadStreamUrl;
    private boolean playlistExpandable;
    /**
     * True only on a fresh launch that did not come from the notification; refreshList or
     * onServiceConnected consumes it once both the playlist and the service exist.
     */
    private boolean autoPlayPending;
    private boolean retainingConfig;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private MenuItem refreshItem;
    /**
     * Records a refresh animation asked for before the refresh menu item existed;
     * onCreateOptionsMenu starts the animation once the item is found.
     */
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    private Playlist currentPlaylist;
    private CacheLoader cacheLoader;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * -1 until onCreate resolves it through ActivityTitleProvider; the share actions use it for
     * the fallback text.
     */
    int titleResId;
    /**
     * Together with pendingItemIndex this holds a set-as-audio action across the write-settings
     * screen and the permission dialog; -1 in either means nothing is pending.
     */
    private int pendingRequestCode;
    private int pendingItemIndex;
    /**
     * Track index from the launch intent's AutoPlayTrack extra; -1 means none, and it is reset to
     * -1 once used.
     */
    private int autoPlayTrack;
    private PlayerType playerType;
    private Toast toast;
    private int activeColor;
    private int inactiveColor;
    private boolean serviceBound;
    private boolean bindPending;
    private boolean showRingtone;
    private boolean showNotificationSound;
    private boolean showAlarmSound;
    private boolean showShareContext;
    private boolean showShareAction;
    /**
     * Flipped on each blink tick so the time label alternates between visible and invisible.
     */
    private boolean blinkVisible;
    private final Handler handler;
    /**
     * Display rotation recorded in onCreate.
     */
    private int lastRotation;
    private ServiceConnection serviceConnection;
    private ServiceConnection cacheServiceConnection;
    private BlinkTimer blinkTimer;
    private Runnable progressRunnable;

    /**
     * The defaults set here are the no-pending and no-track markers (-1) and stream player type;
     * activeColor and inactiveColor start equal and applyColors replaces them in onCreate.
     */
    public Audioplayer_1599549719_bd057cd821() {
        this.lastRotation = -1;
        this.titleResId = -1;
        this.pendingRequestCode = -1;
        this.pendingItemIndex = -1;
        this.autoPlayTrack = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.activeColor = -536870913;
        this.inactiveColor = -536870913;
        this.serviceBound = false;
        this.bindPending = false;
        this.showRingtone = true;
        this.showNotificationSound = true;
        this.showAlarmSound = true;
        this.showShareContext = true;
        this.showShareAction = true;
        this.blinkVisible = false;
        this.handler = new Handler();
        this.serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder hands out the service through serviceReference, so audioService can
                // still be null after this line, which the checks below allow for.
                audioService = (AudioService) ((ServiceBinder) iBinder).serviceReference.get();
                serviceBound = true;
                updateTrackInfo();
                if (audioService != null && hasActivePlaylist() && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                    startBlink();
                }
                // When the service already holds the same content, its instance is adopted by both
                // this screen and the adapter, so index and state changes made by the service show
                // in the list. An empty service receives this playlist; a service holding a
                // different non-empty playlist is left as it is.
                if (currentPlaylist != null && audioService != null) {
                    Playlist playlist = audioService.getPlaylist();
                    if (playlist != null && playlist.size() != 0) {
                        if (currentPlaylist.isSameContent(playlist)) {
                            currentPlaylist = playlist;
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setPlaylist(playlist);
                            }
                        }
                    } else {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                    }
                    // An explicit AutoPlayTrack from the launch intent wins over the plain
                    // auto-play of track 0. Both are cleared once used, so a later rebind does not
                    // start playback again. A service that plays or has paused this playlist is not
                    // restarted.
                    boolean canAutoPlay = audioService.isStopped() || !currentPlaylist.isSameContent(audioService.getPlaylist());
                    if (autoPlayTrack >= 0) {
                        if (canAutoPlay) {
                            playTrack(autoPlayTrack);
                        }
                        autoPlayTrack = -1;
                        autoPlayPending = false;
                    } else if (autoPlayPending) {
                        if (canAutoPlay) {
                            playTrack(0);
                        }
                        autoPlayPending = false;
                    }
                }
                updateModeIcons();
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
                serviceBound = false;
            }
        };
        // Connects the cache service and, on each connection, switches it to its cache file and
        // then asks it to load this screen's cache data.
        this.cacheServiceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Audioplayer_1599549719_bd057cd821.this.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).serviceReference.get();
                Audioplayer_1599549719_bd057cd821.this.cacheBound = true;
                Audioplayer_1599549719_bd057cd821.this.audioCacheService.switchFile("audio_cache.dat");
                Audioplayer_1599549719_bd057cd821.this.audioCacheService.requestLoad("Audioplayer_1599549719_bd057cd821_cache.dat");
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
                Audioplayer_1599549719_bd057cd821.this.cacheBound = false;
                // On disconnect the loader is dropped along with the bound flag, so nothing keeps
                // using the lost service's loader.
                Audioplayer_1599549719_bd057cd821.this.cacheLoader = null;
            }
        };
        // Each tick toggles the current-time label; resetBlink stops the timer and makes the label
        // visible again.
        this.blinkTimer = new BlinkTimer(new Runnable() {
            @Override
            public final void run() {
                if (currentTimeView != null) {
                    currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
                    blinkVisible = !blinkVisible;
                }
            }
        });
        // Polls the service once a second for the position and updates the bar and the time label.
        // It only reposts itself while the service is playing, so the polling ends on its own
        // after pause or stop.
        this.progressRunnable = new Runnable() {
            @Override
            public final void run() {
                if (audioService != null && seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    // A position of -1 shows 0:00 in the label.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(this, 1000L);
                    }
                }
            }
        };
    }

    static {
        // Runs once when the class loads, before any instance asks isParentReachable.
        Audioplayer_1599549719_bd057cd821.navigationHelper = new AndromoActivity.NavigationHelper();
    }

    @Override
    public final void onItemClick(int position) {
        // Negative positions, such as the -1 a RecyclerView reports for a row no longer bound, are
        // ignored.
        if (position >= 0) {
            playTrack(position);
            getEventName();
            getActivityTitleForAnalytics();
        }
    }

    /**
     * Menu item ids carry the playlist position, and group ids select the action: 6 track info, 1
     * ringtone, 2 notification sound, 3 alarm, 4 share. onContextItemSelected relies on this
     * pairing.
     */
    @Override
    public final void onCreateItemContextMenu(ContextMenu contextMenu, int position) {
        // Nothing is added for an invalid index; the track-info entry needs the item itself, while
        // the other entries depend only on their show flags.
        if (currentPlaylist != null && currentPlaylist.isValidIndex(position)) {
            AudioItem audioItem = currentPlaylist.getItem(position);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.title);
                contextMenu.add(6, position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry only appears when isNonPhone returns true; setAsAudio makes the
            // same check again before starting the service.
            if (showRingtone && isNonPhone()) {
                contextMenu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            if (showNotificationSound) {
                contextMenu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (showAlarmSound) {
                contextMenu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (showShareContext) {
                contextMenu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599549719_bd057cd821_activity_title);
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
        // Asks the shared helper whether the parent screen can be reached, passing the "material"
        // key.
        return Audioplayer_1599549719_bd057cd821.navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 50 comes back from the write-settings screen. Its result code is not used;
        // the permission is checked again, and when granted the pending action continues into the
        // storage permission step, otherwise it is dropped.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestCode != -1 && pendingItemIndex != -1) {
                    setAudioWithPermission(pendingRequestCode, pendingItemIndex);
                }
            } else {
                pendingRequestCode = -1;
                pendingItemIndex = -1;
            }
        }
        // The base class sees every result, including code 50.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Play always hands the current playlist to the service and starts its play action at
            // the playlist's current index, or 0 when there is no playlist.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(currentPlaylist);
                    audioService.startPosition = 0;
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", currentPlaylist != null ? currentPlaylist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                    startService(intent);
                    getEventName();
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
                // When the service plays this playlist it moves to the previous track itself;
                // otherwise only the list's current index moves and no playback starts.
                if (hasActivePlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (currentPlaylist != null) {
                    currentPlaylist.previous();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                // Same split as previous: the service advances when it plays this playlist,
                // otherwise only the list's index moves, with MANUAL as the reason.
                if (hasActivePlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (currentPlaylist != null) {
                    currentPlaylist.advance(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter2 = recyclerView.getAdapter();
                    if (adapter2 != null) {
                        adapter2.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle) {
                // Shuffle toggles between the two modes, for example SEQUENTIAL becomes SHUFFLE
                // and a short toast confirms it.
                if (currentShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF, each with a toast;
                // both the break and the return end the method.
                switch (currentRepeatMode()) {
                    case OFF:
                        setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        return;
                    case ALL_TRACKS:
                        setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id is the playlist position and the group id picks the action; -1 as an id goes
        // straight to the base class.
        int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        int groupId = menuItem.getGroupId();
        // Group 6 stores the item and shows dialog 3, whose onPrepareDialog starts the lookup for
        // that item.
        if (groupId == 6) {
            if (currentPlaylist != null) {
                AudioItem audioItem = currentPlaylist.getItem(itemId);
                if (audioItem != null) {
                    pendingInfoItem = audioItem;
                    showDialog(3);
                }
            }
            return true;
        }
        // Groups 1 to 3 first need write-settings access, then storage access in
        // setAudioWithPermission; each stays inert when its show flag is off.
        switch (groupId) {
            case 1:
                if (showRingtone) {
                    if (canWriteSettings()) {
                        setAudioWithPermission(1, itemId);
                    } else {
                        requestWriteSettingsPermission(1, itemId);
                    }
                }
                break;
            case 2:
                if (showNotificationSound) {
                    if (canWriteSettings()) {
                        setAudioWithPermission(2, itemId);
                    } else {
                        requestWriteSettingsPermission(2, itemId);
                    }
                }
                break;
            case 3:
                if (showAlarmSound) {
                    if (canWriteSettings()) {
                        setAudioWithPermission(3, itemId);
                    } else {
                        requestWriteSettingsPermission(3, itemId);
                    }
                }
                break;
            case 4:
                if (showShareContext) {
                    Intent intent = null;
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(itemId);
                        if (audioItem != null) {
                            String text = nowPlayingText(audioItem);
                            // With no item text the share uses the listening-to string filled with
                            // the activity title.
                            String shareText = text.length() == 0
                                    ? getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId)) : text;
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", shareText);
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
            case 11:
                // Download the track and start playing it once the download is done
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(itemId);
                    if (audioItem != null && audioItem.isCacheable() && !audioItem.type.isLiveStream()) {
                        // Two request codes from IdGenerator keep the play and load PendingIntents
                        // distinct from earlier ones, since the system treats PendingIntents with
                        // equal request code and matching intent as the same one, and extras such
                        // as the track index do not count in that match.
                        int requestCode = IdGenerator.nextId();
                        Playlist playlist = currentPlaylist;
                        String title = audioItem.title;
                        Intent playIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", itemId);
                        playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                        if (playlist != null) {
                            playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", playlist.id);
                        }
                        // The play intent carries the track index, the playlist id and the manager
                        // prefix, and a title only when the item has a non-empty one.
                        playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599549719_bd057cd821_PlaylistManager.getPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", title);
                        }
                        // A load action for this screen's playlist file travels inside the play
                        // intent as a PendingIntent aimed at the playlist manager.
                        Intent loadIntent = Audioplayer_1599549719_bd057cd821_PlaylistManager.buildLoadIntent(this, "Audioplayer_1599549719_bd057cd821_playlist.json");
                        playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                        PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
                        if (playPendingIntent != null) {
                            // A bound cache service is called directly; otherwise the same request
                            // goes out as a DOWNLOAD intent with AUTOPLAY set and the play
                            // PendingIntent attached.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.uri, false, true, playPendingIntent);
                            } else {
                                Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri);
                                downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
                                downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playPendingIntent);
                                startService(downloadIntent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 12:
                // Group 12 downloads without playing afterwards; only cacheable items that are not
                // live streams qualify.
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(itemId);
                    if (audioItem != null && audioItem.isCacheable() && !audioItem.type.isLiveStream()) {
                        if (audioCacheService == null) {
                            Intent downloadIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri);
                            downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        } else {
                            audioCacheService.startDownload(audioItem.uri);
                        }
                    }
                }
                break;
            case 13:
                // Cancelling needs the bound cache service; without it this group does nothing.
                if (currentPlaylist != null && audioCacheService != null) {
                    AudioItem audioItem = currentPlaylist.getItem(itemId);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.uri);
                    }
                }
                break;
            case 14:
            // Groups 14 and 15 both play the chosen track.
            case 15:
                playTrack(itemId);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            case 16:
                // Pause is only sent when the chosen row is the current track of the playlist the
                // service holds.
                if (audioService != null && currentPlaylist != null && currentPlaylist.isSameContent(audioService.getPlaylist()) && currentPlaylist.isCurrentIndex(itemId)) {
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case 17:
                if (audioService != null && currentPlaylist != null && currentPlaylist.isSameContent(audioService.getPlaylist()) && currentPlaylist.isCurrentIndex(itemId)) {
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            case 18:
                // Group 18 seeks to the start when the row is the service's current track, and
                // sets the cached item size to 0 whenever the cache service is bound; the list
                // repaints only when one of these happened.
                if (audioService != null && currentPlaylist != null) {
                    boolean changed = false;
                    if (currentPlaylist.isSameContent(audioService.getPlaylist()) && currentPlaylist.isCurrentIndex(itemId)) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemSize(currentPlaylist.getUri(itemId), 0);
                        }
                        changed = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemSize(currentPlaylist.getUri(itemId), 0);
                        changed = true;
                    }
                    if (changed) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19:
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(itemId);
                    if (audioItem != null) {
                        // Without a bound cache service deletion goes out as a DELETE intent for
                        // the item's URI.
                        if (audioCacheService == null) {
                            Intent deleteIntent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", audioItem.uri);
                            startService(deleteIntent);
                        } else {
                            audioCacheService.deleteCachedFile(audioItem.uri);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        // Every handled group reports the item as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1599549719_bd057cd821_activity_title);
        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        // With View.NO_ID as inflated id, the inflated controls keep the id from their own
        // layout. onToolbarSwatchReady later looks the controls up by R.id.music_controls.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(View.NO_ID);
            // An inflate that yields no view leaves the stub hidden.
            if (viewStub.inflate() == null) {
                viewStub.setVisibility(View.GONE);
            }
        }
        // The play and pause buttons are looked up here only if not already cached, and their
        // click goes to onClick like the other controls.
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
        // The list is used without null checks from here on, so the layout must contain
        // R.id.recycler.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }
        boolean restoringTrackInfo;
        // Restores the track-info dialog state. A pending lookup counts the same as a dialog on
        // screen (restoringTrackInfo), because dialog 3 will run the lookup again.
        if (bundle != null) {
            // The bundle keys read here must match the ones written in onSaveInstanceState.
            restoringTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.showingTrackInfo = restoringTrackInfo;
            this.lastBadStreamUrl = bundle.getString("LastBad7Html");
            this.pendingInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.pendingInfoItem != null) {
                restoringTrackInfo = true;
            }
            this.infoTitle = bundle.getString("TrackInfoTitle");
            this.infoAlbum = bundle.getString("TrackInfoAlbum");
            this.infoArtist = bundle.getString("TrackInfoArtist");
            this.infoYear = bundle.getString("TrackInfoYear");
            this.infoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.infoDescription = bundle.getString("TrackInfoDescription");
            this.infoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        Intent intent = getIntent();
        boolean fromNotification = false;
        if (intent != null) {
            // An AutoPlayTrack extra picks a track to start; fromNotification suppresses the plain
            // auto-play of track 0.
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Auto-play is only armed on a fresh start, so a rotation or a return from the
        // notification does not start playback again.
        this.autoPlayPending = bundle == null && !fromNotification;
        // While the manager is not loading or expanding, an expandable playlist is loaded through the
        // manager; otherwise it is built straight from the resource arrays. The max age is
        // one day. It is 0 while the track-info dialog
        // is showing or its lookup is pending.
        if (!Audioplayer_1599549719_bd057cd821_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599549719_bd057cd821_track_types, R.array.Audioplayer_1599549719_bd057cd821_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                loadPlaylist(!this.showingTrackInfo && !restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);
            } else {
                // The non-expandable path builds the playlist synchronously from four resource
                // arrays, using the same id and owner class as expandPlaylist.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.id = "Audioplayer_1599549719_bd057cd821/playlist_5";
                Playlist.PlaylistBuilder resourceBuilder = builder.fromResources(this, R.array.Audioplayer_1599549719_bd057cd821_track_files, R.array.Audioplayer_1599549719_bd057cd821_track_titles, R.array.Audioplayer_1599549719_bd057cd821_track_descriptions, R.array.Audioplayer_1599549719_bd057cd821_track_types);
                resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                // Modes come from the saved preferences first, so a rebuilt playlist keeps the
                // user's last choice.
                resourceBuilder.shuffleMode = currentShuffleMode();
                resourceBuilder.repeatMode = currentRepeatMode();
                resourceBuilder.ownerClassName = getClass().getName();
                currentPlaylist = resourceBuilder.build();
                refreshList();
            }
        } else {
            // When the manager is loading or expanding and this is a fresh start, expandability
            // is worked out again. A recreated activity keeps the flags read from the bundle
            // instead.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599549719_bd057cd821_track_types, R.array.Audioplayer_1599549719_bd057cd821_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // While the manager is expanding, the refresh animation is asked for; before the menu
            // exists this only sets startProgressWhenReady.
            if (Audioplayer_1599549719_bd057cd821_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }
        // The volume keys control media volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        // The rotation is read from the window service's default display.
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
        // -1 makes applyColors derive the colours from the toolbar theme; onToolbarSwatchReady
        // applies them again later with the real foreground colour.
        applyColors(-1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 2:
                // infoView is kept so onPrepareDialog can fill it and onSaveInstanceState can read
                // its scroll position.
                this.infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(this.infoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Closing the dialog with OK or by cancelling clears showingTrackInfo, so
                        // a later recreation does not show it again.
                        Audioplayer_1599549719_bd057cd821.this.showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        showingTrackInfo = false;
                    }
                }).create();
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the progress dialog stops the lookup and removes the dialog,
                        // so the next showDialog(3) builds a fresh one and starts a new lookup.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingInfoItem = null;
                            removeDialog(3);
                        }
                    }
                });
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        // When sharing is on the share item is always shown as an action with its icon; otherwise
        // it is removed.
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        } else {
            menu.removeItem(R.id.share);
        }
        // The refresh item exists only for expandable playlists; an animation deferred before this
        // point starts now.
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menuInflater, menu, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // The running lookup is cancelled and its item dropped so no result reaches a destroyed
        // activity.
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingInfoItem = null;
        this.audioService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        boolean handled;
        // This item always shows the no-current-track toast.
        if (itemId == R.id.goto_current_track) {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
        } else if (itemId == R.id.refresh) {
            // The scroll position is saved before expanding so restoreListPosition can return to
            // it when the expanded list arrives.
            saveListPosition();
            expandPlaylist();
            getEventName();
            getActivityTitleForAnalytics();
            handled = true;
        } else if (itemId == R.id.repeat_mode_all) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                handled = true;
            } else {
                handled = false;
            }
        } else if (itemId == R.id.repeat_mode_off) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.OFF, null);
                handled = true;
            } else {
                handled = false;
            }
        } else if (itemId == R.id.repeat_mode_single) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                handled = true;
            } else {
                handled = false;
            }
        } else if (itemId == R.id.share) {
            String text = "";
            // With a playing track the share text is the service's now-playing text in the
            // listening-to format, plus the track URI when the item has a link; otherwise the
            // playlist's current item is used through nowPlayingText.
            if (audioService != null && audioService.hasTrack()) {
                String nowPlaying = audioService.getNowPlayingText();
                if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                    text = getString(R.string.listening_to, nowPlaying);
                }
                AudioItem currentItem = audioService.getCurrentItem();
                if (currentItem != null && currentItem.hasLink()) {
                    if (text.length() > 0) {
                        text = text + " ";
                    }
                    text = text + currentItem.uri;
                }
            } else if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
                text = nowPlayingText(currentPlaylist.getCurrentItem());
            }
            String shareText = text.length() == 0
                    ? getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId)) : text;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", shareText);
            startActivity(intent);
            handled = true;
        } else if (itemId == R.id.shuffle_mode_off) {
            setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
            // The shuffle entries return false, so the base class also receives them through the
            // final expression.
            handled = false;
        } else if (itemId == R.id.shuffle_mode_on) {
            setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
            handled = false;
        } else if (itemId == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
        } else {
            handled = false;
        }
        // Handled items return true without the base class; others are passed on.
        return handled || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll position is kept in the activity's own preferences so refreshList can restore
        // it.
        saveListPosition();
        this.retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        View heading;
        View line;
        TextView text;
        if (id == 2) {
            // Dialog 2 shows the stored track-info fields. Each empty field hides its heading, its
            // divider line and its text.
            if (this.showingTrackInfo && this.infoView != null) {
                // A missing or empty title shows the track-has-no-title text instead of hiding the
                // section.
                text = (TextView) this.infoView.findViewById(R.id.title_text);
                if (text != null) {
                    text.setText(this.infoTitle != null && this.infoTitle.length() > 0 ? this.infoTitle
                            : getString(R.string.track_has_no_title));
                }
                heading = this.infoView.findViewById(R.id.artist_heading);
                line = this.infoView.findViewById(R.id.artist_line);
                text = (TextView) this.infoView.findViewById(R.id.artist_text);
                if (this.infoArtist == null || this.infoArtist.length() <= 0) {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(this.infoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                heading = this.infoView.findViewById(R.id.album_heading);
                line = this.infoView.findViewById(R.id.album_line);
                text = (TextView) this.infoView.findViewById(R.id.album_text);
                if (this.infoAlbum == null || this.infoAlbum.length() <= 0) {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(this.infoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                heading = this.infoView.findViewById(R.id.year_heading);
                line = this.infoView.findViewById(R.id.year_line);
                text = (TextView) this.infoView.findViewById(R.id.year_text);
                if (this.infoYear == null || this.infoYear.length() <= 0) {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(this.infoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                heading = this.infoView.findViewById(R.id.shoutcast_heading);
                line = this.infoView.findViewById(R.id.shoutcast_line);
                text = (TextView) this.infoView.findViewById(R.id.shoutcast_text);
                if (this.infoShoutcast == null || this.infoShoutcast.length() <= 0) {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(this.infoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                heading = this.infoView.findViewById(R.id.description_heading);
                line = this.infoView.findViewById(R.id.description_line);
                text = (TextView) this.infoView.findViewById(R.id.description_text);
                if (this.infoDescription == null || this.infoDescription.length() <= 0) {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(this.infoDescription);
                        text.setVisibility(View.VISIBLE);
                        // The scroll is restored in a posted Runnable so it runs after the dialog
                        // has laid out its content; scrolling earlier would have no measured
                        // height to work with.
                        final ScrollView scrollView = (ScrollView) this.infoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scrollView.scrollTo(0, infoScrollY);
                                }
                            });
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 starts the lookup that matches the item type. Live streams use
            // StreamInfoTask unless the URI equals lastBadStreamUrl, in which case the item's own info
            // is shown at once. Assets are read through a file descriptor. Everything else uses
            // RemoteInfoTask.
            final AudioItem audioItem = this.pendingInfoItem;
            if (audioItem != null) {
                if (audioItem.type.isLiveStream()) {
                    if (isNotLastBadStreamUrl(audioItem.uri)) {
                        this.pendingInfoItem = audioItem;
                        StreamInfoTask.ResultListener streamCallback = new StreamInfoTask.ResultListener() {
                            @Override
                            public void onResult(LoadResult result) {
                                showTrackInfo(audioItem, result);
                            }

                            @Override
                            public void onError(String streamUrl, int code) {
                                // Codes -3 and -1 mark the stream as bad, so it is not asked again.
                                if (code == -3 || code == -1) {
                                    lastBadStreamUrl = streamUrl;
                                }
                            }
                        };
                        // The task is kept in trackInfoTask so cancelling the progress dialog or
                        // destroying the activity can cancel it.
                        StreamInfoTask streamInfoTask = new StreamInfoTask(streamCallback);
                        this.trackInfoTask = streamInfoTask;
                        streamInfoTask.execute(new String[]{audioItem.uri});
                        return;
                    }
                    showTrackInfo(audioItem, LoadResult.empty());
                    return;
                }
                this.pendingInfoItem = audioItem;
                TrackInfoCallback infoCallback = new TrackInfoCallback() {
                    @Override
                    public void onTrackInfo(TrackInfo info) {
                        // Non-stream results go to the track-info listener class, built with this
                        // activity and the item.
                        new Audioplayer_1599549719_bd057cd821_TrackInfoListener(Audioplayer_1599549719_bd057cd821.this, audioItem).onTrackInfo(info);
                    }
                };
                if (audioItem.isAsset()) {
                    AssetInfoTask assetInfoTask = new AssetInfoTask(infoCallback);
                    this.trackInfoTask = assetInfoTask;
                    try {
                        String uri = audioItem.uri;
                        // The asset path adds the playlist folder when it is non-empty, for
                        // example folder "music" and URI "a.mp3" give "music/a.mp3".
                        String folder = this.currentPlaylist != null ? this.currentPlaylist.folder : null;
                        String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                        assetInfoTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        return;
                    } catch (IOException e) {
                        // When the asset cannot be opened the lookup is dropped and the item's own
                        // info is shown through a posted Runnable, after onPrepareDialog has
                        // returned.
                        e.printStackTrace();
                        this.trackInfoTask = null;
                        this.pendingInfoItem = null;
                        if (this.handler != null) {
                            this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    showTrackInfo(audioItem, LoadResult.empty());
                                }
                            });
                        }
                        return;
                    }
                }
                RemoteInfoTask urlInfoTask = new RemoteInfoTask(infoCallback);
                this.trackInfoTask = urlInfoTask;
                urlInfoTask.execute(new String[]{audioItem.uri});
                return;
            }
            // With no pending item, for example after a recreation where the lookup was already
            // cleared, the progress dialog removes itself on the next pass of the message queue.
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        removeDialog(3);
                    }
                });
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shuffle and repeat submenus get a check on the entry matching the current mode;
        // repeat starts from off and changes only for ONE_TRACK or ALL_TRACKS.
        MenuItem findItem = menu.findItem(R.id.shuffle_mode);
        if (findItem != null) {
            SubMenu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(currentShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        findItem = menu.findItem(R.id.repeat_mode);
        if (findItem != null) {
            SubMenu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                int checkedId = R.id.repeat_mode_off;
                switch (currentRepeatMode()) {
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
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes are the action codes 1 to 3; code 3 maps to type 4, the same mapping
        // setAsAudio and getTypeName use. A denied or empty result does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsAudio(this.pendingItemIndex, 1);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsAudio(this.pendingItemIndex, 2);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsAudio(this.pendingItemIndex, 4);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // The pending action is cleared whatever the result, including codes passed to the base
        // class.
        this.pendingRequestCode = -1;
        this.pendingItemIndex = -1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists react: an EXPANDED status expands again and a SAVED status
        // reloads with a one-day max age.
        if (this.playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599549719_bd057cd821_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }
            if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that the instance is being kept across a configuration change; onPause resets the
        // flag.
        this.retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // An unfinished lookup is saved as its item, which onCreate treats like an open info
        // dialog so dialog 3 runs the lookup again.
        if (this.pendingInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingInfoItem);
        }
        bundle.putString("LastBad7Html", this.lastBadStreamUrl);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll position is only read while the info dialog is showing; otherwise the stored
        // value from earlier is written.
        if (this.showingTrackInfo && this.infoView != null) {
            View scrollView = this.infoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.infoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.infoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.infoTitle);
        bundle.putString("TrackInfoAlbum", this.infoAlbum);
        bundle.putString("TrackInfoArtist", this.infoArtist);
        bundle.putString("TrackInfoYear", this.infoYear);
        bundle.putString("TrackInfoShoutcast", this.infoShoutcast);
        bundle.putString("TrackInfoDescription", this.infoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player type is read from preferences on each start.
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindPending stops a second bind while one is still waiting for its connection. onStop
        // clears both flags after unbinding.
        if (!this.serviceBound && !this.bindPending) {
            this.bindPending = true;
            // The bind uses the START action with player type 0; onServiceConnected does the rest
            // once the service answers.
            Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!this.cacheBound) {
            this.cacheBound = bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        IntentFilter intentFilter;
        // Each receiver is created and registered only if it is not already there; onStop
        // unregisters and nulls them, so each start registers exactly once.
        if (this.audioServiceReceiver == null) {
            intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new AudioServiceReceiver();
            if (this.audioServiceReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new SetRingtoneReceiver();
            if (this.setRingtoneReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.setRingtoneReceiver, intentFilter);
            }
        }
        if (this.playlistManagerReceiver == null) {
            intentFilter = new IntentFilter("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        // Until the service connects this shows the no-track state, since hasActivePlaylist is
        // false without a service.
        updateTrackInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // An expandable playlist is saved when the screen stops, unless the manager reports it
        // saving or expanding.
        if (this.playlistExpandable && !Audioplayer_1599549719_bd057cd821_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        // The cache sync task is cancelled so it does not touch the services after they are
        // unbound.
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        // Unbinding while a bind is still pending also withdraws that request, so no connection
        // arrives after stop.
        if (this.serviceBound || this.bindPending) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
            this.bindPending = false;
        }
        if (this.cacheBound) {
            unbindService(this.cacheServiceConnection);
            this.cacheBound = false;
        }
        if (this.audioServiceReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // The cached title view and seek bar are dropped so the next use looks them up again.
        this.trackTitleView = null;
        this.seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    protected void onToolbarSwatchReady(int backgroundColor, int foregroundColor) {
        // A background of -1 leaves the controls' background unchanged; the foreground colour is
        // applied either way.
        if (backgroundColor != -1) {
            this.swatchColor = backgroundColor;
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.music_controls);
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(this.swatchColor);
            }
        }
        applyColors(foregroundColor);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * Builds the share text, for example title "Intro", artist "Band", album "Live" gives "Intro
     * (Band, Live)". A remote item adds " " and its URI. Without a title, the URI alone is used.
     * A non-empty result goes through the listening-to format string; an empty one stays empty.
     */
    private String nowPlayingText(AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            String title = audioItem.title;
            if (title != null && title.length() > 0) {
                String artist = audioItem.artist;
                String album = audioItem.album;
                String year = audioItem.year;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // The parenthesis only appears when at least one of artist, album or year exists,
                // for example title "Intro" with only album "Live" gives "Intro (Live)".
                if (hasArtist || hasAlbum || hasYear) {
                    String details = title + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasYear) {
                        details = details + year;
                    }
                    title = details + ")";
                }
                // A linked item adds a space and its URI after the title, for example "Intro
                // https-uri" style text ending in the item's URI.
                text = audioItem.hasLink() ? (title.length() > 0 ? title + " " : title) + audioItem.uri : title;
            } else {
                String uri = audioItem.uri;
                if (uri != null && uri.length() > 0) {
                    text = audioItem.uri;
                }
            }
        }
        return text.length() > 0 ? getString(R.string.listening_to, text) : "";
    }

    private void loadPlaylist(long maxAgeMillis) {
        // maxAgeMillis goes to the manager unchanged with this screen's playlist file; onCreate
        // passes one day or 0 and onRestart one day.
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.LOAD", null, this, Audioplayer_1599549719_bd057cd821_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599549719_bd057cd821_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo() {
        trackInfoTask = null;
        pendingInfoItem = null;
    }

    /** The info dialog opens at the top, not at an earlier track's scroll position. */
    void updateTrackInfoViews() {
        infoScrollY = 0;
    }

    /** The lookup's progress dialog is gone before the info dialog shows. */
    void prepareTrackInfoDialog() {
        removeDialog(3);
    }

    void showTrackInfo(final AudioItem audioItem, final LoadResult loadResult) {
        // The task and item are cleared at once, on whatever thread called this, while the dialog
        // work is posted to the handler created with the activity so it runs on that thread's
        // queue.
        this.trackInfoTask = null;
        this.pendingInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // The progress dialog is removed before the info fields are filled and dialog
                    // 2 is shown at the top.
                    removeDialog(3);
                    setTrackInfo(audioItem, loadResult);
                    infoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(2);
                    isNotLastBadStreamUrl(audioItem.uri);
                }
            });
        }
    }

    // Fills the track info dialog fields, adding stream statistics when a result is available
    private void setTrackInfo(AudioItem audioItem, LoadResult loadResult) {
        String statistics;
        // The stream title is added to the item title after a blank line, for example "Show",
        // empty line, "Now: Song". A nonzero online status shows as online.
        if (loadResult != null && loadResult != LoadResult.empty()) {
            String property = System.getProperty("line.separator");
            // With a song title the info title becomes the item title, two line breaks and the
            // song title; without one it is just the item title.
            infoTitle = loadResult.getSongTitle().length() > 0 ? audioItem.title + property + property + loadResult.getSongTitle() : audioItem.title;
            statistics = getString(loadResult.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + property
                    + getString(R.string.metadata_current_listeners, Integer.valueOf(loadResult.currentListeners), Integer.valueOf(loadResult.uniqueListeners)) + property
                    + getString(R.string.metadata_peak_listeners, Integer.valueOf(loadResult.peakListeners)) + property
                    + getString(R.string.metadata_max_listeners, Integer.valueOf(loadResult.maxListeners)) + property
                    + getString(R.string.metadata_bitrate, Integer.valueOf(loadResult.bitrate));
        } else {
            infoTitle = audioItem.title;
            statistics = "";
        }
        // Artist, album and year are blanked so onPrepareDialog hides those sections; the
        // statistics and the item's description are what remain.
        infoShoutcast = statistics;
        infoArtist = "";
        infoAlbum = "";
        infoYear = "";
        infoDescription = audioItem.description;
    }

    /**
     * SEQUENTIAL redraws the plain icon in the inactive colour; SHUFFLE keeps the current drawable
     * in the active colour.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode shuffleMode) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            int color;
            switch (shuffleMode) {
                case SEQUENTIAL:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    color = inactiveColor;
                    break;
                case SHUFFLE:
                    color = activeColor;
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
            imageButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String message) {
        // The screen's playlist is reshuffled whenever shuffle is turned on, even if it was
        // already on.
        if (this.currentPlaylist != null) {
            this.currentPlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                this.currentPlaylist.shuffle();
            }
        }
        Playlist playlist = null;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                // The service's playlist is only shuffled again when its order differs from the
                // screen's; when it is the same instance it was already shuffled above.
                boolean reshuffle = this.currentPlaylist != null ? !playlist.hasSameOrder(this.currentPlaylist) : true;
                if (reshuffle) {
                    playlist.shuffle();
                }
            }
        }
        updateShuffleIcon(shuffleMode);
        SharedPreferences appPreferences = getAppPreferences();
        if (appPreferences != null) {
            SharedPreferences.Editor edit = appPreferences.edit();
            if (edit != null) {
                // The mode is stored under PLAYLIST_MODE with a synchronous commit, so
                // currentShuffleMode sees it straight away.
                edit.putString("PLAYLIST_MODE", shuffleMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void updateRepeatIcon(Playlist.RepeatMode repeatMode) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            int color;
            // OFF draws the plain repeat icon in the inactive colour, ONE_TRACK the repeat-one
            // icon in the active colour, and ALL_TRACKS the plain icon, ending in the active
            // colour as well.
            switch (repeatMode) {
                case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    color = inactiveColor;
                    break;
                case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    color = activeColor;
                    break;
                case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    color = activeColor;
                    break;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setRepeatMode(Playlist.RepeatMode repeatMode, String message) {
        // The mode goes to the service, the screen's playlist, the icon and the preferences under
        // REPEAT_MODE, in that order.
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.currentPlaylist != null) {
            this.currentPlaylist.repeatMode = repeatMode;
        }
        updateRepeatIcon(repeatMode);
        SharedPreferences appPreferences = getAppPreferences();
        if (appPreferences != null) {
            SharedPreferences.Editor edit = appPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener,
                                   DialogInterface.OnCancelListener onCancelListener) {
        // The same click listener serves both buttons, so it has to tell them apart by the which
        // argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
    }

    /**
     * The pause button is shown instead of play only when playback is on and the list shows the
     * service's playlist.
     */
    private void updateControls(boolean playing) {
        boolean showPause = playing && hasActivePlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private boolean isCachedFileAvailable(String fileName) {
        // True only when the cache service is bound, the name is non-empty and the file exists at
        // the path the service gives for it.
        return this.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(this.audioCacheService.getFilePath(fileName)).exists();
    }

    private boolean isNotLastBadStreamUrl(String url) {
        // A null URL counts as bad, so live-stream lookups are skipped for it.
        return url != null && !url.equals(this.lastBadStreamUrl);
    }

    /**
     * Remembers the action and item so onActivityResult can resume them. On the positive button,
     * the system write-settings screen for this package opens with request code 50. The
     * negative button, any other button, or a cancel clears the pending request.
     */
    private void requestWriteSettingsPermission(int requestCode, int itemIndex) {
        this.pendingRequestCode = requestCode;
        this.pendingItemIndex = itemIndex;
        showConfirmDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingRequestCode = -1;
                        pendingItemIndex = -1;
                        return;
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        // The package URI opens this app's own entry in the write-settings screen.
                        intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
                        startActivityForResult(intent, 50);
                        return;
                    default:
                        pendingRequestCode = -1;
                        pendingItemIndex = -1;
                        return;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                pendingRequestCode = -1;
                pendingItemIndex = -1;
            }
        });
    }

    /**
     * Also needs WRITE_EXTERNAL_STORAGE. When the rationale should be
     * shown, a confirm dialog asks first. Either way the request uses the action code (1 to 3) as
     * its request code, and onRequestPermissionsResult continues from there.
     */
    private void setAudioWithPermission(int requestCode, int itemIndex) {
        this.pendingRequestCode = requestCode;
        this.pendingItemIndex = itemIndex;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingRequestCode = -1;
                                        pendingItemIndex = -1;
                                        return;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The request uses the stored pendingRequestCode, which
                                        // still holds the action code set at the top of this
                                        // method.
                                        ActivityCompat.requestPermissions(Audioplayer_1599549719_bd057cd821.this,
                                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestCode);
                                        return;
                                    default:
                                        pendingRequestCode = -1;
                                        pendingItemIndex = -1;
                                        return;
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialogInterface) {
                                pendingRequestCode = -1;
                                pendingItemIndex = -1;
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
            return;
        }
        // With storage access already granted the action runs at once; action code 3 maps to type
        // 4.
        switch (requestCode) {
            case 1:
                setAsAudio(itemIndex, 1);
                break;
            case 2:
                setAsAudio(itemIndex, 2);
                break;
            case 3:
                setAsAudio(itemIndex, 4);
                break;
            default:
                break;
        }
        this.pendingRequestCode = -1;
        this.pendingItemIndex = -1;
    }

    private void syncServicePlaylist(Playlist playlist) {
        // Carries the service's position and state over to a new playlist instance before giving
        // the service that instance; nothing happens without a service or a playlist.
        if (this.audioService != null && playlist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkConsistency();
                // When the service already holds the screen's playlist instance only the playback
                // state is copied; a service playlist with different content makes the method
                // return before setPlaylist, so the service keeps what it plays.
                if (!servicePlaylist.isSameInstance(this.currentPlaylist)) {
                    if (!servicePlaylist.isSameContent(playlist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service playlist's index is trusted only when it points at the service's
                    // current item; otherwise the item is searched for in the new playlist, first
                    // as an item and then by URI, for example when the new list was rebuilt from
                    // the manager with new objects.
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index that is not found or out of range leaves the new playlist's own
                    // index as it is.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                playlist.playbackState = this.audioService.getPlaybackState();
            }
            this.audioService.setPlaylist(playlist);
            this.audioService.startPosition = 0;
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // One Toast is reused, so quick taps on shuffle or repeat replace its text instead of
            // queuing several toasts.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    private static String getEventName() {
        // Gives "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * color == -1 derives the active colour from the toolbar theme's foreground. The inactive colour
     * is always derived from the active one when that theme attribute exists, and otherwise equals
     * it. Shuffle and repeat start with the inactive colour until updateModeIcons runs.
     */
    private void applyColors(int color) {
        if (color == -1) {
            int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            // With color -1 and no toolbar theme attribute, activeColor keeps its earlier value.
            if (themeRes != 0) {
                color = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, themeRes));
                this.activeColor = color;
            }
        } else {
            this.activeColor = color;
        }
        this.inactiveColor = this.activeColor;
        int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (themeRes != 0) {
            this.inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, themeRes), this.activeColor);
        }
        ImageView imageView = (ImageView) findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        TextView textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(this.activeColor);
        }
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(this.activeColor);
        }
        imageView = (ImageView) findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(this.activeColor);
        }
    }

    private void setAsAudio(int itemIndex, int type) {
        // The checks run in order: external storage mounted, playlist present, valid index, not a
        // live stream, and for type 1 a device that passes isNonPhone; each failure shows its own
        // toast.
        if (isStorageMounted()) {
            AudioItem audioItem = null;
            if (currentPlaylist != null) {
                if (currentPlaylist.isValidIndex(itemIndex)) {
                    audioItem = currentPlaylist.getItem(itemIndex);
                }
                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    if (!isNonPhone() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // The item, the playlist folder and the type go to SetRingtoneService, whose
                    // result comes back as a broadcast to SetRingtoneReceiver.
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER",
                            currentPlaylist.folder);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", type);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
                Toast.LENGTH_LONG).show();
    }

    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.SAVE", null, this, Audioplayer_1599549719_bd057cd821_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599549719_bd057cd821_playlist.json");
        // The playlist reaches the manager through its static setCurrentPlaylist before the
        // service starts; the intent itself carries only the file name.
        Audioplayer_1599549719_bd057cd821_PlaylistManager.setCurrentPlaylist(this.currentPlaylist);
        startService(intent);
    }

    private void setTotalTime(String text) {
        // The view is looked up on first use and kept; onStop does not clear this one.
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }

    private void playTrack(int index) {
        if (this.currentPlaylist != null) {
            // The index is set even when playback cannot start, so the list's current row still
            // moves.
            this.currentPlaylist.setCurrentIndex(index);
        }
        AudioListAdapter adapter = (AudioListAdapter) this.recyclerView.getAdapter();
        // Playback starts only when the adapter has an item at the index and the service is bound.
        if ((adapter != null ? adapter.getItem(index) : null) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.currentPlaylist);
            this.audioService.startPosition = 0;
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
            startService(intent);
            // The cached title view is dropped so the next title update looks it up again.
            this.trackTitleView = null;
            // If the service is not bound yet, binding with the same play intent lets
            // onServiceConnected update the screen; updateTrackInfo is skipped until then.
            if (!this.serviceBound) {
                this.bindPending = true;
                bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            updateTrackInfo();
        }
    }

    private void setCurrentTime(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    private String getTypeName(int type) {
        int resId;
        // Maps the ringtone types 1, 2 and 4 to their names; any other value throws
        // IllegalArgumentException.
        switch (type) {
            case 1:
                resId = R.string.ringtone;
                break;
            case 2:
                resId = R.string.notification_sound;
                break;
            case 4:
                resId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(type)));
        }
        return getString(resId);
    }

    private void setTrackTitle(String title) {
        // statusText is updated even when the view cannot be found, so the text is saved and
        // restored later.
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549719_bd057cd821.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599549719_bd057cd821_PlaylistManager.class);
        // The manager receives a playlist built only with this screen's id, source, modes and
        // owner, while the intent carries the four resource array ids and the file name.
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599549719_bd057cd821/playlist_5";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = currentShuffleMode();
        builder.repeatMode = currentRepeatMode();
        builder.ownerClassName = getClass().getName();
        Audioplayer_1599549719_bd057cd821_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1599549719_bd057cd821_track_files);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1599549719_bd057cd821_track_titles);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1599549719_bd057cd821_track_descriptions);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1599549719_bd057cd821_track_types);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549719_bd057cd821_playlist.json");
        // SAVE_AFTER_EXPANDING asks the manager to save the result, which is why the EXPANDED
        // handler does not save again.
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshAnimation();
    }

    private void refreshList() {
        if (this.recyclerView == null) {
            return;
        }
        if (this.recyclerView.getAdapter() == null) {
            // The adapter is created on the first call with this activity as context and both
            // listeners; later calls only swap in the current playlist.
            this.recyclerView.setAdapter(new AudioListAdapter(this, this, this, this.currentPlaylist, R.layout.audio_list_row_audioplayer_1599549719_bd057cd821));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) this.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(this.currentPlaylist);
            }
        }
        restoreListPosition();
        if (this.currentPlaylist != null && this.audioService != null) {
            // Auto-play runs when the service is stopped or is paused on a different playlist, so
            // a paused track of this playlist is not restarted. An explicit track wins over track
            // 0, and both markers are cleared once checked.
            if (this.autoPlayTrack >= 0) {
                boolean samePlaylist = this.currentPlaylist.isSameContent(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                    playTrack(this.autoPlayTrack);
                }
                this.autoPlayTrack = -1;
            } else {
                if (!this.autoPlayPending) {
                    return;
                }
                boolean samePlaylist = this.currentPlaylist.isSameContent(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                    playTrack(0);
                }
            }
            this.autoPlayPending = false;
        }
    }

    private SharedPreferences getAppPreferences() {
        // These modes live in their own preference file, apart from the activity preferences that
        // hold the list position.
        return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", MODE_PRIVATE);
    }

    private Playlist.RepeatMode currentRepeatMode() {
        Playlist.RepeatMode repeatMode = savedRepeatMode();
        // savedRepeatMode returns OFF when nothing is stored, so the playlist and service
        // fallbacks only apply when no preferences object is returned.
        return repeatMode == null ? this.currentPlaylist != null ? this.currentPlaylist.repeatMode : this.audioService != null ? this.audioService.getRepeatMode() : Playlist.RepeatMode.OFF : repeatMode;
    }

    private Playlist.ShuffleMode currentShuffleMode() {
        Playlist.ShuffleMode shuffleMode = savedShuffleMode();
        // Same order as for repeat: saved preference, then the playlist, then the service, then
        // SEQUENTIAL.
        return shuffleMode == null ? this.currentPlaylist != null ? this.currentPlaylist.shuffleMode : this.audioService != null ? this.audioService.getShuffleMode() : Playlist.ShuffleMode.SEQUENTIAL : shuffleMode;
    }

    private Playlist.RepeatMode savedRepeatMode() {
        SharedPreferences appPreferences = getAppPreferences();
        // Enum.valueOf throws if the stored string is not a RepeatMode name.
        return appPreferences != null ? Playlist.RepeatMode.valueOf(appPreferences.getString("REPEAT_MODE",
                Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode savedShuffleMode() {
        SharedPreferences appPreferences = getAppPreferences();
        // Enum.valueOf throws if the stored string is not a ShuffleMode name.
        return appPreferences != null ? Playlist.ShuffleMode.valueOf(appPreferences.getString("PLAYLIST_MODE",
                Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    private void restoreListPosition() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            // With nothing saved the list scrolls to the first row.
            int position = preferences.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(position);
            }
        }
    }

    private void saveListPosition() {
        if (this.layoutManager != null) {
            int position = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            // When no row is fully visible, position 0 is stored.
            if (position == -1) {
                position = 0;
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor edit = preferences.edit();
                if (edit != null) {
                    edit.putInt("listIndex", position);
                    // The playback state and current track are stored next to the scroll position
                    // only when a playlist exists.
                    if (this.currentPlaylist != null) {
                        edit.putString("playerState", this.currentPlaylist.playbackState.name());
                        edit.putInt("currentTrack", this.currentPlaylist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }

    private void resetProgress() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    private boolean hasActivePlaylist() {
        // True only when the service is bound, a playlist exists and the service holds the same
        // content; most broadcast and seek handling depends on it.
        return this.audioService != null && this.currentPlaylist != null && this.currentPlaylist.isSameContent(this.audioService
                .getPlaylist());
    }

    private boolean canWriteSettings() {
        // Before Android 6.0 there is no runtime check for writing system settings, so the answer
        // is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    /**
     * Returns false only when TelephonyManager reports PHONE_TYPE_NONE. A missing manager
     * counts as true.
     */
    private boolean isNonPhone() {
        boolean nonPhone = true;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            nonPhone = false;
        }
        return nonPhone;
    }

    private void startBlink() {
        if (this.blinkTimer != null) {
            this.blinkTimer.start();
        }
    }

    private static boolean isStorageMounted() {
        // "mounted" is the value Environment uses for mounted external storage.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    private void startRefreshAnimation() {
        boolean startWhenReady;
        // With the menu item present the action view expands at once; otherwise the flag defers
        // the animation to onCreateOptionsMenu.
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
            startWhenReady = false;
        } else {
            startWhenReady = true;
        }
        this.startProgressWhenReady = startWhenReady;
    }

    private void stopRefreshAnimation() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(this.refreshItem);
        }
        // The deferred request is cleared too, so a menu built later does not start the animation.
        this.startProgressWhenReady = false;
    }

    private void updateTrackInfo() {
        // The seek bar is looked up again on each call because onStop drops the cached reference.
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            // Without a service or with another playlist in the service everything resets to the
            // no-track state and the list repaints.
            if (this.audioService == null || !hasActivePlaylist()) {
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
                updateControls(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                resetBlink();
                RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            this.seekBar.setEnabled(true);
            if (this.audioService.hasTrack()) {
                this.seekBar.setMax(this.audioService.getDuration());
                // The title is only replaced when there is no view, no text or the no-track text,
                // so an error message or a restored title stays.
                if (this.trackTitleView == null || this.statusText == null || this.statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(this.audioService.getNowPlayingText());
                }
                int position = this.audioService.getCurrentPosition();
                if (position != -1) {
                    this.seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                } else {
                    this.seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int duration = this.audioService.getDuration();
                setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");
                if (this.audioService.isPlaying()) {
                    // The first poll is scheduled a second later; progressRunnable then keeps
                    // posting itself while playback continues.
                    this.seekBar.postDelayed(this.progressRunnable, 1000L);
                }
            } else {
                this.seekBar.setProgress(0);
            }
            // The listener is installed again on each call; a user drag seeks only while the
            // service plays this playlist, but the time label follows the drag either way.
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && audioService != null) {
                        if (hasActivePlaylist()) {
                            audioService.seekTo(progress);
                        }
                        Audioplayer_1599549719_bd057cd821.this.setCurrentTime(TimeFormatter.format(progress));
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar bar) {
                }
            });
            // The play or pause button matches whether the service is playing right now.
            updateControls(this.audioService.isPlaying());
        }
    }

    private void savePlaylistModesToIcons() {
        // Refreshes both mode icons from the current modes.
        updateModeIcons();
    }

    private void updateModeIcons() {
        updateShuffleIcon(currentShuffleMode());
        updateRepeatIcon(currentRepeatMode());
    }

    private void resetBlink() {
        // Stops only once currentTimeView has been looked up by setCurrentTime; before that the
        // call does nothing.
        if (this.blinkTimer != null && this.currentTimeView != null) {
            this.blinkTimer.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }
}
