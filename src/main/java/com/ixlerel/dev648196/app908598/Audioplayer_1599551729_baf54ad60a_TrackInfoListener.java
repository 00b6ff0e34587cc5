/*
 * Receives the track details for one item and shows them in the owner's dialog 2 after removing
 * dialog 3. The title and description always come from the item. Artist, album and year come from
 * the details when present.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551729_baf54ad60a_TrackInfoListener implements TrackInfoCallback {
	final Audioplayer_1599549788_7db13903c4 owner;
	final AudioItem item;
	
	Audioplayer_1599551729_baf54ad60a_TrackInfoListener(Audioplayer_1599549788_7db13903c4 _owner, AudioItem _item) {
		owner = _owner;
		item = _item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		owner.removeDialog(3);
			
		owner.clearTrackInfo();
		owner.trackInfoTitle = item.title;
		// A null trackInfo sets artist, album and year to empty strings, so the dialog still
		// opens.
		if (trackInfo != null) {
			owner.trackInfoArtist = trackInfo.artist;
			owner.trackInfoAlbum = trackInfo.album;
			owner.trackInfoYear = trackInfo.year;
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		
		owner.updateTrackInfoViews();
		owner.showingTrackInfo = true;
		// prepareTrackInfoDialog runs after the fields and views are set. The
		// PlainTrackInfoRunnable with the same prefix runs it before.
		owner.prepareTrackInfoDialog();
		owner.showDialog(2);
	}
	
}
