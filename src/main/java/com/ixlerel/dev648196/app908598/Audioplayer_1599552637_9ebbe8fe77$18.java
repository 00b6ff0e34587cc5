package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599552637_9ebbe8fe77$18 implements Runnable {
    final Audioplayer_1599552637_9ebbe8fe77 this$0;
    final AudioItem val$a;

    Audioplayer_1599552637_9ebbe8fe77$18(Audioplayer_1599552637_9ebbe8fe77 activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void run() {
        // Used when no track info is available: only the title and URL are filled in.
        this$0.removeDialog(3);
        Audioplayer_1599552637_9ebbe8fe77.access$5300(this$0);
        // Unlike the track info callback, this runs before the info fields are filled in.
        Audioplayer_1599552637_9ebbe8fe77.access$5500(this$0);
        this$0.infoTitle = val$a.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoUrl = val$a.url;
        Audioplayer_1599552637_9ebbe8fe77.access$5100(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
