/*
 * Removes dialog 3, then shows a long toast with the unable_to_get_track_info string, with the
 * owner as the Context.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599551109_6227833958_TrackInfoFailedRunnable implements Runnable {
	final Audioplayer_1599551109_6227833958 owner;

	Audioplayer_1599551109_6227833958_TrackInfoFailedRunnable(Audioplayer_1599551109_6227833958 owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
