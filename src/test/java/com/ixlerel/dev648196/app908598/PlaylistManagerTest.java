/*
 * Tests the playlist manager services under Robolectric by calling each one's onHandleIntent
 * directly with action intents and checking the local broadcasts it sends back. Each test points
 * the one shared receiver at a manager's five broadcast actions with listen, collects intents in
 * received, and reads them through broadcasts, which first runs the main looper so queued
 * deliveries arrive. The two loop tests run over all nineteen classes in MANAGERS and reach their
 * static members by reflection through call. The other tests use the cad2fff2f0 manager directly
 * for expansion against a local MediaServer, stale files and cancellation.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Extra keys carry no player name, unlike action names, so EXTRA + "STATUS" or EXTRA +
     * "FILENAME" is the same key for every manager.
     */
    private static final String EXTRA = "com.ixlerel.dev648196.app908598.PlaylistManager.extra.";
    /**
     * Each class here must be an IntentService that declares onHandleIntent itself and has static
     * members that call can find: a void setter taking a Playlist, a Playlist getter with no
     * arguments and a PlaylistStatus getter taking a Context.
     */
    private static final Class<?>[] MANAGERS = {
            Audioplayer_1599549639_d0233fd2e5_PlaylistManager.class,
            Audioplayer_1599549661_c8d203b943_PlaylistManager.class,
            Audioplayer_1599549719_bd057cd821_PlaylistManager.class,
            Audioplayer_1599549788_7db13903c4_PlaylistManager.class,
            Audioplayer_1599549846_4397dc4f85_PlaylistManager.class,
            Audioplayer_1599549925_47921313ec_PlaylistManager.class,
            Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class,
            Audioplayer_1599550114_e107f7cdf4_PlaylistManager.class,
            Audioplayer_1599550190_dca1d44c42_PlaylistManager.class,
            Audioplayer_1599550250_6b26e89894_PlaylistManager.class,
            Audioplayer_1599550328_6ac06bb04e_PlaylistManager.class,
            Audioplayer_1599550444_42ecdd92dd_PlaylistManager.class,
            Audioplayer_1599551109_6227833958_PlaylistManager.class,
            Audioplayer_1599551181_e423e5588c_PlaylistManager.class,
            Audioplayer_1599551662_97d79504f2_PlaylistManager.class,
            Audioplayer_1599551729_baf54ad60a_PlaylistManager.class,
            Audioplayer_1599551792_6b0b9cc84e_PlaylistManager.class,
            Audioplayer_1599551849_e2d56f3d11_PlaylistManager.class,
            Audioplayer_1599552637_9ebbe8fe77_PlaylistManager.class,
    };
    /**
     * The single-manager tests use this player name, the action prefix derived from its manager
     * class and the playlist file named after it.
     */
    private static final String PLAYER = "Audioplayer_1599549993_cad2fff2f0";
    private static final String PREFIX = prefix(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class);
    private static final String FILE = PLAYER + "_playlist.json";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Intents arrive here in delivery order, so list positions such as received.get(1) follow the
     * order in which the manager sent them.
     */
    private final List<Intent> received = new ArrayList<Intent>();
    /**
     * There is one receiver instance, so listen can unregister it and register it again for the
     * next manager's prefix.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Drops "_PlaylistManager" from the simple name and wraps the rest, so the cad2fff2f0 manager
     * gives "com.ixlerel.dev648196.app908598.Audioplayer_1599549993_cad2fff2f0.PlaylistManager.",
     * to which "action." or "broadcast." and a name are appended.
     */
    private static String prefix(Class<?> manager) {
        return "com.ixlerel.dev648196.app908598." + manager.getSimpleName().replace("_PlaylistManager", "")
                + ".PlaylistManager.";
    }

    private void listen(String prefix) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Unregistering first keeps the loop tests from holding one registration per manager.
        broadcasts.unregisterReceiver(receiver);
        IntentFilter filter = new IntentFilter();
        // Every category on an intent must also be in the filter, so this lets broadcasts that
        // carry the default category match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String name : new String[]{"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(prefix + "broadcast." + name);
        }
        broadcasts.registerReceiver(receiver, filter);
        // Clearing drops the previous manager's intents in the loop tests, so positions in
        // received refer only to this manager.
        received.clear();
    }

    /** The broadcasts sent so far, as "ACTION STATUS" with the prefix left out. */
    private List<String> broadcasts(String prefix) {
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so the
        // paused looper must be run before received holds them.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> result = new ArrayList<String>();
        for (Intent intent : received) {
            String status = intent.getStringExtra(EXTRA + "STATUS");
            // For example, the NOT_LOADED action with status NOT_FOUND becomes
            // "broadcast.PLAYLIST_NOT_LOADED NOT_FOUND", and a broadcast with no status keeps only
            // the part of its action after the prefix.
            result.add(intent.getAction().substring(prefix.length()) + (status == null ? "" : " " + status));
        }
        return result;
    }

    /** Calls the manager's own static method of that return type whose arguments take args. */
    private static Object call(Class<?> manager, Class<?> returns, Object... args) throws Exception {
        // The first declared static method with a matching return type and argument count wins,
        // and only the first argument's type is checked, so a manager with two methods of the same
        // shape would make the choice depend on declaration order.
        for (Method m : manager.getDeclaredMethods()) {
            Class<?>[] params = m.getParameterTypes();
            // A call with no arguments matches on return type alone, which picks the Playlist
            // getter, while a Context or Playlist argument picks the status getter or the setter.
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == returns && params.length == args.length
                    && (args.length == 0 || params[0].isInstance(args[0]))) {
                m.setAccessible(true);
                // A null receiver works because only static methods pass the filter, and a void
                // method's result comes back as null.
                return m.invoke(null, args);
            }
        }
        throw new AssertionError(manager.getSimpleName() + " has no static " + returns.getSimpleName() + " method");
    }

    private static Intent intent(String prefix, String action, String file) {
        // The file name extra goes on every SAVE and LOAD intent the tests send.
        return new Intent(prefix + "action." + action).putExtra(EXTRA + "FILENAME", file);
    }

    private static Intent expandIntent() {
        // The SAVE_AFTER_EXPANDING flag is why the expand test expects PLAYLIST_SAVED right after
        // PLAYLIST_EXPANDED.
        return intent(PREFIX, "EXPAND", FILE)
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audioplayer_1599549993_cad2fff2f0_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audioplayer_1599549993_cad2fff2f0_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audioplayer_1599549993_cad2fff2f0_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audioplayer_1599549993_cad2fff2f0_track_types)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    /** The empty list with the player's id that the player hands over before it asks for expansion. */
    private Playlist placeholder() {
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(context);
        // The expand test expects the expanded list to keep this id,
        // "Audioplayer_1599549993_cad2fff2f0/playlist_2".
        builder.id = PLAYER + "/playlist_2";
        Playlist playlist = builder.build();
        Audioplayer_1599549993_cad2fff2f0_PlaylistManager.setCurrentPlaylist(playlist);
        return playlist;
    }

    @Test
    public void everyManagerSavesLoadsBackAndReportsAMissingFile() throws Exception {
        for (Class<?> cls : MANAGERS) {
            String name = cls.getSimpleName();
            String prefix = prefix(cls);
            // The manager classes share no type apart from IntentService, so the service is built
            // through asSubclass, and onHandleIntent, which IntentService declares protected, is
            // then invoked by reflection.
            IntentService manager = Robolectric.buildService(cls.asSubclass(IntentService.class)).create().get();
            Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            Playlist playlist = new Playlist.PlaylistBuilder(name + "/playlist_1", "List").addTracks(new String[]{"tone.wav"},
                    new String[]{"Tone"}, new String[]{""}, new String[]{"asset"}).build();
            // Installs a one-track list as the manager's current playlist; SAVE writes it to disk
            // and LOAD later replaces it.
            call(cls, void.class, playlist);
            // Listening starts after the setter, so the first collected broadcast belongs to the
            // SAVE.
            listen(prefix);

            handle.invoke(manager, intent(prefix, "SAVE", name + ".json"));
            handle.invoke(manager, intent(prefix, "LOAD", name + ".json"));
            // The status is checked between the two loads because the missing-file load changes it
            // to NOT_FOUND.
            assertEquals(name, PlaylistStatus.FRESH, call(cls, PlaylistStatus.class, context));
            handle.invoke(manager, intent(prefix, "LOAD", "missing.json"));

            assertEquals(name, "[broadcast.PLAYLIST_SAVED, broadcast.PLAYLIST_LOADED, broadcast.PLAYLIST_NOT_LOADED NOT_FOUND]",
                    broadcasts(prefix).toString());
            // Position 1 is the PLAYLIST_LOADED broadcast, and its PLAYLIST_ID extra names the
            // list that was read back.
            assertEquals(name, playlist.id, received.get(1).getStringExtra(EXTRA + "PLAYLIST_ID"));
            Playlist loaded = (Playlist) call(cls, Playlist.class);
            // A different object with the same content and order shows that the load put a fresh
            // copy in place of the saved list.
            assertTrue(name, loaded != playlist && loaded.isSameContent(playlist) && loaded.hasSameOrder(playlist));
            assertEquals(name, PlaylistStatus.NOT_FOUND, call(cls, PlaylistStatus.class, context));
        }
    }

    @Test
    public void expandsThePlayersArraysFetchingItsServerListAndSaves() throws Exception {
        MediaServer server = new MediaServer(0);
        try {
            // commit writes the preference before the manager handles the intent, so the expansion
            // reaches the local server's port.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("media_server", "http://127.0.0.1:" + server.getPort()).commit();
            Audioplayer_1599549993_cad2fff2f0_PlaylistManager manager =
                    Robolectric.buildService(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class).create().get();
            // The placeholder must already be current when EXPAND is handled, because the expanded
            // list keeps its id.
            placeholder();
            listen(PREFIX);

            manager.onHandleIntent(expandIntent());

            assertEquals("[broadcast.PLAYLIST_EXPANDED, broadcast.PLAYLIST_SAVED]", broadcasts(PREFIX).toString());
            Playlist expanded = Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getCurrentPlaylist();
            assertEquals(PLAYER + "/playlist_2", expanded.id);
            // asset, file and stream, then the two files of the server's list in its place
            assertEquals(5, expanded.size());
            // Index 4 is the last of the five items, so it is the second file from the server's
            // list, given as a full URL on that server.
            assertEquals("http://127.0.0.1:" + server.getPort() + "/files/tone2.wav", expanded.getUri(4));
            // The service itself is passed as the Context argument; SAVED is the status left after
            // the final save.
            assertEquals(PlaylistStatus.SAVED, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getStatus(manager));
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void fileOlderThanTheMaxAgeIsStale() throws Exception {
        Audioplayer_1599549993_cad2fff2f0_PlaylistManager manager =
                Robolectric.buildService(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class).create().get();
        placeholder();
        listen(PREFIX);
        manager.onHandleIntent(intent(PREFIX, "SAVE", FILE));
        // The 10 ms sleep makes the file older than the 1 ms maximum age passed to the LOAD below.
        Thread.sleep(10);

        // The age is put as a long, so the load sees a file older than 1 ms and reports NOT_LOADED
        // with status STALE.
        manager.onHandleIntent(intent(PREFIX, "LOAD", FILE).putExtra(EXTRA + "MAX_AGE_MILLISECS", 1L));

        assertEquals("[broadcast.PLAYLIST_SAVED, broadcast.PLAYLIST_NOT_LOADED STALE]", broadcasts(PREFIX).toString());
    }

    @Test
    public void afterCancelALoadReportsCancelledAndKeepsTheCurrentPlaylist() {
        ServiceController<Audioplayer_1599549993_cad2fff2f0_PlaylistManager> controller =
                Robolectric.buildService(Audioplayer_1599549993_cad2fff2f0_PlaylistManager.class).create();
        Playlist placeholder = placeholder();
        // The SAVE comes before listen, so its broadcast is not collected and only what follows
        // the cancel is checked.
        controller.get().onHandleIntent(intent(PREFIX, "SAVE", FILE));
        listen(PREFIX);

        // CANCEL goes through startCommand, the start path a real service uses, instead of through
        // onHandleIntent like the other actions.
        controller.withIntent(new Intent(PREFIX + "action.CANCEL")).startCommand(0, 1);
        controller.get().onHandleIntent(intent(PREFIX, "LOAD", FILE));

        assertEquals("[broadcast.ERROR CANCELLED_LOADING]", broadcasts(PREFIX).toString());
        // The failed load must leave the very same placeholder object as the current playlist.
        assertSame(placeholder, Audioplayer_1599549993_cad2fff2f0_PlaylistManager.getCurrentPlaylist());
    }

    @Test
    public void everyManagerReportsAnExpandAfterCancelOnceAsCancelled() throws Exception {
        for (Class<?> cls : MANAGERS) {
            String name = cls.getSimpleName();
            String prefix = prefix(cls);
            ServiceController<? extends IntentService> controller =
                    Robolectric.buildService(cls.asSubclass(IntentService.class)).create();
            Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            // The list installed here is empty.
            call(cls, void.class, new Playlist.PlaylistBuilder(name + "/playlist_1", "List").build());
            listen(prefix);

            controller.withIntent(new Intent(prefix + "action.CANCEL")).startCommand(0, 1);
            // This EXPAND has no file or array extras, yet the only broadcast expected is the
            // cancellation error.
            handle.invoke(controller.get(), new Intent(prefix + "action.EXPAND"));

            assertEquals(name, "[broadcast.ERROR CANCELLED_EXPANDING]", broadcasts(prefix).toString());
            assertEquals(name, PlaylistStatus.CANCELLED_EXPANDING, call(cls, PlaylistStatus.class, context));
        }
    }
}
