/*
 * Drives AudioCacheService end to end against a local HttpServer. A download request makes the
 * service start FileDownloader, which each test runs by hand before checking the cache item's
 * state, the file on disk, the foreground notification and the local broadcasts. The saver, loader
 * and updater services are run the same way: their intents are taken from the application's
 * started-service queue and passed straight to onHandleIntent. Broadcast action suffixes are
 * collected in order, so a test can compare the whole sequence, and every ServiceController is
 * kept so tearDown can destroy it.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    /**
     * Prefix shared by the action, extra and broadcast names below.
     */
    private static final String P = "com.ixlerel.dev648196.app908598.";
    /**
     * 3 << 20 is 3 × 1,048,576 = 3,145,728 bytes, so the slow handler's first third is a
     * 1,048,576-byte partial transfer.
     */
    private static final byte[] BODY = new byte[3 << 20];

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcasts = new ArrayList<>();
    private final List<ServiceController<AudioCacheService>> services = new ArrayList<>();
    /**
     * sent opens once the slow handler has written its first third, and release lets it write the
     * rest.
     */
    private final CountDownLatch sent = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps only the suffix, so the action P + "AudioCache.broadcast.SAVED" is recorded as
            // "SAVED".
            broadcasts.add(intent.getAction().substring((P + "AudioCache.broadcast.").length()));
        }
    };

    @Before
    public void setUp() throws IOException {
        // One non-zero byte means a zero-filled file of the right length would not pass
        // assertArrayEquals.
        BODY[7] = 7;
        // Paths without a context answer 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // The full length is declared up front, so the client expects all 3,145,728 bytes.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        // Sends a third of the file, then waits for the test to cancel.
        server.createContext("/slow.mp3", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            OutputStream out = exchange.getResponseBody();
            out.write(BODY, 0, BODY.length / 3);
            out.flush();
            sent.countDown();
            try {
                // Waits at most 10 seconds for the test to cancel before sending the remainder.
                release.await(10, TimeUnit.SECONDS);
                // If the client has already closed the connection, this write fails and the catch
                // below swallows it.
                out.write(BODY, BODY.length / 3, BODY.length - BODY.length / 3);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"DOWNLOADED", "DELETED", "ERROR", "SAVED", "LOADED"}) {
            filter.addAction(P + "AudioCache.broadcast." + action);
        }
        // The default category lets broadcasts that carry it still match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // The slow handler is released first, so it is not left waiting out its timeout when the
        // server stops.
        release.countDown();
        server.stop(0);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        for (ServiceController<AudioCacheService> service : services) {
            service.destroy();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each test passes its own cache file name, so maps saved by different tests do not mix.
     */
    private AudioCacheService cacheService(String fileName) {
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        services.add(controller);
        controller.get().switchFile(fileName);
        return controller.get();
    }

    private void download(AudioCacheService service, String uri) {
        // Starts a plain download with start id 1, without autoplay extras.
        service.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", uri), 0, 1);
    }

    /** The next service the app started of the given class; others started before it are skipped. */
    private Intent started(Class<?> service) {
        Intent intent;
        // getNextStartedService consumes the queue, so any intent skipped here is gone for later
        // calls.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + service);
    }

    private void runDownloader() {
        Intent intent = started(FileDownloader.class);
        // onHandleIntent runs synchronously on the test thread, and idle() then delivers whatever
        // it posted to the main looper.
        Robolectric.buildService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackDownloadsSurvivesSaveAndReloadAndIsDeleted() throws Exception {
        AudioCacheService service = cacheService("e2e.dat");
        String uri = url("/a.mp3");
        // An immutable broadcast with action "autoplay" that the finished download is expected to
        // send.
        PendingIntent autoplay = PendingIntent.getBroadcast(app, 0, new Intent("autoplay"), PendingIntent.FLAG_IMMUTABLE);
        service.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", uri)
                .putExtra(P + "extra.AUTOPLAY", true).putExtra(P + "extra.AUTOPLAY_INTENT", autoplay), 0, 1);
        assertEquals(R.id.audio_download_notification, shadowOf(service).getLastForegroundNotificationId());

        runDownloader();
        CacheItem item = service.getCacheItem(uri);
        assertTrue(item.available);
        assertEquals(CacheItem.CacheState.DOWNLOADED, item.state);
        File file = new File(service.getFilePath(uri));
        assertEquals(file.getName(), item.fileName);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertEquals("autoplay", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(service).isForegroundStopped());

        // The finished download saved the map; after a restart the service reloads it.
        Intent save = started(AudioCacheSaver.class);
        Robolectric.buildService(AudioCacheSaver.class, save).create().get().onHandleIntent(save);
        idle();
        services.remove(0).destroy();
        // Registering null under the name drops the first service's map, so the reloaded item has
        // to come through AudioCacheLoader.
        AudioCacheService.registerCache("e2e.dat", null);
        AudioCacheService reloaded = cacheService("e2e.dat");
        Intent load = started(AudioCacheLoader.class);
        Robolectric.buildService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
        idle();
        item = reloaded.getCacheItem(uri);
        assertTrue(item.available);
        assertEquals(CacheItem.CacheState.DOWNLOADED, item.state);
        // Resolving the stored file name gives the same path that the uri resolved to before the
        // restart.
        assertEquals(file.getPath(), reloaded.getFilePath(item.fileName));

        // AsyncTasks now run at once on the calling thread, so the deletion is finished before the
        // asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        reloaded.onStartCommand(new Intent(P + "AudioCache.action.DELETE").putExtra(P + "extra.FROM_URI", uri), 0, 2);
        idle();
        assertFalse(file.exists());
        assertFalse(reloaded.getCacheItem(uri).available);
        // Exactly one broadcast per step, in the order the steps ran.
        assertEquals("[DOWNLOADED, SAVED, LOADED, DELETED]", broadcasts.toString());
    }

    @Test
    public void missingTrackEndsInError() {
        AudioCacheService service = cacheService("404.dat");
        // This path has no context on the server, so the download gets a 404.
        String uri = url("/none.mp3");
        download(service, uri);
        runDownloader();
        assertEquals(CacheItem.CacheState.ERROR, service.getCacheItem(uri).state);
        assertFalse(new File(service.getFilePath(uri)).exists());
        assertEquals("[ERROR]", broadcasts.toString());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void downloadOfACachedTrackEndsTheForegroundNotification() {
        AudioCacheService service = cacheService("again.dat");
        String uri = url("/a.mp3");
        download(service, uri);
        runDownloader();
        // The copy is on disk: the second request downloads nothing.
        download(service, uri);
        // The second request leaves the item READY and releases the foreground without another
        // download.
        assertEquals(CacheItem.CacheState.READY, service.getCacheItem(uri).state);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        AudioCacheService service = cacheService("cancel.dat");
        String uri = url("/slow.mp3");
        download(service, uri);
        Intent request = started(FileDownloader.class);
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class, request).create().get();
        // onHandleIntent blocks on the slow body, so it runs on its own thread while the test
        // thread cancels.
        Thread worker = new Thread(() -> downloader.onHandleIntent(request));
        worker.start();
        // Waiting for the first third makes the cancel hit a download that is already under way.
        assertTrue(sent.await(10, TimeUnit.SECONDS));

        service.cancelDownload(uri);
        // cancelDownload starts FileDownloader again, and that intent is handed to the running
        // instance while its worker is still blocked.
        downloader.onStartCommand(started(FileDownloader.class), 0, 2);
        // Releasing the server lets the blocked read return, so the worker can end within the
        // 10-second join.
        release.countDown();
        worker.join(10000);
        idle();
        assertEquals(CacheItem.CacheState.CANCELLED, service.getCacheItem(uri).state);
        assertFalse(new File(service.getFilePath(uri)).exists());
    }

    @Test
    public void downloadForAnotherFileGoesThroughTheUpdater() throws Exception {
        AudioCacheService service = cacheService("first.dat");
        String uri = url("/a.mp3");
        download(service, uri);
        // Switching files before the download ends makes the result belong to first.dat, which the
        // current service no longer holds.
        service.switchFile("second.dat");
        runDownloader();
        assertFalse(service.hasItem(uri));

        // first.dat was never saved: the updater starts from an empty map.
        Intent update = started(AudioCacheUpdater.class);
        Robolectric.buildService(AudioCacheUpdater.class, update).create().get().onHandleIntent(update);
        idle();
        AudioCacheMap map = new AudioCacheMap();
        // A fresh map read from disk shows what the updater wrote into first.dat.
        map.load(app, "first.dat", new CancelSignal());
        assertTrue(map.isAvailable(uri));
        assertEquals(CacheItem.CacheState.DOWNLOADED, map.getState(uri));
        assertTrue(new File(map.getPath(uri)).exists());
        // Neither the switch nor the updater added a SAVED or LOADED broadcast.
        assertEquals("[DOWNLOADED]", broadcasts.toString());
    }
}
