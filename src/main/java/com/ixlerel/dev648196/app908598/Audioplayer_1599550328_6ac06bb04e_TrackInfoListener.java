package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550328_6ac06bb04e_TrackInfoListener implements TrackInfoCallback
{

  final Audioplayer_1599550328_6ac06bb04e this$0;
  final AudioItem val$item;

  Audioplayer_1599550328_6ac06bb04e_TrackInfoListener(Audioplayer_1599550328_6ac06bb04e audioplayer, AudioItem audioitem)
  {
    this$0 = audioplayer;
    val$item = audioitem;
  }

  /**
   * Dialog 3 is removed before dialog 2 is shown.
   */
  @Override
  public void onTrackInfo(TrackInfo trackinfo)
  {
    this$0.removeDialog(3);
    this$0.clearTrackInfo();
    this$0.trackInfoTitle = val$item.title;
    // With no track info, artist, album and year are set to empty strings so the dialog never
    // shows null. Title and description always come from the item.
    if (trackinfo == null)
    {
      this$0.trackInfoArtist = "";
      this$0.trackInfoAlbum = "";
      this$0.trackInfoYear = "";
    } else
    {
      this$0.trackInfoArtist = trackinfo.artist;
      this$0.trackInfoAlbum = trackinfo.album;
      this$0.trackInfoYear = trackinfo.year;
    }
    this$0.trackInfoShoutcast = "";
    this$0.trackInfoDescription = val$item.description;
    this$0.updateTrackInfoViews();
    this$0.showingTrackInfo = true;
    // Here prepareTrackInfoDialog runs after showingTrackInfo is set, which is a different order from
    // the no-info path.
    this$0.prepareTrackInfoDialog();
    this$0.showDialog(2);
  }
}
