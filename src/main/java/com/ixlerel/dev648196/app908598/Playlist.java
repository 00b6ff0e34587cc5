package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * An ordered list of {@link AudioItem}s with a current index, shared by a player screen and the
 * AudioService. Built by {@link PlaylistBuilder}, stored and read back by {@link PlaylistLoader}.
 */
public class Playlist {

    /** Kept by the activity-side builder, for the media server setting. */
    private static volatile Context appContext;

    /**
     * A track entry that starts with "/" is a path on the media server that the "media_server"
     * setting names (default R.string.media_server); other entries are used as they are.
     */
    static String resolve(String file) {
        Context context = appContext;
        if (context == null || !file.startsWith("/")) {
            return file;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("media_server", context.getString(R.string.media_server)) + file;
    }


    public enum ShuffleMode {SHUFFLE, SEQUENTIAL}

    public enum RepeatMode {OFF, ONE_TRACK, ALL_TRACKS}

    /** MANUAL: a next/previous request. END_OF_TRACK: the current track has played to its end. */
    public enum AdvanceReason {MANUAL, END_OF_TRACK}

    public enum PlaylistSource {AUTOMATIC}

    public String id;
    public String title;
    /** Asset folder of the asset items; null or "" means the assets root. */
    public String folder;
    public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    public RepeatMode repeatMode = RepeatMode.OFF;
    public AudioService.PlaybackState playbackState = AudioService.PlaybackState.Stopped;
    public PlaylistSource source;
    public String description;
    public String author;
    public String imageUrl;
    public String category;
    public String copyright;
    public String iconUrl;
    public String sortOrder;
    public String info;
    public String logItems;
    public String options;
    public String sourceUrl;
    public String sourceType;
    public String sourceName;
    public String sourceId;
    public String fileFormat;
    public String titleFolder;
    public String typeFolder;
    public String descriptionFolder;
    public String extras;
    public String type;
    public String subtitle;
    public String version;
    /** Playback position in the current item, in milliseconds. */
    public int currentPosition;

    private final List<AudioItem> items;
    int currentIndex;

    Playlist(List<AudioItem> items) {
        this.items = new ArrayList<AudioItem>(items);
        this.currentIndex = items.isEmpty() ? -1 : 0;
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /** The item at the index, or null for an invalid index. */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    /** The uri of the item at the index, or null for an invalid index. */
    public String getUri(int index) {
        return isValidIndex(index) ? items.get(index).uri : null;
    }

    /** -1 when the list is empty. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.areSame(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).uri != null && items.get(i).uri.equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves to the next item. ONE_TRACK keeps the current item at the END_OF_TRACK of it; after the
     * last item ALL_TRACKS starts over at 0. Returns false, leaving the index as it is, when there
     * is nothing to move to: an empty list, or the end of the list without ALL_TRACKS.
     */
    public boolean advance(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        if (reason == AdvanceReason.END_OF_TRACK && repeatMode == RepeatMode.ONE_TRACK
                && isValidIndex(currentIndex)) {
            return true;
        }
        if (currentIndex + 1 < items.size()) {
            currentIndex = Math.max(currentIndex + 1, 0);
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = 0;
        } else {
            return false;
        }
        return true;
    }

    /** Moves to the item before; from the first item ALL_TRACKS goes to the last, otherwise it stays. */
    public void previous() {
        if (currentIndex > 0) {
            currentIndex--;
        } else if (repeatMode == RepeatMode.ALL_TRACKS && !items.isEmpty()) {
            currentIndex = items.size() - 1;
        } else if (!items.isEmpty()) {
            currentIndex = 0;
        }
    }

    /** Puts the items in a new random order; the current item stays current. */
    public void shuffle() {
        AudioItem current = getCurrentItem();
        Collections.shuffle(items);
        if (current != null) {
            currentIndex = items.indexOf(current);
        }
    }

    /** Same items in the same order. */
    public boolean hasSameOrder(Playlist other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!AudioItem.areSame(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The same playlist, possibly another copy of it: the ids are equal. */
    public boolean isSameContent(Playlist other) {
        return other != null && id != null && id.equals(other.id);
    }

    public boolean isSameInstance(Object other) {
        return this == other;
    }

    public static void checkConsistency() {
    }

    /** True when a track type in the arrays is "playlist": the list has to be expanded. */
    public static boolean isExpandable(Context context, int trackTypesResId, int trackFilesResId) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(trackTypesResId);
        String[] files = res.getStringArray(trackFilesResId);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (AudioItem.Type.fromString(types[i]) == AudioItem.Type.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a playlist. A player builds one at once from its resource arrays
     * ({@link #fromResources}); a PlaylistManager fills one on its worker thread with
     * {@link #addTracks}, which fetches every "playlist" entry (an M3U file) and adds its tracks.
     */
    public static class PlaylistBuilder {
        /** Connect and read timeout of a list fetch, which also ends a fetch that a cancel left behind. */
        private static final int FETCH_TIMEOUT_MS = 30000;

        public String id;
        public String ownerClassName;
        public PlaylistSource source;
        public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
        public RepeatMode repeatMode = RepeatMode.OFF;
        public String description;
        public String author;
        public String imageUrl;
        public String category;
        public String title;
        public String folder;
        public int currentIndex;
        public String copyright;
        public String iconUrl;
        public String sortOrder;
        public String info;
        public String logItems;
        public String options;
        public String sourceUrl;
        public String sourceType;
        public String sourceName;
        public String sourceId;
        public String fileFormat;
        public String titleFolder;
        public String typeFolder;
        public String descriptionFolder;
        public String extras;
        public String type;
        public String subtitle;
        public String version;
        /** Playback position in the current item, in milliseconds. */
        public int currentPosition;

        private final List<AudioItem> items = new ArrayList<AudioItem>();
        private volatile boolean started;
        private volatile boolean running;
        private volatile boolean cancelled;
        private boolean failed;

        public PlaylistBuilder(Context context) {
            appContext = context.getApplicationContext();
        }

        public PlaylistBuilder(String id, String title) {
            this.id = id;
            this.title = title;
        }

        /** Adds the tracks of four parallel arrays as they are, without fetching anything. */
        public PlaylistBuilder fromResources(Context context, int filesResId, int titlesResId,
                                             int descriptionsResId, int trackTypesResId) {
            Resources res = context.getResources();
            add(res.getStringArray(filesResId), res.getStringArray(titlesResId),
                    res.getStringArray(descriptionsResId), res.getStringArray(trackTypesResId), false);
            return this;
        }

        /** Adds the tracks, expanding each "playlist" entry by fetching it. Runs on a worker thread. */
        public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions,
                                         String[] trackTypes) {
            add(files, titles, descriptions, trackTypes, true);
            return this;
        }

        private void add(String[] files, String[] titles, String[] descriptions, String[] types,
                         boolean expand) {
            started = true;
            running = true;
            try {
                for (int i = 0; i < files.length && !cancelled; i++) {
                    AudioItem.Type type = AudioItem.Type.fromString(types[i]);
                    if (expand && type == AudioItem.Type.PLAYLIST) {
                        try {
                            expand(resolve(files[i]), descriptions[i]);
                        } catch (IOException e) {
                            if (!cancelled) {
                                e.printStackTrace();
                            }
                            failed = true;
                        }
                    } else {
                        items.add(new AudioItem(resolve(files[i]), titles[i], descriptions[i], type));
                    }
                }
            } finally {
                running = false;
            }
        }

        /**
         * Reads an M3U playlist: each address line becomes a remote file, titled by the
         * "#EXTINF:&lt;seconds&gt;,&lt;title&gt;" line before it.
         */
        /**
         * Fetches the M3U list on a thread of its own, so a cancel ends the wait at once; a fetch
         * left behind ends by itself at its timeout.
         */
        private void expand(final String url, final String description) throws IOException {
            FutureTask<List<AudioItem>> fetch = new FutureTask<List<AudioItem>>(new Callable<List<AudioItem>>() {
                @Override
                public List<AudioItem> call() throws IOException {
                    return fetch(url, description);
                }
            });
            new Thread(fetch).start();
            while (!cancelled) {
                try {
                    items.addAll(fetch.get(100, TimeUnit.MILLISECONDS));
                    return;
                } catch (TimeoutException e) {
                    // still fetching: look at the cancel flag again
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                } catch (ExecutionException e) {
                    throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
                }
            }
        }

        private static List<AudioItem> fetch(String url, String description) throws IOException {
            List<AudioItem> found = new ArrayList<AudioItem>();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(FETCH_TIMEOUT_MS);
            c.setReadTimeout(FETCH_TIMEOUT_MS);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                String title = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:") && line.indexOf(',') > 0) {
                        title = line.substring(line.indexOf(',') + 1).trim();
                    } else if (line.length() > 0 && !line.startsWith("#")) {
                        String uri = new URL(new URL(url), line).toString();
                        found.add(new AudioItem(uri, title != null ? title : line, description, AudioItem.Type.FILE));
                        title = null;
                    }
                }
            } finally {
                c.disconnect();
            }
            return found;
        }

        /** The playlist, or null when the build was cancelled or a fetch failed. */
        public Playlist build() {
            started = true;
            if (cancelled || failed) {
                return null;
            }
            Playlist playlist = new Playlist(items);
            playlist.id = id;
            playlist.title = title;
            playlist.source = source;
            playlist.repeatMode = repeatMode;
            playlist.shuffleMode = shuffleMode;
            playlist.description = description;
            playlist.author = author;
            playlist.imageUrl = imageUrl;
            playlist.category = category;
            playlist.folder = folder;
            playlist.copyright = copyright;
            playlist.iconUrl = iconUrl;
            playlist.sortOrder = sortOrder;
            playlist.info = info;
            playlist.logItems = logItems;
            playlist.options = options;
            playlist.sourceUrl = sourceUrl;
            playlist.sourceType = sourceType;
            playlist.sourceName = sourceName;
            playlist.sourceId = sourceId;
            playlist.fileFormat = fileFormat;
            playlist.titleFolder = titleFolder;
            playlist.typeFolder = typeFolder;
            playlist.descriptionFolder = descriptionFolder;
            playlist.extras = extras;
            playlist.type = type;
            playlist.subtitle = subtitle;
            playlist.version = version;
            playlist.currentPosition = currentPosition;
            if (playlist.isValidIndex(currentIndex)) {
                playlist.currentIndex = currentIndex;
            }
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
            return playlist;
        }

        /** Stops a running fill, also in the middle of a fetch. May be called from any thread. */
        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /** Nothing has run yet. */
        public boolean isPending() {
            return !started && !cancelled;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Saves a playlist to an app-private JSON file and loads it back. The time of saving comes
     * back as {@link #timestamp}. Setting {@link #state} to CANCELLED from another thread stops a
     * load or a save that has not finished.
     */
    public static class PlaylistLoader {
        public enum LoaderState {PENDING, LOADING, SAVING, DONE, FAILED, CANCELLED}

        private static final AtomicReferenceFieldUpdater<PlaylistLoader, LoaderState> STATE =
                AtomicReferenceFieldUpdater.newUpdater(PlaylistLoader.class, LoaderState.class, "state");

        public volatile LoaderState state = LoaderState.PENDING;
        /** When the loaded file was saved, or when save ran (System.currentTimeMillis()). */
        public long timestamp;
        private Playlist playlist;

        /** A loader for {@link #load}. */
        public PlaylistLoader() {
        }

        /** A loader that will {@link #save} this playlist. */
        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /** Reads the file; a missing file throws FileNotFoundException, a damaged one IOException. */
        public void load(Context context, String fileName) throws IOException {
            if (!STATE.compareAndSet(this, LoaderState.PENDING, LoaderState.LOADING)) {
                return;
            }
            Playlist loaded = null;
            try {
                InputStream in = context.openFileInput(fileName);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while (!isCancelled() && (n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
                } finally {
                    in.close();
                }
                if (isCancelled()) {
                    return;
                }
                loaded = fromJson(new JSONObject(bytes.toString("UTF-8")));
            } catch (JSONException | IllegalArgumentException e) {
                throw new IOException("Damaged playlist file " + fileName, e);
            } finally {
                STATE.compareAndSet(this, LoaderState.LOADING,
                        loaded != null ? LoaderState.DONE : LoaderState.FAILED);
            }
            playlist = loaded;
        }

        /** The loaded playlist; null when nothing was loaded. */
        public Playlist getPlaylist(Context context) {
            return isCancelled() ? null : playlist;
        }

        /** Writes the playlist given to the constructor; throws IOException if it fails or was cancelled. */
        public void save(Context context, String fileName) throws IOException {
            if (!STATE.compareAndSet(this, LoaderState.PENDING, LoaderState.SAVING))
                throw new IOException("Saving cancelled");
            boolean saved = false;
            try {
                timestamp = System.currentTimeMillis();
                byte[] data = toJson(playlist, timestamp).toString().getBytes("UTF-8");
                OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                saved = true;
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                STATE.compareAndSet(this, LoaderState.SAVING, saved ? LoaderState.DONE : LoaderState.FAILED);
            }
        }

        public boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        public boolean hasFailed() {
            return state == LoaderState.FAILED;
        }

        public boolean isPending() {
            return state == LoaderState.PENDING;
        }

        public boolean isRunning() {
            return state == LoaderState.LOADING || state == LoaderState.SAVING;
        }

        private static JSONObject toJson(Playlist p, long savedAt) throws JSONException {
            JSONArray items = new JSONArray();
            for (AudioItem item : p.items) {
                items.put(new JSONObject().put("uri", item.uri).put("title", item.title)
                        .put("description", item.description).put("type", item.type.name())
                        .put("artist", item.artist).put("album", item.album).put("year", item.year));
            }
            return new JSONObject().put("savedAt", savedAt).put("id", p.id).put("title", p.title)
                    .put("folder", p.folder).put("source", p.source == null ? null : p.source.name())
                    .put("description", p.description).put("author", p.author)
                    .put("imageUrl", p.imageUrl).put("category", p.category).put("items", items);
        }

        private Playlist fromJson(JSONObject json) throws JSONException {
            JSONArray array = json.getJSONArray("items");
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AudioItem item = new AudioItem(o.getString("uri"), o.optString("title", null),
                        o.optString("description", null), AudioItem.Type.valueOf(o.getString("type")));
                item.artist = o.optString("artist", null);
                item.album = o.optString("album", null);
                item.year = o.optString("year", null);
                items.add(item);
            }
            Playlist p = new Playlist(items);
            p.id = json.optString("id", null);
            p.title = json.optString("title", null);
            p.folder = json.optString("folder", null);
            p.source = json.has("source") ? PlaylistSource.valueOf(json.getString("source")) : null;
            p.description = json.optString("description", null);
            p.author = json.optString("author", null);
            p.imageUrl = json.optString("imageUrl", null);
            p.category = json.optString("category", null);
            timestamp = json.getLong("savedAt");
            return p;
        }
    }
}
