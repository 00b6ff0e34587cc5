package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77_TrackInfoListener implements TrackInfoCallback {
    final Audioplayer_1599549788_7db13903c4 this$0;
    final AudioItem val$a;

    Audioplayer_1599552637_9ebbe8fe77_TrackInfoListener(Audioplayer_1599549788_7db13903c4 activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dismisses dialog 3 before the info is filled in and dialog 2 is shown.
        this$0.removeDialog(3);
        this$0.clearTrackInfo();
        this$0.trackInfoTitle = val$a.title;
        // Null info leaves artist, album and year as empty strings. Title and description always come from
        // the item.
        if (info != null) {
            this$0.trackInfoArtist = info.artist;
            this$0.trackInfoAlbum = info.album;
            this$0.trackInfoYear = info.year;
        } else {
            this$0.trackInfoArtist = "";
            this$0.trackInfoAlbum = "";
            this$0.trackInfoYear = "";
        }
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = val$a.description;
        this$0.updateTrackInfoViews();
        // showingTrackInfo is set before dialog 2 is shown.
        this$0.showingTrackInfo = true;
        this$0.prepareTrackInfoDialog();
        this$0.showDialog(2);
    }
}
