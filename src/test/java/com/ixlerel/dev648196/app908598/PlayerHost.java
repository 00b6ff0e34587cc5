package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MediaServer;

/**
 * The host's part for the player tests and StartApp: the stand-in media server on a free port that
 * the media_server setting names, a media player that knows every source as a minute-long track
 * (asset descriptors read as the source "asset", so tags can be registered for them), AudioService
 * and AudioCacheService bound in place, lookups run in place, and the app's started services run
 * as the system would. Screens are opened from the launcher as a user would. A test holds it as
 * its @Rule.
 */
final class PlayerHost extends ExternalResource {

    Application app;
    MediaServer server;
    AudioService audio;
    AudioCacheService cache;
    /** The intents the app binds services with; Robolectric lists them with the started ones. */
    private final List<Intent> binds = new ArrayList<>();
    /** Ended by close(), so no receiver of theirs hears a later test's broadcasts. */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new MediaServer(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("media_server", url("")).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        audio = keep(Robolectric.buildService(AudioService.class).create()).get();
        cache = keep(Robolectric.buildService(AudioCacheService.class).create()).get();
        bindable(new Intent("com.ixlerel.dev648196.app908598.audio.action.START", null, app, AudioService.class), audio);
        bindable(new Intent(app, AudioCacheService.class), cache);
    }

    /** Ends the screens and services, newest first, and stops the server. */
    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i) instanceof ServiceController) {
                ((ServiceController<?>) started.get(i)).destroy();
            } else if (!((Activity) started.get(i).get()).isDestroyed()) {
                ((ActivityController<?>) started.get(i)).pause().stop().destroy();
            }
        }
        server.stop();
    }

    private <C extends ComponentController<?, ?>> C keep(C controller) {
        started.add(controller);
        return controller;
    }

    private void bindable(Intent intent, Service service) {
        binds.add(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    Activity launcher() {
        return keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    /** Clicks the launcher entry with this title; returns the intent it fired, or null. */
    Intent clickEntry(Activity launcher, String title) {
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            TextView entry = (TextView) child(entries, i);
            if (title.contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen through its launcher entry, checks the entry opened it, and runs what it starts. */
    <A extends Activity> ActivityController<A> open(Class<A> screen) {
        String title = app.getString(app.getResources().getIdentifier(screen.getSimpleName() + "_activity_title", "string", app.getPackageName()));
        Intent intent = clickEntry(launcher(), title);
        assertNotNull(title, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    <A extends Activity> ActivityController<A> start(Class<A> screen, Intent intent) {
        ActivityController<A> controller = keep(Robolectric.buildActivity(screen, intent).setup());
        run();
        return controller;
    }

    /** Runs the services the app started, as the system would, until nothing is left to do. */
    void run() {
        idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            String name = intent.getComponent().getClassName();
            if (binds.stream().anyMatch(intent::filterEquals)) {
                continue; // a bind starts nothing
            } else if (name.equals(AudioService.class.getName())) {
                audio.onStartCommand(intent, 0, 1);
            } else if (name.equals(AudioCacheService.class.getName())) {
                cache.onStartCommand(intent, 0, 1);
            } else {
                try { // an IntentService (a playlist manager, the cache's loader and saver, ...) on its worker
                    Object service = Robolectric.buildService(Class.forName(name).asSubclass(IntentService.class), intent).create().get();
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run();
    }

    /** An item of a list, laid out tall enough to hold every item. */
    static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity screen, int position) {
        return child((RecyclerView) screen.findViewById(R.id.recycler), position);
    }

    static List<String> rows(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount(); i++) {
            titles.add(text(row(screen, i).findViewById(R.id.row_title)));
        }
        return titles;
    }

    /** Opens the row's context menu, as a long press does, and chooses the entry with this title. */
    void choose(Activity screen, int position, int title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        row(screen, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                screen.onContextItemSelected(menu.getItem(i));
                run();
                return;
            }
        }
        throw new AssertionError("no entry " + app.getString(title) + " for row " + position);
    }

    /**
     * Chooses the row's track-info entry and returns the info dialog the screen shows. Robolectric
     * prepares a managed dialog only when it creates it, so the last one is removed first: the
     * next show prepares it again, as Android does.
     */
    Dialog trackInfo(Activity screen, int position) {
        screen.removeDialog(2);
        choose(screen, position, R.string.audio_context_menu_track_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue("no track-info dialog", info instanceof AlertDialog && info.isShowing() && info.getOwnerActivity() == screen);
        return info;
    }

    /** A text of a screen or a dialog; null when it is hidden. */
    static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }
}
