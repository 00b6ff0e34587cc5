package com.ixlerel.dev648196.app908598;

import android.content.Context;

/**
 * The title a screen names itself by, e.g. in "Listening to ..." when no track text exists.
 */
public final class ActivityTitleProvider {

    private ActivityTitleProvider() {
    }

    /** The string resource of the title: the app's name. */
    public static int getTitleId(Context context) {
        return R.string.app_name;
    }

    public static String getTitle(Context context, int titleId) {
        return context.getString(titleId);
    }
}
