package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5$18 implements Runnable {
    final AudioItem item;
    final Audioplayer_1599549639_d0233fd2e5 player;

    Audioplayer_1599549639_d0233fd2e5$18(Audioplayer_1599549639_d0233fd2e5 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        // Fallback that shows the item's title and URL with every other field empty.
        this.player.removeDialog(3);
        Audioplayer_1599549639_d0233fd2e5.access$5300(this.player);
        Audioplayer_1599549639_d0233fd2e5.access$5500(this.player);
        this.player.infoTitle = this.item.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoGenre = "";
        this.player.infoComment = "";
        this.player.infoUrl = this.item.url;
        Audioplayer_1599549639_d0233fd2e5.access$5100(this.player);
        // Set after access$5500 has already run.
        this.player.trackInfoReady = true;
        this.player.showDialog(2);
    }
}
