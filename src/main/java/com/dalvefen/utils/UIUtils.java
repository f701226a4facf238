package com.dalvefen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaActionSound;

import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sounds, sizes, files and coordinates for the flight screen.
 */
public class UIUtils {

    /** The camera's shutter sound. */
    public static void shootSound(Context context) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    /** The sound of a recording starting. */
    public static void startAlarm(Context context) {
        new MediaActionSound().play(MediaActionSound.START_VIDEO_RECORDING);
    }

    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Writes len bytes of b from off to the file at path, replacing it. */
    public static void write(String path, byte[] b, int off, int len) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b, off, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a map (GCJ-02) point into earth (WGS-84) coordinates: the offset between the two
     * systems is taken as the phone's map position less its GPS position, which holds near the
     * phone, and taken off the point.
     */
    public static LatLng transformGCJ2WGS(LatLng phoneWgs, LatLng phoneGcj, LatLng point) {
        return new LatLng(point.latitude - (phoneGcj.latitude - phoneWgs.latitude),
                point.longitude - (phoneGcj.longitude - phoneWgs.longitude));
    }
}
