package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

/** Issue 10: players 97d79504f2, 6b0b9cc84e and e2d56f3d11, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Players10Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private String base;
    private AudioService audio;
    /** Stopped after each test, so no receiver of theirs hears a later test's broadcasts. */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MediaServer(0);
        base = "http://127.0.0.1:" + server.getPort();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("media_server", base).commit();
        // The host's media player: every source AudioService hands it (asset descriptors,
        // remote addresses) is a minute-long track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio = keep(Robolectric.buildService(AudioService.class).create()).get();
        AudioCacheService cache = keep(Robolectric.buildService(AudioCacheService.class).create()).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
    }

    @After
    public void tearDown() {
        for (ComponentController<?, ?> controller : started) {
            if (controller instanceof ActivityController) {
                ((ActivityController<?>) controller).pause().stop().destroy();
            } else {
                ((ServiceController<?>) controller).destroy();
            }
        }
        server.stop();
    }

    private <C extends ComponentController<?, ?>> C keep(C controller) {
        started.add(controller);
        return controller;
    }

    @Test
    public void player11ExpandsItsListPlaysAndShowsTrackInfo() {
        Activity player = open(R.string.Audioplayer_1599551662_97d79504f2_activity_title);
        // No saved copy yet: the playlist manager expands the server playlist entry into its tracks.
        assertEquals(Arrays.asList("Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)"),
                rowTitles(player));
        playsAndAdvances(player, "/files/tone2.wav", "Tone 2 (660 Hz)");
        Dialog info = trackInfo(player, 0);
        assertEquals("Bundled tone", text(info, R.id.title_text));
        assertEquals("A short tone bundled with the app", text(info, R.id.description_text));
    }

    @Test
    public void player12ListsPlaysAndShowsTrackInfo() {
        Activity player = open(R.string.Audioplayer_1599551792_6b0b9cc84e_activity_title);
        assertEquals(Arrays.asList("Bundled tone", "Tone 3 (880 Hz)", "Live radio"), rowTitles(player));
        playsAndAdvances(player, "/files/tone3.wav", "Tone 3 (880 Hz)");
        assertEquals("Bundled tone", text(trackInfo(player, 0), R.id.title_text));
    }

    @Test
    public void player12ShowsTheTagsOfARemoteFileUnderItsOwnTitle() {
        DataSource file = DataSource.toDataSource(base + "/files/tone3.wav");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_YEAR, "2020");
        Dialog info = trackInfo(open(R.string.Audioplayer_1599551792_6b0b9cc84e_activity_title), 1);
        // The file has no title tag, so the list's title stays.
        assertEquals("Tone 3 (880 Hz)", text(info, R.id.title_text));
        assertEquals("Tone maker", text(info, R.id.artist_text));
        assertEquals("2020", text(info, R.id.year_text));
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    }

    @Test
    public void player13ListsPlaysAndShowsTrackInfo() {
        Activity player = open(R.string.Audioplayer_1599551849_e2d56f3d11_activity_title);
        assertEquals(Arrays.asList("Bundled tone", "Tone 1 (440 Hz)", "Live radio"), rowTitles(player));
        playsAndAdvances(player, "/files/tone1.wav", "Tone 1 (440 Hz)");
        assertEquals("Bundled tone", text(trackInfo(player, 0), R.id.title_text));
    }

    @Test
    public void player13ShowsTheStatusOfTheLiveStreamServer() {
        Dialog info = trackInfo(open(R.string.Audioplayer_1599551849_e2d56f3d11_activity_title), 2);
        assertTrue(text(info, R.id.title_text).endsWith("Live tone (523 Hz)"));
        assertTrue(text(info, R.id.shoutcast_text).endsWith(app.getString(R.string.metadata_bitrate, 64)));
    }

    /** Clicks the player's entry in the launcher and starts the screen it opens. */
    private Activity open(int titleResId) {
        Activity launcher = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            entries.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView entry = (TextView) entries.findViewHolderForAdapterPosition(i).itemView;
            if (launcher.getString(titleResId).contentEquals(entry.getText())) {
                entry.performClick();
                break;
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity player = keep(Robolectric.buildActivity(componentOf(intent).asSubclass(Activity.class), intent).setup()).get();
        run();
        return player;
    }

    private static Class<?> componentOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Delivers what the screen started, as the system would: AudioService commands and playlist
     * manager requests (an IntentService's worker step), until nothing is left.
     */
    private void run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                audio.onStartCommand(intent, 0, 1);
            } else if (name.endsWith("_PlaylistManager")) {
                try {
                    Object manager = Robolectric.buildService(componentOf(intent).asSubclass(android.app.Service.class), intent).create().get();
                    Method handle = manager.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(manager, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Started with the first track; the next button moves the service on to the second. */
    private void playsAndAdvances(Activity player, String secondPath, String secondTitle) {
        assertTrue(audio.isPlaying());
        assertEquals("Bundled tone", audio.getCurrentItem().title);
        player.findViewById(R.id.next).performClick();
        run();
        assertTrue(audio.isPlaying());
        assertEquals(base + secondPath, audio.getCurrentItem().uri);
        assertEquals(secondTitle, ((TextView) player.findViewById(R.id.track_title)).getText().toString());
        assertEquals("Playing", rowText(player, 1, R.id.row_state));
    }

    /** Picks "Track info" in the row's context menu and waits for the info dialog. */
    private Dialog trackInfo(Activity player, int row) {
        ContextMenuBuilder menu = new ContextMenuBuilder(player);
        row(player, row).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == 6) {
                assertEquals(player.getString(R.string.audio_context_menu_track_info), item.getTitle().toString());
                player.onContextItemSelected(item);
            }
        }
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return dialog;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no track info dialog");
    }

    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static View row(Activity player, int position) {
        RecyclerView list = (RecyclerView) player.findViewById(R.id.recycler);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity player, int position, int id) {
        return ((TextView) row(player, position).findViewById(id)).getText().toString();
    }

    private static List<String> rowTitles(Activity player) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) player.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(rowText(player, i, R.id.row_title));
        }
        return titles;
    }
}
