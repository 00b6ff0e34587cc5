package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551181_e423e5588c_PlainTrackInfoRunnable implements Runnable {
  Audioplayer_1599551181_e423e5588c_PlainTrackInfoRunnable(Audioplayer_1599551181_e423e5588c activity, AudioItem item) {
    this.activity=activity;
    this.item=item;
  }

  final Audioplayer_1599551181_e423e5588c activity;

  final AudioItem item;

  @Override
  public final void run() {
    // This is the fallback with no track info: title and description come from the item and
    // everything else is empty. Unlike the TrackInfoCallback, prepareTrackInfoDialog runs before the
    // fields are filled.
    activity.removeDialog(3);
    activity.clearTrackInfo();
    activity.prepareTrackInfoDialog();

    activity.trackInfoTitle=item.title;
    activity.trackInfoArtist="";
    activity.trackInfoAlbum="";
    activity.trackInfoYear="";
    activity.trackInfoShoutcast="";
    activity.trackInfoDescription=item.description;

    activity.updateTrackInfoViews();
    activity.showingTrackInfo=true;

    activity.showDialog(2);
  }
}
