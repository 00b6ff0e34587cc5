package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog from the item alone, with artist, album, genre and comment blank. Unlike
 * $17, access$5500 runs before the fields are filled.
 */
final class Audioplayer_1599549719_bd057cd821$18 implements Runnable {

    final Audioplayer_1599549719_bd057cd821 this$0;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821$18(Audioplayer_1599549719_bd057cd821 timerExample, AudioItem audioItem) {
        this.this$0 = timerExample;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1599549719_bd057cd821.access$5300(this.this$0);
        Audioplayer_1599549719_bd057cd821.access$5500(this.this$0);
        this.this$0.infoTitle = this.item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoComment = "";
        this.this$0.infoLocation = this.item.location;
        Audioplayer_1599549719_bd057cd821.access$5100(this.this$0);
        this.this$0.trackInfoShown = true;
        this.this$0.showDialog(2);
    }
}
