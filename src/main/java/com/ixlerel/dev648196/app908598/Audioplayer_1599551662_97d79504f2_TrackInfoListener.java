package com.ixlerel.dev648196.app908598;

/**
 * Fills the track info fields from the given info, or blanks them when {@code info} is null, and
 * shows the track info dialog.
 */
final class Audioplayer_1599551662_97d79504f2_TrackInfoListener implements TrackInfoCallback {
	final
	Audioplayer_1599551662_97d79504f2 owner;
	final          AudioItem   item;

	Audioplayer_1599551662_97d79504f2_TrackInfoListener(Audioplayer_1599551662_97d79504f2 activity,
	                           AudioItem item) {
		this.owner = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dialog 3 is removed before the fields are filled and dialog 2 is shown.
		owner.removeDialog(3);
		owner.clearTrackInfo();
		owner.trackInfoTitle = item.title;
		if (info != null) {
			owner.trackInfoArtist = info.artist;
			owner.trackInfoAlbum = info.album;
			owner.trackInfoYear = info.year;
		} else {
			// Blanked rather than left alone, so a previous track's artist, album and year are
			// never shown.
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		// The shoutcast field is always blank on this path.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		owner.updateTrackInfoViews();
		owner.showingTrackInfo = true;
		owner.prepareTrackInfoDialog();
		owner.showDialog(2);
	}
}
