package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content through the {@link #setContentView()} hook, shows
 * the action bar with its title and Up arrow, and goes Up to the parent screen named by
 * {@link #getParentClassNamesArray()}.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen can go Up to a parent. The style names how Up is offered; the only
     * one here is "material", the Up arrow of the action bar.
     */
    public static class NavigationHelper {

        public NavigationHelper() {
        }

        public boolean isReachable(Context context, String style) {
            if (!(context instanceof AndromoActivity)) return false;
            String[] parents = ((AndromoActivity) context).getParentClassNamesArray();
            return parents != null && parents.length > 0;
        }
    }

    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /** Sets the screen's content view; called from onCreate. */
    protected abstract void setContentView();

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Override in subclasses.
     *
     * @return the fully qualified class names of the parent screens, root first
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** Whether the Up arrow is shown and leads to the nearest parent screen. */
    protected boolean isParentReachable() {
        return false;
    }

    /** Called once the toolbar colours are known; -1 stands for a colour that is not known. */
    protected void onToolbarSwatchReady(int bgColor, int fgColor) {
    }

    /** Called when ads may load, shortly after the screen is resumed. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (isToolbarEnabled()) {
                bar.setDisplayShowTitleEnabled(true);
                bar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                bar.hide();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The action bar is drawn in the theme's colorPrimary; the foreground comes from the
        // toolbar theme, so it is passed as unknown.
        if (isToolbarEnabled()) {
            onToolbarSwatchReady(ThemeUtils.resolveColor(this, R.attr.colorPrimary), -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(delayedAdLoad);
    }

    @Override
    protected void onPause() {
        getWindow().getDecorView().removeCallbacks(delayedAdLoad);
        super.onPause();
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Finishes menu creation for a subclass that inflated its own items; hideMenu hides them all. */
    protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean hideMenu) {
        return !hideMenu && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            String[] parents = getParentClassNamesArray();
            Intent up = new Intent().setClassName(this, parents[parents.length - 1]);
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
