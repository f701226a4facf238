// Stand-in for the Wi-Fi camera SDK's video view (the maker's SDK is served by no registry).
// There is no video here: it shows the background that HnDevice.setSurfaceBg gives it.
package com.ihunuo.hnmjpeg.opengl2.imgvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HsnImgVideoView extends View {

    public HsnImgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
