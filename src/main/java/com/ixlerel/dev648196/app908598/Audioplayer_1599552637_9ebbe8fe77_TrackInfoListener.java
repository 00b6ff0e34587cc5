package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599549788_7db13903c4 player;
    final AudioItem item;

    Audioplayer_1599552637_9ebbe8fe77_TrackInfoListener(Audioplayer_1599549788_7db13903c4 activity,
            AudioItem item) {
        player = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dismisses dialog 3 before the info is filled in and dialog 2 is shown.
        player.removeDialog(3);
        player.clearTrackInfo();
        player.trackInfoTitle = item.title;
        // Null info leaves artist, album and year as empty strings. Title and description always come from
        // the item.
        if (info != null) {
            player.trackInfoArtist = info.artist;
            player.trackInfoAlbum = info.album;
            player.trackInfoYear = info.year;
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTrackInfoViews();
        // showingTrackInfo is set before dialog 2 is shown.
        player.showingTrackInfo = true;
        player.prepareTrackInfoDialog();
        player.showDialog(2);
    }
}
