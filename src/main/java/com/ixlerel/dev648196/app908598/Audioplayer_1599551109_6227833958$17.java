package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551109_6227833958$17 implements TrackInfoCallback {
	final AudioItem item;
	final Audioplayer_1599551109_6227833958 owner;

	Audioplayer_1599551109_6227833958$17(Audioplayer_1599551109_6227833958 owner, AudioItem audioItem) {
		this.owner = owner;
		item = audioItem;

	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		// Dialog 3 is removed before dialog 2 is shown.
		owner.removeDialog(3);
		owner.updateFromTrackInfo();
		owner.trackname = item.title;
		// Without track info, artist, URL and thumbnail are cleared, so values from the previous
		// track are not shown.
		if (trackInfo != null) {
			owner.artist = trackInfo.artist;
			owner.trackUrl = trackInfo.trackUrl;
			owner.thumbnailUrl1 = trackInfo.thumbnailUrl;
		} else {
			owner.artist = "";
			owner.trackUrl = "";
			owner.thumbnailUrl1 = "";
		}
		owner.thumbnailUrl2 = "";
		owner.thumbnailBitmapUrl = item.imageUrl;
		owner.loadThumbnailIfNecessary();
		owner.isTrackInfoVisible = true;
		owner.updateTrackInfo();
		owner.showDialog(2);
	}
}
