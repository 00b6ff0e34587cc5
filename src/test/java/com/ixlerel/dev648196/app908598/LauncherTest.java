/*
 * Checks the launcher's store entries and the grid's column count under Robolectric. The store
 * tests click an entry on a freshly built launcher and read the activity it started, changing only
 * the manufacturer that ShadowBuild reports between calls. Market-link fallback is checked by
 * calling MarketLinks.openMarketLink directly, with the package manager resolving only the web
 * link. The span-count tests give a ColumnGridLayoutManager a RecyclerView of known width and read
 * back the columns it resolves from a hint of 2.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Builds a new launcher on each call, so any manufacturer set earlier in the test applies to
     * it. It scans only the rows the RecyclerView has laid out, clicks each one whose text
     * matches, and fails if none matched. It then takes the next started activity from the shadow
     * application's queue. That is null when the click opened nothing, which the tests read as "no
     * store opened".
     */
    private Intent openEntry(String title) {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry list is expected to be the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        boolean found = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView entry = (TextView) list.getChildAt(i);
            if (title.contentEquals(entry.getText())) {
                entry.performClick();
                found = true;
            }
        }
        assertEquals("entry " + title, true, found);
        // getNextStartedActivity removes the intent from the queue, so a later call in the same
        // test reads only what the next click starts.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storeEntryOpensGooglePlay() {
        Intent intent = openEntry("Rate this app");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.ixlerel.dev648196.app908598", intent.getDataString());
    }

    @Test
    public void amazonAndSamsungDevicesOpenTheirStores() {
        // The manufacturer stays set for the rest of the test, so it must be changed explicitly
        // before the checks that follow.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/com.ixlerel.dev648196.app908598", openEntry("Rate this app").getDataString());

        ShadowBuild.setManufacturer("samsung");
        assertEquals("samsungapps://ProductDetail/com.ixlerel.dev648196.app908598",
                openEntry("Rate this app").getDataString());
        // A developer page names no app: nothing opens on a Samsung device.
        assertNull(openEntry("More apps"));
    }

    @Test
    public void amazonWithoutAppIdShowsToast() {
        ShadowBuild.setManufacturer("Amazon");
        // Under the first manufacturer the developer page starts no activity; a toast with the
        // unable_to_open_market_link text is shown instead.
        assertNull(openEntry("More apps"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_market_link),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinkOpensWhenNoStoreAppIsThere() {
        Application app = RuntimeEnvironment.getApplication();
        String web = "http://play.google.com/store/apps/details?id=x";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolving activity; the market intent has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, Robolectric throws when an intent has no resolving activity.
        // Starting the market link therefore fails, and the started intent must be the web
        // fallback.
        shadowOf(app).checkActivities(true);
        MarketLinks.openMarketLink(app, "market://details?id=x", web);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void spanCountFollowsTheWidthHint() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        // Hands the manager the view to measure without attaching it to a window.
        manager.recyclerRef = new WeakReference<>(view);
        // The view has not been laid out, so its width is 0 and the hint of 2 is returned
        // unchanged.
        assertEquals("width unknown", 2, manager.resolveSpanCount(2));
        view.layout(0, 0, 1080, 100);
        // hint 600 px over 2 columns: 300 per column is nearest at 4 columns of 270
        assertEquals(4, manager.resolveSpanCount(2));
    }

    @Test
    public void spanCountStaysOnReattach() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        view.layout(0, 0, 1080, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        // Attaches twice to the same 1080 px view. The count must stay at the 4 that one attach
        // resolves, not be resolved again from that result.
        manager.onAttachedToWindow(view);
        manager.onAttachedToWindow(view);
        assertEquals(4, manager.getSpanCount());
    }
}
