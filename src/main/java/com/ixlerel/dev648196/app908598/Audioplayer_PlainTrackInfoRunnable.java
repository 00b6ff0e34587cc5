/*
 * Runnable on the player that removes dialog 3 and resets the track info. It then fills the track
 * info from the item and shows dialog 2 with showingTrackInfo set to true.
 */
package com.ixlerel.dev648196.app908598;

/**
 * Shows the track info dialog with only the title and description of the item.
 */
final class Audioplayer_PlainTrackInfoRunnable implements Runnable 
{
    final Audioplayer_1599549788_7db13903c4 audioplayer;
    final AudioItem item;
    
    Audioplayer_PlainTrackInfoRunnable(final Audioplayer_1599549788_7db13903c4 player,  final AudioItem item) 
    {
        super();
        audioplayer = player;
        this.item = item;
    }
    
    @Override
    public void run() 
    {
        audioplayer.removeDialog(3);
        audioplayer.clearTrackInfo();
        // The dialog is prepared before the fields are filled. Audioplayer_TrackInfoListener
        // prepares it after them.
        audioplayer.prepareTrackInfoDialog();
        audioplayer.trackInfoTitle = item.title;
        // Artist, album, year and shoutcast are always empty strings here and are never taken from
        // track details.
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.updateTrackInfoViews();
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }
}
