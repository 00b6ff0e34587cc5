package com.ixlerel.dev648196.app908598;

/**
 * Forwards a stream lookup result for one item to the player activity.
 */
final class Audioplayer_1599550190_dca1d44c42_StreamStatusListener implements StreamInfoTask.ResultListener {
	final Audioplayer_1599549788_7db13903c4 player;
	final AudioItem item;

	Audioplayer_1599550190_dca1d44c42_StreamStatusListener(Audioplayer_1599549788_7db13903c4 activity, AudioItem item)
	{
		this.player = activity;
		this.item = item;
	}

	@Override
	public final void onResult(LoadResult result)
	{
		this.player.showTrackInfo(this.item, result);
	}

	@Override
	public final void onError(String streamUrl, int errorNumber)
	{
		// Only error numbers -3 and -1 store the stream URL on the player. Other codes are ignored.
		if ((errorNumber == -3) || (errorNumber == -1)) {
			player.lastBadStreamUrl = streamUrl;
		}
	}
}
