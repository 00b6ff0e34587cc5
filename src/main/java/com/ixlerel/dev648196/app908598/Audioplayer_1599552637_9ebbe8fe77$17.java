package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77$17 implements TrackInfoCallback {
    final Audioplayer_1599552637_9ebbe8fe77 this$0;
    final AudioItem val$a;

    Audioplayer_1599552637_9ebbe8fe77$17(Audioplayer_1599552637_9ebbe8fe77 activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dismisses dialog 3 before the info is filled in and dialog 2 is shown.
        this$0.removeDialog(3);
        Audioplayer_1599552637_9ebbe8fe77.access$5300(this$0);
        this$0.infoTitle = val$a.title;
        // Null info leaves artist, album and year as empty strings. Title and URL always come from
        // the item.
        if (info != null) {
            this$0.infoArtist = info.artist;
            this$0.infoAlbum = info.album;
            this$0.infoYear = info.year;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        this$0.infoComment = "";
        this$0.infoUrl = val$a.url;
        Audioplayer_1599552637_9ebbe8fe77.access$5100(this$0);
        // trackInfoReady is set before dialog 2 is shown.
        this$0.trackInfoReady = true;
        Audioplayer_1599552637_9ebbe8fe77.access$5500(this$0);
        this$0.showDialog(2);
    }
}
