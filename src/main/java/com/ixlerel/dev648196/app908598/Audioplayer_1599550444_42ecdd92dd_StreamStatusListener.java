/*
 * Passes a StreamInfoTask outcome for one audio item to the player: a LoadResult goes to
 * showTrackInfo with the captured item, and an error may only set lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550444_42ecdd92dd_StreamStatusListener
        implements StreamInfoTask.ResultListener
{

   Audioplayer_1599550444_42ecdd92dd_StreamStatusListener(Audioplayer_1599550444_42ecdd92dd audio, AudioItem audioItem)
    {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void onResult(LoadResult loadResult)
    {
        player.showTrackInfo(item, loadResult);
    }

    @Override
    public final void onError(String streamUrl, int code)
    {
        // Only error codes -3 and -1 keep the URL in lastBadStreamUrl. Other errors are ignored.
        if(code == -3 || code == -1)
            player.lastBadStreamUrl = streamUrl;
    }
    /**
     * Both fields are assigned only in the constructor and never change afterwards.
     */
    private Audioplayer_1599550444_42ecdd92dd player;
    private AudioItem item;
}
