package com.ixlerel.dev648196.app908598;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network: loads no ad. The ad container stays hidden.
 */
public final class AdManager {

    private AdManager() {
    }

    /** Would load a content ad into the container (which may be null). */
    public static void loadContentAd(Activity activity, LinearLayout container) {
        if (container != null) container.setVisibility(View.GONE);
    }

    /** Would start a new ad session when a screen comes back. */
    public static void reset() {
    }
}
