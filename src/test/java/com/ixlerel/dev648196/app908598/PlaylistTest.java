/*
 * Tests Playlist, its builder and loader, and AudioItem under Robolectric, so resource arrays and
 * the app's private files are available. build gives a three-item list from one player's resource
 * arrays, and most tests start from it. The fetch tests start a JDK HttpServer on a free loopback
 * port through serve and keep it in server so stopServer can shut it down after each test. The
 * handler passed in decides what the playlist URL returns.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;

import com.ixlerel.dev648196.app908598.Playlist.AdvanceReason;
import com.ixlerel.dev648196.app908598.Playlist.RepeatMode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that serve nothing, which is why stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Player bd057cd821's list as the player builds it: an asset, a remote file and a live stream. */
    private Playlist build() {
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(context);
        // The id is set as a field on the builder before fromResources fills in the items.
        builder.id = "Audioplayer_1599549719_bd057cd821/playlist_5";
        return builder.fromResources(context,
                R.array.Audioplayer_1599549719_bd057cd821_track_files,
                R.array.Audioplayer_1599549719_bd057cd821_track_titles,
                R.array.Audioplayer_1599549719_bd057cd821_track_descriptions,
                R.array.Audioplayer_1599549719_bd057cd821_track_types).build();
    }

    @Test
    public void builderMakesOneItemPerArrayEntry() {
        Playlist list = build();
        // There is one item per array entry, and a new list starts at index 0.
        assertEquals(3, list.size());
        assertEquals(0, list.getCurrentIndex());
        assertTrue(list.getItem(0).isAsset());
        assertTrue(list.getItem(1).isCacheable() && list.getItem(1).hasLink());
        assertTrue(list.getItem(2).type.isLiveStream() && !list.getItem(2).isCacheable());
        // This player's arrays are not expandable, while the cad2fff2f0 arrays, which the manager
        // test expands against a server list, are.
        assertFalse(Playlist.isExpandable(context, R.array.Audioplayer_1599549719_bd057cd821_track_types,
                R.array.Audioplayer_1599549719_bd057cd821_track_files));
        assertTrue(Playlist.isExpandable(context, R.array.Audioplayer_1599549993_cad2fff2f0_track_types,
                R.array.Audioplayer_1599549993_cad2fff2f0_track_files));
    }

    @Test
    public void savedPlaylistLoadsBackWithItsSaveTime() throws IOException {
        Playlist list = build();
        // An author is set so the round trip also checks a field that is not an item.
        list.author = "Someone";
        Playlist.PlaylistLoader saver = new Playlist.PlaylistLoader(list);
        saver.save(context, "p.json");

        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        loader.load(context, "p.json");
        assertFalse(loader.isCancelled() || loader.hasFailed());
        // Equal timestamps show that the save time is stored in the file and read back, not taken
        // at load time.
        assertEquals(saver.timestamp, loader.timestamp);
        Playlist loaded = loader.getPlaylist(context);
        assertTrue(loaded.isSameContent(list) && loaded.hasSameOrder(list));
        assertEquals("Someone", loaded.author);
        assertTrue(loaded.getItem(2).type.isLiveStream());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileIsNotFound() throws IOException {
        new Playlist.PlaylistLoader().load(context, "none.json");
    }

    @Test
    public void damagedFileFails() throws IOException {
        OutputStream out = context.openFileOutput("bad.json", Context.MODE_PRIVATE);
        // Truncated JSON makes the parser fail on a file that does exist.
        out.write("{\"items\": [".getBytes("UTF-8"));
        out.close();
        try {
            new Playlist.PlaylistLoader().load(context, "bad.json");
            fail();
        } catch (FileNotFoundException e) {
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void cancelledLoaderLoadsNothing() throws IOException {
        new Playlist.PlaylistLoader(build()).save(context, "p.json");
        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        // Setting the state before load shows that a cancelled loader reads nothing and
        // getPlaylist returns null.
        loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        loader.load(context, "p.json");
        assertTrue(loader.isCancelled());
        assertNull(loader.getPlaylist(context));
    }

    private String serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and getAddress().getPort() reads back the port
        // it chose. The "/" context answers every path, including /list.m3u.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The headers carry the exact body length before the body is written, and close ends the
        // exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void expandableEntryIsReplacedByTheFetchedTracks() throws IOException {
        String url = serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "#EXTM3U\n#EXTINF:-1,Tone A\nfiles/a.wav\n#EXTINF:-1,Tone B\nhttp://h/b.wav\n");
            }
        });
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder("x/playlist_1", "X");
        Playlist list = builder.addTracks(new String[]{"tone.wav", url}, new String[]{"Asset", "List"},
                new String[]{"", "d"}, new String[]{"asset", "playlist"}).build();
        // 3 is the asset plus the two fetched tracks that take the playlist entry's place.
        assertEquals(3, list.size());
        assertEquals("x/playlist_1", list.id);
        // The relative entry is resolved against the list URL, so ".../list.m3u" becomes
        // ".../files/a.wav".
        assertEquals(url.replace("list.m3u", "files/a.wav"), list.getUri(1));
        assertEquals("Tone B", list.getItem(2).title);
        assertTrue(list.getItem(2).isCacheable());
    }

    @Test
    public void failedFetchBuildsNothing() throws IOException {
        String url = serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A 404 makes build return null, not a list holding only the tracks that were
                // fetched.
                reply(exchange, 404, "gone");
            }
        });
        assertNull(new Playlist.PlaylistBuilder("x", "X").addTracks(new String[]{url},
                new String[]{"List"}, new String[]{""}, new String[]{"playlist"}).build());
    }

    @Test
    public void cancelStopsAFetchInProgress() throws Exception {
        final CountDownLatch requested = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        String url = serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A response length of 0 makes HttpServer send a chunked body with no set end, so
                // the client keeps reading until the exchange closes.
                exchange.sendResponseHeaders(200, 0);
                requested.countDown();
                try {
                    // The handler holds the response open for up to 10 s, far past the 5 s the
                    // test gives the worker to stop after cancel.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            }
        });
        final Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder("x", "X");
        final String[] one = {url};
        Thread worker = new Thread() {
            @Override
            public void run() {
                // addTracks blocks while it reads the fetch, so it runs on its own thread while
                // the test thread calls cancel.
                builder.addTracks(one, new String[]{"List"}, new String[]{""}, new String[]{"playlist"});
            }
        };
        worker.start();
        assertTrue(requested.await(5, TimeUnit.SECONDS));
        builder.cancel();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Releasing the handler only after the checks shows that the worker ended because of
        // cancel, not because the response finished.
        release.countDown();
        assertTrue(builder.isCancelled());
        assertNull(builder.build());
    }

    @Test
    public void advanceFollowsTheRepeatMode() {
        Playlist list = build();
        list.setCurrentIndex(2);
        // At the last index, a manual advance with the repeat mode a new list starts with returns
        // false and stays put.
        assertFalse(list.advance(AdvanceReason.MANUAL));
        assertEquals(2, list.getCurrentIndex());

        list.repeatMode = RepeatMode.ALL_TRACKS;
        // ALL_TRACKS wraps the end of track from index 2 to 0, and previous wraps from 0 back to
        // 2.
        assertTrue(list.advance(AdvanceReason.END_OF_TRACK));
        assertEquals(0, list.getCurrentIndex());
        list.previous();
        assertEquals(2, list.getCurrentIndex());

        list.repeatMode = RepeatMode.ONE_TRACK;
        // ONE_TRACK replays index 2 at the end of a track, but a MANUAL advance from index 0 still
        // moves to index 1.
        assertTrue(list.advance(AdvanceReason.END_OF_TRACK));
        assertEquals(2, list.getCurrentIndex());
        list.setCurrentIndex(0);
        assertTrue(list.advance(AdvanceReason.MANUAL));
        assertEquals(1, list.getCurrentIndex());
    }

    @Test
    public void shuffleKeepsTheCurrentItem() {
        Playlist list = build();
        Playlist original = build();
        list.setCurrentIndex(1);
        AudioItem current = list.getCurrentItem();
        boolean reordered = false;
        // The loop tries up to 30 times because a single shuffle can keep the old order by chance,
        // and the current item is checked after every shuffle.
        for (int i = 0; i < 30 && !reordered; i++) {
            list.shuffle();
            assertSame(current, list.getCurrentItem());
            reordered = !list.hasSameOrder(original);
        }
        assertTrue(reordered);
        // indexOf finds an item taken from a separately built list, so items are matched by
        // content, not by identity.
        assertNotEquals(-1, list.indexOf(original.getItem(0)));
        assertTrue(list.hasSameOrder(list));
    }

    @Test
    public void itemsMatchByContentAndSurviveParcelling() {
        AudioItem item = build().getItem(2);
        // areSame with null is false, and an empty item matches nothing, not even another empty
        // item.
        assertFalse(AudioItem.areSame(item, null));
        assertFalse(item.matches(AudioItem.empty()));
        assertFalse(AudioItem.empty().matches(AudioItem.empty()));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        // Writing leaves the parcel's position at the end, so it is moved back to 0 before
        // reading. The copy must match the original and keep its live-stream type.
        parcel.setDataPosition(0);
        AudioItem copy = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertTrue(copy.matches(item) && copy.type.isLiveStream());
    }
}
