/*
 * Checks that a screen built on AndromoActivity shows the up arrow in its action bar, and that
 * pressing home starts MainActivity and finishes the screen. The nested Screen subclass supplies a
 * bare content view and the parent hooks that up navigation reads.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AndromoActivityTest {

    /** A screen with the players' parent hooks. */
    public static class Screen extends AndromoActivity {
        @Override
        protected void setContentView() {
            // An empty FrameLayout is enough, since the test looks only at the action bar and at
            // menu handling.
            setContentView(new FrameLayout(this));
        }

        @Override
        public String[] getParentClassNamesArray() {
            return getResources().getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected boolean isParentReachable() {
            return new NavigationHelper().isReachable(this, "material");
        }
    }

    @Test
    public void upOpensTheParentScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Masking with DISPLAY_HOME_AS_UP separates the up flag from the other display options
        // that the bar may also carry.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Selecting android.R.id.home must report the item as handled.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(screen).getNextStartedActivity();
        // The up press has to start the parent screen and also finish this one.
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
