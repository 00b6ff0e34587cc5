package com.ixlerel.dev648196.app908598;

final class TrackInfoFallback implements Runnable {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    TrackInfoFallback(Audioplayer_1599549788_7db13903c4 activity, AudioItem audioitem) {
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1599549788_7db13903c4.access$5300(owner);
        Audioplayer_1599549788_7db13903c4.access$5500(owner);
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1599549788_7db13903c4.access$5100(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
