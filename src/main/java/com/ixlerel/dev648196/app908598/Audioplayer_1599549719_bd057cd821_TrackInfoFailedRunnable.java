package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599549719_bd057cd821_TrackInfoFailedRunnable implements Runnable {

    final Audioplayer_1599549719_bd057cd821 this$0;

    Audioplayer_1599549719_bd057cd821_TrackInfoFailedRunnable(Audioplayer_1599549719_bd057cd821 timerExample) {
        this.this$0 = timerExample;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
