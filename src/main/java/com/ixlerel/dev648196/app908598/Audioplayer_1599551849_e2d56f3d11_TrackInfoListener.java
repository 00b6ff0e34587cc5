package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for the captured item, closes dialog 3 and opens dialog 2.
 */
final class Audioplayer_1599551849_e2d56f3d11_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599551849_e2d56f3d11 this$0;
    final AudioItem val$currentItem;

    Audioplayer_1599551849_e2d56f3d11_TrackInfoListener(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.this$0 = activity;
        this.val$currentItem = currentItem;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        this.this$0.trackInfoTitle = this.val$currentItem.title;
        // Without track info, artist, album and year are blank. Title and description still
        // come from the item, so the dialog shows either way.
        if (trackInfo != null)
        {
            this.this$0.trackInfoArtist = trackInfo.artist;
            this.this$0.trackInfoAlbum = trackInfo.album;
            this.this$0.trackInfoYear = trackInfo.year;
        }
        else
        {
            this.this$0.trackInfoArtist = "";
            this.this$0.trackInfoAlbum = "";
            this.this$0.trackInfoYear = "";
        }
        // The shoutcast field is always cleared.
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$currentItem.description;
        this.this$0.updateTrackInfoViews();
        // Set before showDialog(2) runs.
        this.this$0.showingTrackInfo = true;
        this.this$0.prepareTrackInfoDialog();
        this.this$0.showDialog(2);
    }
}
