/*
 * Callback for a track details lookup on one item. It removes dialog 3, clears the player's track
 * info, fills the track info and shows dialog 2. The title and description always come from the
 * item. Artist, album and year come from the details.
 */
package com.ixlerel.dev648196.app908598;

/**
 * Shows the track info dialog once the track details are available.
 */
final class Audioplayer_TrackInfoListener implements TrackInfoCallback 
{
    final Audioplayer_1599549788_7db13903c4 audioplayer;
    final AudioItem item;
    Audioplayer_TrackInfoListener(final Audioplayer_1599549788_7db13903c4 player,  final AudioItem item)
    {
        super();
        audioplayer = player;
        this.item = item;
    }
    
    @Override
    public void onTrackInfo(final TrackInfo track) 
    {
        audioplayer.removeDialog(3);
        audioplayer.clearTrackInfo();
        audioplayer.trackInfoTitle = item.title;
        // A null track still opens the dialog. Artist, album and year become empty strings.
        if(track != null)
        {
            audioplayer.trackInfoArtist = track.artist;
            audioplayer.trackInfoAlbum = track.album;
            audioplayer.trackInfoYear = track.year;
        }
        else
        {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        // Shoutcast is blanked whether or not details arrived.
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.updateTrackInfoViews();
        audioplayer.showingTrackInfo = true;
        // prepareTrackInfoDialog runs after updateTrackInfoViews and just before showDialog(2).
        // Audioplayer_PlainTrackInfoRunnable runs it before the fields are set.
        audioplayer.prepareTrackInfoDialog();
        audioplayer.showDialog(2);
    }
}
