package com.ixlerel.dev648196.app908598;

/**
 * Passes a loaded track info result to the owning activity for one audio item. Stream URLs are
 * kept only for two status codes.
 */
final class TrackInfoResultListener implements
        StreamInfoTask.ResultListener {

    final AudioItem audioItem;
    final Audioplayer_1599549925_47921313ec owner;

    TrackInfoResultListener(Audioplayer_1599549925_47921313ec activity, AudioItem item) {
        owner = activity;
        audioItem = item;
    }

    @Override
    public final void onResult(LoadResult loadResult) {
        owner.showTrackInfo(audioItem, loadResult);
    }

    @Override
    public final void onError(String streamUrl, int code) {
        // keep the stream URL for the status codes -3 and -1
        if (code == -3 || code == -1) {
            owner.lastBadStreamUrl = streamUrl;
        }
    }
}
