/*
 * Handles a failed track-info lookup by closing dialog 3 on the player and showing a long toast;
 * trackInfo fields stay unchanged and dialog 2 is not opened.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599550250_6b26e89894_TrackInfoFailedRunnable
  implements Runnable
{
  final Audioplayer_1599550250_6b26e89894 player;

  Audioplayer_1599550250_6b26e89894_TrackInfoFailedRunnable(Audioplayer_1599550250_6b26e89894 player)
  {
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    // Dialog 3 is removed first.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
