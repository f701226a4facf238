package com.dalvefen;

import android.content.Context;
import android.os.Looper;

import com.dalvefen.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("udp_host", "127.0.0.1").putInt("udp_port", socket.getLocalPort()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        receive(0x01);
    }

    /** The next packet whose type (byte 1) is the given one; others are skipped. */
    public byte[] receive(int type) {
        byte[] buffer = new byte[64];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if ((buffer[1] & 0xff) == type) {
                    return Arrays.copyOf(buffer, packet.getLength());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
