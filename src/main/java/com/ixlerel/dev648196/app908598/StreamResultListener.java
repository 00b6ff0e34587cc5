package com.ixlerel.dev648196.app908598;

/**
 * Hands a successful result to the owner together with the item it was requested for.
 */
final class StreamResultListener implements StreamInfoTask.ResultListener {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    StreamResultListener(Audioplayer_1599549788_7db13903c4 activity, AudioItem audioitem) {
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onResult(LoadResult loadresult) {
        owner.showTrackInfo(item, loadresult);
    }

    @Override
    public final void onError(String streamUrl, int errorCode) {
        // Only error codes -3 and -1 keep the stream URL on the owner. Other failures change
        // nothing.
        if (errorCode == -3 || errorCode == -1) {
            owner.lastBadStreamUrl = streamUrl;
        }
    }
}
