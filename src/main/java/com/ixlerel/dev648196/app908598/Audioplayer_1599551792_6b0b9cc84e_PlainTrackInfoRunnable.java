/*
 * Shows dialog 2 for an item without track details. The title and description come from the item.
 * Artist, album, year and shoutcast are set to empty strings. It then marks showingTrackInfo on
 * the player.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551792_6b0b9cc84e_PlainTrackInfoRunnable
        implements Runnable
{

    Audioplayer_1599551792_6b0b9cc84e_PlainTrackInfoRunnable(Audioplayer_1599551792_6b0b9cc84e player, AudioItem audioitem)
    {
        outer = player;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before the track info is reset and dialog 2 is shown.
        outer.removeDialog(3);
        outer.clearTrackInfo();
        // Here prepareTrackInfoDialog runs before the fields are filled, while Audioplayer_1599551792_6b0b9cc84e_TrackInfoListener runs it after
        // filling them.
        outer.prepareTrackInfoDialog();
        outer.trackInfoTitle = item.title;
        outer.trackInfoArtist = "";
        outer.trackInfoAlbum = "";
        outer.trackInfoYear = "";
        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        outer.updateTrackInfoViews();
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }

    /**
     * The player whose fields and dialogs are changed, and the item whose title and description
     * are shown. Both are set once in the constructor.
     */
    final Audioplayer_1599551792_6b0b9cc84e outer;
    final AudioItem item;
}
