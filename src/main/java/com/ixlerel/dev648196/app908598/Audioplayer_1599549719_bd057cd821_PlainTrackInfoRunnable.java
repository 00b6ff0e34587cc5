package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog from the item alone, with artist, album, year and shoutcast blank. Unlike
 * Audioplayer_1599549719_bd057cd821_TrackInfoListener, prepareTrackInfoDialog runs before the fields are filled.
 */
final class Audioplayer_1599549719_bd057cd821_PlainTrackInfoRunnable implements Runnable {

    final Audioplayer_1599549719_bd057cd821 player;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_PlainTrackInfoRunnable(Audioplayer_1599549719_bd057cd821 player, AudioItem audioItem) {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.prepareTrackInfoDialog();
        this.player.infoTitle = this.item.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoYear = "";
        this.player.infoShoutcast = "";
        this.player.infoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
