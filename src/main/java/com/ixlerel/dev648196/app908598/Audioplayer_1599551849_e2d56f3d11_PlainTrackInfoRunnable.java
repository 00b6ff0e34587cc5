package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog for the item with only title and description filled in. Artist, album,
 * year and shoutcast stay empty.
 */
final class Audioplayer_1599551849_e2d56f3d11_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599551849_e2d56f3d11 this$0;
    final AudioItem val$currentItem;

    Audioplayer_1599551849_e2d56f3d11_PlainTrackInfoRunnable(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.this$0 = activity;
        this.val$currentItem = currentItem;
    }
    
    @Override
    public final void run()
    {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        this.this$0.prepareTrackInfoDialog();
        this.this$0.trackInfoTitle = this.val$currentItem.title;
        this.this$0.trackInfoArtist = "";
        this.this$0.trackInfoAlbum = "";
        this.this$0.trackInfoYear = "";
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$currentItem.description;
        this.this$0.updateTrackInfoViews();
        // Set before showDialog(2) runs.
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
