package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog for the item with only title and description filled in. Artist, album,
 * year and shoutcast stay empty.
 */
final class Audioplayer_1599551849_e2d56f3d11_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599551849_e2d56f3d11 player;
    final AudioItem item;

    Audioplayer_1599551849_e2d56f3d11_PlainTrackInfoRunnable(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.player = activity;
        this.item = currentItem;
    }
    
    @Override
    public final void run()
    {
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.prepareTrackInfoDialog();
        this.player.trackInfoTitle = this.item.title;
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        // Set before showDialog(2) runs.
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
