package com.ixlerel.dev648196.app908598;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

/** Player 2 (Audioplayer_1599549788_7db13903c4), opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class Audioplayer7db13903c4Test {

    private static final String P = "com.ixlerel.dev648196.app908598.";

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private ServiceController<AudioService> audioController;
    private ServiceController<AudioCacheService> cacheController;
    private AudioService audio;
    private ActivityController<Audioplayer_1599549788_7db13903c4> controller;
    private Audioplayer_1599549788_7db13903c4 player;
    /** The intents the app binds services with; Robolectric lists them with the started ones. */
    private final List<Intent> binds = new ArrayList<>();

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
        bindable(new Intent(P + "audio.action.START", null, app, AudioService.class), audio);
        bindable(new Intent(app, AudioCacheService.class), cacheController.get());
        open();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        audioController.destroy();
        cacheController.destroy();
        server.stop();
    }

    private void bindable(Intent intent, Service service) {
        binds.add(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    private boolean isBind(Intent intent) {
        for (Intent bind : binds) {
            if (bind.filterEquals(intent)) return true;
        }
        return false;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Opens the player through its launcher entry and runs what it starts. */
    private void open() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView entries = (RecyclerView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (app.getString(R.string.Audioplayer_1599549788_7db13903c4_activity_title)
                    .contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(Audioplayer_1599549788_7db13903c4.class, intent).setup();
        player = controller.get();
        run();
    }

    /** Runs the services the app started, as the system would, until nothing is left to do. */
    private void run() {
        idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            String name = intent.getComponent().getClassName();
            if (isBind(intent)) {
                continue;
            } else if (name.equals(AudioService.class.getName())) {
                audio.onStartCommand(intent, 0, 1);
            } else if (name.equals(AudioCacheService.class.getName())) {
                cacheController.get().onStartCommand(intent, 0, 1);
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

    /** Opens the context menu of a row, as a long press does, and chooses the entry with this title. */
    private void choose(int position, int title) throws ReflectiveOperationException {
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(player);
        row(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                player.onContextItemSelected(menu.getItem(i));
                run();
                return;
            }
        }
        throw new AssertionError("no entry " + app.getString(title) + " for row " + position);
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        run();
    }

    private String shown(int id) {
        View view = player.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** A text of the track-info dialog; null when its section is hidden. */
    private String info(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Closes the track-info dialog with its button. Robolectric prepares a managed dialog only
     * when it creates it, so it is removed too: the next show prepares it again, as Android does.
     */
    private void closeInfo() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        player.removeDialog(2);
    }

    @Test
    public void opensWithItsExpandedPlaylistAndPlaysTheFirstTrack() {
        assertEquals("Player 2", player.getTitle());
        assertEquals(Arrays.asList("Bundled tone", "Tone 2 (660 Hz)", "Live radio", "Tone 1 (440 Hz)", "Tone 2 (660 Hz)"), rows());
        assertTrue(audio.isPlaying());
        assertEquals("Bundled tone", shown(R.id.track_title));
    }

    @Test
    public void controlsReachTheServiceAndFollowItsBroadcasts() {
        click(R.id.pause);
        assertTrue(audio.isPaused());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertTrue(audio.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.play).getVisibility());
        click(R.id.next);
        assertEquals(url("/files/tone2.wav"), audio.getCurrentItem().uri);
        assertEquals("Tone 2 (660 Hz)", shown(R.id.track_title));
        click(R.id.prev);
        assertEquals("tone.wav", audio.getCurrentItem().uri);

        SeekBar seekBar = player.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        idle();
        assertEquals(3000, audio.getCurrentPosition());
        assertEquals("0:03", shown(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatAreKeptAfterARestartOfTheScreen() {
        click(R.id.indicator_shuffle);
        click(R.id.indicator_repeat);
        assertEquals(Playlist.ShuffleMode.SHUFFLE, audio.getShuffleMode());
        assertEquals(Playlist.RepeatMode.ONE_TRACK, audio.getRepeatMode());

        controller.pause().stop().destroy();
        open();
        Menu menu = shadowOf(player).getOptionsMenu();
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
        assertTrue(menu.findItem(R.id.repeat_mode_single).isChecked());
    }

    @Test
    public void trackInfoShowsTheTagsOfAnAssetAndOfARemoteFile() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Bundled artist");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url("/files/tone2.wav")),
                MediaMetadataRetriever.METADATA_KEY_ALBUM, "Server album");
        choose(0, R.string.audio_context_menu_track_info);
        assertEquals("Bundled tone", info(R.id.title_text));
        assertEquals("Bundled artist", info(R.id.artist_text));
        closeInfo();
        choose(1, R.string.audio_context_menu_track_info);
        assertEquals("Server album", info(R.id.album_text));
        assertNull(info(R.id.artist_text));
    }

    @Test
    public void trackInfoOfALiveStreamShowsItsServerStatusOrOnlyItsTitle() throws Exception {
        choose(2, R.string.audio_context_menu_track_info);
        assertEquals("Live radio\n\nLive tone (523 Hz)", info(R.id.title_text));
        assertTrue(info(R.id.shoutcast_text).startsWith("Stream is online\nListeners: 0 (0 unique)"));

        closeInfo();
        server.stop();
        choose(2, R.string.audio_context_menu_track_info);
        assertEquals("Live radio", info(R.id.title_text));
        assertNull(info(R.id.shoutcast_text));
        assertEquals(url("/live"), player.lastBadHtml);
    }

    @Test
    public void setsARemoteTrackAsTheRingtone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(1, R.string.audio_context_menu_ringtone);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareSendsWhatIsPlaying() {
        shadowOf(player).clickMenuItem(R.id.share);
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Listening to Bundled tone", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsARemoteTrackFromItsRowAndDeletesIt() throws Exception {
        String uri = url("/files/tone2.wav");
        choose(1, R.string.audio_context_menu_download_and_play);
        AudioCacheService cache = cacheController.get();
        assertTrue(cache.getCacheItem(uri).available);
        File file = new File(cache.getFilePath(uri));
        assertTrue(file.exists());
        assertEquals(uri, audio.getCurrentItem().uri);

        choose(1, R.string.audio_context_menu_delete);
        assertFalse(file.exists());
        assertFalse(cache.getCacheItem(uri).available);
    }

    @Test
    public void refreshExpandsThePlaylistAgainThroughItsManager() {
        shadowOf(player).clickMenuItem(R.id.refresh);
        MenuItem refresh = shadowOf(player).getOptionsMenu().findItem(R.id.refresh);
        assertTrue(MenuItemCompat.isActionViewExpanded(refresh));
        run();
        assertFalse(MenuItemCompat.isActionViewExpanded(refresh));
        assertEquals(PlaylistStatus.SAVED, Audioplayer_1599549788_7db13903c4_PlaylistManager.readStatus(player));
        assertEquals(5, rows().size());
    }
}
