/*
 * Downloads files one request at a time on the IntentService worker thread. onHandleIntent reads
 * the source URI, target path and options from intent extras. downloadFile then fetches the file
 * through UrlDownloader while holding a WiFi lock. Each step is reported as a local broadcast
 * (DOWNLOADING, PROGRESS, DOWNLOADED, ERROR, CANCELLED) that carries the request's own extras.
 * CANCEL intents are acted on in onStartCommand on the main thread, before queuing. They set the
 * shared cancelled flags on the service and on the current ProgressListener. The fromUri and
 * timestamp fields hold the running request so a cancel can be matched against it.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

    /**
     * Replaced for each download and kept here so onStartCommand and onDestroy can flag the
     * running transfer as cancelled.
     */
    ProgressListener listener;
    LocalBroadcastManager broadcastManager;
    /**
     * These fields are volatile because they are written on the worker thread in onHandleIntent
     * and read on the main thread in onStartCommand.
     */
    private volatile String fromUri;
    private volatile long timestamp;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Returns the target file, or null after an IOException. A directory target gets a file name
     * guessed from the source URI.
     */
    private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection<String> unacceptableTypes, boolean overwrite, Intent baseIntent) {
        File toFile = null;
        if (fromUri != null && toPath != null) {
            toFile = new File(toPath);
            // The name is guessed from the URI alone, with no content disposition or MIME type;
            // for example, a URI ending in song.mp3 gives song.mp3. If no name results, the
            // IllegalArgumentException is caught neither here nor in onHandleIntent.
            if (toFile.isDirectory()) {
                String contentDisposition = null;
                String mimetype = null;
                String filename = URLUtil.guessFileName(fromUri, contentDisposition, mimetype);
                if (filename != null) {
                    toFile = new File(toFile, filename);
                } else {
                    throw new IllegalArgumentException(this.getString(R.string.unable_to_determine_filename));
                }
            }
            // With overwrite off, an existing file is returned untouched with no broadcasts, and
            // onHandleIntent then reports it as DOWNLOADED.
            if (!overwrite && toFile.exists()) {
                return toFile;
            }

            // Hold a WiFi lock while the download is running
            WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String wifiLockTag = "Andromo-FileDownloader";
            WifiManager.WifiLock wifiLock = wifiMan.createWifiLock(WifiManager.WIFI_MODE_FULL, wifiLockTag);
            try {
                if (wifiLock != null) {
                    // Without reference counting, a single release frees the lock. A failed
                    // acquire is only logged, and the download goes ahead without the lock.
                    wifiLock.setReferenceCounted(false);
                    try {
                        wifiLock.acquire();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }
                final String toPathNew = toFile.getAbsolutePath();
                final Intent intent = new Intent();
                intent.setAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADING");
                intent.addCategory("android.intent.category.DEFAULT");
                // The request's extras go in first, so the FROM_URI and TO_PATH put after them
                // win. TO_PATH here is the resolved file path, not a directory that was passed in.
                if (baseIntent != null) intent.putExtras(baseIntent.getExtras());
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", toPathNew);
                broadcastManager.sendBroadcast(intent);

                // The copied Intent gives every PROGRESS broadcast the same extras as the original
                // request.
                listener = new ProgressListener(fromUri, new Intent(baseIntent));
                UrlDownloader.download(fromUri, toFile, acceptHeader, unacceptableTypes, listener);
                return toFile;

            } catch (IOException e) {
                e.printStackTrace();
                this.broadcastError(fromUri, e.getMessage(), baseIntent);
            } finally {
                if (wifiLock != null && wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
        }
        return null;
    }

    private void broadcastCancelled(String fromUrl, Intent baseIntent) {
        final Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        if (baseIntent != null && baseIntent.getExtras() != null) intent.putExtras(baseIntent.getExtras());
        intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUrl);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String fromUrl, String msg, Intent baseIntent) {
        final Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        if (baseIntent != null && baseIntent.getExtras() != null) intent.putExtras(baseIntent.getExtras());
        intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUrl);
        intent.putExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE", msg);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // This stops the running listener from reporting progress once the service is torn down.
        cancelled = true;
        if (listener != null) {
            listener.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A CANCEL is handled in onStartCommand; queued here after it, it must not count as a request.
        if ("com.ixlerel.dev648196.app908598.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        // The flag is reset per request, so a cancel aimed at an earlier download does not stop
        // this one.
        cancelled = false;
        this.fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
        // A missing timestamp becomes 0, which turns off the older-request check in
        // onStartCommand.
        this.timestamp = intent.getLongExtra("com.ixlerel.dev648196.app908598.extra.TIMESTAMP", 0);
        String toPathArg = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH");
        String acceptHeader = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ACCEPT_HEADER");
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.ixlerel.dev648196.app908598.extra.UNACCEPTABLE_MIME_TYPES");
        // Overwriting is the default when the extra is absent.
        boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.OVERWRITE", true);
        if (this.fromUri != null && toPathArg != null) {
            File resultFile = downloadFile(this.fromUri, toPathArg, acceptHeader, unacceptableMimeTypes, overwrite, intent);
            // A cancel wins even if a file was returned, so a cancelled download never sends
            // DOWNLOADED.
            if (cancelled) {
                broadcastCancelled(this.fromUri, intent);
            } else if (resultFile != null) {
                final String fromUri = this.fromUri;
                final String toPath = resultFile.getAbsolutePath();
                final Intent newIntent = new Intent();
                newIntent.setAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADED");
                newIntent.addCategory("android.intent.category.DEFAULT");
                if (intent != null) newIntent.putExtras(intent.getExtras());
                newIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
                newIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", toPath);
                broadcastManager.sendBroadcast(newIntent);
            }
        } else {
            // Without a URI or target path nothing is fetched; fromUri may be null in this ERROR
            // broadcast.
            this.broadcastError(this.fromUri, this.getString(R.string.error_invalid_parameters), intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null && action.equals("com.ixlerel.dev648196.app908598.FileDownloader.action.CANCEL")) {
                final String fromUriTmp = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
                boolean timestampOk = false;
                long timestampTmp = intent.getLongExtra("com.ixlerel.dev648196.app908598.extra.TIMESTAMP", 0); // Timestamp of the request to download (cancel this
                // requested download)
                if ((timestampTmp != 0) && (this.timestamp != 0) && (timestampTmp < this.timestamp)) {
                    timestampOk = false;    // This is an older request
                } else {
                    timestampOk = true;
                }

                // Cancel when no URI is given, or when the URI matches the current download
                // and the timestamp is not from an older request.
                if (fromUriTmp == null || (fromUriTmp.length() > 0 && fromUriTmp.equals(this.fromUri) && timestampOk)) {
                    cancelled = true;
                    if (this.listener != null) {
                        this.listener.cancelled = cancelled;
                    }
                    this.broadcastCancelled(this.fromUri, intent);
                    // Stopping the service runs onDestroy, which marks the service and listener as
                    // cancelled too.
                    if (fromUriTmp == null) this.stopSelf();
                }
            }
        }
        // CANCEL intents are still passed on and queued; onHandleIntent then skips them.
        return super.onStartCommand(intent, flags, startId);
    }

    final class ProgressListener implements UrlDownloader.ProgressCallback {

        volatile boolean cancelled;
        private long totalBytes;
        private String url;
        private Intent extras;

        ProgressListener(String url, Intent extras) {
            this.url = url;
            this.extras = extras;
        }

        @Override
        public final int bufferSize() {
            // The buffer is 5% of the total size, but never below 2 MiB. A 100 MiB file gives 5
            // MiB; a 10 MiB file, or a total that is still 0 before setTotalBytes, gives 2097152
            // bytes.
            return Math.max((int) (totalBytes * 0.05d), 2097152);
        }

        @Override
        public final boolean onProgress(long progressBytes) {
            // Sends PROGRESS with the bytes so far and the last known total, then answers false.
            // Once cancelled, it sends nothing and answers true.
            if (!this.cancelled) {
                final String fromUri = this.url;
                final long totalBytes = this.totalBytes;
                Intent baseIntent = this.extras;

                final Intent intent = new Intent();
                intent.setAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.PROGRESS");
                intent.addCategory("android.intent.category.DEFAULT");
                if (baseIntent != null) intent.putExtras(baseIntent.getExtras());
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.PROGRESS_BYTES", progressBytes);
                intent.putExtra("com.ixlerel.dev648196.app908598.extra.TOTAL_BYTES", totalBytes);
                broadcastManager.sendBroadcast(intent);
            } else {
                return true;
            }
            return false;
        }

        @Override
        public final void setTotalBytes(long length) {
            this.totalBytes = length;
        }
    }
}
