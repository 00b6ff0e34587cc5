package com.ixlerel.dev648196.app908598;

final class MetadataDialogListener
  implements TrackInfoCallback
{
  final Audioplayer_1599549661_c8d203b943 player;
  final AudioItem item;

  MetadataDialogListener(Audioplayer_1599549661_c8d203b943 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is dismissed before dialog 2 is shown.
    this.player.removeDialog(3);
    // The info is cleared first so that no values from a previous track remain.
    Audioplayer_1599549661_c8d203b943.clearTrackInfo(this.player);
    this.player.trackTitle = this.item.title;
    if (trackInfo != null)
    {
      this.player.trackArtist = trackInfo.artist;
      this.player.trackAlbum = trackInfo.album;
      this.player.trackGenre = trackInfo.genre;
    }
    else
    {
      this.player.trackArtist = "";
      this.player.trackAlbum = "";
      this.player.trackGenre = "";
    }
    this.player.trackComment = "";
    this.player.trackLocation = this.item.location;
    // All fields must be filled before updateTrackInfo runs.
    Audioplayer_1599549661_c8d203b943.updateTrackInfo(this.player);
    this.player.trackInfoRequested = true;
    Audioplayer_1599549661_c8d203b943.prepareTrackInfoDialog(this.player);
    this.player.showDialog(2);
  }
}
