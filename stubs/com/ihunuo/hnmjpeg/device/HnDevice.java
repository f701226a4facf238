// Stand-in for the Wi-Fi camera SDK's device (the maker's SDK is served by no registry).
// There is no camera here: commands are only logged, a photo is a plain JPEG and a recording an
// empty file in the save path, and the listener given to start() is kept in `listener`, where a
// run or a test can play the camera's events.
package com.ihunuo.hnmjpeg.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.ihunuo.hnmjpeg.Listener.HNMjpegListener;
import com.ihunuo.hnmjpeg.opengl2.imgvideo.HsnImgVideoView;
import com.ihunuo.hnmjpeg.socket.HNSocketMjpegUDP;
import com.ihunuo.hnmjpeg.socket.HNTCP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Wi-Fi camera: live video, photos, recordings and its command link.
 */
public class HnDevice {
    public HNSocketMjpegUDP hnSocketMjpegUDP;
    public HNTCP hnTCP;
    /** Shows the camera's temperature. */
    public TextView tvTemp;
    public HNMjpegListener listener;
    /** Whether a TF card is in the camera; false unless a test sets it. */
    public boolean tfCardStatus;
    public int wifiSizeMode;
    public int talkPhotoSize;
    public boolean isVR;
    /** The sticker put on photos, or null. */
    public Bitmap daTouTie;
    private HsnImgVideoView videoView;
    private String savePath;
    private File recording;

    public HnDevice(Context context) {
        hnSocketMjpegUDP = new HNSocketMjpegUDP(context);
    }

    public void startJLVideo(int type) {
        Log.i(HNTCP.TAG, "startJLVideo " + type);
    }

    public void setBufferNum(int bufferNum) {
        Log.i(HNTCP.TAG, "setBufferNum " + bufferNum);
    }

    public void start(HsnImgVideoView view, HNMjpegListener listener) {
        this.videoView = view;
        this.listener = listener;
        hnTCP = HNTCP.getInstance();
        hnTCP.setHnMjpegListener(listener);
        hnTCP.start();
    }

    public void setSaveMediaPath(String path) {
        savePath = path;
    }

    public void setSurfaceBg(Resources resources, int resId) {
        videoView.setBackgroundResource(resId);
    }

    public void hnTcpSend(int command) {
        if (hnTCP != null) {
            hnTCP.send(command);
        }
    }

    public boolean talkPhoto(boolean take) {
        if (!take || hnTCP == null) {
            return false;
        }
        Bitmap photo = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File file = newFile(".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Log.i(HNTCP.TAG, "photo " + file);
        return true;
    }

    public boolean startStopRecording(boolean start) {
        if (hnTCP == null) {
            return false;
        }
        if (start) {
            recording = newFile(".mp4");
            try {
                recording.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Log.i(HNTCP.TAG, "recording " + recording);
        } else if (recording != null) {
            Log.i(HNTCP.TAG, "recorded " + recording);
            recording = null;
        }
        return true;
    }

    private File newFile(String ending) {
        File folder = new File(savePath);
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + ending);
    }

    public boolean getTFCardStatus() {
        return tfCardStatus;
    }

    public int getWifiSizeMode() {
        return wifiSizeMode;
    }

    public void setIsTalkPhotoSize(int size) {
        talkPhotoSize = size;
    }

    public void isTalkPhotoDaTouTie(boolean on, Bitmap bitmap) {
        daTouTie = on ? bitmap : null;
    }

    public void setIsVR(boolean isVR) {
        this.isVR = isVR;
    }

    public void Resume() {
        Log.i(HNTCP.TAG, "Resume");
    }

    public void Pause() {
        Log.i(HNTCP.TAG, "Pause");
    }

    public void release() {
        hnSocketMjpegUDP.releaseDecodeAudioAAC();
        if (hnTCP != null) {
            hnTCP.close();
            hnTCP = null;
        }
    }
}
