// Stand-in for the Wi-Fi camera SDK's command link (the maker's SDK is served by no registry).
// There is no camera here: start() reports the link as made, and each command is only logged.
package com.ihunuo.hnmjpeg.socket;

import android.util.Log;

import com.ihunuo.hnmjpeg.Listener.HNMjpegListener;

/**
 * The camera's command link, one per app.
 */
public class HNTCP {
    public static final String TAG = "HNTCP";
    private static HNTCP hntcp;

    /** Set to ask the link to reconnect (12 after Wi-Fi comes back). */
    public int tcpReConnectFlag;
    /** True when the camera reports two lenses. */
    public boolean shuangJingTouFlag;
    private HNMjpegListener listener;

    public static synchronized HNTCP getInstance() {
        if (hntcp == null) {
            hntcp = new HNTCP();
        }
        return hntcp;
    }

    public void setHnMjpegListener(HNMjpegListener listener) {
        this.listener = listener;
    }

    public void start() {
        Log.i(TAG, "start");
        if (listener != null) {
            listener.createHNTCPSusscced(0);
        }
    }

    public void send(int command) {
        Log.i(TAG, "send " + command);
    }

    public void close() {
        Log.i(TAG, "close");
        listener = null;
    }

    public void setHntcpNull() {
        hntcp = null;
    }
}
