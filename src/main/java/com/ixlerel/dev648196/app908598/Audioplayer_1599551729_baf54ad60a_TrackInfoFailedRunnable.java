/*
 * Handles a failed track info lookup for the owner. It removes dialog 3, then shows a long toast
 * saying the track info could not be retrieved.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599551729_baf54ad60a_TrackInfoFailedRunnable implements Runnable {
	final Audioplayer_1599549788_7db13903c4 owner;
	
	Audioplayer_1599551729_baf54ad60a_TrackInfoFailedRunnable(Audioplayer_1599549788_7db13903c4 _owner) {
		owner = _owner;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3);
	    Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
