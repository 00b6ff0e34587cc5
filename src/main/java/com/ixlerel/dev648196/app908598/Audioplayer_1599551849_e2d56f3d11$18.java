package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog for the item with only location and track type filled in. Title, artist,
 * album and comment stay empty.
 */
final class Audioplayer_1599551849_e2d56f3d11$18 implements Runnable {
    final Audioplayer_1599551849_e2d56f3d11 this$0;
    final AudioItem val$currentItem;

    Audioplayer_1599551849_e2d56f3d11$18(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.this$0 = activity;
        this.val$currentItem = currentItem;
    }
    
    @Override
    public final void run()
    {
        this.this$0.removeDialog(3);
        Audioplayer_1599551849_e2d56f3d11.access$5300(this.this$0);
        Audioplayer_1599551849_e2d56f3d11.access$5500(this.this$0);
        this.this$0.infoLocation = this.val$currentItem.location;
        this.this$0.infoTitle = "";
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoComment = "";
        this.this$0.infoTrackType = this.val$currentItem.trackType;
        Audioplayer_1599551849_e2d56f3d11.access$5100(this.this$0);
        // Set before showDialog(2) runs.
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
