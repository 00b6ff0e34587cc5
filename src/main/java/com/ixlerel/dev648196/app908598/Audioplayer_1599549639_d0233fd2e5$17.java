package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5$17 implements TrackInfoCallback {
    final AudioItem item;
    final Audioplayer_1599549639_d0233fd2e5 player;

    Audioplayer_1599549639_d0233fd2e5$17(Audioplayer_1599549639_d0233fd2e5 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.player.removeDialog(3);
        Audioplayer_1599549639_d0233fd2e5.access$5300(this.player);
        this.player.infoTitle = this.item.title;
        // A null result gives empty strings, so the dialog's fields never hold null.
        if (info == null) {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoGenre = "";
        } else {
            this.player.infoArtist = info.artist;
            this.player.infoAlbum = info.album;
            this.player.infoGenre = info.genre;
        }
        // The comment is always cleared, whether or not info arrived.
        this.player.infoComment = "";
        this.player.infoUrl = this.item.url;
        Audioplayer_1599549639_d0233fd2e5.access$5100(this.player);
        // Set before access$5500 runs, unlike the Runnable that shows title and URL only.
        this.player.trackInfoReady = true;
        Audioplayer_1599549639_d0233fd2e5.access$5500(this.player);
        this.player.showDialog(2);
    }
}
