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
 * Acts as the click listener for the transport buttons and as the row-click and row-context-menu
 * listener for AudioListAdapter, which receives this activity three times when refreshList creates
 * it.
 */
public class Audioplayer_1599551181_e423e5588c extends AndromoActivity
        implements
        View.OnClickListener,
        AudioListAdapter.ItemClickListener,
        AudioListAdapter.ContextMenuListener
{
    /**
     * Ids for the managed dialogs built in onCreateDialog and filled in onPrepareDialog;
     * DIALOG_GET_TRACK_INFO is the progress dialog shown while a lookup runs, and
     * DIALOG_TRACK_INFO shows the result.
     */
    private static final int  DIALOG_TRACK_INFO     = 2;
    private static final int  DIALOG_GET_TRACK_INFO = 3;
    /**
     * Maximum playlist age passed to startPlaylistLoad; 24 h × 60 min × 60 s × 1000 ms =
     * 86,400,000 ms.
     */
    private static final long ONE_DAY_IN_MILLIS     = 86400000L;
    
    private static boolean               firstRun        = true;
    /**
     * Static, so all instances of this activity share one helper; it is only consulted in
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper playerHelper = new AndromoActivity.NavigationHelper();
    private        int                   toolbarColor;
    /**
     * Last text given to setTrackTitle; it is saved in the bundle, restored in onCreate, and
     * compared with the no_track string to decide whether a title may be overwritten or cleared.
     */
    private        String                statusText;
    private        AudioService          audioService;
    private        AudioServiceReceiver  audioReceiver;
    /**
     * Holds the boolean returned by bindService in onStart and is set again on connect; onStop
     * unbinds cacheConnection only while it is true.
     */
    private        boolean               cacheBound;
    private        AudioCacheService     audioCacheService;
    private SetRingtoneReceiver            ringtoneReceiver;
    private PlaylistManagerReceiver        playlistReceiver;
    private LocalBroadcastManager          broadcastManager;
    /**
     * Background reconciliation task; onStop cancels it and drops the reference.
     */
    private Audioplayer_1599551181_e423e5588c.CacheSyncTask                  cacheTask;
    /**
     * Content view of the track-info dialog, inflated in onCreateDialog; onPrepareDialog fills it
     * and onSaveInstanceState reads its scroll position from it.
     */
    private View                  trackInfoView;
    /**
     * Vertical scroll of the track-info text, saved and restored across recreation and applied
     * through a posted scrollTo once the description is shown.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo* strings hold the last lookup result; showTrackInfo fills them, onCreate
     * restores them from the bundle, and onPrepareDialog hides each section whose string is null
     * or empty.
     */
    String        trackInfoTitle;
    String        trackInfoAlbum;
    String        trackInfoArtist;
    String        trackInfoYear;
    String        trackInfoShoutcast;
    String        trackInfoDescription;
    /**
     * Item whose info lookup is in progress; it is saved as a parcelable, so a recreated activity
     * still knows a lookup was requested, and cleared when the lookup ends or is cancelled.
     */
    AudioItem     pendingAudioItem;
    /**
     * Running info lookup; cancelled when the progress dialog is cancelled and in onDestroy.
     */
    TrackInfoTask currentTask;
    /**
     * Compared in isNotLastBadStreamUrl and kept across recreation.
     */
    volatile String lastBadStreamUrl;
    /**
     * True when the resource arrays describe a playlist that must be expanded; it decides whether
     * the list goes through PlaylistManager load, expand and save, and whether onStop saves it.
     */
    private boolean                 playlistExpandable;
    /**
     * Set in onCreate for a fresh launch that did not come from the notification; whichever of
     * onServiceConnected or refreshList first sees both playlist and service consumes it and
     * starts track 0 if the player allows.
     */
    private boolean                 autoPlayPending;
    /**
     * Set while the framework retains this instance for a configuration change and cleared again
     * in onPause.
     */
    private boolean                 retainingConfig;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Null until onCreateOptionsMenu keeps the refresh item; startRefreshAnimation only expands it
     * when it exists and otherwise defers through progressWhenReady.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records that a refresh animation was asked for before the menu item existed, so
     * onCreateOptionsMenu starts it later; it is also saved across recreation.
     */
    private boolean                 progressWhenReady;
    /**
     * Whether the refresh item stays in the options menu; true only for expandable playlists.
     */
    private boolean                 needRefresh;
    /**
     * True while the track-info dialog should be visible; the dialog buttons clear it, and it is
     * saved so that a recreated activity refills the dialog.
     */
    boolean                  showingTrackInfo;
    /**
     * Playlist shown in the list; it may be replaced by the service's own instance when both have
     * the same content, after which both sides share current index and modes.
     */
    private Playlist                playlist;
    private CacheLoader              blinkTimer;
    private SeekBar                 seekBar;
    private TextView                currentTimeView;
    private TextView                totalTimeView;
    private TextView                titleView;
    private ImageButton             playButton;
    private ImageButton             pauseButton;
    /**
     * -1 until onCreate resolves the title resource through ActivityTitleProvider; the share
     * fallback text uses it.
     */
    int                             titleResId         = -1;
    /**
     * Together with pendingTrackIndex this carries a set-as-sound request across the asynchronous
     * permission and settings steps; -1 in either means nothing is pending.
     */
    private int                     pendingRequestCode = -1;
    private int                     pendingTrackIndex  = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType              playerType = PlayerType.STREAM;
    /**
     * A single Toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queuing another.
     */
    private Toast                   toast = null;
    /**
     * Placeholder tints replaced by applyThemeColors during onCreate and again when the toolbar
     * swatch is ready.
     */
    private int                 activeColor   = -536870913;
    private int                 inactiveColor = -536870913;
    /**
     * serviceBound is set on connect; bindingInProgress marks a bindService call that may not have
     * connected yet, so onStart does not bind twice and onStop unbinds in either case.
     */
    private boolean serviceBound      = false;
    private boolean bindingInProgress = false;
    /**
     * These flags gate both the entries added in onCreateItemContextMenu and the handling in
     * onContextItemSelected and onCreateOptionsMenu.
     */
    private boolean ringtoneMenuEnabled       = true;
    private boolean notificationMenuEnabled   = true;
    private boolean alarmMenuEnabled          = true;
    private boolean shareMenuEnabled          = true;
    private boolean shareActionEnabled        = true;
    /**
     * Phase flag of the blinking current-time label, flipped on each blinker tick.
     */
    private boolean blinkVisible = false;
    /**
     * Created on the thread that constructs the activity, so posted runnables such as dialog
     * removal run on that thread.
     */
    private final Handler handler = new Handler();
    private int displayRotation = -1;
    /**
     * Track index from the launching intent's AutoPlayTrack extra, -1 when none; it takes
     * precedence over autoPlayPending and is cleared once used.
     */
    private int autoPlayTrack = -1;
    /**
     * Receives the AudioService binding; on connect it reconciles the playlist with the service
     * and performs any pending auto-play.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service)
        {
            // The reference taken from the binder may be null, which is why every use below and in
            // updatePlaybackUi checks audioService.
            audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();
            serviceBound = true;
            // Redraws the seek bar, times, title and buttons from the service state before any
            // playlist work.
            updatePlaybackUi();
            // A paused player on this playlist makes the current time blink, as the Paused
            // broadcast does.
            if (audioService != null && isCurrentPlaylistPlaying()
                    && audioService.getPlaybackState() == AudioService.PlaybackState.Paused)
            {
                if (blinker != null)
                {
                    blinker.start();
                }
            }
            if (playlist != null && audioService != null)
            {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist != null && servicePlaylist.size() != 0)
                {
                    // When the contents match, the service's instance replaces ours, so the
                    // adapter and the service share one object and a track change in the service
                    // shows up in the list.
                    if (playlist.isSameContent(servicePlaylist))
                    {
                        playlist = servicePlaylist;
                        // make sure we do not start playing
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null)
                        {
                            adapter.setPlaylist(playlist);
                        }
                    }
                }
                else
                {
                    // give the service our playlist
                    audioService.setPlaylist(playlist);
                    // make sure we do not start playing
                    audioService.startPosition = 0;
                    // The else branch covers a service with no playlist or an empty one, which
                    // then plays from this activity's list.
                    audioService.setAutoResume(false);
                }
                // respect auto-play settings; a service that plays or has paused this playlist is
                // not restarted
                boolean canAutoPlay = audioService.isStopped() || !playlist.isSameContent(audioService.getPlaylist());
                // An explicit track from the intent wins over the generic auto-play of track 0.
                // Example: service stopped and autoPlayTrack 4 gives playTrack(4); service already
                // on this playlist and paused gives no call, yet both flags are still cleared so a
                // later reconnect does not start playback.
                if (autoPlayTrack >= 0)
                {
                    if (canAutoPlay)
                    {
                        playTrack(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    autoPlayPending = false;
                }
                else if (autoPlayPending)
                {
                    if (canAutoPlay)
                    {
                        playTrack(0);
                    }
                    autoPlayPending = false;
                }
            }
            // The indicators reflect the saved modes, which may differ from the service's if prefs
            // were written while it was not bound.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }
        
        @Override
        public void onServiceDisconnected(final ComponentName arg0)
        {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
        
    };
    /**
     * Receives the AudioCacheService binding; the service then gets its two file names, the
     * switchFile call first and the requestLoad call second.
     */
    private ServiceConnection cacheConnection   = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service)
        {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.requestLoad("Audioplayer_1599551181_e423e5588c_cache.dat");
        }
        
        @Override
        public void onServiceDisconnected(final ComponentName arg0)
        {
            // A disconnect also drops blinkTimer; audioCacheService itself keeps its last
            // reference.
            cacheBound = false;
            blinkTimer = null;
        }
        
    };
    /**
     * Each tick swaps the current-time label between visible and invisible, giving the blink used
     * while paused; startBlinking stops it and leaves the label visible.
     */
    private BlinkTimer                blinker             = new BlinkTimer(new Runnable()
    {
        @Override
        public void run()
        {
            if (currentTimeView != null)
            {
                if (blinkVisible)
                {
                    currentTimeView.setVisibility(View.VISIBLE);
                }
                else
                {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                blinkVisible = !blinkVisible;
            }
        }
    });
    
    /**
     * Polls the service position once a second and reposts itself only while isPlaying is true, so
     * the chain ends by itself when playback pauses or stops; updatePlaybackUi starts it.
     */
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (audioService != null)
            {
                if (seekBar != null)
                {
                    int position = audioService.getCurrentPosition();
                    // -1 stands for "no position", which shows as 0:00.
                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        String cur = TimeFormatter.format(position);
                        setCurrentTime(cur);
                    }
                    else
                    {
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying())
                    {
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                }
            }
        }
    };
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Audio";
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Audioplayer_1599551181_e423e5588c_activity_title);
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
        return playerHelper.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    /**
     * Gives "audio_event": the type string lower-cased plus the suffix.
     */
    private static String analyticsEventName()
    {
        return "Audio".toLowerCase() + "_event";
    }
    
    /**
     * Maps the three RingtoneManager types to their display names; any other value throws, and
     * every caller in this class passes one of those three constants.
     */
    private String getSoundTypeName(final int ringtoneType)
    {
        int nameRes;
        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_ALARM:
                nameRes = R.string.alarm_sound;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                nameRes = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_RINGTONE:
                nameRes = R.string.ringtone;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return getString(nameRes);
    }
    
    /**
     * Request codes 1, 2 and 3 stand for ringtone, notification sound and alarm sound. With the
     * permission already held the sound is set at once and the pending pair cleared; otherwise the
     * system request (after a rationale dialog when the platform asks for one) returns through
     * onRequestPermissionsResult with the same code, which reads pendingTrackIndex.
     */
    private void requestStoragePermission(final int requestCode, final int trackIndex)
    {
        pendingRequestCode = requestCode;
        pendingTrackIndex = trackIndex;
        // This branch runs while storage access is not yet held.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // showConfirmDialog attaches this one listener to both buttons, so
                                // which tells OK from Cancel; Cancel forgets the pending request.
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Audioplayer_1599551181_e423e5588c.this,
                                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                pendingRequestCode);
                                        return;
                                    default:
                                        pendingRequestCode = -1;
                                        pendingTrackIndex = -1;
                                        return;
                                }
                            }
                        }, new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                pendingRequestCode = -1;
                                pendingTrackIndex = -1;
                            }
                        });
                return;
            }
            // No rationale needed, so the system prompt is shown directly.
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
            return;
        }
        // Permission already granted: dispatch by request code; an unknown code does nothing but
        // still clears the pending pair.
        switch (requestCode)
        {
            case 1:
                setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
                break;
            default:
                break;
        }
        pendingRequestCode = -1;
        pendingTrackIndex = -1;
    }
    
    /**
     * On OK the system write-settings screen for this package opens with request code 50;
     * onActivityResult checks canWriteSettings again and then continues with
     * requestStoragePermission using the saved code and index.
     */
    private void requestWriteSettingsPermission(final int requestCode, final int trackIndex)
    {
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
                            {
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                intent.setData(Uri.parse("package:com.ixlerel.dev648196.app908598"));
                                startActivityForResult(intent, 50);
                                return;
                            }
                            default:
                                pendingRequestCode = -1;
                                pendingTrackIndex = -1;
                                return;
                        }
                    }
                }, new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                    }
                });
    }
    
    /**
     * Before API 23 there is no per-app write-settings permission to check, so it reports true.
     */
    private boolean canWriteSettings()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }
    
    /**
     * A missing TelephonyManager counts as having telephony; only an explicit PHONE_TYPE_NONE
     * counts as a device without a phone.
     */
    private boolean hasTelephony()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED.
     */
    private static boolean isExternalStorageMounted()
    {
        return "mounted".equals(Environment.getExternalStorageState());
    }
    
    /**
     * Checks storage, playlist, valid item and non-stream type in that order, and each failure
     * ends with its own toast. On success SetRingtoneService receives the item, the playlist
     * folder and the type. Example: a live stream with TYPE_ALARM gives unable_to_set_live_stream
     * with the alarm name.
     */
    private void setAsSound(final int pos, final int ringtoneType)
    {
        if (isExternalStorageMounted())
        {
            if (playlist != null)
            {
                AudioItem item = null;
                if (playlist.isValidIndex(pos))
                {
                    item = playlist.getItem(pos);
                }
                if (item != null)
                {
                    if (!item.type.isLiveStream())
                    {
                        // A ringtone needs telephony; notification and alarm sounds are still
                        // allowed on such devices.
                        if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
                        {
                            // this is a device without phone
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else
                        {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_ITEM",
                                    item);
                            intent.putExtra(
                                    "com.ixlerel.dev648196.app908598.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.folder);
                            intent.putExtra("com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_TYPE",
                                    ringtoneType);
                            startService(intent);
                        }
                    }
                    else
                    {
                        String soundType = getSoundTypeName(ringtoneType);
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, soundType),
                                Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            String soundType = getSoundTypeName(ringtoneType);
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, soundType),
                    Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * statusText is recorded even when no title view exists yet, so saved state and later
     * comparisons still see the text; the view is looked up lazily and onStop drops it.
     */
    private void setTrackTitle(String title)
    {
        statusText = title;
        if (titleView == null)
        {
            titleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
    
    /**
     * Lazily finds and caches the current-time label; calls made before the layout has it are
     * ignored.
     */
    private void setCurrentTime(String time)
    {
        if (currentTimeView == null)
        {
            currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }
        if (currentTimeView != null)
        {
            currentTimeView.setText(time);
        }
    }
    
    private void setTotalTime(String time)
    {
        if (totalTimeView == null)
        {
            totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if (totalTimeView != null)
        {
            totalTimeView.setText(time);
        }
    }
    
    /**
     * Also recovers the seek bar reference after onStop cleared it.
     */
    private void resetProgress()
    {
        if (seekBar == null)
        {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }
    
    /**
     * Each entry uses the track position as its item id and its action as the group id, which is
     * how onContextItemSelected recovers both; the track-info entry is added only when the item
     * exists.
     */
    @Override
    public void onCreateItemContextMenu(ContextMenu menu, int pos)
    {
        if (playlist != null && playlist.isValidIndex(pos))
        {
            AudioItem item = playlist.getItem(pos);
            if (item != null)
            {
                menu.setHeaderTitle(item.title);
                menu.add(6, pos, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry additionally needs telephony, matching the check in setAsSound.
            if (ringtoneMenuEnabled && hasTelephony())
            {
                menu.add(1, pos, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationMenuEnabled)
            {
                menu.add(2, pos, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmMenuEnabled)
            {
                menu.add(3, pos, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareMenuEnabled)
            {
                menu.add(4, pos, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The item id carries the track position from onCreateItemContextMenu; -1 is passed
        // straight to the superclass.
        int pos = item.getItemId();
        if (pos != -1)
        {
            int groupId = item.getGroupId();
            // Track info is handled before the switch: it records the item and shows the progress
            // dialog, and onPrepareDialog then starts the lookup for pendingAudioItem.
            if (groupId == 6)
            {
                // track info
                if (playlist != null)
                {
                    AudioItem item1 = playlist.getItem(pos);
                    if (item1 != null)
                    {
                        pendingAudioItem = item1;
                        showDialog(DIALOG_GET_TRACK_INFO);
                    }
                }
                return true;
            }
            switch (groupId)
            {
                // For the three sound groups the write-settings step comes first when it is
                // missing; either path stores the code and position for the asynchronous
                // continuation.
                case 1:
                {
                    if (ringtoneMenuEnabled)
                    {
                        if (canWriteSettings())
                        {
                            requestStoragePermission(1, pos);
                        }
                        else
                        {
                            requestWriteSettingsPermission(1, pos);
                        }
                    }
                    break;
                }
                case 2:
                {
                    if (notificationMenuEnabled)
                    {
                        if (canWriteSettings())
                        {
                            requestStoragePermission(2, pos);
                        }
                        else
                        {
                            requestWriteSettingsPermission(2, pos);
                        }
                    }
                    break;
                }
                case 3:
                {
                    if (alarmMenuEnabled)
                    {
                        if (canWriteSettings())
                        {
                            requestStoragePermission(3, pos);
                        }
                        else
                        {
                            requestWriteSettingsPermission(3, pos);
                        }
                    }
                    break;
                }
                // Builds a text/plain share intent from buildTrackText, falling back to "listening
                // to" plus the app title when the track yields no text; the chooser opens only
                // when an intent was built.
                case 4:
                {
                    if (shareMenuEnabled)
                    {
                        Intent sendIntent = null;
                        String trackText = "";
                        if (playlist != null)
                        {
                            AudioItem item1 = playlist.getItem(pos);
                            if (item1 != null)
                            {
                                trackText = buildTrackText(item1);
                                if (trackText.length() == 0)
                                {
                                    String appName = ActivityTitleProvider.getTitle(this, titleResId);
                                    trackText = getString(R.string.listening_to, appName);
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, trackText);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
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
                    break;
                }
                // Downloads the track and has the cache service fire playOnStart when done. The
                // PLAY intent carries index, playlist id, PlaylistManager prefix, title and a
                // PendingIntent that reloads the playlist file, so the service can play even if no
                // list is loaded. Fresh ids from IdGenerator keep these PendingIntents from
                // matching and replacing earlier ones that differ only in extras.
                case 11:
                {
                    // download the track and play it once cached
                    if (playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(pos);
                        if (item1 != null && item1.isCacheable() && !item1.type.isLiveStream())
                        {
                            int requestCode = IdGenerator.nextId();
                            Playlist visiblePlaylist = playlist;
                            String title = item1.title;
                            Intent audioIntent = new Intent(
                                    "com.ixlerel.dev648196.app908598.audio.action.PLAY", null,
                                    this, AudioService.class);
                            audioIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX",
                                    pos);
                            audioIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE",
                                    0);
                            if (visiblePlaylist != null)
                            {
                                audioIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID",
                                        visiblePlaylist.id);
                            }
                            audioIntent.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.PLAYLIST_MANAGER_PREFIX",
                                    Audioplayer_1599551181_e423e5588c_PlaylistManager.getPrefix());
                            if (title != null && !title.isEmpty())
                            {
                                audioIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TITLE",
                                        title);
                            }
                            Intent loadIntent = Audioplayer_1599551181_e423e5588c_PlaylistManager.createLoadIntent(
                                    this, "Audioplayer_1599551181_e423e5588c_playlist.json");
                            audioIntent.putExtra(
                                    "com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                            PendingIntent playOnStart = PendingIntent.getService(this, requestCode,
                                    audioIntent, 0);
                            if (playOnStart != null)
                            {
                                // A bound cache service is called directly; otherwise it is
                                // started with a DOWNLOAD intent that carries the same autoplay
                                // PendingIntent.
                                if (audioCacheService != null)
                                {
                                    audioCacheService.download(item1.uri, false, true, playOnStart);
                                }
                                else
                                {
                                    Intent intent = new Intent(
                                            "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI",
                                            item1.uri);
                                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY",
                                            true);
                                    intent.putExtra(
                                            "com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT",
                                            playOnStart);
                                    startService(intent);
                                }
                                analyticsEventName();
                                getActivityTitleForAnalytics();
                            }
                            else
                            {
                                Toast.makeText(this,
                                        R.string.error_unable_to_start_audio_service,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                // Same download without autoplay, either through the bound service or a start
                // intent with AUTOPLAY false.
                case 12:
                {
                    if (playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(pos);
                        if (item1 != null && item1.isCacheable() && !item1.type.isLiveStream())
                        {
                            if (audioCacheService == null)
                            {
                                Intent intent = new Intent(
                                        "com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI",
                                        item1.uri);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                            else
                            {
                                audioCacheService.startDownload(item1.uri);
                            }
                        }
                    }
                    break;
                }
                // Cancelling needs a bound cache service; without one the request is ignored.
                case 13:
                {
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem item1 = playlist.getItem(pos);
                        if (item1 != null)
                        {
                            audioCacheService.cancelDownload(item1.uri);
                        }
                    }
                    break;
                }
                // Groups 14 and 15 both just play the chosen track.
                case 14:
                case 15:
                {
                    playTrack(pos);
                    analyticsEventName();
                    getActivityTitleForAnalytics();
                    break;
                }
                // Pause acts only when the service is playing this playlist and the chosen row is
                // its current track; any other row is ignored.
                case 16:
                {
                    // pause the current track
                    if (audioService != null && playlist != null
                            && playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(pos))
                    {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        final Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                case 17:
                {
                    // stop the current track
                    if (audioService != null && playlist != null
                            && playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(pos))
                    {
                        audioService.startPosition = 0;
                        audioService.setAutoResume(false);
                        final Intent intent = new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                // Rewinding the current track seeks the service to 0 and resets the cached size;
                // for any other track only the cache entry is reset, which needs the cache
                // service. The list is redrawn only when one of the two applied.
                case 18:
                {
                    // rewind the track to position 0
                    if (audioService != null && playlist != null)
                    {
                        boolean changed = false;
                        if (playlist.isSameContent(audioService.getPlaylist()) && playlist.isCurrentIndex(pos))
                        {
                            audioService.startPosition = 0;
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                            {
                                audioCacheService.setItemSize(playlist.getUri(pos), 0);
                            }
                            changed = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setItemSize(playlist.getUri(pos), 0);
                            changed = true;
                        }
                        if (changed)
                        {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Deletes the cached copy through the bound service, or by starting the service
                // with a DELETE intent when unbound.
                case 19:
                {
                    if (playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(pos);
                        if (item1 != null)
                        {
                            if (audioCacheService == null)
                            {
                                Intent intent = new Intent(
                                        "com.ixlerel.dev648196.app908598.AudioCache.action.DELETE",
                                        null, this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI",
                                        item1.uri);
                                startService(intent);
                            }
                            else
                            {
                                audioCacheService.deleteCachedFile(item1.uri);
                            }
                        }
                    }
                    break;
                }
                // Unknown groups go to the superclass; every handled group returns true below.
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * Applies the mode to the local list, then to the service list, persists it and optionally
     * shows a toast. The service list is reshuffled only if its order differs from ours; when
     * onServiceConnected adopted the service instance both are the same object, the first shuffle
     * already applied, and a second shuffle is skipped.
     */
    private void setPlaylistMode(final Playlist.ShuffleMode newMode, final String message)
    {
        // set the requested shuffle mode on our playlist
        if (playlist != null)
        {
            playlist.shuffleMode = newMode;
            if (newMode == Playlist.ShuffleMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null)
        {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null)
        {
            // note, the audio service uses this playlist for playing
            servicePlaylist.shuffleMode = newMode;
            if (newMode == Playlist.ShuffleMode.SHUFFLE)
            {
                if (playlist != null)
                {
                    if (!servicePlaylist.hasSameOrder(playlist))
                    {
                        servicePlaylist.shuffle();
                    }
                }
                else
                {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(newMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", newMode.name());
                // commit writes synchronously, so the saved mode is in place before getShuffleMode
                // is read again.
                editor.commit();
            }
        }
        // Options-menu callers pass null, so only the indicator toggle shows a toast.
        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }
    
    /**
     * SHUFFLE keeps the current drawable and tints it active; SEQUENTIAL and any other mode reset
     * the plain shuffle icon with the inactive tint.
     */
    private void updateShuffleIndicator(final Playlist.ShuffleMode newMode)
    {
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null)
        {
            switch (newMode)
            {
                case SEQUENTIAL:
                    shuffleButton.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    shuffleButton.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    shuffleButton.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
        }
    }
    
    /**
     * Sets the mode on the service, the local list, the indicator and in prefs as REPEAT_MODE;
     * unlike shuffle the service list is not touched directly, since the service gets the mode
     * through setRepeatMode.
     */
    private void setRepeatMode(final Playlist.RepeatMode newMode, final String message)
    {
        // pass to service
        if (audioService != null)
        {
            audioService.setRepeatMode(newMode);
        }
        
        // store for list view
        if (playlist != null)
        {
            playlist.repeatMode = newMode;
        }
        
        updateRepeatIndicator(newMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", newMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }
    
    /**
     * OFF shows the plain icon inactive, ALL_TRACKS the plain icon active, ONE_TRACK the
     * repeat-one icon active; the last SRC_IN filter set is the one in effect.
     */
    private void updateRepeatIndicator(final Playlist.RepeatMode newMode)
    {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
        {
            switch (newMode)
            {
                case OFF:
                    repeatIndicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIndicator.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
        }
    }
    
    /**
     * The same okListener is used for both buttons, so callers must branch on which; back or
     * touch-outside goes to cancelListener instead.
     */
    private void showConfirmDialog(String message, final DialogInterface.OnClickListener okListener,
            final DialogInterface.OnCancelListener cancelListener)
    {
        (new android.support.v7.app.AlertDialog.Builder(this))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }
    
    /**
     * Builds an empty playlist carrying only id, modes and owner, publishes it as
     * PlaylistManager's current playlist, then asks the service to expand the four resource arrays
     * into it and save the result to the JSON file. The reply is PLAYLIST_EXPANDED or ERROR in
     * PlaylistManagerReceiver, both of which stop the refresh animation started here.
     */
    private void expandPlaylist()
    {
        Intent pmIntent = new Intent(
                "com.ixlerel.dev648196.app908598."
                        + "Audioplayer_1599551181_e423e5588c"
                        + ".PlaylistManager.action.EXPAND", null,
                this.getApplicationContext(), Audioplayer_1599551181_e423e5588c_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.id = "Audioplayer_1599551181_e423e5588c" + "/"
                + "playlist_15";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = this.getClass().getName();
        Audioplayer_1599551181_e423e5588c_PlaylistManager.setCurrentPlaylist(builder.build()); // set before expanding
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1599551181_e423e5588c_track_files);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1599551181_e423e5588c_track_titles);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1599551181_e423e5588c_track_descriptions);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1599551181_e423e5588c_track_types);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599551181_e423e5588c_playlist.json");
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(pmIntent);
        startRefreshAnimation();
    }
    
    /**
     * Creates the adapter on first use and otherwise swaps its playlist, then restores the saved
     * scroll. Auto-play here needs both playlist and service; it plays when the service is
     * stopped, or paused on a different playlist. Example: service paused on this same content
     * gives no playback, and the flags are still cleared.
     */
    private void refreshList()
    {
        if (recyclerView == null)
        {
            return;
        }
        if (recyclerView.getAdapter() == null)
        {
            RecyclerView.Adapter<?> adapter = null;
            adapter = new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1599551181_e423e5588c);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null)
            {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();
        if (playlist != null && audioService != null)
        {
            if (autoPlayTrack >= 0)
            {
                boolean isCurrentPlaylist = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist))
                {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            }
            else
            {
                if (!autoPlayPending)
                {
                    // No pending auto-play: the flags stay as they are.
                    return;
                }
                boolean isCurrentPlaylist = playlist.isSameContent(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist))
                {
                    playTrack(0);
                }
            }
            autoPlayPending = false;
        }
    }
    
    /**
     * Moves the list's current index first so the row highlights even without a service. The PLAY
     * intent is sent only when the adapter has an item at pos and audioService exists; if the
     * binding had dropped, the same intent is used to bind again and the UI update waits for
     * onServiceConnected.
     */
    private void playTrack(int pos)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(pos);
        }
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        if ((adapter != null ? (AudioItem) adapter.getItem(pos) : null) != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", pos);
            startService(intent);
            // Forces the title view to be looked up again on the next title update.
            titleView = null;
            if (!serviceBound)
            {
                bindingInProgress = true;
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            updatePlaybackUi();
        }
    }
    
    /**
     * The saved preference wins. getSavedRepeatMode returns OFF for a missing key whenever prefs
     * exist, so the playlist, service and OFF fallbacks apply only when getPrefs yields null.
     */
    private Playlist.RepeatMode getRepeatMode()
    {
        Playlist.RepeatMode mode = getSavedRepeatMode();
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.repeatMode;
            }
            else if (audioService != null)
            {
                mode = audioService.getRepeatMode();
            }
            else
            {
                mode = Playlist.RepeatMode.OFF;
            }
        }
        return mode;
    }
    
    /**
     * Same order as getRepeatMode: saved value, then playlist, then service, then SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode()
    {
        Playlist.ShuffleMode mode = getSavedShuffleMode();
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.shuffleMode;
            }
            else if (audioService != null)
            {
                mode = audioService.getShuffleMode();
            }
            else
            {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }
    
    private Playlist.RepeatMode getSavedRepeatMode()
    {
        Playlist.RepeatMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            String modeName = prefs.getString("REPEAT_MODE",
                    Playlist.RepeatMode.OFF.name());
            // valueOf throws for a string that is not a constant name; setRepeatMode writes
            // name(), which matches.
            mode = Playlist.RepeatMode.valueOf(modeName);
        }
        return mode;
    }
    
    private Playlist.ShuffleMode getSavedShuffleMode()
    {
        Playlist.ShuffleMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            String modeName = prefs.getString("PLAYLIST_MODE",
                    Playlist.ShuffleMode.SEQUENTIAL.name());
            mode = Playlist.ShuffleMode.valueOf(modeName);
        }
        return mode;
    }
    
    /**
     * Modes live in a package-wide file, while the list position uses getPreferences, a file
     * private to this activity.
     */
    private SharedPreferences getPrefs()
    {
        return getSharedPreferences(
                "com.ixlerel.dev648196.app908598" + ".AudioActivity",
                MODE_PRIVATE);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            switch (view.getId())
            {
                // Plays the playlist's current index, or 0 without a playlist; nothing happens
                // until the service is bound.
                case R.id.play:
                {
                    if (audioService == null)
                    {
                        break;
                    }
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                    startService(intent);
                    analyticsEventName();
                    getActivityTitleForAnalytics();
                    break;
                }
                case R.id.pause:
                {
                    if (audioService != null)
                    {
                        final Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                case R.id.stop:
                {
                    if (audioService != null)
                    {
                        final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                // With the service on this playlist it skips back itself; otherwise only the local
                // current index moves and the list redraws, without starting playback.
                case R.id.prev:
                {
                    if (isCurrentPlaylistPlaying())
                    {
                        final Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            playlist.previous();
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
                }
                // Same split as prev, using a MANUAL advance on the local list when the service
                // plays something else.
                case R.id.next:
                {
                    if (isCurrentPlaylistPlaying())
                    {
                        final Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            playlist.advance(Playlist.AdvanceReason.MANUAL);
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
                }
                case R.id.indicator_shuffle:
                {
                    // toggle between sequential and shuffle
                    Playlist.ShuffleMode currentMode = getShuffleMode();
                    Playlist.ShuffleMode newMode;
                    String newTitle;
                    
                    if (currentMode == Playlist.ShuffleMode.SEQUENTIAL)
                    {
                        newMode = Playlist.ShuffleMode.SHUFFLE;
                        newTitle = getString(R.string.audio_shuffle_is_on);
                    }
                    else
                    {
                        newMode = Playlist.ShuffleMode.SEQUENTIAL;
                        newTitle = getString(R.string.audio_shuffle_is_off);
                    }
                    setPlaylistMode(newMode, newTitle);
                    
                    break;
                }
                // Cycles OFF → ONE_TRACK → ALL_TRACKS → OFF, with a toast for each new mode.
                case R.id.indicator_repeat:
                {
                    Playlist.RepeatMode currentMode = getRepeatMode();
                    Playlist.RepeatMode newMode;
                    String newTitle;
                    switch (currentMode)
                    {
                        case OFF:
                            newMode = Playlist.RepeatMode.ONE_TRACK;
                            newTitle = getString(R.string.repeating_current_song);
                            setRepeatMode(newMode, newTitle);
                            
                            break;
                        case ONE_TRACK:
                            newMode = Playlist.RepeatMode.ALL_TRACKS;
                            newTitle = getString(R.string.repeating_all_songs);
                            setRepeatMode(newMode, newTitle);
                            
                            break;
                        case ALL_TRACKS:
                            newMode = Playlist.RepeatMode.OFF;
                            newTitle = getString(R.string.repeat_is_off);
                            setRepeatMode(newMode, newTitle);
                            
                            break;
                        default:
                            break;
                    }
                    
                    break;
                }
                
                default:
                    break;
            }
        }
    }
    
    /**
     * True only with a bound cache service, a non-empty name and a file existing at the path the
     * service maps that name to.
     */
    private boolean hasCachedFile(String localFile)
    {
        return audioCacheService != null && localFile != null && localFile.length() > 0
                && new File(audioCacheService.getFilePath(localFile)).exists();
    }
    
    /**
     * Reconciles the cache service's records with the files on disk and with what the player is
     * doing, off the main thread, and redraws the list on the main thread when anything changed.
     * It reads the activity's fields directly, so the activity reference must be set before
     * execute.
     */
    final class CacheSyncTask extends AsyncTask<Object, Void, Boolean>
    {
        
        Audioplayer_1599551181_e423e5588c activity;
        
        @Override
        protected Boolean doInBackground(Object... params)
        {
            Playlist visiblePlaylist = activity.playlist;
            boolean changed = false;
            if (visiblePlaylist != null && activity.audioCacheService != null)
            {
                // Caching turned off makes every cached file count as missing; auto-download
                // decides whether queued downloads restart.
                boolean cachingEnabled = CacheSettings.isCacheEnabled();
                boolean resumeQueue = CacheSettings.isAutoDownloadEnabled();
                
                if (activity.audioService != null)
                {
                    boolean isCurrentPlaylist = activity.playlist.isSameContent(activity.audioService.getPlaylist());
                    // For a playlist the service is not playing, an empty item is used, and
                    // isCurrent only counts together with isCurrentPlaylist below.
                    AudioItem currentItem = isCurrentPlaylist
                            ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    
                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++)
                    {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null)
                        {
                            String uri = item.uri;
                            boolean isCurrent = item.matches(currentItem);
                            // first check whether the item is in the cache service
                            if (activity.audioCacheService.hasItem(uri))
                            {
                                CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                                // An available entry whose file is gone, or with caching off,
                                // becomes unavailable; an unavailable DOWNLOADED entry becomes
                                // available if its file exists, otherwise it is reset to NONE.
                                if (cacheItem.available)
                                {
                                    // the cached file must still exist
                                    if (!(cachingEnabled && activity.hasCachedFile(cacheItem.fileName)))
                                    {
                                        activity.audioCacheService.setItemAvailable(uri, false);
                                        changed = true;
                                    }
                                }
                                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
                                {
                                    if (cachingEnabled && activity.hasCachedFile(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemAvailable(uri, true);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                // restart the download queue
                                CacheItem.CacheState status = cacheItem.state;
                                // Queued items restart only with auto-download on and only for
                                // cacheable non-stream items. Otherwise an entry still marked
                                // PLAYING or STREAMING that is not the service's current item is
                                // set to STOPPED; example: a track left PLAYING while the service
                                // now plays another playlist.
                                if (resumeQueue && status == CacheItem.CacheState.QUEUED)
                                {
                                    if (item.isCacheable() && !item.type.isLiveStream())
                                    {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                }
                                else if ((status == CacheItem.CacheState.PLAYING || status == CacheItem.CacheState.STREAMING)
                                        && (!isCurrentPlaylist || !isCurrent))
                                {
                                    activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item gets STREAMING, PLAYING or PAUSED from
                            // the live player state, which overrides whatever the record held.
                            if (isCurrentPlaylist && isCurrent)
                            {
                                // mark current as active
                                if (activity.audioService.isPlaying())
                                {
                                    if (activity.audioService.isStreaming())
                                    {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STREAMING);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PLAYING);
                                    }
                                    changed = true;
                                }
                                else if (activity.audioService.isPaused())
                                {
                                    activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Without a service only file availability is reconciled; entries that need no
                    // change skip the changed flag through continue.
                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++)
                    {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null)
                        {
                            String uri = item.uri;
                            if (activity.audioCacheService.hasItem(uri))
                            {
                                CacheItem cacheItem = activity.audioCacheService.getCacheItem(uri);
                                if (cacheItem.available)
                                {
                                    if (cachingEnabled && activity.hasCachedFile(cacheItem.fileName))
                                    {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemAvailable(uri, false);
                                }
                                else
                                {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED)
                                    {
                                        continue;
                                    }
                                    if (cachingEnabled && activity.hasCachedFile(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemAvailable(uri, true);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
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
        protected void onPostExecute(Boolean changed)
        {
            // A task cancelled in onStop never touches the views, even if it had finished its
            // work.
            if (!isCancelled() && changed && activity.recyclerView != null)
            {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        
        @Override
        protected void onCancelled()
        {
        }
    }
    
    /**
     * Negative positions, such as a row with no adapter position, are ignored.
     */
    @Override
    public void onItemClick(int pos)
    {
        if (pos < 0)
        {
            return;
        }
        
        playTrack(pos);
        // track analytics
        analyticsEventName();
        getActivityTitleForAnalytics();
    }
    
    /**
     * Scrolls to the index saved by saveListPosition, or the top when none was saved.
     */
    private void restoreListPosition()
    {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            int listIndex = prefs.getInt("listIndex", 0);
            if (layoutManager != null)
            {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }
    
    /**
     * The share item is forced into the toolbar with an icon or removed. The refresh item is kept
     * only when needRefresh, and an animation requested before the menu existed starts here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled)
        {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }
        if (needRefresh)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady)
            {
                startRefreshAnimation();
            }
        }
        else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        boolean result = super.onCreateOptionsMenu(inflater, menu, false);
        
        return result;
    }
    
    /**
     * Checks the radio entries to match the current modes; example: ONE_TRACK checks
     * repeat_mode_single, and any mode other than ALL_TRACKS or ONE_TRACK checks repeat_mode_off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // set shuffle and repeat mode radio buttons
        MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeMenuItem != null)
        {
            SubMenu shuffleModeSubMenu = shuffleModeMenuItem.getSubMenu();
            if (shuffleModeSubMenu != null)
            {
                Playlist.ShuffleMode currentShuffleMode = getShuffleMode();
                MenuItem modeItemToSelect = null;
                if (currentShuffleMode == Playlist.ShuffleMode.SEQUENTIAL)
                {
                    modeItemToSelect = shuffleModeSubMenu.findItem(R.id.shuffle_mode_off);
                }
                else
                {
                    modeItemToSelect = shuffleModeSubMenu.findItem(R.id.shuffle_mode_on);
                }
                if (modeItemToSelect != null)
                {
                    modeItemToSelect.setChecked(true);
                }
            }
        }
        
        MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeMenuItem != null)
        {
            SubMenu repeatModeSubMenu = repeatModeMenuItem.getSubMenu();
            if (repeatModeSubMenu != null)
            {
                Playlist.RepeatMode currentRepeatMode = getRepeatMode();
                int itemIdToSelect = R.id.repeat_mode_off;
                switch (currentRepeatMode)
                {
                    case ALL_TRACKS:
                        itemIdToSelect = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        itemIdToSelect = R.id.repeat_mode_single;
                        break;
                    default:
                        break;
                }
                MenuItem modeItemToSelect = repeatModeSubMenu.findItem(itemIdToSelect);
                if (modeItemToSelect != null)
                {
                    modeItemToSelect.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Expanding the refresh item's action view shows the progress indicator; without the item the
     * request is remembered in progressWhenReady.
     */
    private void startRefreshAnimation()
    {
        if (refreshMenuItem != null)
        {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            progressWhenReady = false;
        }
        else
        {
            // start once the menu item is available
            progressWhenReady = true;
        }
    }
    
    /**
     * Clears the deferred request as well, so a later menu creation does not start a finished
     * animation.
     */
    private void stopRefreshAnimation()
    {
        if (refreshMenuItem != null)
        {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        progressWhenReady = false;
    }
    
    /**
     * Asks PlaylistManager to write the current playlist to the JSON file; its PLAYLIST_SAVED
     * reply needs no handling.
     */
    private void savePlaylist()
    {
        Intent pmIntent = new Intent(
                "com.ixlerel.dev648196.app908598." + "Audioplayer_1599551181_e423e5588c"
                        + ".PlaylistManager.action.SAVE", null, this,
                Audioplayer_1599551181_e423e5588c_PlaylistManager.class);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599551181_e423e5588c_playlist.json");
        Audioplayer_1599551181_e423e5588c_PlaylistManager.setCurrentPlaylist(playlist); // set before saving
        startService(pmIntent);
    }
    
    /**
     * Example: title "Song", album "Best", artist "Band" gives "Song (Best, Band)", and the artist
     * alone gives "Song (Band)". Remote items get a space and their uri appended. Without a title,
     * the uri stands alone. A non-empty text passes through listening_to; an empty one stays empty.
     */
    private String buildTrackText(AudioItem item)
    {
        String trackText = "";
        if (item != null)
        {
            String title = item.title;
            if (title != null && title.length() > 0)
            {
                String album = item.album;
                boolean hasAlbum = (album != null && album.length() > 0);
                String artist = item.artist;
                boolean hasArtist = (artist != null && artist.length() > 0);
                String year = item.year;
                boolean hasYear = (year != null && year.length() > 0);
                
                // Year examples: "Song" with year "1999" only gives "Song (1999)"; with album
                // "Best" and year "1999" it gives "Song (Best, 1999)"; with all three it gives
                // "Song (Best, Band, 1999)".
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
                    else
                    {
                        if (hasArtist)
                        {
                            title += artist;
                            
                            if (hasYear)
                            {
                                title += ", " + year;
                            }
                        }
                        else
                        {
                            if (hasYear)
                            {
                                title += year;
                            }
                        }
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
                trackText = title;
            }
            else
            {
                String from = item.uri;
                if (from != null && from.length() > 0)
                {
                    trackText = item.uri;
                }
            }
        }
        if (trackText.length() > 0)
        {
            trackText = getString(R.string.listening_to, trackText);
        }
        return trackText;
    }
    
    /**
     * Managed dialogs are built once and reused until removeDialog; the progress dialog's cancel
     * stops the running lookup, and both ways of closing the info dialog clear showingTrackInfo so
     * recreation does not reopen it.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case DIALOG_GET_TRACK_INFO:
            {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // A cancel with no task running leaves the dialog registered and the item
                        // untouched.
                        if (currentTask != null)
                        {
                            currentTask.cancel(true);
                            currentTask = null;
                            pendingAudioItem = null;
                            removeDialog(DIALOG_GET_TRACK_INFO);
                        }
                    }
                });
                break;
            }
            case DIALOG_TRACK_INFO:
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                // A fresh inflation each time the dialog is built replaces trackInfoView, so later
                // fills and scroll saving use this dialog's view.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.audio_context_menu_track_info).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(final DialogInterface dialog)
                            {
                                showingTrackInfo = false;
                            }
                        })
                        .create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
    
    /**
     * Runs on every showDialog. For the progress dialog it starts the lookup for pendingAudioItem:
     * StreamInfoTask for live streams, AssetInfoTask for bundled assets and RemoteInfoTask
     * otherwise. For the info dialog it fills the sections from the trackInfo* fields.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        switch (id)
        {
            case DIALOG_GET_TRACK_INFO:
            {
                final AudioItem audioItem = pendingAudioItem;
                if (audioItem != null)
                {
                    // live streams and files need different tasks to retrieve their info
                    if (audioItem.type.isLiveStream())
                    {
                        // A stream whose uri equals lastBadStreamUrl is not queried again; the info
                        // dialog opens with no stream data.
                        if (isNotLastBadStreamUrl(audioItem.uri))
                        {
                            pendingAudioItem = audioItem;
                            final StreamInfoTask.ResultListener callback = new StreamInfoTask.ResultListener()
                            {
                                @Override
                                public void onResult(LoadResult result)
                                {
                                    showTrackInfo(audioItem, result);
                                }
                                
                                @Override
                                public void onError(String streamUrl, int errorCode)
                                {
                                    // As in Audioplayer_1599551181_e423e5588c_StreamStatusListener, codes -3 and -1 keep the URL in lastBadStreamUrl.
                                    if (errorCode == -3 || errorCode == -1)
                                    {
                                        lastBadStreamUrl = streamUrl;
                                    }
                                }
                            };
                            StreamInfoTask streamTask = new StreamInfoTask(callback);
                            currentTask = streamTask;
                            streamTask.execute(new String[]{audioItem.uri});
                            return;
                        }
                        // The stream is skipped, so the info dialog opens with the item's own
                        // title and description only.
                        showTrackInfo(audioItem, LoadResult.empty());
                        return;
                    }
                    pendingAudioItem = audioItem;
                    final TrackInfoCallback callback = new TrackInfoCallback()
                    {
                        @Override
                        public void onTrackInfo(TrackInfo result)
                        {
                            // The listener fills the dialog with the file's tags.
                            new Audioplayer_1599551181_e423e5588c_TrackInfoListener(Audioplayer_1599551181_e423e5588c.this, audioItem).onTrackInfo(result);
                        }
                    };
                    // Example: playlist folder "audio" and uri "a.mp3" open the asset
                    // "audio/a.mp3"; an empty or missing folder uses the uri as it is.
                    if (audioItem.isAsset())
                    {
                        AssetInfoTask assetTask = new AssetInfoTask(callback);
                        currentTask = assetTask;
                        try
                        {
                            // concatenate the folder path and the file name
                            String filename = audioItem.uri;
                            String path = playlist != null ? playlist.folder : null;
                            if (path != null && !"".equals(path))
                            {
                                filename = path + "/" + filename;
                            }
                            
                            AssetFileDescriptor assetDescriptor = getAssets()
                                    .openFd(filename);
                            assetTask.execute(new AssetFileDescriptor[]{assetDescriptor});
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();
                            currentTask = null;
                            pendingAudioItem = null;
                            if (handler != null)
                            {
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        removeDialog(DIALOG_GET_TRACK_INFO);
                                    }
                                });
                            }
                        }
                        return;
                    }
                    RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
                    currentTask = remoteTask;
                    remoteTask.execute(new String[]{audioItem.uri});
                    return;
                }
                // Nothing to look up, as after a recreation that lost the item; the progress
                // dialog is removed on the next loop pass.
                if (handler != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            removeDialog(DIALOG_GET_TRACK_INFO);
                        }
                    });
                }
                break;
            }
            case DIALOG_TRACK_INFO:
            {
                // Filled only while showingTrackInfo. The title falls back to track_has_no_title,
                // and each other section's heading, divider and text are shown or set to GONE
                // together depending on whether its string is non-empty.
                if (showingTrackInfo)
                {
                    if (trackInfoView != null)
                    {
                        TextView titleView = (TextView) trackInfoView
                                .findViewById(R.id.title_text);
                        if (titleView != null)
                        {
                            titleView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0
                                    ? trackInfoTitle : getString(R.string.track_has_no_title));
                        }
                        View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                        View artistLine = trackInfoView.findViewById(R.id.artist_line);
                        TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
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
                        TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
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
                        TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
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
                        TextView shoutcastText = (TextView) trackInfoView
                                .findViewById(R.id.shoutcast_text);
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
                        View descriptionHeading = trackInfoView
                                .findViewById(R.id.description_heading);
                        View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                        TextView descriptionText = (TextView) trackInfoView
                                .findViewById(R.id.description_text);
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
                                
                                // restore the scroll position once the view is laid out
                                final ScrollView scrollView = (ScrollView) trackInfoView
                                        .findViewById(R.id.scrollview);
                                if (scrollView != null)
                                {
                                    scrollView.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            scrollView.scrollTo(0, trackInfoScrollY);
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
                break;
            }
        }
    }
    
    // hand the given playlist to the service, keeping the current track position
    private void syncPlaylistWithService(Playlist newListPlaylist)
    {
        if (audioService != null && newListPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.checkConsistency();
                // When the service already holds our current playlist object, the index recovery
                // is skipped and only the playback state is copied.
                if (!servicePlaylist.isSameInstance(playlist))
                {
                    // A service list that is a different playlist by isSameContent returns here. The
                    // service keeps its own list and is not handed this one.
                    if (!servicePlaylist.isSameContent(newListPlaylist))
                    {
                        return;
                    }
                    // The service's own index is trusted only when its item equals the service's
                    // current item; otherwise the current item is looked up in the new list by
                    // item and then by uri. Example: the service reports index 3, but its current
                    // item sits at 5 in the new list, so 5 becomes current.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index),
                            audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            index = newListPlaylist.indexOf(currentItem);
                            if (index == -1)
                            {
                                index = newListPlaylist.indexOfUri(currentItem.uri);
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }
                    if (newListPlaylist.isValidIndex(index))
                    {
                        newListPlaylist.setCurrentIndex(index);
                    }
                }
                // The new list mirrors the live playback state so the adapter can mark the current
                // row.
                newListPlaylist.playbackState = audioService.getPlaybackState();
            }
            // Reached when the service has no list yet, or holds this same playlist.
            // startPosition is reset to 0, as in every other hand-over in this class.
            audioService.setPlaylist(newListPlaylist);
            audioService.startPosition = 0;
        }
    }
    
    /**
     * onReceive ignores every intent it gets.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
        }
    }
    
    /**
     * Handles the player's local broadcasts and ignores all of them while the service plays a
     * different playlist; after any state change the list is redrawn.
     */
    public class AudioServiceReceiver
            extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            if (!isCurrentPlaylistPlaying())
            {
                return;
            }
            if ("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED".equals(action))
            {
                String strState = intent
                        .getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
                // STATE must hold a PlaybackState constant name; null or any other text makes valueOf
                // throw.
                switch (AudioService.PlaybackState.valueOf(strState))
                {
                    // Preparing shows the service's title, the pause button and a steady 0:00.
                    case Preparing:
                        if (audioService != null)
                        {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayButtons(true);
                        startBlinking();
                        if (seekBar != null)
                        {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    // Stopped resets progress and buttons, and clears the title unless it already
                    // reads no_track. Example: "Song" becomes "".
                    case Stopped:
                        resetProgress();
                        updatePlayButtons(false);
                        startBlinking();
                        if (statusText != null && !statusText
                                .equals(getString(R.string.no_track)))
                        {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        updatePlaybackUi();
                        updatePlayButtons(true);
                        startBlinking();
                        break;
                    // Paused shows the play button and starts the blinking time.
                    case Paused:
                        updatePlayButtons(false);
                        if (blinker != null)
                        {
                            blinker.start();
                        }
                        break;
                    default:
                        break;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED".equals(action))
            {
                // Position updates move the seek bar and current-time label to the reported
                // milliseconds, 0 when the extra is missing.
                if (seekBar != null)
                {
                    int progress = intent
                            .getIntExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION",
                                    0);
                    seekBar.setProgress(progress);
                    String cur = TimeFormatter.format(progress);
                    setCurrentTime(cur);
                }
            }
            else if ("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String text = intent.getStringExtra(
                        "com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT");
                
                // An empty text shows no_track; a non-empty one is blanked if the player is
                // stopped and the title is not already no_track.
                if (text == null || text.length() == 0)
                {
                    text = getString(R.string.no_track);
                }
                else
                {
                    // a stopped player keeps an empty title
                    if (audioService != null && audioService.getPlaybackState() == AudioService.PlaybackState.Stopped
                            && statusText != null && !statusText
                            .equals(getString(R.string.no_track)))
                    {
                        text = "";
                    }
                }
                
                setTrackTitle(text);
            }
            else if ("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED".equals(action))
            {
                // nothing for now
            }
            else if ("com.ixlerel.dev648196.app908598.broadcast.ERROR".equals(action))
            {
                // Errors replace the track title with the message; a broadcast without one changes
                // nothing.
                String errorMessage = intent
                        .getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                {
                    setTrackTitle(errorMessage);
                }
            }
        }
        
    }
    
    public class SetRingtoneReceiver
            extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // ringtone results need no handling here
        }
    }
    
    /**
     * Handles PlaylistManager replies. LOADED and EXPANDED install its current playlist with the
     * saved modes, sync it with the service and refresh the list and indicators; NOT_LOADED starts
     * an expansion; ERROR_EXPANDING stops the refresh animation.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
            {
                // Computed before playlist is replaced, against the old list; a service with no
                // playlist at all also counts as current.
                boolean isCurrentPlaylist = false;
                if (audioService != null)
                {
                    if (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist))
                    {
                        isCurrentPlaylist = true;
                    }
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1599551181_e423e5588c_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null)
                {
                    playlist = loadedPlaylist;
                    // the modes from the preferences override the ones stored in the file
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    syncPlaylistWithService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    
                    // A loaded list is written back at once; the expanded path relies on
                    // SAVE_AFTER_EXPANDING instead.
                    savePlaylist();
                    
                    // isCurrentPlaylist can be true only with a non-null audioService, so the
                    // handover here never sees null.
                    if (isCurrentPlaylist)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    updatePlaybackUi();
                    if (audioService != null && isCurrentPlaylistPlaying()
                            && audioService.getPlaybackState() == AudioService.PlaybackState.Paused)
                    {
                        if (blinker != null)
                        {
                            blinker.start();
                        }
                    }
                }
            }
            else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            {
                // With no usable saved list, the playlist is built again from the resource arrays.
                expandPlaylist();
            }
            else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
            {
                boolean isCurrentPlaylist = false;
                if (audioService != null)
                {
                    if (audioService.getPlaylist() == null || audioService.getPlaylist().isSameContent(playlist))
                    {
                        isCurrentPlaylist = true;
                    }
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1599551181_e423e5588c_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null)
                {
                    playlist = loadedPlaylist;
                    // the modes from the preferences override the ones stored in the file
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    syncPlaylistWithService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    
                    if (isCurrentPlaylist)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshAnimation();
            }
            else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
                // nothing for now
            }
            else if ("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.ERROR".equals(action))
            {
                String status = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS");
                if (status != null)
                {
                    // valueOf throws for a status that is not a PlaylistStatus name; errors other
                    // than ERROR_EXPANDING leave the animation running.
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus)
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
    
    /**
     * Binds the player with a START intent and the cache service, then registers three local
     * receivers. onStop unbinds and unregisters them and sets them to null, so each onStart
     * registers fresh ones; broadcastManager comes from onCreate, which runs first.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        playerType = PodcastPreferences.getPlayerType(this);
        // bind to service
        if (!serviceBound && !bindingInProgress)
        {
            bindingInProgress = true;
            Intent intent = new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE", 0);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // The return value is kept, so a failed bind leaves cacheBound false and is tried again on
        // the next onStart.
        if (!cacheBound)
        {
            cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }
        if (audioReceiver == null)
        {
            IntentFilter audioFilter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
            audioFilter
                    .addAction("com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null)
            {
                broadcastManager.registerReceiver(audioReceiver, audioFilter);
            }
        }
        if (ringtoneReceiver == null)
        {
            IntentFilter ringtoneFilter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.ixlerel.dev648196.app908598.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null)
            {
                broadcastManager.registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }
        if (playlistReceiver == null)
        {
            IntentFilter audioFilter = new IntentFilter(
                    "com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_LOADED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_SAVED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            audioFilter.addAction("com.ixlerel.dev648196.app908598.Audioplayer_1599551181_e423e5588c.PlaylistManager.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null)
            {
                broadcastManager.registerReceiver(playlistReceiver, audioFilter);
            }
        }
        // Until onServiceConnected runs this draws from whatever audioService holds; on a first
        // start that is null and the controls show the stopped state.
        updatePlaybackUi();
    }
    
    /**
     * The track-info callbacks run these around filling the info fields. The finished lookup and its
     * item are cleared, so onSaveInstanceState no longer records a lookup in progress.
     */
    void clearTrackInfo()
    {
        currentTask = null;
        pendingAudioItem = null;
    }

    /** The info dialog opens at the top, not at an earlier track's scroll position. */
    void updateTrackInfoViews()
    {
        trackInfoScrollY = 0;
    }

    /** The lookup's progress dialog is gone before the info dialog shows. */
    void prepareTrackInfoDialog()
    {
        // 3 is DIALOG_GET_TRACK_INFO.
        removeDialog(3);
    }

    /**
     * Ends the lookup and posts the dialog work through the handler, because the stream callback
     * may arrive off the main thread. A non-empty result adds the song title and listener
     * statistics; otherwise only the item's title and description are shown. Example: item "Radio
     * X" and song "Tune" give "Radio X", two line separators, then "Tune".
     */
    void showTrackInfo(final AudioItem item, final LoadResult result)
    {
        currentTask = null;
        pendingAudioItem = null;
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    removeDialog(DIALOG_GET_TRACK_INFO);
                    String field;
                    // LoadResult.empty() is compared by identity, so only that shared instance
                    // counts as "no data".
                    if (result != null && result != LoadResult.empty())
                    {
                        String lineSeparator = System.getProperty("line.separator");
                        if (result.getSongTitle().length() > 0)
                        {
                            trackInfoTitle = item.title + lineSeparator + lineSeparator + result.getSongTitle();
                        }
                        else
                        {
                            trackInfoTitle = item.title;
                        }
                        StringBuilder sb = new StringBuilder();
                        // A nonzero online value reads as online.
                        String onlineStatus = result.online != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline);
                        sb.append(onlineStatus).append(lineSeparator);
                        sb.append(getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners)).append(lineSeparator);
                        sb.append(getString(R.string.metadata_peak_listeners, result.peakListeners)).append(lineSeparator);
                        sb.append(getString(R.string.metadata_max_listeners, result.maxListeners)).append(lineSeparator);
                        sb.append(getString(R.string.metadata_bitrate, result.bitrate));
                        field = sb.toString();
                    }
                    else
                    {
                        trackInfoTitle = item.title;
                        field = "";
                    }
                    trackInfoShoutcast = field;
                    // Stream info has no artist, album or year, so those sections are hidden.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0; // start at the top of the view
                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);
                    isNotLastBadStreamUrl(item.uri);
                }
            });
        }
    }
    
    /**
     * Empty or null messages show nothing.
     */
    private void showToast(final String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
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
     * -1 means no text color was supplied: the active color then comes from the toolbar theme's
     * primary color, and if no toolbar theme exists it keeps its previous value. The inactive
     * color is the theme's secondary color relative to the active one, or equals it without a
     * theme. Controls and labels get the active tint, while the shuffle and repeat indicators
     * start inactive.
     */
    private void applyThemeColors(int toolbarTextColor)
    {
        if (toolbarTextColor == -1)
        {
            int toolbarThemeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarThemeRes != 0)
            {
                activeColor = ThemeUtils.getPrimaryColor(ThemeUtils.createThemedContext(this, toolbarThemeRes));
            }
        }
        else
        {
            activeColor = toolbarTextColor;
        }
        inactiveColor = activeColor;
        int toolbarThemeRes = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarThemeRes != 0)
        {
            inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.createThemedContext(this, toolbarThemeRes),
                    activeColor);
        }
        ImageView playButton = (ImageView)findViewById(R.id.play);
        if (playButton != null)
        {
            playButton.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseButton = (ImageView)findViewById(R.id.pause);
        if (pauseButton != null)
        {
            pauseButton.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
        }
        TextView titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null)
        {
            titleView.setTextColor(activeColor);
        }
        TextView currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null)
        {
            currentTimeView.setTextColor(activeColor);
        }
        ImageView prevView = (ImageView) findViewById(R.id.prev);
        if (prevView != null)
        {
            prevView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextView = (ImageView) findViewById(R.id.next);
        if (nextView != null)
        {
            nextView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null)
        {
            shuffleView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null)
        {
            repeatView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }
        TextView totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
        {
            totalTimeView.setTextColor(activeColor);
        }
    }
    
    /**
     * Restoring happens in onCreate from these keys. The scroll position is read from the live
     * dialog view only while the info dialog shows; otherwise no TrackInfoScrollY is written and
     * onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (pendingAudioItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingAudioItem);
        }
        outState.putString("LastBad7Html", lastBadStreamUrl);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            // get current scrollview position from the dialog view and save it here
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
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
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefresh);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * False for null and for the uri in lastBadStreamUrl. While lastBadStreamUrl is null, every non-null uri
     * passes.
     */
    private boolean isNotLastBadStreamUrl(String url)
    {
        return url != null && !url
                .equals(lastBadStreamUrl);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    
    /**
     * 50 is the code used by requestWriteSettingsPermission. If the user granted the setting, the
     * chain continues with the storage step for the saved code and track; otherwise the pending
     * request is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 50)
        {
            if (canWriteSettings())
            {
                if (pendingRequestCode != -1 && pendingTrackIndex != -1)
                {
                    requestStoragePermission(pendingRequestCode, pendingTrackIndex);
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
    
    /**
     * Codes 1 to 3 match requestStoragePermission; the pending pair is cleared for every code,
     * including those passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // An empty result array means the request was
                // interrupted, and it is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsSound(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsSound(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsSound(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestCode = -1;
        pendingTrackIndex = -1;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    /**
     * The visible list position is saved on every pause, so restoreListPosition finds it after
     * recreation.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * When coming back from stopped, an expandable playlist is re-expanded if its stored status is
     * EXPANDED, or reloaded with a one-day age limit if it is SAVED; other statuses do nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (playlistExpandable)
        {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599551181_e423e5588c_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
                return;
            }
            if (status == PlaylistStatus.SAVED)
            {
                startPlaylistLoad(ONE_DAY_IN_MILLIS);
            }
        }
    }
    
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }
    
    @Override
    protected void onUserLeaveHint()
    {
    }
    
    /**
     * Cancels a running lookup so its callback does not post into a destroyed activity, and drops
     * the service reference, which onStop leaves in place.
     */
    @Override
    public void onDestroy()
    {
        if (currentTask != null)
        {
            currentTask.cancel(true);
            currentTask = null;
        }
        pendingAudioItem = null;
        audioService = null;
        super.onDestroy();
    }
    
    /**
     * Stores the first fully visible row, 0 when none is fully visible, together with the
     * playlist's playback state name and current index.
     */
    private void saveListPosition()
    {
        if (layoutManager != null)
        {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1)
            {
                index = 0;
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null)
                {
                    editor.putInt("listIndex", index);
                    if (playlist != null)
                    {
                        editor.putString("playerState", playlist.playbackState.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * -1 means no header color; the controls bar background changes only for a real color, while
     * the text color is always passed on to applyThemeColors.
     */
    @Override
    protected void onToolbarSwatchReady(int headerColor, int bodyTextColor)
    {
        if (headerColor != -1)
        {
            toolbarColor = headerColor;
            LinearLayout v = (LinearLayout) findViewById(R.id.music_controls);
            if (v != null)
            {
                v.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(bodyTextColor);
    }
    
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.audio_main);
    }
    
    /**
     * Order matters here: the broadcast manager must exist before onStart registers receivers,
     * recyclerView and layoutManager before refreshList or restoreListPosition, and saved state is
     * read before deciding how the playlist is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1599551181_e423e5588c_activity_title);
        // Inflates the controls layout into the stub; with NO_ID the inflated root keeps the id
        // from its own layout.
        ViewStub playerControls = (ViewStub) findViewById(R.id.music_controls);
        if (playerControls != null)
        {
            playerControls.setLayoutResource(R.layout.music_controls);
            playerControls.setInflatedId(View.NO_ID);
            View v = playerControls.inflate();
            if (v == null)
            {
                playerControls.setVisibility(View.GONE);
            }
        }
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null)
        {
            shuffleIndicator.setOnClickListener(this);
        }
        ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
        {
            repeatIndicator.setOnClickListener(this);
        }
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        
        if (titleResId == -1)
        {
            titleResId = ActivityTitleProvider.getTitleId(this);
        }
        // True when the info dialog was open or a lookup was in progress at save time; it makes
        // the playlist load below ignore the age limit.
        boolean trackInfoRequested = false;
        if (savedInstanceState != null)
        {
            trackInfoRequested = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = trackInfoRequested;
            lastBadStreamUrl = savedInstanceState.getString("LastBad7Html");
            pendingAudioItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            if (pendingAudioItem != null)
            {
                trackInfoRequested = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState
                    .getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }
            progressWhenReady = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            needRefresh = savedInstanceState
                    .getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        Intent i = getIntent();
        boolean fromNotification = false;
        if (i != null)
        {
            autoPlayTrack = i.getIntExtra("AutoPlayTrack", -1);
            fromNotification = i.getBooleanExtra("fromNotification", false);
        }
        // auto play only on a fresh start that does not come from the notification
        autoPlayPending = (savedInstanceState == null && !fromNotification);
        
        // A load is under way, so nothing is loaded here. On a fresh start only the refresh flags
        // are computed; after recreation they come from the bundle.
        if (Audioplayer_1599551181_e423e5588c_PlaylistManager.isLoadingOrExpanding(this))
        {
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1599551181_e423e5588c_track_types,
                        R.array.Audioplayer_1599551181_e423e5588c_track_files);
                needRefresh = playlistExpandable;
            }
            if (Audioplayer_1599551181_e423e5588c_PlaylistManager.isExpanding(this))
            {
                startRefreshAnimation();
            }
        }
        else
        {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1599551181_e423e5588c_track_types,
                    R.array.Audioplayer_1599551181_e423e5588c_track_files);
            if (playlistExpandable)
            {
                // reload without age limit while track info is shown
                final boolean fetchList = showingTrackInfo || trackInfoRequested;
                needRefresh = true;
                // start the background load
                startPlaylistLoad(fetchList ? 0L : ONE_DAY_IN_MILLIS);
            }
            else
            {
                // A non-expandable playlist is built directly from the four resource arrays, with
                // no PlaylistManager round trip, and shown at once.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.id = "Audioplayer_1599551181_e423e5588c"
                        + "/" + "playlist_15";
                builder = builder.fromResources(this,
                        R.array.Audioplayer_1599551181_e423e5588c_track_files,
                        R.array.Audioplayer_1599551181_e423e5588c_track_titles,
                        R.array.Audioplayer_1599551181_e423e5588c_track_descriptions,
                        R.array.Audioplayer_1599551181_e423e5588c_track_types);
                builder.source = Playlist.PlaylistSource.AUTOMATIC;
                builder.shuffleMode = getShuffleMode();
                builder.repeatMode = getRepeatMode();
                builder.ownerClassName = this.getClass().getName();
                playlist = builder.build();
                refreshList();
            }
        }
        
        // Set the volume control stream to be used when the device
        // volume buttons are pressed.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, adContainer);
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null)
        {
            displayRotation = d.getRotation();
        }
        // Applies theme-derived tints; onToolbarSwatchReady may override them later.
        applyThemeColors(-1);
    }
    
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, adContainer);
    }
    
    /**
     * Saves an expandable playlist unless PlaylistManager is already saving or expanding it,
     * cancels the cache task, unbinds both services, unregisters the receivers and drops cached
     * views, so the next onStart rebuilds all of it.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (playlistExpandable)
        {
            if (!Audioplayer_1599551181_e423e5588c_PlaylistManager.isSavingOrExpanding(this))
            {
                savePlaylist();
            }
        }
        if (cacheTask != null)
        {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        
        // Unbinds even when the connection has not reported yet, since bindService was already
        // called.
        if (serviceBound || bindingInProgress)
        {
            unbindService(serviceConnection);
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
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }
    
    // Stops the blink timer and leaves the current time visible.
    private void startBlinking()
    {
        // Does nothing until the current-time label has been looked up.
        if (blinker != null && currentTimeView != null)
        {
            blinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The reply comes as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED; maxLoadAgeMs tells
     * PlaylistManager how old a saved file may be.
     */
    private void startPlaylistLoad(long maxLoadAgeMs)
    {
        Intent pmIntent = new Intent(
                "com.ixlerel.dev648196.app908598." + "Audioplayer_1599551181_e423e5588c"
                        + ".PlaylistManager.action.LOAD",
                null, this, Audioplayer_1599551181_e423e5588c_PlaylistManager.class);
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599551181_e423e5588c_playlist.json");
        pmIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", maxLoadAgeMs);
        startService(pmIntent);
    }
    
    /**
     * Re-finds the seek bar, which onStop cleared. With the service on this playlist it shows
     * duration, position and times, starts the one-second progress poll while playing, and
     * installs a seek listener. Otherwise it shows a disabled bar, 0:00 times and no_track, and
     * redraws the list to clear the selection.
     */
    private void updatePlaybackUi()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null && isCurrentPlaylistPlaying())
            {
                seekBar.setEnabled(true);
                if (audioService.hasTrack())
                {
                    seekBar.setMax(audioService.getDuration());
                    // The title is replaced only when missing or reading no_track, so an error
                    // message or a blanked stopped title survives this refresh.
                    if (titleView == null || statusText == null || statusText
                            .equals(getString(R.string.no_track)))
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    
                    int progress = audioService.getCurrentPosition();
                    if (progress != -1)
                    {
                        seekBar.setProgress(progress);
                        String cur = TimeFormatter.format(progress);
                        setCurrentTime(cur);
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        String cur = "0:00";
                        setCurrentTime(cur);
                    }
                    // total time
                    int total = audioService.getDuration();
                    String tot;
                    if (total != -1)
                    {
                        tot = TimeFormatter.format(total);
                    }
                    else
                    {
                        tot = "0:00";
                    }
                    setTotalTime(tot);
                    if (audioService.isPlaying())
                    {
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }
                    
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }
                    
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Only user drags seek, and only while the service plays this playlist;
                        // the label follows the drag either way.
                        if (fromUser && audioService != null)
                        {
                            if (isCurrentPlaylistPlaying())
                            {
                                audioService.seekTo(progress);
                            }
                            
                            String text = TimeFormatter.format(progress);
                            setCurrentTime(text);
                        }
                    }
                });
                updatePlayButtons(audioService.isPlaying());
            }
            else
            {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                startBlinking();
                // make list view reset selection
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * True whenever the service's list is this one by isSameContent, whatever the player state.
     */
    private boolean isCurrentPlaylistPlaying()
    {
        boolean isCurrent = false;
        if (audioService != null)
        {
            if (playlist != null && playlist.isSameContent(audioService.getPlaylist()))
            {
                isCurrent = true;
            }
        }
        return isCurrent;
    }
    
    /**
     * The pause button shows only when playing and the service is on this playlist; every other
     * case shows play.
     */
    private void updatePlayButtons(boolean playing)
    {
        if (playing && isCurrentPlaylistPlaying())
        {
            if (playButton == null)
            {
                playButton = (ImageButton) findViewById(R.id.play);
            }
            if (playButton != null)
            {
                playButton.setVisibility(View.GONE);
            }
            if (pauseButton == null)
            {
                pauseButton = (ImageButton) findViewById(R.id.pause);
            }
            if (pauseButton != null)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (playButton == null)
            {
                playButton = (ImageButton) findViewById(R.id.play);
            }
            if (playButton != null)
            {
                playButton.setVisibility(View.VISIBLE);
            }
            if (pauseButton == null)
            {
                pauseButton = (ImageButton) findViewById(R.id.pause);
            }
            if (pauseButton != null)
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Handled items return true; the shuffle entries set the mode but leave consumed false, so the
     * superclass also sees them, and repeat entries count as handled only with a playlist.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int itemId = item.getItemId();
        Playlist.RepeatMode repeatMode;
        Playlist.ShuffleMode shuffleMode;
        boolean consumed = false;
        switch (itemId)
        {
            case R.id.goto_current_track:
            {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                consumed = true;
                break;
            }
            case R.id.refresh:
            {
                // store list position before expanding
                saveListPosition();
                expandPlaylist();
                analyticsEventName();
                getActivityTitleForAnalytics();
                consumed = true;
                break;
            }
            case R.id.repeat_mode_all:
            {
                if (playlist != null)
                {
                    repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode, null);
                    consumed = true;
                }
                break;
            }
            case R.id.repeat_mode_off:
            {
                if (playlist != null)
                {
                    repeatMode = Playlist.RepeatMode.OFF;
                    setRepeatMode(repeatMode, null);
                    consumed = true;
                }
                break;
            }
            case R.id.repeat_mode_single:
            {
                if (playlist != null)
                {
                    repeatMode = Playlist.RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode, null);
                    consumed = true;
                }
                break;
            }
            // Uses the service's now-playing text wrapped in listening_to, with the current item's
            // uri appended for linked items; without a track it falls back to buildTrackText for
            // the list's current item, and then to the app title.
            case R.id.share:
            {
                // get current track title
                String title = "";
                if (audioService != null && audioService.hasTrack())
                {
                    title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0)
                    {
                        if (!title.equals(getString(R.string.no_track)))
                        {
                            title = getString(R.string.listening_to, title);
                        }
                        else
                        {
                            title = "";
                        }
                    }
                    else
                    {
                        title = "";
                    }
                    // get current track URL
                    AudioItem item1 = audioService.getCurrentItem();
                    if (item1 != null)
                    {
                        if (item1.hasLink())
                        {
                            if (title.length() > 0)
                            {
                                title += " ";
                            }
                            title += item1.uri;
                        }
                    }
                }
                else
                {
                    if (playlist != null && playlist.getCurrentIndex() != -1)
                    {
                        title = buildTrackText(playlist.getCurrentItem());
                    }
                }
                if (title.length() == 0)
                {
                    String appName = ActivityTitleProvider.getTitle(this, titleResId);
                    title = getString(R.string.listening_to, appName);
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, title);
                startActivity(sendIntent);
                consumed = true;
                break;
            }
            case R.id.shuffle_mode_off:
            {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                setPlaylistMode(shuffleMode, null);
                break;
            }
            case R.id.shuffle_mode_on:
            {
                shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                setPlaylistMode(shuffleMode, null);
                break;
            }
            case R.id.stop:
            {
                if (audioService != null)
                {
                    final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                consumed = true;
                break;
            }
            default:
                break;
        }
        if (consumed)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
