package com.ixlerel.dev648196.app908598;

/**
 * Receives the tags of a file on the UI thread; null when they could not be read.
 */
public interface TrackInfoCallback {
    void onTrackInfo(TrackInfo info);
}
