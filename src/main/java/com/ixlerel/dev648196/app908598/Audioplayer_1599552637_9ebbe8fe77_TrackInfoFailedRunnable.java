package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599552637_9ebbe8fe77_TrackInfoFailedRunnable implements Runnable {
    final Audioplayer_1599549788_7db13903c4 player;

    Audioplayer_1599552637_9ebbe8fe77_TrackInfoFailedRunnable(Audioplayer_1599549788_7db13903c4 activity) {
        player = activity;
    }

    @Override
    public final void run() {
        // Used when track info fails: dismisses dialog 3 and shows a long toast.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
