/*
 * Sets the player's track-info fields from one captured audio item and an optional TrackInfo, then
 * shows dialog 2; title and description always come from the item.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549993_cad2fff2f0_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599549993_cad2fff2f0 player;
    final AudioItem item;

    Audioplayer_1599549993_cad2fff2f0_TrackInfoListener(Audioplayer_1599549993_cad2fff2f0 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo ti) {
        player.removeDialog(3);
        player.clearTrackInfo();
        player.trackInfoTitle = item.title;
        // A null ti gives empty artist, album and year; shoutcast is emptied on both paths.
        if (ti != null) {
            player.trackInfoArtist = ti.artist;
            player.trackInfoAlbum = ti.album;
            player.trackInfoYear = ti.year;
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        player.showingTrackInfo = true;
        // Runs after all fields and showingTrackInfo are set.
        player.prepareTrackInfoDialog();
        player.showDialog(2);
    }
}
