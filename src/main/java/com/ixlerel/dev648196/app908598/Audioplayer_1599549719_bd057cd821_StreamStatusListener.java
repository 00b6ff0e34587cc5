/*
 * Forwards a StreamInfoTask outcome for one captured audio item to its player: a LoadResult goes
 * to showTrackInfo together with the item, and an error can only change lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549719_bd057cd821_StreamStatusListener implements StreamInfoTask.ResultListener {

    final Audioplayer_1599549719_bd057cd821 player;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_StreamStatusListener(Audioplayer_1599549719_bd057cd821 player, AudioItem audioItem) {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void onResult(LoadResult loadResult) {
        this.player.showTrackInfo(this.item, loadResult);
    }

    @Override
    public final void onError(String streamUrl, int code) {
        // Only codes -3 and -1 record the stream URL; any other error code is ignored.
        if (code == -3 || code == -1) {
            // A later matching error replaces the stored URL.
            this.player.lastBadStreamUrl = streamUrl;
        }
    }
}
