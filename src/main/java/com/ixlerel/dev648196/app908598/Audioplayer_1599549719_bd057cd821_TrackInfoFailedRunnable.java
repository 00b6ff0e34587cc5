/*
 * Handles a failed track-info lookup by removing dialog 3 and showing a long toast with the
 * unable_to_get_track_info string.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599549719_bd057cd821_TrackInfoFailedRunnable implements Runnable {

    /**
     * The player is also the toast's Context.
     */
    final Audioplayer_1599549719_bd057cd821 player;

    Audioplayer_1599549719_bd057cd821_TrackInfoFailedRunnable(Audioplayer_1599549719_bd057cd821 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
