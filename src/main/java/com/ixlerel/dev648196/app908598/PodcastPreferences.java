package com.ixlerel.dev648196.app908598;

import android.content.Context;

/** Player settings. */
public class PodcastPreferences {

    /** Every track is played by streaming it. */
    public static PlayerType getPlayerType(Context context) {
        return PlayerType.STREAM;
    }
}
