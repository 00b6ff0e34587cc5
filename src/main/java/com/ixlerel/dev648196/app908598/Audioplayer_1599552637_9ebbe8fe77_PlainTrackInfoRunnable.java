/*
 * Runnable on the player that replaces dialog 3 with dialog 2 and loads the dialog's fields from
 * the item alone.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599549788_7db13903c4 player;
    final AudioItem item;

    Audioplayer_1599552637_9ebbe8fe77_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 activity,
            AudioItem item) {
        player = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // Used when no track info is available: only the title and description are filled in.
        player.removeDialog(3);
        player.clearTrackInfo();
        // prepareTrackInfoDialog runs before the fields are set here. The TrackInfoListener with
        // the same prefix calls it after updateTrackInfoViews.
        player.prepareTrackInfoDialog();
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        // showingTrackInfo becomes true before dialog 2 is shown.
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
