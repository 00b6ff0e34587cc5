package com.ixlerel.dev648196.app908598;

final class Audioplayer_1599551181_e423e5588c_StreamStatusListener implements StreamInfoTask.ResultListener {
  Audioplayer_1599551181_e423e5588c_StreamStatusListener(Audioplayer_1599551181_e423e5588c activity, AudioItem item) {
    this.activity=activity;
    this.item=item;
  }

  final Audioplayer_1599551181_e423e5588c activity;

  final AudioItem item;

  @Override
  public final void onResult(LoadResult result) {
    activity.showTrackInfo(item,result);
  }

  @Override
  public final void onError(String streamUrl,int errorCode) {
    // Only codes -3 and -1 keep the stream URL in lastBadStreamUrl. Any other error is ignored
    // without notifying the activity.
    if (errorCode == -3 || errorCode == -1) {
      activity.lastBadStreamUrl=streamUrl;
    }
  }
}
