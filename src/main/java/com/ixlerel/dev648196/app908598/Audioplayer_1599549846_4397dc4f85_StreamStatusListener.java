/*
 * Routes a StreamInfoTask callback for one audio item to its owning player: a result reaches
 * showTrackInfo with the captured item, and an error can only set lastBadStreamUrl.
 */
package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599549846_4397dc4f85_StreamStatusListener
		implements StreamInfoTask.ResultListener
{
	final Audioplayer_1599549788_7db13903c4 owner;
	final AudioItem item;

	Audioplayer_1599549846_4397dc4f85_StreamStatusListener(Audioplayer_1599549788_7db13903c4 owner, AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(LoadResult result)
	{
		owner.showTrackInfo(item, result);
	}

	@Override
	public final void onError(String streamUrl, int code)
	{
		// Only codes -3 and -1 store the stream URL. Other errors are ignored.
		if ((code == -3) || (code == -1)) {
			// Overwrites any earlier stored URL.
			owner.lastBadStreamUrl = streamUrl;
		}
	}
}
