// Stand-in for the Wi-Fi camera SDK's picture helpers (the maker's SDK is served by no registry).
package com.ihunuo.hnmjpeg.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class OpenGLUtils {

    public static Bitmap getBitmapFromResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}
