/*
 * Runnable for a failed track info lookup on the owner: it removes dialog 3, then shows a long
 * toast with the unable_to_get_track_info text.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

/**
 * Reports that the track info could not be retrieved.
 */
final class Audioplayer_1599551662_97d79504f2_TrackInfoFailedRunnable implements Runnable {
	final Audioplayer_1599551662_97d79504f2 owner;

	Audioplayer_1599551662_97d79504f2_TrackInfoFailedRunnable(Audioplayer_1599551662_97d79504f2 activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
