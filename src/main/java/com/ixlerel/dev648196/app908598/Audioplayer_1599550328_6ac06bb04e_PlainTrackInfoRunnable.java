package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550328_6ac06bb04e_PlainTrackInfoRunnable implements Runnable
{

  final Audioplayer_1599550328_6ac06bb04e this$0;
  final AudioItem val$item;

  Audioplayer_1599550328_6ac06bb04e_PlainTrackInfoRunnable(Audioplayer_1599550328_6ac06bb04e audioplayer, AudioItem audioitem)
  {
    this$0 = audioplayer;
    val$item = audioitem;
  }

  /**
   * Shows dialog 2 with only the item's title and description, leaving every other field blank.
   */
  @Override
  public void run()
  {
    this$0.removeDialog(3);
    this$0.clearTrackInfo();
    // Called before the fields are filled and before showingTrackInfo is set, which is a different
    // order from the callback that has track info.
    this$0.prepareTrackInfoDialog();
    this$0.trackInfoTitle = val$item.title;
    this$0.trackInfoArtist = "";
    this$0.trackInfoAlbum = "";
    this$0.trackInfoYear = "";
    this$0.trackInfoShoutcast = "";
    this$0.trackInfoDescription = val$item.description;
    this$0.updateTrackInfoViews();
    this$0.showingTrackInfo = true;
    this$0.showDialog(2);
  }
}
