/*
 * Rebuilds the player's track-info dialog from the stored item alone: it removes dialog 3, calls
 * clearTrackInfo and prepareTrackInfoDialog, assigns the six info fields, refreshes the views and
 * then shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5_PlainTrackInfoRunnable implements Runnable {
    final AudioItem item;
    final Audioplayer_1599549788_7db13903c4 player;

    Audioplayer_1599549639_d0233fd2e5_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        // Fallback that shows the item's title and description with every other field empty.
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.prepareTrackInfoDialog();
        this.player.trackInfoTitle = this.item.title;
        // Fields the item cannot supply get empty strings, never null, before updateTrackInfoViews
        // runs.
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        // Set after prepareTrackInfoDialog has already run.
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
