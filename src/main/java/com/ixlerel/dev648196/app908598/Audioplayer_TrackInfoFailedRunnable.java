package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

/**
 * Runnable that shows a toast if the track info can't be retrieved.
 */
final class Audioplayer_TrackInfoFailedRunnable implements Runnable 
{
    final Audioplayer_1599549788_7db13903c4 audioplayer;
    
    Audioplayer_TrackInfoFailedRunnable(final Audioplayer_1599549788_7db13903c4 player) 
    {
        super();
        audioplayer = player;
    }
    
    @Override
    public void run() 
    {
        // Dialog 3 is removed first, then the failure is reported in a long toast.
        audioplayer.removeDialog(3);
	    Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
