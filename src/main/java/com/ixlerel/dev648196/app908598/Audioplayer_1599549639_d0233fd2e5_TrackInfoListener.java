/*
 * Fills the player's track-info fields for one captured audio item when onTrackInfo is called,
 * then shows dialog 2. Title and description always come from the item, while artist, album and
 * year come from the TrackInfo or become empty strings when it is null. Dialog 3 is removed first,
 * and prepareTrackInfoDialog runs only after every field is set and updateTrackInfoViews has run.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549639_d0233fd2e5_TrackInfoListener implements TrackInfoCallback {
    final AudioItem item;
    final Audioplayer_1599549788_7db13903c4 player;

    Audioplayer_1599549639_d0233fd2e5_TrackInfoListener(Audioplayer_1599549788_7db13903c4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.player.removeDialog(3);
        this.player.clearTrackInfo();
        this.player.trackInfoTitle = this.item.title;
        if (info == null) {
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
        } else {
            this.player.trackInfoArtist = info.artist;
            this.player.trackInfoAlbum = info.album;
            this.player.trackInfoYear = info.year;
        }
        // The shoutcast field is always cleared, whether or not info arrived.
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.updateTrackInfoViews();
        // Set before prepareTrackInfoDialog runs, unlike the Runnable that shows title and description only.
        this.player.showingTrackInfo = true;
        this.player.prepareTrackInfoDialog();
        this.player.showDialog(2);
    }
}
