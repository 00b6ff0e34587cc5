package com.ixlerel.dev648196.app908598;

final class MetadataRefreshTask
  implements Runnable
{
  final Audioplayer_1599549788_7db13903c4 player;
  final AudioItem item;

  MetadataRefreshTask(Audioplayer_1599549788_7db13903c4 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Fills only the title and description, with no lookup. Unlike MetadataDialogListener, it calls
    // prepareTrackInfoDialog before the fields are filled.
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
