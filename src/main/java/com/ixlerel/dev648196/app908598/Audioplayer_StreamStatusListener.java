package com.ixlerel.dev648196.app908598;

/**
 * Receives the result of the stream info lookup for an item.
 */
final class Audioplayer_StreamStatusListener implements StreamInfoTask.ResultListener 
{
    final Audioplayer_1599549788_7db13903c4 audioplayer;
    final AudioItem item;
    Audioplayer_StreamStatusListener(final Audioplayer_1599549788_7db13903c4 player,  final AudioItem item)
    {
        super();
        audioplayer = player;
        this.item = item;
    }
    
    @Override
    public void onResult(final LoadResult result) 
    {
        audioplayer.showTrackInfo(item, result);
    }
    
    @Override
    public void onError(final String streamUrl, final int errcode) 
    {
        // Only error codes -3 and -1 record the URL in lastBadStreamUrl; other failures are ignored
        // here.
        if(errcode == -3 || errcode == -1)
        {
            audioplayer.lastBadStreamUrl = streamUrl;
        }
    }
}
