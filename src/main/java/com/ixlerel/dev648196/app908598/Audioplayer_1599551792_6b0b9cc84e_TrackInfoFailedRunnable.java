/*
 * Failure path of a track info lookup: it removes the player's dialog 3, then shows a long
 * unable_to_get_track_info toast.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599551792_6b0b9cc84e_TrackInfoFailedRunnable
        implements Runnable
{

    Audioplayer_1599551792_6b0b9cc84e_TrackInfoFailedRunnable(Audioplayer_1599551792_6b0b9cc84e player)
    {
        outer = player;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    /**
     * The player that owns dialog 3 and serves as the toast's Context.
     */
    final Audioplayer_1599551792_6b0b9cc84e outer;
}
