/*
 * Shows the audio playlist built from this activity's resource arrays as a list, plays it through
 * a bound AudioService, and keeps a mini player (seek bar, times, title, play/pause, skip,
 * shuffle, repeat) in step with the service. The playlist is either built in place from the arrays
 * or, when expandable, loaded, expanded and saved by a PlaylistManager service, which reports back
 * by local broadcasts that PlaylistManagerReceiver turns into a new playlist. onStart binds the
 * audio and cache services and registers the receivers, and onStop undoes all of it; on
 * connection, load and play the playlist is handed to or adopted from the service, so both point
 * at the same current track. Shuffle and repeat modes are persisted in shared preferences and take
 * precedence over the playlist's own values. A context menu per row offers track info (looked up
 * in background tasks behind a progress dialog), setting the track as a system sound after the
 * needed permissions, sharing, and cache actions.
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
 * Implements the row click and row context-menu callbacks of AudioListAdapter as well as the mini
 * player's button clicks; all three route into the playback and menu logic below.
 */
public class Audioplayer_1599550444_42ecdd92dd
        extends AndromoActivity
        implements View.OnClickListener,
        AudioListAdapter.ItemClickListener,
        AudioListAdapter.ContextMenuListener {

    private static boolean firstLaunch = true;
    /**
     * Static, so every instance of this activity shares it; isParentReachable asks it whether the
     * parent screen can be navigated to.
     */
    private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();

    /**
     * Set in onCreate; all three receivers are registered through it in onStart and removed
     * through it in onStop, so only this app's local broadcasts reach them.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Last primary color from onToolbarSwatchReady, used as the music controls background; a
     * swatch primary of -1 leaves it unchanged.
     */
    private int toolbarColor;
    /**
     * -1 until onCreate resolves it through ActivityTitleProvider; both share actions use it for
     * the fallback text built from the activity title.
     */
    int titleResId = -1;
    /**
     * Set on connection and cleared in onDestroy. Every use checks it for null, because buttons,
     * menus and broadcasts can arrive before the binding completes.
     */
    private AudioService audioService;
    /**
     * True while the cache service is bound or being bound; onStart sets it from bindService's
     * return value, so a failed bind is tried again on the next start.
     */
    private boolean cacheServiceBound;
    private AudioCacheService audioCacheService;

    /**
     * Each receiver field is null while unregistered, so onStart registers each one at most once
     * and onStop knows which to remove.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Request code and playlist index of a set-as-sound action waiting on a permission; -1 means
     * none. Codes 1, 2 and 3 stand for ringtone, notification and alarm sound, the same values as
     * the context menu groups that start them.
     */
    private int pendingRequestCode = -1;
    private int pendingItemId = -1;
    /**
     * Read again from PodcastPreferences in every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Content view of the track-info dialog, inflated in onCreateDialog and filled in
     * onPrepareDialog; onSaveInstanceState also reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * True from the moment the info dialog is requested until OK or cancel; saved and restored so
     * a recreated activity fills the dialog again with the same fields and scroll.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    /**
     * Text for each section of the info dialog; an empty or null value hides that section together
     * with its heading and divider.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info lookup is in progress; non-null from the context-menu choice until a result,
     * a cancel or an open failure clears it. Saved in state, so a recreated activity that shows
     * dialog 3 again starts a new lookup for it.
     */
    AudioItem pendingTrackItem;
    /**
     * Running lookup task; the progress dialog's cancel and onDestroy cancel it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Stream URI recorded by the lookup error callback and saved across recreation. Declared
     * volatile, so a write on one thread is visible to reads on another.
     */
    volatile String lastBadStreamUrl;

    /**
     * Whether the resource arrays describe a playlist that the PlaylistManager must expand; when
     * false, onCreate builds the playlist in place and no refresh action is offered.
     */
    private boolean playlistExpandable;
    /**
     * Set only on a fresh launch that did not come from the notification; cleared once an autoplay
     * decision has been made.
     */
    private boolean playFirstTrack;
    /**
     * Set in onRetainCustomNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * Refresh action item; null when the menu is not built yet or refresh is not offered.
     */
    private MenuItem refreshMenuItem;
    /**
     * Asks onCreateOptionsMenu to start the refresh animation when an expand began before the menu
     * existed; saved across recreation.
     */
    private boolean progressWhenReady;
    /**
     * Whether the refresh item stays in the menu; true for expandable playlists.
     */
    private boolean refreshNeeded;

    /**
     * The list's playlist. It may be the very instance the service holds (adopted on connection)
     * or a separate copy with equal content, which is why comparisons with the service use
     * isSameContent rather than identity.
     */
    private Playlist playlist;
    private CacheLoader trackInfoLoader;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheSyncTask cacheSyncTask;

    /**
     * One Toast reused for every message, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast = null;
    /**
     * Tint of the play, pause, skip, title and time controls and of active shuffle and repeat
     * states; applyThemeColors replaces it, first from onCreate.
     */
    private int primaryColor = -536870913;
    /**
     * Tint of inactive shuffle and repeat states, derived from primaryColor in applyThemeColors.
     */
    private int secondaryColor = -536870913;
    /**
     * Views looked up lazily by their setters; onStop drops titleView and seekBar so they are
     * found again after a restart.
     */
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * serviceBinding is set as soon as bindService is called, serviceBound once the connection
     * arrives; onStart uses both so it never binds twice, and onStop unbinds when either is set.
     */
    private boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * The four row options are read both when building the context menu and when handling a
     * choice, so a disabled option can neither be shown nor run.
     */
    private boolean showRingtoneOption = true;
    private boolean showNotificationOption = true;
    private boolean showAlarmOption = true;
    private boolean showShareOption = true;
    /**
     * Chooses in onCreateOptionsMenu between a pinned share action and no share action at all.
     */
    private boolean showShareMenuItem = true;
    /**
     * Last text put in the title view. It is compared with the no_track string to tell an idle
     * title from a real one, and it is saved in state so the title comes back after recreation.
     */
    private String statusText;
    /**
     * Visibility the next blink tick applies to the current-time view.
     */
    private boolean timeVisible = false;
    /**
     * Created with the activity, so runnables posted to it run on the UI thread that built it.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation recorded in onCreate.
     */
    private int displayRotation = -1;
    /**
     * Track index from the launch intent's AutoPlayTrack extra; -1 means no request.
     */
    private int autoPlayTrack = -1;

    /**
     * Connection for AudioService. onStart binds it with a START intent, and playTrack binds it
     * with a play intent when no binding exists yet.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder carries a reference to the service; the steps below still test
            // audioService for null before relying on it.
            audioService = (AudioService) ((ServiceBinder) binder).serviceReference.get();
            serviceBound = true;
            // The seek bar, times, title and buttons are brought in line with the service before
            // any playlist hand-over.
            refreshPlaybackUi();
            // A service already paused on this playlist restarts the blinking time display used
            // for the paused state.
            if (audioService != null && isPlayingOwnPlaylist()) {
                if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                    if (blinkTimer != null) {
                        blinkTimer.start();
                    }
                }
            }
            // Hand-over rules: an empty service takes this playlist; a service holding equal
            // content gives its own instance to this screen and the adapter, so both follow the
            // same current index. A service holding a different playlist keeps it here.
            if (playlist != null
                    && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                } else if (playlist.isSameContent(servicePlaylist)) {
                    playlist = servicePlaylist;
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                    AudioListAdapter adapter =
                            (AudioListAdapter)recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }

                // A track index from the launch intent wins over playFirstTrack. Both are cleared,
                // so the autoplay happens at most once, whether it fires here or in refreshList.
                // A service that plays or has paused this playlist is not restarted.
                boolean canAutoPlay = audioService.isStopped()
                        || !playlist.isSameContent(audioService.getPlaylist());
                // canAutoPlay is evaluated after the hand-over: a service that was empty now holds
                // this playlist, so only isStopped() decides. A service busy with some other
                // playlist passes the check and is switched to this one.
                if (autoPlayTrack >= 0) {
                    if (canAutoPlay) {
                        playTrack(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    playFirstTrack = false;
                } else if (playFirstTrack) {
                    if (canAutoPlay) {
                        playTrack(0);
                    }
                    playFirstTrack = false;
                }
            }

            // The indicators are repainted from the resolved modes, in which the saved preferences
            // take precedence over the playlist's and the service's own values.
            Playlist.ShuffleMode mode = resolveShuffleMode();
            updateShuffleIndicator(mode);
            Playlist.RepeatMode repeatMode = resolveRepeatMode();
            updateRepeatIndicator(repeatMode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService stays set until onDestroy.
            serviceBound = false;
        }
    };

    /**
     * Connection for the cache service, bound in onStart and unbound in onStop.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceReference.get();
            cacheServiceBound = true;
            // Selects one data file on the service and then asks it to load this activity's own
            // cache file; the order is repeated on every connection.
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599550444_42ecdd92dd_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
            // The info loader is dropped together with the connection.
            trackInfoLoader = null;
        }
    };

    /**
     * Each tick flips the current-time view between visible and invisible. It is started when
     * playback pauses; stopBlinking halts it and leaves the view visible.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                int visibility = timeVisible ? View.VISIBLE :
                        View.INVISIBLE;
                currentTimeView.setVisibility(visibility);
                timeVisible = !timeVisible;
            }
        }
    });

    /**
     * Polls the service once a second and copies the position into the seek bar and current-time
     * text. It reschedules itself only when a seek bar exists and the service reports playing, so
     * a pause, a stop or a dropped view ends the loop until refreshPlaybackUi starts it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                boolean playing = false;
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    // A position of -1 shows 0:00 instead of a formatted time.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTimeText("0:00");
                    }
                    playing = audioService.isPlaying();
                }
                if (!playing) {
                    return;
                }
                seekBar.postDelayed(progressRunnable, 1000);
                return;

            }

        }
    };

    /**
     * True only when the cache service is bound, the name is non-empty and the file at the path
     * the service maps it to exists on disk. Example: a null name or an unbound service gives
     * false without touching the file system.
     */
    private boolean isCachedFileAvailable(String path) {
        return audioCacheService != null && path != null && path.length() > 0
                && new File(audioCacheService.getFilePath(path)).exists();
    }

    /**
     * Background pass that reconciles each playlist item's cache entry with the files on disk and,
     * with a bound audio service, with what is playing. It reads everything through the activity
     * field, which must be assigned before execute. It returns whether any entry was rewritten,
     * and onPostExecute then redraws the list on the UI thread.
     */
    private class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {

        Audioplayer_1599550444_42ecdd92dd activity;

        @Override
        protected Boolean doInBackground(Void... args) {
            Playlist ownPlaylist = activity.playlist;
            boolean changed = false;
            if (ownPlaylist != null
                    && activity.audioCacheService != null) {
                // With caching disabled, every entry marked available counts as invalid below and
                // is marked unavailable.
                boolean cacheSongs = CacheSettings.isCacheEnabled();
                boolean queueSongs = CacheSettings.isAutoDownloadEnabled();

                // With a bound audio service the pass also fixes playing states and starts queued
                // downloads; without one, only availability is reconciled.
                if (activity.audioService != null) {
                    // Play states are written only when the service plays this same playlist;
                    // otherwise nowPlaying is an empty item.
                    boolean playingOwnPlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());
                    AudioItem nowPlaying;
                    if (playingOwnPlaylist) {
                        nowPlaying = activity.audioService.getCurrentItem();
                    } else {
                        nowPlaying = AudioItem.empty();
                    }

                    int count = activity.playlist.size();
                    // Cancellation is checked before each item, so onStop's cancel ends the pass
                    // between items.
                    for (int i = 0; i < count && !isCancelled();
                         ++i) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String name = item.uri;
                            boolean matches = item.matches(nowPlaying);

                            if (activity.audioCacheService.hasItem(name)) {
                                CacheItem ci = activity.audioCacheService.getCacheItem(name);
                                // An entry marked available is downgraded when caching is off or
                                // its file is gone. A DOWNLOADED entry not marked available is
                                // upgraded when its file exists and otherwise reset to NONE.
                                if (ci.available) {
                                    boolean validate =
                                            cacheSongs
                                                    && activity.isCachedFileAvailable(ci.fileName);
                                    if (!validate) {
                                        activity.audioCacheService.setItemAvailable(name, false);
                                        changed = true;
                                    }
                                } else {
                                    if (ci.state
                                            == CacheItem.CacheState.DOWNLOADED) {
                                        boolean validate =
                                                cacheSongs
                                                        && activity.isCachedFileAvailable(ci.fileName);
                                        if (validate) {
                                            activity.audioCacheService.setItemAvailable(name, true);
                                        } else {
                                            activity.audioCacheService.setItemState(
                                                    name, CacheItem.CacheState.NONE
                                            );
                                        }
                                        changed = true;
                                    }
                                }
                                CacheItem.CacheState state = ci.state;
                                // With auto-download on, a QUEUED entry of a cacheable, non-live
                                // item starts downloading. A PLAYING or STREAMING entry that is
                                // not the current item of the playlist being played is set to
                                // STOPPED.
                                if (queueSongs
                                        && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isCacheable() && !item.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                } else if (state
                                        == CacheItem.CacheState.PLAYING
                                        || state
                                        == CacheItem.CacheState.STREAMING) {
                                    if (!playingOwnPlaylist || !matches) {
                                        activity.audioCacheService.setItemState(
                                                name, CacheItem.CacheState.STOPPED
                                        );
                                        changed = true;
                                    }
                                }
                            }
                            // The current item's entry mirrors the service: STREAMING or PLAYING
                            // while playing, PAUSED while paused, and unchanged otherwise.
                            if (playingOwnPlaylist) {
                                if (matches) {
                                    CacheItem.CacheState state = null;
                                    if (activity.audioService.isPlaying()) {
                                        state =
                                                (activity.audioService.isStreaming()) ?
                                                        CacheItem.CacheState.STREAMING :
                                                        CacheItem.CacheState.PLAYING;
                                    } else if (activity.audioService.isPaused()) {
                                        state = CacheItem.CacheState.PAUSED;
                                    }
                                    if (state != null) {
                                        activity.audioCacheService.setItemState(
                                                name, state
                                        );
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same availability rules as above; continue skips entries that stay as they
                    // are, so changed is set only when an entry was rewritten.
                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled();
                         ++i) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String name = item.uri;

                            if (activity.audioCacheService.hasItem(name)) {
                                CacheItem ci = activity.audioCacheService.getCacheItem(name);
                                if (ci.available) {
                                    boolean validate =
                                            cacheSongs
                                                    && activity.isCachedFileAvailable(ci.fileName);
                                    if (!validate) {
                                        activity.audioCacheService.setItemAvailable(
                                                name, false
                                        );
                                    } else {
                                        continue;
                                    }
                                } else {
                                    if (ci.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    boolean validate =
                                            cacheSongs
                                                    && activity.isCachedFileAvailable(ci.fileName);
                                    if (validate) {
                                        activity.audioCacheService.setItemAvailable(name, true);
                                    } else {
                                        activity.audioCacheService.setItemState(
                                                name, CacheItem.CacheState.NONE
                                        );
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            }

            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            // A cancelled pass, or one that changed nothing, leaves the list as it is.
            if (!isCancelled()
                    && changed
                    && activity.recyclerView != null) {
                RecyclerView.Adapter adapter =
                        activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Builds the share text. With title "Song", album "A", artist "B" and year "1999" the result
     * is "Song (A, B, 1999)". Artist and year alone give "Song (B, 1999)", year alone gives "Song
     * (1999)", and none gives "Song". A remote item adds a space and its URI. With no title, the
     * URI alone is used. A non-empty result passes through the listening_to format; an empty
     * description stays empty.
     */
    private String describeItem(AudioItem item) {
        String message = "";
        if (item != null) {
            String name = item.title;
            if (name != null && name.length() > 0) {
                String album = item.album;
                String artist = item.artist;
                String year = item.year;
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist =
                        (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                if (hasAlbum || hasArtist || hasYear) {
                    message += name + " (";
                    if (hasAlbum) {
                        message += album;
                        if (hasArtist) {
                            message += ", " + artist;
                        }
                        if (hasYear) {
                            message += ", " + year;
                        }
                    } else if (hasArtist) {
                        message += artist;
                        if (hasYear) {
                            message += ", " + year;
                        }
                    } else {
                        message += year;
                    }
                    message += ")";
                } else {
                    message += name;
                }
                if (item.hasLink()) {
                    StringBuilder sb = new StringBuilder("");
                    if (message.length() > 0) {
                        sb.append(message).append(" ");
                    }
                    String fileName = item.uri;
                    sb.append(fileName);
                    message = sb.toString();
                }
            } else {
                // This branch does not consult hasLink.
                name = item.uri;
                if (name != null && name.length() > 0) {
                    message = item.uri;
                }
            }
        }
        // Callers test the result for length 0 and then fall back to the activity title.
        if (message.length() > 0) {
            message = getString(R.string.listening_to, message);
        }
        return message;
    }

    /**
     * Sets the item at itemId as ringtone (code 1), notification (2) or alarm (3) sound once
     * external storage write permission is granted. With the permission it acts at once and clears
     * the pending pair. Otherwise the pair stays recorded and the permission request reuses the
     * code, so onRequestPermissionsResult can finish the job; when a rationale is due, a confirm
     * dialog comes first, and declining or cancelling it clears the pair.
     */
    private void setSoundWithPermission(int requestCode, int itemId) {
        pendingRequestCode = requestCode;
        pendingItemId = itemId;
        int result = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (result == PackageManager.PERMISSION_GRANTED) {
            int type;
            // Any other code sets nothing but still clears the pending pair.
            switch (requestCode) {
                case 3:
                    type = RingtoneManager.TYPE_ALARM;
                    setAsSound(itemId, type);
                    break;
                case 2:
                    type = RingtoneManager.TYPE_NOTIFICATION;
                    setAsSound(itemId, type);
                    break;
                case 1:
                    type = RingtoneManager.TYPE_RINGTONE;
                    setAsSound(itemId, type);
                    break;
            }
            pendingRequestCode = -1;
            pendingItemId = -1;
        } else {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (showRationale) {
                String message =
                        getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener
                        = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The request reads pendingRequestCode when OK is pressed; it
                                // still holds the code recorded at the start of this method.
                                ActivityCompat.requestPermissions(
                                        Audioplayer_1599550444_42ecdd92dd.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        pendingRequestCode
                                );
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestCode = -1;
                                pendingItemId = -1;
                                break;
                            default:
                                pendingRequestCode = -1;
                                pendingItemId = -1;
                                break;
                        }
                    }
                };
                DialogInterface.OnCancelListener cancelListener
                        = new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingItemId = -1;
                    }
                };
                showConfirmDialog(message, dialogListener, cancelListener);
            } else {
                ActivityCompat.requestPermissions(
                        this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode
                );
            }
        }
    }

    /**
     * Asks the PlaylistManager service to load the saved playlist file, passing maxAge in
     * milliseconds. The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast,
     * and the latter leads to expandPlaylist.
     */
    private void loadSavedPlaylist(long maxAge) {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1599550444_42ecdd92dd_PlaylistManager.class
        );
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599550444_42ecdd92dd_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo() {
        trackInfoTask = null;
        pendingTrackItem = null;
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
     * Clears the lookup state at once, then posts the dialog work to the handler so views and
     * dialogs are only touched on the UI thread, whichever thread delivers the result.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The progress dialog goes away before the info dialog opens.
                    removeDialog(3);
                    // A non-empty result puts the stream's song title under the item title after a
                    // blank line and builds the stream status section from its listener and
                    // bitrate figures. Example: title Radio and song title Tune give Radio, an
                    // empty line, then Tune; an empty song title leaves just Radio.
                    if (result != null
                            && result != LoadResult.empty()) {
                        String separator = System.getProperty("line.separator");
                        if (result.getSongTitle().length() > 0) {
                            String meta = result.getSongTitle();
                            trackInfoTitle = item.title + separator + separator + meta;
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // Any non-zero online value counts as online.
                        int onlineStatus =
                                result.online != 0 ?
                                        R.string.metadata_status_online :
                                        R.string.metadata_status_offline;
                        String shoutcast = getString(onlineStatus);
                        String currListeners = getString(
                                R.string.metadata_current_listeners,
                                result.currentListeners, result.uniqueListeners
                        );
                        String peakListeners = getString(
                                R.string.metadata_peak_listeners, result.peakListeners
                        );
                        String maxListeners = getString(
                                R.string.metadata_max_listeners, result.maxListeners
                        );
                        String bitrate = getString(
                                R.string.metadata_bitrate, result.bitrate
                        );
                        shoutcast += separator +
                                currListeners + separator +
                                peakListeners + separator +
                                maxListeners + separator +
                                bitrate;
                        trackInfoShoutcast = shoutcast;
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    // Stream lookups carry no tags, so the artist, album and year sections are
                    // hidden.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;
                    // showingTrackInfo is set before showDialog so onPrepareDialog fills the views
                    // rather than skipping them.
                    showingTrackInfo = true;
                    showDialog(2);
                    isNotLastBadStreamUrl(item.uri);
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * SEQUENTIAL and any other non-SHUFFLE mode reset the shuffle icon with the inactive tint;
     * SHUFFLE keeps the current icon and applies the active tint.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        ImageButton button =
                (ImageButton)findViewById(R.id.indicator_shuffle);
        if (button != null) {
            switch (mode) {
                case SEQUENTIAL:
                    button.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_shuffle_black_24dp
                            )
                    );
                    button.setColorFilter(
                            secondaryColor, PorterDuff.Mode.SRC_IN
                    );
                    break;
                case SHUFFLE:
                    button.setColorFilter(primaryColor,
                            PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    button.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_shuffle_black_24dp
                            )
                    );
                    button.setColorFilter(secondaryColor,
                            PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Applies the mode to this playlist, then to the service's playlist, repaints the indicator,
     * persists the mode and shows the optional toast. When both are the same instance, shuffling
     * this one already reorders the service's, and hasSameOrder then prevents a second shuffle; a
     * separate service playlist is shuffled only when its order differs or this screen has no
     * playlist.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String toastText) {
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
                boolean reshuffle = false;
                if (playlist != null) {
                    reshuffle = servicePlaylist.hasSameOrder(playlist) == false;
                } else {
                    reshuffle = true;
                }
                if (reshuffle) {
                    servicePlaylist.shuffle();
                }
            }

        }
        updateShuffleIndicator(mode);
        SharedPreferences sp = getAudioPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so the next resolveShuffleMode already reads the
                // new value.
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * OFF and unlisted modes show the plain repeat icon with the inactive tint; ONE_TRACK shows
     * the repeat-one icon and ALL_TRACKS the plain icon, both with the active tint.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView indicator =
                (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            int icon;
            int tint;
            switch (mode) {
                case OFF:
                    icon = R.drawable.ic_repeat_black_24dp;
                    tint = secondaryColor;
                    break;
                case ONE_TRACK:
                    icon = R.drawable.ic_repeat_one_black_24dp;
                    tint = primaryColor;
                    break;
                case ALL_TRACKS:
                    icon = R.drawable.ic_repeat_black_24dp;
                    indicator.setColorFilter(ThemeUtils.resolveColor(
                            this, R.attr.colorPrimary
                    ));
                    tint = primaryColor;
                    break;
                default:
                    icon = R.drawable.ic_repeat_black_24dp;
                    tint = secondaryColor;
                    break;
            }
            indicator.setImageDrawable(getResources().getDrawable(icon));
            indicator.setColorFilter(tint,
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sends the mode to the service first, then to this playlist, repaints the indicator, persists
     * the mode and shows the optional toast. The options menu calls it only when a playlist
     * exists, the repeat button regardless.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
        updateRepeatIndicator(mode);
        SharedPreferences sp = getAudioPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                String name = mode.name();
                editor.putString("REPEAT_MODE", name);
                // commit writes synchronously, so resolveRepeatMode sees the new mode immediately
                // after.
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument; dismissing
     * with back goes to cancelListener instead.
     */
    private void showConfirmDialog(
            String message,
            DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.show();
    }

    /**
     * Exactly one of play and pause is visible, and pause only while the service is playing this
     * screen's playlist. Example: a service playing another playlist still leaves play showing
     * here.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean playing = isPlaying && isPlayingOwnPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            int visibility = playing ? View.GONE :
                    View.VISIBLE;
            playButton.setVisibility(visibility);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            int visibility = playing ? View.VISIBLE :
                    View.GONE;
            pauseButton.setVisibility(visibility);
        }
    }

    /**
     * False for a null URI as well as for the recorded bad URL.
     */
    private boolean isNotLastBadStreamUrl(String url) {
        return url != null && !url.equals(lastBadStreamUrl);
    }

    /**
     * Records the pending action and asks, through a confirm dialog, to open the system screen
     * that grants writing system settings for this package. OK launches it with request code 50,
     * and onActivityResult resumes the action if access was granted; cancel, back or dismissal
     * clear the pending pair.
     */
    private void requestWriteSettingsPermission(
            final int requestCode, final int itemId) {
        this.pendingRequestCode = requestCode;
        this.pendingItemId = itemId;

        String message = getString(R.string.write_settings_permission_request);
        DialogInterface.OnClickListener dialogListener =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                final String action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
                                Intent intent = new Intent(action);
                                Uri uri = Uri.parse(
                                        "package:com.ixlerel.dev648196.app908598"
                                );
                                intent.setData(uri);
                                int req = 50;
                                startActivityForResult(intent, req);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestCode = -1;
                                pendingItemId = -1;
                                break;
                            default:
                                pendingRequestCode = -1;
                                pendingItemId = -1;
                                break;
                        }
                    }
                };
        DialogInterface.OnCancelListener cancelListener =
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingItemId = -1;
                    }
                };
        showConfirmDialog(message, dialogListener, cancelListener);
    }

    /**
     * Empty or null messages show nothing.
     */
    private void showToast(String message) {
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

    /**
     * Colors the mini player. A desiredColor of -1 takes the primary color from the toolbar theme
     * and keeps the previous value if the theme attribute is missing. The secondary color starts
     * equal to the primary and is then derived from it through the theme. Play, pause, skip, title
     * and times get the primary color; shuffle and repeat get the secondary color until their
     * indicators are repainted by mode.
     */
    private void applyThemeColors(int desiredColor) {
        int theme;
        if (desiredColor == -1) {
            theme = ThemeUtils.resolveResourceId(
                    this, R.attr.toolbar_theme
            );
            if (theme != 0) {
                Context themeContext =
                        ThemeUtils.createThemedContext(this, theme);
                primaryColor =
                        ThemeUtils.getPrimaryColor(themeContext);
            }
        } else {
            primaryColor = desiredColor;
        }
        secondaryColor = primaryColor;

        theme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (theme != 0) {
            Context themeContext =
                    ThemeUtils.createThemedContext(this, theme);
            secondaryColor = ThemeUtils.getSecondaryColor(
                    themeContext, primaryColor
            );
        }

        ImageView playImage = (ImageView)findViewById(R.id.play);
        if (playImage != null) {
            playImage.setColorFilter(
                    primaryColor, PorterDuff.Mode.SRC_IN
            );
        }
        ImageView pauseImage =
                (ImageView)findViewById(R.id.pause);
        if (pauseImage != null) {
            pauseImage.setColorFilter(
                    primaryColor, PorterDuff.Mode.SRC_IN
            );
        }

        TextView title =
                (TextView)findViewById(R.id.track_title);
        if (title != null) {
            title.setTextColor(primaryColor);
        }
        TextView currentTime =
                (TextView)findViewById(R.id.time_current);
        if (currentTime != null) {
            currentTime.setTextColor(primaryColor);
        }
        ImageView prevImage =
                (ImageView)findViewById(R.id.prev);
        if (prevImage != null) {
            prevImage.setColorFilter(
                    primaryColor, PorterDuff.Mode.SRC_IN
            );
        }
        ImageView nextImage =
                (ImageView)findViewById(R.id.next);
        if (nextImage != null) {
            nextImage.setColorFilter(
                    primaryColor, PorterDuff.Mode.SRC_IN
            );
        }

        ImageView shuffle =
                (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setColorFilter(
                    secondaryColor, PorterDuff.Mode.SRC_IN
            );
        }
        ImageView repeat =
                (ImageView)findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setColorFilter(
                    secondaryColor, PorterDuff.Mode.SRC_IN
            );
        }
        TextView totalTime = (TextView)findViewById(R.id.time_total);
        if (totalTime != null) {
            totalTime.setTextColor(primaryColor);
        }
    }

    /**
     * The checks run in order: external storage mounted, a playlist present, a valid index, not a
     * live stream, and for ringtones a phone device. The first failure shows a long toast; passing
     * them all hands the item, the playlist folder and the sound type to SetRingtoneService.
     */
    private void setAsSound(int itemId, int soundType) {
        boolean isExternalMounted =
                isExternalStorageMounted();
        if (isExternalMounted) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(itemId)) {
                    item = playlist.getItem(itemId);
                }
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        String soundTypeName = getSoundTypeName(soundType);
                        String message =
                                getString(R.string.unable_to_set_live_stream,
                                        soundTypeName);
                        Toast.makeText(this, message, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        boolean phone = isPhone();
                        if (!phone
                                && soundType == RingtoneManager.TYPE_RINGTONE) {
                            String message =
                                    getString(R.string.unable_to_set_ringtone_on_wifi);
                            Toast.makeText(this, message, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", soundType);
                            startService(intent);
                        }
                    }
                } else {
                    String message =
                            getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(this, message, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                String message =
                        getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            String soundTypeName = getSoundTypeName(soundType);
            String message =
                    getString(R.string.unable_to_set_no_external_storage,
                            soundTypeName);
            Toast.makeText(this, message, Toast.LENGTH_LONG)
                    .show();

        }
    }

    private void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView =
                    (TextView)findViewById(R.id.time_current);

        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);

        }
    }

    /**
     * Selects the track in this playlist; then, if the adapter has an item at that index and the
     * service is known, hands the playlist to the service and starts its play action with the
     * index. Nothing plays while audioService is null. recyclerView must already exist, which
     * onCreate ensures.
     */
    private void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioListAdapter adapter =
                (AudioListAdapter)recyclerView.getAdapter();
        AudioItem item = null;
        if (adapter != null) {
            item = (AudioItem) adapter.getItem(index);
        }
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                audioService.setAutoResume(false);
                Intent intent = new Intent(
                        audioService.getPlayAction(), null, this,
                        audioService.getClass()
                );
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);

                startService(intent);
                // Forces setTrackTitle to look the title view up again.
                titleView = null;
                // Without a live connection the same play intent is used to bind;
                // onServiceConnected then refreshes the UI.
                if (!serviceBound) {
                    serviceBinding = true;
                    int flags = Context.BIND_AUTO_CREATE;
                    bindService(intent, serviceConnection, flags);
                } else {
                    refreshPlaybackUi();
                }
            }
        }

    }

    private void setTotalTimeText(String time) {
        if (totalTimeView == null) {
            totalTimeView =
                    (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Evaluates to audio_event.
     */
    private static String getAnalyticsEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Accepts only the three RingtoneManager types and throws for any other value, so callers pass
     * only those.
     */
    private String getSoundTypeName(int type) {
        int resId;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                resId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                resId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                resId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid type: " + type
                );
        }
        return getString(resId);
    }

    /**
     * statusText follows what was last set here even when the view cannot be found.
     */
    private void setTrackTitle(String text) {
        statusText = text;
        if (titleView == null) {
            titleView =
                    (TextView)findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Starts a PlaylistManager EXPAND run. The manager's current playlist is first set to a shell
     * carrying this activity's id, source, modes and owner; the intent then names the four
     * resource arrays and the file to save to afterwards. The result arrives as PLAYLIST_EXPANDED
     * or an ERROR broadcast, and the refresh animation runs until then.
     */
    private void expandPlaylist() {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1599550444_42ecdd92dd_PlaylistManager.class
        );

        Playlist.PlaylistBuilder expander =
                new Playlist.PlaylistBuilder(this);
        expander.id = "Audioplayer_1599550444_42ecdd92dd/playlist_4";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        Playlist.ShuffleMode mode = resolveShuffleMode();
        expander.shuffleMode = mode;
        Playlist.RepeatMode repeatMode = resolveRepeatMode();
        expander.repeatMode = repeatMode;
        expander.ownerClassName = getClass().getName();

        Audioplayer_1599550444_42ecdd92dd_PlaylistManager.setCurrentPlaylist(expander.build());

        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.
                        Audioplayer_1599550444_42ecdd92dd_track_files
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.
                        Audioplayer_1599550444_42ecdd92dd_track_titles
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.
                        Audioplayer_1599550444_42ecdd92dd_track_descriptions
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.
                        Audioplayer_1599550444_42ecdd92dd_track_types
        );

        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599550444_42ecdd92dd_playlist.json"
        );

        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true
        );

        startService(intent);
        startRefreshAnimation();
    }

    /**
     * Shows the current playlist, creating the adapter once and afterwards only swapping its
     * playlist, and restores the saved scroll position. It then settles any pending autoplay: the
     * launch index or track 0 plays when the service is stopped, or paused on a different
     * playlist; a playing service is left alone. With no service yet the request stays pending for
     * onServiceConnected.
     */
    private void refreshList() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            AudioListAdapter adapter =
                    new AudioListAdapter(
                            this, this, this, playlist,
                            R.layout.audio_list_row_audioplayer_1599550444_42ecdd92dd
                    );
            recyclerView.setAdapter(adapter);
        } else {
            AudioListAdapter adapter =
                    (AudioListAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListScroll();
        if (playlist != null && audioService != null) {
            if (autoPlayTrack >= 0) {
                Playlist servicePlaylist =
                        audioService.getPlaylist();
                boolean differentPlaylist =
                        playlist.isSameContent(servicePlaylist) == false;
                if (audioService.isStopped()) {
                    playTrack(autoPlayTrack);
                } else if (audioService.isPaused()
                        && differentPlaylist) {
                    playTrack(autoPlayTrack);
                }
                // The launch index is consumed whether or not it played.
                autoPlayTrack = -1;
            } else if (playFirstTrack) {
                Playlist servicePlaylist =
                        audioService.getPlaylist();
                boolean differentPlaylist =
                        playlist.isSameContent(servicePlaylist) == false;
                if (audioService.isStopped()) {
                    playTrack(0);
                } else if (audioService.isPaused()
                        && differentPlaylist) {
                    playTrack(0);
                }
            } else {
                // Nothing pending, so playFirstTrack is already false.
                return;
            }
            playFirstTrack = false;
        }
    }

    /**
     * Named preference file holding the shuffle and repeat modes; the list position goes to the
     * activity's own preferences instead.
     */
    private SharedPreferences getAudioPrefs() {
        return getSharedPreferences(
                "com.ixlerel.dev648196.app908598.AudioActivity", MODE_PRIVATE
        );
    }

    /**
     * Precedence: saved preference, then this playlist, then the service, then OFF. Because the
     * preference read has a default, the later fallbacks are reached only when no preferences
     * object is returned.
     */
    private Playlist.RepeatMode resolveRepeatMode() {
        Playlist.RepeatMode repeatMode = getSavedRepeatMode();
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else {
                if (audioService != null) {
                    repeatMode =
                            audioService.getRepeatMode();
                } else {
                    repeatMode =
                            Playlist.RepeatMode.OFF;
                }
            }
        }
        return repeatMode;
    }

    /**
     * Precedence: saved preference, then this playlist, then the service, then SEQUENTIAL; the
     * read's default means the fallbacks apply only without a preferences object.
     */
    private Playlist.ShuffleMode resolveShuffleMode() {
        Playlist.ShuffleMode mode = getSavedShuffleMode();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else {
                if (audioService != null) {
                    mode = audioService.getShuffleMode();
                } else {
                    mode =
                            Playlist.ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return mode;
    }

    /**
     * A missing key yields OFF. valueOf throws IllegalArgumentException if the stored text names
     * no RepeatMode.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences sp = getAudioPrefs();
        Playlist.RepeatMode repeatMode = null;
        if (sp != null) {
            String name = sp.getString(
                    "REPEAT_MODE", Playlist.RepeatMode.OFF.name()
            );
            repeatMode =
                    Playlist.RepeatMode.valueOf(name);
        }
        return repeatMode;
    }

    /**
     * A missing key yields SEQUENTIAL; stored text naming no ShuffleMode makes valueOf throw.
     */
    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences sp = getAudioPrefs();
        Playlist.ShuffleMode mode = null;
        if (sp != null) {
            String name = sp.getString(
                    "PLAYLIST_MODE",
                    Playlist.ShuffleMode.SEQUENTIAL.name()
            );
            mode = Playlist.ShuffleMode.valueOf(name);
        }
        return mode;
    }

    /**
     * Scrolls to the index saveListState stored, or to the top when nothing has been saved.
     */
    private void restoreListScroll() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        if (sp != null) {
            int index = sp.getInt("listIndex", 0);
            if (layoutManager != null)
                layoutManager.scrollToPosition(index);
        }
    }

    /**
     * Stores the first fully visible row, 0 when no row is fully visible, plus the playlist's
     * playback state and current index, in the activity's private preferences. Called from onPause
     * and before a refresh.
     */
    private void saveListState() {
        if (layoutManager != null) {
            int index =
                    layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == RecyclerView.NO_POSITION) {
                index = 0;
            }
            SharedPreferences sp = getPreferences(MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt("listIndex", index);
                    if (playlist != null) {
                        String playerState =
                                playlist.playbackState.name();
                        editor.putString("playerState", playerState);
                        editor.putInt("currentTrack",
                                playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * True when the service holds a playlist with the same content as this one, whether or not it
     * is the same instance and whether or not it is playing.
     */
    private boolean isPlayingOwnPlaylist() {
        boolean playing = false;
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist =
                    audioService.getPlaylist();
            if (playlist.isSameContent(servicePlaylist)) {
                playing = true;
            }
        }
        return playing;
    }

    /**
     * From Android 6.0 (API 23) writing system settings needs its own grant; earlier versions
     * always allow it.
     */
    private boolean canWriteSettings() {
        boolean can = true;
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.M) {
            can = Settings.System.canWrite(this);
        }
        return can;
    }

    /**
     * A missing telephony service counts as a phone; only PHONE_TYPE_NONE rules it out.
     */
    private boolean isPhone() {
        TelephonyManager tm = (TelephonyManager)getSystemService(
                Context.TELEPHONY_SERVICE
        );
        boolean phone =
                tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return phone;
    }

    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * If the menu item does not exist yet, progressWhenReady is set so onCreateOptionsMenu starts
     * the animation later; otherwise the item's action view is expanded now and the flag cleared.
     */
    private void startRefreshAnimation() {
        boolean start = refreshMenuItem == null;
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
        progressWhenReady = start;
    }

    /**
     * Collapses the refresh action view and cancels any deferred start.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        progressWhenReady = false;
    }

    /**
     * Rebuilds the mini player from the service, looking the seek bar up again on every call. When
     * the service holds this playlist it enables seeking, fills duration, position and times, sets
     * the title only if none is shown yet or it reads no_track, and starts the one-second poll
     * while playing. Otherwise it resets everything to an idle state reading no_track and redraws
     * the list.
     */
    private void refreshPlaybackUi() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null
                    && isPlayingOwnPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    if (titleView == null
                            || statusText == null
                            || statusText.equals(
                            getString(R.string.no_track)
                    )) {
                        String title =
                                audioService.getNowPlayingText();
                        setTrackTitle(title);
                    }
                    int position =
                            audioService.getCurrentPosition();
                    String currentTime;
                    if (position != -1) {
                        seekBar.setProgress(position);
                        currentTime =
                                TimeFormatter.format(position);
                    } else {
                        seekBar.setProgress(0);
                        currentTime = "0:00";
                    }
                    setCurrentTimeText(currentTime);
                    int duration =
                            audioService.getDuration();
                    String totalTime;
                    if (duration != -1) {
                        totalTime =
                                TimeFormatter.format(duration);
                    } else {
                        totalTime = "0:00";
                    }
                    setTotalTimeText(totalTime);
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // The listener is installed again on each refresh. Only user drags seek, and only
                // while the service holds this playlist; the time text follows the thumb either
                // way.
                seekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(
                                    SeekBar seekBar, int position, boolean fromUser) {
                                if (fromUser
                                        && audioService != null) {
                                    if (isPlayingOwnPlaylist()) {
                                        audioService.seekTo(position);
                                    }
                                    String text = TimeFormatter.format(position);
                                    setCurrentTimeText(text);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        }
                );
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopBlinking();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Publishes this playlist as the manager's current one, then sends SAVE with the file name;
     * the manager answers with PLAYLIST_SAVED or ERROR.
     */
    private void savePlaylistToFile() {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1599550444_42ecdd92dd_PlaylistManager.class
        );
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599550444_42ecdd92dd_playlist.json");
        Audioplayer_1599550444_42ecdd92dd_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    // Hands the given playlist to the service, keeping the service's current track selected.
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkConsistency();
                // The identity test is against this.playlist, not newPlaylist: when the service
                // already shares this screen's instance, the index copy is skipped. A separate
                // service playlist with different content ends the hand-over without changing the
                // service.
                if (!servicePlaylist.isSameInstance((Object) playlist)) {
                    if (!servicePlaylist.isSameContent(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept if it still points at the service's current
                    // item; otherwise the current item is searched in newPlaylist, first as an
                    // item and then by URI. Example: the service's index 4 points at an item other
                    // than the one playing, which is found at position 2 of newPlaylist, so 2
                    // becomes current; a result of -1 leaves newPlaylist's index as it was.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1
                            || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            index = newPlaylist.indexOf(current);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(current.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied in every case where it holds a playlist.
                newPlaylist.playbackState = audioService.getPlaybackState();
            }
            // A service with no playlist receives newPlaylist as is, with no index or state
            // carried over. startPosition is reset on every hand-over.
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * Acts only once the time view has been found, and makes it visible so a blink cut off
     * mid-cycle does not leave it hidden.
     */
    private void stopBlinking() {
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the playback broadcasts registered in onStart. Every broadcast is ignored unless the
     * service holds this screen's playlist, so another playlist's events never change this screen.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingOwnPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED"
                    .equals(action)) {
                String stateName =
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                int type = intent.getIntExtra(
                        "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0
                );
                // The STATE extra must name a PlaybackState; valueOf rejects anything else with an
                // exception.
                AudioService.PlaybackState state =
                        AudioService.PlaybackState.valueOf(stateName);
                switch (state) {
                    case Playing:
                        refreshPlaybackUi();
                        updatePlayPauseButtons(true);
                        stopBlinking();
                        break;
                    // Paused shows play and blinks the time; Stopped clears position and time and
                    // blanks the title unless it already reads no_track; Preparing shows the
                    // coming title and the pause button and resets the position.
                    case Paused:
                        updatePlayPauseButtons(false);
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                        break;
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar)findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        stopBlinking();
                        if (statusText != null
                                && statusText.equals(
                                getString(R.string.no_track)
                        ) == false) {
                            setTrackTitle("");
                        }
                        break;
                    case Preparing:
                        if (audioService != null) {
                            String title =
                                    audioService.getNowPlayingText();
                            setTrackTitle(title);
                        }
                        updatePlayPauseButtons(true);
                        stopBlinking();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    default:
                        break;
                }
                // Every state change redraws the rows so they reflect the new state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED"
                    .equals(action)) {
                // Position updates apply only once a seek bar has been found.
                if (seekBar != null) {
                    int position =
                            intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    String currentTime =
                            TimeFormatter.format(position);
                    setCurrentTimeText(currentTime);
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                String title =
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // An empty text shows no_track. A non-empty text while the service is stopped
                // blanks the title, unless the title currently reads no_track.
                if (title == null || title.length() == 0) {
                    title = getString(R.string.no_track);
                } else {
                    if (audioService != null
                            && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null
                                && statusText.equals(
                                getString(R.string.no_track)
                        ) == false) {
                            title = "";
                        }
                    }
                }
                setTrackTitle(title);
            } else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED"
                    .equals(action)) {
            } else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR"
                    .equals(action)) {
                String errorMessage =
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                // An error message replaces the title; a missing message leaves it.
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET"
                    .equals(action)) {

            } else if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    /**
     * Handles PlaylistManager results. LOADED and EXPANDED replace this playlist with the
     * manager's current one, keep the resolved shuffle and repeat modes, sync it with the service
     * and redraw; NOT_LOADED falls back to expanding; an expand error stops the refresh animation.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Decided against the old playlist, before it is replaced: the service gets the
                // new one only if it exists and holds no playlist or one with the same content. By
                // operator precedence the test reads: no service, or (a service playlist that
                // differs).
                boolean applyToService = true;
                if (audioService == null
                        || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameContent(playlist)) {
                    applyToService = false;
                }
                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                Playlist.ShuffleMode mode = resolveShuffleMode();
                Playlist savedPlaylist =
                        Audioplayer_1599550444_42ecdd92dd_PlaylistManager.getCurrentPlaylist();
                if (savedPlaylist != null) {
                    playlist = savedPlaylist;

                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = mode;
                    syncServicePlaylist(playlist);
                    refreshList();
                    updateShuffleIndicator(resolveShuffleMode());
                    updateRepeatIndicator(resolveRepeatMode());
                    // The loaded playlist is written back through savePlaylistToFile.
                    savePlaylistToFile();
                    if (applyToService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    // After a load the mini player is refreshed and a paused service resumes
                    // blinking.
                    refreshPlaybackUi();
                    if (audioService != null
                            && isPlayingOwnPlaylist()) {
                        if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                            if (blinkTimer != null) {
                                blinkTimer.start();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                expandPlaylist();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Same service test as for LOADED, again made before the playlist is replaced.
                boolean applyToService = true;
                if (audioService == null
                        || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameContent(playlist)) {
                    applyToService = false;
                }
                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                Playlist.ShuffleMode mode = resolveShuffleMode();
                Playlist savedPlaylist =
                        Audioplayer_1599550444_42ecdd92dd_PlaylistManager.getCurrentPlaylist();
                if (savedPlaylist != null) {
                    playlist = savedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = mode;

                    syncServicePlaylist(playlist);
                    refreshList();
                    updateShuffleIndicator(resolveShuffleMode());
                    updateRepeatIndicator(resolveRepeatMode());
                    if (applyToService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                // The animation stops even when the manager returned no playlist.
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                String statusName =
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // valueOf throws if the status text names no PlaylistStatus.
                    PlaylistStatus status =
                            PlaylistStatus.valueOf(statusName);
                    switch (status) {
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Asks the shared helper, with the material style name, whether the parent screen can be
     * reached.
     */
    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(
                this, "material"
        );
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599550444_42ecdd92dd_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected void onUserLeaveHint() {
        // Does not call the superclass implementation.
    }

    /**
     * Finishes a set-as-sound action after the storage permission prompt: codes 1, 2 and 3 map to
     * ringtone, notification and alarm and act only when the first result is granted. An empty
     * result array does nothing. The pending pair is cleared for every code, including ones passed
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int type = RingtoneManager.TYPE_RINGTONE;
                    setAsSound(pendingItemId, type);
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int type = RingtoneManager.TYPE_NOTIFICATION;
                    setAsSound(pendingItemId, type);
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int type = RingtoneManager.TYPE_ALARM;
                    setAsSound(pendingItemId, type);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        this.pendingRequestCode = -1;
        this.pendingItemId = -1;
    }

    /**
     * A swatch primary of -1 leaves the controls background unchanged. The swatch's secondary
     * color becomes the desired primary for the controls, and -1 there falls back to the theme.
     */
    @Override
    protected void onToolbarSwatchReady(int primaryColor, int secondaryColor) {
        if (primaryColor != -1) {
            this.toolbarColor = primaryColor;
            LinearLayout control = (LinearLayout)findViewById(
                    R.id.music_controls);
            if (control != null) {
                control.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(secondaryColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1599550444_42ecdd92dd_activity_title);
        // The controls layout is inflated from its stub before any control is looked up, because
        // the buttons exist only after inflation. With NO_ID as the inflated id, the inflated root
        // keeps the id its own layout gives it.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }

        // Buttons are wired to onClick; any that are missing are skipped.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton button = (ImageButton)findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton)findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton)findViewById(R.id.indicator_repeat);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // The list must exist: recyclerView is used without null checks later on.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }

        boolean restored = false;

        // Restores the track-info state and menu flags. restored becomes true when the info dialog
        // was showing or a lookup was in progress.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(
                    "ShowingTrackInfo"
            );
            restored = showingTrackInfo;
            lastBadStreamUrl =
                    savedInstanceState.getString("LastBad7Html");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(
                    "GettingTrackInfo"
            );
            restored = pendingTrackItem != null || restored;
            trackInfoTitle = savedInstanceState.getString(
                    "TrackInfoTitle"
            );
            trackInfoAlbum = savedInstanceState.getString(
                    "TrackInfoAlbum"
            );
            trackInfoArtist = savedInstanceState.getString(
                    "TrackInfoArtist"
            );
            trackInfoYear = savedInstanceState.getString(
                    "TrackInfoYear"
            );
            trackInfoShoutcast = savedInstanceState.getString(
                    "TrackInfoShoutcast"
            );
            trackInfoDescription = savedInstanceState.getString(
                    "TrackInfoDescription"
            );
            trackInfoScrollY = savedInstanceState.getInt(
                    "TrackInfoScrollY", 0
            );
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressWhenReady = savedInstanceState.getBoolean(
                    "StartProgressWhenActionReady"
            );
            refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotification = false;
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The launch intent may name a track; a fresh launch not coming from the notification
            // plays the first track instead, once both the service and the playlist are ready.
            autoPlayTrack = startIntent.getIntExtra(
                    "AutoPlayTrack", -1
            );
            fromNotification = startIntent.getBooleanExtra("fromNotification", false);
        }
        playFirstTrack = savedInstanceState == null
                && fromNotification == false;

        // Three paths: with the manager idle and an expandable playlist, the saved copy is
        // requested and arrives by broadcast; with a non-expandable one, the playlist is built
        // from the resource arrays here and shown at once; with the manager busy, only flags are
        // set and a running expand shows the refresh animation.
        if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.isLoading(this) == false) {

            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audioplayer_1599550444_42ecdd92dd_track_types, R.array.Audioplayer_1599550444_42ecdd92dd_track_files
            );
            if (playlistExpandable) {
                refreshNeeded = true;
                // maxAge is 0 when restoring the info dialog or a lookup, otherwise 1000 × 60 × 60
                // × 24 = 86,400,000 ms, one day.
                long maxAge = showingTrackInfo || restored ?
                        0 : 1000 * 60 * 60 * 24;
                loadSavedPlaylist(maxAge);
            } else {

                Playlist.PlaylistBuilder expander =
                        new Playlist.PlaylistBuilder(this);
                expander.id = "Audioplayer_1599550444_42ecdd92dd/playlist_4";
                expander =
                        expander.fromResources(
                                this,
                                R.array.Audioplayer_1599550444_42ecdd92dd_track_files,
                                R.array.Audioplayer_1599550444_42ecdd92dd_track_titles,
                                R.array.Audioplayer_1599550444_42ecdd92dd_track_descriptions,
                                R.array.Audioplayer_1599550444_42ecdd92dd_track_types
                        );
                expander.source = Playlist.PlaylistSource.AUTOMATIC;

                Playlist.ShuffleMode mode = resolveShuffleMode();
                expander.shuffleMode = mode;

                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                expander.repeatMode = repeatMode;

                expander.ownerClassName = getClass().getName();
                playlist = expander.build();
                refreshList();
            }

        } else {
            // Only a fresh start recomputes the flags; a recreated activity keeps the restored
            // ones.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                        this,
                        R.array.Audioplayer_1599550444_42ecdd92dd_track_types, R.array.Audioplayer_1599550444_42ecdd92dd_track_files
                );
                refreshNeeded = playlistExpandable;
            }
            if (Audioplayer_1599550444_42ecdd92dd_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentAdLayout =
                (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout);

        // The current display rotation is recorded.
        WindowManager wm =
                (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }

        // First coloring from the theme; onToolbarSwatchReady may recolor later.
        applyThemeColors(-1);
    }

    /**
     * Creates the two managed dialogs: 2 is the track-info dialog, 3 the indeterminate progress
     * shown during a lookup.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater;
        Dialog dialog;
        switch (id) {
            case 2:
                inflater = LayoutInflater.from(this);
                // The view is kept in trackInfoView so onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll offset.
                trackInfoView = inflater.inflate(
                        R.layout.audio_track_info, null
                );
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                dialog = builder
                        .setTitle(R.string.audio_context_menu_track_info)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            // OK and cancel both end the showing state, so a later recreation does
                            // not reopen the dialog.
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
                ProgressDialog progressDialog = new ProgressDialog(
                        this
                );
                progressDialog
                        .setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            // With a lookup running, cancelling the progress cancels it, clears
                            // its item and removes the dialog, so the next showDialog(3) builds a
                            // fresh dialog and starts a new lookup.
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                if (trackInfoTask != null) {
                                    trackInfoTask.cancel(true);
                                    trackInfoTask = null;
                                    pendingTrackItem = null;
                                    removeDialog(3);
                                }
                            }
                        }
                );
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;

    }


    /**
     * Share is pinned to the action bar with its icon, or removed. The refresh item stays only for
     * expandable playlists, and a refresh that began before the menu existed starts its animation
     * here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareMenuItem) {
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
        if (refreshNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout =
                (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout);
    }

    /**
     * Cancels any lookup and drops the service reference; the bindings themselves are released in
     * onStop.
     */
    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        super.onDestroy();
    }
    /**
     * Checks the submenu entries matching the resolved modes; any shuffle mode other than
     * SEQUENTIAL checks the on entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                Playlist.ShuffleMode mode = resolveShuffleMode();
                int itemId = mode == Playlist.ShuffleMode.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem subItem = shuffleMenu.findItem(itemId);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                int itemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case OFF:
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                }
                MenuItem subItem = repeatMenu.findItem(itemId);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the options menu. Only items that set result return true directly; everything else
     * is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.goto_current_track:
                String text =
                        getString(R.string.no_current_track);
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                result = true;
                break;
            case R.id.share:
                // Share text comes from the service's now-playing text and link when it has a
                // track, else from this playlist's current item, else from the activity title in
                // the listening_to format.
                String message = "";
                if (audioService != null
                        && audioService.hasTrack()) {
                    String title = audioService.getNowPlayingText();
                    // The no_track placeholder is never shared.
                    if (title != null && title.length() > 0
                            && title.equals(
                            getString(R.string.no_track)
                    ) == false) {
                        message = getString(R.string.listening_to,
                                title);
                    }
                    AudioItem item2 =
                            audioService.getCurrentItem();
                    if (item2 != null
                            && item2.hasLink()) {
                        if (message.length() > 0) {
                            message += " ";
                        }
                        message += item2.uri;
                    }
                } else if (playlist != null) {
                    int index = playlist.getCurrentIndex();
                    if (index != -1) {
                        AudioItem item2 =
                                playlist.getCurrentItem();
                        message = describeItem(item2);
                    }
                }
                if (message.length() == 0) {
                    String siteTitle = ActivityTitleProvider.getTitle(
                            this, titleResId
                    );
                    message = getString(R.string.listening_to, siteTitle);
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(sendIntent);
                result = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before the list is replaced by the expanded
                // playlist.
                saveListState();
                expandPlaylist();
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                result = true;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(
                        Playlist.ShuffleMode.SEQUENTIAL, null
                );
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(
                        Playlist.ShuffleMode.SHUFFLE, null
                );
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(
                            Playlist.RepeatMode.ALL_TRACKS, null
                    );
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(
                            Playlist.RepeatMode.ONE_TRACK, null
                    );
                    result = true;
                }
                break;
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent =
                            new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                result = true;
                break;
        }
        if (result == false) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Saves scroll position and current track whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListState();
        retainingInstance = false;
    }

    /**
     * Fills the managed dialogs each time they are about to be shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                // Every section below follows one rule: a non-empty value shows its heading,
                // divider and text; an empty or null value hides all three.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView =
                            (TextView)trackInfoView.findViewById(
                                    R.id.title_text);
                    if (textView != null) {
                        // An empty or null title shows track_has_no_title.
                        if (trackInfoTitle != null
                                && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(
                                    getString(R.string.track_has_no_title));
                        }
                    }

                    int vis;
                    View header =
                            trackInfoView.findViewById(R.id.artist_heading);
                    View divider =
                            trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView)trackInfoView.findViewById(
                            R.id.artist_text);
                    if (trackInfoArtist != null
                            && trackInfoArtist.length() > 0) {
                        if (header != null) {
                            vis = View.VISIBLE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.VISIBLE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            vis = View.VISIBLE;
                            textView.setVisibility(vis);
                        }
                    } else {
                        if (header != null) {
                            vis = View.GONE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.GONE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            vis = View.GONE;
                            textView.setVisibility(vis);
                        }
                    }

                    header = trackInfoView.findViewById(R.id.album_heading);
                    divider = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView)trackInfoView.findViewById(
                            R.id.album_text);
                    if (trackInfoAlbum != null
                            && trackInfoAlbum.length() > 0) {
                        if (header != null) {
                            vis = View.VISIBLE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.VISIBLE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            vis = View.VISIBLE;
                            textView.setVisibility(vis);
                        }
                    } else {
                        if (header != null) {
                            vis = View.GONE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.GONE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            vis = View.GONE;
                            textView.setVisibility(vis);
                        }
                    }

                    header = trackInfoView.findViewById(R.id.year_heading);
                    divider = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView)trackInfoView.findViewById(
                            R.id.year_text);
                    if (trackInfoYear != null
                            && trackInfoYear.length() > 0) {
                        if (header != null) {
                            vis = View.VISIBLE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.VISIBLE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            vis = View.VISIBLE;
                            textView.setVisibility(vis);
                        }
                    } else {
                        if (header != null) {
                            vis = View.GONE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.GONE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            vis = View.GONE;
                            textView.setVisibility(vis);
                        }
                    }

                    header = trackInfoView.findViewById(R.id.shoutcast_heading);
                    divider = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null
                            && trackInfoShoutcast.length() > 0) {
                        if (header != null) {
                            vis = View.VISIBLE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.VISIBLE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            vis = View.VISIBLE;
                            textView.setVisibility(vis);
                        }
                    } else {
                        if (header != null) {
                            vis = View.GONE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.GONE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            vis = View.GONE;
                            textView.setVisibility(vis);
                        }
                    }

                    header = trackInfoView.findViewById(R.id.description_heading);
                    divider = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null
                            && trackInfoDescription.length() > 0) {
                        if (header != null) {
                            vis = View.VISIBLE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.VISIBLE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            vis = View.VISIBLE;
                            textView.setVisibility(vis);

                            // The saved scroll offset is applied in a posted runnable, so it runs
                            // after the new text has been laid out.
                            final ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if (scroll != null) {
                                scroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (header != null) {
                            vis = View.GONE;
                            header.setVisibility(vis);
                        }
                        if (divider != null) {
                            vis = View.GONE;
                            divider.setVisibility(vis);
                        }
                        if (textView != null) {
                            vis = View.GONE;
                            textView.setVisibility(vis);
                        }
                    }
                }
                break;
            case 3:
                // Showing the progress dialog starts the lookup. A live stream goes through
                // StreamInfoTask unless its URI equals lastBadStreamUrl, in which case the info dialog
                // opens with an empty result. Asset items are opened from the playlist folder, and
                // everything else uses RemoteInfoTask.
                final AudioItem pendingItem = pendingTrackItem;
                if (pendingItem != null) {
                    if (pendingItem.type.isLiveStream()) {
                        if (isNotLastBadStreamUrl(pendingItem.uri)) {
                            pendingTrackItem = pendingItem;
                            StreamInfoTask.ResultListener callback =
                                    new StreamInfoTask.ResultListener() {

                                        @Override
                                        public void onResult(LoadResult result) {
                                            showTrackInfo(pendingItem, result);
                                        }

                                        @Override
                                        public void onError(String streamUrl, int errorCode) {
                                            // As in Audioplayer_1599550444_42ecdd92dd_StreamStatusListener, codes -3 and -1 keep the URL in lastBadStreamUrl.
                                            if (errorCode == -3 || errorCode == -1) {
                                                lastBadStreamUrl = streamUrl;
                                            }
                                        }
                                    };
                            StreamInfoTask downloader =
                                    new StreamInfoTask(callback);
                            trackInfoTask = downloader;
                            // The task runs with the stream URI; onResult opens the dialog through
                            // showTrackInfo, while onError only records the URL for the codes
                            // listed.
                            downloader.execute(new String[] { pendingItem.uri });
                        } else {
                            LoadResult emptyResults =
                                    LoadResult.empty();
                            showTrackInfo(pendingItem, emptyResults);
                        }
                        // Live streams never reach the file and remote lookups below.
                        return;
                    }
                    pendingTrackItem = pendingItem;
                    TrackInfoCallback callback =
                            new TrackInfoCallback() {

                                @Override
                                public void onTrackInfo(TrackInfo result) {
                                    // The listener fills the dialog with the file's tags.
                                    new Audioplayer_1599550444_42ecdd92dd_TrackInfoListener(Audioplayer_1599550444_42ecdd92dd.this, pendingItem).onTrackInfo(result);
                                }
                            };
                    if (pendingItem.isAsset()) {
                        AssetInfoTask assetTask =
                                new AssetInfoTask(callback);
                        trackInfoTask = assetTask;
                        try {
                            final String fileName;
                            String actualPath;
                            fileName = pendingItem.uri;
                            // Asset paths are joined with the playlist folder when one is set.
                            // Example: folder music and file a.mp3 open music/a.mp3; a null or
                            // empty folder opens a.mp3.
                            String baseFolder =
                                    playlist != null ? playlist.folder : null;
                            if (baseFolder != null
                                    && "".equals(baseFolder) == false) {
                                actualPath = baseFolder + "/" + fileName;
                            } else {
                                actualPath = fileName;
                            }
                            AssetFileDescriptor afd =
                                    getAssets().openFd(actualPath);
                            assetTask.execute(new AssetFileDescriptor[] { afd });
                        } catch (IOException exception) {
                            // If the asset cannot be opened, the lookup state is cleared and the
                            // info dialog opens with the item title only.
                            exception.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        removeDialog(3);
                                        trackInfoTitle = pendingItem.title;
                                        trackInfoShoutcast = "";
                                        trackInfoArtist = "";
                                        trackInfoAlbum = "";
                                        trackInfoYear = "";
                                        trackInfoDescription = "";
                                        trackInfoScrollY = 0;
                                        showingTrackInfo = true;
                                        showDialog(2);
                                    }
                                };
                                handler.post(runnable);
                            }
                        }
                        return;
                    }
                    RemoteInfoTask streamTask =
                            new RemoteInfoTask(callback);
                    trackInfoTask = streamTask;
                    streamTask.execute(new String[] { pendingItem.uri });
                } else {
                    // With no item to look up, the progress dialog is removed from a posted
                    // runnable.
                    if (handler != null) {
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                removeDialog(3);
                            }

                        };
                        handler.post(runnable);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Marks that an instance is being retained across a configuration change; onPause clears the
     * mark.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * On return from the background an expandable playlist is refreshed from the manager's
     * recorded status: EXPANDED triggers a new expand and SAVED a load with a one-day maxAge of
     * 86,400,000 ms. Other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status =
                    Audioplayer_1599550444_42ecdd92dd_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadSavedPlaylist(1000 * 60 * 60 * 24);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the lookup item, bad stream URL, dialog fields, menu flags and title text. The scroll
     * offset is read from the dialog only while it is showing; otherwise the key is absent and
     * onCreate restores 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo",
                    pendingTrackItem);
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
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", refreshNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Handles row context-menu and cache actions. The item id is the playlist index, as
     * onCreateItemContextMenu adds it, and the group id picks the action; id -1 and unknown groups
     * go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        final int groupId = item.getGroupId();
        switch (groupId) {
            // Groups 14 and 15 both play the row.
            case 15:
            case 14:
                int playlistIndex = itemId;
                playTrack(playlistIndex);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                break;
            // Pause (16) and stop (17) act only on the current row of the playlist the service
            // holds.
            case 16:
                if (audioService != null
                        && playlist != null) {
                    Playlist servicePlaylist =
                            audioService.getPlaylist();
                    boolean playingOwnList =
                            playlist.isSameContent(servicePlaylist);
                    boolean canPause =
                            playingOwnList && playlist.isCurrentIndex(itemId);
                    if (canPause) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        Intent pause = new Intent(
                                audioService.getPauseAction(), null, this,
                                audioService.getClass()
                        );
                        startService(pause);
                    }
                }
                break;
            case 17:
                if (audioService != null
                        && playlist != null) {
                    Playlist servicePlaylist =
                            audioService.getPlaylist();
                    boolean playingOwnList =
                            playlist.isSameContent(servicePlaylist);
                    boolean canStop =
                            playingOwnList && playlist.isCurrentIndex(itemId);
                    if (canStop) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        Intent stop = new Intent(
                                audioService.getStopAction(), null, this,
                                audioService.getClass()
                        );
                        startService(stop);
                    }
                }
                break;
            // Track info: recording the item and showing the progress dialog is enough, because
            // onPrepareDialog starts the lookup.
            case 6:
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null) {
                        pendingTrackItem = item2;
                        showDialog(3);
                    }
                }
                break;
            // Download to cache, only for cacheable non-live items, either through the bound cache
            // service or by a DOWNLOAD intent with autoplay off.
            case 12:
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null
                            && item2.isCacheable()
                            && item2.type.isLiveStream() == false) {
                        if (audioCacheService == null) {
                            Intent downloadCache = new Intent(
                                    "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class
                            );
                            downloadCache.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri
                            );
                            downloadCache.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false
                            );
                            startService(downloadCache);
                        } else {
                            audioCacheService.startDownload(item2.uri);
                        }
                    }
                }
                break;
            // Delete the cached file, through the bound cache service or by a DELETE intent.
            case 19:
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCachedFile(item2.uri);
                        } else {
                            Intent deleteCache = new Intent(
                                    "com.ixlerel.dev648196.app908598.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class
                            );
                            deleteCache.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri
                            );

                            startService(deleteCache);
                        }
                    }
                }
                break;
            // Download then play: the play intent names the row, the playlist id and the manager
            // key prefix, and travels as a PendingIntent, to the bound cache service with the
            // download or, without one, inside a DOWNLOAD intent with autoplay on.
            case 11:
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null
                            && item2.isCacheable()
                            && item2.type.isLiveStream() == false) {
                        // Each PendingIntent gets its own request code from IdGenerator.nextId(), so
                        // separate download-and-play requests do not share one PendingIntent. The
                        // PLAY intent also carries a pending LOAD intent for this activity's saved
                        // playlist file.
                        int index = IdGenerator.nextId();
                        final Playlist sourcePlaylist =
                                playlist;
                        final String sourceItemTitle =
                                item2.title;
                        Intent targetIntent = new Intent(
                                "com.ixlerel.dev648196.app908598.audio.action.PLAY",
                                null, this, AudioService.class
                        );
                        targetIntent.putExtra(
                                "com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", itemId
                        );
                        targetIntent.putExtra(
                                "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE",
                                0
                        );
                        if (sourcePlaylist != null) {
                            targetIntent.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID",
                                    sourcePlaylist.id
                            );
                        }
                        targetIntent.putExtra(
                                "com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1599550444_42ecdd92dd_PlaylistManager.getKeyPrefix()
                        );
                        if (sourceItemTitle != null
                                && sourceItemTitle.isEmpty() == false) {
                            targetIntent.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.TITLE",
                                    sourceItemTitle
                            );
                        }
                        Intent loadIntent =
                                Audioplayer_1599550444_42ecdd92dd_PlaylistManager.createLoadIntent(this,
                                        "Audioplayer_1599550444_42ecdd92dd_playlist.json");
                        PendingIntent pendingLoadIntent =
                                PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0);
                        targetIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
                                pendingLoadIntent);
                        PendingIntent pendingPlayIntent =
                                PendingIntent.getService(this, index, targetIntent, 0);
                        // A null PendingIntent means nothing can be started, and a long toast
                        // reports it.
                        if (pendingPlayIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.download(
                                        item2.uri, false, true,
                                        pendingPlayIntent
                                );
                            } else {
                                Intent cacheIntent = new Intent(
                                        "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class
                                );
                                cacheIntent.putExtra(
                                        "com.ixlerel.dev648196.app908598.extra.FROM_URI", item2.uri
                                );
                                cacheIntent.putExtra(
                                        "com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true
                                );
                                cacheIntent.putExtra(
                                        "com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT",
                                        pendingPlayIntent
                                );

                                startService(cacheIntent);
                            }
                            getAnalyticsEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            String message =
                                    getString(R.string.error_unable_to_start_audio_service);
                            Toast.makeText(this, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
            // Cancelling a download needs a bound cache service.
            case 13:
                if (playlist != null
                        && audioCacheService != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null) {
                        audioCacheService.cancelDownload(item2.uri);
                    }
                }
                break;
            // For the current row of the playlist the service holds, seeks to 0 and, with a bound
            // cache service, sets the cached size to 0; for other rows only the size is reset, and
            // only with a bound cache service. The list is redrawn when anything changed.
            case 18:
                if (audioService != null
                        && playlist != null) {
                    boolean cacheChanged = false;
                    if (playlist.isSameContent(audioService.getPlaylist())
                            && playlist.isCurrentIndex(itemId)) {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemSize(playlist.getUri(itemId), 0);
                        }
                        cacheChanged = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemSize(playlist.getUri(itemId), 0);
                        cacheChanged = true;
                    }
                    if (cacheChanged) {
                        RecyclerView.Adapter adapter =
                                recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Set as sound (groups 1 to 3): write-settings access comes first, then storage
            // permission inside setSoundWithPermission; the group id doubles as the request code.
            case 1:
                if (showRingtoneOption) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(1, itemId);
                    } else {
                        requestWriteSettingsPermission(1, itemId);
                    }
                }
                break;
            case 2:
                if (showNotificationOption) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(2, itemId);
                    } else {
                        requestWriteSettingsPermission(2, itemId);
                    }
                }
                break;
            case 3:
                if (showAlarmOption) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(3, itemId);
                    } else {
                        requestWriteSettingsPermission(3, itemId);
                    }
                }
                break;
            // Shares one row through describeItem, falling back to the activity title; a missing
            // item or playlist shows a toast instead.
            case 4:
                if (showShareOption) {
                    Intent sendIntent = null;
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(itemId);
                        if (item2 != null) {
                            String message = describeItem(item2);
                            if (message.length() == 0) {
                                String siteTitle = ActivityTitleProvider.getTitle(this, titleResId);
                                message = getString(R.string.listening_to, siteTitle);
                            }
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Builds the row context menu with the row index as every entry's id, so onContextItemSelected
     * can find the track. Track info is offered only when the item exists, and the ringtone entry
     * only on phones.
     */
    @Override
    public void onCreateItemContextMenu(ContextMenu menu, int index) {
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, index, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(
                        R.string.audio_context_menu_title);
            }
            if (showRingtoneOption && isPhone()) {
                menu.add(1, index, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (showNotificationOption) {
                menu.add(2, index, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (showAlarmOption) {
                menu.add(3, index, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (showShareOption) {
                menu.add(4, index, 0,
                        R.string.audio_context_menu_share);
            }
        }


    }

    /**
     * Return from the write-settings screen (request 50): if access was granted and an action is
     * pending, it restarts through setSoundWithPermission, which may still ask for storage
     * permission; otherwise the pending pair is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestCode != -1
                        && pendingItemId != -1) {
                    setSoundWithPermission(pendingRequestCode, pendingItemId);
                }
            } else {
                pendingRequestCode = -1;
                pendingItemId = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the audio and cache services and registers the three local receivers, each only if not
     * done already, then refreshes the player from whatever is known.
     */
    @Override
    public void onStart() {
        super.onStart();
        playerType =
                PodcastPreferences.getPlayerType(
                       this);

        // serviceBinding prevents a second bind while the first is still pending.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent start = new Intent(
                    "com.ixlerel.dev648196.app908598.audio.action.START",
                    null, this, AudioService.class
            );
            start.putExtra(
                    "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE",
                    0
            );
            int flags = Context.BIND_AUTO_CREATE;
            bindService(start, serviceConnection, flags);
        }
        if (!cacheServiceBound) {
            // The flag takes bindService's result, so it is true before the connection arrives.
            cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED"
            );
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                broadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET"
            );
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_LOADED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_SAVED"
            );
            filter.addAction(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
            );
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599550444_42ecdd92dd.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // If the service is not connected yet this shows the idle state; onServiceConnected
        // refreshes again.
        refreshPlaybackUi();
    }

    /**
     * Saves an expandable playlist unless a save is already running, cancels the cache pass,
     * unbinds both services, unregisters the receivers and forgets the cached title view and seek
     * bar. onStart redoes all of this.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable
                && Audioplayer_1599550444_42ecdd92dd_PlaylistManager.isSaving(this) == false) {
            savePlaylistToFile();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        // Unbinding is done also while the bind is still pending.
        if (serviceBound || serviceBinding) {
            unbindService(serviceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
        }
        if (audioServiceReceiver != null) {
            broadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            broadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            broadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    /**
     * Negative positions are ignored; any other position plays that row.
     */
    @Override
    public void onItemClick(int position) {
        if (position < 0) {
            return;
        }
        playTrack(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }



    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        final int viewId = view.getId();
        if (viewId == R.id.play) {
            // Play hands this playlist to the service and plays its current index, or 0 without a
            // playlist.
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                Intent playIntent = new Intent(
                        audioService.getPlayAction(), null, this,
                        audioService.getClass()
                );
                int index = playlist != null ?
                        playlist.getCurrentIndex() : 0;
                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
                playIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                startService(playIntent);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
            }
        } else if (viewId == R.id.pause) {
            if (audioService != null) {
                Intent pauseIntent = new Intent(
                        audioService.getPauseAction(), null, this,
                        audioService.getClass()
                );
                startService(pauseIntent);
            }
        } else if (viewId == R.id.stop) {
            if (audioService != null) {
                Intent stopIntent = new Intent(
                        audioService.getStopAction(), null, this,
                        audioService.getClass()
                );
                startService(stopIntent);
            }
        } else if (viewId == R.id.prev) {
            // Skip buttons go through the service only when it holds this playlist; otherwise they
            // move this playlist's selection locally and redraw the list without playing.
            if (isPlayingOwnPlaylist()) {
                Intent intent = new Intent(
                        audioService.getPreviousAction(), null, this,
                        audioService.getClass()
                );
                startService(intent);
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message =
                        getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (viewId == R.id.next) {
            if (isPlayingOwnPlaylist()) {
                Intent intent = new Intent(
                        audioService.getNextAction(), null, this,
                        audioService.getClass()
                );
                startService(intent);
            } else if (playlist != null) {
                Playlist.AdvanceReason reason = Playlist.AdvanceReason.MANUAL;
                playlist.advance(reason);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message =
                        getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (viewId == R.id.indicator_shuffle) {
            // Shuffle toggles between SEQUENTIAL and SHUFFLE, with a toast naming the new state.
            Playlist.ShuffleMode mode = resolveShuffleMode();
            if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                mode = Playlist.ShuffleMode.SHUFFLE;
                String toastText =
                        getString(R.string.audio_shuffle_is_on);
                setShuffleMode(mode, toastText);
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
                String toastText =
                        getString(R.string.audio_shuffle_is_off);
                setShuffleMode(mode, toastText);
            }
        } else if (viewId == R.id.indicator_repeat) {
            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
            // step.
            Playlist.RepeatMode mode =
                    resolveRepeatMode();
            switch (mode) {
                case OFF:
                    mode = Playlist.RepeatMode.ONE_TRACK;
                    {
                        String toastText =
                                getString(R.string.repeating_current_song);
                        setRepeatMode(mode, toastText);
                    }
                    break;
                case ONE_TRACK:
                    mode = Playlist.RepeatMode.ALL_TRACKS;
                    {
                        String toastText =
                                getString(R.string.repeating_all_songs);
                        setRepeatMode(mode, toastText);
                    }
                    break;
                case ALL_TRACKS:
                    mode = Playlist.RepeatMode.OFF;
                    {
                        String toastText =
                                getString(R.string.repeat_is_off);
                        setRepeatMode(mode, toastText);
                    }
                    break;
            }
        }
    }

}
