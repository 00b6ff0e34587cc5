/*
 * Runs an audio player screen that lists a playlist in a RecyclerView, sends play, pause, stop,
 * next and previous commands to a bound AudioService as intents, and mirrors the service's local
 * broadcasts in the seek bar, time labels, title and play/pause buttons. The playlist is either
 * built at once from bundled resource arrays or loaded, expanded and saved by a playlist manager
 * service, which reports back through broadcasts handled by PlaylistManagerReceiver. A bound
 * AudioCacheService holds the cache state of each track, and context menu actions set ringtones
 * through SetRingtoneService, share text, download or delete cached copies, or open a track info
 * dialog filled by background lookups. onStart binds both services and registers the receivers,
 * and onStop saves, unbinds and unregisters them, so most handlers first check that the service,
 * the playlist or a view is non-null.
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

public class Audioplayer_1599549788_7db13903c4
        extends AndromoActivity
        implements View.OnClickListener, AudioListAdapter.ItemClickListener, AudioListAdapter.ContextMenuListener {

    /**
     * The last text passed to setTrackTitleText, kept even when no title view exists yet. Other
     * methods compare it with the no_track string to decide whether the title may be replaced, and
     * it is saved and restored with the instance state.
     */
    private String statusText;
    private static boolean sEnabled = true;

    /**
     * Shared by all instances. Only isParentReachable uses it, with the "material" key.
     */
    private static AndromoActivity.NavigationHelper themeChecker =
            new AndromoActivity.NavigationHelper();

    /**
     * Stays -1 until onCreate asks ActivityTitleProvider for it. The share actions use it for
     * their fallback text when no track text can be built.
     */
    int titleResId = -1;

    /**
     * Each of the three REQUEST_ codes does two jobs. It selects the sound type in
     * setSoundWithPermission, and it is the request code for the storage permission, so
     * onRequestPermissionsResult can tell from the code alone which sound to set.
     */
    private static final int REQUEST_RINGTONE = 1;
    private static final int REQUEST_NOTIFICATION = 2;
    private static final int REQUEST_ALARM = 3;
    /**
     * Request code for the system write-settings screen opened by requestWriteSettingsPermission.
     * onActivityResult matches on it.
     */
    private static final int WRITE_SETTINGS_PERMISSION_REQUEST = 50;
    /**
     * Sound type waiting for a permission answer, or -1 when none is waiting. It is always set or
     * cleared together with pendingItemIndex. Every cancel, negative button and permission result
     * sets both back to -1.
     */
    private int pendingPermissionRequest = -1;
    /**
     * Playlist index of the row whose context menu asked to set a sound, or -1 when nothing is
     * waiting.
     */
    private int pendingItemIndex = -1;

    /**
     * Background color of the music controls. It is set only when onToolbarSwatchReady gets a
     * color other than -1.
     */
    private int toolbarColor;

    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Created on first use by showToast and then reused, so each new message is set as the text of
     * the same Toast instance.
     */
    private Toast toast = null;
    /**
     * Tint for active controls: play, pause, prev, next, the time labels, and the shuffle or
     * repeat indicator while its mode is on. applyThemeColors sets it.
     */
    private int primaryColor = -536870913;
    /**
     * Tint for inactive shuffle and repeat indicators. applyThemeColors derives it from
     * primaryColor whenever a toolbar theme resolves.
     */
    private int secondaryColor = -536870913;

    /**
     * Set when audioConnection connects. Every command path checks it for null, because clicks and
     * broadcasts can arrive before the bind completes.
     */
    private AudioService audioService;
    /**
     * True only between onServiceConnected and onStop or a disconnect. playTrackAt binds the
     * service again when this is false.
     */
    private boolean serviceBound = false;
    /**
     * True from the moment bindService is called until onStop unbinds. Together with serviceBound
     * it keeps onStart and playTrackAt from starting a second bind while one is in flight.
     */
    private boolean bindPending = false;

    /**
     * Set from bindService's return value in onStart, so it is already true before the connection
     * arrives. A failed bind leaves it false and the next onStart tries again.
     */
    private boolean cacheBound;
    private AudioCacheService audioCacheService;
    private CacheLoader cacheLoader;
    /**
     * onStop cancels this background reconciliation and drops it, so it never outlives the bound
     * services it reads.
     */
    private CacheSyncTask cacheSyncTask;

    /**
     * The activity's playlist. onServiceConnected may replace it with the service's own instance
     * when the contents match, and after that both sides share one object, including its order and
     * current index.
     */
    private Playlist playlist;

    /**
     * These flags decide which entries onCreateItemContextMenu adds and whether
     * onContextItemSelected acts on them. shareActionVisible decides whether the toolbar share
     * item stays in the menu.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionVisible = true;

    /**
     * True when the playlist comes from the playlist manager service and not from the resource
     * arrays. It makes onStop save the playlist and onRestart reload or expand it, and it is saved
     * with the instance state.
     */
    private boolean playlistExpandable;
    /**
     * True only on a fresh launch (no saved state) that did not come from a notification.
     * refreshPlaylistAdapter or onServiceConnected then plays track 0 once, and both clear the
     * flag.
     */
    private boolean shouldAutoPlay;
    /**
     * Track index from the AutoPlayTrack launch extra, or -1. When it is set it wins over
     * shouldAutoPlay, and it is reset to -1 once it has been consumed.
     */
    private int autoPlayTrack = -1;

    /**
     * Set in onRetainCustomNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;

    /**
     * The cached views below are looked up lazily because the controls are inflated from a
     * ViewStub in onCreate. onStop clears trackTitleView and seekBar so they are looked up again
     * later.
     */
    private TextView trackTitleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar seekBar;

    /**
     * Each receiver is non-null only while it is registered, from onStart to onStop. onStart uses
     * the null check so that no receiver is registered twice.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * Null until onCreateOptionsMenu finds the refresh item, and null again when that item is
     * removed. startRefreshAnimation uses the null case to defer the animation.
     */
    private MenuItem refreshMenuItem;

    /**
     * Records a refresh animation requested before the menu existed. onCreateOptionsMenu replays
     * it, and it survives recreation through the instance state.
     */
    private boolean startProgressWhenReady;

    /**
     * Keeps the refresh item in the options menu. It is set only when the playlist is expandable.
     */
    private boolean needRefreshAction;

    /**
     * True while the track info dialog is meant to be visible. It is cleared by the dialog's OK
     * button or by cancelling the dialog, and it is saved so the dialog can be restored after
     * recreation.
     */
    boolean showingTrackInfo;
    /**
     * Vertical scroll of the track info dialog. onSaveInstanceState reads it back from the
     * dialog's scroll view, and onPrepareDialog posts a scroll to it.
     */
    int trackInfoScrollY;
    /**
     * Texts shown in the track info dialog. onPrepareDialog hides each section whose text is null
     * or empty.
     */
    String trackInfoTitle,
            trackInfoAlbum,
            trackInfoArtist,
            trackInfoYear,
            trackInfoShoutcast,
            trackInfoDescription;

    /**
     * The item whose information is being looked up, or null when no lookup is running.
     * onSaveInstanceState stores it so the lookup can be restarted after recreation.
     */
    AudioItem trackInfoItem;
    private View trackInfoView;

    /**
     * Every receiver in this activity goes through this process-local broadcast manager, never
     * through global broadcasts.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The group id of a context menu entry selects the action, and its item id carries the
     * playlist index. onCreateItemContextMenu adds only the track info, ringtone, notification,
     * alarm and share groups, while onContextItemSelected also handles the play, pause, stop and
     * cache groups.
     */
    private static final int MENU_GROUP_SET_RINGTONE = 1;
    private static final int MENU_GROUP_SET_NOTIFICATION = 2;
    private static final int MENU_GROUP_SET_ALARM = 3;
    private static final int MENU_GROUP_SHARE = 4;
    private static final int MENU_GROUP_TRACK_INFO = 6;
    private static final int MENU_GROUP_PLAY = 14;
    private static final int MENU_GROUP_PAUSE = 16;
    private static final int MENU_GROUP_PLAY_IF_PAUSED = 15;
    private static final int MENU_GROUP_STOP = 17;

    private static final int MENU_GROUP_DOWNLOAD = 11;
    private static final int MENU_GROUP_DOWNLOAD_OFFLINE = 12;
    private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int MENU_GROUP_STOP_AND_CLEAR_CACHE = 18;
    private static final int MENU_GROUP_DELETE_CACHED = 19;

    /**
     * Built with the activity on the main thread, so runnables posted here run on the UI thread.
     * The track info callbacks post their dialog work through it.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded in onCreate.
     */
    private int lastRotation = -1;

    /**
     * Dialog ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Named preferences file that holds the repeat and shuffle modes. It is separate from
     * getPreferences, which holds the list scroll position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences(
                "com.ixlerel.dev648196.app908598.AudioActivity", Context.MODE_PRIVATE
        );
    }

    /**
     * Returns OFF when nothing is stored. valueOf throws IllegalArgumentException if the stored
     * text is not a RepeatMode constant. The result is null only when getPrefs returns null.
     */
    private Playlist.RepeatMode loadSavedRepeatMode() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return Playlist.RepeatMode.valueOf(
                    prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())
            );
        }
        return null;
    }

    /**
     * Returns SEQUENTIAL when nothing is stored. It follows the same valueOf rule and the same
     * null case as loadSavedRepeatMode.
     */
    private Playlist.ShuffleMode loadSavedShuffleMode() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return Playlist.ShuffleMode.valueOf(
                    prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())
            );
        }
        return null;
    }

    /**
     * The saved preference always wins. The playlist's mode, then the service's mode, then OFF are
     * used only when loadSavedRepeatMode returns null, which needs getPrefs to return null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode repeatMode = loadSavedRepeatMode();
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else {
                repeatMode =
                        audioService != null
                                ? audioService.getRepeatMode() : Playlist.RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same order as getRepeatMode: saved preference first, then the playlist, then the service,
     * then SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode = loadSavedShuffleMode();
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.shuffleMode;
            } else {
                shuffleMode =
                        audioService != null
                                ? audioService.getShuffleMode() : Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Scrolls to the first fully visible row stored by saveListPosition, or to row 0 when nothing
     * has been stored.
     */
    private void restoreListPosition() {
        final SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Stores the first fully visible row, plus the playback state and current index when a
     * playlist exists. commit writes synchronously, so the values are on disk before the activity
     * pauses.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            int index = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION (-1), for example when no row is fully visible, is stored as 0 so that
            // restoreListPosition never scrolls to -1.
            if (index == RecyclerView.NO_POSITION) {
                index = 0;
            }
            final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                final SharedPreferences.Editor editor = prefs.edit();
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
     * Compares contents, not instances. A service that plays a different list, or has not been
     * bound yet, makes this false, and the transport controls then act on the local playlist only.
     */
    private boolean isPlaylistCurrent() {
        return audioService != null
                && playlist != null
                && playlist.isSameContent(audioService.getPlaylist());
    }

    /**
     * Before API 23 (M) there is no runtime write-settings grant, so the answer is always true
     * there.
     */
    private boolean canWriteSettings() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.System.canWrite(this);
    }

    /**
     * Only PHONE_TYPE_NONE reports false. A missing TelephonyManager counts as having telephony. A
     * false result hides the ringtone menu entry and blocks setting a ringtone.
     */
    private boolean hasTelephony() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm == null
                || tm.getPhoneType() !=
                TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * If the refresh item does not exist yet, the request is only recorded, and
     * onCreateOptionsMenu starts the animation once it has found the item.
     */
    private void startRefreshAnimation() {
        startProgressWhenReady = refreshMenuItem == null;
        if (!startProgressWhenReady) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    /**
     * Also drops any deferred request, so a menu built later does not start an animation that has
     * already ended.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Finds the seek bar again on every call, since onStop clears it. When the service plays this
     * activity's list, the controls follow the service; otherwise they are reset to an idle state.
     */
    private void updatePlayerUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlaylistCurrent()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    // The title is replaced only when no title view is cached, no status has been
                    // set, or the status still reads no_track. This keeps an error message or
                    // broadcast text from being overwritten. playTrackAt clears trackTitleView to
                    // force the replacement.
                    if (trackTitleView == null
                            || statusText == null
                            || statusText.equals(
                            getString(R.string.no_track)
                    )) {
                        setTrackTitleText(
                                audioService.getNowPlayingText()
                        );
                    }

                    // -1 means the position is unknown, and it is shown as 0:00 with the bar at
                    // the start.
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(
                                TimeFormatter.format(position)
                        );
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    setTotalTimeText(
                            duration != -1 ? TimeFormatter.format(duration) : "0:00"
                    );
                    // Starts the once-per-second progress loop only while playing. progressUpdater
                    // keeps posting itself for as long as the service plays.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // The listener is replaced on every call. Only drags by the user seek, and only
                // while this list is the service's; otherwise the time label moves but playback
                // does not.
                seekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(
                                    SeekBar seekBar,
                                    int progress,
                                    boolean fromUser
                            ) {
                                if (fromUser && audioService != null) {
                                    if (isPlaylistCurrent()) {
                                        audioService.seekTo(progress);
                                    }
                                    String elapsedTime =
                                            TimeFormatter.format(progress);
                                    setCurrentTimeText(elapsedTime);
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
                setPlayPauseVisible(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                setPlayPauseVisible(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitleText(getString(R.string.no_track));
                startTitleBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks the view up on first use and skips the update silently when the layout does not
     * contain it.
     */
    private void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    private void setTotalTimeText(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Exactly one of the two buttons is visible. Pause shows only when the caller reports playback
     * and this list is the service's, so with the service playing another list, play stays
     * visible.
     */
    private void setPlayPauseVisible(boolean playing) {
        boolean isPlaying = playing && isPlaylistCurrent();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * statusText is updated even when the view cannot be found, so later no_track comparisons
     * still see the latest text.
     */
    private void setTrackTitleText(String status) {
        statusText = status;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(status);
        }
    }

    /**
     * Starts only when currentTimeView has already been looked up. The label is made visible at
     * once so the blinking begins from a visible state.
     */
    private void startTitleBlink() {
        if (titleBlinker != null) {
            if (currentTimeView != null) {
                titleBlinker.start();
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A color of -1 means the primary color is taken from the toolbar theme; any other value is
     * used as is. onCreate passes -1, and onToolbarSwatchReady passes the vibrant swatch color.
     */
    private void applyThemeColors(int color) {
        if (color == -1) {
            int toolbarTheme =
                    ThemeUtils.resolveResourceId(
                            this,
                            R.attr.toolbar_theme
                    );
            // An unresolved toolbar theme attribute (0) leaves primaryColor at its previous value.
            if (toolbarTheme != 0) {
                color = ThemeUtils.getPrimaryColor(
                        ThemeUtils.createThemedContext(this, toolbarTheme)
                );
                primaryColor = color;
            }
        } else {
            primaryColor = color;
        }
        // secondaryColor starts equal to primaryColor and is then derived from it through the
        // toolbar theme when that theme resolves.
        secondaryColor = primaryColor;

        int toolbarTheme =
                ThemeUtils.resolveResourceId(
                        this,
                        R.attr.toolbar_theme
                );
        if (toolbarTheme != 0) {
            secondaryColor =
                    ThemeUtils.getSecondaryColor(
                            ThemeUtils.createThemedContext(
                                    this,
                                    toolbarTheme
                            ),
                            primaryColor
                    );
        }
        // Play, pause, prev, next and the time and title labels get the primary tint. The shuffle
        // and repeat indicators get the secondary tint here, and their update methods switch them
        // to primary while the mode is on.
        ImageView imageButton;
        imageButton = (ImageView) findViewById(R.id.play);
        if (imageButton != null) {
            imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        imageButton = (ImageView) findViewById(R.id.pause);
        if (imageButton != null) {
            imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView textView;
        textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(primaryColor);
        }
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(primaryColor);
        }

        imageButton = (ImageView) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        imageButton = (ImageView) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        imageButton = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        imageButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageButton != null) {
            imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(primaryColor);
        }
    }

    /**
     * Creates the adapter once and afterwards only swaps its playlist, so the RecyclerView keeps
     * its adapter across reloads. It then restores the scroll position and consumes any pending
     * autoplay request.
     */
    private void refreshPlaylistAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(
                    new AudioListAdapter(
                            this,
                            this,
                            this,
                            playlist,
                            R.layout.audio_list_row_audioplayer_1599549788_7db13903c4
                    )
            );
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        restoreListPosition();

        if (playlist != null && audioService != null) {
            // Autoplay starts a track here only when the service is stopped, or paused on another
            // list. If the service is playing list B, nothing starts, yet the request is still
            // cleared.
            if (autoPlayTrack >= 0) {
                boolean isCurrent =
                        playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped()
                        || (audioService.isPaused() && !isCurrent)) {
                    playTrackAt(autoPlayTrack);
                }
                // Both flags are cleared even when nothing was played, so a later reload never
                // starts playback on its own.
                shouldAutoPlay = false;
                autoPlayTrack = -1;
            } else {
                if (shouldAutoPlay) {
                    boolean isCurrent =
                            playlist.isSameContent(audioService.getPlaylist());
                    if (audioService.isStopped()
                            || (audioService.isPaused() && !isCurrent)) {
                        playTrackAt(0);
                    }
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * Yields "audio_event".
     */
    private static String getAnalyticsEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1599549788_7db13903c4_activity_title);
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
    protected boolean isParentReachable() {
        // Asks the shared NavigationHelper with the "material" key whether the parent screen can
        // be reached.
        return themeChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Each entry carries the row index as its item id so that onContextItemSelected can find the
     * track. An index that isValidIndex rejects produces an empty menu, and a null item gets the
     * generic header title without a track info entry.
     */
    @Override
    public void onCreateItemContextMenu(ContextMenu menu, int index) {
        if (playlist != null) {
            if (playlist.isValidIndex(index)) {
                AudioItem item = playlist.getItem(index);
                if (item != null) {
                    menu.setHeaderTitle(item.title);
                    menu.add(
                            MENU_GROUP_TRACK_INFO,
                            index,
                            0,
                            R.string.audio_context_menu_track_info
                    );
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                // The ringtone entry also needs telephony, matching the check in
                // setRingtoneOrAlarm.
                if (ringtoneMenuEnabled) {
                    if (hasTelephony()) {
                        menu.add(
                                MENU_GROUP_SET_RINGTONE,
                                index,
                                0,
                                R.string.audio_context_menu_ringtone
                        );
                    }
                }
                if (notificationMenuEnabled) {
                    menu.add(
                            MENU_GROUP_SET_NOTIFICATION,
                            index,
                            0,
                            R.string.audio_context_menu_notification_sound
                    );
                }
                if (alarmMenuEnabled) {
                    menu.add(
                            MENU_GROUP_SET_ALARM,
                            index,
                            0,
                            R.string.audio_context_menu_alarm_sound
                    );
                }
                if (shareMenuEnabled) {
                    menu.add(
                            MENU_GROUP_SHARE,
                            index,
                            0,
                            R.string.audio_context_menu_share
                    );
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * The item comes from the adapter, not from the playlist, and nothing is played when the
     * adapter or the service is missing. The service gets this playlist and a play intent carrying
     * TRACK_INDEX.
     */
    private void playTrackAt(int index) {
        if (playlist != null) {
            // The index is stored on the playlist even when playback cannot start below.
            playlist.setCurrentIndex(index);
        }
        AudioListAdapter adapter =
                (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ?
                (AudioItem) adapter.getItem(index)
                : null;

        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                audioService.setAutoResume(false);

                Intent intent = new Intent(
                        audioService.getPlayAction(),
                        null,
                        this,
                        audioService.getClass()
                );
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
                startService(intent);

                // Clearing this makes the next updatePlayerUi take its trackTitleView == null
                // branch and show the service's now-playing text instead of an older status.
                trackTitleView = null;

                // When the service is not bound, the play intent is also used to bind it, and
                // onServiceConnected then refreshes the controls; otherwise they are refreshed
                // right away.
                if (!serviceBound) {
                    bindPending = true;
                    bindService(intent, audioConnection, BIND_AUTO_CREATE);
                } else {
                    updatePlayerUi();
                }
            }
        }
    }

    /**
     * Applies the mode to both the activity's playlist and the service's. The service's list is
     * shuffled again only when hasSameOrder reports a different order from the activity's list, or
     * when there is no activity list, so a shared instance is not shuffled twice.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String message) {
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist audioPlaylist =
                audioService != null ? audioService.getPlaylist() : null;
        if (audioPlaylist != null) {
            audioPlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                boolean reshuffle =
                        playlist != null
                                ? !audioPlaylist.hasSameOrder(playlist)
                                : true;
                if (reshuffle) {
                    audioPlaylist.shuffle();
                }
            }
        }
        // The indicator is redrawn and the mode saved in every case. The toast appears only for a
        // non-empty message, and the menu handlers pass null to stay silent.
        updateShuffleIndicator(shuffleMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * The service's mode is set through its setter, and the playlist's field is set directly, so
     * both agree even when they are separate instances.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Reads both modes through the getters, so the saved preferences decide what the indicators
     * show.
     */
    private void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * False for a null URL, so a stream without a URL takes the same branch as a known bad one.
     */
    private boolean isNotLastBadStreamUrl(String url) {
        return url != null && !url.equals(lastBadStreamUrl);
    }

    /**
     * Asks the cache service for the file's path and checks the disk. This is false when the cache
     * service is not bound or the name is null or empty. CacheSyncTask calls it from its
     * background thread.
     */
    private boolean isCachedFilePresent(String fileName) {
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    // Hands the loaded playlist to the service, keeping the service's current track selected when possible.
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            // If the service already holds this activity's own playlist (isSameInstance), the current
            // index is left alone. Only the playback state is copied and the list is swapped.
            Playlist servicePlaylist = audioService.getPlaylist();
            // With no service playlist, the playback state is not copied, but the new list is
            // still handed over below.
            if (servicePlaylist != null) {
                Playlist.checkConsistency();
                if (!servicePlaylist.isSameInstance(playlist)) {
                    if (!servicePlaylist.isSameContent(newPlaylist)) {
                        // Different contents mean the service plays another list, which it keeps
                        // untouched.
                        return;
                    }
                    // Example: the service's index is 3, but its item at 3 is not getCurrentItem()
                    // because the list was reordered. The current item is then looked up in the
                    // new list by item and, failing that, by URI. Still -1 leaves the new list's
                    // index as it was.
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
                newPlaylist.playbackState = audioService.getPlaybackState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * A live stream whose URL equals this gets no network lookup in onPrepareDialog. It is saved
     * and restored under the LastBad7Html key.
     */
    volatile String lastBadStreamUrl;

    /**
     * The lookup task that is running, or null. Cancelling the progress dialog or destroying the
     * activity cancels it.
     */
    TrackInfoTask trackInfoTask;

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
        removeDialog(DIALOG_GETTING_TRACK_INFO);
    }

    /**
     * The lookup state is cleared at once, and the dialog work is posted to the handler, so it
     * runs on the UI thread whatever thread delivers the result.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        trackInfoItem = null;

        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(DIALOG_GETTING_TRACK_INFO);
                            // Only a non-null result that is not the very instance returned by
                            // LoadResult.empty() (compared with ==) counts as data. An empty
                            // result gives just the title and a blank stream status.
                            if (result != null
                                    && result != LoadResult.empty()) {
                                String newline =
                                        System.getProperty("line.separator");
                                String description =
                                        result.getSongTitle();
                                // Example: title "Radio" with song title "Song A" gives "Radio", a
                                // blank line, then "Song A". An empty song title leaves the item
                                // title alone.
                                if (description.length() > 0) {
                                    trackInfoTitle = item.title
                                            + newline
                                            + newline
                                            + description;
                                } else {
                                    trackInfoTitle = item.title;
                                }
                                // Builds five lines: online or offline, current and unique
                                // listeners, peak listeners, maximum listeners and bitrate, joined
                                // with the platform line separator.
                                String status =
                                        getString(
                                                result.online != 0
                                                        ? R.string.metadata_status_online
                                                        : R.string.metadata_status_offline
                                        );
                                trackInfoShoutcast =
                                        status
                                                + newline
                                                + getString(
                                                R.string.metadata_current_listeners,
                                                result.currentListeners,
                                                result.uniqueListeners
                                        )
                                                + newline
                                                + getString(
                                                R.string.metadata_peak_listeners,
                                                result.peakListeners
                                        )
                                                + newline
                                                + getString(
                                                R.string.metadata_max_listeners,
                                                result.maxListeners
                                        )
                                                + newline
                                                + getString(
                                                R.string.metadata_bitrate,
                                                result.bitrate
                                        );

                            } else {
                                trackInfoTitle = item.title;
                                trackInfoShoutcast = "";
                            }
                            // Artist, album and year are always blank on this path, so
                            // onPrepareDialog hides those three sections.
                            trackInfoArtist = "";
                            trackInfoAlbum = "";

                            trackInfoYear = "";

                            trackInfoDescription =
                                    item.description;

                            // Resets the scroll before showing, so the dialog opens at the top
                            // rather than where an earlier track left it.
                            trackInfoScrollY = 0;

                            showingTrackInfo = true;
                            showDialog(DIALOG_TRACK_INFO);
                            isNotLastBadStreamUrl(item.uri);
                        }
                    }
            );
        }
    }

    /**
     * Takes the cache service out of the binder, marks it bound, then calls switchFile and
     * requestLoad with the two fixed file names.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServiceBinder binder = (ServiceBinder) service;
            audioCacheService = (AudioCacheService) binder.serviceReference.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad(
                    "Audioplayer_1599549788_7db13903c4_cache.dat"
            );
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the flag so that the next onStart binds again.
            cacheBound = false;
            cacheLoader = null;
        }
    };

    // Brings the cache states of the playlist's items in line with the files on disk and the player.
    final class CacheSyncTask extends AsyncTask {

        /**
         * Must be set before execute, because every step reads the activity's playlist and
         * services through it.
         */
        Audioplayer_1599549788_7db13903c4 owner;

        @Override
        protected Object doInBackground(Object[] params) {
            Playlist currentPlaylist = owner.playlist;
            boolean updated = false;
            if (currentPlaylist != null && owner.audioCacheService != null) {
                // keep controls whether cached files may be used at all, and cache controls
                // whether queued items may start downloading.
                boolean keep = CacheSettings.isCacheEnabled();
                boolean cache = CacheSettings.isAutoDownloadEnabled();
                if (owner.audioService != null) {
                    boolean isCurrent =
                            owner.playlist.isSameContent(
                                    owner.audioService.getPlaylist()
                            );
                    // When the service plays another list, playingItem is the empty item, so no
                    // row matches and every row is treated as not current.
                    AudioItem playingItem = isCurrent ? owner.audioService.getCurrentItem() : AudioItem.empty();
                    int count = owner.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = owner.playlist.getItem(i);
                        if (audioItem != null) {
                            String url = audioItem.uri;
                            boolean current =
                                    audioItem.matches(playingItem);
                            if (owner.audioCacheService.hasItem(url)) {
                                CacheItem cacheItem = owner.audioCacheService.getCacheItem(url);
                                // An available entry loses availability unless caching is on and
                                // its file exists. A DOWNLOADED entry not yet marked available
                                // gains it when the file is present and is reset to NONE
                                // otherwise. Example: with keep false, every available entry
                                // becomes unavailable.
                                if (cacheItem.available) {
                                    if (!(keep && owner.isCachedFilePresent(cacheItem.fileName))) {
                                        owner.audioCacheService.setItemAvailable(url, false);
                                        updated = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (keep && owner.isCachedFilePresent(cacheItem.fileName)) {
                                        owner.audioCacheService.setItemAvailable(url, true);
                                    } else {
                                        owner.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                    updated = true;
                                }
                                // Queued items start downloading only with auto download on, and
                                // only if cacheable and not a live stream. Entries still marked
                                // PLAYING or STREAMING but no longer current are set to STOPPED.
                                CacheItem.CacheState state = cacheItem.state;
                                if (cache && state == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isCacheable() && !audioItem.type.isLiveStream()) {
                                        owner.audioCacheService.startDownload(audioItem.uri);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING
                                        || state == CacheItem.CacheState.STREAMING)
                                        && (!isCurrent || !current)) {
                                    owner.audioCacheService.setItemState(url, CacheItem.CacheState.STOPPED);
                                    updated = true;
                                }
                            }
                            // The current row takes its state from the service: STREAMING or
                            // PLAYING while playing, PAUSED while paused. A current row that is
                            // neither is skipped and keeps its state.
                            if (isCurrent && current) {
                                if (owner.audioService.isPlaying()) {
                                    if (owner.audioService.isStreaming()) {
                                        owner.audioCacheService.setItemState(url, CacheItem.CacheState.STREAMING);
                                    } else {
                                        owner.audioCacheService.setItemState(url, CacheItem.CacheState.PLAYING);
                                    }
                                } else {
                                    if (!owner.audioService.isPaused()) {
                                        continue;
                                    }
                                    owner.audioCacheService.setItemState(url, CacheItem.CacheState.PAUSED);
                                }
                                updated = true;
                            }
                        }
                    }
                } else {
                    // Without a service only availability is reconciled. No playback state is
                    // touched and no download is started.
                    int count = owner.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = owner.playlist.getItem(i);
                        if (audioItem != null) {
                            String url = audioItem.uri;
                            if (owner.audioCacheService.hasItem(url)) {
                                CacheItem cacheItem = owner.audioCacheService.getCacheItem(url);
                                if (cacheItem.available) {
                                    if (keep && owner.isCachedFilePresent(cacheItem.fileName)) {
                                        continue;
                                    }
                                    owner.audioCacheService.setItemAvailable(url, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (keep && owner.isCachedFilePresent(cacheItem.fileName)) {
                                        owner.audioCacheService.setItemAvailable(url, true);
                                    } else {
                                        owner.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                }
                                updated = true;
                            }
                        }
                    }
                }
            }
            return Boolean.valueOf(updated);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // Always a Boolean from doInBackground. Rows are redrawn only when something changed
            // and the task was not cancelled.
            boolean changed = (Boolean) result;
            if (!isCancelled()) {
                if (changed && owner.recyclerView != null) {
                    RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private ServiceConnection audioConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is taken out of the binder. updatePlayerUi runs first so the controls
            // reflect the service before the playlist is reconciled.
            ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.serviceReference.get();
            serviceBound = true;
            updatePlayerUi();
            if (audioService != null) {
                // A paused current list stops the blinking that updatePlayerUi may have started.
                if (isPlaylistCurrent()) {
                    if (audioService.getPlaybackState()
                            == AudioService.PlaybackState.Paused) {
                        if (titleBlinker != null) {
                            titleBlinker.stop();
                        }
                    }
                }
            }
            // With matching contents the activity adopts the service's instance, so both share
            // order and index, and the adapter is pointed at it. An empty or missing service list
            // is replaced by the activity's list.
            if (playlist != null && audioService != null) {
                Playlist audioPlaylist = audioService.getPlaylist();
                if (audioPlaylist != null && audioPlaylist.size() != 0) {
                    if (playlist.isSameContent(audioPlaylist)) {
                        playlist = audioPlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        AudioListAdapter listAdapter =
                                (AudioListAdapter) recyclerView.getAdapter();
                        if (listAdapter != null) {
                            listAdapter.setPlaylist(audioPlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoResume(false);
                }

                // Unlike refreshPlaylistAdapter, autoplay here takes over a service that plays
                // another list, but does not restart one that plays or has paused this list. The
                // explicit AutoPlayTrack index wins over shouldAutoPlay, and both are cleared so
                // the request runs once.
                boolean canAutoPlay = audioService.isStopped()
                        || !playlist.isSameContent(audioService.getPlaylist());
                // Example: AutoPlayTrack is 2 and the service plays another list. playTrackAt
                // hands over this list and plays index 2.
                if (autoPlayTrack >= 0) {
                    if (canAutoPlay) {
                        playTrackAt(autoPlayTrack);
                    }
                    autoPlayTrack = -1;

                    shouldAutoPlay = false;
                } else {
                    if (shouldAutoPlay) {
                        if (canAutoPlay) {
                            playTrackAt(0);
                        }
                        shouldAutoPlay = false;
                    }
                }
            }

            // Runs last, after the playlist may have been swapped for the service's.
            updateModeIndicators();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the bound flag is cleared here.
            serviceBound = false;
        }
    };

    /**
     * The pending fields are recorded first so that the permission callbacks can finish the
     * request. With storage permission already granted the sound is set at once and the pending
     * fields are cleared.
     */
    private void setSoundWithPermission(int soundType, int itemIndex) {
        pendingPermissionRequest = soundType;
        pendingItemIndex = itemIndex;
        int grant =
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The rationale dialog appears only when the platform asks for one. OK requests the
            // permission with the pending sound type as request code, and any other outcome drops
            // the pending request.
            if (shouldShow) {
                DialogInterface.OnClickListener onClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Audioplayer_1599549788_7db13903c4.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                Audioplayer_1599549788_7db13903c4.this.pendingPermissionRequest
                                        );
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    default:
                                        Audioplayer_1599549788_7db13903c4.this.pendingPermissionRequest = -1;
                                        Audioplayer_1599549788_7db13903c4.this.pendingItemIndex = -1;
                                        break;
                                }
                            }
                        };
                DialogInterface.OnCancelListener onCancelListener =
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Audioplayer_1599549788_7db13903c4.this.pendingPermissionRequest = -1;
                                Audioplayer_1599549788_7db13903c4.this.pendingItemIndex = -1;
                            }
                        };
                showConfirmDialog(
                        getString(R.string.file_save_permission_request),
                        onClickListener,
                        onCancelListener
                );
            } else {
                // The sound type is the request code, and onRequestPermissionsResult maps it back
                // to the ringtone type.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        soundType
                );
            }
        } else {
            switch (soundType) {
                case REQUEST_RINGTONE:
                    setRingtoneOrAlarm(itemIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case REQUEST_NOTIFICATION:
                    setRingtoneOrAlarm(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case REQUEST_ALARM:
                    setRingtoneOrAlarm(itemIndex, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingPermissionRequest = -1;
            pendingItemIndex = -1;
        }
    }

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException.
     */
    private String getSetTypeName(int type) {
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
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return getString(resId);
    }

    /**
     * The checks run in a fixed order: external storage mounted, playlist present, valid index,
     * not a live stream, telephony for ringtones. The first one that fails shows its own toast,
     * and only when all pass is SetRingtoneService started.
     */
    private void setRingtoneOrAlarm(int itemIndex, int type) {
        AudioItem item;
        String setTypeName;
        boolean storageAvailable = isExternalStorageMounted();
        if (!storageAvailable) {
            setTypeName = getSetTypeName(type);
            Toast.makeText(
                    this,
                    getString(
                            R.string.unable_to_set_no_external_storage,
                            setTypeName
                    ),
                    Toast.LENGTH_LONG
            ).show();
        } else if (playlist == null) {
            Toast.makeText(
                    this,
                    R.string.error_no_playlist,
                    Toast.LENGTH_LONG
            ).show();
        } else {
            item =
                    playlist.isValidIndex(itemIndex)
                            ? playlist.getItem(itemIndex) : null;
            if (item == null) {
                Toast.makeText(
                        this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG
                ).show();
            } else {
                if (item.type.isLiveStream()) {
                    setTypeName = getSetTypeName(type);
                    Toast.makeText(
                            this,
                            getString(
                                    R.string.unable_to_set_live_stream,
                                    setTypeName
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                } else if (!hasTelephony()
                        && type == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(
                            this,
                            R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    // The service gets the item, the playlist's folder and the ringtone type, and
                    // its answers arrive as broadcasts that SetRingtoneReceiver is registered for.
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra(
                            "com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM",
                            item
                    );
                    intent.putExtra(
                            "com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER",
                            playlist.folder
                    );
                    intent.putExtra(
                            "com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE",
                            type
                    );
                    startService(intent);
                }
            }
        }
    }

    /**
     * Polls the service once a second. The loop ends when playback stops or when onStop has
     * cleared the seek bar, since then it no longer reposts itself.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        String elapsedTime =
                                TimeFormatter.format(position);
                        setCurrentTimeText(elapsedTime);
                    } else {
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

    /**
     * The title is followed by the non-empty parts in brackets, then a space and the URL. E.g.
     * title "Song", artist "Band", album "Live" gives "Song (Band, Live)" plus the URL. With no
     * title only the URL is used, and a non-empty result goes through the listening_to format.
     */
    private String buildNowPlayingText(AudioItem item) {
        String s = "";
        if (item != null) {
            String title = item.title;
            if (title != null && title.length() > 0) {
                String artist = item.artist;
                String album = item.album;
                String year = item.year;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Example: title "Song" with only year "1999" gives "Song (1999)", and album
                // "Live" with year "1999" gives "Song (Live, 1999)".
                if (hasArtist || hasAlbum || hasYear) {
                    String s2 = title + " (";
                    if (hasArtist) {
                        s2 += artist;
                        if (hasAlbum)
                            s2 += ", " + album;
                        if (hasYear)
                            s2 += ", " + year;
                    } else {
                        if (hasAlbum) {
                            s2 += album;
                            if (hasYear)
                                s2 += ", " + year;
                        } else {
                            if (hasYear)
                                s2 += year;
                        }
                    }
                    s2 += ")";
                    title = s2;
                }
                // The URI is appended only for items whose hasLink is true, with a space in
                // between.
                if (item.hasLink()) {
                    if (title.length() > 0)
                        title += " ";
                    title += item.uri;
                }
                s = title;
            } else {
                String url = item.uri;
                if (url != null && url.length() > 0) {
                    s = item.uri;
                }
            }
        }
        // An empty result stays empty rather than being wrapped, so callers can put the activity
        // title in instead.
        return s.length() > 0 ? getString(R.string.listening_to, s) : "";
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.play:
                    if (audioService != null) {
                        // Hands this playlist to the service even when it plays another list, so
                        // play switches over to this list at its current index, or at index 0
                        // without a playlist.
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                        Intent intent = new Intent(
                                audioService.getPlayAction(),
                                null,
                                this,
                                audioService.getClass()
                        );
                        int index =
                                playlist != null ? playlist.getCurrentIndex() : 0;
                        intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index);
                        intent.putExtra(
                                "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE",
                                0
                        );
                        startService(intent);
                        getAnalyticsEventName();
                        getActivityTitleForAnalytics();
                    }
                    break;
                case R.id.pause:
                    if (audioService != null) {
                        Intent intent = new Intent(
                                audioService.getPauseAction(),
                                null,
                                this,
                                audioService.getClass()
                        );
                        startService(intent);
                    }
                    break;
                case R.id.stop:
                    if (audioService != null) {
                        Intent intent = new Intent(
                                audioService.getStopAction(),
                                null,
                                this,
                                audioService.getClass()
                        );
                        startService(intent);
                    }
                    break;
                // Prev and next go through the service only when it plays this list; otherwise the
                // local index moves and the rows are redrawn without starting playback.
                case R.id.prev:
                    if (isPlaylistCurrent()) {
                        Intent intent = new Intent(
                                audioService.getPreviousAction(),
                                null,
                                this,
                                audioService.getClass()
                        );
                        startService(intent);
                    } else if (playlist != null) {
                        playlist.previous();
                        RecyclerView.Adapter adapter =
                                recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                    break;
                case R.id.next:
                    if (isPlaylistCurrent()) {
                        Intent intent = new Intent(
                                audioService.getNextAction(),
                                null,
                                this,
                                audioService.getClass()
                        );
                        startService(intent);
                    } else if (playlist != null) {
                        playlist.advance(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapter =
                                recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                    break;
                case R.id.indicator_shuffle:
                    // Toggles between the two shuffle modes; any mode other than SEQUENTIAL
                    // switches back to SEQUENTIAL.
                    Playlist.ShuffleMode shuffle = getShuffleMode();
                    if (shuffle == Playlist.ShuffleMode.SEQUENTIAL) {
                        String message = getString(R.string.audio_shuffle_is_on);
                        setShuffleMode(Playlist.ShuffleMode.SHUFFLE, message);
                    } else {
                        String message = getString(R.string.audio_shuffle_is_off);
                        setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, message);
                    }
                    break;
                case R.id.indicator_repeat:
                    // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again, with a toast
                    // naming the new mode.
                    Playlist.RepeatMode repeat = getRepeatMode();
                    switch (repeat) {
                        case OFF: {
                            String message = getString(R.string.repeating_current_song);
                            setRepeatMode(Playlist.RepeatMode.ONE_TRACK, message);
                            break;
                        }
                        case ONE_TRACK: {
                            String message = getString(R.string.repeating_all_songs);
                            setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, message);
                            break;
                        }
                        case ALL_TRACKS: {
                            String message = getString(R.string.repeat_is_off);
                            setRepeatMode(Playlist.RepeatMode.OFF, message);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions, such as NO_POSITION (-1) from a row that is being removed, are
        // ignored.
        if (position < 0) {
            return;
        }
        playTrackAt(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * SHUFFLE only retints the current icon with the primary color. Every other mode resets the
     * shuffle icon with the secondary tint.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode shuffleMode) {
        final ImageButton playlistMode =
                (ImageButton) findViewById(R.id.indicator_shuffle);
        if (playlistMode != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    playlistMode.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_shuffle_black_24dp
                            )
                    );
                    playlistMode.setColorFilter(
                            secondaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
                case SHUFFLE:
                    playlistMode.setColorFilter(
                            primaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
                default:
                    playlistMode.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_shuffle_black_24dp
                            )
                    );
                    playlistMode.setColorFilter(
                            secondaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
            }
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one icon. ONE_TRACK and ALL_TRACKS use the primary tint,
     * and OFF and any other value use the secondary tint.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode repeatMode) {
        final ImageView repeatView =
                (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            switch (repeatMode) {
                case OFF:
                    repeatView.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_repeat_black_24dp
                            )
                    );
                    repeatView.setColorFilter(
                            secondaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
                case ALL_TRACKS:
                    repeatView.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_repeat_black_24dp
                            )
                    );
                    repeatView.setColorFilter(
                            ThemeUtils.resolveColor(
                                    this,
                                    R.attr.colorPrimary
                            )
                    );
                    repeatView.setColorFilter(
                            primaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
                case ONE_TRACK:
                    repeatView.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_repeat_one_black_24dp
                            )
                    );
                    repeatView.setColorFilter(
                            primaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
                default:
                    repeatView.setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_repeat_black_24dp
                            )
                    );
                    repeatView.setColorFilter(
                            secondaryColor,
                            PorterDuff.Mode.SRC_IN
                    );
                    break;
            }
        }
    }

    /**
     * Every broadcast is ignored unless the service plays this activity's list, so events for
     * another list never touch these controls.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isPlaylistCurrent()) {
                if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String text = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                    // An empty text shows no_track. With the service stopped and a real title
                    // already shown, the title is blanked instead of replaced.
                    if (text == null || text.length() == 0) {
                        text = getString(R.string.no_track);
                    } else {
                        if (audioService != null
                                && audioService.getPlaybackState()
                                == AudioService.PlaybackState.Stopped) {
                            if (statusText != null
                                    && !statusText.equals(
                                    getString(R.string.no_track)
                            )) {
                                text = "";
                            }
                        }
                    }
                    setTrackTitleText(text);
                } else if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action)) {
                    String stateString = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                    intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                    // The STATE extra must name a PlaybackState constant; valueOf throws for null
                    // or unknown text.
                    switch (AudioService.PlaybackState.valueOf(stateString)) {

                        case Playing:
                            updatePlayerUi();
                            setPlayPauseVisible(true);
                            if (titleBlinker != null) {
                                titleBlinker.stop();
                            }
                            if (currentTimeView != null) {
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Paused:
                            setPlayPauseVisible(false);

                            if (titleBlinker != null) {
                                titleBlinker.stop();
                            }
                            break;

                        // Stopped resets the bar and the time label, blinks the label, and blanks
                        // any title other than no_track.
                        case Stopped:
                            if (seekBar == null) {
                                seekBar = (SeekBar) findViewById(R.id.seekbar);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            setCurrentTimeText("0:00");

                            setPlayPauseVisible(false);
                            startTitleBlink();

                            if (statusText != null && !statusText.equals(
                                    getString(R.string.no_track)
                            )) {
                                setTrackTitleText("");
                            }
                            break;

                        // Preparing already shows the pause button and the new track's text while
                        // the position is still 0:00.
                        case Preparing:
                            if (audioService != null) {
                                setTrackTitleText(audioService.getNowPlayingText());
                            }
                            setPlayPauseVisible(true);
                            startTitleBlink();
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            setCurrentTimeText("0:00");
                            break;

                        default:
                            break;
                    }
                    // Rows are redrawn after every state change so that the playing marker follows
                    // the service.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action)) {
                    if (seekBar != null) {
                        // A missing extra reads as position 0.
                        int position = intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    }
                } else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action)) {
                    // The error text stays as the title, and since statusText is then no longer
                    // no_track, updatePlayerUi will not overwrite it.
                    String errorMessage = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                    if (errorMessage != null) {
                        setTrackTitleText(errorMessage);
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

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else {
                if ("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR".equals(action)) {
                }
            }
        }

    }

    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Decided before the playlist is swapped. It is true when the service exists and
                // has no playlist or has the same contents as the old one. Example: a service
                // playing list B makes it false, and the service is left alone.
                boolean updateService = true;
                if (audioService == null
                        || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist)) {
                    updateService = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // The loaded list is read from the manager's static holder, and the saved modes
                // are reapplied to it before it reaches the service or the adapter.
                Playlist loadedPlaylist = Audioplayer_1599549788_7db13903c4_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    // syncServicePlaylist runs first and may return early for a different list;
                    // the updateService step below then hands the list over again when the old
                    // contents matched.
                    syncServicePlaylist(playlist);
                    refreshPlaylistAdapter();
                    updateModeIndicators();
                    savePlaylist();
                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    updatePlayerUi();

                    if (audioService != null) {
                        if (isPlaylistCurrent()) {
                            if (audioService.getPlaybackState() == AudioService.PlaybackState.Paused) {
                                if (titleBlinker != null) {
                                    titleBlinker.stop();
                                }
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // A list that could not be loaded is rebuilt from the resource arrays by expanding
                // it.
                expandPlaylist();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Same steps as for a loaded list, but without saving or refreshing the controls.
                // The refresh animation stops even when no list arrived.
                boolean updateService = true;
                if (audioService == null
                        || audioService.getPlaylist() != null && !audioService.getPlaylist().isSameContent(playlist)) {
                    updateService = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1599549788_7db13903c4_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    syncServicePlaylist(playlist);

                    refreshPlaylistAdapter();

                    updateModeIndicators();
                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
            } else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                // The STATUS extra must name a PlaylistStatus constant. Only ERROR_EXPANDING stops
                // the refresh animation.
                String extraStatus =
                        intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (extraStatus != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(extraStatus);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the system write-settings screen. If the grant was given and a request is
        // pending, the storage permission step follows; otherwise the request is dropped.
        if (requestCode == WRITE_SETTINGS_PERMISSION_REQUEST) {
            if (canWriteSettings()) {
                if (pendingPermissionRequest != -1 && pendingItemIndex != -1) {
                    setSoundWithPermission(pendingPermissionRequest, pendingItemIndex);
                }
            } else {
                pendingPermissionRequest = -1;
                pendingItemIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll position is saved on every pause, so restoreListPosition can return to it
        // after a reload.
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is the sound type, so each granted case sets that sound for the pending
        // row. Both pending fields are cleared whatever the outcome.
        switch (requestCode) {
            case REQUEST_RINGTONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneOrAlarm(pendingItemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case REQUEST_NOTIFICATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneOrAlarm(pendingItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case REQUEST_ALARM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneOrAlarm(pendingItemIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingPermissionRequest = -1;
        pendingItemIndex = -1;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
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
    protected void onUserLeaveHint() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // trackInfoItem is saved only while a lookup is running, and onCreate treats its presence
        // as an active lookup. The scroll offset is read from the dialog only while it is showing.
        super.onSaveInstanceState(outState);

        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        outState.putString(
                "LastBad7Html", lastBadStreamUrl
        );

        outState.putBoolean(
                "ShowingTrackInfo", showingTrackInfo
        );
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(
                    R.id.scrollview
            );
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString(
                "TrackInfoTitle", trackInfoTitle
        );
        outState.putString(
                "TrackInfoAlbum", trackInfoAlbum
        );
        outState.putString(
                "TrackInfoArtist", trackInfoArtist
        );
        outState.putString(
                "TrackInfoYear", trackInfoYear
        );
        outState.putString(
                "TrackInfoShoutcast", trackInfoShoutcast
        );
        outState.putString(
                "TrackInfoDescription", trackInfoDescription
        );

        outState.putBoolean(
                "StartProgressWhenActionReady", startProgressWhenReady
        );
        outState.putBoolean(
                "NeedRefreshAction", needRefreshAction
        );
        outState.putBoolean(
                "PlaylistIsExpandable", playlistExpandable
        );

        outState.putString(
                "StatusText", statusText
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the music controls are inflated and wired before the RecyclerView, saved
        // state and playlist are set up, and refreshPlaylistAdapter needs recyclerView to exist.
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        int titleRes =
                R.string.Audioplayer_1599549788_7db13903c4_activity_title;

        setToolbarTitle(
                titleRes
        );

        // The controls come from a ViewStub. If inflation yields no view the stub is hidden, and
        // the lazy lookups elsewhere then find nothing.
        ViewStub musicStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicStub != null) {
            musicStub.setLayoutResource(R.layout.music_controls);
            musicStub.setInflatedId(-1);
            View musicControls = musicStub.inflate();
            if (musicControls == null) {
                musicStub.setVisibility(View.GONE);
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
        // The RecyclerView is assumed to be in audio_main; it is used without a null check from
        // here on.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (titleResId == -1) {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }

        boolean trackInfoActive;
        // The saved values restore the track info dialog, the title text, the refresh state and
        // the expandable flag. A saved lookup item also counts as active track info.
        if (savedInstanceState != null) {
            trackInfoActive =
                    savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = trackInfoActive;

            lastBadStreamUrl = savedInstanceState.getString(
                    "LastBad7Html"
            );

            trackInfoItem =
                    (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                trackInfoActive = true;
            }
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
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString(
                    "StatusText"
            );

            if (statusText != null) {
                setTrackTitleText(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean(
                    "StartProgressWhenActionReady"
            );
            needRefreshAction = savedInstanceState.getBoolean(
                    "NeedRefreshAction"
            );
            playlistExpandable = savedInstanceState.getBoolean(
                    "PlaylistIsExpandable"
            );
        } else {
            trackInfoActive = false;
        }
        boolean fromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            // AutoPlayTrack is read on every creation, but shouldAutoPlay is true only without
            // saved state and not from a notification, so rotation never restarts playback on its
            // own.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        shouldAutoPlay = savedInstanceState == null && !fromNotification;

        if (!Audioplayer_1599549788_7db13903c4_PlaylistManager.isLoading(this)) {
            // isExpandable reports whether this playlist is filled in by the manager service
            // (expandable) or built directly from the bundled resource arrays.
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1599549788_7db13903c4_track_types,
                    R.array.Audioplayer_1599549788_7db13903c4_track_files
            );
            // An expandable list is loaded with a one-day maximum age, or 0 when track info was
            // showing or being fetched. The result arrives through PlaylistManagerReceiver.
            if (playlistExpandable) {
                needRefreshAction = true;
                long delay = DateUtils.DAY_IN_MILLIS; //one day
                if (showingTrackInfo || trackInfoActive) {
                    delay = 0L;
                }
                loadPlaylistWithMaxAge(delay);
            } else {
                // A non-expandable list is built at once from the four resource arrays with the
                // saved modes and this class as owner, and handed to the adapter.
                Playlist.PlaylistBuilder playlistBuilder =
                        new Playlist.PlaylistBuilder(this);
                final String defaultName =
                        "Audioplayer_1599549788_7db13903c4/playlist_0";
                playlistBuilder.id = defaultName;

                int filesResId =
                        R.array.Audioplayer_1599549788_7db13903c4_track_files;
                int titlesResId =
                        R.array.Audioplayer_1599549788_7db13903c4_track_titles;
                int descriptionsResId =
                        R.array.Audioplayer_1599549788_7db13903c4_track_descriptions;
                int typesResId =
                        R.array.Audioplayer_1599549788_7db13903c4_track_types;
                Playlist.PlaylistBuilder builder =
                        playlistBuilder.fromResources(
                                this,
                                filesResId,
                                titlesResId,
                                descriptionsResId,
                                typesResId
                        );
                builder.source =
                        Playlist.PlaylistSource.AUTOMATIC;
                builder.shuffleMode =
                        getShuffleMode();
                builder.repeatMode =
                        getRepeatMode();
                builder.ownerClassName =
                        getClass().getName();

                playlist = builder.build();

                refreshPlaylistAdapter();
            }
        } else {
            // While the manager is still loading, the expandable flag is computed only on a fresh
            // start, since after recreation it came from the saved state. A running expansion
            // shows the refresh animation.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1599549788_7db13903c4_track_types,
                        R.array.Audioplayer_1599549788_7db13903c4_track_files
                );
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1599549788_7db13903c4_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.loadContentAd(
                this,
                (LinearLayout) findViewById(R.id.contentAdLayout)
        );
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // Passing -1 takes the colors from the toolbar theme until onToolbarSwatchReady supplies a
        // swatch.
        applyThemeColors(-1);

    }

    @Override
    protected void onToolbarSwatchReady(int toolbarSwatchColor, int vibrant) {
        // A swatch color of -1 leaves the controls' background alone, but applyThemeColors still
        // runs, and with vibrant -1 it falls back to the theme color.
        if (toolbarSwatchColor != -1) {
            toolbarColor = toolbarSwatchColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(vibrant);
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist with the given maximum age.
     * PlaylistManagerReceiver handles the LOADED and NOT_LOADED broadcasts.
     */
    private void loadPlaylistWithMaxAge(long maxAge) {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.LOAD",
                null,
                this,
                Audioplayer_1599549788_7db13903c4_PlaylistManager.class
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549788_7db13903c4_playlist.json"
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAge
        );
        startService(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Playlist.ShuffleMode shuffleMode;
        Playlist.RepeatMode repeatMode;
        String message;
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before expanding, so the list can return to it when
                // the expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.shuffle_mode_off:
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                message = null;
                setShuffleMode(shuffleMode, message);
                break;
            case R.id.shuffle_mode_on:
                shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                message = null;
                setShuffleMode(shuffleMode, message);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.OFF;
                    message = null;
                    setRepeatMode(repeatMode, message);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ONE_TRACK;
                    message = null;
                    setRepeatMode(repeatMode, message);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                    message = null;
                    setRepeatMode(repeatMode, message);
                    handled = true;
                }
                break;
            // Prefers the service's now-playing text plus the current item's link, then the local
            // current item through buildNowPlayingText, and finally "listening to" with the
            // activity title.
            case R.id.share:
                String text = "";
                if (audioService != null && audioService.hasTrack()) {
                    String nowPlaying = audioService.getNowPlayingText();
                    if (nowPlaying != null
                            && nowPlaying.length() > 0
                            && !nowPlaying.equals(
                            getString(R.string.no_track)
                    )) {
                        text = getString(
                                R.string.listening_to, nowPlaying
                        );
                    }
                    AudioItem current = audioService.getCurrentItem();
                    if (current != null) {
                        if (current.hasLink()) {
                            if (text.length() > 0) {
                                text += " ";
                            }
                            text += current.uri;
                        }
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    AudioItem item = playlist.getCurrentItem();
                    text = buildNowPlayingText(item);
                }
                if (text.length() == 0) {
                    text =
                            getString(
                                    R.string.listening_to,
                                    ActivityTitleProvider.getTitle(
                                            this,
                                            titleResId
                                    )
                            );
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        text
                );
                startActivity(sendIntent);
                handled = true;
                break;
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled || super.onOptionsItemSelected(menuItem);
    }

    /**
     * Null or empty messages are ignored, and every message reuses the one lazily created Toast.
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the saved shuffle and repeat modes, so the menu
        // always agrees with the indicators.
        MenuItem item =
                menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int currentSubItem;
                Playlist.ShuffleMode shuffle = getShuffleMode();
                if (shuffle == Playlist.ShuffleMode.SEQUENTIAL) {
                    currentSubItem = R.id.shuffle_mode_off;
                } else {
                    currentSubItem = R.id.shuffle_mode_on;
                }
                MenuItem subItem =
                        subMenu.findItem(currentSubItem);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        item =
                menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int currentSubItem = R.id.repeat_mode_off;
                Playlist.RepeatMode repeat = getRepeatMode();
                switch (repeat) {
                    case ONE_TRACK:
                        currentSubItem = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        currentSubItem = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem subItem =
                        subMenu.findItem(currentSubItem);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            // Each section (artist, album, year, stream status, description) shows its heading,
            // divider and text only when its string is non-empty, and is hidden otherwise.
            case DIALOG_TRACK_INFO:
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView =
                            (TextView) trackInfoView
                                    .findViewById(R.id.title_text);
                    if (textView != null) {
                        String title =
                                trackInfoTitle != null
                                        && trackInfoTitle.length() > 0
                                        ? trackInfoTitle
                                        : getString(
                                        R.string.track_has_no_title
                                );
                        textView.setText(title);
                    }

                    View heading = trackInfoView.findViewById(
                            R.id.artist_heading
                    );
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    textView =
                            (TextView) trackInfoView
                                    .findViewById(R.id.artist_text);
                    if (trackInfoArtist != null
                            && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading =
                            trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    textView =
                            (TextView) trackInfoView
                                    .findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading =
                            trackInfoView
                                    .findViewById(R.id.shoutcast_heading);
                    line =
                            trackInfoView.findViewById(R.id.shoutcast_line);
                    textView =
                            (TextView) trackInfoView
                                    .findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null
                            && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading =
                            trackInfoView
                                    .findViewById(R.id.description_heading);
                    line =
                            trackInfoView.findViewById(R.id.description_line);
                    textView =
                            (TextView) trackInfoView
                                    .findViewById(R.id.description_text);
                    if (trackInfoDescription != null
                            && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            final ScrollView scrollView =
                                    (ScrollView) trackInfoView
                                            .findViewById(R.id.scrollview);

                            if (scrollView != null) {
                                // The scroll is posted so it runs after the dialog has laid out
                                // its content. It is restored only when a description is shown.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(
                                                0, trackInfoScrollY
                                        );
                                    }
                                });
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case DIALOG_GETTING_TRACK_INFO:
                // A live stream is queried as a stream. A bundled asset is opened through a file
                // descriptor, and any other item is fetched remotely by its URI.
                final AudioItem item = trackInfoItem;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        // A live stream whose URL equals lastBadStreamUrl gets no network lookup and is
                        // shown with an empty result. A null URL also takes this branch.
                        if (isNotLastBadStreamUrl(item.uri)) {
                            trackInfoItem = item;
                            StreamResultListener resultListener = new StreamResultListener(this, item);
                            StreamInfoTask streamTask = new StreamInfoTask(resultListener);
                            trackInfoTask = streamTask;
                            streamTask.execute(new String[]{item.uri});
                        } else {
                            showTrackInfo(item, LoadResult.empty());
                        }
                    } else {
                        trackInfoItem = item;
                        TrackResultListener trackResultListener = new TrackResultListener(this, item);
                        if (item.isAsset()) {
                            AssetInfoTask infoTask = new AssetInfoTask(trackResultListener);
                            trackInfoTask = infoTask;
                            try {
                                String fileName = item.uri;
                                String folder = playlist != null ? playlist.folder : null;
                                // Example: folder "audio" and URI "a.mp3" give "audio/a.mp3". A
                                // null or empty folder leaves just "a.mp3".
                                String filePath = fileName;
                                if (folder != null) {
                                    if (!"".equals(folder)) {
                                        filePath = folder + "/" + fileName;
                                    }
                                }
                                AssetFileDescriptor descriptor = getAssets().openFd(filePath);
                                infoTask.execute(new AssetFileDescriptor[]{descriptor});
                            } catch (IOException e) {
                                // When the asset cannot be opened, the lookup state is cleared and
                                // an error handler is posted, so the progress dialog does not wait
                                // forever.
                                e.printStackTrace();
                                trackInfoTask = null;
                                trackInfoItem = null;
                                if (handler != null) {
                                    handler.post(new AssetErrorHandler(this, item));
                                }
                            }
                        } else {
                            RemoteInfoTask remoteInfoTask = new RemoteInfoTask(trackResultListener);
                            trackInfoTask = remoteInfoTask;
                            remoteInfoTask.execute(new String[]{item.uri});
                        }
                    }
                } else {
                    // With no item to look up, NoItemHandler is posted to the handler.
                    if (handler != null) {
                        handler.post(
                                new NoItemHandler(this)
                        );
                    }
                }
                break;
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout the activity used in onCreate.
        AdManager.loadContentAd(
                this,
                (LinearLayout) findViewById(
                        R.id.contentAdLayout
                )
        );
    }

    // Toggles the elapsed-time label on and off while playback is paused.
    private BlinkTimer titleBlinker = new BlinkTimer(
            new Runnable() {
                @Override
                public void run() {
                    if (currentTimeView != null) {
                        currentTimeView.setVisibility(
                                titleVisible
                                        ? View.VISIBLE : View.INVISIBLE
                        );
                        titleVisible = !titleVisible;
                    }
                }
            }
    );

    /**
     * Flipped by each blink tick, so the label alternates between visible and invisible.
     */
    private boolean titleVisible = false;

    @Override
    public void onStart() {
        super.onStart();

        // Reads the player type from PodcastPreferences on every start.
        playerType = PodcastPreferences.getPlayerType(this);

        // At most one bind is in flight. bindPending stays set until onStop unbinds the service,
        // connected or still pending.
        if (!serviceBound && !bindPending) {
            bindPending = true;
            Intent intent = new Intent(
                    "com.ixlerel.dev648196.app908598.audio.action.START",
                    null,
                    this,
                    AudioService.class
            );
            intent.putExtra(
                    "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE",
                    0
            );
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // The flag takes bindService's return value, so a bind that fails is tried again on the
        // next start.
        if (!cacheBound) {
            cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only if its field is null, and onStop nulls the field after
        // unregistering, so one start never registers a receiver twice.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(
                        audioServiceReceiver,
                        filter
                );
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(
                        setRingtoneReceiver,
                        filter
                );
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_LOADED"
            );
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(
                        playlistManagerReceiver,
                        filter
                );
            }
        }

        // Refreshes the controls from any service state that is already known. onServiceConnected
        // refreshes them again once the bind completes.
        updatePlayerUi();
    }

    @Override
    public void onStop() {
        super.onStop();

        // An expandable list is saved unless the manager is already saving it.
        if (playlistExpandable) {
            if (!Audioplayer_1599549788_7db13903c4_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinds whether the connection arrived or is still pending, then resets both flags so
        // the next onStart binds afresh.
        if (serviceBound || bindPending) {
            unbindService(audioConnection);
            serviceBound = false;
            bindPending = false;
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
            localBroadcastManager.unregisterReceiver(
                    playlistManagerReceiver
            );
            playlistManagerReceiver = null;
        }

        // Cached views are dropped so that the next updatePlayerUi and setTrackTitleText look them
        // up again.
        trackTitleView = null;

        seekBar = null;

        stopRefreshAnimation();
    }

    /**
     * The playlist goes into the manager's static holder before the SAVE intent starts, since the
     * intent carries only the file name.
     */
    private void savePlaylist() {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.SAVE",
                null,
                this,
                Audioplayer_1599549788_7db13903c4_PlaylistManager.class
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549788_7db13903c4_playlist.json"
        );
        Audioplayer_1599549788_7db13903c4_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable lists are refreshed here. An EXPANDED status expands again, a SAVED
        // status reloads with a one-day maximum age, and any other status does nothing.
        if (playlistExpandable) {
            AdManager.reset();

            PlaylistStatus status =
                    Audioplayer_1599549788_7db13903c4_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long delay = DateUtils.DAY_IN_MILLIS;
                loadPlaylistWithMaxAge(delay);
            }
        }
    }

    /**
     * A skeleton playlist with only id, source, modes and owner is set as current, and the EXPAND
     * intent then carries the four resource array ids and asks for a save afterwards. The refresh
     * animation runs until PLAYLIST_EXPANDED or an expansion error arrives.
     */
    private void expandPlaylist() {
        Intent intent = new Intent(
                "com.ixlerel.dev648196.app908598.Audioplayer_1599549788_7db13903c4.PlaylistManager.action.EXPAND",
                null,
                getApplicationContext(),
                Audioplayer_1599549788_7db13903c4_PlaylistManager.class
        );
        Playlist.PlaylistBuilder playlistBuilder =
                new Playlist.PlaylistBuilder(this);
        final String defaultName =
                "Audioplayer_1599549788_7db13903c4/playlist_0";
        playlistBuilder.id = defaultName;
        playlistBuilder.source =
                Playlist.PlaylistSource.AUTOMATIC;
        playlistBuilder.shuffleMode =
                getShuffleMode();
        playlistBuilder.repeatMode =
                getRepeatMode();
        playlistBuilder.ownerClassName =
                getClass().getName();
        Audioplayer_1599549788_7db13903c4_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());
        intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1599549788_7db13903c4_track_files
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1599549788_7db13903c4_track_titles
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1599549788_7db13903c4_track_descriptions
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1599549788_7db13903c4_track_types
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599549788_7db13903c4_playlist.json"
        );
        intent.putExtra(
                "com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                true
        );
        startService(intent);

        startRefreshAnimation();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the playlist index, and -1 goes straight to the superclass. Any service
        // intent picked in the switch is started after it.
        int position = item.getItemId();
        if (position != -1) {
            boolean trackAnalytics = false;
            Intent serviceIntent = null;
            switch (item.getGroupId()) {
                case MENU_GROUP_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem selectedItem =
                                playlist.getItem(position);
                        if (selectedItem != null) {
                            trackInfoItem = selectedItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                // Write-settings access is needed first. Without it the system settings screen
                // opens, and onActivityResult carries the request on to the storage permission.
                case MENU_GROUP_SET_RINGTONE:
                    if (ringtoneMenuEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(
                                    REQUEST_RINGTONE, position
                            );
                        } else {
                            requestWriteSettingsPermission(
                                    REQUEST_RINGTONE, position
                            );
                        }
                    }
                    break;
                case MENU_GROUP_SET_NOTIFICATION:
                    if (notificationMenuEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(
                                    REQUEST_NOTIFICATION, position
                            );
                        } else {
                            requestWriteSettingsPermission(
                                    REQUEST_NOTIFICATION, position
                            );
                        }
                    }
                    break;
                case MENU_GROUP_SET_ALARM:
                    if (alarmMenuEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(
                                    REQUEST_ALARM, position
                            );
                        } else {
                            requestWriteSettingsPermission(
                                    REQUEST_ALARM, position
                            );
                        }
                    }
                    break;
                // The shared text is the item's now-playing text, or "listening to" with the
                // activity title when that text is empty.
                case MENU_GROUP_SHARE:
                    if (shareMenuEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem shareItem = playlist.getItem(position);
                            if (shareItem != null) {
                                String text = buildNowPlayingText(shareItem);
                                if (text.length() == 0) {
                                    text = getString(
                                            R.string.listening_to,
                                            ActivityTitleProvider.getTitle(this, titleResId)
                                    );
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                // Pause and stop act only when the chosen row is the service's current track in
                // this list; otherwise no intent is sent.
                case MENU_GROUP_PAUSE:
                    if (audioService != null) {
                        if (playlist != null) {
                            boolean isCurrent =
                                    playlist.isSameContent(
                                            audioService.getPlaylist()
                                    );
                            if (isCurrent && playlist.isCurrentIndex(position)) {
                                audioService.startPosition = 0;
                                audioService.setAutoResume(false);

                                serviceIntent = new Intent(
                                        audioService.getPauseAction(),
                                        null,
                                        this,
                                        audioService.getClass()
                                );
                            }
                        }
                    }
                    break;
                case MENU_GROUP_STOP:
                    if (audioService != null) {
                        if (playlist != null) {
                            boolean isCurrent =
                                    playlist.isSameContent(
                                            audioService.getPlaylist()
                                    );
                            if (isCurrent && playlist.isCurrentIndex(position)) {
                                audioService.startPosition = 0;
                                audioService.setAutoResume(false);

                                serviceIntent = new Intent(
                                        audioService.getStopAction(),
                                        null,
                                        this,
                                        audioService.getClass()
                                );
                            }
                        }
                    }
                    break;
                case MENU_GROUP_PLAY:
                case MENU_GROUP_PLAY_IF_PAUSED:
                    playTrackAt(position);
                    trackAnalytics = true;
                    break;
                // A play intent for this index, together with a PendingIntent that reloads the
                // playlist, is wrapped in a PendingIntent and given to the cache download with
                // autoplay on. Each PendingIntent gets a fresh IdGenerator request code, so ones
                // with equal intents are not merged.
                case MENU_GROUP_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem downloadItem = playlist.getItem(position);
                        if (downloadItem != null) {
                            if (downloadItem.isCacheable()) {
                                if (!downloadItem.type.isLiveStream()) {
                                    int requestCode =
                                            IdGenerator.nextId();
                                    Playlist downloadPlaylist = playlist;
                                    String trackTitle = downloadItem.title;
                                    Intent queueIntent = new Intent(
                                            "com.ixlerel.dev648196.app908598.audio.action.PLAY",
                                            null, this, AudioService.class
                                    );
                                    queueIntent.putExtra(
                                            "com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", position
                                    );
                                    queueIntent.putExtra(
                                            "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0
                                    );
                                    if (downloadPlaylist != null) {
                                        queueIntent.putExtra(
                                                "com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID",
                                                downloadPlaylist.id
                                        );
                                    }
                                    queueIntent.putExtra(
                                            "com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX",
                                            Audioplayer_1599549788_7db13903c4_PlaylistManager.getActionPrefix()
                                    );
                                    if (trackTitle != null && !trackTitle.isEmpty()) {
                                        queueIntent.putExtra(
                                                "com.ixlerel.dev648196.app908598.extra.TITLE",
                                                trackTitle
                                        );
                                    }
                                    Intent loadIntent = Audioplayer_1599549788_7db13903c4_PlaylistManager.createLoadIntent(
                                            this, "Audioplayer_1599549788_7db13903c4_playlist.json"
                                    );
                                    queueIntent.putExtra(
                                            "com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
                                            PendingIntent.getService(
                                                    this,
                                                    IdGenerator.nextId(),
                                                    loadIntent,
                                                    0
                                            )
                                    );
                                    PendingIntent playPending =
                                            PendingIntent.getService(
                                                    this,
                                                    requestCode,
                                                    queueIntent,
                                                    0
                                            );
                                    if (playPending != null) {
                                        if (audioCacheService != null) {
                                            audioCacheService.download(
                                                    downloadItem.uri,
                                                    false,
                                                    true,
                                                    playPending
                                            );
                                        } else {
                                            Intent downloadIntent = new Intent(
                                                    "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                                    null,
                                                    getApplicationContext(),
                                                    AudioCacheService.class
                                            );
                                            downloadIntent.putExtra(
                                                    "com.ixlerel.dev648196.app908598.extra.FROM_URI",
                                                    downloadItem.uri
                                            );
                                            downloadIntent.putExtra(
                                                    "com.ixlerel.dev648196.app908598.extra.AUTOPLAY", true
                                            );
                                            downloadIntent.putExtra(
                                                    "com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", playPending
                                            );
                                            startService(downloadIntent);
                                        }
                                        trackAnalytics = true;
                                    } else {
                                        Toast.makeText(this,
                                                R.string.error_unable_to_start_audio_service,
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            }
                        }
                    }
                    break;
                // The offline download never autoplays. Without a bound cache service it is sent
                // as an intent started after the switch.
                case MENU_GROUP_DOWNLOAD_OFFLINE:
                    if (playlist != null) {
                        AudioItem downloadItem =
                                playlist.getItem(position);
                        if (downloadItem != null) {
                            if (downloadItem.isCacheable()) {
                                if (!downloadItem.type.isLiveStream()) {
                                    if (audioCacheService == null) {
                                        Intent offlineIntent =
                                                new Intent(
                                                        "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                                        null,
                                                        getApplicationContext(),
                                                        AudioCacheService.class
                                                );
                                        offlineIntent.putExtra(
                                                "com.ixlerel.dev648196.app908598.extra.FROM_URI",
                                                downloadItem.uri
                                        );
                                        offlineIntent.putExtra(
                                                "com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false
                                        );
                                        serviceIntent = offlineIntent;
                                    } else {
                                        audioCacheService.startDownload(downloadItem.uri);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MENU_GROUP_CANCEL_DOWNLOAD:
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem downloadItem =
                                    playlist.getItem(position);
                            if (downloadItem != null) {
                                audioCacheService.cancelDownload(
                                        downloadItem.uri
                                );

                            }
                        }
                    }
                    break;
                // For the service's current track the position is reset to 0 and the cached size
                // cleared. For any other row only the size is cleared, and the rows are redrawn
                // when something changed.
                case MENU_GROUP_STOP_AND_CLEAR_CACHE:
                    if (audioService != null && playlist != null) {
                        boolean updated = false;
                        boolean isCurrent =
                                playlist.isSameContent(
                                        audioService.getPlaylist()
                                );
                        if (isCurrent && playlist.isCurrentIndex(position)) {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemSize(playlist.getUri(position), 0);
                            }
                            updated = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemSize(playlist.getUri(position), 0);
                            updated = true;
                        }
                        if (updated) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes the row's cached file, through the bound cache service or else a DELETE
                // intent started after the switch.
                case MENU_GROUP_DELETE_CACHED:
                    if (playlist != null) {
                        AudioItem cachedItem = playlist.getItem(position);
                        if (cachedItem != null) {
                            if (audioCacheService == null) {
                                Intent deleteIntent =
                                        new Intent(
                                                "com.ixlerel.dev648196.app908598.AudioCache.action.DELETE",
                                                null,
                                                getApplicationContext(),
                                                AudioCacheService.class
                                        );
                                deleteIntent.putExtra(
                                        "com.ixlerel.dev648196.app908598.extra.FROM_URI", cachedItem.uri
                                );
                                serviceIntent = deleteIntent;
                            } else {
                                audioCacheService.deleteCachedFile(cachedItem.uri);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            if (serviceIntent != null) {
                startService(serviceIntent);
            }
            if (trackAnalytics) {
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Records the pending sound and asks for confirmation. OK opens the system write-settings
     * screen for this package, with its result handled in onActivityResult.
     */
    private void requestWriteSettingsPermission(int soundType, int itemIndex) {
        pendingPermissionRequest = soundType;
        pendingItemIndex = itemIndex;

        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent =
                                        new Intent(
                                                Settings.ACTION_MANAGE_WRITE_SETTINGS
                                        );
                                intent.setData(
                                        Uri.parse("package:com.ixlerel.dev648196.app908598")
                                );
                                startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_REQUEST);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingPermissionRequest = -1;
                                pendingItemIndex = -1;
                                break;
                        }
                    }
                };
        DialogInterface.OnCancelListener onCancelListener =
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingPermissionRequest = -1;
                        pendingItemIndex = -1;
                    }
                };
        showConfirmDialog(
                getString(R.string.write_settings_permission_request),
                onClickListener,
                onCancelListener
        );
    }

    /**
     * Both buttons share one click listener, which tells them apart by the which argument.
     * Dismissing the dialog calls the cancel listener instead.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener clickListener,
                                   DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.audio_list_options_menu, menu);
        // The share action is removed entirely when hidden, and otherwise shown in the toolbar
        // with the share icon when there is room.
        if (!shareActionVisible) {
            menu.removeItem(R.id.share);
        } else {
            final MenuItem shareMenuItem =
                    menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                );
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                    );
                    shareMenuItem.setIcon(
                            R.drawable.ic_share_black_24dp
                    );
                }
            }
        }
        // The refresh item is kept only for expandable playlists, and an animation deferred by
        // startRefreshAnimation starts as soon as the item is found.
        if (needRefreshAction) {
            refreshMenuItem =
                    menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(mi, menu, false);
    }

    @Override
    public void onDestroy() {
        // A running lookup is cancelled and the service reference dropped before the superclass
        // destroys the activity.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater;
        Dialog dialog = null;
        switch (id) {
            // A new info view is inflated each time the dialog is created, and onPrepareDialog
            // fills it. OK or cancel clears showingTrackInfo, so the dialog is not restored after
            // recreation.
            case DIALOG_TRACK_INFO:
                inflater =
                        LayoutInflater.from(this);
                trackInfoView =
                        inflater.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(R.string.audio_context_menu_track_info)
                        .setView(trackInfoView)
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
                        }).create();
                break;
            case DIALOG_GETTING_TRACK_INFO:
                final ProgressDialog progressDialog =
                        new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(
                        getString(R.string.getting_track_info)
                );
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog cancels a running lookup and removes the dialog,
                // so a later request creates a fresh one.
                progressDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (trackInfoTask != null) {
                                    trackInfoTask.cancel(true);
                                    trackInfoTask = null;
                                    trackInfoItem = null;
                                    removeDialog(
                                            DIALOG_GETTING_TRACK_INFO
                                    );
                                }
                            }
                        }
                );
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
