/*
 * Plays a two-track playlist through AudioService under Robolectric. ShadowMediaPlayer gives each
 * source a 1000 ms duration, so a track finishes when the main looper is advanced past it. A
 * receiver records the state string of each STATE_CHANGED broadcast in order. The tests cover
 * moving on at the end of a track, stopping after the last track with repeat off, playing a cached
 * copy instead of streaming, losing the playing mark when another playlist is set, loading a
 * missing playlist before playing, and pausing on noisy audio.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    // Data sources of the host's media player; nothing connects to them.
    private static final String A = "http://media.invalid/a.wav";
    private static final String B = "http://media.invalid/b.wav";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    private AudioService service;

    @Before
    public void setUp() {
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so the track is
        // ready at once and ends after one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(1000, 0));
        IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.broadcast.STATE_CHANGED");
        // The default category lets broadcasts that carry it still match the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.STATE"));
            }
        }, filter);
        service = Robolectric.setupService(AudioService.class);
    }

    private static Playlist playlist() {
        // The arrays are parallel, with index 0 for A and index 1 for B: uris, titles, blank third
        // values and "file" in the fourth.
        return new Playlist.PlaylistBuilder("Player/playlist_1", "Test")
                .addTracks(new String[]{A, B}, new String[]{"A", "B"}, new String[]{"", ""}, new String[]{"file", "file"})
                .build();
    }

    private void play(Playlist playlist, int index) {
        service.setPlaylist(playlist);
        service.onStartCommand(new Intent(service.getPlayAction()).putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", index), 0, 1);
        // Idling runs the prepare and start work the service posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAndMovesOnAtTheEndOfATrack() {
        Playlist playlist = playlist();
        play(playlist, 0);
        assertTrue(service.isPlaying());
        assertEquals(AudioService.PlaybackState.Playing, playlist.playbackState);
        assertEquals("[Preparing, Playing]", states.toString());

        // 1100 ms passes the 1000 ms duration, so completion fires and the service moves on to
        // index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(B, service.getCurrentItem().uri);
        assertTrue(service.isPlaying());
    }

    @Test
    public void stopsAfterTheLastTrackWithoutRepeat() {
        Playlist playlist = playlist();
        // With repeat off, starting at the last track (index 1) leaves nothing to play once it
        // completes.
        playlist.repeatMode = Playlist.RepeatMode.OFF;
        play(playlist, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(service.isStopped());
        assertEquals(AudioService.PlaybackState.Stopped, playlist.playbackState);
    }

    @Test
    public void aDownloadedFilePlaysFromItsCopy() {
        // The cache service names the cache folder.
        ServiceController<AudioCacheService> cacheService = Robolectric.buildService(AudioCacheService.class).create();
        AudioCacheMap cache = new AudioCacheMap();
        // The map marks A as available as "a.wav", and its resolved path is given media info so
        // the player can prepare the copy.
        cache.setPath(A, "a.wav");
        cache.setAvailable(A, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath(A)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The cache is registered under CACHE_FILE so playback can find it; the finally block
        // clears that registration so later tests do not see it.
        AudioCacheService.registerCache(CacheSettings.CACHE_FILE, cache);
        try {
            play(playlist(), 0);
            assertTrue(service.isPlaying());
            assertFalse(service.isStreaming());
            // B has no cache entry, so it streams from its URL.
            play(service.getPlaylist(), 1);
            assertTrue(service.isStreaming());
        } finally {
            AudioCacheService.registerCache(CacheSettings.CACHE_FILE, null);
            cacheService.destroy();
        }
    }

    @Test
    public void anotherScreensListTakesThePlayingMarkAway() {
        Playlist first = playlist();
        play(first, 0);
        Playlist other = new Playlist.PlaylistBuilder("Other/playlist_1", "Other").build();
        // Setting a playlist with a different id must mark the first one Stopped.
        service.setPlaylist(other);
        assertEquals(AudioService.PlaybackState.Stopped, first.playbackState);
    }

    @Test
    public void playIntentLoadsAMissingPlaylistFirst() throws Exception {
        Intent load = new Intent("load", null, app, AudioService.class);
        Intent play = new Intent("com.ixlerel.dev648196.app908598.audio.action.PLAY")
                .putExtra("com.ixlerel.dev648196.app908598.extra.TRACK_INDEX", 1)
                .putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_ID", "Player/playlist_1")
                .putExtra("com.ixlerel.dev648196.app908598.extra.PLAYLIST_LOAD_INTENT",
                        PendingIntent.getService(app, 0, load, PendingIntent.FLAG_IMMUTABLE));
        // No playlist is set, so the service fires the PLAYLIST_LOAD_INTENT, seen as the started
        // "load" service, and stays stopped.
        service.onStartCommand(play, 0, 1);
        assertEquals("load", shadowOf(app).getNextStartedService().getAction());
        assertTrue(service.isStopped());

        // The loaded playlist is reported from a background thread; idling the main looper
        // afterwards lets the service start the requested track 1, which is B.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                AudioService.onPlaylistLoaded(playlist());
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        assertEquals(B, service.getCurrentItem().uri);
    }

    @Test
    public void noisyAudioPausesPlayback() {
        play(playlist(), 0);
        // The receiver turns the noisy broadcast into a service start, and the test delivers that
        // intent to the service by hand.
        new AudioIntentReceiver().onReceive(app, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(service.isPaused());
        assertEquals(AudioService.PlaybackState.Paused, service.getPlaylist().playbackState);
    }
}
