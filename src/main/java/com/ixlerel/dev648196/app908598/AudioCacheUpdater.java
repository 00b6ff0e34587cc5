/*
 * Runs as an IntentService that, for a SET_DOWNLOADED request, calls load on a new AudioCacheMap
 * with the named file, marks the given key as downloaded at the given path, calls save, and
 * reports the outcome through local broadcasts (SAVED, CANCELLED or ERROR) that carry the
 * request's extras. Requests are handled one at a time on the service's worker thread. A CANCEL
 * request acts at once in onStartCommand on the main thread, through the shared volatile task
 * handle. On Android O and later each start shows a silent foreground notification, which is
 * removed when handling ends or the service is destroyed.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCacheUpdater
extends IntentService {
    /**
     * Both are set once in the static initializer and shared by the channel created in onCreate
     * and the notification built in onStartCommand.
     */
    private static int notificationId;
    private static String channelId;
    private LocalBroadcastManager broadcaster;
    /**
     * Handle for the load or save that is running, or null when nothing can be cancelled. It is
     * volatile because onStartCommand cancels it on the main thread while onHandleIntent sets and
     * clears it on the worker thread.
     */
    private volatile CancelHandle task;
    /**
     * Set after startForeground so that the three places calling stopForeground know there is a
     * notification to remove.
     */
    private boolean foregroundStarted;

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    /**
     * Copies the request's extras onto the broadcast so receivers can match it to the KEY and PATH
     * of the request.
     */
    private void sendCancelledBroadcast(Intent intent) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.CANCELLED");
        broadcast.addCategory("android.intent.category.DEFAULT");
        if (intent != null) {
            broadcast.putExtras(intent.getExtras());
        }
        this.broadcaster.sendBroadcast(broadcast);
    }

    private void sendErrorBroadcast(Intent intent) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.ERROR");
        broadcast.addCategory("android.intent.category.DEFAULT");
        if (intent != null && intent.getExtras() != null) {
            broadcast.putExtras(intent.getExtras());
        }
        this.broadcaster.sendBroadcast(broadcast);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set here, before any broadcast is sent, because every send method uses it.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW gives no sound, and VISIBILITY_SECRET hides it on
            // the lock screen. The channel must exist before startForeground posts to channelId.
            NotificationChannel channel = new NotificationChannel(channelId, this.getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling lets a load or save that is still running on the worker thread stop before
        // the service goes away.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        if (this.foregroundStarted) {
            this.stopForeground(true);
            this.foregroundStarted = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no notification and no cancel handling and is passed on unchanged.
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Built on every start, but reusing notificationId means repeated starts update
                // one notification instead of adding more.
                Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), channelId).setContentTitle(this.getString(R.string.audio_notification_saving)).setContentText("").setCategory("service").setSmallIcon(R.drawable.ic_save_white_24dp).setShowWhen(false).build();
                this.foregroundStarted = true;
                this.startForeground(notificationId, notification);
            }
            String action = intent.getAction();
            // The cancel must happen here rather than in onHandleIntent. The worker thread is busy
            // with the earlier request and would reach the queued CANCEL only after that request
            // finished.
            if (action != null && action.equals("com.ixlerel.dev648196.app908598.AudioCacheUpdater.action.CANCEL")) {
                if (this.task != null) {
                    this.task.cancel();
                }
                this.stopForeground(true);
                this.foregroundStarted = false;
                this.stopSelf();
            }
        }
        // The superclass queues the intent for onHandleIntent on the worker thread, CANCEL intents
        // included.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each break handle skips to the notification cleanup at the end. Each SET_DOWNLOADED
        // outcome therefore sends exactly one broadcast.
        handle:
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixlerel.dev648196.app908598.AudioCacheUpdater.action.SET_DOWNLOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.AUDIO_CACHE_FILENAME");
                // All three extras must be present and non-empty. Otherwise an ERROR broadcast is
                // sent and nothing is loaded or saved.
                if (fileName == null || fileName.length() <= 0) {
                    this.sendErrorBroadcast(intent);
                } else {
                    String key = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.KEY");
                    if (key == null || key.length() <= 0) {
                        this.sendErrorBroadcast(intent);
                    } else {
                        String path = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.PATH");
                        if (path == null || path.length() <= 0) {
                            this.sendErrorBroadcast(intent);
                        } else {
                            AudioCacheMap map = new AudioCacheMap();
                            // Load and save each get their own handle, so a cancel aimed at the
                            // load does not carry over to the save.
                            CancelHandle loadTask = new CancelSignal();
                            this.task = loadTask;
                            try {
                                map.load(this, fileName, loadTask);
                                // If the handle was cancelled while load ran, the key is left
                                // unchanged and only CANCELLED is reported.
                                if (loadTask.isCancelled()) {
                                    this.sendCancelledBroadcast(intent);
                                    this.task = null;
                                    break handle;
                                }
                                this.task = null;
                            }
                            catch (FileNotFoundException e) {
                                // A missing cache file is not an error.
                            }
                            catch (IOException e) {
                                // Any other read failure ends the request with ERROR, and the key
                                // is not updated.
                                e.printStackTrace();
                                this.sendErrorBroadcast(intent);
                                this.task = null;
                                break handle;
                            }
                            // Reached after a completed load, or when the file was missing. In the
                            // second case the entry is set on the map as newly constructed, and
                            // that map is then saved.
                            map.setPath(key, path);
                            map.setAvailable(key, true);
                            map.setState(key, CacheItem.CacheState.DOWNLOADED);
                            if (fileName != null && fileName.length() > 0) {
                                CancelHandle saveTask = new CancelSignal();
                                this.task = saveTask;
                                try {
                                    map.save(this, fileName, saveTask);
                                    // A cancelled save reports CANCELLED instead of SAVED.
                                    if (saveTask.isCancelled()) {
                                        this.sendCancelledBroadcast(intent);
                                        break handle;
                                    }
                                    this.task = null;
                                    // SAVED is sent only after save has returned without being
                                    // cancelled.
                                    Intent saved = new Intent();
                                    saved.setAction("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.SAVED");
                                    saved.addCategory("android.intent.category.DEFAULT");
                                    if (intent != null) {
                                        saved.putExtras(intent.getExtras());
                                    }
                                    this.broadcaster.sendBroadcast(saved);
                                    break handle;
                                }
                                catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached only when save threw an IOException, since the earlier
                            // checks already ensured fileName is non-empty.
                            this.sendErrorBroadcast(intent);
                        }
                    }
                }
            } else if ("com.ixlerel.dev648196.app908598.AudioCacheUpdater.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
        // Runs after every path, so no notification is left over once this intent is done.
        if (this.foregroundStarted) {
            this.stopForeground(true);
            this.foregroundStarted = false;
        }
    }

    static {
        // channelId must be set before onCreate runs, because onCreate uses it to create the
        // channel.
        channelId = "audio_cache";
        notificationId = R.id.audio_cache_save_notification;
    }
}
