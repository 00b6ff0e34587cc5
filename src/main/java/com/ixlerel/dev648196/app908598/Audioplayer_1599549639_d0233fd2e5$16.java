package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5$16 implements Downloader.LookupCallback {
    final AudioItem item;
    final Audioplayer_1599549639_d0233fd2e5 player;

    Audioplayer_1599549639_d0233fd2e5$16(Audioplayer_1599549639_d0233fd2e5 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onComplete(LookupResult result) {
        // Passes the result on together with the item this lookup was started for.
        Audioplayer_1599549639_d0233fd2e5.access$3300(this.player, this.item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 record a message; any other code leaves lookupError unchanged.
        if (code == -3 || code == -1) {
            this.player.lookupError = message;
        }
    }
}
