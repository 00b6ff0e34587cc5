package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for the captured item, closes dialog 3 and opens dialog 2.
 */
final class Audioplayer_1599551849_e2d56f3d11_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599551849_e2d56f3d11 player;
    final AudioItem item;

    Audioplayer_1599551849_e2d56f3d11_TrackInfoListener(Audioplayer_1599551849_e2d56f3d11 activity, AudioItem currentItem)
    {
        this.player = activity;
        this.item = currentItem;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.trackInfoTitle = this.item.title;
        // Without track info, artist, album and year are blank. Title and description still
        // come from the item, so the dialog shows either way.
        if (trackInfo != null)
        {
            this.player.trackInfoArtist = trackInfo.artist;
            this.player.trackInfoAlbum = trackInfo.album;
            this.player.trackInfoYear = trackInfo.year;
        }
        else
        {
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
        }
        // The shoutcast field is always cleared.
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        // Set before showDialog(2) runs.
        this.player.showingTrackInfo = true;
        this.player.prepareTrackInfoDialog();
        this.player.showDialog(2);
    }
}
