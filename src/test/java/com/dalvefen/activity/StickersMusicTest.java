/*
 * Robolectric tests that drive the main screen through a Flight to check how a sticker and a
 * background track are picked, previewed, shown on the main screen and used while recording. The
 * tests share static state: DaTouTieAdapter.chooseNum, DouYingActivity.chooseNum and
 * MainActivity.hnDevice. Two tests set DouYingActivity.chooseNum before creating the Flight so the
 * main screen starts with a track already picked. The helpers open a screen from a click and read
 * a drawable's resource id or a player's state.
 */
package com.dalvefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvefen.Flight;
import com.dalvefen.R;
import com.dalvefen.adapter.DaTouTieAdapter;
import com.dalvefen.adapter.RecyclerViewAdapter;
import com.dalvefen.data.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static com.dalvefen.activity.LaunchActivityTest.cameraLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersMusicTest {
    /**
     * The file the picked track is written to before recording starts; the recording test compares
     * it byte for byte with the raw track.
     */
    private static final String AAC = AppData.Path_H264_Save + "palyMusic.aac";

    @Before
    public void setUp() {
        // Gives every data source an empty MediaInfo, so the shadow player has something to play
        // for each raw bgm resource without registering them one by one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        // Two tests preset this static pick, so it is put back to -1 to keep it from reaching the
        // next test.
        DouYingActivity.chooseNum = -1;
    }

    /** Clicks the view, then opens the screen it started. */
    private static <T extends Activity> ActivityController<T> open(Flight f, int id, Class<T> type) {
        // getNextStartedActivity hands out the recorded intent only once, so each open call needs
        // a fresh click; the test that expects no screen reads it directly instead.
        click(f, id);
        Intent intent = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static int bg(View v) {
        // Gives the id the drawable was inflated from, so tab headers and stickers can be compared
        // with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** State (STARTED: playing) and track. */
    private static String player(MediaPlayer p) {
        // Reads, for example, "STARTED " plus the bgm_3 id; a released player reads from "END" on,
        // so tests check it with startsWith.
        return shadowOf(p).getState() + " " + shadowOf(p).getSourceResId();
    }

    @Test
    public void stickerPickedShowsOverVideoGoesToDeviceLeavingClears() {
        try (Flight f = new Flight()) {
            DaTouTieActivity list = open(f, R.id.fyd_gps_datoutie, DaTouTieActivity.class).get();
            ListView lv = list.findViewById(R.id.lv_datoutie);
            shadowOf(lv).populateItems();
            assertEquals(4, lv.getChildCount());
            // Row index 2 is the third sticker, so chooseNum becomes 2 and the main screen later
            // shows datoutie_3.
            lv.getChildAt(2).performClick();
            f.idle();
            assertEquals(2, DaTouTieAdapter.chooseNum);
            assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.iv_choose).getVisibility());

            // The main screen shows the pick only after this pause and resume, as it would on
            // returning from the list.
            f.controller.pause().resume();
            View sticker = f.activity.findViewById(R.id.iv_photo_datoutie);
            assertEquals(View.VISIBLE, sticker.getVisibility());
            assertEquals(R.drawable.datoutie_3, bg(sticker));
            assertNotNull(MainActivity.hnDevice.daTouTie);
        }
        // Closing the Flight puts the sticker pick back to -1.
        assertEquals(-1, DaTouTieAdapter.chooseNum);
    }

    @Test
    public void musicListTabsPreviewAndPick() {
        try (Flight f = new Flight()) {
            ActivityController<DouYingActivity> screen = open(f, R.id.fyd_gps_douying, DouYingActivity.class);
            DouYingActivity music = screen.get();
            RecyclerView rv = music.findViewById(R.id.recyclerview);
            RecyclerViewAdapter adapter = (RecyclerViewAdapter) rv.getAdapter();
            assertEquals(14, adapter.getItemCount());
            assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) rv.getLayoutManager()).getOrientation());
            // findViewById returns the first match inside the list, so this reads the first row.
            assertEquals("Boom,Boom,Boom 30s", text(rv, R.id.tv_music_name) + " " + text(rv, R.id.tv_music_time));

            View header = music.findViewById(R.id.ll_music_choose), soon = music.findViewById(R.id.tv_comingsoon);
            // The local tab hides the list with INVISIBLE and shows the coming-soon text; the
            // system tab reverses both.
            music.findViewById(R.id.tv_musiclocal).performClick();
            assertEquals(R.drawable.uav_music_title_2, bg(header));
            assertEquals(View.VISIBLE, soon.getVisibility());
            assertEquals(View.INVISIBLE, rv.getVisibility());
            music.findViewById(R.id.tv_musicsystem).performClick();
            assertEquals(R.drawable.uav_music_title_1, bg(header));
            assertEquals(View.GONE, soon.getVisibility());
            assertEquals(View.VISIBLE, rv.getVisibility());

            rv.getChildAt(2).performClick();
            MediaPlayer first = adapter.audioDecoder.mWorker;
            assertEquals("STARTED " + R.raw.bgm_3, player(first));
            // A second preview releases the first player and plays from a new one; the pick
            // follows the last preview, row 1 being bgm_2.
            rv.getChildAt(1).performClick();
            MediaPlayer second = adapter.audioDecoder.mWorker;
            assertTrue(player(first).startsWith("END"));
            assertEquals("STARTED " + R.raw.bgm_2, player(second));
            assertEquals(1, DouYingActivity.chooseNum);
            // Pausing the music screen ends playback and drops the decoder.
            screen.pause();
            assertTrue(player(second).startsWith("END"));
            assertNull(adapter.audioDecoder);

            f.controller.pause().resume();
            View pick = f.activity.findViewById(R.id.ll_douying);
            assertEquals(View.VISIBLE, pick.getVisibility());
            // "Butterfly" is the title of row 1, the last track previewed.
            assertEquals("Butterfly", text(pick, R.id.tv_douying));
            pick.performClick();
            assertEquals(View.INVISIBLE, pick.getVisibility());
            assertEquals(-1, DouYingActivity.chooseNum);
        }
    }

    private static void click(Flight f, int... ids) {
        // Views are clicked in the given order, which matters when one click changes what the next
        // one does.
        for (int id : ids) {
            f.activity.findViewById(id).performClick();
        }
    }

    @Test
    public void recordingPlaysPickedTrackAndStopsAtItsEnd() throws Exception {
        // Pick 5 is the sixth row, whose track is bgm_6.
        DouYingActivity.chooseNum = 5;
        try (Flight f = new Flight()) {
            // Wall-clock time, because recording stops only when the track has played in real
            // time.
            long start = System.currentTimeMillis();
            click(f, R.id.current_mode, R.id.iv_take_photos);
            try (InputStream in = f.activity.getResources().openRawResource(R.raw.bgm_6)) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(AAC).toPath()));
            }
            assertTrue(cameraLog().contains("play audio " + AAC));
            assertTrue(MainActivity.hnDevice.hnSocketMjpegUDP.isVoice);
            f.idleFor(3000);
            // Polls for up to 30 s, sleeping 200 ms and running the looper each time, until the
            // device logs the end of the recording.
            while (!cameraLog().toString().contains("recorded") && System.currentTimeMillis() - start < 30000) {
                Thread.sleep(200);
                f.idle();
            }
            // a 20 s track; the clock ticks in real seconds
            assertTrue(System.currentTimeMillis() - start >= 19000);
            // When the track ends, its audio is released and the pick is cleared and hidden.
            assertTrue(cameraLog().contains("release audio"));
            assertEquals(-1, DouYingActivity.chooseNum);
            assertEquals(View.INVISIBLE, f.activity.findViewById(R.id.ll_douying).getVisibility());
        }
    }

    @Test
    public void whileRecordingStickerMusicAndUnpickRefusedStopClearsPick() {
        DouYingActivity.chooseNum = 0;
        try (Flight f = new Flight()) {
            // Once recording has started, the sticker, music and unpick taps are each refused with
            // the stop-video toast.
            click(f, R.id.current_mode, R.id.iv_take_photos, R.id.fyd_gps_datoutie, R.id.fyd_gps_douying, R.id.ll_douying);
            assertEquals(f.activity.getString(R.string.stopvideo), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(f.activity).getNextStartedActivity());
            assertEquals(View.VISIBLE, f.activity.findViewById(R.id.ll_douying).getVisibility());
            assertEquals(0, DouYingActivity.chooseNum);

            // Lets 3 s of recording pass before the stop tap.
            f.idleFor(3000);
            click(f, R.id.iv_take_photos);
            assertTrue(cameraLog().contains("release audio"));
            assertEquals(-1, DouYingActivity.chooseNum);
        }
    }
}
