package com.dalvefen;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalvefen.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The flight screen with the aircraft played by a UDP socket on 127.0.0.1, which the "setting"
 * preferences point UdpHelper at. Opening waits for the first control packet, so the app's own
 * socket on port 5013 is bound before a test sends to it or closes the screen.
 */
public class Flight implements AutoCloseable {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final DatagramSocket socket;

    public Flight() {
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            socket.setSoTimeout(3000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("udp_host", "127.0.0.1").putInt("udp_port", socket.getLocalPort()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        receive(0x01);
    }

    /**
     * Gives the phone a GPS fix seen by the given number of satellites; the map's location client
     * takes it on its own thread and delivers it, converted to map coordinates, at a later 2 s
     * tick of the clock, so this waits until the screen holds a map fix. The SDK keeps static
     * state: only the first screen of a Robolectric sandbox gets a fix, so each test that calls
     * this needs a sandbox of its own (a @Config no other test has).
     */
    public void fix(double latitude, double longitude, int satellites) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        manager.simulateLocation(location);
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 1; i <= satellites; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, i * 10, true, true, true, false, 0, false, 0);
        }
        manager.simulateGnssStatus(status.build());
        try {
            for (int i = 0; i < 100 && (i == 0 || mapLatitude() == 0); i++) {
                Thread.sleep(100);
                idleFor(200);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latitude of the screen's map fix, 0 until the location client delivered one. */
    private double mapLatitude() {
        return ReflectionHelpers.getField(activity, "latitude");
    }

    /** The next packet whose type (byte 1) is the given one; others are skipped; fails after 5 s. */
    public byte[] receive(int type) {
        byte[] buffer = new byte[64];
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if ((buffer[1] & 0xff) == type) {
                    return Arrays.copyOf(buffer, packet.getLength());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new AssertionError("no packet of type " + type);
    }

    /** Sends a packet to the app, then lets its broadcast reach the screen. */
    public void send(byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 5013));
            Thread.sleep(200);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Runs what the main thread has due. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on and runs what falls due, such as the 1 s resets of one-shot flags. */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
        socket.close();
    }
}
