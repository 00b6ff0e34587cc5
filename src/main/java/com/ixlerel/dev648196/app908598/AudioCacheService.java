/*
 * Keeps one in-memory audio cache map as the current one and starts separate downloader, saver,
 * loader and updater services by intent. It follows their results through four local-broadcast
 * receivers, which are registered in onCreate and unregistered in onDestroy. Public calls such as
 * download, cancelDownload and deleteCachedFile act on the current map. The receivers update item
 * states, a set of pending download URIs and a counter that keeps the service in the foreground
 * until it returns to zero. Maps are shared through a static registry keyed by filename, which
 * lets a named map be saved, or a loaded file be merged into the current one. Change and save
 * timestamps decide when a save is due, and all results go out as local broadcasts and to an
 * optional status listener.
 */
package com.ixlerel.dev648196.app908598;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements CacheLoader; StatusListener is used here both qualified as CacheLoader.StatusListener
 * and unqualified, resolving to the same member type through this interface.
 */
public class AudioCacheService extends Service implements CacheLoader {
	/**
	 * Private preferences file for the not-found flags; each flag key is NOT_FOUND_PREFIX plus a
	 * cache filename, written by markNotFound and read by requestLoad.
	 */
	private static final String AUDIO_CACHE_PREFERENCES = "AudioCacheService";
	private static final String NOT_FOUND_PREFIX = "notfound_";

	/**
	 * Name of the file the current map belongs to; empty until switchFile or switchCache sets it,
	 * and compared with the AUDIO_CACHE_FILENAME extra of every downloader broadcast.
	 */
	private String currentFileName = "";
	/**
	 * File whose save is in flight; startSave refuses another save of this name while it is set,
	 * and saver results naming any other file are ignored. Reset to "" by onCreate and by each
	 * saver result.
	 */
	private String savingFileName;
	/**
	 * File whose plain load is in flight; loadCache refuses a repeat for it, and loader CANCELLED,
	 * FILE_NOT_FOUND and ERROR results are handled only when they name it.
	 */
	private String loadingFileName;
	/**
	 * A load waiting behind a save: when non-empty, each saver result calls loadCache for it and
	 * clears it; loadCache and a matching LOADED result also clear it.
	 */
	private String nextFileName = "";

	/**
	 * Capacity given to every AudioCacheMap this class creates, also returned by
	 * getDefaultCacheSize.
	 */
	private static final int DEFAULT_CACHE_CAPACITY = 1024;

	/**
	 * lastChangeTime is stamped by markChanged, saveStartTime by startSave, and lastSaveTime takes
	 * saveStartTime only when the saver confirms; hasUnsavedChanges compares the first two.
	 */
	private long lastChangeTime;
	private long lastSaveTime;
	private long saveStartTime;

	/**
	 * Given to every map this service creates or adopts; turns the map's per-item delete result
	 * into a DELETED broadcast or an ERROR broadcast carrying the formatted unable_to_delete_file
	 * text.
	 */
	private AudioCacheMap.DeleteListener mapDeleteListener = new AudioCacheMap.DeleteListener() {
		@Override
		public final void onDeleteResult(String key, String path, boolean success) {
			if (success) {
				broadcastDeleted(key, path);
				return;
			}

			broadcastErrorMessage(key, getString(R.string.unable_to_delete_file, path));
		}
	};

	/**
	 * Map made at construction; onCreate keeps it unless it is null or AudioCacheMap.EMPTY, and it
	 * gets its status listener only there.
	 */
	private AudioCacheMap currentCache = new AudioCacheMap(DEFAULT_CACHE_CAPACITY, mapDeleteListener);
	/**
	 * Outside listener that cacheStatusListener calls after broadcasting each status change, when
	 * it is non-null.
	 */
	private CacheLoader.StatusListener statusListener;
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private AudioCacheUpdaterReceiver updaterReceiver;
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager manager;
	/**
	 * URIs handed to the downloader whose result has not yet been handled; created lazily and
	 * reset to null once empty, so null means nothing is pending.
	 */
	private Set<String> pendingDownloads;
	/**
	 * Number of foreground starts not yet matched by finishDownload; the notification is removed
	 * only when it falls to zero.
	 */
	private int activeDownloadCount;


	static int getDefaultCacheSize() {
		return DEFAULT_CACHE_CAPACITY;
	}

	/**
	 * Raises the counter on every call, so each call must be matched by exactly one finishDownload
	 * or the service stays in the foreground.
	 */
	private void startForegroundNotification(Notification notification) {
		activeDownloadCount++;
		// The PROGRESS handler posts under this same id, so progress updates replace this
		// notification instead of adding a new one.
		startForeground(R.id.audio_download_notification, notification);
	}

	/**
	 * Filename-to-map registry, created lazily as a ConcurrentHashMap by registerCache; static, so
	 * it outlives any one service instance and is visible to any code calling findCache.
	 */
	private static Map<String, AudioCacheMap> cacheRegistry;

	/**
	 * Stamps the time hasUnsavedChanges compares with lastSaveTime; runs on every item status
	 * change and after each successful load or merge.
	 */
	private void markChanged() {
		lastChangeTime = System.currentTimeMillis();
	}

	/**
	 * Passes a finished download that belongs to a cache file other than the current one to
	 * AudioCacheUpdater. Does nothing if any of the three strings is null or empty.
	 */
	private void startUpdater(String filename, String fromUriKey,
							  String toPath, Intent intent) {
		if (filename == null || filename.isEmpty() ||
				fromUriKey == null || fromUriKey.isEmpty() ||
				toPath == null || toPath.isEmpty()) {
			return;
		}

		Intent updaterIntent = new Intent(
				"com.ixlerel.dev648196.app908598.AudioCacheUpdater.action.SET_DOWNLOADED", null,
				getApplicationContext(), AudioCacheUpdater.class);

		// The downloader's extras are copied first, so AUTOPLAY and AUTOPLAY_INTENT travel with
		// the request; the three puts below then override any keys of the same name.
		if (intent != null) {
			updaterIntent.putExtras(intent.getExtras());
		}

		updaterIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUDIO_CACHE_FILENAME", filename);
		updaterIntent.putExtra("com.ixlerel.dev648196.app908598.extra.KEY", fromUriKey);
		updaterIntent.putExtra("com.ixlerel.dev648196.app908598.extra.PATH", toPath);

		// ContextCompat uses startForegroundService on API 26 and later and plain startService on
		// earlier versions.
		ContextCompat.startForegroundService(this, updaterIntent);
	}

	/**
	 * A null cache removes the entry and a null or empty name is ignored; registering again under
	 * the same name replaces the earlier map.
	 */
	public static void registerCache(String fileName, AudioCacheMap cache) {
		if (fileName == null || fileName.length() <= 0) {
			return;
		}

		if (cacheRegistry == null) {
			cacheRegistry = new ConcurrentHashMap<>();
		}

		if (cacheRegistry == null) {
			return;
		}

		if (cache != null) {
			cacheRegistry.put(fileName, cache);
		} else {
			cacheRegistry.remove(fileName);
		}
	}

	/**
	 * Returns null for an empty name, for a registry not yet created, or for a name that has no
	 * entry.
	 */
	public static AudioCacheMap findCache(String fileName) {
		if (fileName == null || fileName.length() <= 0) {
			return null;
		}

		return cacheRegistry != null ? cacheRegistry.get(fileName) : null;
	}

	/**
	 * Records that a cache file was reported missing or has been merged away, so requestLoad skips
	 * it from then on; apply writes the flag asynchronously.
	 */
	private static void markNotFound(Context context, String filename) {
		if (filename == null || filename.length() <= 0) {
			return;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(AUDIO_CACHE_PREFERENCES, Context.MODE_PRIVATE);
		if (sharedPreferences == null) {
			return;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (editor != null) {
			editor.putBoolean(NOT_FOUND_PREFIX + filename, true);
			editor.apply();
		}
	}

	/**
	 * The saver intent carries only the filename, not the map, so the map is registered under that
	 * name first to make it reachable through findCache before the saver starts.
	 */
	private void startSave(String fileName, AudioCacheMap cache) {
		if (fileName != null && fileName.length() > 0 &&
				cache != null && !fileName.equals(savingFileName)) {
			Intent saverIntent = new Intent(this, AudioCacheSaver.class);
			AudioCacheService.registerCache(fileName, cache);
			saverIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", fileName);

			this.savingFileName = fileName;
			this.saveStartTime = System.currentTimeMillis();
			ContextCompat.startForegroundService(
					this, saverIntent);
		}
	}

	/**
	 * Makes the map registered for fileName current. When none is registered, a fresh empty map is
	 * made current, registered and loaded asynchronously, and the LOADED result later runs this
	 * again through reloadCache with merge on, adopting whatever map is then registered.
	 * currentFileName is set on both paths.
	 */
	private void switchCache(String fileName, boolean merge) {
		AudioCacheMap cache = AudioCacheService.findCache(fileName);
		if (cache == null) {
			currentCache = new AudioCacheMap(DEFAULT_CACHE_CAPACITY, mapDeleteListener);
			currentCache.statusListener = cacheStatusListener;
			AudioCacheService.registerCache(fileName, currentCache);
			this.loadCache(fileName);
		} else {
			// A registered map may carry other listeners or none, so this service's two listeners
			// are attached before it becomes current.
			cache.deleteListener = mapDeleteListener;
			cache.statusListener = cacheStatusListener;

			// Skipped when the registered map is already current, which would otherwise merge a
			// map into itself.
			if (merge && currentCache != null &&
					cache != currentCache) {
				cache.mergeFrom(currentCache);
			}

			currentCache = cache;
		}

		this.currentFileName = fileName;
	}

	/**
	 * Handles a MERGE_AND_DELETE load: merges the current map into the map loaded for another
	 * file, makes that result current under the current name, then deletes the other file from
	 * private storage, flags it not found and drops it from the registry. Returns false, changing
	 * nothing, for an empty name, the current name or a name with no map. Example: current "a",
	 * loaded "b": afterwards the merged map is registered as "a" and "b" is deleted, flagged and
	 * unregistered.
	 */
	private static boolean mergeCache(AudioCacheService owner, String fileName) {
		if (fileName == null || fileName.length() <= 0 ||
				fileName.equals(owner.currentFileName)) {
			return false;
		}

		AudioCacheMap cache = AudioCacheService.findCache(fileName);
		if (cache == null) {
			return false;
		}

		if (cache != null) {
			cache.deleteListener = owner.mapDeleteListener;
			cache.statusListener = owner.cacheStatusListener;
			if (cache != owner.currentCache &&
					owner.currentCache != null) {
				cache.mergeFrom(owner.currentCache);
			}

			owner.currentCache = cache;
			// Replaces the map under the current name, so findCache for that name returns the
			// merged entries.
			AudioCacheService.registerCache(owner.currentFileName, owner.currentCache);
		}

		// getFileStreamPath resolves the name inside the app's private files directory; the delete
		// callback does nothing, so a failed delete is not reported.
		File file = owner.getFileStreamPath(fileName);
		final String path = file.getAbsolutePath();
		if (file.exists()) {
			new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
				@Override
				public final void onResult(boolean result) {
				}
			}).execute(path);
		}

		// The flag is set whether or not the delete succeeds, so requestLoad will not ask for this
		// file again.
		markNotFound(owner, fileName);

		if (fileName != null && fileName.length() > 0) {
			if (cacheRegistry != null) {
				cacheRegistry.remove(fileName);
			}
		}

		return true;
	}

	/**
	 * Saves the current map under currentFileName only when hasUnsavedChanges; called when the
	 * last download finishes and in onDestroy.
	 */
	private void saveIfChanged() {
		if (hasUnsavedChanges()) {
			startSave(currentFileName, currentCache);
		}
	}

	/**
	 * Called by the loader receiver after a plain load; merge is on, so entries gathered in the
	 * map used meanwhile are merged into the one now registered.
	 */
	static void reloadCache(AudioCacheService owner, String fileName) {
		owner.switchCache(fileName, true);
	}

	/**
	 * Sent instead of DOWNLOADED when the requested URI is already on disk at toPath.
	 */
	private void broadcastAlreadyCached(String fromUri, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.ALREADY_IN_CACHE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", toPath);

		localBroadcaster.sendBroadcast(intent);
	}

	/**
	 * Called only after the saver confirms the file named in savingFileName.
	 */
	private static void markSaved(AudioCacheService owner) {
		owner.lastSaveTime = owner.saveStartTime;
	}

	/**
	 * Both stamps are wall-clock millis: markChanged's, and the start of the save that markSaved
	 * confirms. Example: a change at 1000 and a save started at 1200 give false; another change at
	 * 1500, even while that save runs, gives true. A change and a save start in the same
	 * millisecond compare equal and count as saved.
	 */
	private boolean hasUnsavedChanges() {
		return lastChangeTime > lastSaveTime;
	}

	/**
	 * Built once and reused, so PROGRESS updates change only the text and bar; the "audio_cache"
	 * channel id must match the channel created in onCreate.
	 */
	private NotificationCompat.Builder getNotificationBuilder() {
		if (notificationBuilder == null) {
			notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
					.setContentTitle(getString(R.string.status_downloading))
					.setCategory(NotificationCompat.CATEGORY_SERVICE)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setTicker("")
					.setOnlyAlertOnce(true)
					.setOngoing(true)
					.setShowWhen(false);
		}

		return notificationBuilder;
	}

	/**
	 * Drops one URI and releases the set to null once it is empty, which isPending and
	 * addPendingDownload both handle.
	 */
	static void removePending(AudioCacheService owner, String fromUri) {
		if (owner.pendingDownloads == null) {
			return;
		}

		owner.pendingDownloads.remove(fromUri);
		if (owner.pendingDownloads.isEmpty()) {
			owner.pendingDownloads = null;
		}
	}

	/**
	 * Matches one startForegroundNotification. At zero or below, it clamps the count to zero,
	 * saves if changed and removes the notification. Example: two downloads raise the count to 2;
	 * the first result leaves 1 and keeps the notification, the second reaches 0 and triggers the
	 * save and stop.
	 */
	static void finishDownload(AudioCacheService owner) {
		owner.activeDownloadCount--;
		if (owner.activeDownloadCount <= 0) {
			owner.activeDownloadCount = 0;
			owner.saveIfChanged();
			owner.stopForeground(true);
		}
	}

	/**
	 * Returns the text after the last '/', or after the last backslash when there is no '/', or
	 * the whole string when neither occurs; null gives "". Example: "/data/cache/a.mp3" gives
	 * "a.mp3".
	 */
	static String baseName(String path) {
		String name = path;
		if (name == null) {
			name = "";
		} else {
			int pos = name.lastIndexOf('/');
			// A backslash is looked for only when no slash exists, so "a\b/c" gives "c" but
			// "a/b\c" gives "b\c".
			if (pos < 0) {
				pos = name.lastIndexOf('\\');
			}

			if (pos >= 0) {
				name = name.substring(pos + 1);
			}
		}

		return name;
	}

	/**
	 * Turns FileDownloader broadcasts into item states, pending-set and counter changes and
	 * AudioCache broadcasts. A broadcast is handled when its AUDIO_CACHE_FILENAME is
	 * currentFileName or the current map already holds the URI; a DOWNLOADED for another file is
	 * also passed to startUpdater.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String fromUri;
			String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.AUDIO_CACHE_FILENAME");
			// False when the extra is missing, so such broadcasts pass only for URIs the current
			// map already contains.
			boolean isCurrentFile = filename != null && filename.equals(currentFileName);

			if ("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
				if (fromUri == null || fromUri.length() <= 0 ||
						(!isCurrentFile && !currentCache.contains(fromUri))) {
					return;
				}

				String path = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH");

				// Marks the item DOWNLOADING and records it as pending; the set holds each URI
				// once, so a URI already added by download() is unaffected, and the counter is not
				// raised here.
				currentCache.setState(fromUri, CacheItem.CacheState.DOWNLOADING);
				addPendingDownload(fromUri);

				// The variable is reused for the outgoing broadcast; everything needed from the
				// received intent has been read by now.
				intent = new Intent();
				intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.DOWNLOADING");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
				intent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", path);

				localBroadcaster.sendBroadcast(intent);
			}

			if ("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
				if (fromUri == null || fromUri.length() <= 0) {
					return;
				}

				// For another file whose URI is also in the current map, both this branch and the
				// updater below run: the item is updated here and recorded in its own file by the
				// updater.
				if (isCurrentFile || currentCache.contains(fromUri)) {
					String path = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH");

					// Availability is set before the state, so anything reading the DOWNLOADED
					// state finds the item available.
					currentCache.setAvailable(fromUri, true);
					currentCache.setState(fromUri, CacheItem.CacheState.DOWNLOADED);

					boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
					// Autoplay fires through the caller's PendingIntent; if it has been cancelled
					// the exception is swallowed and completion handling goes on.
					if (autoplay) {
						PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT");
						if (autoplayIntent != null) {
							try {
								autoplayIntent.send();
							} catch (PendingIntent.CanceledException e) {
							}
						}
					}

					// Read before removePending clears the URI; for the current file the counter
					// is decremented even when the URI was not in the pending set.
					boolean pending = isCurrentFile || isPending(fromUri);

					removePending(AudioCacheService.this, fromUri);

					// Sent before finishDownload so listeners hear of the file before any save and
					// foreground stop it may cause.
					broadcastDownloaded(fromUri, path);

					if (pending) {
						finishDownload(AudioCacheService.this);
					}
				}

				// Downloads for another cache file are recorded through the updater
				if (!isCurrentFile) {
					String path1 = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH");
					startUpdater(filename, fromUri, path1, intent);
				}

				return;
			}

			if ("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.PROGRESS".equals(action)) {
				fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
				if (fromUri == null || fromUri.length() <= 0 ||
						(!isCurrentFile && !currentCache.contains(fromUri))) {
					return;
				}

				// Missing byte extras default to 0.
				long progressBytes = intent.getLongExtra("com.ixlerel.dev648196.app908598.extra.PROGRESS_BYTES", 0);
				long totalBytes = intent.getLongExtra("com.ixlerel.dev648196.app908598.extra.TOTAL_BYTES", 0);

				String path = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH");
				String name = path != null ? baseName(path) : "";

				// setProgress takes ints, so both byte counts are cast, keeping only their low 32
				// bits; sizes above Integer.MAX_VALUE do not fit.
				Notification notification = getNotificationBuilder()
						.setContentText(name)
						.setProgress((int) totalBytes, (int) progressBytes, false)
						.build();

				// Posted under the foreground notification's id, updating it in place.
				manager.notify(R.id.audio_download_notification, notification);

				return;
			}

			if ("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.CANCELLED".equals(action)) {
				fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
				if (fromUri == null || fromUri.length() <= 0 ||
						(!isCurrentFile && !currentCache.contains(fromUri))) {
					return;
				}

				// CANCELLED is set even for a URI that is not pending; only a pending or
				// current-file download releases a foreground count.
				currentCache.setState(fromUri, CacheItem.CacheState.CANCELLED);

				boolean pending = isCurrentFile || isPending(fromUri);
				if (!pending) {
					return;
				}

				removePending(AudioCacheService.this, fromUri);

				finishDownload(AudioCacheService.this);

				return;
			}

			if ("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.ERROR".equals(action)) {
				fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
				if (fromUri == null || fromUri.length() <= 0 ||
						(!isCurrentFile && !currentCache.contains(fromUri))) {
					return;
				}

				currentCache.setState(fromUri, CacheItem.CacheState.ERROR);

				// With a message, the ERROR broadcast carries it without a FILE extra; without
				// one, broadcastError sends FILE as "".
				String message = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE");
				if (message != null && message.length() > 0) {
					Intent errorIntent = new Intent();
					errorIntent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.ERROR");
					errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
					errorIntent.putExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE", message);

					localBroadcaster.sendBroadcast(errorIntent);
				} else {
					broadcastError();
				}

				boolean pending = isCurrentFile || isPending(fromUri);
				if (!pending) {
					return;
				}

				removePending(AudioCacheService.this, fromUri);

				finishDownload(AudioCacheService.this);
			}
		}
	}

	/**
	 * Handles the saver's result for the file in savingFileName: SAVED records the save and
	 * re-broadcasts it, CANCELLED and ERROR only report. Each of the three clears savingFileName
	 * and starts the load waiting in nextFileName, so a load queued behind a save runs once the
	 * save ends.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				if (filename == null || !filename.equals(savingFileName)) {
					return;
				}

				// Only a confirmed save moves lastSaveTime forward; after a cancel or error the
				// changes still count as unsaved, so the next saveIfChanged tries again.
				markSaved(AudioCacheService.this);

				intent = new Intent();
				intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", filename);

				localBroadcaster.sendBroadcast(intent);

				savingFileName = "";

				if (nextFileName != null && nextFileName.length() > 0) {
					// loadCache clears nextFileName itself; the reset after it covers the case
					// where loadCache returned early because the name is already loading.
					loadCache(nextFileName);
					nextFileName = "";
				}

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				if (filename == null || !filename.equals(savingFileName)) {
					return;
				}

				broadcastCancelled(filename);

				savingFileName = "";

				if (nextFileName != null && nextFileName.length() > 0) {
					loadCache(nextFileName);
					nextFileName = "";
				}

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				if (filename == null || !filename.equals(savingFileName)) {
					return;
				}

				broadcastError();

				savingFileName = "";

				if (nextFileName != null && nextFileName.length() > 0) {
					loadCache(nextFileName);
					nextFileName = "";
				}
			}
		}
	}

	/**
	 * Handles loader results of two kinds, told apart by MERGE_AND_DELETE: merge loads from
	 * requestLoad, which fold another file into the current map, and plain loads from loadCache
	 * for the current file.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				if (filename == null || filename.length() <= 0) {
					return;
				}

				boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", false);
				if (mergeAndDelete) {
					// A merge that mergeCache rejects is dropped silently: no change stamp and no
					// broadcast.
					boolean success = mergeCache(AudioCacheService.this, filename);
					if (!success) {
						return;
					}

					// A merge alters the current map, so it is stamped as an unsaved change.
					markChanged();

					broadcastLoaded(filename);

					return;
				}

				// A plain load that finishes after a switch to another file is dropped here.
				if (!filename.equals(currentFileName)) {
					return;
				}

				// Adopts the map now registered under this name and merges into it the entries of
				// the map used meanwhile.
				reloadCache(AudioCacheService.this, filename);

				if (filename.equals(nextFileName)) {
					nextFileName = "";
				}

				markChanged();

				broadcastLoaded(filename);

				// Cleared only now, so loadCache keeps refusing a repeat for this name until the
				// load has been reported.
				loadingFileName = "";

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				if (filename == null || !filename.equals(loadingFileName)) {
					return;
				}

				broadcastCancelled(filename);

				loadingFileName = "";
				return;
			}

			// A missing file during a merge is flagged so requestLoad stops asking for it; no
			// error goes out, since the current map is untouched.
			if ("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", false);
				if (mergeAndDelete) {
					markNotFound(AudioCacheService.this, filename);
					return;
				}

				if (filename == null || !filename.equals(loadingFileName)) {
					return;
				}

				broadcastError();

				loadingFileName = "";

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
				boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", false);
				// Merge errors are dropped without a flag, so a later requestLoad may try the same
				// file again.
				if (mergeAndDelete) {
					return;
				}

				if (filename == null || !filename.equals(loadingFileName)) {
					return;
				}

				broadcastError();

				loadingFileName = "";
				return;
			}
		}
	}

	/**
	 * Handles the updater's result for downloads that belong to another cache file. A result whose
	 * URI is still pending removes it and releases one foreground count; SAVED also fires autoplay
	 * and broadcasts DOWNLOADED whether or not the URI was pending.
	 */
	public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
				String fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.KEY");
				if (fromUri == null || fromUri.length() <= 0) {
					return;
				}

				String path = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.PATH");

				boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
				if (autoplay) {
					PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT");
					if (autoplayIntent != null) {
						try {
							autoplayIntent.send();
						} catch (PendingIntent.CanceledException e) {
						}
					}
				}

				// When the downloader receiver has already released this URI, for example because
				// the current map held it too, only the broadcast is sent again.
				boolean pending = isPending(fromUri);
				if (pending) {
					removePending(AudioCacheService.this, fromUri);
					broadcastDownloaded(fromUri, path);

					finishDownload(AudioCacheService.this);
				} else {
					broadcastDownloaded(fromUri, path);
				}

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
				String fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.KEY");
				if (fromUri == null || fromUri.length() <= 0) {
					return;
				}

				boolean pending = isPending(fromUri);
				if (!pending) {
					return;
				}

				removePending(AudioCacheService.this, fromUri);

				finishDownload(AudioCacheService.this);

				return;
			}

			if ("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
				String fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.KEY");
				if (fromUri == null || fromUri.length() <= 0) {
					return;
				}

				boolean pending = isPending(fromUri);
				if (!pending) {
					return;
				}

				removePending(AudioCacheService.this, fromUri);

				finishDownload(AudioCacheService.this);
			}
		}
	}

	/**
	 * Attached to the current map; each status change counts as unsaved, goes out as STATUS_CHANGE
	 * with the state's enum name, and then reaches statusListener if one is set.
	 */
	private StatusListener cacheStatusListener = new StatusListener() {
		@Override
		public final void onStatusChanged(String fileName, CacheItem.CacheState state) {
			markChanged();

			// Broadcast status
			Intent intent = new Intent();
			intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.STATUS_CHANGE");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.ixlerel.dev648196.app908598.extra.STATUS", state.name());
			intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILE", fileName);

			localBroadcaster.sendBroadcast(intent);

			if (statusListener != null) {
				statusListener.onStatusChanged(fileName, state);
			}
		}
	};

	/**
	 * Asks the loader to read another cache file for merging into the current map, after which
	 * mergeCache deletes that file. fileName must not be null. Names flagged not found and the
	 * current name are skipped, so a file already merged or reported missing is not requested
	 * again.
	 */
	public final void requestLoad(String fileName) {
		if (fileName.length() <= 0) {
			return;
		}

		boolean notFound = false;
		if (fileName.length() > 0) {
			SharedPreferences sharedPreferences = this.getSharedPreferences(AUDIO_CACHE_PREFERENCES, Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				notFound = sharedPreferences.getBoolean(NOT_FOUND_PREFIX + fileName, false);
			}
		}

		if (notFound ||
				fileName.equals(currentFileName)) {
			return;
		}

		Intent loaderIntent = new Intent(this, AudioCacheLoader.class);

		loaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", fileName);
		loaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.MERGE_AND_DELETE", true);

		// Started with plain startService, unlike the saver and updater, which go through
		// startForegroundService.
		startService(loaderIntent);
	}

	/**
	 * Starts a plain load of fileName. loadingFileName is set before the start, so results can be
	 * matched to it and a duplicate request is refused while it runs.
	 */
	final void loadCache(String fileName) {
		if (fileName == null || fileName.length() <= 0 ||
				fileName.equals(loadingFileName)) {
			return;
		}

		Intent loaderIntent = new Intent(this, AudioCacheLoader.class);

		loaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", fileName);

		this.loadingFileName = fileName;
		startService(loaderIntent);

		if (fileName.equals(nextFileName)) {
			nextFileName = "";
		}
	}

	/**
	 * Saves the current map whatever name is given, so a SAVE_CACHE naming another file still
	 * writes the current map's contents under that name.
	 */
	private void saveCache(String fileName) {
		startSave(fileName, currentCache);
	}

	/**
	 * Moves to another cache file; fileName must not be null. With no current name yet,
	 * switchCache runs with merge on, which keeps the current entries only if a map is already
	 * registered for the new name. Otherwise the old map is registered and saved under the old
	 * name, then the new file is switched to without merging. Example: current "a",
	 * switchFile("b") saves "a", then adopts "b" from the registry or starts loading it.
	 */
	public final void switchFile(String fileName) {
		if (fileName.length() <= 0) {
			return;
		}

		if (currentCache != null) {
			if (fileName.equals(currentFileName)) {
				return;
			}

			if (currentFileName == null || currentFileName.length() <= 0) {
				switchCache(fileName, true);
				return;
			}

			// Registered here as well, so the old map stays reachable under its name even when
			// startSave declines because that file is already being saved.
			AudioCacheService.registerCache(currentFileName, currentCache);
			saveCache(currentFileName);
		}

		switchCache(fileName, false);
	}

	private void addPendingDownload(String url) {
		if (pendingDownloads == null) {
			pendingDownloads = new ArraySet<>();
		}

		pendingDownloads.add(url);
	}

	final boolean isPending(String fromUri) {
		return pendingDownloads != null && fromUri != null && pendingDownloads.contains(fromUri);
	}

	/**
	 * Downloads fromUri into the current map. Returns true when the URI is already pending
	 * (without a new foreground count), already on disk, or handed to FileDownloader; false when
	 * there is no map or URI or downloads are not allowed. Every early return after the foreground
	 * start calls finishDownload, while a started download leaves the count raised until a
	 * downloader or updater result calls it.
	 */
	public final boolean download(String fromUri, boolean overwrite,
								  boolean autoplay, PendingIntent autoplayIntent) {
		if (isPending(fromUri)) {
			return true;
		}

		// The notification goes up before any checks, which is why every failure path below must
		// call finishDownload.
		startForegroundNotification(getNotificationBuilder().setContentText("").build());

		if (currentCache == null || fromUri == null || fromUri.length() <= 0) {
			finishDownload(this);
			return false;
		}

		// With overwrite off, an item marked available counts as cached only if its file still
		// exists; a missing file falls through to a new download.
		if (!overwrite &&
				currentCache.isAvailable(fromUri)) {
			String path = currentCache.getPath(fromUri);
			File file = new File(path);

			if (file.exists()) {
				currentCache.setState(fromUri, CacheItem.CacheState.READY);
				broadcastAlreadyCached(fromUri, path);
				finishDownload(this);
				return true;
			}
		}

		// Checked after the already-cached test, so files already on disk are still reported when
		// downloads are not allowed.
		if (!CacheSettings.isDownloadAllowed()) {
			finishDownload(this);
			return false;
		}

		currentCache.setState(fromUri, CacheItem.CacheState.QUEUED);

		// Creates the map's directory, if needed, before the temp path is derived and the
		// downloader writes into it.
		File file = new File(currentCache.getDirectory());
		file.mkdirs();

		// The temp path is stored on the item before the downloader starts; the downloader itself
		// is given only the final TO_PATH.
		final String tempPath = currentCache.createTempPath(fromUri);
		currentCache.setTempPath(fromUri, tempPath);

		Intent downloadIntent = new Intent(this, FileDownloader.class);

		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", currentCache.getPath(fromUri));
		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.ACCEPT_HEADER", "audio/*");
		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", autoplay);
		// The downloader's broadcasts carry this name back, which is how the receiver tells
		// current-file downloads from those of a file switched away from meanwhile and sends the
		// latter to the updater.
		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUDIO_CACHE_FILENAME", currentFileName);
		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TIMESTAMP", System.currentTimeMillis());

		if (autoplayIntent != null) {
			downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT", autoplayIntent);
		}

		downloadIntent.putExtra("com.ixlerel.dev648196.app908598.extra.OVERWRITE", overwrite);

		// Asks the downloader to reject text/html responses, such as an HTML page returned in
		// place of audio.
		ArrayList<String> unacceptable = new ArrayList<>();
		unacceptable.add("text/html");
		downloadIntent.putStringArrayListExtra("com.ixlerel.dev648196.app908598.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);

		startService(downloadIntent);

		// Added after the start; the downloader's DOWNLOADING broadcast adds it again, which
		// leaves the set unchanged.
		addPendingDownload(fromUri);

		return true;
	}

	public final boolean startDownload(String fromUri) {
		return download(fromUri, false, false, null);
	}

	/**
	 * Sends a cancel only for items in QUEUED or DOWNLOADING; the pending set and counter are
	 * released later by the CANCELLED broadcast, not here.
	 */
	public final void cancelDownload(String fromUri) {
		if (currentCache == null) {
			return;
		}

		if (fromUri == null || fromUri.length() <= 0) {
			return;
		}

		CacheItem.CacheState state = currentCache.getState(fromUri);
		if (state != CacheItem.CacheState.QUEUED && state != CacheItem.CacheState.DOWNLOADING) {
			return;
		}

		Intent downloaderIntent = new Intent(
				"com.ixlerel.dev648196.app908598.FileDownloader.action.CANCEL", null,
				getApplicationContext(), FileDownloader.class);

		downloaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
		downloaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.TIMESTAMP", System.currentTimeMillis());

		downloaderIntent.putExtra("com.ixlerel.dev648196.app908598.extra.AUDIO_CACHE_FILENAME", currentFileName);

		startService(downloaderIntent);
	}

	/**
	 * Returns false without acting unless downloads are allowed and the current map marks the URI
	 * available. True means a delete was started or the entry was reset, not that the file is
	 * gone; the asynchronous result arrives as DELETED or ERROR. A file already missing just
	 * resets the item to unavailable and READY with no broadcast, and an empty path returns true
	 * with nothing done.
	 */
	public final boolean deleteCachedFile(final String fromUri) {
		if (currentCache == null || fromUri == null || fromUri.length() <= 0 ||
				!CacheSettings.isDownloadAllowed() ||
				!currentCache.isAvailable(fromUri)) {
			return false;
		}

		final String path = currentCache.getPath(fromUri);
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
					@Override
					public final void onResult(boolean result) {
						if (result) {
							currentCache.setAvailable(fromUri, false);
							currentCache.setState(fromUri, CacheItem.CacheState.READY);

							broadcastDeleted(fromUri, path);
						} else {
							broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
						}
					}
				}).execute(path);
			} else {
				currentCache.setAvailable(fromUri, false);
				currentCache.setState(fromUri, CacheItem.CacheState.READY);
			}
		}

		return true;
	}

	/**
	 * With no current map, as after onDestroy, the query methods return neutral values:
	 * CacheItem.defaultItem(), false or "".
	 */
	public final CacheItem getCacheItem(String key) {
		if (currentCache != null) {
			return currentCache.getItem(key);
		}

		return CacheItem.defaultItem();
	}

	public final boolean hasItem(String key) {
		if (currentCache != null) {
			return currentCache.contains(key);
		}

		return false;
	}

	public final boolean isFileReady(String key) {
		if (currentCache != null) {
			return currentCache.isAvailable(key);
		}

		return false;
	}

	public final String getCacheDirectory() {
		if (currentCache != null) {
			return currentCache.getDirectory();
		}

		return "";
	}

	public final String getFilePath(String key) {
		if (currentCache != null) {
			return currentCache.getPath(key);
		}

		return "";
	}

	public final String getFileName(String key) {
		if (currentCache != null) {
			return currentCache.getFileName(key);
		}

		return "";
	}

	/**
	 * The setters do nothing when there is no current map.
	 */
	public final void setItemAvailable(String key, boolean available) {
		if (currentCache != null) {
			currentCache.setAvailable(key, available);
		}
	}

	public final void setItemState(String key, CacheItem.CacheState state) {
		if (currentCache != null) {
			currentCache.setState(key, state);
		}
	}

	public final void setItemSize(String key, int size) {
		if (currentCache != null) {
			currentCache.setSize(key, size);
		}
	}

	public final void setItemSizeAndState(String key, int size, CacheItem.CacheState state) {
		if (currentCache != null) {
			currentCache.setSizeAndState(key, size, state);
		}
	}

	/**
	 * Set in onCreate; every broadcast helper uses it, so none of them may run before onCreate.
	 */
	LocalBroadcastManager localBroadcaster;

	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", filename);

		localBroadcaster.sendBroadcast(intent);
	}

	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILENAME", filename);

		localBroadcaster.sendBroadcast(intent);
	}

	final void broadcastDownloaded(String fromUri, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", toPath);

		localBroadcaster.sendBroadcast(intent);
	}

	final void broadcastDeleted(String fromUri, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI", fromUri);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.TO_PATH", toPath);

		localBroadcaster.sendBroadcast(intent);
	}

	final void broadcastErrorMessage(String filename, String message) {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILE", filename);

		localBroadcaster.sendBroadcast(intent);
	}

	/**
	 * An ERROR broadcast with FILE set to "" and no message, for failures not tied to one item or
	 * text.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.ixlerel.dev648196.app908598.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixlerel.dev648196.app908598.extra.FILE", "");

		localBroadcaster.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new ServiceBinder wrapping this service.
		return new ServiceBinder<>(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate() {
		// The broadcaster must exist before the receivers register and before any broadcast, and
		// on API 26 and later the "audio_cache" channel must exist before startForeground posts on
		// it.
		super.onCreate();

		localBroadcaster = LocalBroadcastManager.getInstance(this);
		CacheSettings.init(this);

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel(
					"audio_cache",
					getString(R.string.audio_manager_notification_channel),
					importance);
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); // Hidden on the lockscreen
			channel.setShowBadge(false);
			channel.enableLights(false); // Disable LED
			channel.enableVibration(false); // Disable vibration
			manager.createNotificationChannel(channel);
		}

		// The map from the field initializer normally survives to here; it is replaced only when
		// null or the shared EMPTY map.
		if (currentCache == null ||
				currentCache == AudioCacheMap.EMPTY) {
			currentCache = new AudioCacheMap(DEFAULT_CACHE_CAPACITY, mapDeleteListener);
		}

		currentCache.statusListener = cacheStatusListener;

		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev648196.app908598.FileDownloader.broadcast.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// Instantiates a new FileDownloaderReceiver
			downloaderReceiver = new FileDownloaderReceiver();

			if (downloaderReceiver != null) {
				// Registers the FileDownloaderReceiver and its intent filters
				localBroadcaster.registerReceiver(downloaderReceiver, filter);
			}
		}

		if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// Instantiates a new AudioCacheSaverReceiver
			saverReceiver = new AudioCacheSaverReceiver();
			if (saverReceiver != null) {
				// Registers the AudioCacheSaverReceiver and its intent filters
				localBroadcaster.registerReceiver(saverReceiver, filter);
				savingFileName = "";
			}
		}

		if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// Instantiates a new AudioCacheLoaderReceiver
			loaderReceiver = new AudioCacheLoaderReceiver();
			if (loaderReceiver != null) {
				// Registers the AudioCacheLoaderReceiver and its intent filters
				localBroadcaster.registerReceiver(loaderReceiver, filter);
				loadingFileName = "";
			}
		}

		if (updaterReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.SAVED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev648196.app908598.AudioCacheUpdater.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// Instantiates a new AudioCacheUpdaterReceiver
			updaterReceiver = new AudioCacheUpdaterReceiver();
			if (updaterReceiver != null) {
				// Registers the AudioCacheUpdaterReceiver and its intent filters
				localBroadcaster.registerReceiver(updaterReceiver, filter);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Receivers go first, so no result arrives while the map is being released. saveIfChanged
		// then starts a last save when there is a current name; startSave registers the map before
		// currentCache is nulled, and its result is no longer observed.
		if (downloaderReceiver != null) {
			localBroadcaster.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}

		if (saverReceiver != null) {
			localBroadcaster.unregisterReceiver(saverReceiver);
			saverReceiver = null;
			savingFileName = "";
		}

		if (loaderReceiver != null) {
			localBroadcaster.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loadingFileName = "";
		}

		if (updaterReceiver != null) {
			localBroadcaster.unregisterReceiver(updaterReceiver);
			updaterReceiver = null;
		}

		saveIfChanged();

		// The listeners are detached because the map can stay in the static registry after this
		// service is gone, and would otherwise call back into it.
		if (currentCache != null) {
			currentCache.statusListener = null;
			currentCache.deleteListener = null;
		}

		currentCache = null;

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Handles a command sent to the service.
	 *
	 * @param intent  The intent.
	 * @param flags   The flags.
	 * @param startId The numeric identifier for the request.
	 * @return Flag indicating what the system should do if this service started
	 * but process was killed.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The intent must carry an action. START_NOT_STICKY on every path means the system does
		// not recreate the service with a null intent after its process is killed.
		final String action = intent.getAction();

		// START, like SET_ITEM below, only ensures the service is running and does nothing else.
		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.START")) {
			return START_NOT_STICKY;
		}

		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.SAVE_CACHE")) {
			String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
			// A missing or empty FILENAME falls back to currentFileName; if that is empty too,
			// startSave declines.
			if ((filename == null || filename.length() == 0) && (currentFileName != null && currentFileName.length() > 0)) {
				filename = currentFileName;
			}

			boolean onlyIfChanged = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.ONLY_IF_CHANGED", false);
			// With ONLY_IF_CHANGED the save runs only when hasUnsavedChanges, as in saveIfChanged,
			// but under the given filename.
			if (!onlyIfChanged || hasUnsavedChanges()) {
				saveCache(filename);
			}

			return START_NOT_STICKY;
		}

		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.LOAD_CACHE")) {
			String filename = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FILENAME");
			if ((filename == null || filename.length() == 0) && (currentFileName != null && currentFileName.length() > 0)) {
				filename = currentFileName;
			}

			// A load of a name other than currentFileName still runs, but the loader receiver then
			// drops its LOADED result.
			loadCache(filename);

			return START_NOT_STICKY;
		}

		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.SET_ITEM")) {
			return START_NOT_STICKY;
		}

		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.DOWNLOAD")) {
			String fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY", false);
			PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev648196.app908598.extra.AUTOPLAY_INTENT");

			// The boolean result is not used here; callers learn the outcome from the broadcasts
			// download sends.
			download(fromUri, overwrite, autoplay, autoplayIntent);

			return START_NOT_STICKY;
		}

		if (action.equals("com.ixlerel.dev648196.app908598.AudioCache.action.DELETE")) {
			String fromUri = intent.getStringExtra("com.ixlerel.dev648196.app908598.extra.FROM_URI");

			deleteCachedFile(fromUri);

			return START_NOT_STICKY;
		}

		return START_NOT_STICKY;
	}
}
