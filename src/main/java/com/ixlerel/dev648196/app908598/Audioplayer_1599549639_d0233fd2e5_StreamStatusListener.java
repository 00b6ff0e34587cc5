/*
 * Bridges a StreamInfoTask callback to one player and the audio item captured at construction: a
 * loaded result goes to showTrackInfo with that item, and errors can only touch lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5_StreamStatusListener implements StreamInfoTask.ResultListener {
    final AudioItem item;
    final Audioplayer_1599549788_7db13903c4 player;

    Audioplayer_1599549639_d0233fd2e5_StreamStatusListener(Audioplayer_1599549788_7db13903c4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onResult(LoadResult result) {
        this.player.showTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String streamUrl, int code) {
        // Only codes -3 and -1 record the URL; any other code leaves lastBadStreamUrl unchanged.
        if (code == -3 || code == -1) {
            // Each matching error overwrites the previously stored URL.
            this.player.lastBadStreamUrl = streamUrl;
        }
    }
}
