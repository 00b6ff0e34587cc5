/*
 * Fills the owner's track-info fields from one AudioItem and the delivered TrackInfo, then removes
 * dialog 3 and shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class TrackResultListener implements TrackInfoCallback {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    TrackResultListener(Audioplayer_1599549788_7db13903c4 activity, AudioItem audioitem) {
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        owner.trackInfoTitle = item.title;
        if (trackinfo != null) {
            owner.trackInfoArtist = trackinfo.artist;
            owner.trackInfoAlbum = trackinfo.album;
            owner.trackInfoYear = trackinfo.year;
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        owner.prepareTrackInfoDialog();
        owner.showDialog(2);
    }
}
