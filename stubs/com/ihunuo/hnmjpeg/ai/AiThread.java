// Stand-in for the Wi-Fi camera SDK's gesture recogniser (the maker's SDK is served by no registry).
// There is no classifier here: it never recognises a gesture, so it sends none of the broadcasts
// com.ihunuo.shift.ai.photo and com.ihunuo.shift.ai.video that the real one sends.
package com.ihunuo.hnmjpeg.ai;

import android.content.Context;
import android.util.Log;

/**
 * Watches the video for a photo or video gesture. start() may follow stopRunning() again.
 */
public class AiThread {
    private Context context;

    public AiThread(Context context) {
        this.context = context;
    }

    public void initClassifier() {
        Log.i("AiThread", "initClassifier");
    }

    public void start() {
        Log.i("AiThread", "start");
    }

    public void stopRunning() {
        Log.i("AiThread", "stopRunning");
    }
}
