/*
 * Builds and shows dialog 2 from one audio item alone, with no TrackInfo: dialog 3 is removed, the
 * info is cleared, and artist, album, year and shoutcast are set to empty strings.
 */
package com.ixlerel.dev648196.app908598;

/**
 * Shows the track info dialog with only the item's title and description filled in.
 */
final class Audioplayer_1599551662_97d79504f2_PlainTrackInfoRunnable implements Runnable {
	final
	Audioplayer_1599551662_97d79504f2 owner;
	final       AudioItem item;

	Audioplayer_1599551662_97d79504f2_PlainTrackInfoRunnable(Audioplayer_1599551662_97d79504f2 activity, AudioItem item) {
		this.owner = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		owner.clearTrackInfo();
		// Runs before the fields are assigned, unlike the TrackInfoCallback listeners.
		owner.prepareTrackInfoDialog();
		owner.trackInfoTitle = item.title;
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		owner.updateTrackInfoViews();
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
