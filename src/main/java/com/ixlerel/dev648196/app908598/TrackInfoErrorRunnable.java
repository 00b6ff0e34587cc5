/*
 * Runnable for the owning activity that removes its managed dialog with id 3 and shows a long
 * toast saying track info could not be fetched.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {

    final Audioplayer_1599549925_47921313ec owner;

    TrackInfoErrorRunnable(Audioplayer_1599549925_47921313ec activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
