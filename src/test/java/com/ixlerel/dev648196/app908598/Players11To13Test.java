package com.ixlerel.dev648196.app908598;

import static com.ixlerel.dev648196.app908598.PlayerHost.rows;
import static com.ixlerel.dev648196.app908598.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** Players 97d79504f2, 6b0b9cc84e and e2d56f3d11, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Players11To13Test {

    @Rule
    public final PlayerHost host = new PlayerHost();

    @Before
    public void setUp() {
        // The bundled asset is tagged with an artist.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
    }

    @Test
    public void player11ExpandsItsListPlaysAndShowsTrackInfo() {
        // open() clicks the launcher entry titled by the screen's <SimpleName>_activity_title
        // string, then runs the services the screen started. Those include the playlist manager
        // that expands the server entry.
        Activity player = host.open(Audioplayer_1599551662_97d79504f2.class).get();
        // No saved copy yet: the playlist manager expands the server playlist entry into its tracks.
        assertEquals(Arrays.asList("Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)"),
                rows(player));
        playsAndAdvances(player, "/files/tone2.wav", "Tone 2 (660 Hz)");
        // Row 0 is the bundled track, so its info comes from the list and the "asset" tags.
        Dialog info = host.trackInfo(player, 0);
        assertEquals("Bundled tone", text(info, R.id.title_text));
        assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
        assertEquals("Tone maker", text(info, R.id.artist_text));
    }

    @Test
    public void player12ListsPlaysAndShowsTrackInfo() {
        Activity player = host.open(Audioplayer_1599551792_6b0b9cc84e.class).get();
        assertEquals(Arrays.asList("Bundled tone", "Tone 3 (880 Hz)", "Live radio"), rows(player));
        playsAndAdvances(player, "/files/tone3.wav", "Tone 3 (880 Hz)");
        assertEquals("Bundled tone", text(host.trackInfo(player, 0), R.id.title_text));
    }

    @Test
    public void player12ShowsTheTagsOfARemoteFileUnderItsOwnTitle() {
        // Tags are keyed by the exact URI handed to the retriever, so the key is built from the
        // same server URL the list uses.
        DataSource file = DataSource.toDataSource(host.url("/files/tone3.wav"));
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_YEAR, "2020");
        Dialog info = host.trackInfo(host.open(Audioplayer_1599551792_6b0b9cc84e.class).get(), 1);
        // The file has no title tag, so the list's title stays.
        assertEquals("Tone 3 (880 Hz)", text(info, R.id.title_text));
        assertEquals("Tone maker", text(info, R.id.artist_text));
        assertEquals("2020", text(info, R.id.year_text));
        // No album tag was registered, so the album view is hidden rather than showing an empty
        // text.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    }

    @Test
    public void player13ListsPlaysAndShowsTrackInfo() {
        Activity player = host.open(Audioplayer_1599551849_e2d56f3d11.class).get();
        assertEquals(Arrays.asList("Bundled tone", "Tone 1 (440 Hz)", "Live radio"), rows(player));
        playsAndAdvances(player, "/files/tone1.wav", "Tone 1 (440 Hz)");
        Dialog info = host.trackInfo(player, 0);
        assertEquals("Bundled tone", text(info, R.id.title_text));
        assertEquals("Tone maker", text(info, R.id.artist_text));
    }

    @Test
    public void player13ShowsTheStatusOfTheLiveStreamServer() {
        // Row 2 is the live stream; its info needs a status lookup against the server.
        Dialog info = host.trackInfo(host.open(Audioplayer_1599551849_e2d56f3d11.class).get(), 2);
        assertTrue(text(info, R.id.title_text).endsWith("Live tone (523 Hz)"));
        // The status text ends with the metadata_bitrate string formatted with 64, the bitrate the
        // stream reports.
        assertTrue(text(info, R.id.shoutcast_text).endsWith(host.app.getString(R.string.metadata_bitrate, 64)));
    }

    /** Started with the first track; the next button moves the service on to the second. */
    private void playsAndAdvances(Activity player, String secondPath, String secondTitle) {
        // The player is already playing after open(), because run() delivered the start command to
        // the audio service.
        assertTrue(host.audio.isPlaying());
        assertEquals("Bundled tone", host.audio.getCurrentItem().title);
        host.click(player, R.id.next);
        assertTrue(host.audio.isPlaying());
        // The service holds the full server URL, so it is compared with host.url rather than with
        // the bare path.
        assertEquals(host.url(secondPath), host.audio.getCurrentItem().uri);
        assertEquals(secondTitle, text(player, R.id.track_title));
        // Row 1 of the list must mark itself as the playing row once the service has moved on.
        assertEquals("Playing", text(PlayerHost.row(player, 1).findViewById(R.id.row_state)));
    }
}
