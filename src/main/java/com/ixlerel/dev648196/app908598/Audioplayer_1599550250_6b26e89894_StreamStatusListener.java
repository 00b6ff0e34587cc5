/*
 * Hands a StreamInfoTask outcome for one audio item to the player: results go to
 * showTrackInfoDialog with the captured item, while errors can only update lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550250_6b26e89894_StreamStatusListener
  implements StreamInfoTask.ResultListener
{
  final Audioplayer_1599550250_6b26e89894 player;
  final AudioItem item;

  Audioplayer_1599550250_6b26e89894_StreamStatusListener(Audioplayer_1599550250_6b26e89894 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void onResult(LoadResult result)
  {
    this.player.showTrackInfoDialog(this.item, result);
  }
  
  @Override
  public final void onError(String streamUrl, int code)
  {
    // Only codes -3 and -1 store the URL as lastBadStreamUrl; every other code is ignored.
    if ((code == -3) || (code == -1)) {
      // Each matching error overwrites the stored URL.
      this.player.lastBadStreamUrl = streamUrl;
    }
  }
}
