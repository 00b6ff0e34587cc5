package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

/** Players 5, 6 and 7 (issue 8), each opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class Players8Test {

    private static final String P = "com.ixlerel.dev648196.app908598.";

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private ServiceController<AudioService> audioController;
    private ServiceController<AudioCacheService> cacheController;
    private AudioService audio;
    private ActivityController<? extends Activity> controller;
    private Activity player;

    @Before
    public void setUp() throws Exception {
        // The host: a media server on a free port that the media_server setting names, a media
        // player that plays every source for 10 s, bound services, and lookups run in place.
        server = new MediaServer(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("media_server", url("")).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        audioController = Robolectric.buildService(AudioService.class).create();
        cacheController = Robolectric.buildService(AudioCacheService.class).create();
        audio = audioController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(P + "audio.action.START", null, app, AudioService.class),
                new ComponentName(app, AudioService.class), audio.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cacheController.get().onBind(null));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        audioController.destroy();
        cacheController.destroy();
        server.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Opens a player through its launcher entry and runs what it starts. */
    private void open(int title, Class<? extends Activity> screen) {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (app.getString(title).contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen, intent).setup();
        player = controller.get();
        run();
    }

    /** Runs the services the app started, as the system would, until nothing is left to do. */
    private void run() {
        idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                audio.onStartCommand(intent, 0, 1);
            } else if (name.equals(AudioCacheService.class.getName())) {
                if (intent.getAction() != null) { // the host lists the bind intent too
                    cacheController.get().onStartCommand(intent, 0, 1);
                }
            } else {
                try {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = player.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) player.findViewById(R.id.recycler)).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }

    /** Long-presses a row and chooses the track-info entry of its context menu. */
    private void trackInfo(int position) throws ReflectiveOperationException {
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(player);
        row(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(R.string.audio_context_menu_track_info).contentEquals(menu.getItem(i).getTitle())) {
                player.onContextItemSelected(menu.getItem(i));
                run();
                return;
            }
        }
        throw new AssertionError("no track-info entry for row " + position);
    }

    /** A text of the screen or of the track-info dialog; null when it is hidden. */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /**
     * The jobs of every player: it lists its playlist, plays the first track, moves to the next
     * one, and shows the info of the bundled track: its title and description, not its tags.
     */
    private void checkJobs(int title, Class<? extends Activity> screen, String second, String... rows) throws Exception {
        open(title, screen);
        assertEquals(app.getString(title), player.getTitle());
        assertEquals(Arrays.asList(rows), rows());
        assertTrue(audio.isPlaying());
        assertEquals("tone.wav", audio.getCurrentItem().uri);
        assertEquals("Bundled tone", shown(player.findViewById(R.id.track_title)));

        player.findViewById(R.id.next).performClick();
        run();
        assertEquals(url(second), audio.getCurrentItem().uri);
        assertEquals(rows[1], shown(player.findViewById(R.id.track_title)));

        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Bundled artist");
        trackInfo(0);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview).getRootView();
        assertEquals("Bundled tone", shown(dialog.findViewById(R.id.title_text)));
        assertEquals("A short tone bundled with the app", shown(dialog.findViewById(R.id.description_text)));
        assertNull(shown(dialog.findViewById(R.id.artist_text)));
    }

    @Test
    public void player5() throws Exception {
        checkJobs(R.string.Audioplayer_1599550114_e107f7cdf4_activity_title, Audioplayer_1599550114_e107f7cdf4.class,
                "/files/tone2.wav", "Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)");
    }

    @Test
    public void player6() throws Exception {
        checkJobs(R.string.Audioplayer_1599550250_6b26e89894_activity_title, Audioplayer_1599550250_6b26e89894.class,
                "/files/tone3.wav", "Bundled tone", "Tone 3 (880 Hz)", "Live radio");
    }

    @Test
    public void player7() throws Exception {
        checkJobs(R.string.Audioplayer_1599550328_6ac06bb04e_activity_title, Audioplayer_1599550328_6ac06bb04e.class,
                "/files/tone1.wav", "Bundled tone", "Tone 1 (440 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)");
    }

    /** Player 5 alone answers a failed lookup with a toast instead of the dialog, and then skips that stream. */
    @Test
    public void player5ShowsAToastWhenTheStreamInfoCannotBeRead() throws Exception {
        open(R.string.Audioplayer_1599550114_e107f7cdf4_activity_title, Audioplayer_1599550114_e107f7cdf4.class);
        server.stop();
        trackInfo(2);
        assertEquals(app.getString(R.string.error_could_not_load_track_info), ShadowToast.getTextOfLatestToast());
        // No info dialog follows the progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(url("/live"), ((Audioplayer_1599550114_e107f7cdf4) player).lastBadHtml);
    }
}
