/*
 * Shows dialog 2 for one audio item from the item alone: title and description are copied from it,
 * and artist, album, year and shoutcast are set to empty strings.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549993_cad2fff2f0_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599549993_cad2fff2f0 player;
    final AudioItem item;

    Audioplayer_1599549993_cad2fff2f0_PlainTrackInfoRunnable(Audioplayer_1599549993_cad2fff2f0 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.clearTrackInfo();
        // Called right after clearTrackInfo and before the fields are assigned, unlike the
        // TrackInfoCallback path.
        player.prepareTrackInfoDialog();
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
