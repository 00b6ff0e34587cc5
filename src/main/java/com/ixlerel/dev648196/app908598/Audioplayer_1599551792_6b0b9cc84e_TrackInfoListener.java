/*
 * Callback that fills the player's track info from one item and its looked-up details, then shows
 * dialog 2 after removing dialog 3. The title and description always come from the item. Shoutcast
 * is always blanked.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551792_6b0b9cc84e_TrackInfoListener
        implements TrackInfoCallback
{

    Audioplayer_1599551792_6b0b9cc84e_TrackInfoListener(Audioplayer_1599551792_6b0b9cc84e player, AudioItem audioitem)
    {
        outer = player;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        outer.clearTrackInfo();
        outer.trackInfoTitle = item.title;
        // With null trackinfo, artist, album and year become empty strings and the dialog opens
        // anyway.
        if (trackinfo != null)
        {
            outer.trackInfoArtist = trackinfo.artist;
            outer.trackInfoAlbum = trackinfo.album;
            outer.trackInfoYear = trackinfo.year;
        } else
        {
            outer.trackInfoArtist = "";
            outer.trackInfoAlbum = "";
            outer.trackInfoYear = "";
        }
        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        outer.updateTrackInfoViews();
        outer.showingTrackInfo = true;
        // prepareTrackInfoDialog runs after the views are updated. The PlainTrackInfoRunnable with
        // the same prefix runs it before the fields are set.
        outer.prepareTrackInfoDialog();
        outer.showDialog(2);
    }

    final Audioplayer_1599551792_6b0b9cc84e outer;
    final AudioItem item;
}
