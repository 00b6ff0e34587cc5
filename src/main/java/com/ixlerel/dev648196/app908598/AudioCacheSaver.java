/*
 * Works as a queue: the IntentService worker thread saves each intent in turn and keeps the
 * running save's CancelSignal in task, so onDestroy can cancel it. On Android O and later,
 * onStartCommand posts the foreground notification before the intent is queued. onHandleIntent
 * removes that notification once its broadcast is sent.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Saves the map registered under the intent's FILENAME (AudioCacheService.registerCache) to that
 * file, then sends a local SAVED, CANCELLED or ERROR broadcast with the FILENAME. Started in the
 * foreground by AudioCacheService; destroying the service cancels a running save.
 */
public class AudioCacheSaver extends IntentService {

    private LocalBroadcastManager broadcaster;
    private volatile CancelHandle task;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService: the "audio_cache" channel is AudioCacheService's.
        if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A foreground service started that way must call startForeground soon, so the call is
            // made here on the main thread rather than when the worker reaches the intent.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.audio_notification_saving))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.ic_save_white_24dp)
                    .setShowWhen(false)
                    .build();
            startForeground(R.id.audio_cache_save_notification, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        CancelHandle running = task;
        if (running != null) {
            running.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
        AudioCacheMap map = AudioCacheService.findCache(fileName);
        // ERROR is the default both for a name with no registered map and for a save that throws.
        String result = "com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.ERROR";
        if (map != null) {
            CancelHandle handle = new CancelSignal();
            task = handle;
            try {
                map.save(this, fileName, handle);
                // save returns normally when cancelled, after deleting its temporary file, so the
                // previous file stays and CANCELLED is sent.
                result = handle.isCancelled() ? "com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.CANCELLED" : "com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
            task = null;
        }

        Intent broadcast = new Intent(result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", fileName);
        broadcaster.sendBroadcast(broadcast);

        // Removes the notification posted in onStartCommand once each intent is done.
        stopForeground(true);
    }
}
