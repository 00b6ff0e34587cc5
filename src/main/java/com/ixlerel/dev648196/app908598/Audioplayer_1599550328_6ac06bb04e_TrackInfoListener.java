/*
 * Rebuilds the player's track-info fields for one captured audio item when onTrackInfo fires, and
 * then shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550328_6ac06bb04e_TrackInfoListener implements TrackInfoCallback
{

  final Audioplayer_1599550328_6ac06bb04e player;
  final AudioItem item;

  Audioplayer_1599550328_6ac06bb04e_TrackInfoListener(Audioplayer_1599550328_6ac06bb04e audioplayer, AudioItem audioitem)
  {
    player = audioplayer;
    item = audioitem;
  }

  @Override
  public void onTrackInfo(TrackInfo trackinfo)
  {
    // Dialog 3 is removed before anything else is changed.
    player.removeDialog(3);
    player.clearTrackInfo();
    player.trackInfoTitle = item.title;
    // A null TrackInfo gives empty artist, album and year, while title and description still come
    // from the item.
    if (trackinfo == null)
    {
      player.trackInfoArtist = "";
      player.trackInfoAlbum = "";
      player.trackInfoYear = "";
    } else
    {
      player.trackInfoArtist = trackinfo.artist;
      player.trackInfoAlbum = trackinfo.album;
      player.trackInfoYear = trackinfo.year;
    }
    // Shoutcast is emptied on both paths.
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.description;
    player.updateTrackInfoViews();
    player.showingTrackInfo = true;
    // Here prepareTrackInfoDialog runs after showingTrackInfo is set, which is a different order from
    // the no-info path.
    player.prepareTrackInfoDialog();
    player.showDialog(2);
  }
}
