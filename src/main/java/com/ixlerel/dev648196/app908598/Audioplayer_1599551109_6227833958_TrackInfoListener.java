/*
 * Fills the owner's track-info fields for one captured audio item when onTrackInfo fires, then
 * shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551109_6227833958_TrackInfoListener implements TrackInfoCallback {
	final AudioItem item;
	final Audioplayer_1599551109_6227833958 owner;

	Audioplayer_1599551109_6227833958_TrackInfoListener(Audioplayer_1599551109_6227833958 owner, AudioItem audioItem) {
		this.owner = owner;
		item = audioItem;

	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		// Dialog 3 is removed before any field is changed.
		owner.removeDialog(3);
		owner.clearTrackInfo();
		owner.trackInfoTitle = item.title;
		// Without track info, artist, album and year are cleared, so values from the previous
		// track are not shown.
		if (trackInfo != null) {
			owner.trackInfoArtist = trackInfo.artist;
			owner.trackInfoAlbum = trackInfo.album;
			owner.trackInfoYear = trackInfo.year;
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		// Shoutcast is emptied whether or not track info arrived.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		owner.updateTrackInfoViews();
		owner.showingTrackInfo = true;
		// Runs after updateTrackInfoViews and after showingTrackInfo is set.
		owner.prepareTrackInfoDialog();
		owner.showDialog(2);
	}
}
