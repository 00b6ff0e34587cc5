/*
 * Rebuilds the activity's track-info fields for one captured audio item when onTrackInfo is
 * called, and shows dialog 2 after removing dialog 3.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551181_e423e5588c_TrackInfoListener implements TrackInfoCallback {
  Audioplayer_1599551181_e423e5588c_TrackInfoListener(Audioplayer_1599551181_e423e5588c activity, AudioItem item) {
    this.activity=activity;
    this.item=item;
  }

  final Audioplayer_1599551181_e423e5588c activity;

  final AudioItem item;

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    activity.removeDialog(3);
    activity.clearTrackInfo();

    activity.trackInfoTitle=item.title;

    // A null TrackInfo yields empty artist, album and year; title and description still come from
    // the item.
    if (trackInfo != null) {
      activity.trackInfoArtist=trackInfo.artist;
      activity.trackInfoAlbum=trackInfo.album;
      activity.trackInfoYear=trackInfo.year;
    } else {
      activity.trackInfoArtist="";
      activity.trackInfoAlbum="";
      activity.trackInfoYear="";
    }

    activity.trackInfoShoutcast="";

    activity.trackInfoDescription=item.description;

    activity.updateTrackInfoViews();
    activity.showingTrackInfo=true;
    // Called only once all fields are set and updateTrackInfoViews has run.
    activity.prepareTrackInfoDialog();

    activity.showDialog(2);
  }
}
