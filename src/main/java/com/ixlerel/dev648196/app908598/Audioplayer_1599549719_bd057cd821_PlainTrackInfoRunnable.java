package com.ixlerel.dev648196.app908598;

/**
 * Shows the info dialog from the item alone, with artist, album, year and shoutcast blank. Unlike
 * Audioplayer_1599549719_bd057cd821_TrackInfoListener, prepareTrackInfoDialog runs before the fields are filled.
 */
final class Audioplayer_1599549719_bd057cd821_PlainTrackInfoRunnable implements Runnable {

    final Audioplayer_1599549719_bd057cd821 this$0;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_PlainTrackInfoRunnable(Audioplayer_1599549719_bd057cd821 timerExample, AudioItem audioItem) {
        this.this$0 = timerExample;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        this.this$0.prepareTrackInfoDialog();
        this.this$0.infoTitle = this.item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoYear = "";
        this.this$0.infoShoutcast = "";
        this.this$0.infoDescription = this.item.description;
        this.this$0.updateTrackInfoViews();
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
