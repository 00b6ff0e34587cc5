package com.ixlerel.dev648196.app908598;

/**
 * The status of a live stream's server: listener counts, bitrate and the song playing.
 */
public class LoadResult {

    private static final LoadResult EMPTY = new LoadResult();

    /** Not 0 while the stream is up. */
    public int online;
    public int currentListeners;
    public int uniqueListeners;
    public int peakListeners;
    public int maxListeners;
    /** In kbit/s. */
    public int bitrate;
    String songTitle = "";

    /** The one shared result that holds nothing; callers compare against it by identity. */
    public static LoadResult empty() {
        return EMPTY;
    }

    /** The song playing, or "" when unknown. */
    public String getSongTitle() {
        return songTitle;
    }
}
