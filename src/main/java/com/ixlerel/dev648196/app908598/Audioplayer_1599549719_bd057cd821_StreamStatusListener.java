package com.ixlerel.dev648196.app908598;

/**
 * Receives stream info for one item and forwards the result to the owning activity.
 */
final class Audioplayer_1599549719_bd057cd821_StreamStatusListener implements StreamInfoTask.ResultListener {

    final Audioplayer_1599549719_bd057cd821 this$0;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_StreamStatusListener(Audioplayer_1599549719_bd057cd821 timerExample, AudioItem audioItem) {
        this.this$0 = timerExample;
        this.item = audioItem;
    }

    @Override
    public final void onResult(LoadResult loadResult) {
        this.this$0.showTrackInfo(this.item, loadResult);
    }

    @Override
    public final void onError(String str, int i) {
        // Only codes -3 and -1 record the stream URL; any other error code is ignored.
        if (i == -3 || i == -1) {
            this.this$0.lastBadStreamUrl = str;
        }
    }
}
