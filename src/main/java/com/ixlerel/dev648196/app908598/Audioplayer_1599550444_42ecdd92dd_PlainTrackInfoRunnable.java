/*
 * Shows dialog 2 for one audio item using only its title and description; artist, album, year and
 * shoutcast are set to empty strings.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599550444_42ecdd92dd_PlainTrackInfoRunnable
        implements Runnable
{

   Audioplayer_1599550444_42ecdd92dd_PlainTrackInfoRunnable(Audioplayer_1599550444_42ecdd92dd audio, AudioItem audioItem)
    {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        player.clearTrackInfo();
        // Called before the fields are set, whereas the TrackInfoCallback listener calls it after
        // updateTrackInfoViews.
        player.prepareTrackInfoDialog();
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    /**
     * Assigned only in the constructor.
     */
    private Audioplayer_1599550444_42ecdd92dd player;
    private AudioItem item;
}
