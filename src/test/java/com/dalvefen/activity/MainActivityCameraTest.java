/*
 * Drives the flight screen's camera controls under Robolectric through a Flight. The helpers act
 * on its activity and follow each click, event and broadcast with its idle call. Camera link
 * events are fed straight into the listener of MainActivity's static hnDevice. Effects are read
 * back as the last camera-log entry, the latest toast or dialog, a drawable's resource id or a
 * view's visibility. The cases cover shutter rules in photo and video mode, TF-card recording,
 * gesture AI modes, lens, VR and panel toggles, link events and the album button.
 */
package com.dalvefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvefen.Flight;
import com.dalvefen.R;
import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.ihunuo.hnmjpeg.device.HnDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCameraTest {
    /**
     * The Flight of the running test, assigned in each try header so the helpers reach the same
     * activity; each test closes it when its try block ends.
     */
    private Flight f;

    private View v(int id) {
        return f.activity.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        f.idle();
    }

    private void event(int type) {
        // Calls the listener directly with the event type, as if the camera link had reported it.
        MainActivity.hnDevice.listener.revDataHNSocketTCP(type);
        f.idle();
    }

    private void broadcast(String action) {
        f.activity.sendBroadcast(new Intent(action));
        f.idle();
    }

    /**
     * Throws if the camera log is empty, since the index size − 1 is then −1.
     */
    private static String last() {
        List<String> log = LaunchActivityTest.cameraLog();
        return log.get(log.size() - 1);
    }

    private void toast(int id) {
        assertEquals(f.activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private void dialog(int id) {
        assertEquals(f.activity.getString(id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        f.idle();
    }

    /**
     * Reads back which drawable resource the ImageView's current drawable was made from, so icon
     * swaps can be compared by resource id.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void shutterTakesPhotoInPhotoModeAndModeButtonSwitches() {
        try (Flight fl = f = new Flight()) {
            click(R.id.iv_take_photos);
            assertEquals("send 4", last());
            toast(R.string.takephoto);
            assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

            // With the link's TCP object removed, the shutter only shows the connect prompt.
            MainActivity.hnDevice.hnTCP = null;
            click(R.id.iv_take_photos);
            toast(R.string.connectinformation);

            click(R.id.current_mode);
            assertEquals(R.drawable.current_recording, icon(R.id.current_mode));
            click(R.id.current_mode);
            assertEquals(R.drawable.current_photo, icon(R.id.current_mode));
        }
    }

    @Test
    public void videoModeRecordsCountsAndStopsOnlyAfterThreeSeconds() throws Exception {
        try (Flight fl = f = new Flight()) {
            click(R.id.current_mode);
            click(R.id.iv_take_photos);
            assertTrue(last().startsWith("recording"));
            assertTrue(shown(R.id.countdown));
            assertEquals(R.drawable.take_photos_n, icon(R.id.iv_take_photos));
            assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.START_VIDEO_RECORDING));
            TextView count = (TextView) v(R.id.countdown);
            // Polls in real time, sleeping 100 ms between idles for at most 40 × 100 ms = 4 s,
            // until the counter first reads 00:01.
            for (int i = 0; i < 40 && !count.getText().toString().equals("00:01"); i++) {
                Thread.sleep(100);
                f.idle();
            }
            assertEquals("00:01", count.getText().toString());

            // About 1 s after the counter reached 00:01, a second press still leaves recording as
            // the last entry; after 2 s more, the press sends the stop command 6 and the countdown
            // and idle shutter icon return.
            f.idleFor(1000);
            click(R.id.iv_take_photos);
            assertTrue(last().startsWith("recording"));
            f.idleFor(2000);
            click(R.id.iv_take_photos);
            assertEquals("send 6", last());
            assertFalse(shown(R.id.countdown));
            assertEquals(R.drawable.take_photos, icon(R.id.iv_take_photos));
        }
    }

    @Test
    public void withTfCardRecordingNeedsWifiAndStartsTwoSecondsAfterFive() {
        try (Flight fl = f = new Flight()) {
            // With a TF card the shutter in video mode needs wifi: without it only the connect
            // prompt appears and nothing is logged after Resume.
            MainActivity.hnDevice.tfCardStatus = true;
            click(R.id.current_mode);
            click(R.id.iv_take_photos);
            toast(R.string.connectinformation);
            assertEquals("Resume", last());

            shadowOf((ConnectivityManager) f.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                    ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            click(R.id.iv_take_photos);
            assertEquals("send 5", last());
            // The countdown is still hidden 1900 ms after send 5 and shows once the looper clock
            // reaches 2000 ms.
            f.idleFor(1900);
            assertFalse(shown(R.id.countdown));
            f.idleFor(100);
            assertTrue(shown(R.id.countdown));
        }
    }

    @Test
    public void gestureButtonsAttachAiAndItsBroadcastsActInTheirOwnMode() {
        try (Flight fl = f = new Flight()) {
            HnDevice d = MainActivity.hnDevice;
            click(R.id.fyd_gps_ai_talkphoto);
            // Turning on gesture photo starts an AI thread on the UDP socket and sets its run
            // flag.
            assertTrue(d.hnSocketMjpegUDP.aiThread != null && d.hnSocketMjpegUDP.aiThreadFlag);
            click(R.id.fyd_gps_ai_video);
            toast(R.string.qingxianguanbishoushipaizhao);
            // While gesture photo is on, the video gesture broadcast logs nothing new and the
            // photo broadcast takes a picture.
            broadcast("com.ihunuo.shift.ai.video");
            assertEquals("Resume", last());
            broadcast("com.ihunuo.shift.ai.photo");
            assertEquals("send 4", last());
            toast(R.string.takephoto);

            // Pressing gesture photo again clears the flag; gesture video can then be turned on,
            // and gesture photo is now refused with the matching toast.
            click(R.id.fyd_gps_ai_talkphoto);
            assertFalse(d.hnSocketMjpegUDP.aiThreadFlag);
            click(R.id.fyd_gps_ai_video);
            click(R.id.fyd_gps_ai_talkphoto);
            toast(R.string.qingxianguanbishoushiluxiang);
            broadcast("com.ihunuo.shift.ai.video");
            broadcast("com.ihunuo.shift.ai.photo");
            // In gesture video mode the photo broadcast is ignored, so the last entry is still the
            // recording started by the video broadcast.
            assertTrue(last().startsWith("recording"));
            List<ShadowLog.LogItem> ai = ShadowLog.getLogsForTag("AiThread");
            assertEquals("start", ai.get(ai.size() - 1).msg);
        }
    }

    @Test
    public void lensVrSwapPanelsAndHome() {
        try (Flight fl = f = new Flight()) {
            assertFalse(shown(R.id.fyd_gps_jtqh));
            MainActivity.hnDevice.hnTCP.shuangJingTouFlag = true;
            // Event 28 shows the lens swap button only while shuangJingTouFlag is true, and hides
            // it again once the flag is false.
            event(28);
            assertTrue(shown(R.id.fyd_gps_jtqh));
            click(R.id.fyd_gps_jtqh);
            assertEquals("send 26", last());
            MainActivity.hnDevice.hnTCP.shuangJingTouFlag = false;
            event(28);
            assertFalse(shown(R.id.fyd_gps_jtqh));

            // VR mode shows the VR buttons and hides the map; vr_btn2 leaves it and undoes both.
            click(R.id.fyd_gps_vr);
            assertTrue(MainActivity.hnDevice.isVR && shown(R.id.vr_btn1) && !shown(R.id.mapView));
            click(R.id.vr_btn2);
            assertTrue(!MainActivity.hnDevice.isVR && !shown(R.id.vr_btn1) && shown(R.id.mapView));

            // Clicking helperView widens one view to MATCH_PARENT (-1): the map first and, 100 ms
            // later, the video view mplay, so the two swap places.
            click(R.id.helperView);
            assertEquals(-1, v(R.id.mapView).getLayoutParams().width);
            f.idleFor(100);
            click(R.id.helperView);
            assertEquals(-1, v(R.id.mplay).getLayoutParams().width);

            // Each pair is a toggle button and the panel it shows on the first click and hides on
            // the second.
            for (int[] p : new int[][]{{R.id.iv_kongzhi, R.id.ll_kongzhi}, {R.id.fyd_gps_caozuo, R.id.ll_RockerButton}}) {
                click(p[0]);
                assertTrue(shown(p[1]));
                click(p[0]);
                assertFalse(shown(p[1]));
            }
            click(R.id.fyd_gps_home);
            assertTrue(f.activity.isFinishing());
        }
    }

    @Test
    public void cameraLinkEvents() {
        try (Flight fl = f = new Flight()) {
            // Entries 2 to 4 hold the link's start and two commands; unlike on the start screen,
            // no model-dependent command sits between 8 and 10.
            assertEquals(Arrays.asList("start", "send 8", "send 10"), LaunchActivityTest.cameraLog().subList(2, 5));
            event(16);
            dialog(R.string.sdcarderror);
            event(17);
            dialog(R.string.sdcardfull);
            event(20);
            dialog(R.string.format_sd);
            // On the format prompt of event 20 the positive button sends 21 and the negative one
            // 22.
            button(AlertDialog.BUTTON_POSITIVE);
            assertEquals("send 21", last());
            event(20);
            button(AlertDialog.BUTTON_NEGATIVE);
            assertEquals("send 22", last());
            event(1);
            dialog(R.string.zhanyong);

            event(18);
            assertEquals("send 4", last());
            event(3);
            assertTrue(shown(R.id.countdown));
            // Events 21 to 26 set talkPhotoSize to the type minus 21, e.g. event 23 gives 2.
            for (int t = 21; t <= 26; t++) {
                event(t);
                assertEquals(t - 21, MainActivity.hnDevice.talkPhotoSize);
            }
            // Event 5 sets the size to 5, but to 6 once wifiSizeMode is 4.
            event(5);
            assertEquals(5, MainActivity.hnDevice.talkPhotoSize);
            MainActivity.hnDevice.wifiSizeMode = 4;
            event(5);
            assertEquals(6, MainActivity.hnDevice.talkPhotoSize);
        }
    }

    @Test
    public void albumOpensGalleryWithTfButNotWhileRecording() {
        try (Flight fl = f = new Flight()) {
            MainActivity.hnDevice.tfCardStatus = true;
            click(R.id.fyd_gps_album);
            Intent intent = shadowOf(f.activity).getNextStartedActivity();
            assertEquals(PhotoVideoChooseActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("isTF", false));

            MainActivity.hnDevice.tfCardStatus = false;
            event(3);
            // While recording, the album only shows the stop-video toast and starts no activity.
            click(R.id.fyd_gps_album);
            toast(R.string.stopvideo);
            assertNull(shadowOf(f.activity).getNextStartedActivity());
        }
    }
}
