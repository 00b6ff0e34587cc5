package com.ixlerel.dev648196.app908598;

import android.content.Context;

/**
 * Theme and layout values read from the app's resources.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static boolean isDynamicGrid(Context context) {
        return context.getResources().getBoolean(R.bool.dynamic_grid);
    }

    /** Desired total width of the grid in pixels. */
    public static int getGridWidthHint(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.grid_width_hint);
    }
}
