/*
 * Checks the GPS map modes (follow, waypoints, pencil drawing and surround) under Robolectric,
 * with a flat shadow projection that turns each screen x into one longitude. ready() meets both
 * conditions the modes check: a phone fix and the aircraft report. Map taps go straight to
 * onMapClick, and uploads are read back as packets by type and decoded with deg. Uploads repeat
 * until acknowledged, and an acknowledged upload holds a control bit for one second.
 */
package com.dalvefen.activity;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalvefen.Flight;
import com.dalvefen.R;
import com.dalvefen.udp.GPSProtocalTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each test has a sandbox of its own (see Flight.fix), named in its instrumentedPackages. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.maps.Projection", shadows = MapModesTest.FlatProjection.class)
public class MapModesTest {
    /** The map's point for the phone's fix 22.54,113.95: the circle's centre. */
    static final double LAT = 22.537011, LON = 113.95488;

    /** No map renderer here: x is longitude, 1e-6 degree a pixel. */
    @Implements(Projection.class)
    public static class FlatProjection {
        /**
         * Latitude stays at LAT for every point, and x = 500 maps to LON, so x = 530 gives LON +
         * 30e-6.
         */
        @Implementation
        protected LatLng fromScreenLocation(Point p) {
            return new LatLng(LAT, LON + (p.x - 500) * 1e-6);
        }
    }

    private Flight f;

    private Flight open() {
        return f = new Flight();
    }

    private void ready() {
        // 24 satellites clear the phone check, which needs at least 20; the 0x8B report clears the
        // aircraft GPS prompt.
        f.fix(22.54, 113.95, 24);
        f.send(new byte[]{0x58, (byte) 0x8B, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0});
    }

    private void click(int id) {
        f.activity.findViewById(id).performClick();
        // 200 ms of looper time pass after each click so posted work runs.
        f.idleFor(200);
    }

    private void tap(double lat) {
        // Bypasses the map view: onMapClick receives the point directly, on LON, and 0.0001° of
        // latitude is about 11 m.
        f.activity.onMapClick(new LatLng(lat, LON));
    }

    private String text(int id) {
        return ((TextView) f.activity.findViewById(id)).getText().toString();
    }

    private void panel(int n) {
        assertEquals(f.activity.getString(R.string.hangdian) + n, text(R.id.tv_hangdian));
    }

    private boolean shown(int id) {
        return f.activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private byte[] await(int type, Predicate<byte[]> p) {
        for (int i = 0; i < 20; i++) {
            byte[] d = f.receive(type);
            if (p.test(d)) {
                return d;
            }
        }
        // Fails naming the type when 20 packets pass without a match.
        throw new AssertionError(type);
    }

    /** No packet of the type for 5 s past those queued. */
    private boolean stopped(int type) {
        try {
            // Relies on receive throwing AssertionError when no packet comes; 40 received packets
            // mean the type is still being sent.
            for (int i = 0; i < 40; i++) {
                f.receive(type);
            }
            return false;
        } catch (AssertionError e) {
            return true;
        }
    }

    /** Degrees in 1e-7 units, little-endian at o. */
    private double deg(byte[] d, int o) {
        // The top byte is not masked, so its sign carries over and negative degrees come out
        // negative; 225400000 gives 22.54.
        return ((d[o] & 0xff) | (d[o + 1] & 0xff) << 8 | (d[o + 2] & 0xff) << 16 | d[o + 3] << 24) / 1e7;
    }

    private List<Marker> markers() throws Exception {
        Field field = MainActivity.class.getDeclaredField("markerList");
        field.setAccessible(true);
        // The list is the activity's own object, so deletions made later show in it.
        return (List<Marker>) field.get(f.activity);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.gps")
    public void modesNeedPhoneFixTwentySatellitesAndAircraftGps() {
        try (Flight ignored = open()) {
            String phone = f.activity.getString(R.string.the_phone_gps_states_no);
            click(R.id.fyd_gps_follow);
            assertEquals(phone, dialog());
            // Without a phone fix each mode shows the phone GPS prompt; 19 satellites still do,
            // and with 20 the prompt becomes the aircraft GPS one.
            f.fix(22.54, 113.95, 19);
            click(R.id.fyd_gps_waypoint);
            assertEquals(phone, dialog());
            assertFalse(shown(R.id.ll_miaodian_jiemian));
            f.fix(22.54, 113.95, 20);
            click(R.id.fyd_gps_surround);
            assertEquals(f.activity.getString(R.string.gps_states_no), dialog());
            assertFalse(shown(R.id.ll_surround_toolbar));
            ready();
            Object last = ShadowAlertDialog.getLatestAlertDialog();
            click(R.id.fyd_gps_follow);
            // Once ready, follow opens no new dialog: the latest one is still the earlier object.
            assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Follow", text(R.id.feijimodel));
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.waypoints")
    public void waypointsTimedSelectedUploadedInTurnThenFlown() throws Exception {
        try (Flight ignored = open()) {
            ready();
            click(R.id.fyd_gps_waypoint);
            assertTrue(shown(R.id.ll_miaodian_jiemian));
            // Waypoint mode widens the map to MATCH_PARENT (-1).
            assertEquals(-1, f.activity.findViewById(R.id.mapView).getLayoutParams().width);
            tap(LAT + 0.0006); // 67 m off: outside the circle
            assertFalse(shown(R.id.ll_hangdian_setting));
            // A tap on the centre adds waypoint 1 and opens its panel, whose hover time is then
            // set to 12 s.
            tap(LAT);
            panel(1);
            ((SeekBar) f.activity.findViewById(R.id.sb_remain_time)).setProgress(12);
            tap(LAT); // closes the panel
            tap(LAT + 0.0003);
            panel(2);
            // Clicking the first marker reopens its panel with the saved hover time, while the
            // aircraft's marker leaves the panel as it was.
            f.activity.onMarkerClick(markers().get(0));
            panel(1);
            assertEquals("Hover time  12s", text(R.id.tv_remain_time));
            f.send(GPSProtocalTest.packet(0x8C)); // puts the aircraft's marker on the map
            f.activity.onMarkerClick(ReflectionHelpers.getField(f.activity, "planeMarker"));
            panel(1);

            click(R.id.fyd_gps_up);
            // The first waypoint goes out as type 4, repeated unchanged until acknowledged: index
            // 0 in the low five bits of byte 11, hover 12 in byte 14, and the map point LAT as the
            // earth latitude 22.54.
            byte[] d = f.receive(4);
            assertArrayEquals(d, f.receive(4));
            assertEquals(0, d[11] & 31);
            assertEquals(12, d[14]);
            assertEquals(22.54, deg(d, 7), 1e-6);
            // Acknowledging waypoint 0 brings waypoint 1, with hover 5 and latitude 22.54 + 0.0003
            // = 22.5403.
            f.send(new byte[]{0x58, (byte) 0x84, 0, 0});
            d = await(4, p -> (p[11] & 31) == 1);
            assertEquals(5, d[14]);
            assertEquals(22.5403, deg(d, 7), 1e-6);
            // Acknowledging the last waypoint raises bit 0x02 of control byte 10 for 1 s.
            f.send(new byte[]{0x58, (byte) 0x84, 0, 1});
            await(1, p -> (p[10] & 2) != 0);
            f.idleFor(1000);
            await(1, p -> (p[10] & 2) == 0);

            // A second press leaves waypoint mode and hides its panel.
            click(R.id.fyd_gps_waypoint);
            assertFalse(shown(R.id.ll_miaodian_jiemian));
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pencil")
    public void pencilDrawsUpTo27PointsDeletesAndUploadsRestart() throws Exception {
        try (Flight ignored = open()) {
            ready();
            click(R.id.fyd_gps_waypoint);
            click(R.id.fyd_gps_pencil);
            click(R.id.fyd_gps_pencil_1);
            View pad = f.activity.findViewById(R.id.rl_map_lxhd);
            // 101 moves, 10 px apart, end as 27 markers 30 px = 30e-6° apart: drawn points are
            // spaced out and capped at 27.
            for (int x = 0; x <= 1000; x += 10) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 0, 0));
            }
            List<Marker> m = markers();
            assertEquals(27, m.size());
            assertEquals(30e-6, m.get(1).getPosition().longitude - m.get(0).getPosition().longitude, 1e-8);
            click(R.id.fyd_gps_delete);
            // In delete mode iv_delete_2 removes one waypoint and iv_delete_1 all of them, so the
            // upload finds none and only toasts.
            click(R.id.iv_delete_2);
            assertEquals(26, m.size());
            click(R.id.iv_delete_1);
            click(R.id.fyd_gps_up);
            assertEquals("Please add waypoints first", ShadowToast.getTextOfLatestToast());

            click(R.id.fyd_gps_pencil);
            click(R.id.fyd_gps_pencil_3);
            tap(LAT);
            tap(LAT);
            tap(LAT + 0.0001);
            click(R.id.fyd_gps_delete);
            click(R.id.iv_delete_2); // the waypoint the open panel shows
            // Deleting the waypoint whose panel is open also closes the panel.
            assertFalse(shown(R.id.ll_hangdian_setting));
            tap(LAT + 0.0001);
            click(R.id.fyd_gps_up);
            f.send(new byte[]{0x58, (byte) 0x84, 0, 0});
            await(4, p -> (p[11] & 31) == 1);
            // Leaving and re-entering the mode restarts the upload: it sends index 0 first, with
            // the new tap's latitude, 22.54 − 0.0002 = 22.5398.
            click(R.id.fyd_gps_waypoint);
            click(R.id.fyd_gps_waypoint);
            tap(LAT - 0.0002);
            click(R.id.fyd_gps_up);
            assertEquals(22.5398, deg(await(4, p -> (p[11] & 31) == 0), 7), 1e-6);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.surround")
    public void surroundOnAircraftWithRadiusResentUntilAcknowledged() {
        // A saved radius of 30 becomes the radius bar's maximum.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0)
                .edit().putString("et_radius", "30").commit();
        try (Flight ignored = open()) {
            ready();
            // aircraft at 22.541, 113.951
            f.send(new byte[]{0x58, (byte) 0x8C, 0, (byte) 0xF0, (byte) 0x8A, (byte) 0xEB, 0x43,
                    (byte) 0xD0, 0x7B, 0x6F, 0x0D, 0, 0, 0, 0, 0});
            click(R.id.fyd_gps_waypoint);
            click(R.id.fyd_gps_surround);
            // Surround closes the waypoint panel and shows its own toolbar.
            assertFalse(shown(R.id.ll_miaodian_jiemian));
            assertTrue(shown(R.id.ll_surround_toolbar));
            click(R.id.fyd_gps_dingwei);
            // iv_huangrao_1 centres the circle on the aircraft, so the centre sent is 113.951,
            // 22.541.
            click(R.id.iv_huangrao_1);
            SeekBar bar = f.activity.findViewById(R.id.sb_remain_time);
            assertEquals(30, bar.getMax());
            bar.setProgress(20);
            assertEquals("Radius  20m", text(R.id.tv_remain_time));

            click(R.id.fyd_gps_up_dingwei);
            byte[] d = f.receive(3);
            assertArrayEquals(d, f.receive(3));
            assertEquals(113.951, deg(d, 3), 1e-5);
            assertEquals(22.541, deg(d, 7), 1e-5);
            // The radius straddles two bytes: its low four bits are the top half of byte 13 and
            // its high four bits the bottom half of byte 14, so 20 = 0x14 gives 4 and 1.
            assertEquals(20, (d[13] & 0xff) >> 4 | (d[14] & 0x0f) << 4);
            // Acknowledging the circle raises bit 0x01 of control byte 10 for 1 s.
            f.send(new byte[]{0x58, (byte) 0x83, 0, 1});
            await(1, p -> (p[10] & 1) != 0);
            f.idleFor(1000);
            await(1, p -> (p[10] & 1) == 0);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.centre")
    public void surroundCentreTappedGoesOutAsEarthPointAndGivesUpAfter5s() {
        try (Flight ignored = open()) {
            ready();
            click(R.id.fyd_gps_surround);
            click(R.id.fyd_gps_dingwei);
            click(R.id.iv_huangrao_2);
            tap(LAT + 0.0002);
            assertTrue(shown(R.id.ll_hangdian_setting));
            click(R.id.fyd_gps_up_dingwei);
            byte[] d = f.receive(3);
            // The tapped centre, a map point, goes out as the earth point 22.5402, 113.95.
            assertEquals(113.95, deg(d, 3), 1e-6);
            assertEquals(22.5402, deg(d, 7), 1e-6);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // With no acknowledgement the waiting dialog closes after 5 s and type 3 packets stop.
            f.idleFor(5000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(stopped(3));
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.follow")
    public void followRaisesFollowMeSendsPhonePositionUntilClosed() {
        try (Flight ignored = open()) {
            ready();
            click(R.id.fyd_gps_follow);
            // Follow sets the top bit of control byte 9, read as a negative byte, for 1 s, while
            // type 2 packets repeat the phone's earth position.
            await(1, p -> p[9] < 0);
            byte[] d = f.receive(2);
            assertArrayEquals(d, f.receive(2));
            assertEquals(113.95, deg(d, 3), 1e-6);
            assertEquals(22.54, deg(d, 7), 1e-6);
            f.idleFor(1000);
            await(1, p -> p[9] >= 0);
            // Leaving follow shows Normal again and stops the position packets.
            click(R.id.fyd_gps_follow);
            assertEquals("Normal", text(R.id.feijimodel));
            assertTrue(stopped(2));
        }
    }
}
