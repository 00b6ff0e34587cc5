/*
 * Receives a stream info lookup result for the one audio item captured at construction. A result
 * is passed to the owner's showTrackInfo together with that item, and some error codes record the
 * failing URL.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551109_6227833958_StreamStatusListener implements StreamInfoTask.ResultListener {
	final AudioItem item;
	final Audioplayer_1599551109_6227833958 owner;

	Audioplayer_1599551109_6227833958_StreamStatusListener(Audioplayer_1599551109_6227833958 owner, AudioItem audioItem) {
		this.owner = owner;
		item = audioItem;

	}

	@Override
	public final void onResult(LoadResult loadResult) {
		owner.showTrackInfo(item, loadResult);
	}

	@Override
	public final void onError(String streamUrl, int errcode) {
		// Only error codes -3 and -1 record the stream URL. Every other code is ignored.
		if (errcode == -3 || errcode == -1) {
			// This overwrites any earlier value, so only the most recent matching failure is kept.
			owner.lastBadStreamUrl = streamUrl;
		}
	}
}
