package com.ixlerel.dev648196.app908598;

/**
 * Receives the lookup result for an audio item; on error codes -3 and -1 the stream URL is kept.
 */
final class Audioplayer_1599551662_97d79504f2_StreamStatusListener implements StreamInfoTask.ResultListener {
	final
	Audioplayer_1599551662_97d79504f2 owner;
	final      AudioItem   item;

	Audioplayer_1599551662_97d79504f2_StreamStatusListener(Audioplayer_1599551662_97d79504f2 activity,
	                                     AudioItem item) {
		this.owner = activity;
		this.item = item;
	}

	@Override
	public final void onResult(LoadResult result) {
		owner.showTrackInfo(item, result);
	}

	@Override
	public final void onError(String streamUrl, int code) {
		// Only codes -3 and -1 keep the URL in lastBadStreamUrl. Any other code leaves the previous
		// value in place.
		if (code == -3 || code == -1) {
			owner.lastBadStreamUrl = streamUrl;
		}
	}
}
