/*
 * Shows dialog 2 for one audio item without a TrackInfo: it removes dialog 3, clears the info,
 * calls prepareTrackInfoDialog, then sets title and description from the item and the other four
 * fields to empty strings.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550328_6ac06bb04e_PlainTrackInfoRunnable implements Runnable
{

  final Audioplayer_1599550328_6ac06bb04e player;
  final AudioItem item;

  Audioplayer_1599550328_6ac06bb04e_PlainTrackInfoRunnable(Audioplayer_1599550328_6ac06bb04e audioplayer, AudioItem audioitem)
  {
    player = audioplayer;
    item = audioitem;
  }

  @Override
  public void run()
  {
    player.removeDialog(3);
    player.clearTrackInfo();
    player.prepareTrackInfoDialog();
    player.trackInfoTitle = item.title;
    player.trackInfoArtist = "";
    player.trackInfoAlbum = "";
    player.trackInfoYear = "";
    player.trackInfoShoutcast = "";
    player.trackInfoDescription = item.description;
    player.updateTrackInfoViews();
    player.showingTrackInfo = true;
    player.showDialog(2);
  }
}
