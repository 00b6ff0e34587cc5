/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, passing the
 * activity as the Toast Context.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599551181_e423e5588c_TrackInfoFailedRunnable implements Runnable {
  Audioplayer_1599551181_e423e5588c_TrackInfoFailedRunnable(Audioplayer_1599551181_e423e5588c activity) {
    this.activity=activity;
  }

  final Audioplayer_1599551181_e423e5588c activity;

  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity,R.string.unable_to_get_track_info,Toast.LENGTH_LONG).show();
  }
}
