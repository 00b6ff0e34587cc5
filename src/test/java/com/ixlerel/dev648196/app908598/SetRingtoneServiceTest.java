/*
 * Tests SetRingtoneService by calling its onHandleIntent directly and recording the actions of the
 * local broadcasts it sends, with a local MediaServer as the remote source. Each case checks the
 * result through the default ringtone's content: a file downloaded from the server, the cached
 * copy of a file the server lacks, and a live stream, which is refused with ERROR.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

    private static final String PREFIX = "com.ixlerel.dev648196.app908598.SetRingtoneService.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the broadcast actions are recorded, in the order they arrive, and the tests compare the
     * list's string form.
     */
    private final List<String> results = new ArrayList<>();
    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer(0);
        // The filter covers both outcomes, success and ERROR, so a test sees whichever one the
        // service sends.
        IntentFilter filter = new IntentFilter(PREFIX + "RINGTONE_SET");
        filter.addAction(PREFIX + "ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setAsRingtone(AudioItem item) {
        // The same intent is used to build the service and is passed to onHandleIntent, and
        // TYPE_RINGTONE is the type the tests read back with getActualDefaultRingtoneUri.
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(PREFIX + "AUDIO_ITEM", item)
                .putExtra(PREFIX + "AUDIO_FOLDER", "")
                .putExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        // Runs the main looper so the local broadcast reaches the receiver before the test reads
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsARemoteFileAsTheRingtone() throws Exception {
        String url = "http://127.0.0.1:" + server.getPort() + "/files/tone1.wav";
        // The server has tone1.wav, so the download path is taken here.
        setAsRingtone(new AudioItem(url, "Tone 1", "", AudioItem.Type.FILE));
        assertEquals("[" + PREFIX + "RINGTONE_SET]", results.toString());
        // The default ringtone is the media store's copy of the whole file (2 s of 8000 bytes and a 44-byte header).
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        InputStream in = app.getContentResolver().openInputStream(ringtone);
        assertEquals(16044, in.readAllBytes().length);
        in.close();
    }

    @Test
    public void setsTheDownloadedCopyOfARemoteFile() throws Exception {
        // The server has no such file: only the cached copy can give the sound.
        String url = "http://127.0.0.1:" + server.getPort() + "/files/gone.wav";
        // The cache service names the cache folder.
        ServiceController<AudioCacheService> cacheService = Robolectric.buildService(AudioCacheService.class).create();
        AudioCacheMap cache = new AudioCacheMap();
        File copy = new File(cache.getDirectory(), "gone.wav");
        copy.getParentFile().mkdirs();
        // Three bytes differ from any file on the server, so a ringtone of length 3 proves the
        // cached copy was used.
        Files.write(copy.toPath(), new byte[]{1, 2, 3});
        // The entry maps the remote URL to the local copy and marks it available, and registering
        // the map under CACHE_FILE lets the service find it.
        cache.setPath(url, copy.getAbsolutePath());
        cache.setAvailable(url, true);
        AudioCacheService.registerCache(CacheSettings.CACHE_FILE, cache);
        try {
            setAsRingtone(new AudioItem(url, "Gone", "", AudioItem.Type.FILE));
        } finally {
            // The finally block unregisters the cache so no later test sees it, then destroys the
            // cache service.
            AudioCacheService.registerCache(CacheSettings.CACHE_FILE, null);
            cacheService.destroy();
        }
        assertEquals("[" + PREFIX + "RINGTONE_SET]", results.toString());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        InputStream in = app.getContentResolver().openInputStream(ringtone);
        assertEquals(3, in.readAllBytes().length);
        in.close();
    }

    @Test
    public void refusesALiveStream() {
        String url = "http://127.0.0.1:" + server.getPort() + "/live";
        // A STREAM item must produce only ERROR, with no RINGTONE_SET before it.
        setAsRingtone(new AudioItem(url, "Live", "", AudioItem.Type.STREAM));
        assertEquals("[" + PREFIX + "ERROR]", results.toString());
    }
}
