/*
 * Fills the owner's track-info fields for one captured audio item when onTrackInfo is called, then
 * shows dialog 2 after removing dialog 3.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549846_4397dc4f85_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    Audioplayer_1599549846_4397dc4f85_TrackInfoListener(Audioplayer_1599549788_7db13903c4 owner, AudioItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        owner.trackInfoTitle = item.title;
        // A null TrackInfo is allowed: artist, album and year then become empty strings, while
        // title and description still come from the item.
        if (trackInfo != null)
        {
            owner.trackInfoArtist = trackInfo.artist;
            owner.trackInfoAlbum = trackInfo.album;
            owner.trackInfoYear = trackInfo.year;
        }
        else
        {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        // Runs only after all fields are assigned and the flag is set.
        owner.prepareTrackInfoDialog();
        owner.showDialog(2);
    }
}
