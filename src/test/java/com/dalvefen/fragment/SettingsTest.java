/*
 * Robolectric tests of the settings panel's pages. The first page's switches and calibration
 * buttons are checked in the control packets read with f.receive(0x01), and the speed choice is
 * also checked across a new Flight. The limits page writes only numeric entries to the "setting"
 * preferences and to MainActivity's maxima, and the map page changes the map type through a
 * broadcast. MainActivity's static flags are reset after each test.
 */
package com.dalvefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.dalvefen.Flight;
import com.dalvefen.R;
import com.dalvefen.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void reset() {
        // These statics are changed by the panel and would otherwise carry into the next test.
        MainActivity.isCFMode = false;
        MainActivity.send_function_state = 0;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Opens the settings panel and taps the tab of the page. */
    private static void page(Flight f, int position) {
        // Each open and each tab tap is followed by 100 ms of looper time; tab 0 holds the
        // switches and calibrations, tab 1 the limits, tab 2 the map type.
        f.activity.findViewById(R.id.fyd_gps_setting).performClick();
        f.idleFor(100);
        ((ViewGroup) f.activity.findViewById(R.id.pager_tab)).getChildAt(position).performClick();
        f.idleFor(100);
    }

    private static void click(Flight f, int id) {
        f.activity.findViewById(id).performClick();
    }

    /** Waits (5 s, past the packets queued) for a control packet with the mask's bits all set or clear. */
    private static void await(Flight f, int index, int mask, boolean set) {
        // The deadline is 5 s of wall-clock time, checked once per packet read.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // When waiting for bits to clear, 1 s of looper time passes first, so packets queued
            // before the change are skipped.
            if (!set) {
                f.idleFor(1000);
            }
            // Every mask bit must match: mask 0x30 with set needs both 0x10 and 0x20 on, and with
            // clear needs both off.
            if ((f.receive(0x01)[index] & mask) == (set ? mask : 0)) {
                return;
            }
        }
        fail("byte " + index + " mask " + mask + " never " + set);
    }

    @Test
    public void speedAndHeadlessGoInControlPacketsAndSpeedIsKept() {
        try (Flight f = new Flight()) {
            page(f, 0);
            click(f, R.id.sw_speed);
            click(f, R.id.sw_cf);
            // 0x10 is the speed bit and 0x20 the bit of the sw_cf switch, so both must be on.
            await(f, 8, 0x30, true);
            assertTrue(prefs().getBoolean("speed", false));
        }
        // Clearing the flag before the next Flight shows that the saved "speed" preference
        // restores it.
        MainActivity.isFastMode = false;
        try (Flight f = new Flight()) {
            assertTrue(MainActivity.isFastMode);
            page(f, 0);
            assertTrue(((Switch) f.activity.findViewById(R.id.sw_speed)).isChecked());
            click(f, R.id.sw_speed);
            await(f, 8, 0x10, false);
            assertFalse(prefs().getBoolean("speed", true));
        }
    }

    @Test
    public void calibrationsRaiseTheirFlagForOneSecond() {
        try (Flight f = new Flight()) {
            page(f, 0);
            click(f, R.id.btn_level_cor);
            // Each calibration sets its bit in byte 9 (1 for level, 2 for magnetometer), then the
            // bit drops and send_function_state returns to 0.
            await(f, 9, 1, true);
            await(f, 9, 1, false);
            assertEquals(0, MainActivity.send_function_state);
            click(f, R.id.btn_mag_cor);
            await(f, 9, 2, true);
            await(f, 9, 2, false);
        }
    }

    @Test
    public void limitsAreSavedOnlyAsNumbersAndBecomeTheMaxima() {
        try (Flight f = new Flight()) {
            page(f, 1);
            EditText time = f.activity.findViewById(R.id.et_time);
            // 60 is the time shown before anything is saved.
            assertEquals("60", time.getText().toString());
            time.setText("90");
            ((EditText) f.activity.findViewById(R.id.et_radius)).setText("");
            ((EditText) f.activity.findViewById(R.id.et_high)).setText("1x");
            ((SeekBar) f.activity.findViewById(R.id.sb_accuracy)).setProgress(15);
            // Only numeric text is saved: the empty radius and "1x" leave no entry.
            assertEquals("90", prefs().getString("et_time", null));
            assertNull(prefs().getString("et_radius", null));
            assertNull(prefs().getString("et_high", null));
            assertEquals(15, prefs().getInt("Point_sampling_accuracy", 0));
            assertEquals(90, MainActivity.waypointTimeMax);
            // The radius maximum stays 60 because its empty entry was not saved.
            assertEquals(60, MainActivity.surroundRadiusMax);
        }
    }

    @Test
    public void mapTypeGoesToTheMapByTheAppsBroadcast() {
        try (Flight f = new Flight()) {
            page(f, 2);
            AMap map = ((TextureMapView) f.activity.findViewById(R.id.mapView)).getMap();
            click(f, R.id.rb_satellite);
            // Running the looper delivers the app's broadcast, which is what changes the map type.
            f.idle();
            assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast sent is limited to the app's own package.
            assertEquals("com.dalvefen", sent.get(sent.size() - 1).getPackage());
            click(f, R.id.rb_standard);
            f.idle();
            assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        }
    }
}
