/*
 * Listener for one item's stream info lookup. A result goes to the player with the item. An error
 * can only update the player's lastBadStreamUrl and shows nothing.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77_StreamStatusListener implements StreamInfoTask.ResultListener {
    final Audioplayer_1599549788_7db13903c4 player;
    final AudioItem item;

    Audioplayer_1599552637_9ebbe8fe77_StreamStatusListener(Audioplayer_1599549788_7db13903c4 activity,
            AudioItem item) {
        player = activity;
        this.item = item;
    }

    @Override
    public final void onResult(LoadResult metadata) {
        // The item given to the constructor is passed along, so the player knows which entry the
        // status belongs to.
        player.showTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String streamUrl, int code) {
        // Only codes -3 and -1 store the URL as lastBadStreamUrl. Other codes are ignored.
        if (code == -3 || code == -1) {
            player.lastBadStreamUrl = streamUrl;
        }
    }
}
