package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MediaServer;

/** Issue 9: players 42ecdd92dd, 6227833958 and e423e5588c, each started from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a screen tall enough for every launcher entry and every row
public class Players9Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private String base;
    private AudioService audio;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer(0);
        base = "http://127.0.0.1:" + server.getPort();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("media_server", base).commit();
        // The host's media player knows every source AudioService hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio = Robolectric.setupService(AudioService.class);
        bind(new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, app, AudioService.class), audio.onBind(null));
        bind(new Intent(app, AudioCacheService.class), Robolectric.setupService(AudioCacheService.class).onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void bind(Intent intent, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the launcher entry and starts the screen it asks for. */
    private Activity open(String title, Class<? extends Activity> screen) throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        runServices();
        return player;
    }

    /** Hands the started intents of AudioService and the playlist managers to them, as the system would. */
    private void runServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (service == AudioService.class && !intent.getAction().endsWith("START")) {
                audio.onStartCommand(intent, 0, 1);
            } else if (service.getName().endsWith("_PlaylistManager")) {
                Object manager = Robolectric.buildService(service.asSubclass(android.app.Service.class), intent).create().get();
                Method handle = service.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(manager, intent);
            }
        }
    }

    private static List<String> rows(Activity player) {
        RecyclerView list = (RecyclerView) player.findViewById(R.id.recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }

    /** The next button moves the service on; the screen shows the new track. */
    private void next(Activity player, String uri, String title) throws Exception {
        assertTrue(audio.isPlaying());
        player.findViewById(R.id.next).performClick();
        runServices();
        assertTrue(audio.isPlaying());
        assertEquals(base + uri, audio.getCurrentItem().uri);
        assertTrue(((TextView) player.findViewById(R.id.track_title)).getText().toString().contains(title));
    }

    /** Picks "Track info" in the row's context menu and waits for the info dialog; returns its text. */
    private String trackInfo(Activity player, int row) throws Exception {
        ((RecyclerView) player.findViewById(R.id.recycler)).getChildAt(row).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView entries = menu.getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().equals("Track info")) {
                entries.performItemClick(null, i, i);
            }
        }
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); i++) {
            Thread.sleep(10);
            idle();
        }
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        return ((TextView) info.findViewById(R.id.title_text)).getText() + "|"
                + ((TextView) info.findViewById(R.id.shoutcast_text)).getText() + "|"
                + ((TextView) info.findViewById(R.id.description_text)).getText();
    }

    @Test
    public void player42ecListsPlaysAndShowsStreamStatus() throws Exception {
        Activity player = open("Player 8", Audioplayer_1599550444_42ecdd92dd.class);
        assertEquals("[Bundled tone, Tone 2 (660 Hz), Live radio]", rows(player).toString());
        next(player, "/files/tone2.wav", "Tone 2 (660 Hz)");
        // The stream role (Downloader in this file) reads the live stream's status page.
        String info = trackInfo(player, 2);
        assertTrue(info, info.startsWith("Live radio\n\nLive tone (523 Hz)|Stream is online\n"));
        assertTrue(info, info.contains("Bitrate: 64 kbps|A live stream from the media server"));
        // The theme colours this file wrote with DisplayUtils: shuffle off shows the inactive colour.
        assertEquals(new PorterDuffColorFilter(0x80FFFFFF, PorterDuff.Mode.SRC_IN),
                ((ImageView) player.findViewById(R.id.indicator_shuffle)).getColorFilter());
    }

    @Test
    public void player6227ExpandsItsListThenPlaysAndShowsTrackInfo() throws Exception {
        Activity player = open("Player 9", Audioplayer_1599551109_6227833958.class);
        // The server playlist was expanded by the manager; the first track then played by itself.
        assertEquals("[Bundled tone, Tone 3 (880 Hz), Live radio, Tone 1 (440 Hz), Tone 2 (660 Hz)]", rows(player).toString());
        next(player, "/files/tone3.wav", "Tone 3 (880 Hz)");
        assertEquals("Bundled tone||A short tone bundled with the app", trackInfo(player, 0));
    }

    @Test
    public void playerE423ListsPlaysAndShowsTrackInfo() throws Exception {
        Activity player = open("Player 10", Audioplayer_1599551181_e423e5588c.class);
        assertEquals("[Bundled tone, Tone 1 (440 Hz), Live radio]", rows(player).toString());
        next(player, "/files/tone1.wav", "Tone 1 (440 Hz)");
        assertEquals("Bundled tone||A short tone bundled with the app", trackInfo(player, 0));
    }
}
