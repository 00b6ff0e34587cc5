/*
 * IntentService handles its intents one at a time on a worker thread. onHandleIntent loads the
 * file into a fresh map and keeps that load's CancelSignal in task, so onDestroy, on the main
 * thread, can stop it. The outcome picks the action of the broadcast, which goes out through the
 * local broadcaster created in onCreate.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the intent's FILENAME into a new map and registers it under that name
 * (AudioCacheService.registerCache, replacing any entry) before the local LOADED broadcast.
 * FILE_NOT_FOUND, CANCELLED and ERROR register nothing. Every broadcast carries FILENAME and
 * echoes MERGE_AND_DELETE. Destroying the service cancels a running load.
 */
public class AudioCacheLoader extends IntentService {

    private LocalBroadcastManager broadcaster;
    /**
     * Volatile because it is written on the worker thread and read in onDestroy on the main
     * thread.
     */
    private volatile CancelHandle task;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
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
        boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", false);

        AudioCacheMap map = new AudioCacheMap();
        CancelHandle handle = new CancelSignal();
        task = handle;
        String result;
        try {
            map.load(this, fileName, handle);
            // load returns normally on cancel with the entries read so far, so this check keeps a
            // partial map out of the registry.
            if (handle.isCancelled()) {
                result = "com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.CANCELLED";
            } else {
                AudioCacheService.registerCache(fileName, map);
                result = "com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.LOADED";
            }
        } catch (FileNotFoundException e) {
            // Caught before IOException, of which it is a subclass, so a missing file is told
            // apart from a read or format error.
            result = "com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.FILE_NOT_FOUND";
        } catch (IOException e) {
            e.printStackTrace();
            result = "com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.ERROR";
        }
        // Cleared so that a later onDestroy does not cancel a load that has already finished.
        task = null;

        Intent broadcast = new Intent(result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", fileName);
        broadcast.putExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", mergeAndDelete);
        broadcaster.sendBroadcast(broadcast);
    }
}
