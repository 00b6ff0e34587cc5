package com.ixlerel.dev648196.app908598;

import android.media.MediaMetadataRetriever;

/**
 * The tags of an audio file; a tag the file lacks is null.
 */
public class TrackInfo {

    public String title;
    public String artist;
    public String album;
    public String year;

    /** Reads the tags from a retriever whose data source is set. */
    TrackInfo(MediaMetadataRetriever retriever) {
        title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
    }
}
