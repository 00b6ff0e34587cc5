/*
 * Completes a track-info request for one captured audio item: dialog 3 is removed, the player's
 * fields are rebuilt from the item and an optional TrackInfo, and dialog 2 is shown.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550250_6b26e89894_TrackInfoListener
  implements TrackInfoCallback
{
  final Audioplayer_1599550250_6b26e89894 player;
  final AudioItem item;

  Audioplayer_1599550250_6b26e89894_TrackInfoListener(Audioplayer_1599550250_6b26e89894 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.player.removeDialog(3);
    this.player.clearTrackInfo();
    this.player.trackInfoTitle = this.item.title;
    // A null TrackInfo leaves artist, album and year as empty strings; title and description come
    // from the item either way.
    if (trackInfo != null) {
      this.player.trackInfoArtist = trackInfo.artist;
      this.player.trackInfoAlbum = trackInfo.album;
      this.player.trackInfoYear = trackInfo.year;
    } else {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.description;
    this.player.updateTrackInfoViews();
    this.player.showingTrackInfo = true;
    this.player.prepareTrackInfoDialog();
    this.player.showDialog(2);
  }
}
