package com.ixlerel.dev648196.app908598;

/**
 * Listener bound to one AudioItem, so the result reaches the activity together with the item it
 * was requested for.
 */
final class Audioplayer_1599551849_e2d56f3d11_StreamStatusListener implements StreamInfoTask.ResultListener {
    final Audioplayer_1599551849_e2d56f3d11 player;
    final AudioItem item;

    Audioplayer_1599551849_e2d56f3d11_StreamStatusListener(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.player = activity;
        this.item = currentItem;
    }
    
    @Override
    public final void onResult(LoadResult result)
    {
        this.player.showTrackInfo(this.item, result);
    }
    
    @Override
    public final void onError(String streamUrl, int code)
    {
        // Only the URLs of failure codes -3 and -1 are kept
        if ((code == -3) || (code == -1)) {
            // Any other code leaves the previous lastBadStreamUrl in place.
            this.player.lastBadStreamUrl = streamUrl;
        }
    }
}
