/*
 * Drives three player screens from the launcher through the PlayerHost rule. Shared helpers check
 * that next moves the audio service to a given server track. Another helper checks the bundled
 * track's info dialog: tags, title and description, with the stream status hidden. The stream test
 * also reads the live stream's status, description and the shuffle indicator's colour filter. The
 * refresh helper clicks the refresh menu item and checks through the player's static
 * playlist-manager getter. The manager must build a new playlist object that keeps the current
 * index at 1.
 */
package com.ixlerel.dev648196.app908598;

import static com.ixlerel.dev648196.app908598.PlayerHost.rows;
import static com.ixlerel.dev648196.app908598.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.function.Supplier;

/** Players 42ecdd92dd, 6227833958 and e423e5588c, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Players8To10Test {

    @Rule
    public final PlayerHost host = new PlayerHost();

    /** The next button moves the service on; the screen shows the new track. */
    private void next(Activity player, String uri, String title) {
        // The service must already be playing before next is pressed, so the move is checked from
        // a playing state.
        assertTrue(host.audio.isPlaying());
        host.click(player, R.id.next);
        assertTrue(host.audio.isPlaying());
        assertEquals(host.url(uri), host.audio.getCurrentItem().uri);
        // contains rather than equals, since the shown title may carry more text than the list
        // title.
        assertTrue(text(player, R.id.track_title).contains(title));
    }

    /** The bundled track's info: its title, description and tags, no stream status. */
    private void bundledTrackInfo(Activity player) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        Dialog info = host.trackInfo(player, 0);
        assertEquals("Tone maker", text(info, R.id.artist_text));
        assertEquals("Bundled tone", text(info, R.id.title_text));
        // Null means the status view is hidden; the bundled track has no stream status.
        assertNull(text(info, R.id.shoutcast_text));
        assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
    }

    @Test
    public void player42ecListsPlaysAndShowsStreamStatus() {
        Activity player = host.open(Audioplayer_1599550444_42ecdd92dd.class).get();
        // Comparing toString of the list gives one message that shows every row on failure.
        assertEquals("[Bundled tone, Tone 2 (660 Hz), Live radio, Tone 1 (440 Hz), Tone 2 (660 Hz)]", rows(player).toString());
        next(player, "/files/tone2.wav", "Tone 2 (660 Hz)");
        // The stream info task reads the live stream's status page.
        Dialog info = host.trackInfo(player, 2);
        // The list title and the stream's current title, separated by a blank line.
        assertEquals("Live radio\n\nLive tone (523 Hz)", text(info, R.id.title_text));
        String status = text(info, R.id.shoutcast_text);
        // The status text starts with the online line and ends with the bitrate line.
        assertTrue(status, status.startsWith("Stream is online\n") && status.endsWith("Bitrate: 64 kbps"));
        assertEquals("A live stream from the media server", text(info, R.id.description_text));
        // The theme colours set with ThemeUtils: shuffle off shows the inactive colour.
        assertEquals(new PorterDuffColorFilter(0x80FFFFFF, PorterDuff.Mode.SRC_IN),
                ((ImageView) player.findViewById(R.id.indicator_shuffle)).getColorFilter());
        bundledTrackInfo(player);
    }

    @Test
    public void player6227ExpandsItsListThenPlaysAndShowsTrackInfo() {
        Activity player = host.open(Audioplayer_1599551109_6227833958.class).get();
        // The server playlist was expanded by the manager; the first track then played by itself.
        assertEquals("[Bundled tone, Tone 3 (880 Hz), Live radio, Tone 1 (440 Hz), Tone 2 (660 Hz)]", rows(player).toString());
        next(player, "/files/tone3.wav", "Tone 3 (880 Hz)");
        bundledTrackInfo(player);
    }

    @Test
    public void playerE423ListsPlaysAndShowsTrackInfo() {
        Activity player = host.open(Audioplayer_1599551181_e423e5588c.class).get();
        assertEquals("[Bundled tone, Tone 1 (440 Hz), Live radio, Tone 1 (440 Hz), Tone 2 (660 Hz)]", rows(player).toString());
        next(player, "/files/tone1.wav", "Tone 1 (440 Hz)");
        bundledTrackInfo(player);
    }

    /** A refresh expands the list again through the player's manager and stays at the track the list was at. */
    private void refreshKeepsTheCurrentTrack(Class<? extends Activity> screen, Supplier<Playlist> managerList) {
        Activity player = host.open(screen).get();
        // Moves the list to index 1, the position the refresh must keep.
        host.click(player, R.id.next);
        // Keeps the playlist object held before the refresh, to compare by reference afterwards.
        Playlist before = managerList.get();
        shadowOf(player).clickMenuItem(R.id.refresh);
        // Runs the manager service the refresh started, so the new playlist exists before the
        // checks.
        host.run();
        // A new object shows the list was expanded again rather than reused.
        assertTrue(before != managerList.get());
        assertEquals(1, managerList.get().getCurrentIndex());
    }

    @Test
    public void refreshOfPlayer8KeepsTheCurrentTrack() {
        // The manager's static getCurrentPlaylist is passed as the supplier, so each get() reads
        // the manager's latest list.
        refreshKeepsTheCurrentTrack(Audioplayer_1599550444_42ecdd92dd.class, Audioplayer_1599550444_42ecdd92dd_PlaylistManager::getCurrentPlaylist);
    }

    @Test
    public void refreshOfPlayer10KeepsTheCurrentTrack() {
        refreshKeepsTheCurrentTrack(Audioplayer_1599551181_e423e5588c.class, Audioplayer_1599551181_e423e5588c_PlaylistManager::getCurrentPlaylist);
    }
}
