/*
 * Listener for one item's stream info lookup. onResult passes the loaded server status with the
 * item to the player's showTrackInfo. onError never shows anything and at most updates the
 * player's lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551792_6b0b9cc84e_StreamStatusListener
        implements StreamInfoTask.ResultListener
{

    Audioplayer_1599551792_6b0b9cc84e_StreamStatusListener(Audioplayer_1599551792_6b0b9cc84e player, AudioItem audioitem)
    {
        outer = player;
        item = audioitem;
    }

    @Override
    public final void onResult(LoadResult loadresult)
    {
        outer.showTrackInfo(item, loadresult);
    }

    @Override
    public final void onError(String streamUrl, int code)
    {
        // Only error codes -3 and -1 store the URL in lastBadStreamUrl. Other codes are ignored.
        if (code == -3 || code == -1)
            outer.lastBadStreamUrl = streamUrl;
    }

    /**
     * Both are set once in the constructor. item is the one passed to showTrackInfo on each
     * result.
     */
    final Audioplayer_1599551792_6b0b9cc84e outer;
    final AudioItem item;
}
