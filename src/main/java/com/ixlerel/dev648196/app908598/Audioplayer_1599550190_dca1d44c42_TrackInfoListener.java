/*
 * Fills the player's track-info fields when onTrackInfo is called and shows dialog 2 after first
 * removing dialog 3; artist, album and year come from the TrackInfo, or are empty strings if it is
 * null.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550190_dca1d44c42_TrackInfoListener implements TrackInfoCallback {
	final Audioplayer_1599549788_7db13903c4 player;
	final AudioItem item;

	Audioplayer_1599550190_dca1d44c42_TrackInfoListener(Audioplayer_1599549788_7db13903c4 activity, AudioItem item)
	{
		this.player = activity;
		this.item = item;
	}

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    player.removeDialog(3);
    player.clearTrackInfo();
    player.trackInfoTitle = this.item.title;
    if (trackInfo != null)
    {
      player.trackInfoArtist = trackInfo.artist;
      player.trackInfoAlbum = trackInfo.album;
      player.trackInfoYear = trackInfo.year;
    }
    else {
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
    }
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = this.item.description;
    player.updateTrackInfoViews();
    player.showingTrackInfo = true;
    // Called only after the fields, updateTrackInfoViews and showingTrackInfo are all set.
    player.prepareTrackInfoDialog();
    player.showDialog(2);
  }
}
