/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message, using the
 * player as the Toast Context.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599550444_42ecdd92dd_TrackInfoFailedRunnable
        implements Runnable
{

   Audioplayer_1599550444_42ecdd92dd_TrackInfoFailedRunnable(Audioplayer_1599550444_42ecdd92dd audio)
    {
        player = audio;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private Audioplayer_1599550444_42ecdd92dd player;
}
