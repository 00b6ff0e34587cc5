/*
 * Shows one audio playlist in a RecyclerView and drives playback through a bound AudioService,
 * with a bound AudioCacheService for downloaded copies. onCreate either builds the playlist at
 * once from the track resource arrays or asks the playlist manager service to load or expand it,
 * and the manager answers through local broadcasts handled by PlaylistManagerReceiver. onStart
 * binds both services and registers the receivers, and onStop undoes all of it, so everything
 * between those calls relies on that pairing. Once the audio service connects, playlistConnection
 * reconciles the local playlist with the service's copy and may start auto-play.
 * AudioServiceReceiver and progressRunnable keep the seek bar, times, title and play/pause buttons
 * in step with the service. Shuffle and repeat modes are kept in shared preferences, and the
 * context menu covers track info, ringtone, notification and alarm sounds, sharing and cache
 * downloads.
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
import android.content.res.Resources;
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
 * Acts as the click listener for the transport and mode buttons and as the adapter's row-click and
 * context-menu listener, so every user action on the screen arrives through a method of this
 * class.
 */
public class Audioplayer_1599551662_97d79504f2 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener {
    /**
     * Shared by all instances and used only by isParentReachable, which asks it about the
     * "material" navigation case.
     */
    private static AndromoActivity.NavigationHelper themeChecker = new AndromoActivity.NavigationHelper();
    protected RecyclerView recyclerView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    protected LinearLayoutManager layoutManager;
    /**
     * Set from firstTimeStart in onCreate. Either the audio-service connection or refreshList
     * consumes it, whichever first has both a playlist and a bound service, and it is cleared
     * after one try.
     */
    private boolean shouldAutoPlay;
    /**
     * Set true when the framework asks for a retained non-configuration instance and reset to
     * false in onPause.
     */
    private boolean retainingInstance;
    /**
     * True when Playlist.isExpandable accepts the track type and file arrays. Such a playlist goes
     * through the playlist manager service: it is loaded in onCreate, saved in onStop, reloaded in
     * onRestart, and it keeps the refresh action in the menu.
     */
    private boolean playlistExpandable;
    private View trackInfoView;
    /**
     * The trackInfo* strings hold the contents of the track-info dialog (id 2). They are filled by
     * showTrackInfo or the track-info listener, read in onPrepareDialog, and saved and restored
     * across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched. The context menu sets it before showDialog(3),
     * onPrepareDialog(3) starts the lookup for it, and it is saved under "GettingTrackInfo" so a
     * recreated activity can retry the lookup.
     */
    AudioItem pendingTrackItem;
    /**
     * The running lookup. The progress dialog's cancel listener and onDestroy cancel it, and the
     * result paths set it back to null.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Uri of the last live stream whose statistics lookup reported an error. onPrepareDialog skips
     * a new lookup for that uri. The field is volatile, so a write made on any thread is visible
     * to later reads.
     */
    volatile String lastBadStreamUrl;
    /**
     * True while the info dialog is meant to be shown. It decides whether onPrepareDialog fills
     * the dialog and whether onSaveInstanceState records its scroll offset.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    /**
     * Keeps the refresh menu item. It is set only for expandable playlists, because refreshing
     * means re-expanding through the playlist manager.
     */
    private boolean needRefreshAction;
    /**
     * Last text given to setTrackTitle, kept even when the title view is missing. It is saved
     * across recreation and compared with the no_track string to decide whether a title is already
     * shown.
     */
    private String statusText;
    private MenuItem refreshMenuItem;
    /**
     * Remembers a showRefreshProgress call made before the menu existed, so onCreateOptionsMenu
     * can expand the refresh action once refreshMenuItem is found.
     */
    private boolean startProgressWhenReady;
    private Playlist playlist;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    /**
     * Refreshed from PodcastPreferences in every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    private static boolean sFirstRun = true;
    private int toolbarColor;
    /**
     * -1 until onCreate asks ActivityTitleProvider for the id. The share paths use it to fall back
     * to the activity title.
     */
    int titleResId = -1;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Track index from the launching intent's "AutoPlayTrack" extra, -1 when there is none. It is
     * only taken on a fresh start and cleared after one playback attempt.
     */
    private int autoPlayTrack = -1;
    /**
     * Ringtone request (1 ringtone, 2 notification, 3 alarm) and track index carried across the
     * write-settings and storage-permission steps. -1 in either field means nothing is pending,
     * and every ending path resets both.
     */
    private int pendingRingtoneType = -1;
    private int pendingItemIndex = -1;
    /**
     * Tints for the player controls. Both start at this fixed value and are replaced by
     * applyColorTheme, first from the theme in onCreate and later from the toolbar swatch.
     */
    private int primaryColor = 0xDFFFFFFF;
    private int secondaryColor = 0xDFFFFFFF;
    private LocalBroadcastManager broadcastManager;
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private AudioCacheService audioCacheService;

    private SetRingtoneReceiver setRingtoneReceiver;

    /**
     * serviceBound follows the live connection, and bindRequested marks a bindService call already
     * made. onStart binds only when both are false, so a bind that is still pending is not
     * repeated; onStop unbinds when either is set and clears both.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean contextMenuRingtone = true;
    private boolean contextMenuNotification = true;
    private boolean contextMenuAlarm = true;
    private boolean contextMenuShare = true;
    private boolean showShareAction = true;
    /**
     * Holds the return value of bindService from onStart and is set true again on connection.
     * onStop unbinds only when it is true.
     */
    private boolean cacheBound;
    /**
     * Cancelled in onStop when set.
     */
    private CacheUpdateTask cacheTask;
    /**
     * Phase of the blinking current-time view, flipped on each BlinkTimer tick.
     */
    private boolean blinkVisible = false;
    /**
     * Created with the activity, so posted runnables run on the thread that created the activity,
     * where the dialog calls are made.
     */
    private final Handler handler = new Handler();
    /**
     * Dropped when the cache service disconnects.
     */
    private CacheLoader pendingPlaylistLoad;
    /**
     * Display rotation captured at the end of onCreate.
     */
    private int lastRotation = -1;

    /**
     * Connection for AudioService. It first brings the playback UI and the blink state up to date,
     * then reconciles playlists and handles any pending auto-play request.
     */
    private ServiceConnection playlistConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            // The later null checks on audioService allow for a get() that yields null.
            audioService = (AudioService) ((ServiceBinder) binder).serviceReference.get();
            serviceBound = true;

            // Run before the playlist reconciliation so the seek bar, times and buttons reflect
            // the service's current state.
            updatePlaybackUi();
            // A service paused on this playlist makes the elapsed time blink, matching what
            // AudioServiceReceiver does on a Paused broadcast.
            if (audioService != null && isPlayingThisPlaylist()
                    && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                if (blinkController != null) {
                    blinkController.start();
                }
            }

            if (playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                // When the service already has a non-empty playlist it is kept. If its content
                // matches, the local field takes the service's object, so the current index and
                // state are shared; if it differs, nothing is replaced here.
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    final boolean samePlaylist = playlist.isSameContent(servicePlaylist);
                    if (samePlaylist) {
                        // use the service's instance of the same playlist
                        playlist = servicePlaylist;

                        int currentTrackIndex = 0;

                        // Start position 0 and no auto-resume, so a later play command starts from
                        // the beginning of the track.
                        audioService.startPosition = currentTrackIndex;
                        audioService.setAutoResume(false);

                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    // copy playlist to service
                    audioService.setPlaylist(playlist);

                    int currentTrackIndex = 0;

                    audioService.startPosition = currentTrackIndex;
                    audioService.setAutoResume(false);
                }

                // A pending autoPlayTrack from the launching intent wins over the first-start
                // flag. Both are consumed here so that refreshList() cannot start playback a
                // second time. If playlist or audioService is still null, they stay pending for
                // refreshList(). A service that plays or has paused this playlist is not restarted.
                boolean canAutoPlay = audioService.isStopped()
                        || !playlist.isSameContent(audioService.getPlaylist());
                if (autoPlayTrack >= 0) {
                    if (canAutoPlay) {
                        playTrack(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    shouldAutoPlay = false;
                } else if (shouldAutoPlay) {
                    if (canAutoPlay) {
                        playTrack(0);
                    }
                    shouldAutoPlay = false;
                }
            }

            // Icons are redrawn after the possible swap of playlist objects, because
            // getShuffleMode and getRepeatMode fall back on the playlist when the preferences are
            // unreadable.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // bindRequested stays set, so onStart does not bind again until onStop clears both
            // flags.
            serviceBound = false;
        }
    };
    /**
     * Connection for AudioCacheService. Once connected, it points the service at a cache file and
     * asks it to load this activity's own cache data.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            final ServiceBinder binder = (ServiceBinder) service;
            audioCacheService = (AudioCacheService) binder.serviceReference.get();
            cacheBound = true;

            // switchFile runs before requestLoad, so the load request is made after the file
            // change.
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599551662_97d79504f2_cache.dat");
        }

        @Override
        public void onServiceDisconnected(final ComponentName arg0) {
            cacheBound = false;
            // A playlist load waiting on the cache service is discarded once the service is gone.
            pendingPlaylistLoad = null;
        }
    };
    /**
     * Ticks while the service is paused on this playlist. Each tick shows or hides the
     * current-time text. resetBlink stops it and leaves the text visible.
     */
    private BlinkTimer blinkController = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                // The visibility comes from the old phase and the phase is flipped afterwards, so
                // consecutive ticks alternate: visible, hidden, visible.
                int visibility = blinkVisible ? View.VISIBLE : View.INVISIBLE;
                currentTimeView.setVisibility(visibility);
                blinkVisible = !blinkVisible;
            }
        }
    });
    /**
     * Polls the service position once a second and reposts itself only while the service reports
     * playing, so the chain ends by itself on pause or stop. updatePlaybackUi starts a new chain.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        // A position of -1 means the service has none, and the SeekBar clamps it
                        // to its lower bound while the time reads "0:00".
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        // The 1000 ms delay sets the seek bar's refresh rate and the "m:ss"
                        // label's, which changes once a second.
                        seekBar.postDelayed(this, 1000l);
                    }
                }
            }
        }
    };


    /**
     * Builds the "listening to" text. The title is followed by any of artist, album and year in
     * parentheses, and the uri when hasLink() is set. For example, "Song", "Artist" and "Album"
     * become "Song (Artist, Album)". An item with no title uses its uri alone. A null item gives
     * an empty text, without the template.
     */
    private String buildTrackTitle(final AudioItem item) {
        String title = "";
        if (item != null) {
            String itemTitle = item.title;
            if (itemTitle != null && itemTitle.length() > 0) {
                String artist = item.artist;
                String album = item.album;
                String year = item.year;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Only the parts present are joined with ", ", so title "Song" with album "Live"
                // and no artist or year gives "Song (Live)", and the parentheses are left out when
                // all three are empty.
                if (hasArtist || hasAlbum || hasYear) {
                    String info = itemTitle + " (";
                    if (hasArtist) {
                        info += artist;
                        if (hasAlbum) {
                            info += ", ";
                            info += album;
                        }
                        if (hasYear) {
                            info += ", ";
                            info += year;
                        }
                    } else if (hasAlbum) {
                        info += album;
                        if (hasYear) {
                            info += ", ";
                            info += year;
                        }
                    } else if (hasYear) {
                        info += year;
                    }
                    info += ")";
                    itemTitle = info;
                }
                // The uri follows the title after one space when the item has a link.
                if (item.hasLink()) {
                    String uri = item.uri;
                    String result;
                    if (itemTitle.length() > 0) {
                        result = itemTitle + " " + uri;
                    } else {
                        result = itemTitle + uri;
                    }
                    title = result;
                } else {
                    title = itemTitle;
                }
            } else {
                // With no title, the uri alone is used, whether or not hasLink() is set.
                String uri = item.uri;
                if (uri != null && uri.length() > 0) {
                    title = item.uri;
                }
            }
        }
        // Only a non-empty text goes into the listening_to template, so callers can test for an
        // empty result and fall back to the activity title.
        return title.length() > 0 ? getString(R.string.listening_to, title) : "";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 50 comes back from the system write-settings screen opened by
        // requestWriteSettings. The permission is checked again here, because the result code
        // alone does not say whether it was granted.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                // The request goes on to the storage-permission step only when both pending values
                // survived the trip. A refusal clears them so a later grant cannot act on a stale
                // request.
                if (pendingRingtoneType != -1 && pendingItemIndex != -1) {
                    setSoundWithPermission(pendingRingtoneType, pendingItemIndex);
                }
            } else {
                pendingRingtoneType = -1;
                pendingItemIndex = -1;
            }
        }
        // resume default activity result handling behaviour
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The second step of setting a sound, after write-settings access. It needs
     * WRITE_EXTERNAL_STORAGE; when that is missing, the request code passed to the system is the
     * sound type 1, 2 or 3, which onRequestPermissionsResult maps back.
     */
    private void setSoundWithPermission(final int type, final int index) {
        pendingRingtoneType = type;
        pendingItemIndex = index;
        // if WRITE_EXTERNAL_STORAGE-permission has not been granted
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // show why we require that permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Positive button clicked
                                ActivityCompat.requestPermissions(Audioplayer_1599551662_97d79504f2.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRingtoneType);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                // Negative button clicked
                                pendingRingtoneType = -1;
                                pendingItemIndex = -1;
                                break;
                            }
                            // Any other button value also drops the pending request.
                            default: {
                                pendingRingtoneType = -1;
                                pendingItemIndex = -1;
                                break;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        pendingRingtoneType = -1;
                        pendingItemIndex = -1;
                    }
                });
            } else {
                // no explanation necessary, ask for permission
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        type);
            }
            // Without the permission the work ends here. onRequestPermissionsResult finishes the
            // request once the user answers.
            return;
        }
        // request codes 1, 2 and 3 stand for ringtone, notification sound and alarm sound
        switch (type) {
            // A type outside 1 to 3 matches no case, and only the pending values are cleared.
            case 1: {
                setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                break;
            }
            case 2: {
                setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                break;
            }
            case 3: {
                setRingtone(index, RingtoneManager.TYPE_ALARM);
                break;
            }
        }
        // Cleared after dispatch, so a pending request is acted on only once.
        pendingRingtoneType = -1;
        pendingItemIndex = -1;
    }

    /**
     * Asks the playlist manager service to read this activity's saved playlist JSON. The answer is
     * a PLAYLIST_LOADED broadcast, or PLAYLIST_NOT_LOADED, which leads to expandPlaylist. Callers
     * pass one day or 0 as the age limit, which goes through unchanged.
     */
    private void loadPlaylist(final long maxAge) {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.LOAD", null, this, Audioplayer_1599551662_97d79504f2_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551662_97d79504f2_playlist.json");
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
     * Entry point for the live-stream statistics result. The task and item are cleared on the
     * calling thread at once; the dialog work is posted to the handler and runs there.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog (3) is removed before the info dialog (2) is shown, so
                    // the two never stack.
                    removeDialog(3);
                    String description = "";
                    // A null result, or the object LoadResult.empty() returns, skips the
                    // statistics, and the dialog shows only the item title and description.
                    if (result != null && result != LoadResult.empty()) {
                        String separator = System.getProperty("line.separator");
                        if (result.getSongTitle().length() > 0) {
                            // The stream's current song goes under the item title after a blank
                            // line, for example "Radio", an empty line, then "Artist - Song".
                            trackInfoTitle = item.title + separator + separator + result.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // Any non-zero online value counts as online. The listener, peak, maximum
                        // and bitrate lines follow, one per line separator.
                        String status = getString(result.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline);
                        description = status + separator;
                        description += getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + separator;
                        description += getString(R.string.metadata_peak_listeners, result.peakListeners) + separator;
                        description += getString(R.string.metadata_max_listeners, result.maxListeners) + separator;
                        description += getString(R.string.metadata_bitrate, result.bitrate);
                    } else {
                        trackInfoTitle = item.title;
                    }
                    trackInfoShoutcast = description;
                    // Artist, album and year are set to empty for streams, so onPrepareDialog
                    // hides those sections.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    // The dialog opens at the top, and showingTrackInfo lets onPrepareDialog fill
                    // it and onSaveInstanceState record it.
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(2);
                    isNotLastBadStreamUrl(item.uri);
                }
            });
        }
    }

    /**
     * The shuffle indicator is tinted with primaryColor when shuffle is on and with secondaryColor
     * otherwise. The SHUFFLE case keeps whatever drawable the button already has.
     */
    private void updateShuffleIcon(final Playlist.ShuffleMode mode) {
        ImageButton button = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (button != null) {
            int tint = 0;
            switch (mode) {
                case SEQUENTIAL:
                    button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    tint = secondaryColor;
                    break;
                case SHUFFLE:
                    tint = primaryColor;
                    break;
                default:
                    button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    tint = secondaryColor;
                    button.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                    return;
            }
            button.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The mode is applied to the local playlist, then to the service's playlist, then to the icon
     * and the preferences, so the choice survives a restart even without a service.
     */
    private void setShuffleMode(final Playlist.ShuffleMode mode, final String message) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                // shuffle() reorders the local playlist at once; switching back to SEQUENTIAL only
                // changes the mode field here.
                playlist.shuffle();
            }
        }
        Playlist audioServicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (audioServicePlaylist != null) {
            audioServicePlaylist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                // When hasSameOrder reports the local playlist's items, the shuffle done above is
                // kept instead of running a second one. Without a local playlist, the service list
                // is always shuffled.
                boolean doShuffle = playlist != null ? !audioServicePlaylist.hasSameOrder(playlist) : true;
                if (doShuffle) {
                    audioServicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon(mode);
        SharedPreferences settings = getAppPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // Stored as the enum name and read back with valueOf in loadShufflePref, so
                // renaming a constant would make that valueOf throw for values saved before.
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit() writes synchronously on the calling thread.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * OFF uses the plain repeat icon tinted secondary, ONE_TRACK the repeat-one icon and
     * ALL_TRACKS the plain icon, both tinted primary. The tint applied after the switch is the one
     * that shows.
     */
    private void updateRepeatIcon(final Playlist.RepeatMode mode) {
        ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
        if (view != null) {
            int tint = 0;
            switch (mode) {
                case OFF:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    tint = secondaryColor;
                    break;
                case ONE_TRACK:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    tint = primaryColor;
                    break;
                case ALL_TRACKS: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    // The colorPrimary filter set here is replaced by the primaryColor filter
                    // after the switch.
                    int appIconColor = ThemeUtils.resolveColor(this, R.attr.colorPrimary);
                    view.setColorFilter(appIconColor);
                    tint = primaryColor;
                    break;
                }
                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    tint = secondaryColor;
                    view.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                    return;
            }
            view.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The service is told first, then the local playlist, icon and preferences. Without a bound
     * service only the local and stored values change, and the service learns the mode when it
     * receives the playlist.
     */
    private void setRepeatMode(final Playlist.RepeatMode mode, final String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
        updateRepeatIcon(mode);
        SharedPreferences settings = getAppPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * One click listener serves both buttons and tells them apart by the which value. The cancel
     * listener covers dismissal by back press or an outside touch, so every exit reaches a
     * handler.
     */
    private void showConfirmDialog(final String message, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }

    /**
     * The pause button is shown only when the given state is playing and the service holds this
     * playlist; otherwise the play button shows. Buttons are looked up lazily, because onStop does
     * not clear them.
     */
    private void updatePlayPauseButtons(final boolean playing) {
        boolean visible = playing && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for a non-null uri that differs from the one stored in lastBadStreamUrl.
     */
    private boolean isNotLastBadStreamUrl(final String url) {
        return url != null && !url.equals(lastBadStreamUrl);
    }

    /**
     * First step of setting a sound on systems that need WRITE_SETTINGS. The pending type and
     * index are stored before the dialog so onActivityResult can continue after the user returns
     * from the settings screen.
     */
    private void requestWriteSettings(final int type, final int index) {
        pendingRingtoneType = type;
        pendingItemIndex = index;
        showConfirmDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        // Positive button clicked
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package uri makes the settings screen open on this application's own
                        // entry.
                        Uri uri = Uri.parse("package:com.ixlerel.dev648196.app908598");
                        intent.setData(uri);
                        // Request 50 is matched in onActivityResult.
                        startActivityForResult(intent, 50);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        // Negative button clicked
                        pendingRingtoneType = -1;
                        pendingItemIndex = -1;
                        break;
                    }
                    default: {
                        pendingRingtoneType = -1;
                        pendingItemIndex = -1;
                        break;
                    }
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                pendingRingtoneType = -1;
                pendingItemIndex = -1;
            }
        });
    }

    /**
     * Hands a freshly loaded or expanded playlist to the service. When the service has a different
     * object with the same content, the service's current track is carried over by index, item or
     * uri. When the content differs, the method returns and the service keeps its playlist.
     */
    private void copyPlaylistToService(final Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // checkConsistency() has to run before isSameInstance() on every call.
                Playlist.checkConsistency();
                // The check is against the playlist field. Both callers pass that field, so it is
                // the same object as newPlaylist.
                if (!servicePlaylist.isSameInstance(playlist)) {
                    final boolean samePlaylist = servicePlaylist.isSameContent(newPlaylist);
                    if (!samePlaylist) {
                        return;
                    }
                    int currentTrackIndex = servicePlaylist.getCurrentIndex();
                    // The service playlist's index is trusted only when its item is the service's
                    // current item. Otherwise the current item is searched for in the new
                    // playlist, first by item and then by uri; for example, an item found only by
                    // uri at position 3 makes the new index 3.
                    if (currentTrackIndex == -1 || !AudioItem.areSame(servicePlaylist.getItem(currentTrackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentTrackIndex = newPlaylist.indexOf(currentItem);
                            if (currentTrackIndex == -1) {
                                currentTrackIndex = newPlaylist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            currentTrackIndex = -1;
                        }
                    }
                    // An index of -1 or one past the end leaves the new playlist's own current
                    // index alone.
                    if (newPlaylist.isValidIndex(currentTrackIndex)) {
                        newPlaylist.setCurrentIndex(currentTrackIndex);
                    }
                }
                // The new playlist takes the service's playback state, so the UI's view of playing
                // or paused does not reset.
                newPlaylist.playbackState = audioService.getPlaybackState();
            }
            // Reached also when the service had no playlist at all, which then simply adopts the
            // new one.
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * One Toast is made lazily and reused, so a new message replaces the text of the existing
     * toast instead of creating another.
     */
    private void showToast(final String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Swatch -1 means "no swatch": the primary color then comes from the toolbar theme, and it
     * keeps its previous value if that theme attribute is missing. The secondary color is derived
     * from the primary through the same theme, or equals it when there is no theme.
     */
    private void applyColorTheme(final int swatch) {
        if (swatch == -1) {
            int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (themeRes != 0) {
                Context themedContext = ThemeUtils.createThemedContext(this, themeRes);
                primaryColor = ThemeUtils.getPrimaryColor(themedContext);
            }
        } else {
            primaryColor = swatch;
        }
        secondaryColor = primaryColor;
        int themeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (themeRes != 0) {
            Context themedContext = ThemeUtils.createThemedContext(this, themeRes);
            secondaryColor = ThemeUtils.getSecondaryColor(themedContext, primaryColor);
        }

        // Primary tints go on the play, pause, previous and next buttons, the title and both time
        // labels; secondary tints go on the shuffle and repeat indicators, matching what
        // updateShuffleIcon and updateRepeatIcon use for their off state.
        ImageView playView = (ImageView) findViewById(R.id.play);
        if (playView != null) {
            playView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseView = (ImageView) findViewById(R.id.pause);
        if (pauseView != null) {
            pauseView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView titleTextView = (TextView) findViewById(R.id.track_title);
        if (titleTextView != null) {
            titleTextView.setTextColor(primaryColor);
        }
        TextView currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null) {
            currentTimeView.setTextColor(primaryColor);
        }
        ImageView prevView = (ImageView) findViewById(R.id.prev);
        if (prevView != null) {
            prevView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextView = (ImageView) findViewById(R.id.next);
        if (nextView != null) {
            nextView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            shuffleView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            repeatView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null) {
            totalTimeView.setTextColor(primaryColor);
        }
    }

    /**
     * Checks run in order: mounted external storage, a playlist, a valid index, a non-live item,
     * then telephony for the ringtone type. The first failure shows a toast and stops. Passing all
     * of them starts SetRingtoneService with the item, the playlist folder and the RingtoneManager
     * type.
     */
    private void setRingtone(final int index, final int type) {
        // Only MEDIA_MOUNTED passes, so read-only storage is refused as well.
        if (!isExternalStorageMounted()) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist != null) {
            AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
            if (item != null) {
                if (item.type.isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Devices without a phone radio may still take notification and alarm sounds; only
                // the ringtone type needs telephony.
                if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                    intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE", type);
                    startService(intent);
                } else {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    private void setTotalTime(final String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    /**
     * Marks the track as current locally, then, if the adapter has that row and a service is
     * bound, hands the playlist to the service and starts the play action with the track index.
     * Without a bound service only the local index moves.
     */
    private void playTrack(final int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? (AudioItem) adapter.getItem(trackIndex) : null;
        if (item != null && audioService != null) {
            // copy playlist to audio service
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoResume(false);
            final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", trackIndex);
            startService(intent);
            // Clearing titleView makes the next updatePlaybackUi treat the title as unset and show
            // the service's now-playing text.
            titleView = null;
            // When no binding exists yet, the connection callback refreshes the UI once it is
            // made; otherwise it is refreshed right away.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, playlistConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    private void setCurrentTime(final String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Lower-cases the type and appends "_event", giving "audio_event".
     */
    private static String getAnalyticsEventName() {
        String activityType = "Audio";
        return activityType.toLowerCase() + "_event";
    }

    @Override
    public final void onItemClick(final int position) {
        // Negative positions, such as RecyclerView's -1 for a row no longer in the adapter, are
        // ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599551662_97d79504f2_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper with the "material" style name.
        return this.themeChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Maps a RingtoneManager type to its display name for the error toasts. Any other value
     * throws, so callers must pass one of the three types.
     */
    private String getSoundTypeName(final int type) {
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION: {
                return getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_ALARM: {
                return getString(R.string.alarm_sound);
            }
            case RingtoneManager.TYPE_RINGTONE: {
                return getString(R.string.ringtone);
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
    }

    private static boolean isExternalStorageMounted() {
        // first check if media is mounted
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * The text is recorded before the view lookup, so statusText stays correct even when the
     * layout has no title view.
     */
    private void setTrackTitle(final String title) {
        statusText = title;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * When the menu already exists, the refresh item's action view is expanded as the progress
     * indicator. Otherwise the request is remembered and replayed by onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        boolean needRefresh = true;
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            needRefresh = false;
        }
        startProgressWhenReady = needRefresh;
    }

    /**
     * Also clears the remembered request, so a later menu build does not show a stale spinner.
     */
    private void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Looks the seek bar up again on every call, because onStop sets the field to null. With a
     * service holding this playlist it shows duration, position and title, starts the progress
     * chain and wires seeking. In every other case it resets the whole player area to "no track".
     */
    private void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // The service's now-playing text replaces the title only when no title is
                    // shown yet, so a newer text set by a broadcast is not overwritten.
                    if (titleView == null || statusText == null
                            || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    // A duration of -1 shows "0:00" instead of a formatted negative time.
                    setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000l);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is installed on each call. It reacts only to user drags and seeks
                // only while the service still holds this playlist, though the time label follows
                // the thumb either way.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                resetBlink();
                // The rows are redrawn because their per-track playing marks depend on the service
                // state just cleared.
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds the shuffle and repeat modes. The list scroll position goes instead to the
     * activity-private getPreferences file.
     */
    private SharedPreferences getAppPrefs() {
        return getSharedPreferences("com.ixlerel.dev648196.app908598.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * The playlist is handed over through the manager's static setter before the SAVE request
     * starts, so the service finds it when it runs.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.SAVE", null, this, Audioplayer_1599551662_97d79504f2_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551662_97d79504f2_playlist.json");
        Audioplayer_1599551662_97d79504f2_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Starts a rebuild of the playlist from the resource arrays. An empty default playlist with
     * this activity's id and current modes is set as the manager's current playlist, and the
     * manager is asked to expand it and save the result. The answer arrives as PLAYLIST_EXPANDED
     * or a manager ERROR, and the refresh spinner runs until then.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1599551662_97d79504f2_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599551662_97d79504f2/playlist_7";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        Playlist defaultPlaylist = builder.build();
        Audioplayer_1599551662_97d79504f2_PlaylistManager.setCurrentPlaylist(defaultPlaylist);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1599551662_97d79504f2_track_files);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1599551662_97d79504f2_track_titles);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599551662_97d79504f2_track_descriptions);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1599551662_97d79504f2_track_types);
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", "Audioplayer_1599551662_97d79504f2_playlist.json");
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);

        showRefreshProgress();
    }

    @Override
    protected void onToolbarSwatchReady(final int swatch, final int accentSwatch) {
        // A swatch of -1 leaves the controls' background alone. The accent swatch is passed on
        // even when it is -1, in which case applyColorTheme uses the theme's color.
        if (swatch != -1) {
            toolbarColor = swatch;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyColorTheme(accentSwatch);
    }

    /**
     * Compares content, not state: it is true while the service holds an equal playlist, whether
     * it is playing, paused or stopped.
     */
    private boolean isPlayingThisPlaylist() {
        return audioService != null && playlist != null
                && playlist.isSameContent(audioService.getPlaylist());
    }

    /**
     * Stops the blinking and makes sure the time label ends visible, whatever phase the last tick
     * left it in.
     */
    private void resetBlink() {
        if (blinkController != null && currentTimeView != null) {
            blinkController.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter on first use and later only swaps its playlist, so the RecyclerView
     * keeps the same adapter. It then restores the saved scroll position and runs any pending
     * auto-play request.
     */
    private void refreshList() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            AudioListAdapter adapter = new AudioListAdapter(this, this, this /* context menu listener */,
                    playlist, R.layout.audio_list_row_audioplayer_1599551662_97d79504f2);
            recyclerView.setAdapter(adapter);
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();
        if (playlist != null && audioService != null) {
            // Auto-play only fires when the service is stopped, or is paused on a different
            // playlist, so a service already playing this playlist is not restarted. The flags are
            // cleared either way, so each auto-play request is tried once.
            if (autoPlayTrack >= 0) {
                boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                // For example, a service paused on the same playlist is left alone, while a
                // service paused on another playlist is switched to this one.
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
                shouldAutoPlay = false;
            } else if (shouldAutoPlay) {
                boolean samePlaylist = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    playTrack(0);
                }
                shouldAutoPlay = false;
            }
        }
    }

    /**
     * The stored preference wins. loadShufflePref returns SEQUENTIAL when nothing is stored, so
     * the fallbacks to the playlist and the service are reached only when the preferences object
     * is null.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = loadShufflePref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else {
                if (audioService != null) {
                    mode = audioService.getShuffleMode();
                } else {
                    mode = Playlist.ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return mode;
    }

    /**
     * Same order as getShuffleMode, with OFF as the default both for an unset preference and for
     * the final fallback.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = loadRepeatPref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else {
                if (audioService != null) {
                    mode = audioService.getRepeatMode();
                } else {
                    mode = Playlist.RepeatMode.OFF;
                }
            }
        }
        return mode;
    }

    private Playlist.ShuffleMode loadShufflePref() {
        SharedPreferences settings = getAppPrefs();
        // valueOf throws IllegalArgumentException when the stored string is not a constant name.
        return settings != null ? Playlist.ShuffleMode.valueOf(settings.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    private Playlist.RepeatMode loadRepeatPref() {
        SharedPreferences settings = getAppPrefs();
        return settings != null ? Playlist.RepeatMode.valueOf(settings.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    /**
     * Scrolls to the first fully visible row saved by saveListPosition, or to the top when nothing
     * was saved.
     */
    private void restoreListPosition() {
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if (settings != null) {
            int index = settings.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    private void saveListPosition() {
        if (layoutManager != null) {
            // -1 means no row is fully visible, as with an empty list, and it is stored as 0.
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first == -1) {
                first = 0;
            }
            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putInt("listIndex", first);
                    if (playlist != null) {
                        // The playlist's playback state and current index are stored in the same
                        // commit as the scroll position.
                        editor.putString("playerState", playlist.playbackState.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Saves the state of the info dialog and of the refresh action. The dialog's scroll offset is
     * read live from its scroll view, so it is saved only while the dialog is showing.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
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
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Dialog 2 is the track-info dialog; its view is kept in trackInfoView so onPrepareDialog can
     * fill it. Dialog 3 is the progress dialog for a lookup. Both are managed dialogs, created
     * once per id until removeDialog discards them.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case 2: {
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(R.string.audio_context_menu_track_info)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the OK button and cancellation end the showing state, so a
                                // later recreation does not reopen the dialog.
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
            }
            case 3: {
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        // Cancelling the progress dialog stops the lookup and drops the pending
                        // item, so a late result finds nothing to show.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingTrackItem = null;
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

    /**
     * Runs on every showDialog, and again when the framework restores managed dialogs after
     * recreation, so case 3 restarts a lookup whose item came back from the saved state.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2: {
                // Nothing is filled unless showingTrackInfo is set. Every later section follows
                // one rule: heading, divider and text are shown together for a non-empty value and
                // hidden together otherwise.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (titleTextView != null) {
                        // An empty or missing title shows the track_has_no_title text, so the
                        // title line is never blank.
                        String title = trackInfoTitle != null && trackInfoTitle.length() > 0
                                ? trackInfoTitle : getString(R.string.track_has_no_title);
                        titleTextView.setText(title);
                    }

                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setText(trackInfoArtist);
                            artistTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setVisibility(View.GONE);
                        }
                    }

                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setText(trackInfoAlbum);
                            albumTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setVisibility(View.GONE);
                        }
                    }

                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setText(trackInfoYear);
                            yearTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setVisibility(View.GONE);
                        }
                    }

                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setText(trackInfoShoutcast);
                            shoutcastTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setVisibility(View.GONE);
                        }
                    }

                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setText(trackInfoDescription);
                            descriptionTextView.setVisibility(View.VISIBLE);
                            // The saved offset is applied in a posted runnable, after the new text
                            // has been laid out. Without it, scrollTo on a view that has not
                            // measured its content would have nothing to scroll.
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
                        if (descriptionTextView != null) {
                            descriptionTextView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 3: {
                // The lookup depends on the item type: live streams get stream statistics, assets
                // are read through an asset file descriptor, and anything else is read from its
                // uri.
                final AudioItem item = pendingTrackItem;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        // Live streams are queried for stream statistics. A uri equal to
                        // lastBadStreamUrl is not queried again, and the dialog opens with an empty
                        // result instead.
                        if (isNotLastBadStreamUrl(item.uri)) {
                            pendingTrackItem = item;
                            StreamInfoTask.ResultListener callback = new StreamInfoTask.ResultListener() {
                                @Override
                                public void onResult(final LoadResult result) {
                                    showTrackInfo(item, result);
                                }

                                @Override
                                public void onError(final String streamUrl, final int code) {
                                    // The failure reaches showTrackInfo through onResult(LoadResult.empty()).
                                    lastBadStreamUrl = item.uri;
                                }
                            };
                            final StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
                            trackInfoTask = streamInfoTask;
                            streamInfoTask.execute(item.uri);
                        } else {
                            showTrackInfo(item, LoadResult.empty());
                        }
                    } else {
                        pendingTrackItem = item;
                        TrackInfoCallback tagsCallback = new TrackInfoCallback() {
                            @Override
                            public void onTrackInfo(final TrackInfo result) {
                                // Each result gets a new TrackInfoListener bound to this activity
                                // and the item being looked up.
                                new Audioplayer_1599551662_97d79504f2_TrackInfoListener(Audioplayer_1599551662_97d79504f2.this, item).onTrackInfo(result);
                            }
                        };
                        if (item.isAsset()) {
                            AssetInfoTask fileInfoTask = new AssetInfoTask(tagsCallback);
                            trackInfoTask = fileInfoTask;
                            try {
                                String path = item.uri;
                                String folder = playlist != null ? playlist.folder : null;
                                // Asset paths are relative to the playlist folder when one is set,
                                // so uri "a.mp3" in folder "tracks" opens "tracks/a.mp3".
                                if (folder != null && !"".equals(folder)) {
                                    path = folder + "/" + path;
                                }
                                // openFd fails with an IOException for a missing asset and for one
                                // stored compressed in the package.
                                AssetFileDescriptor afd = getAssets().openFd(path);
                                fileInfoTask.execute(afd);
                            } catch (IOException e) {
                                e.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackItem = null;
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeDialog(3);

                                            showToast(item.uri);
                                        }
                                    });
                                }
                            }
                        } else {
                            final RemoteInfoTask remoteInfoTask = new RemoteInfoTask(tagsCallback);
                            trackInfoTask = remoteInfoTask;
                            remoteInfoTask.execute(item.uri);
                        }
                    }
                } else {
                    // With no pending item, as after a cancelled lookup, the progress dialog is
                    // removed on the next handler pass without doing anything.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(3);
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Request codes 1 to 3 are the sound types set by setSoundWithPermission, and the stored index
     * tells which track to use. Every path, denial included, ends by clearing the pending values.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingItemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingItemIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRingtoneType = -1;
        pendingItemIndex = -1;
    }

    /**
     * Reloads an expandable playlist when the user returns to the activity, following the
     * manager's stored status: EXPANDED starts a fresh expansion, SAVED reloads the saved copy if
     * it is at most a day old, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599551662_97d79504f2_PlaylistManager.getStoredStatus(this);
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
    public void onCreate(final Bundle savedInstanceState) {
        // The order below matters: the views and the RecyclerView must exist before the playlist
        // is built, because refreshList and playTrack use recyclerView without a null check.
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1599551662_97d79504f2_activity_title);

        boolean musicInflated = false;
        ViewStub vs = (ViewStub) findViewById(R.id.music_controls);
        if (vs != null) {
            // The music controls are inflated from a stub; when inflation yields nothing, the stub
            // is hidden so it takes no space.
            vs.setLayoutResource(
                    R.layout.music_controls);
            // With NO_ID the inflated root keeps the id from its own layout instead of taking the
            // stub's.
            vs.setInflatedId(ViewStub.NO_ID);
            musicInflated = vs.inflate() != null;
            if (!musicInflated) {
                vs.setVisibility(View.GONE);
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
        ImageButton indicatorShuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (indicatorShuffleButton != null) {
            indicatorShuffleButton.setOnClickListener(this);
        }
        ImageButton indicatorRepeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (indicatorRepeatButton != null) {
            indicatorRepeatButton.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        boolean needUpdateInfo = false;
        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }
        // On recreation the info-dialog fields, status text and refresh flags come back from the
        // bundle. A dialog that was showing, or a lookup that was running, marks the info as
        // needing an update.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            needUpdateInfo = showingTrackInfo;
            lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackItem != null) {
                needUpdateInfo = true;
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
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        int autoPlayExtra = -1;
        boolean fromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            autoPlayExtra = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // The auto-play extra is honored only on a fresh start, so a configuration change does not
        // start the track again.
        if (autoPlayExtra != -1 && savedInstanceState == null) {
            autoPlayTrack = autoPlayExtra;
        }
        // A launch from the notification is not a first start, so it never auto-plays.
        boolean firstTimeStart = savedInstanceState == null && !fromNotification;
        shouldAutoPlay = firstTimeStart;

        // When the manager is not loading already, the resource arrays decide the next step. An
        // expandable playlist is loaded asynchronously through the manager, with the answer
        // arriving as a broadcast. Otherwise the list is built at once from the resource arrays.
        boolean loading = Audioplayer_1599551662_97d79504f2_PlaylistManager.isLoading(this);
        if (!loading) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1599551662_97d79504f2_track_types,
                    R.array.Audioplayer_1599551662_97d79504f2_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A normal start accepts a saved copy up to one day old. When the info dialog or a
                // lookup is being restored, 0 is passed instead; for example, a rotation with the
                // dialog open loads with an age of 0.
                long maxAge = !showingTrackInfo && !needUpdateInfo ? DateUtils.DAY_IN_MILLIS
                        : 0l;
                loadPlaylist(maxAge);
            } else {
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.id = "Audioplayer_1599551662_97d79504f2/playlist_7";
                Playlist.PlaylistBuilder resourceBuilder = builder.fromResources(this,
                        R.array.Audioplayer_1599551662_97d79504f2_track_files,
                        R.array.Audioplayer_1599551662_97d79504f2_track_titles,
                        R.array.Audioplayer_1599551662_97d79504f2_track_descriptions,
                        R.array.Audioplayer_1599551662_97d79504f2_track_types);
                resourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = getRepeatMode();
                resourceBuilder.ownerClassName = getClass().getName();
                Playlist defPlaylist = resourceBuilder.build();
                this.playlist = defPlaylist;
                refreshList();
            }
        } else {
            // While the manager is still loading, the flags restored from the bundle are kept;
            // only a fresh start recomputes them.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1599551662_97d79504f2_track_types,
                        R.array.Audioplayer_1599551662_97d79504f2_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1599551662_97d79504f2_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        int adSpaceId = R.id.contentAdLayout;
        AdManager.loadContentAd(this, (LinearLayout) findViewById(adSpaceId));

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            int rotation = display.getRotation();
            lastRotation = rotation;
        }

        // The theme colors are applied now; onToolbarSwatchReady may replace them once a swatch is
        // known.
        applyColorTheme(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list position is saved on every pause, so restoreListPosition finds it on the next
        // refreshList.
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    public void onDestroy() {
        // A lookup still running is cancelled so its callback does not act on a destroyed
        // activity.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds both services and registers the three local receivers for this visible period. Each
     * step is guarded by its own flag or null field, so a second onStart without onStop does not
     * bind or register twice.
     */
    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            // The START action with player type 0 is the bind intent; the connection callback does
            // the playlist reconciliation.
            final Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(intent, playlistConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            // The flag keeps whether the bind was accepted, so onStop unbinds only what was bound.
            cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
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
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // The UI is brought up to date now, and again when the service connects.
        updatePlaybackUi();
    }

    @Override
    public void onStop() {
        super.onStop();

        // An expandable playlist is saved on every stop unless the manager is already saving or
        // expanding.
        if (playlistExpandable
                && !Audioplayer_1599551662_97d79504f2_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        // Unbinding also covers a bind that was requested but has not connected yet, and both
        // flags are cleared so the next onStart binds again.
        if (serviceBound || bindRequested) {
            unbindService(playlistConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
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
        // View references are dropped so the next updatePlaybackUi looks them up again.
        titleView = null;
        seekBar = null;
        // The spinner is hidden and its pending request cleared.
        hideRefreshProgress();
    }

    /**
     * Background pass that reconciles each playlist item's cache record with the files on disk and
     * with what the audio service is playing. It returns true when any record changed, and
     * onPostExecute then redraws the list. host has to be assigned before execute(), because
     * doInBackground reads it without a null check.
     */
    final class CacheUpdateTask extends AsyncTask {
        Audioplayer_1599551662_97d79504f2 host;

        @Override
        protected Object doInBackground(final Object... params) {
            boolean refresh = false;
            boolean doDownload;
            boolean available;
            boolean pending;
            if (host.playlist != null && host.audioCacheService != null) {
                boolean enabled = CacheSettings.isCacheEnabled();
                boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
                if (host.audioService != null) {
                    String key;
                    boolean current;
                    AudioItem curItem;
                    // playingService tells whether the service holds this playlist; only then is
                    // the service's current item used for the "current" test.
                    boolean playingService = host.playlist.isSameContent(host.audioService.getPlaylist());
                    if (playingService) {
                        curItem = host.audioService.getCurrentItem();
                    } else {
                        // curItem comes from AudioItem.empty() when the service holds another
                        // playlist.
                        curItem = AudioItem.empty();
                    }
                    AudioItem item;
                    int count = host.playlist.size();
                    // The loop checks isCancelled on every pass, so onStop's cancel ends it
                    // between items.
                    for (int i = 0; i < count && !isCancelled(); ++i) {
                        item = host.playlist.getItem(i);
                        if (item != null) {
                            key = item.uri;
                            current = item.matches(curItem);
                            if (host.audioCacheService.hasItem(key)) {
                                CacheItem cacheItem = host.audioCacheService.getCacheItem(key);
                                // A record marked available keeps that mark only when caching is
                                // enabled and its file still exists; otherwise it is marked
                                // unavailable. For example, turning caching off marks every
                                // available item unavailable on the next pass.
                                if (cacheItem.available) {
                                    available = false;
                                    if (enabled && host.audioCacheService != null && cacheItem.fileName != null
                                            && cacheItem.fileName.length() > 0) {
                                        String filename = cacheItem.fileName;
                                        String path = host.audioCacheService.getFilePath(filename);
                                        File file = new File(path);
                                        available = file.exists();
                                    }
                                    if (!available) {
                                        host.audioCacheService.setItemAvailable(key, false);
                                        refresh = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean ready = false;
                                    if (enabled && host.audioCacheService != null && cacheItem.fileName != null
                                            && cacheItem.fileName.length() > 0) {
                                        String filename = cacheItem.fileName;
                                        String path = host.audioCacheService.getFilePath(filename);
                                        File file = new File(path);
                                        ready = file.exists();
                                    }
                                    if (ready) {
                                        host.audioCacheService.setItemAvailable(key, true);
                                    } else {
                                        host.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }
                                    refresh = true;
                                }
                                CacheItem.CacheState state = cacheItem.state;
                                // With auto-download on, a QUEUED record starts downloading, but
                                // only for cacheable items that are not live streams.
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    doDownload = item.isCacheable() && !item.type.isLiveStream();
                                    if (doDownload) {
                                        host.audioCacheService.startDownload(item.uri);
                                    }
                                } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                    pending = !playingService || !current;
                                    if (pending) {
                                        host.audioCacheService.setItemState(key, CacheItem.CacheState.STOPPED);
                                        refresh = true;
                                    }
                                }
                            }
                            // The current item gets STREAMING or PLAYING from the service's state,
                            // or PAUSED when paused; a stopped service leaves the record
                            // unchanged.
                            if (playingService && current) {
                                if (host.audioService.isPlaying()) {
                                    if (host.audioService.isStreaming()) {
                                        host.audioCacheService.setItemState(key, CacheItem.CacheState.STREAMING);
                                    } else {
                                        host.audioCacheService.setItemState(key, CacheItem.CacheState.PLAYING);
                                    }
                                    refresh = true;
                                } else if (host.audioService.isPaused()) {
                                    host.audioCacheService.setItemState(key, CacheItem.CacheState.PAUSED);
                                    refresh = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a bound audio service, only the file checks run and no playing marks
                    // are touched.
                    int count = host.playlist.size();
                    AudioItem item;
                    for (int i = 0; i < count && !isCancelled(); ++i) {
                        item = host.playlist.getItem(i);
                        if (item != null) {
                            String key = item.uri;
                            if (host.audioCacheService.hasItem(key)) {
                                CacheItem cacheItem = host.audioCacheService.getCacheItem(key);
                                if (cacheItem.available) {
                                    boolean ready = false;
                                    if (enabled && host.audioCacheService != null && cacheItem.fileName != null
                                            && cacheItem.fileName.length() > 0) {
                                        String filename = cacheItem.fileName;
                                        String path = host.audioCacheService.getFilePath(filename);
                                        File file = new File(path);
                                        ready = file.exists();
                                    }
                                    if (!ready) {
                                        host.audioCacheService.setItemAvailable(key, false);
                                        refresh = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean ready = false;
                                    if (enabled && host.audioCacheService != null && cacheItem.fileName != null
                                            && cacheItem.fileName.length() > 0) {
                                        String filename = cacheItem.fileName;
                                        String path = host.audioCacheService.getFilePath(filename);
                                        File file = new File(path);
                                        ready = file.exists();
                                    }
                                    if (ready) {
                                        host.audioCacheService.setItemAvailable(key, true);
                                    } else {
                                        host.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }
                                    refresh = true;
                                }
                            }
                        }
                    }
                }
            }
            return refresh;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(final Object result) {
            // The result is the Boolean from doInBackground; a cancelled run never redraws.
            boolean doUpdate = (Boolean) result;
            if (!isCancelled() && doUpdate) {
                if (host.recyclerView != null) {
                    RecyclerView.Adapter adapter = host.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Checks the radio items of the shuffle and repeat submenus from the effective modes, so the
     * menu matches the indicator icons each time it opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem sub = menu.findItem(R.id.shuffle_mode);
        if (sub != null) {
            SubMenu subMenu = sub.getSubMenu();
            if (subMenu != null) {
                Playlist.ShuffleMode shuffleMode1 = getShuffleMode();
                int id1 = shuffleMode1 == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem item = subMenu.findItem(id1);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        sub = menu.findItem(R.id.repeat_mode);
        if (sub != null) {
            SubMenu subMenu = sub.getSubMenu();
            if (subMenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                // OFF maps to the off item and ONE_TRACK to the single item; any other mode checks
                // the all item.
                int id2 = repeatMode == Playlist.RepeatMode.OFF ? R.id.repeat_mode_off
                        : repeatMode == Playlist.RepeatMode.ONE_TRACK ? R.id.repeat_mode_single : R.id.repeat_mode_all;
                MenuItem item = subMenu.findItem(id2);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        MenuItem shareItem;
        // With the share action enabled, it is pinned to the toolbar with its icon; otherwise the
        // item is removed.
        if (showShareAction) {
            shareItem = menu.findItem(R.id.share);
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
        // The refresh item is kept only when needRefreshAction is set, and its reference is kept
        // for the progress spinner. A request made before the menu existed is replayed here.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.goto_current_track: {
                handled = true;
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            }
            // The scroll position is saved before the re-expansion, so refreshList can put the
            // list back where it was.
            case R.id.refresh: {
                saveListPosition();
                expandPlaylist();
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            }
            case R.id.share: {
                String trackTitle = "";
                // The shared text comes from the service's current track, with its uri appended
                // when hasLink() is set. With no track in the service, it comes from the local
                // current item. Otherwise it falls back to the activity title.
                if (audioService != null && audioService.hasTrack()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0
                            && !title.equals(getString(R.string.no_track))) {
                        trackTitle = getString(R.string.listening_to, title);
                    }
                    AudioItem item = audioService.getCurrentItem();
                    if (item != null && item.hasLink()) {
                        if (trackTitle.length() > 0) {
                            trackTitle = trackTitle + " ";
                        }
                        String uri = item.uri;
                        trackTitle = trackTitle + uri;
                    }
                } else {
                    if (playlist != null && playlist.getCurrentIndex() != -1) {
                        trackTitle = buildTrackTitle(playlist.getCurrentItem());
                    }
                }

                if (trackTitle.length() == 0) {
                    trackTitle = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
                startActivity(shareIntent);
                handled = true;
                break;
            }
            case R.id.stop: {
                Intent intent;
                // Without a bound service the stop item does nothing but still counts as handled.
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            }
            // The shuffle choices leave handled false, so the superclass also sees these items.
            case R.id.shuffle_mode_on: {
                Playlist.ShuffleMode mode = Playlist.ShuffleMode.SHUFFLE;
                setShuffleMode(mode, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                Playlist.ShuffleMode mode = Playlist.ShuffleMode.SEQUENTIAL;
                setShuffleMode(mode, null);
                break;
            }
            // Repeat choices apply only when a playlist exists; with none they fall through to the
            // superclass.
            case R.id.repeat_mode_all: {
                Playlist.RepeatMode mode = Playlist.RepeatMode.ALL_TRACKS;
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(mode, null);
                }
                break;
            }
            case R.id.repeat_mode_single: {
                Playlist.RepeatMode mode = Playlist.RepeatMode.ONE_TRACK;
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(mode, null);
                }
                break;
            }
            case R.id.repeat_mode_off: {
                Playlist.RepeatMode mode = Playlist.RepeatMode.OFF;
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(mode, null);
                }
                break;
            }
        }
        if (handled) {
            return handled;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // the item id carries the track index
        final int index = menuItem.getItemId();
        // An item id of -1 has no track and goes to the superclass.
        if (index == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // The group id selects the action and the item id is the track index. Groups 6 and 1 to 4
        // are added by onCreateItemContextMenu; the others are matched here as well.
        int id = menuItem.getGroupId();
        switch (id) {
            // Track info: the item is remembered and the progress dialog (3) is shown, and its
            // onPrepareDialog starts the lookup.
            case 6: {
                if (this.playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null) {
                        this.pendingTrackItem = item;
                        showDialog(3);
                    }
                }
                break;
            }
            // Groups 1 to 3 set a sound of type 1, 2 or 3. Without write-settings access the user
            // is first sent to the settings screen, and onActivityResult resumes the request.
            case 1: {
                if (contextMenuRingtone) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(1, index);
                    } else {
                        requestWriteSettings(1, index);
                    }
                }
                break;
            }
            case 2: {
                if (contextMenuNotification) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(2, index);
                    } else {
                        requestWriteSettings(2, index);
                    }
                }
                break;
            }
            case 3: {
                if (contextMenuAlarm) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(3, index);
                    } else {
                        requestWriteSettings(3, index);
                    }
                }
                break;
            }
            // Shares the item's title text, falling back to the activity title when the item
            // yields no text. Missing playlist or item shows an error toast instead.
            case 4: {
                String shareText = "";
                Intent shareIntent = null;
                if (contextMenuShare) {
                    if (this.playlist != null) {
                        AudioItem item = playlist.getItem(index);
                        if (item != null) {
                            shareText = buildTrackTitle(item);
                            if (shareText.length() == 0) {
                                shareText = getString(R.string.listening_to, ActivityTitleProvider.getTitle(this, titleResId));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }
            // Pauses only when the chosen row is the current track of the playlist the service
            // holds; any other row is ignored.
            case 16: {
                if (audioService != null) {
                    if (playlist != null) {
                        boolean playing = playlist.isSameContent(audioService.getPlaylist());
                        boolean currentTrack = playing && playlist.isCurrentIndex(index);
                        if (playing && currentTrack) {
                            int trackIndex = 0;
                            audioService.startPosition = trackIndex;
                            audioService.setAutoResume(false);
                            final Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                break;
            }
            // Stops playback under the same rule as pause: only for the current track of the
            // playlist the service holds.
            case 17: {
                if (audioService != null) {
                    if (playlist != null) {
                        boolean playing = playlist.isSameContent(audioService.getPlaylist());
                        boolean currentTrack = playing && playlist.isCurrentIndex(index);
                        if (playing && currentTrack) {
                            int trackIndex = 0;
                            audioService.startPosition = trackIndex;
                            audioService.setAutoResume(false);
                            final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                break;
            }
            // On the current track the service seeks back to 0; any track's stored cache size is
            // reset to 0 when the cache service is bound. The list is redrawn when either
            // happened.
            case 18: {
                if (audioService != null) {
                    if (playlist != null) {
                        boolean playing = playlist.isSameContent(audioService.getPlaylist());
                        boolean currentTrack = playing && playlist.isCurrentIndex(index);
                        boolean shouldUpdate = false;
                        if (playing && currentTrack) {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                String key = playlist.getUri(index);
                                audioCacheService.setItemSize(key, 0);
                            }
                            shouldUpdate = true;
                        } else {
                            if (audioCacheService != null) {
                                String key = playlist.getUri(index);
                                audioCacheService.setItemSize(key, 0);
                                shouldUpdate = true;
                            }
                        }
                        if (shouldUpdate) {
                            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            }
            // Groups 14 and 15 both play the chosen track.
            case 14:
            case 15: {
                int position = index;
                playTrack(position);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                break;
            }
            case 19: {
                if (this.playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null) {
                        // Without a bound cache service the delete is sent as a DELETE intent that
                        // starts the service; otherwise the bound service deletes directly.
                        if (audioCacheService == null) {
                            final Intent intent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item.uri);
                            startService(intent);
                        } else {
                            audioCacheService.deleteCachedFile(item.uri);
                        }
                    }
                }
                break;
            }
            case 13: {
                if (this.playlist != null) {
                    if (audioCacheService != null) {
                        AudioItem item = playlist.getItem(index);
                        if (item != null) {
                            audioCacheService.cancelDownload(item.uri);
                        }
                    }
                }
                break;
            }
            // Downloads the item and plays it when done. The play intent carries the track index,
            // player type, playlist id, manager prefix, title and a pending load intent, so the
            // service can rebuild the playlist on its own.
            case 11: {
                if (this.playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null && item.isCacheable() && !item.type.isLiveStream()) {
                        // Each PendingIntent gets its own request code from IdGenerator; intents
                        // that differ only in extras would otherwise match one existing
                        // PendingIntent.
                        final int requestCode = IdGenerator.nextId();
                        final String tag = item.title;
                        final Intent originalIntent = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY", null, this, AudioService.class);
                        originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
                        originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                        Playlist currentPlaylist = this.playlist;
                        if (currentPlaylist != null) {
                            originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", currentPlaylist.id);
                        }
                        originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1599551662_97d79504f2_PlaylistManager.getPrefix());
                        if (tag != null && !tag.isEmpty()) {
                            originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE", tag);
                        }
                        final Intent loadIntent = Audioplayer_1599551662_97d79504f2_PlaylistManager.createLoadIntent(this, "Audioplayer_1599551662_97d79504f2_playlist.json");
                        originalIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                        final PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, originalIntent, 0);
                        if (pendingIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item.uri, false, true, pendingIntent);
                            } else {
                                final Intent intent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item.uri);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", pendingIntent);
                                startService(intent);
                            }
                            getAnalyticsEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
            // Plain download without playback, limited to cacheable items that are not live
            // streams.
            case 12: {
                if (this.playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null && item.isCacheable() && !item.type.isLiveStream()) {
                        if (audioCacheService == null) {
                            final Intent intent = new Intent("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", item.uri);
                            intent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
                            startService(intent);
                        } else {
                            audioCacheService.startDownload(item.uri);
                        }
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Builds the long-press menu for a row. The item id of each entry is the track index, which
     * onContextItemSelected reads back, and the group id is the action. Invalid indexes add
     * nothing.
     */
    @Override
    public void onCreateItemContextMenu(ContextMenu contextMenu, int item) {
        if (playlist == null) {
            return;
        }
        if (!playlist.isValidIndex(item)) {
            return;
        }
        int index = item;
        AudioItem audioItem = playlist.getItem(index);
        if (audioItem != null) {
            contextMenu.setHeaderTitle(audioItem.title);
            contextMenu.add(6, index, 0, R.string.audio_context_menu_track_info);
        } else {
            contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if (contextMenuRingtone
                && hasTelephony()) {
            contextMenu.add(1, index, 0, R.string.audio_context_menu_ringtone);
        }
        if (contextMenuNotification) {
            contextMenu.add(2, index, 0, R.string.audio_context_menu_notification_sound);
        }
        if (contextMenuAlarm) {
            contextMenu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (contextMenuShare) {
            contextMenu.add(4, index, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Before Android 6.0 (API 23) there is no separate write-settings grant, so access is assumed.
     */
    private boolean canWriteSettings() {
        // OS before Marshmallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(this);
    }

    /**
     * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE rules it out.
     */
    private boolean hasTelephony() {
        final TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager == null) {
            return true;
        }
        return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public void onDelayedAdLoad() {
        // The content ad is loaded into the same layout slot as in onCreate.
        super.onDelayedAdLoad();
        int adSpaceId = R.id.contentAdLayout;
        AdManager.loadContentAd(this, (LinearLayout) findViewById(adSpaceId));
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Transport and mode buttons. Play and pause go to the bound service. Previous and next go to
     * the service when it holds this playlist, and otherwise only move the local current track.
     * The two indicators cycle the shuffle and repeat modes.
     */
    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        Intent intent = null;
        final int id = v.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                // copy current playlist to audio service
                audioService.setPlaylist(playlist);
                int trackIndex = 0;
                audioService.startPosition = trackIndex;
                intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // The index sent is the playlist's current index, and 0 when there is no playlist.
                trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", trackIndex);
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                startService(intent);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else {
            if (id == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    // Without the service on this playlist, the local cursor moves and the rows
                    // are redrawn so the current-track mark follows it.
                    if (playlist != null) {
                        playlist.previous();
                        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        int msgId = R.string.error_no_playlist;
                        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.advance(Playlist.AdvanceReason.MANUAL);
                        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        int msgId = R.string.error_no_playlist;
                        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle) {
                Playlist.ShuffleMode mode = getShuffleMode();
                // The shuffle toggle flips between SEQUENTIAL and SHUFFLE and shows a toast for
                // the new state.
                if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                    mode = Playlist.ShuffleMode.SHUFFLE;
                    String message = getString(R.string.audio_shuffle_is_on);
                    setShuffleMode(mode, message);
                } else {
                    mode = Playlist.ShuffleMode.SEQUENTIAL;
                    String message = getString(R.string.audio_shuffle_is_off);
                    setShuffleMode(mode, message);
                }
            } else if (id == R.id.indicator_repeat) {
                Playlist.RepeatMode mode = getRepeatMode();
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF, with a toast at each
                // step.
                switch (mode) {
                    case OFF: {
                        mode = Playlist.RepeatMode.ONE_TRACK;
                        String message = getString(R.string.repeating_current_song);
                        setRepeatMode(mode, message);
                        break;
                    }
                    case ONE_TRACK: {
                        mode = Playlist.RepeatMode.ALL_TRACKS;
                        String message = getString(R.string.repeating_all_songs);
                        setRepeatMode(mode, message);
                        break;
                    }
                    case ALL_TRACKS: {
                        mode = Playlist.RepeatMode.OFF;
                        String message = getString(R.string.repeat_is_off);
                        setRepeatMode(mode, message);
                        break;
                    }
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }

    /**
     * Turns the audio service's local broadcasts into UI updates. All of them are ignored unless
     * the service holds this playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (!isPlayingThisPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                int playerType = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                // get player state
                AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(state);
                switch (playbackState) {
                    // Preparing already shows the pause button and resets the time, so the UI
                    // responds before playback has begun.
                    case Preparing: {
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        resetBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    }
                    case Playing: {
                        updatePlaybackUi();
                        updatePlayPauseButtons(true);
                        resetBlink();
                        break;
                    }
                    // Pausing starts the blinking of the elapsed time.
                    case Paused: {
                        updatePlayPauseButtons(false);
                        if (blinkController != null) {
                            blinkController.start();
                        }
                        break;
                    }
                    // On Stopped the position resets and a real title is cleared to empty, while
                    // the no_track text is left in place.
                    case Stopped: {
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        updatePlayPauseButtons(false);
                        resetBlink();
                        if (statusText != null
                                && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    }
                }
                // Rows are redrawn after every state change, because each row shows its own
                // playback state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                // An empty text shows no_track. A real text that arrives while the service is
                // stopped and a title is already shown is replaced by an empty one.
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else {
                    if (audioService != null) {
                        AudioService.PlaybackState playbackState = audioService.getPlaybackState();
                        if (playbackState == AudioService.PlaybackState.Stopped
                                && statusText != null
                                && !statusText.equals(getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                setTrackTitle(text);
            } else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                String msg = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                // Error messages replace the title; a broadcast without a message changes nothing.
                if (msg != null) {
                    setTrackTitle(msg);
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }

    /**
     * Handles the playlist manager's answers: a loaded or expanded playlist replaces the local
     * one, a failed load falls back to an expansion, and an expansion error ends the refresh
     * spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Both flags below are captured before getCurrentPlaylist() replaces the local field.
                // samePlaylist has to describe the playlist the service had before the reload. A
                // service with no playlist counts as the same one, so it adopts the reloaded list.
                boolean samePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist));
                // The modes are read before the playlist is replaced, so a reloaded playlist keeps
                // the user's current shuffle and repeat choices.
                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1599551662_97d79504f2_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeat;
                    playlist.shuffleMode = shuffle;
                    copyPlaylistToService(playlist);
                    refreshList();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    // The loaded playlist is written back with the modes just applied.
                    savePlaylist();
                    // A service that had the old content or no playlist is given the new object,
                    // while a service holding a different playlist keeps it.
                    if (samePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    updatePlaybackUi();
                    // The blink starts again when the service is paused on the reloaded playlist,
                    // as after binding.
                    if (audioService != null && isPlayingThisPlaylist()
                            && audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                        if (blinkController != null) {
                            blinkController.start();
                        }
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No saved copy could be used, so the playlist is rebuilt from the resource
                // arrays.
                expandPlaylist();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same replacement steps as a load, without the write-back; the spinner ends even
                // when no playlist came back.
                boolean samePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist));
                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1599551662_97d79504f2_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeat;
                    playlist.shuffleMode = shuffle;
                    copyPlaylistToService(playlist);
                    refreshList();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    if (samePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                hideRefreshProgress();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551662_97d79504f2.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusValue = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (statusValue != null) {
                    // valueOf throws for an unknown status name; of the statuses, only
                    // ERROR_EXPANDING has a handler, which ends the spinner.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
                    switch (status) {
                        case ERROR_EXPANDING: {
                            hideRefreshProgress();
                            break;
                        }
                    }
                }
            }
        }
    }
}
