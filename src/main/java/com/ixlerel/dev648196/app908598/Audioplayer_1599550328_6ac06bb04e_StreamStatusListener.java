package com.ixlerel.dev648196.app908598;

/**
 * Passes a lookup result for the captured item on to showTrackInfo.
 */
final class Audioplayer_1599550328_6ac06bb04e_StreamStatusListener implements StreamInfoTask.ResultListener
{

  final Audioplayer_1599550328_6ac06bb04e player;
  final AudioItem item;

  @Override
  public void onResult(LoadResult lookupresult)
  {
    player.showTrackInfo(item, lookupresult);
  }

  @Override
  public void onError(String streamUrl, int code)
  {
    // Only failure codes -3 and -1 keep the stream URL in lastBadStreamUrl. All other codes are
    // ignored.
    if (code == -3 || code == -1)
    {
      player.lastBadStreamUrl = streamUrl;
    }
  }

  Audioplayer_1599550328_6ac06bb04e_StreamStatusListener(Audioplayer_1599550328_6ac06bb04e audioplayer, AudioItem audioitem)
  {
    player = audioplayer;
    item = audioitem;
  }
}
