package com.ixlerel.dev648196.app908598;

/**
 * Fills the activity's info fields for one item and shows dialog 2. Title and description always come
 * from the item, not from trackInfo.
 */
final class Audioplayer_1599549719_bd057cd821_TrackInfoListener implements TrackInfoCallback {

    final Audioplayer_1599549719_bd057cd821 this$0;
    final AudioItem item;

    Audioplayer_1599549719_bd057cd821_TrackInfoListener(Audioplayer_1599549719_bd057cd821 timerExample, AudioItem audioItem) {
        this.this$0 = timerExample;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        this.this$0.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoYear = trackInfo.year;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoYear = "";
        }
        this.this$0.infoShoutcast = "";
        this.this$0.infoDescription = this.item.description;
        this.this$0.updateTrackInfoViews();
        this.this$0.showingTrackInfo = true;
        this.this$0.prepareTrackInfoDialog();
        this.this$0.showDialog(2);
    }
}
