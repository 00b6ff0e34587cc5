package com.ixlerel.dev648196.app908598;

final class MetadataRefreshTask
  implements Runnable
{
  final Audioplayer_1599549661_c8d203b943 player;
  final AudioItem item;

  MetadataRefreshTask(Audioplayer_1599549661_c8d203b943 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Fills only the title and location, with no lookup. Unlike MetadataDialogListener, it calls
    // prepareTrackInfoDialog before the fields are filled.
    this.player.removeDialog(3);
    Audioplayer_1599549661_c8d203b943.clearTrackInfo(this.player);
    Audioplayer_1599549661_c8d203b943.prepareTrackInfoDialog(this.player);
    this.player.trackTitle = this.item.title;
    this.player.trackArtist = "";
    this.player.trackAlbum = "";
    this.player.trackGenre = "";
    this.player.trackComment = "";
    this.player.trackLocation = this.item.location;
    Audioplayer_1599549661_c8d203b943.updateTrackInfo(this.player);
    this.player.trackInfoRequested = true;
    this.player.showDialog(2);
  }
}
