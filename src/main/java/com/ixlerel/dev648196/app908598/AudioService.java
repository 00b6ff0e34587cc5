package com.ixlerel.dev648196.app908598;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Plays the shared playlist of the player screens with a MediaPlayer: bundled assets from the
 * playlist's asset folder, remote files and live streams from their address. Players bind to it
 * and start it with the play, pause, stop, next and previous actions; it reports its state through
 * local broadcasts and keeps the playlist's current index and playback state up to date.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public enum PlaybackState {Preparing, Playing, Paused, Stopped}

    public static final String ACTION_PLAY = "com.ixlerel.dev648196.app908598.audio.action.PLAY";
    public static final String ACTION_PAUSE = "com.ixlerel.dev648196.app908598.audio.action.PAUSE";
    public static final String ACTION_STOP = "com.ixlerel.dev648196.app908598.audio.action.STOP";
    public static final String ACTION_NEXT = "com.ixlerel.dev648196.app908598.audio.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.ixlerel.dev648196.app908598.audio.action.PREVIOUS";
    public static final String EXTRA_TRACK_INDEX = "com.ixlerel.dev648196.app908598.extra.TRACK_INDEX";
    public static final String EXTRA_PLAYER_TYPE = "com.ixlerel.dev648196.app908598.extra.PLAYER_TYPE";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_LOAD_INTENT = "com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT";
    public static final String BROADCAST_STATE_CHANGED = "com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED";
    public static final String BROADCAST_POSITION_CHANGED = "com.ixlerel.dev648196.app908598.broadcast.POSITION_CHANGED";
    public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixlerel.dev648196.app908598.broadcast.NOW_PLAYING_TEXT_CHANGED";
    public static final String BROADCAST_TRACK_CHANGED = "com.ixlerel.dev648196.app908598.broadcast.TRACK_CHANGED";
    public static final String BROADCAST_ERROR = "com.ixlerel.dev648196.app908598.broadcast.ERROR";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The running service, for the static calls of the PlaylistManagers; main thread only. */
    private static AudioService instance;

    /** Position in ms the next prepared track starts from; used once. */
    public int startPosition;

    private Playlist playlist;
    private AudioItem currentItem;
    private MediaPlayer player;
    private boolean prepared;
    private boolean streaming;
    private PlaybackState state = PlaybackState.Stopped;
    private Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
    private int playerType;
    private boolean autoResume;
    /** A PLAY request waiting for its playlist to be loaded. */
    private String pendingPlaylistId;
    private int pendingTrackIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
            int index = intent.getIntExtra(EXTRA_TRACK_INDEX, 0);
            String playlistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
            PendingIntent loadIntent = intent.getParcelableExtra(EXTRA_PLAYLIST_LOAD_INTENT);
            if (playlistId != null && loadIntent != null && (playlist == null || !playlistId.equals(playlist.id))) {
                // The playlist is not here: have its PlaylistManager load it; onPlaylistLoaded plays it.
                pendingPlaylistId = playlistId;
                pendingTrackIndex = index;
                try {
                    loadIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    pendingPlaylistId = null;
                }
            } else {
                play(index);
            }
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_NEXT.equals(action)) {
            if (playlist != null && playlist.advance(Playlist.AdvanceReason.MANUAL)) {
                playTrack(playlist.getCurrentIndex());
            }
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (playlist != null) {
                playlist.previous();
                playTrack(playlist.getCurrentIndex());
            }
        }
        return START_NOT_STICKY;
    }

    /** Called on a PlaylistManager's worker thread when it has loaded a playlist from its file. */
    public static void onPlaylistLoaded(final Playlist loaded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.playlistLoaded(loaded);
                }
            }
        });
    }

    /** Called on a PlaylistManager's worker thread with its expanded playlist, which keeps the id of the one it replaces. */
    public static void onPlaylistExpanded(final Playlist expanded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stopped service drops the old list, so a player pushes the expanded one to it.
                // One that plays another screen's list drops that list: the screen that expands its
                // own takes the service over, as a screen whose list is ready when it binds does.
                if (instance != null) {
                    boolean own = expanded.isSameContent(instance.playlist);
                    if (instance.isStopped() ? own : !own) {
                        instance.setPlaylist(null);
                    }
                }
            }
        });
    }

    private void playlistLoaded(Playlist loaded) {
        if (loaded.id != null && loaded.id.equals(pendingPlaylistId)) {
            pendingPlaylistId = null;
            setPlaylist(loaded);
            playTrack(pendingTrackIndex);
        } else if (autoResume && !isPlaying() && loaded.isSameContent(playlist)) {
            int index = playlist.getCurrentIndex();
            setPlaylist(loaded);
            playTrack(index);
        }
    }

    /** Resumes when the index is the paused or playing track, otherwise plays that track. */
    private void play(int index) {
        if (playlist != null && prepared && !isStopped() && index == playlist.getCurrentIndex()
                && AudioItem.areSame(playlist.getItem(index), currentItem)) {
            if (isPaused()) {
                player.start();
                setState(PlaybackState.Playing);
            }
        } else {
            playTrack(index);
        }
    }

    private void playTrack(int index) {
        if (playlist == null || !playlist.isValidIndex(index)) {
            return;
        }
        release();
        playlist.setCurrentIndex(index);
        currentItem = playlist.getItem(index);
        streaming = !currentItem.isAsset();
        player = new MediaPlayer();
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        broadcast(new Intent(BROADCAST_TRACK_CHANGED));
        broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra("com.ixlerel.dev648196.app908598.extra.NOW_PLAYING_TEXT", getNowPlayingText()));
        // A remote file that the cache the players use has downloaded plays from its copy.
        AudioCacheMap cache = AudioCacheService.findCache(CacheSettings.CACHE_FILE);
        if (streaming && cache != null && cache.isAvailable(currentItem.uri)) {
            streaming = false;
        }
        try {
            if (streaming) {
                player.setDataSource(currentItem.uri);
            } else if (!currentItem.isAsset()) {
                player.setDataSource(cache.getPath(currentItem.uri));
            } else {
                String folder = playlist.folder;
                AssetFileDescriptor fd = getAssets().openFd(folder == null || folder.isEmpty() ? currentItem.uri : folder + "/" + currentItem.uri);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            player.prepareAsync();
            setState(PlaybackState.Preparing);
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        mp.start();
        setState(PlaybackState.Playing);
    }

    /** At a track's end the playlist moves on by its repeat mode (its order already follows shuffle). */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null && playlist.advance(Playlist.AdvanceReason.END_OF_TRACK)) {
            playTrack(playlist.getCurrentIndex());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    private void fail() {
        stop();
        broadcast(new Intent(BROADCAST_ERROR).putExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE", getString(R.string.unable_to_play, getNowPlayingText())));
    }

    private void pause() {
        if (isPlaying()) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void stop() {
        release();
        setState(PlaybackState.Stopped);
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        if (playlist != null) {
            playlist.playbackState = newState;
        }
        broadcast(new Intent(BROADCAST_STATE_CHANGED).putExtra("com.ixlerel.dev648196.app908598.extra.STATE", newState.name())
                .putExtra(EXTRA_PLAYER_TYPE, playerType));
    }

    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /** Only holds the playlist; what plays changes with the next play intent. */
    public void setPlaylist(Playlist playlist) {
        boolean takenOver = this.playlist == null && playlist != null && !isStopped();
        // Another screen's list no longer plays here, so its rows stop showing a playing track.
        if (this.playlist != null && !this.playlist.isSameContent(playlist)) {
            this.playlist.playbackState = PlaybackState.Stopped;
        }
        this.playlist = playlist;
        if (playlist != null) {
            playlist.playbackState = state;
        }
        // A list taken over while a track is loaded points at that track, and the screen that
        // took it over is told what plays.
        if (takenOver) {
            int index = playlist.indexOf(currentItem);
            if (index >= 0) {
                playlist.setCurrentIndex(index);
            }
            setState(state);
        }
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    /** A track is prepared, so its duration, position and title can be read. */
    public boolean hasTrack() {
        return prepared;
    }

    /** Playing from the network rather than from the app's assets or a downloaded copy. */
    public boolean isStreaming() {
        return isPlaying() && streaming;
    }

    /** Position in ms, -1 when no track is prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : -1;
    }

    /** Duration in ms, -1 when no track is prepared or it has none. */
    public int getDuration() {
        return prepared && player.getDuration() > 0 ? player.getDuration() : -1;
    }

    public String getNowPlayingText() {
        if (currentItem == null) {
            return getString(R.string.no_track);
        }
        return currentItem.title != null && !currentItem.title.isEmpty() ? currentItem.title : currentItem.uri;
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
            broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra("com.ixlerel.dev648196.app908598.extra.SEEK_POSITION", position));
        }
    }

    public Playlist.RepeatMode getRepeatMode() {
        return playlist != null ? playlist.repeatMode : repeatMode;
    }

    public void setRepeatMode(Playlist.RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
    }

    public Playlist.ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
    }

    /** When on, the service plays by itself once the playlist it holds has been loaded again. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }
}
