/*
 * Turns a fetched TrackInfo into the player's info dialog: it removes dialog 3, calls
 * clearTrackInfo, copies artist, album and year when present, refreshes the views, sets
 * showingTrackInfo and then prepares and shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for one item and shows dialog 2. Title and description always come
 * from the item, not from trackInfo.
 */
final class Audioplayer_1599549719_bd057cd821_TrackInfoListener implements TrackInfoCallback {

    final Audioplayer_1599549719_bd057cd821 player;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_TrackInfoListener(Audioplayer_1599549719_bd057cd821 player, AudioItem audioItem) {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.player.infoArtist = trackInfo.artist;
            this.player.infoAlbum = trackInfo.album;
            this.player.infoYear = trackInfo.year;
        } else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
        }
        this.player.infoShoutcast = "";
        this.player.infoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        // Set before prepareTrackInfoDialog, whereas the plain Runnable sets it only afterwards.
        this.player.showingTrackInfo = true;
        this.player.prepareTrackInfoDialog();
        this.player.showDialog(2);
    }
}
