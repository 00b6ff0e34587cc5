/*
 * Fills the player's track-info fields for one captured audio item when onTrackInfo is called,
 * then shows dialog 2.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550444_42ecdd92dd_TrackInfoListener
        implements TrackInfoCallback
{

   Audioplayer_1599550444_42ecdd92dd_TrackInfoListener(Audioplayer_1599550444_42ecdd92dd audio, AudioItem audioItem)
    {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is removed before dialog 2 is shown. The fields are filled and updateTrackInfoViews
        // runs before prepareTrackInfoDialog.
        player.removeDialog(3);
        player.clearTrackInfo();
        player.trackInfoTitle = item.title;
        // A null TrackInfo sets artist, album and year to empty strings; title and description
        // always come from the item.
        if(trackinfo != null)
        {
            player.trackInfoArtist = trackinfo.artist;
            player.trackInfoAlbum = trackinfo.album;
            player.trackInfoYear = trackinfo.year;
        } else
        {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        // Emptied on both paths.
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        // Set true before prepareTrackInfoDialog and showDialog run.
        player.showingTrackInfo = true;
        player.prepareTrackInfoDialog();
        player.showDialog(2);
    }

    /**
     * Assigned only in the constructor.
     */
    private Audioplayer_1599550444_42ecdd92dd player;
    private AudioItem item;
}
