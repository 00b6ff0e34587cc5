/*
 * Runnable that removes dialog 3 from the player and shows a long toast saying the track info
 * could not be fetched.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class MetadataErrorTask
  implements Runnable
{
  final Audioplayer_1599549788_7db13903c4 player;

  MetadataErrorTask(Audioplayer_1599549788_7db13903c4 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
