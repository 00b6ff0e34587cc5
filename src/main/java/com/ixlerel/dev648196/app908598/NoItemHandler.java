/*
 * A Runnable that takes dialog 3 off the given player screen, then shows the
 * unable-to-get-track-info message in a long toast.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class NoItemHandler implements Runnable {
    final Audioplayer_1599549788_7db13903c4 owner;

    NoItemHandler(Audioplayer_1599549788_7db13903c4 activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
