/*
 * Drives the flight screen through a Flight: control packets are read back by type with receive,
 * and telemetry is injected with send and GPSProtocalTest.packet. The screen is read as label
 * texts and background resource ids. Stick positions and mode bits must land in control bytes 3 to
 * 8, and each confirmed command must raise its bit in byte 9 for one second. Telemetry must
 * refresh labels, colours and the map marker, and remote buttons and aircraft flags must drive the
 * camera and the flight-mode label.
 */
package com.dalvefen.activity;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.dalvefen.Flight;
import com.dalvefen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.dalvefen.activity.LaunchActivityTest.cameraLog;
import static com.dalvefen.udp.GPSProtocalTest.packet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        MainActivity.isCFMode = false;
    }

    /** Waits for a control packet that passes. */
    private static void control(Flight f, Predicate<byte[]> test) {
        // Takes up to 20 type-0x01 packets, dropping each that fails, and returns at the first
        // that passes.
        for (int i = 0; i < 20; i++) {
            if (test.test(f.receive(0x01))) {
                return;
            }
        }
        throw new AssertionError("no such packet");
    }

    private static View view(Flight f, int id) {
        return f.activity.findViewById(id);
    }

    /** Each view's text or background. */
    private static List<Object> show(Flight f, int... ids) {
        List<Object> shown = new ArrayList<>();
        for (int id : ids) {
            View v = view(f, id);
            // Text views give their text and others the resource id of their background, so one
            // list mixes both and a single assertEquals compares them.
            shown.add(v instanceof TextView ? ((TextView) v).getText().toString() : shadowOf(v.getBackground()).getCreatedFromResId());
        }
        return shown;
    }

    @Test
    public void sticksAndModesGoOutInControlPackets() throws Exception {
        // Saved before the Flight opens, so the speed setting is in force when the screen starts
        // and shows in the mode byte.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("speed", true).commit();
        MainActivity.isCFMode = true;
        try (Flight f = new Flight()) {
            view(f, R.id.fyd_gps_caozuo).performClick();
            View left = view(f, R.id.m_rockerbutton1), right = view(f, R.id.m_rockerbutton2);
            // Giving each rocker a 100 × 100 size makes the touch points below fall on the corners
            // of the stick's range.
            left.layout(0, 0, 100, 100);
            right.layout(0, 0, 100, 100);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Left stick at (0, 100), bottom left, and right stick at (100, 0), top right,
                // yield throttle 0, yaw 64, roll 191 and pitch 191.
                left.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 100, 0));
                right.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 0, 0));
                // roll, pitch, throttle, yaw, trims, trim | fast | CF
                byte[] want = {(byte) 191, (byte) 191, 0, 64, 0x20, 0x38};
                if (action == MotionEvent.ACTION_UP) {
                    // On release all four axes go back to 128, while the trim and mode bytes stay
                    // as they were.
                    Arrays.fill(want, 0, 4, (byte) 128);
                }
                control(f, d -> Arrays.equals(want, Arrays.copyOfRange(d, 3, 9)));
            }
        }
        // Binding port 5013 again succeeds only if the closed Flight no longer holds it.
        new DatagramSocket(5013).close();
    }

    private static String ask(Flight f, int button) {
        view(f, button).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void answer(Flight f, int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        f.idle();
    }

    /** Confirms; the flag rides in the control packets until 1 s has passed. */
    private static void pulse(Flight f, int flag) {
        answer(f, BUTTON_POSITIVE);
        control(f, d -> d[9] == flag);
        f.idleFor(1000);
        control(f, d -> d[9] == 0);
    }

    @Test
    public void commandButtonsRaiseTheirFlagForOneSecond() {
        try (Flight f = new Flight()) {
            assertEquals("Lock the motors?", ask(f, R.id.fyd_gps_suo));
            answer(f, BUTTON_NEGATIVE);
            // Cancelling raises nothing: the next four control packets all carry 0 in byte 9.
            for (int i = 0; i < 4; i++) {
                assertEquals(0, f.receive(0x01)[9]);
            }
            ask(f, R.id.fyd_gps_suo);
            pulse(f, 0x04);
            assertEquals("Return home?", ask(f, R.id.fyd_gps_fanhang));
            pulse(f, 0x20);
            assertEquals("Take off?", ask(f, R.id.fyd_gps_qifei));
            pulse(f, 0x08);

            // After this report the lock and return buttons ask the opposite question; once the
            // armed field is also set, take-off asks to land and pulses bit 0x10.
            f.send(packet(0x8B, 60, 1));
            assertEquals(asList("Unlock the motors?", "Cancel returning home?", "Take off?"),
                    asList(ask(f, R.id.fyd_gps_suo), ask(f, R.id.fyd_gps_fanhang), ask(f, R.id.fyd_gps_qifei)));
            f.send(packet(0x8B, 54, 2));
            assertEquals("Land now?", ask(f, R.id.fyd_gps_qifei));
            pulse(f, 0x10);
        }
    }

    @Test
    public void telemetryRefreshesStatusAndMap() {
        try (Flight f = new Flight()) {
            // roll 10, pitch -20, yaw 135, battery 15, armed 2, going home, 12 satellites, GPS ok
            f.send(packet(0x8B, 0, 190, 9, 160, 18, 135, 42, 15, 54, 2, 60, 1, 69, 12, 74, 1));
            assertEquals(asList("Unlocked", R.drawable.fyd_gps_suo_n, R.drawable.fyd_fps_jiangluo, "12N/S", "GPS good",
                    "Pitch:-20.0°", "Roll:10.0°", "Yaw:135.0°", "Battery: 15%", "Returning home…"),
                    show(f, R.id.tv_state_suo, R.id.fyd_gps_suo, R.id.fyd_gps_qifei, R.id.tv_satellite, R.id.tv_stats,
                            R.id.tv_pitch, R.id.tv_roll, R.id.tv_Yaw, R.id.tv_dianchi, R.id.tv_tip));
            TextView gps = (TextView) view(f, R.id.tv_stats);
            // The GPS label is drawn in 0xFF4CAF50 while GPS is good and turns 0xFFF44336 when it
            // is weak.
            assertEquals(0xFF4CAF50, gps.getCurrentTextColor());
            assertEquals("15%", view(f, R.id.bs_power).getContentDescription());

            // 113.95 E, 22.54 N, height, distance, speed, climb
            f.send(packet(0x8C, 0, 1139500000, 32, 225400000, 64, 1123, 76, 456, 89, 78, 96, 0xFB));
            // Tenths become metres: 456 shows as 45.6 m and 78 as 7.8 m, and 0xFB, read as the
            // signed byte −5, shows as −0.5 m.
            assertEquals(asList("H: 12.3m", "D: 45.6m", "H.S: 7.8m", "V.S: -0.5m"),
                    show(f, R.id.tv_High, R.id.tv_Distance, R.id.tv_Speed_H, R.id.tv_Speed_V));
            Marker plane = ReflectionHelpers.getField(f.activity, "planeMarker");
            // The marker is placed at 22.537, 113.955, the map's point for the reported 22.54,
            // 113.95, not at the raw fix.
            assertEquals("22.537,113.955", String.format("%.3f,%.3f", plane.getPosition().latitude, plane.getPosition().longitude));
            // yaw 135 turns the icon by 45 degrees
            int upright = BitmapFactory.decodeResource(f.activity.getResources(), R.drawable.gps_point_fly).getHeight();
            // Turning a square icon of height h by 45° grows its bounding box to h × √2, e.g. 40
            // px becomes 57.
            assertEquals(Math.round(upright * Math.sqrt(2)), plane.getOptions().getIcon().getHeight());

            // An empty 0x8B report resets every field: locked, take-off icon back, GPS weak, tip
            // hidden, while latitude and longitude keep the last fix.
            f.send(packet(0x8B));
            assertEquals(asList("Locked", R.drawable.fyd_gps_suo_f, R.drawable.fyd_gps_qifei, "Aircraft GPS weak", "Lat: 22.540000", "Lon: 113.950000"),
                    show(f, R.id.tv_state_suo, R.id.fyd_gps_suo, R.id.fyd_gps_qifei, R.id.tv_stats, R.id.tv_latitude, R.id.tv_longitude));
            assertEquals(0xFFF44336, gps.getCurrentTextColor());
            assertEquals(View.GONE, view(f, R.id.tv_tip).getVisibility());
        }
    }

    @Test
    public void remoteButtonsAndAircraftFlags() {
        try (Flight f = new Flight()) {
            // Photos fire on each rise of the button field: 1, 1, 0, 1 holds once and rises twice,
            // so two send 4 commands are logged.
            for (int photo : new int[]{1, 1, 0, 1}) {
                f.send(packet(0x8E, 0, photo));
            }
            assertEquals(2, Collections.frequency(cameraLog(), "send 4"));
            f.send(packet(0x8E, 8, 1));
            // Recording starts with field 8 set and stops when, 3 s later, an empty report clears
            // it; the log then ends in recording, recorded and send 6.
            f.idleFor(3000);
            f.send(packet(0x8E));
            String log = String.join(",", cameraLog());
            assertTrue(log.matches(".*,recording [^,]*,recorded [^,]*,send 6"));

            // flyMode 3 (GPS weak), 0, rF_follow up, held, down, up, flyMode 3 (GPS good)
            f.fix(22.54, 113.95, 24);
            List<Object> modes = new ArrayList<>();
            for (int[] bits : new int[][]{{56, 3}, {}, {74, 1, 84, 1}, {74, 1, 84, 1}, {74, 1}, {74, 1, 84, 1}, {56, 3, 74, 1}}) {
                f.send(packet(0x8B, bits));
                modes.add(show(f, R.id.feijimodel).get(0));
            }
            assertEquals(asList("Normal", "Normal", "Follow", "Follow", "Follow", "Normal", "Surround"), modes);
            f.receive(0x02);
            assertEquals(View.VISIBLE, view(f, R.id.ll_surround_toolbar).getVisibility());
        }
    }
}
