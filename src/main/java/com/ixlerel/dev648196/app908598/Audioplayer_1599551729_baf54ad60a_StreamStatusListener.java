/*
 * Receives the outcome of a stream info lookup for one item. A result is passed with the item to
 * the owner's showTrackInfo. An error never shows anything and can only change the owner's
 * lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551729_baf54ad60a_StreamStatusListener implements StreamInfoTask.ResultListener {
	final Audioplayer_1599549788_7db13903c4 owner;
	final AudioItem item;

	Audioplayer_1599551729_baf54ad60a_StreamStatusListener(Audioplayer_1599549788_7db13903c4 _owner, AudioItem _item) {
		owner = _owner;
		item = _item;
	}

	@Override
	public final void onResult(LoadResult param) {
		owner.showTrackInfo(item, param);
	}

	@Override
	public final void onError(String streamUrl, int code) {
		// Only codes -3 and -1 keep the stream URL. Other errors are ignored.
		if (code == -3 || code == -1) {
			owner.lastBadStreamUrl = streamUrl;
		}
	}

}
