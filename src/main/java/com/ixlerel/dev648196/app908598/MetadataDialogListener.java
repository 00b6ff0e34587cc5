/*
 * Takes a track-info lookup result and fills the player's track-info fields from it and from the
 * audio item. Artist, album and year fall back to empty strings when the result is null. It then
 * refreshes the views and swaps dialog 3 for dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class MetadataDialogListener
  implements TrackInfoCallback
{
  final Audioplayer_1599549788_7db13903c4 player;
  final AudioItem item;

  MetadataDialogListener(Audioplayer_1599549788_7db13903c4 player, AudioItem item)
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
    if (trackInfo != null)
    {
      this.player.trackInfoArtist = trackInfo.artist;
      this.player.trackInfoAlbum = trackInfo.album;
      this.player.trackInfoYear = trackInfo.year;
    }
    else
    {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    // Cleared whatever the lookup returned; only the title and description come from the item.
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.description;
    // All fields must be filled before updateTrackInfoViews runs.
    this.player.updateTrackInfoViews();
    this.player.showingTrackInfo = true;
    this.player.prepareTrackInfoDialog();
    this.player.showDialog(2);
  }
}
