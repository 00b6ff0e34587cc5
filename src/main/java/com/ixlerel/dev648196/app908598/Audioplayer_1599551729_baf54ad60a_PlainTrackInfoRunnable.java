/*
 * Shows dialog 2 for one item with only its title and description. Artist, album, year and
 * shoutcast are set to empty strings. Dialog 3 is removed first, and showingTrackInfo is set
 * before the dialog is shown.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551729_baf54ad60a_PlainTrackInfoRunnable implements Runnable {
	final Audioplayer_1599549788_7db13903c4 owner;
	final AudioItem item;
	
	Audioplayer_1599551729_baf54ad60a_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 _owner, AudioItem _item) {
		owner = _owner;
		item = _item;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3);
		
		owner.clearTrackInfo();
		// prepareTrackInfoDialog runs here before the fields are filled. The TrackInfoListener
		// with the same prefix runs it after filling them.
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
