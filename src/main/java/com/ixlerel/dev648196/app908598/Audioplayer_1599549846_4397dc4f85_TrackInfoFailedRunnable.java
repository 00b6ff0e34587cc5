/*
 * Handles a failed track-info lookup by removing dialog 3 from the owning player and showing a
 * long toast with the unable_to_get_track_info string.
 */
package com.ixlerel.dev648196.app908598;

import android.widget.Toast;

final class Audioplayer_1599549846_4397dc4f85_TrackInfoFailedRunnable implements Runnable {
	/**
	 * The owner doubles as the toast's Context.
	 */
	final Audioplayer_1599549788_7db13903c4 owner;

	Audioplayer_1599549846_4397dc4f85_TrackInfoFailedRunnable(Audioplayer_1599549788_7db13903c4 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		// Dismisses dialog 3.
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
