/*
 * Shows dialog 2 for one audio item using only the item's own title and description, with artist,
 * album, year and shoutcast set to empty strings.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549846_4397dc4f85_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    Audioplayer_1599549846_4397dc4f85_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 owner, AudioItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        // Called before any field is filled here, whereas the TrackInfoCallback listeners call it
        // after updateTrackInfoViews.
        owner.prepareTrackInfoDialog();
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
