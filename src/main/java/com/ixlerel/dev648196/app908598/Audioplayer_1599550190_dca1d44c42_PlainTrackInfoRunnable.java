/*
 * Runnable that shows dialog 2 for one captured item when no lookup data is used, replacing dialog
 * 3 on the player activity.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550190_dca1d44c42_PlainTrackInfoRunnable implements Runnable {
	final Audioplayer_1599549788_7db13903c4 player;
	final AudioItem item;

	Audioplayer_1599550190_dca1d44c42_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 activity, AudioItem item)
	{
		this.player = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		// Shows the item's title and description without lookup results. Artist, album, year and
		// shoutcast fields are blanked.
		player.removeDialog(3);
		player.clearTrackInfo();
		// Runs before any field is assigned, whereas the track-info callback calls it after
		// updateTrackInfoViews.
		player.prepareTrackInfoDialog();
		player.trackInfoTitle = this.item.title;
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = this.item.description;
		player.updateTrackInfoViews();
		player.showingTrackInfo = true;
		// Every field and showingTrackInfo is set before the dialog opens.
		player.showDialog(2);
	}
}
