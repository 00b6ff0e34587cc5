/*
 * Opens Audioplayer_1599549788_7db13903c4 through the PlayerHost rule, which supplies the
 * AudioService, the cache service, a local server for remote tracks, and helpers for clicks,
 * context-menu choices and track-info dialogs. The tests check the expanded playlist rows, the
 * transport controls and seeking, shuffle and repeat after the screen restarts, track info for an
 * asset, a remote file and a live stream, setting a ringtone, sharing, downloading and deleting a
 * cached copy, and refreshing through the playlist manager. setUp opens a fresh screen before each
 * test.
 */
package com.ixlerel.dev648196.app908598;

import static com.ixlerel.dev648196.app908598.PlayerHost.rows;
import static com.ixlerel.dev648196.app908598.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

/** Player 2 (Audioplayer_1599549788_7db13903c4), opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class Audioplayer7db13903c4Test {

    /**
     * As a rule, the host is set up and torn down around each test.
     */
    @Rule
    public final PlayerHost host = new PlayerHost();
    private AudioService audio;
    private ActivityController<Audioplayer_1599549788_7db13903c4> controller;
    private Audioplayer_1599549788_7db13903c4 player;

    @Before
    public void setUp() {
        audio = host.audio;
        open();
    }

    private void open() {
        // Also used after a full destroy, to reopen the screen the way a restart would.
        controller = host.open(Audioplayer_1599549788_7db13903c4.class);
        player = controller.get();
    }

    private void click(int id) {
        host.click(player, id);
    }

    @Test
    public void opensWithItsExpandedPlaylistAndPlaysTheFirstTrack() {
        assertEquals("Player 2", player.getTitle());
        // The expanded list has five rows, and "Tone 2 (660 Hz)" appears twice.
        assertEquals(Arrays.asList("Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)"), rows(player));
        assertTrue(audio.isPlaying());
        assertEquals("Bundled tone", text(player, R.id.track_title));
    }

    @Test
    public void controlsReachTheServiceAndFollowItsBroadcasts() {
        click(R.id.pause);
        assertTrue(audio.isPaused());
        // The play button is shown only while paused and is GONE again once playback resumes.
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertTrue(audio.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.play).getVisibility());
        click(R.id.next);
        assertEquals(host.url("/files/tone2.wav"), audio.getCurrentItem().uri);
        assertEquals("Tone 2 (660 Hz)", text(player, R.id.track_title));
        click(R.id.prev);
        // Going back returns to the first track, whose uri is the bare name "tone.wav", not a
        // server URL.
        assertEquals("tone.wav", audio.getCurrentItem().uri);

        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // A user change to 3000 seeks the service to 3000 ms, shown as "0:03".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        PlayerHost.idle();
        assertEquals(3000, audio.getCurrentPosition());
        assertEquals("0:03", text(player, R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatAreKeptAfterARestartOfTheScreen() {
        click(R.id.indicator_shuffle);
        click(R.id.indicator_repeat);
        assertEquals(Playlist.ShuffleMode.SHUFFLE, audio.getShuffleMode());
        assertEquals(Playlist.RepeatMode.ONE_TRACK, audio.getRepeatMode());

        // The screen is fully torn down and reopened, so the checked menu items must come from
        // kept state, not from the old instance.
        controller.pause().stop().destroy();
        open();
        Menu menu = shadowOf(player).getOptionsMenu();
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
        assertTrue(menu.findItem(R.id.repeat_mode_single).isChecked());
    }

    @Test
    public void trackInfoShowsTheTagsOfAnAssetAndOfARemoteFile() {
        // Tags are registered per data source, and the asset row is looked up under "asset".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Bundled artist");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(host.url("/files/tone2.wav")),
                MediaMetadataRetriever.METADATA_KEY_ALBUM, "Server album");
        Dialog info = host.trackInfo(player, 0);
        assertEquals("Bundled tone", text(info, R.id.title_text));
        assertEquals("Bundled artist", text(info, R.id.artist_text));
        info = host.trackInfo(player, 1);
        assertEquals("Server album", text(info, R.id.album_text));
        // Only the album tag is registered for the remote file, so no artist is expected.
        assertNull(text(info, R.id.artist_text));
    }

    /** A finished lookup is not saved as running, so a rotated screen does not start it again. */
    @Test
    public void aFinishedTrackInfoLookupIsNotSavedForTheRecreatedScreen() {
        host.trackInfo(player, 1).dismiss();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // "GettingTrackInfo" is the saved-state key for a running lookup.
        assertFalse(state.containsKey("GettingTrackInfo"));
    }

    /**
     * A screen recreated during an asset's lookup, before its list is loaded again, restarts the
     * lookup as it shows the progress dialog again and shows the info.
     */
    @Test
    public void anAssetLookupRestoredBeforeTheListLoadsShowsItsInfo() {
        // The first lookup is held, so it is still running when the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(lookup -> { });
        // The held executor drops this lookup, so it never finishes before the recreate.
        host.choose(player, 0, R.string.audio_context_menu_track_info);
        // From here on, lookups run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller.recreate();
        player = controller.get();
        // Android shows the saved progress dialog again; Robolectric leaves that to the test.
        player.showDialog(3);
        host.run();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Bundled tone", text(info, R.id.title_text));
    }

    @Test
    public void trackInfoOfALiveStreamShowsItsServerStatusOrOnlyItsTitle() {
        Dialog info = host.trackInfo(player, 2);
        // For a live stream, the title is followed by a blank line and the stream's current song.
        assertEquals("Live radio\n\nLive tone (523 Hz)", text(info, R.id.title_text));
        assertTrue(text(info, R.id.shoutcast_text).startsWith("Stream is online\nListeners: 0 (0 unique)"));

        // With the server stopped, the status request fails: only the title is shown, and the
        // stream URL is kept in lastBadStreamUrl.
        host.server.stop();
        info = host.trackInfo(player, 2);
        assertEquals("Live radio", text(info, R.id.title_text));
        assertNull(text(info, R.id.shoutcast_text));
        assertEquals(host.url("/live"), player.lastBadStreamUrl);
    }

    @Test
    public void setsARemoteTrackAsTheRingtone() throws Exception {
        // Setting a ringtone needs mounted external storage and both permissions granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.choose(player, 1, R.string.audio_context_menu_ringtone);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareSendsWhatIsPlaying() {
        shadowOf(player).clickMenuItem(R.id.share);
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is built from the title of the track that is playing.
        assertEquals("Listening to Bundled tone", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsARemoteTrackFromItsRowAndDeletesIt() throws Exception {
        String uri = host.url("/files/tone2.wav");
        // Download-and-play leaves an available cached copy on disk and plays that uri.
        host.choose(player, 1, R.string.audio_context_menu_download_and_play);
        AudioCacheService cache = host.cache;
        assertTrue(cache.getCacheItem(uri).available);
        File file = new File(cache.getFilePath(uri));
        assertTrue(file.exists());
        assertEquals(uri, audio.getCurrentItem().uri);

        host.choose(player, 1, R.string.audio_context_menu_delete);
        assertFalse(file.exists());
        assertFalse(cache.getCacheItem(uri).available);
    }

    @Test
    public void refreshExpandsThePlaylistAgainThroughItsManager() {
        shadowOf(player).clickMenuItem(R.id.refresh);
        MenuItem refresh = shadowOf(player).getOptionsMenu().findItem(R.id.refresh);
        // While the refresh runs, its action view stays expanded; it collapses after host.run,
        // once the manager has saved the list and the five rows are back.
        assertTrue(MenuItemCompat.isActionViewExpanded(refresh));
        host.run();
        assertFalse(MenuItemCompat.isActionViewExpanded(refresh));
        assertEquals(PlaylistStatus.SAVED, Audioplayer_1599549788_7db13903c4_PlaylistManager.readStatus(player));
        assertEquals(5, rows(player).size());
    }
}
