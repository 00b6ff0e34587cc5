/*
 * Runnable that swaps dialog 3 for dialog 2 and shows the item's own title and description as the
 * owner's track info, with no tags read from the file.
 */
package com.ixlerel.dev648196.app908598;

final class AssetErrorHandler implements Runnable {
    final Audioplayer_1599549788_7db13903c4 owner;
    final AudioItem item;

    AssetErrorHandler(Audioplayer_1599549788_7db13903c4 activity, AudioItem audioitem) {
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.clearTrackInfo();
        owner.prepareTrackInfoDialog();
        owner.trackInfoTitle = item.title;
        // Fields the item does not carry are blanked so nothing is left over from an earlier
        // track.
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.updateTrackInfoViews();
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
