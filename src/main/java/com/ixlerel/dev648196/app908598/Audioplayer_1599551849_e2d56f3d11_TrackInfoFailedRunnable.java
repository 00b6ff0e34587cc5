/*
 * Runs the failure path as a Runnable: the same two steps as the other track info failure
 * handlers, with dialog 3 always removed first.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports that track info could not be obtained.
 */
final class Audioplayer_1599551849_e2d56f3d11_TrackInfoFailedRunnable implements Runnable {
    final Audioplayer_1599551849_e2d56f3d11 player;

    Audioplayer_1599551849_e2d56f3d11_TrackInfoFailedRunnable(Audioplayer_1599551849_e2d56f3d11 activity)
    {
        this.player = activity;
    }
    
    @Override
    public final void run()
    {
        this.player.removeDialog(3);
        // The activity serves as the toast's Context, and LENGTH_LONG keeps the message on screen
        // longer than LENGTH_SHORT.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
