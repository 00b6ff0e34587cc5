/*
 * Exercises players 5 to 7 through the shared checkJobs helper, and two behaviours on their own.
 * checkJobs opens a screen from the launcher and checks its title and rows. It then checks that
 * the bundled asset plays first, that next moves to a server track, and that the bundled track's
 * info shows its artist tag. One test stops the server to check that player 5 answers a failed
 * stream lookup with a toast. The last test starts each of the 13 launcher players without letting
 * its bindings connect. It then checks that stopping the screen drops both bindings and restarting
 * makes both again.
 */
package com.ixlerel.dev648196.app908598;

import static com.ixlerel.dev648196.app908598.PlayerHost.rows;
import static com.ixlerel.dev648196.app908598.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** Players 5, 6 and 7, each opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class Players5To7Test {

    @Rule
    public final PlayerHost host = new PlayerHost();

    /**
     * The jobs of every player: it lists its playlist, plays the first track, moves to the next
     * one, and shows the info of the bundled track: its title, description and tags.
     */
    private void checkJobs(String title, Class<? extends Activity> screen, String second, String... rows) {
        // The title is the launcher entry's text; open() fails if that entry starts another class.
        Activity player = host.open(screen).get();
        assertEquals(title, player.getTitle());
        assertEquals(Arrays.asList(rows), rows(player));
        assertTrue(host.audio.isPlaying());
        // The first track is the bundled asset, named by its bare file name rather than a server
        // URL.
        assertEquals("tone.wav", host.audio.getCurrentItem().uri);
        assertEquals("Bundled tone", text(player, R.id.track_title));

        host.click(player, R.id.next);
        assertEquals(host.url(second), host.audio.getCurrentItem().uri);
        // The screen must show the second row's title once the service has moved on.
        assertEquals(rows[1], text(player, R.id.track_title));

        // Registered here rather than in setUp; only the lookup in the dialog below reads it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Bundled artist");
        Dialog info = host.trackInfo(player, 0);
        assertEquals("Bundled tone", text(info, R.id.title_text));
        assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
        assertEquals("Bundled artist", text(info, R.id.artist_text));
    }

    @Test
    public void player5() {
        // Arguments: the title, the screen class, the server path of the second track, then every
        // row in list order.
        checkJobs("Player 5", Audioplayer_1599550114_e107f7cdf4.class,
                "/files/tone2.wav", "Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)");
    }

    @Test
    public void player6() {
        checkJobs("Player 6", Audioplayer_1599550250_6b26e89894.class,
                "/files/tone3.wav", "Bundled tone", "Tone 3 (880 Hz)", "Live radio");
    }

    @Test
    public void player7() {
        checkJobs("Player 7", Audioplayer_1599550328_6ac06bb04e.class,
                "/files/tone1.wav", "Bundled tone", "Tone 1 (440 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)");
    }

    /** Player 5 alone answers a failed lookup with a toast instead of the dialog, and then skips that stream. */
    @Test
    public void player5ShowsAToastWhenTheStreamInfoCannotBeRead() {
        Audioplayer_1599550114_e107f7cdf4 player = host.open(Audioplayer_1599550114_e107f7cdf4.class).get();
        host.server.stop();
        // Row 2 is the live stream, whose status lookup now fails.
        host.choose(player, 2, R.string.audio_context_menu_track_info);
        assertEquals(host.app.getString(R.string.error_could_not_load_track_info), ShadowToast.getTextOfLatestToast());
        // No info dialog follows the progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(host.url("/live"), player.lastBadStreamUrl);
    }

    /** A screen stopped before its services connect lets go of both bindings, and binds again when it starts again. */
    @Test
    public void aScreenStoppedBeforeItsServicesConnectBindsAgainOnItsNextStart() throws Exception {
        Activity launcher = host.launcher();
        // One launcher serves all 13 entries. clickEntry lays the list out 1000 by 4000 px, so
        // every entry has a view to click.
        for (int player = 1; player <= 13; player++) {
            Intent intent = host.clickEntry(launcher, "Player " + player);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start();
            screen.stop();
            // Stopping before the connections arrive must still release both bindings.
            assertEquals("Player " + player, 0, shadowOf(host.app).getBoundServiceConnections().size());
            screen.restart();
            // Restarting must bind both services again: two connections.
            assertEquals("Player " + player, 2, shadowOf(host.app).getBoundServiceConnections().size());
            // Running the looper lets the connections arrive before the screen is ended.
            host.run();
            // These screens are built outside the host, so each is ended here rather than by the
            // rule.
            screen.stop().destroy();
            host.run();
        }
    }
}
