/*
 * Passes a stream-info result for one audio item to the player's showTrackInfo. On an error with
 * code -3 or -1, it records the failing URL in the player's lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class TrackLoadListener implements StreamInfoTask.ResultListener
{
  final Audioplayer_1599549788_7db13903c4 player;
  final AudioItem item;

  TrackLoadListener(Audioplayer_1599549788_7db13903c4 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onResult(LoadResult result)
  {
    this.player.showTrackInfo(this.item, result);
  }

  @Override
  public final void onError(String streamUrl, int code)
  {
    // Any other error code is ignored.
    if ((code == -3) || (code == -1))
      this.player.lastBadStreamUrl = streamUrl;
  }
}
