/*
 * A holder for the phone's GPS fix and the count of satellites it reports, fed by Android's
 * LocationManager. openGPSSettings opens the system location settings if GPS is off. If
 * fine-location permission is granted, it also subscribes, so fixes land in mlocation and
 * satellite counts land in mSatelliteCount, both on the main thread. getmLocation instead asks the
 * LocationManager for its last known GPS fix each time it is called.
 */
package com.dalvefen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * The phone's own GPS fix and the count of satellites it sees, from Android's LocationManager.
 */
public class GPSUtil implements LocationListener {
    private Activity activity;
    private LocationManager locationManager;
    /** The last fix; 0,0 until the first one. */
    public Location mlocation = new Location(LocationManager.GPS_PROVIDER);
    /**
     * Stays 0 until the first satellite status arrives.
     */
    public int mSatelliteCount;

    private GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // The count covers every satellite in the reported status, not only those used in the
            // fix.
            mSatelliteCount = status.getSatelliteCount();
        }
    };

    public GPSUtil(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Opens the system's location settings when GPS is off; listens to the fix and the satellites.
     */
    public void openGPSSettings() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The settings screen is only opened. The code below still runs, so listening starts
            // whether or not the user turns GPS on.
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        // Without fine-location permission nothing is registered, and mlocation and
        // mSatelliteCount keep their starting values.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A fix is asked for every 1000 ms, with no minimum movement, so one can arrive every
            // second even when the phone stands still.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            // The main-looper handler delivers satellite updates on the UI thread, the same thread
            // as the location callbacks here.
            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
        }
    }

    /** The current fix, or null when the phone has none. */
    public Location getmLocation() {
        // Permission is checked again on each call, so a permission withdrawn later gives null
        // rather than a call to the LocationManager.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // This reads the LocationManager's cached fix and does not use mlocation, so the two can
        // differ.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix replaces the whole stored Location object.
        mlocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
