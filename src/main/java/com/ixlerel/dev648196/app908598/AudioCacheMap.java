package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cache entries of one cache file, keyed by source URI, in the order they were added. Setters
 * create a missing entry. Past the capacity the oldest entry is dropped and its file deleted,
 * with the result reported to deleteListener. Saved as UTF-8 text in the app's files folder, one
 * entry a line: state, available, size, file name and key, separated by tabs.
 */
public class AudioCacheMap {

    public interface DeleteListener {
        void onDeleteResult(String key, String path, boolean success);
    }

    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    public CacheLoader.StatusListener statusListener;
    public DeleteListener deleteListener;

    private final int capacity;
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
            if (size() <= capacity) {
                return false;
            }
            evict(eldest.getKey(), eldest.getValue());
            return true;
        }
    };

    public AudioCacheMap(int capacity, DeleteListener deleteListener) {
        this.capacity = capacity;
        this.deleteListener = deleteListener;
    }

    public AudioCacheMap() {
        this(AudioCacheService.getDefaultCacheSize(), null);
    }

    private void evict(String key, CacheItem item) {
        if (!item.available || item.fileName.length() <= 0) {
            return;
        }
        String path = new File(getDirectory(), item.fileName).getAbsolutePath();
        boolean success = new File(path).delete();
        if (deleteListener != null) {
            deleteListener.onDeleteResult(key, path, success);
        }
    }

    private CacheItem item(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    public synchronized boolean contains(String key) {
        return items.containsKey(key);
    }

    /**
     * The live entry, or CacheItem.defaultItem() for an unknown key.
     */
    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        return item != null ? item : CacheItem.defaultItem();
    }

    public synchronized CacheItem.CacheState getState(String key) {
        return getItem(key).state;
    }

    public synchronized void setState(String key, CacheItem.CacheState state) {
        item(key).state = state;
        if (statusListener != null) {
            statusListener.onStatusChanged(key, state);
        }
    }

    public synchronized boolean isAvailable(String key) {
        return getItem(key).available;
    }

    public synchronized void setAvailable(String key, boolean available) {
        item(key).available = available;
    }

    /**
     * The absolute path of the file cached for a key. A value that is no key is taken as a file
     * name (an item's fileName) inside the cache folder, or as a path when absolute. "" when there
     * is no file name.
     */
    public synchronized String getPath(String key) {
        if (key == null || key.length() <= 0) {
            return "";
        }
        CacheItem item = items.get(key);
        String name = item != null ? item.fileName : key;
        if (name.length() <= 0) {
            return "";
        }
        return new File(name).isAbsolute() ? name : new File(getDirectory(), name).getAbsolutePath();
    }

    /**
     * Records the file of a key; only its name is kept, as the file lies in the cache folder.
     */
    public synchronized void setPath(String key, String path) {
        item(key).fileName = new File(path).getName();
    }

    public synchronized String getFileName(String key) {
        return getItem(key).fileName;
    }

    public String getDirectory() {
        return CacheSettings.getCacheDirectory();
    }

    /**
     * A path in the cache folder named after the URI's file name, prefixed with the URI's hash so
     * that two URIs ending in the same name do not share a file.
     */
    public String createTempPath(String key) {
        String name = Integer.toHexString(key.hashCode()) + "_" + URLUtil.guessFileName(key, null, null);
        return new File(getDirectory(), name).getAbsolutePath();
    }

    /**
     * The download's target becomes the entry's file; it counts only once set available.
     */
    public synchronized void setTempPath(String key, String tempPath) {
        setPath(key, tempPath);
    }

    public synchronized void setSize(String key, int size) {
        item(key).size = size;
    }

    public synchronized void setSizeAndState(String key, int size, CacheItem.CacheState state) {
        setSize(key, size);
        setState(key, state);
    }

    /**
     * Copies the other map's entries in; they replace entries under the same key.
     */
    public void mergeFrom(AudioCacheMap other) {
        Map<String, CacheItem> copy;
        synchronized (other) {
            copy = new LinkedHashMap<>(other.items);
        }
        synchronized (this) {
            items.putAll(copy);
        }
    }

    /**
     * Adds the entries saved in the named file. Throws FileNotFoundException when there is no
     * such file. A cancel stops the load early with the entries read so far.
     */
    public void load(Context context, String fileName, CancelHandle cancelHandle) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (cancelHandle != null && cancelHandle.isCancelled()) {
                    return;
                }
                String[] fields = line.split("\t", 5);
                if (fields.length != 5) {
                    throw new IOException("Bad cache entry: " + line);
                }
                CacheItem item = new CacheItem();
                try {
                    item.state = CacheItem.CacheState.valueOf(fields[0]);
                    item.size = Integer.parseInt(fields[2]);
                } catch (IllegalArgumentException e) {
                    throw new IOException("Bad cache entry: " + line);
                }
                item.available = Boolean.parseBoolean(fields[1]);
                item.fileName = fields[3];
                synchronized (this) {
                    items.put(fields[4], item);
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Writes all entries to the named file through a temporary file, so a cancelled or failed save
     * leaves the previous file in place.
     */
    public void save(Context context, String fileName, CancelHandle cancelHandle) throws IOException {
        List<String> lines = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
                CacheItem item = entry.getValue();
                lines.add(item.state.name() + "\t" + item.available + "\t" + item.size + "\t"
                        + item.fileName + "\t" + entry.getKey());
            }
        }
        String tempName = fileName + ".tmp";
        Writer writer = new OutputStreamWriter(context.openFileOutput(tempName, Context.MODE_PRIVATE), "UTF-8");
        try {
            for (String line : lines) {
                if (cancelHandle != null && cancelHandle.isCancelled()) {
                    break;
                }
                writer.write(line);
                writer.write('\n');
            }
        } finally {
            writer.close();
        }
        File temp = context.getFileStreamPath(tempName);
        if (cancelHandle != null && cancelHandle.isCancelled()) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(context.getFileStreamPath(fileName))) {
            throw new IOException("Unable to write " + fileName);
        }
    }
}
