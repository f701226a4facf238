/*
 * Start screen: it keeps the display on, asks for runtime permissions, makes sure the media save
 * folder exists and starts the HNTCP singleton with a listener. When the connection reports it was
 * created, the listener sends a fixed sequence of numeric commands, one of them chosen by phone
 * model. onDestroy sends two more commands, closes the connection and clears the singleton. While
 * resumed, a receiver watches Wi-Fi state and sets tcpReConnectFlag on a connected state, at most
 * once per two seconds.
 */
package com.dalvefen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvefen.R;
import com.dalvefen.data.AppData;
import com.ihunuo.hnmjpeg.Listener.HNMjpegListener;
import com.ihunuo.hnmjpeg.socket.HNTCP;

import java.io.File;

public class LaunchActivity extends AppCompatActivity {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Set in onCreate before hntcp.start() is called, and read in createHNTCPSusscced to pick the
     * command sent after 8.
     */
    private boolean isS10Series;
    private HNTCP hntcp;
    private HNListener hnListener;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_launch);
        initView();
        verifyStoragePermissions(this);
        createPath();
        getPhoneModel();
        hntcp = HNTCP.getInstance();
        hnListener = new HNListener();
        hntcp.setHnMjpegListener(hnListener);
        hntcp.start();
    }

    private void getPhoneModel() {
        String model = Build.MODEL;
        // contains matches substrings, so a model string with extra characters around one of these
        // codes also sets the flag; any other model leaves it false.
        if (model.contains("SM-G970")
                || model.contains("SM-G973")
                || model.contains("SM-G975")
                || model.contains("SM-G977")
                || model.contains("SM-G981")
                || model.contains("SM-G986")
                || model.contains("SM-G988")
                || model.contains("SM-G781")
        ) {
            isS10Series = true;
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_version)).setText("version:1.1.0");
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // KeyExplainActivity clears this flag when the user leaves it with GO, so until
                // then each tap shows the explanation pages first.
                if (AppData.isFirstEnterMainActivity) {
                    startActivity(new Intent(LaunchActivity.this, KeyExplainActivity.class));
                } else {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LaunchActivity.this, HelpScreenActivity.class));
            }
        });
    }


    private void createPath() {
        // mkdirs also creates missing parent folders; if the path already exists, nothing is done.
        File file = new File(AppData.Path_Photo_Video_Save);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Requests all needed runtime permissions if any of them is not granted yet.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            for (String permission : PERMISSIONS_STORAGE) {
                // Stops at the first permission that is not granted and requests the whole array
                // in one call, so each call of this method makes at most one request. If all are
                // granted, nothing is requested. Any exception is printed and swallowed.
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            activity,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so Wi-Fi changes are handled only while
        // this screen is resumed.
        IntentFilter mFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (hntcp != null) {
            // Both commands go out while the connection is still open. close() follows, and
            // setHntcpNull is called last.
            hntcp.send(11);
            hntcp.send(9);
            hntcp.close();
            hntcp.setHntcpNull();
        }
    }

    /**
     * Only the connection-created callback does anything; the photo, decode and data callbacks are
     * empty for this screen.
     */
    private class HNListener implements HNMjpegListener {

        @Override
        public void takePhotoSuccssed(Bitmap bitmap) {

        }

        @Override
        public void videoDecodeSuccssed() {

        }

        @Override
        public void decodeYuvSusscced(byte[] bytes, int w, int h) {

        }

        @Override
        public void revDataHNSocketTCP(int param) {

        }

        @Override
        public void revDataHNSocketUDP(byte[] bytes, int i) {

        }

        @Override
        public void createHNTCPSusscced(int i) {
            // Each time a connection is created, three commands go out in this fixed order: 8,
            // then 28 or 27, then 10.
            hntcp.send(8);
            // the listed phone models get a different phone-type command
            if (isS10Series) {
                hntcp.send(28);
            } else {
                hntcp.send(27);
            }
            hntcp.send(10);
        }
    }

    /**
     * Debounces repeated CONNECTED broadcasts: set when tcpReConnectFlag is written and cleared
     * 2000 ms later. Example: events at 0 s and 1 s write the flag once, and an event at 2.5 s
     * writes it again.
     */
    boolean flagBroadcastReceiver = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action are ignored.
            if (action == null) {
                return;
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) { //CONNECTED
                        if (!flagBroadcastReceiver) {
                            flagBroadcastReceiver = true;
                            HNTCP.getInstance().tcpReConnectFlag = 12;
                            Log.d("tcpReConnectFlag", " ----------------" + HNTCP.getInstance().tcpReConnectFlag);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flagBroadcastReceiver = false;
                                }
                            }, 2000);
                        }

                    }
                }

            }

        }
    };


}
