package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for the captured item, closes dialog 3 and opens dialog 2.
 */
final class Audioplayer_1599551849_e2d56f3d11$17 implements TrackInfoCallback {
    final Audioplayer_1599551849_e2d56f3d11 this$0;
    final AudioItem val$currentItem;

    Audioplayer_1599551849_e2d56f3d11$17(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.this$0 = activity;
        this.val$currentItem = currentItem;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        this.this$0.removeDialog(3);
        Audioplayer_1599551849_e2d56f3d11.access$5300(this.this$0);
        this.this$0.infoLocation = this.val$currentItem.location;
        // Without track info, title, artist and album are blank. Location and track type still
        // come from the item, so the dialog shows either way.
        if (trackInfo != null)
        {
            this.this$0.infoTitle = trackInfo.title;
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
        }
        else
        {
            this.this$0.infoTitle = "";
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
        }
        // The comment is always cleared.
        this.this$0.infoComment = "";
        this.this$0.infoTrackType = this.val$currentItem.trackType;
        Audioplayer_1599551849_e2d56f3d11.access$5100(this.this$0);
        // Set before showDialog(2) runs.
        this.this$0.showingTrackInfo = true;
        Audioplayer_1599551849_e2d56f3d11.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
