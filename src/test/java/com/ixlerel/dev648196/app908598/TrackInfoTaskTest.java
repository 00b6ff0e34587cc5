/*
 * Robolectric tests that run StreamInfoTask, AssetInfoTask and RemoteInfoTask against a local HTTP
 * server and the shadowed MediaMetadataRetriever. The server answers /7.html with whatever `page`
 * holds when the request arrives. The listener and the callback both append to one shared
 * `results` list, so each test asserts on what arrived and in what order. Every task goes through
 * `finish`, which waits for the background work and then delivers the main-thread callbacks.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTaskTest {

    private HttpServer server;
    /**
     * Read by the handler at request time, so each test must set it before running a task.
     */
    private String page;
    /**
     * Errors are stored as "url code" strings, so one list holds results and errors in arrival
     * order.
     */
    private final List<Object> results = new ArrayList<>();

    private final StreamInfoTask.ResultListener listener = new StreamInfoTask.ResultListener() {
        @Override
        public void onResult(LoadResult r) {
            results.add(r);
        }

        @Override
        public void onError(String streamUrl, int code) {
            results.add(streamUrl + " " + code);
        }
    };

    private final TrackInfoCallback callback = new TrackInfoCallback() {
        @Override
        public void onTrackInfo(TrackInfo info) {
            results.add(info);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and `streamUrl` reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
            byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String streamUrl() {
        // This host only has a handler for /7.html, and the /stream path itself has none.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
    }

    private void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // `get` only waits for the background work. `idle` then runs what the task posted to the
        // main looper, and without it `results` would still be empty.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusPageOfTheStreamServerIsParsed() throws Exception {
        page = "<html><body>12,1,30,100,9,128,Artist, Song</body></html>";
        finish(new StreamInfoTask(listener).execute(streamUrl()));
        // Fields are read in order: current 12, online 1, peak 30, max 100, unique 9 and bitrate
        // 128. The comma in the trailing "Artist, Song" stays part of the title.
        LoadResult r = (LoadResult) results.get(0);
        assertEquals(1, results.size());
        assertEquals(12, r.currentListeners);
        assertEquals(1, r.online);
        assertEquals(30, r.peakListeners);
        assertEquals(100, r.maxListeners);
        assertEquals(9, r.uniqueListeners);
        assertEquals(128, r.bitrate);
        assertEquals("Artist, Song", r.getSongTitle());
    }

    @Test
    public void failedLookupReportsTheUrlAndEndsEmpty() throws Exception {
        page = "<html><body>Not found</body></html>";
        finish(new StreamInfoTask(listener).execute(streamUrl()));
        String url = streamUrl();
        // With the server stopped, the second lookup cannot connect and reports -1, while the
        // unparseable page gave -3. Each failure adds the error string and then the shared empty
        // result, so there are four entries.
        server.stop(0);
        finish(new StreamInfoTask(listener).execute(url));
        assertEquals(url + " -3", results.get(0));
        assertSame(LoadResult.empty(), results.get(1));
        assertEquals(url + " -1", results.get(2));
        assertSame(LoadResult.empty(), results.get(3));
    }

    @Test
    public void fileTagsReachTheCallback() throws Exception {
        File file = File.createTempFile("track", ".mp3");
        Files.write(file.toPath(), new byte[16]);
        AssetFileDescriptor asset = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 16);
        // The shadow keys its metadata by data source, so this source must match the descriptor,
        // offset and length that the task receives.
        DataSource source = DataSource.toDataSource(asset.getFileDescriptor(), 0, 16);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        finish(new AssetInfoTask(callback).execute(asset));
        TrackInfo info = (TrackInfo) results.get(0);
        assertEquals("Artist", info.artist);
        assertEquals("Album", info.album);
        assertEquals("1999", info.year);

        String url = streamUrl() + ".mp3";
        // The shadow throws for this URL, and the callback then receives null.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(url), new IllegalArgumentException());
        finish(new RemoteInfoTask(callback).execute(url));
        assertNull(results.get(1));
    }
}
