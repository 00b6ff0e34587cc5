package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551109_6227833958_PlainTrackInfoRunnable implements Runnable {
	final AudioItem item;
	final Audioplayer_1599551109_6227833958 owner;

	Audioplayer_1599551109_6227833958_PlainTrackInfoRunnable(Audioplayer_1599551109_6227833958 owner, AudioItem audioItem) {
		this.owner = owner;
		item = audioItem;

	}

	@Override
	public final void run() {
		// Used when no track info is available: only the item's title and description are shown in
		// dialog 2.
		owner.removeDialog(3);
		owner.clearTrackInfo();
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
