/*
 * Starts the app from its launcher through PlayerHost, prints every visible text on the screen,
 * and asserts only that the launcher shows some text. When the open property names an entry, it
 * clicks that entry and prints either the in-app screen the resulting intent starts, with its
 * title and texts, or the action and data of an intent aimed outside the app.
 */
package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher and prints what the screen shows. With -Dopen=TITLE it opens
 * that entry and prints the screen it starts, or the intent it fires outside the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h891dp") // a tall phone screen: an opened player shows every row
public class StartApp {

    /**
     * The rule provides the launcher, entry clicks and activity start-up that start relies on.
     */
    @Rule
    public final PlayerHost host = new PlayerHost();

    @Test
    public void start() throws Exception {
        Activity launcher = host.launcher();
        List<TextView> entries = texts(launcher.getWindow().getDecorView(), new ArrayList<TextView>());
        System.out.println("== " + launcher.getClass().getSimpleName());
        for (TextView entry : entries) {
            System.out.println(entry.getText());
        }
        assertFalse(entries.isEmpty());

        String open = System.getProperty("open");
        // An absent or empty property ends the run once the launcher's texts are printed.
        if (open == null || open.isEmpty()) {
            return;
        }
        Intent started = host.clickEntry(launcher, open);
        // clickEntry returns null when the click started nothing.
        if (started == null) {
            System.out.println("== nothing was opened");
        } else if (started.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = host.start(screen, started).get();
            System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
            for (TextView text : texts(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
                System.out.println(text.getText());
            }
        } else {
            System.out.println("== intent " + started.getAction() + " " + started.getData());
        }
    }

    /**
     * Walks the tree depth first, in child order, and appends each visible TextView with text to
     * found. A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden
     * containers is skipped.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
