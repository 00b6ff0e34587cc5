/*
 * Answers a tag lookup for one audio item: it copies the item's title and description and the tags
 * read into the owning screen, refreshes its views, then shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class TrackInfoDetailsListener implements
        TrackInfoCallback {

    final AudioItem audioItem;
    final Audioplayer_1599549925_47921313ec owner;

    TrackInfoDetailsListener(Audioplayer_1599549925_47921313ec activity, AudioItem item) {
        owner = activity;
        audioItem = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        owner.trackInfoTitle = audioItem.title;
        // Null means the tags could not be read, so blanks take their place.
        if (trackInfo != null) {
            owner.trackInfoArtist = trackInfo.artist;
            owner.trackInfoAlbum = trackInfo.album;
            owner.trackInfoYear = trackInfo.year;
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        // A file has no stream status, so this is always blank here.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = audioItem.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        owner.prepareTrackInfoDialog();
        owner.showDialog(2);
    }
}
