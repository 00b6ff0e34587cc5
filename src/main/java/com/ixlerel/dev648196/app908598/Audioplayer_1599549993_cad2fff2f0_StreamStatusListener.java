package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549993_cad2fff2f0_StreamStatusListener implements StreamInfoTask.ResultListener {
    final Audioplayer_1599549993_cad2fff2f0 player;
    final AudioItem item;

    Audioplayer_1599549993_cad2fff2f0_StreamStatusListener(Audioplayer_1599549993_cad2fff2f0 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onResult(LoadResult result) {
        player.showTrackInfoAsync(item, result);
    }

    @Override
    public final void onError(String streamUrl, int errorId) {
        // Only error ids -3 and -1 keep the stream URL in lastBadStreamUrl. All other ids are
        // dropped without any effect.
        switch (errorId) {
            case -3:
            case -1:
                player.lastBadStreamUrl = streamUrl;
                break;
        }
    }
}
