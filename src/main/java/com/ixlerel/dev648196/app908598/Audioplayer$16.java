package com.ixlerel.dev648196.app908598;

/**
 * Receives the result of the stream info lookup for an item.
 */
final class Audioplayer$16 implements StreamInfoTask.ResultListener 
{
    final Audioplayer audioplayer;
    final AudioItem item;
    Audioplayer$16(final Audioplayer audioplayer0,  final AudioItem ai)
    {
        super();
        audioplayer = audioplayer0;
        item = ai;
    }
    
    @Override
    public void onResult(final LoadResult result) 
    {
        Audioplayer.showTrackInfo(audioplayer, item, result);
    }
    
    @Override
    public void onResultFailed(final String reason, final int errcode) 
    {
        // Only error codes -3 and -1 record the reason in lastBadHtml; other failures are ignored
        // here.
        if(errcode == -3 || errcode == -1)
        {
            audioplayer.lastBadHtml = reason;
        }
    }
}
