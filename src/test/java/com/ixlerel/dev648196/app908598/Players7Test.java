package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

/** Issue 7: the players bd057cd821, 47921313ec and cad2fff2f0, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Players7Test {

    private static final List<Class<? extends Activity>> PLAYERS = Arrays.<Class<? extends Activity>>asList(
            Audioplayer_1599549719_bd057cd821.class, Audioplayer_1599549925_47921313ec.class,
            Audioplayer_1599549993_cad2fff2f0.class);

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private String base;
    private AudioService audio;

    @Before
    public void setUp() throws IOException {
        server = new MediaServer(0);
        base = "http://127.0.0.1:" + server.getPort();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("media_server", base).commit();
        // The host's media: every asset descriptor reads as one source, tagged with an artist.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        for (String source : new String[]{"asset", base + "/files/tone1.wav", base + "/files/tone3.wav", base + "/live"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        audio = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
        AudioCacheService cache = Robolectric.setupService(AudioCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the player's launcher entry and starts the screen with the intent the launcher fired. */
    private ActivityController<? extends Activity> open(Class<? extends Activity> player) {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        String title = app.getString(app.getResources().getIdentifier(player.getSimpleName() + "_activity_title", "string", app.getPackageName()));
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(title, intent);
        assertEquals(player.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(player, intent).setup();
        deliver();
        return screen;
    }

    /** Hands the intents the screen started to AudioService and the playlist manager, until all is quiet. */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            String target = sent.getComponent().getClassName();
            if (target.equals(AudioService.class.getName())) {
                audio.onStartCommand(sent, 0, 1);
            } else if (target.equals(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class.getName())) {
                Robolectric.buildService(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class, sent).create().get().onHandleIntent(sent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The context menu's track-info entry for a row, then the info dialog once the lookup is done. */
    private Dialog trackInfo(Activity screen, int row) throws InterruptedException {
        // The host prepares a managed dialog only when it creates it, so the last one is dropped.
        screen.removeDialog(2);
        RoboMenuItem entry = new RoboMenuItem(row);
        entry.setGroupId(6);
        screen.onContextItemSelected(entry);
        Dialog shown = null;
        for (int i = 0; i < 500 && !(shown instanceof android.support.v7.app.AlertDialog && shown.isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        return shown;
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void eachPlayerListsItsPlaylist() {
        for (Class<? extends Activity> player : PLAYERS) {
            RecyclerView list = (RecyclerView) open(player).get().findViewById(R.id.recycler);
            AudioListAdapter rows = (AudioListAdapter) list.getAdapter();
            // cad2fff2f0's playlist entry is expanded through its manager into the two server tones.
            assertEquals(player.getSimpleName(), player == Audioplayer_1599549993_cad2fff2f0.class ? 5 : 3, rows.getItemCount());
            assertEquals("Bundled tone", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
            assertEquals("Live radio", rows.getItem(2).title);
        }
    }

    @Test
    public void eachPlayerPlaysAndAdvances() {
        for (Class<? extends Activity> player : PLAYERS) {
            ActivityController<? extends Activity> screen = open(player);
            assertTrue(player.getSimpleName(), audio.isPlaying());
            assertEquals("Bundled tone", audio.getCurrentItem().title);

            screen.get().findViewById(R.id.next).performClick();
            deliver();
            assertTrue(audio.isPlaying());
            assertEquals(1, audio.getPlaylist().getCurrentIndex());
            String second = audio.getPlaylist().getItem(1).title;
            assertTrue(second, second.startsWith("Tone "));
            assertEquals(second, ((TextView) screen.get().findViewById(R.id.track_title)).getText().toString());
            // A playing service is never taken over by the next player's autoplay.
            audio.onStartCommand(new Intent(audio.getStopAction()), 0, 1);
            screen.pause().stop().destroy();
            deliver();
        }
    }

    @Test
    public void eachPlayerShowsTrackInfo() throws InterruptedException {
        for (Class<? extends Activity> player : PLAYERS) {
            Activity screen = open(player).get();
            Dialog info = trackInfo(screen, 0);
            assertEquals(player.getSimpleName(), "Bundled tone", text(info, R.id.title_text));
            assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
            // Only cad2fff2f0 keeps the file's tags; the others always blank them.
            assertEquals(player == Audioplayer_1599549993_cad2fff2f0.class ? "Tone maker" : null, text(info, R.id.artist_text));

            info = trackInfo(screen, 2);
            assertTrue(text(info, R.id.title_text), text(info, R.id.title_text).startsWith("Live radio"));
            assertTrue(text(info, R.id.title_text), text(info, R.id.title_text).endsWith("Live tone (523 Hz)"));
            assertTrue(text(info, R.id.shoutcast_text).startsWith(app.getString(R.string.metadata_status_online)));
        }
    }

    @Test
    public void aStreamWithoutStatusIsNotAskedAgain() throws InterruptedException {
        Audioplayer_1599549993_cad2fff2f0 screen = (Audioplayer_1599549993_cad2fff2f0) open(Audioplayer_1599549993_cad2fff2f0.class).get();
        server.stop();
        Dialog info = trackInfo(screen, 2);
        assertEquals("Live radio", text(info, R.id.title_text));
        assertNull(text(info, R.id.shoutcast_text));

        RoboMenuItem entry = new RoboMenuItem(2);
        entry.setGroupId(6);
        screen.onContextItemSelected(entry);
        assertNull("no second lookup", screen.trackInfoTask);
        assertEquals(base + "/live", screen.lastBadHtml);
    }
}
