/*
 * Binds one row per track of the playlist it holds, and no rows while that playlist is null. Each
 * bind and each context menu reads the playlist's current index and playbackState. Each also looks
 * up the shared cache map registered under CacheSettings.CACHE_FILE, so a row shows what is true
 * when it is drawn or pressed. Taps, and the rest of the context menu, go to the screen's
 * listeners with the adapter position.
 */
package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of a playlist: each shows the track title and, on the playlist's current item, the playback
 * state, plus the item's cache state. A row's context menu gets the playback and cache entries
 * (groups 11 to 19, item id = row) from the item's state before the screen adds its own.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.RowHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ContextMenuListener {
        void onCreateItemContextMenu(ContextMenu menu, int position);
    }

    private final Context context;
    private final ItemClickListener itemClickListener;
    private final ContextMenuListener contextMenuListener;
    private final int rowLayoutResId;
    private Playlist playlist;

    public AudioListAdapter(Context context, ItemClickListener itemClickListener,
                            ContextMenuListener contextMenuListener, Playlist playlist, int rowLayoutResId) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.contextMenuListener = contextMenuListener;
        this.playlist = playlist;
        this.rowLayoutResId = rowLayoutResId;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Every row is rebound, since the new list may differ in length and order.
        notifyDataSetChanged();
    }

    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(rowLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        AudioItem item = getItem(position);
        // An unknown position leaves the title empty instead of failing.
        holder.title.setText(item != null ? item.title : null);
        StringBuilder state = new StringBuilder();
        AudioService.PlaybackState playbackState = playbackState(position);
        if (playbackState != null) {
            state.append(playbackState.name());
        }
        CacheItem cached = cacheItem(item);
        // Example: a current item that is Playing and downloaded shows "Playing" and then the
        // cached string; a queued item that is not current shows only "QUEUED"; state NONE adds
        // nothing.
        if (cached != null && cached.state != CacheItem.CacheState.NONE) {
            if (state.length() > 0) {
                state.append(' ');
            }
            state.append(cached.available ? context.getString(R.string.audio_row_cached) : cached.state.name());
        }
        holder.state.setText(state);
    }

    /** Playing or Paused on the playlist's current item, else null. */
    private AudioService.PlaybackState playbackState(int position) {
        if (playlist == null || !playlist.isCurrentIndex(position)) {
            return null;
        }
        AudioService.PlaybackState state = playlist.playbackState;
        // Preparing and Stopped count as not current, so such a row shows no playback state and
        // its menu offers a plain Play.
        return state == AudioService.PlaybackState.Playing || state == AudioService.PlaybackState.Paused ? state : null;
    }

    private static CacheItem cacheItem(AudioItem item) {
        AudioCacheMap cache = AudioCacheService.findCache(CacheSettings.CACHE_FILE);
        // The contains test keeps an unknown URI from yielding CacheItem.defaultItem(); a missing
        // map or a null item also gives null.
        return item != null && cache != null && cache.contains(item.uri) ? cache.getItem(item.uri) : null;
    }

    final class RowHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

        final TextView title;
        final TextView state;

        /**
         * Both text views must exist in the row layout passed to the constructor, as every bind
         * writes to them.
         */
        RowHolder(View row) {
            super(row);
            title = (TextView) row.findViewById(R.id.row_title);
            state = (TextView) row.findViewById(R.id.row_state);
            row.setOnClickListener(this);
            row.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows rows moved since binding.
            itemClickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int position = getAdapterPosition();
            AudioItem item = getItem(position);
            if (item != null) {
                AudioService.PlaybackState playbackState = playbackState(position);
                // A row that is not current gets Play (group 14). A current row gets Pause (16)
                // while playing or Play (15) while paused, then Stop (17) and Restart (18).
                if (playbackState == null) {
                    menu.add(14, position, 0, R.string.audio_context_menu_play);
                } else {
                    if (playbackState == AudioService.PlaybackState.Playing) {
                        menu.add(16, position, 0, R.string.audio_context_menu_pause);
                    } else {
                        menu.add(15, position, 0, R.string.audio_context_menu_play);
                    }
                    menu.add(17, position, 0, R.string.audio_context_menu_stop);
                    menu.add(18, position, 0, R.string.audio_context_menu_restart);
                }
                if (item.isCacheable() && !item.type.isLiveStream()) {
                    CacheItem cached = cacheItem(item);
                    // Queued or downloading offers only Cancel download (13), and a downloaded
                    // copy offers Delete (19); otherwise both download entries (11, 12) are added.
                    if (cached != null && (cached.state == CacheItem.CacheState.QUEUED
                            || cached.state == CacheItem.CacheState.DOWNLOADING)) {
                        menu.add(13, position, 0, R.string.audio_context_menu_cancel_download);
                    } else if (cached != null && cached.available) {
                        menu.add(19, position, 0, R.string.audio_context_menu_delete);
                    } else {
                        menu.add(11, position, 0, R.string.audio_context_menu_download_and_play);
                        menu.add(12, position, 0, R.string.audio_context_menu_download);
                    }
                }
            }
            // Called even for an unknown item, and after the adapter's entries, so the screen's
            // own items follow them.
            contextMenuListener.onCreateItemContextMenu(menu, position);
        }
    }
}
