package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77_PlainTrackInfoRunnable implements Runnable {
    final Audioplayer_1599549788_7db13903c4 this$0;
    final AudioItem val$a;

    Audioplayer_1599552637_9ebbe8fe77_PlainTrackInfoRunnable(Audioplayer_1599549788_7db13903c4 activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void run() {
        // Used when no track info is available: only the title and description are filled in.
        this$0.removeDialog(3);
        this$0.clearTrackInfo();
        // Unlike the track info callback, this runs before the info fields are filled in.
        this$0.prepareTrackInfoDialog();
        this$0.trackInfoTitle = val$a.title;
        this$0.trackInfoArtist = "";
        this$0.trackInfoAlbum = "";
        this$0.trackInfoYear = "";
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = val$a.description;
        this$0.updateTrackInfoViews();
        this$0.showingTrackInfo = true;
        this$0.showDialog(2);
    }
}
