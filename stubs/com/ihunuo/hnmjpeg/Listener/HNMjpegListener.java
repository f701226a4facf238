// Stand-in for the Wi-Fi camera SDK's listener (the maker's SDK is served by no registry).
package com.ihunuo.hnmjpeg.Listener;

import android.graphics.Bitmap;

/**
 * Events of the camera link.
 */
public interface HNMjpegListener {
    void takePhotoSuccssed(Bitmap bitmap);

    void videoDecodeSuccssed();

    void decodeYuvSusscced(byte[] bytes, int w, int h);

    void revDataHNSocketTCP(int param);

    void revDataHNSocketUDP(byte[] bytes, int i);

    void createHNTCPSusscced(int i);
}
