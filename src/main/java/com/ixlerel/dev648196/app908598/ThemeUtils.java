package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

/**
 * Theme and layout values read from the app's resources and themes.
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

    /** The colour a theme attribute holds, e.g. R.attr.colorPrimary; 0 when it holds none. */
    public static int resolveColor(Context context, int attr) {
        return readColor(context, attr, 0);
    }

    /** The resource id a theme attribute holds, e.g. the style of R.attr.toolbar_theme; 0 when absent. */
    public static int resolveResourceId(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int id = values.getResourceId(0, 0);
        values.recycle();
        return id;
    }

    /** The context with a theme or style laid over its own theme. */
    public static Context createThemedContext(Context context, int themeResId) {
        return new ContextThemeWrapper(context, themeResId);
    }

    /** Colour of active controls and texts: the theme's primary text colour. */
    public static int getPrimaryColor(Context themedContext) {
        return resolveColor(themedContext, android.R.attr.textColorPrimary);
    }

    /** Colour of inactive controls: the theme's secondary text colour, else the fallback. */
    public static int getSecondaryColor(Context themedContext, int fallback) {
        return readColor(themedContext, android.R.attr.textColorSecondary, fallback);
    }

    private static int readColor(Context context, int attr, int fallback) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int color = values.getColor(0, fallback);
        values.recycle();
        return color;
    }
}
