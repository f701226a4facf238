// Stand-in for the Wi-Fi camera SDK's video link (the maker's SDK is served by no registry).
package com.ihunuo.hnmjpeg.socket;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ihunuo.hnmjpeg.ai.AiThread;

import java.io.IOException;

/**
 * The camera's video link: the gesture AI rides on its frames, and it plays the recording's music.
 */
public class HNSocketMjpegUDP {
    public AiThread aiThread;
    public boolean aiThreadFlag;
    /** True while the recording carries music. */
    public boolean isVoice;
    private Context context;
    private MediaPlayer audioPlayer;

    public HNSocketMjpegUDP(Context context) {
        this.context = context;
    }

    public boolean isConnectWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void decodePlayAudioAAC(String path) {
        releaseDecodeAudioAAC();
        Log.i(HNTCP.TAG, "play audio " + path);
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(path);
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseDecodeAudioAAC() {
        if (audioPlayer != null) {
            Log.i(HNTCP.TAG, "release audio");
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
