/*
 * Handles a failed track info lookup: closes dialog 3 on the player, then shows a long toast with
 * the failure message.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599550328_6ac06bb04e_TrackInfoFailedRunnable implements Runnable
{

  final Audioplayer_1599550328_6ac06bb04e player;

  Audioplayer_1599550328_6ac06bb04e_TrackInfoFailedRunnable(Audioplayer_1599550328_6ac06bb04e audioplayer)
  {
    player = audioplayer;
  }

  @Override
  public void run()
  {
    // Removes dialog 3 before the message appears.
    player.removeDialog(3);
    // The player itself is the Context for the toast.
    Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
