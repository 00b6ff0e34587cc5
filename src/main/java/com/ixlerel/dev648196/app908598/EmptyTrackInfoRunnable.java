package com.ixlerel.dev648196.app908598;

/**
 * Shows dialog 2 with only the item's title and description. Unlike TrackInfoDetailsListener,
 * it prepares the dialog before setting the fields.
 */
final class EmptyTrackInfoRunnable implements Runnable {

    final AudioItem audioItem;
    final Audioplayer_1599549925_47921313ec owner;

    EmptyTrackInfoRunnable(Audioplayer_1599549925_47921313ec activity, AudioItem item) {
        owner = activity;
        audioItem = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        owner.prepareTrackInfoDialog();
        owner.trackInfoTitle = audioItem.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = audioItem.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
