package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550250_6b26e89894_PlainTrackInfoRunnable
  implements Runnable
{
  final Audioplayer_1599550250_6b26e89894 player;
  final AudioItem item;

  Audioplayer_1599550250_6b26e89894_PlainTrackInfoRunnable(Audioplayer_1599550250_6b26e89894 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    // Same outcome as a null TrackInfo in the track-info callback, except prepareTrackInfoDialog runs
    // before the fields instead of after updateTrackInfoViews.
    this.player.removeDialog(3);
    this.player.clearTrackInfo();
    this.player.prepareTrackInfoDialog();
    this.player.trackInfoTitle = this.item.title;
    this.player.trackInfoArtist = "";
    this.player.trackInfoAlbum = "";
    this.player.trackInfoYear = "";
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.description;
    this.player.updateTrackInfoViews();
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }
}
