package com.dalvefen.udp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class GPSProtocalTest {

    /** An aircraft packet; each (bit, value) goes in from byte 3 on, low bits first. */
    public static byte[] packet(int type, int... bitValues) {
        byte[] d = new byte[16];
        d[0] = 0x58;
        d[1] = (byte) type;
        for (int i = 0; i < bitValues.length; i += 2) {
            for (int bit = bitValues[i], v = bitValues[i + 1]; v != 0; v >>>= 1, bit++) {
                d[3 + bit / 8] |= (v & 1) << (bit % 8);
            }
        }
        return d;
    }

    @Test
    public void packingAndParsingRules() {
        GPSProtocal g = new GPSProtocal();
        g.roll = 191;
        g.cFMode = 1;
        g.lockUnlock = 1;
        g.followMe = 1;
        g.photo = 1;
        g.pTZ_V = 2;
        g.display = 1;
        byte[] d = g.getControlData();
        byte x = 0;
        for (int i = 1; i < 12; i++) {
            x ^= d[i];
        }
        // roll, pitch, throttle, yaw, trims, trim | fast | CF, flags, flags, panel
        assertArrayEquals(new byte[]{0x68, 1, 9, (byte) 191, (byte) 128, (byte) 128, (byte) 128, 0x20, 0x38, (byte) 0x84, (byte) 0x84, 2, x}, d);

        // surround: altitude 12 bits, radius 8 bits, laps 4 bits
        g.circleAltitude = 300;
        g.circleRadius = 40;
        g.circleNumber = 1;
        d = g.getSurroundData();
        assertArrayEquals(new byte[]{0x2C, (byte) 0x81, 0x12}, new byte[]{d[12], d[13], d[14]});
        // exchange: the length byte counts the 15 data bytes; transfer distance 12 bits, then resolution
        g.transDist = 0x300;
        g.resolution = 1;
        d = g.getExchangeData();
        assertArrayEquals(new byte[]{15, 0, 0x13}, new byte[]{d[2], d[12], d[13]});

        g.parsingData(g, packet(0x8B, 0, 359, 18, 511, 27, 1, 31, 1, 33, 1, 35, 127, 42, 100, 49, 3, 52, 3, 54, 2,
                56, 15, 63, 1, 64, 1, 66, 1, 68, 1, 69, 31, 75, 127, 84, 1));
        assertArrayEquals(new float[]{179, -180, 511}, new float[]{g.attitudeRoll, g.attitudePitch, g.attitudeYaw}, 0);
        // fields the screen uses, beside set bits
        assertArrayEquals(new int[]{100, 2, 15, 0, 1, 1, 31, 0, 1}, new int[]{g.batVal, g.armed, g.flyMode, g.goHomeStatu,
                g.photo_response1, g.camera, g.gpsNum, g.gpsFine, g.rF_follow});

        // lon, lat (1e-7 degrees), altitude 12 bits less 1000, distance 13 bits, speed 7 bits, signed climb
        g.parsingData(g, packet(0x8C, 0, -1224194000, 32, 377749000, 76, 8191, 96, 0xFB));
        assertArrayEquals(new double[]{-122.4194, 37.7749}, new double[]{g.airplaneLon, g.airplaneLat}, 1e-9);
        assertArrayEquals(new int[]{-1000, 8191, 0, -5}, new int[]{g.altitude, g.distance, g.speed, g.velocity});

        g.parsingData(g, packet(0x8E, 0, 1, 8, 1));
        byte[] other = packet(0x8E);
        other[0] = 0x57;
        g.parsingData(g, other);
        assertArrayEquals(new int[]{1, 1}, new int[]{g.remote_photo, g.remote_recording});
    }
}
