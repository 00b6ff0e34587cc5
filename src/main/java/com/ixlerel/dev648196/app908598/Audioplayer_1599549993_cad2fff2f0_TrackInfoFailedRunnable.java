/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string; the player is
 * passed to Toast.makeText as its Context.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599549993_cad2fff2f0_TrackInfoFailedRunnable implements Runnable {
    final Audioplayer_1599549993_cad2fff2f0 player;

    Audioplayer_1599549993_cad2fff2f0_TrackInfoFailedRunnable(Audioplayer_1599549993_cad2fff2f0 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
