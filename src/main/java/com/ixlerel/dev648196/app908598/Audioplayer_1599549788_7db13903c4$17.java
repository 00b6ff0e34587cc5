package com.ixlerel.dev648196.app908598;

final class TrackInfoLoadedCallback implements TrackInfoCallback {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    TrackInfoLoadedCallback(Audioplayer_1599549788_7db13903c4 activity, AudioItem audioitem) {
        owner = activity;
        item = audioitem;
    }

    /**
     * Title and description come from the item, not from trackinfo. With null trackinfo, artist,
     * album and year are cleared so nothing carries over from a previous item. Shoutcast is always
     * cleared. Dialog 3 is removed and dialog 2 is shown only after the fields are set.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        owner.removeDialog(3);
        Audioplayer_1599549788_7db13903c4.access$5300(owner);
        owner.trackInfoTitle = item.title;
        if (trackinfo != null) {
            owner.trackInfoArtist = trackinfo.artist;
            owner.trackInfoAlbum = trackinfo.album;
            owner.trackInfoYear = trackinfo.year;
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1599549788_7db13903c4.access$5100(owner);
        owner.showingTrackInfo = true;
        Audioplayer_1599549788_7db13903c4.access$5500(owner);
        owner.showDialog(2);
    }
}
