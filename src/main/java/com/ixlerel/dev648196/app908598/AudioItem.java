package com.ixlerel.dev648196.app908598;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a {@link Playlist}: a bundled asset, a remote file or a live stream.
 */
public class AudioItem implements Parcelable {

    /**
     * What kind of track an item is. The names in lower case are the strings of the
     * <code>_track_types</code> resource arrays: "asset", "file", "stream" and "playlist"
     * (an M3U playlist address that the PlaylistManager expands into its tracks).
     */
    public enum Type {
        ASSET, FILE, STREAM, PLAYLIST;

        public boolean isLiveStream() {
            return this == STREAM;
        }

        /** The type named by a track type string; an unknown string means a remote file. */
        public static Type fromString(String name) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name == null ? "" : name.trim())) return type;
            }
            return FILE;
        }
    }

    public String title;
    public String artist;
    public String album;
    public String year;
    public String description;
    /** Asset path (relative to the playlist folder) or http address. */
    public String uri;
    public Type type;

    public AudioItem(String uri, String title, String description, Type type) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    /** A placeholder that matches no item. */
    public static AudioItem empty() {
        return new AudioItem(null, "", "", Type.FILE);
    }

    public boolean isAsset() {
        return type == Type.ASSET;
    }

    /** A remote file, which can be downloaded into the cache. */
    public boolean isCacheable() {
        return type == Type.FILE;
    }

    /** A remote item, whose address can be shared. */
    public boolean hasLink() {
        return type == Type.FILE || type == Type.STREAM;
    }

    public boolean matches(AudioItem other) {
        return areSame(this, other);
    }

    /** Same track: same address, kind and title. Null and empty items are never the same. */
    public static boolean areSame(AudioItem a, AudioItem b) {
        return a != null && b != null && a.uri != null && a.uri.equals(b.uri)
                && a.type == b.type && same(a.title, b.title);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
        out.writeString(description);
        out.writeString(uri);
        out.writeString(type == null ? null : type.name());
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            String title = in.readString();
            String artist = in.readString();
            String album = in.readString();
            String year = in.readString();
            String description = in.readString();
            String uri = in.readString();
            String type = in.readString();
            AudioItem item = new AudioItem(uri, title, description, type == null ? null : Type.valueOf(type));
            item.artist = artist;
            item.album = album;
            item.year = year;
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
