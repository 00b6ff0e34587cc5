package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for one item and shows dialog 2. Title and location always come
 * from the item, not from trackInfo.
 */
final class Audioplayer_1599549719_bd057cd821$17 implements TrackInfoCallback {

    final Audioplayer_1599549719_bd057cd821 this$0;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821$17(Audioplayer_1599549719_bd057cd821 timerExample, AudioItem audioItem) {
        this.this$0 = timerExample;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1599549719_bd057cd821.access$5300(this.this$0);
        this.this$0.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoGenre = trackInfo.genre;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }
        this.this$0.infoComment = "";
        this.this$0.infoLocation = this.item.location;
        Audioplayer_1599549719_bd057cd821.access$5100(this.this$0);
        this.this$0.trackInfoShown = true;
        Audioplayer_1599549719_bd057cd821.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
