/*
 * Covers three players listed in PLAYERS, plus two more used in single tests, all opened from the
 * launcher through the PlayerHost rule. Tests check the row count and fixed rows of each list,
 * playback moving on with the next button, and whether a reopened screen or a different player
 * keeps the track the service already plays. They also check the info dialog for the bundled track
 * and the live stream. The last test stops the server so that the status lookup fails. It then
 * holds AsyncTask work in a list to prove the same stream is not looked up twice.
 */
package com.ixlerel.dev648196.app908598;

import static com.ixlerel.dev648196.app908598.PlayerHost.rows;
import static com.ixlerel.dev648196.app908598.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The players bd057cd821, 47921313ec and cad2fff2f0, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Players1And3And4Test {

    /**
     * Screens opened in a loop over this list stay alive until the rule's after() ends them,
     * newest first.
     */
    private static final List<Class<? extends Activity>> PLAYERS = Arrays.<Class<? extends Activity>>asList(
            Audioplayer_1599549719_bd057cd821.class, Audioplayer_1599549925_47921313ec.class,
            Audioplayer_1599549993_cad2fff2f0.class);

    @Rule
    public final PlayerHost host = new PlayerHost();

    @Before
    public void setUp() {
        // The bundled asset is tagged with an artist.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
    }

    @Test
    public void eachPlayerListsItsPlaylist() {
        for (Class<? extends Activity> player : PLAYERS) {
            List<String> rows = rows(host.open(player).get());
            // cad2fff2f0's playlist entry is expanded through its manager into the two server tones.
            assertEquals(player.getSimpleName(), player == Audioplayer_1599549993_cad2fff2f0.class ? 5 : 3, rows.size());
            assertEquals("Bundled tone", rows.get(0));
            // Row 2 is the live stream in every list; in the five-row list the expanded tones
            // follow it.
            assertEquals("Live radio", rows.get(2));
        }
    }

    @Test
    public void eachPlayerPlaysAndAdvances() {
        for (Class<? extends Activity> player : PLAYERS) {
            ActivityController<? extends Activity> screen = host.open(player);
            assertTrue(player.getSimpleName(), host.audio.isPlaying());
            assertEquals("Bundled tone", host.audio.getCurrentItem().title);

            host.click(screen.get(), R.id.next);
            assertTrue(host.audio.isPlaying());
            // The service's own playlist must have moved to index 1, not only the screen's
            // display.
            assertEquals(1, host.audio.getPlaylist().getCurrentIndex());
            // The second title is taken from the service and then must match what the screen
            // shows.
            String second = host.audio.getPlaylist().getItem(1).title;
            assertTrue(second, second.startsWith("Tone "));
            assertEquals(second, text(screen.get(), R.id.track_title));
            // The next player starts from a stopped service, as the first screen opened does.
            host.audio.onStartCommand(new Intent(host.audio.getStopAction()), 0, 1);
            // Destroying the screen and running the host clears what the teardown queued, so the
            // next iteration's open() reads only its own started intents.
            screen.pause().stop().destroy();
            host.run();
        }
    }

    /** A player whose list is expanded after it opens takes over the track another player left playing. */
    @Test
    public void aPlayerOpenedAfterAnotherShowsTheTrackThatPlays() {
        // The first player is gone, but the service keeps playing its bundled tone.
        host.open(Audioplayer_1599549719_bd057cd821.class).pause().stop().destroy();
        // This player expands its list after it opens, yet it must adopt the track already playing
        // rather than start its own.
        Activity second = host.open(Audioplayer_1599549788_7db13903c4.class).get();
        assertTrue(host.audio.isPlaying());
        assertEquals("Bundled tone", text(second, R.id.track_title));
        // The play button is hidden because the service is already playing.
        assertEquals(View.GONE, second.findViewById(R.id.play).getVisibility());
    }

    /** A player opened again while its own list plays leaves the track that plays. */
    @Test
    public void aPlayerOpenedAgainKeepsItsTrackPlaying() {
        // Next moves this player to Tone 3 before the screen is destroyed.
        ActivityController<Audioplayer_1599549925_47921313ec> first = host.open(Audioplayer_1599549925_47921313ec.class);
        host.click(first.get(), R.id.next);
        first.pause().stop().destroy();
        // Reopening the same player must not restart its list from the bundled tone.
        Activity again = host.open(Audioplayer_1599549925_47921313ec.class).get();
        assertEquals("Tone 3 (880 Hz)", host.audio.getCurrentItem().title);
        assertEquals("Tone 3 (880 Hz)", text(again, R.id.track_title));
    }

    @Test
    public void eachPlayerShowsTrackInfo() {
        for (Class<? extends Activity> player : PLAYERS) {
            Activity screen = host.open(player).get();
            // trackInfo removes the last managed dialog first, so each call below gets a freshly
            // prepared dialog.
            Dialog info = host.trackInfo(screen, 0);
            assertEquals(player.getSimpleName(), "Bundled tone", text(info, R.id.title_text));
            assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
            assertEquals("Tone maker", text(info, R.id.artist_text));

            info = host.trackInfo(screen, 2);
            // The title starts with the list's title and ends with the stream's current title,
            // both kept in one text.
            assertTrue(text(info, R.id.title_text), text(info, R.id.title_text).startsWith("Live radio"));
            assertTrue(text(info, R.id.title_text), text(info, R.id.title_text).endsWith("Live tone (523 Hz)"));
            // The status text must begin with the metadata_status_online string, since the server
            // is still running.
            assertTrue(text(info, R.id.shoutcast_text).startsWith(host.app.getString(R.string.metadata_status_online)));
        }
    }

    @Test
    public void aStreamWithoutStatusIsNotAskedAgain() {
        Audioplayer_1599549993_cad2fff2f0 screen = host.open(Audioplayer_1599549993_cad2fff2f0.class).get();
        // With the server stopped, the status lookup fails and the dialog falls back to the list
        // title with the status hidden.
        host.server.stop();
        Dialog info = host.trackInfo(screen, 2);
        assertEquals("Live radio", text(info, R.id.title_text));
        assertNull(text(info, R.id.shoutcast_text));

        // Lookups are held now: a second one would stay pending.
        List<Runnable> lookups = new ArrayList<>();
        // From here on, AsyncTask work is collected instead of run, so any new lookup would show
        // up in the list.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        host.choose(screen, 2, R.string.audio_context_menu_track_info);
        assertTrue("no second lookup", lookups.isEmpty());
        // No task is left pending or kept on the screen after the second request.
        assertNull(screen.trackInfoTask);
        // The failed stream's URL is remembered, which is what stops the second lookup.
        assertEquals(host.url("/live"), screen.lastBadStreamUrl);
    }
}
