package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MediaServer;

/**
 * Starts the app from its launcher and prints what the screen shows. With -Dopen=TITLE it opens
 * that entry and prints the screen it starts, or the intent it fires outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        setUpHost(RuntimeEnvironment.getApplication());
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<TextView> entries = texts(launcher.getWindow().getDecorView(), new ArrayList<TextView>());
        System.out.println("== " + launcher.getClass().getSimpleName());
        for (TextView entry : entries) {
            System.out.println(entry.getText());
        }
        assertFalse(entries.isEmpty());

        String open = System.getProperty("open");
        if (open == null || open.isEmpty()) {
            return;
        }
        for (TextView entry : entries) {
            if (open.contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(launcher.getApplication()).getNextStartedActivity();
        }
        if (started == null) {
            System.out.println("== nothing was opened");
        } else if (started.getComponent() != null) {
            printScreen(started);
        } else {
            System.out.println("== intent " + started.getAction() + " " + started.getData());
        }
    }

    private static AudioService audio;
    private static AudioCacheService cache;

    /**
     * The host's part: a media player that knows every source as a minute-long track, and the
     * app's services bound in place.
     */
    private static void setUpHost(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio = Robolectric.buildService(AudioService.class).create().get();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
    }

    /** The stand-in media server on a free port, named by the media_server setting. */
    private static MediaServer startMediaServer(Application app) throws IOException {
        MediaServer server = new MediaServer(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("media_server", "http://127.0.0.1:" + server.getPort()).commit();
        return server;
    }

    /**
     * Runs the services the screen started, as the system would, e.g. a playlist manager. Robolectric
     * lists the binds with them; a bind starts nothing.
     */
    private static void runStartedServices(Application app) throws ReflectiveOperationException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                if (!"com.ixlerel.dev648196.app908598.audio.action.START".equals(intent.getAction())) {
                    audio.onStartCommand(intent, 0, 1);
                }
            } else if (name.equals(AudioCacheService.class.getName())) {
                if (intent.getAction() != null) {
                    cache.onStartCommand(intent, 0, 1);
                }
            } else {
                Service service = Robolectric.buildService(Class.forName(name).asSubclass(IntentService.class), intent).create().get();
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static void printScreen(Intent intent) {
        MediaServer server = null;
        try {
            server = startMediaServer(RuntimeEnvironment.getApplication());
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            runStartedServices(activity.getApplication());
            System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
            for (TextView text : texts(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
                System.out.println(text.getText());
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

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
