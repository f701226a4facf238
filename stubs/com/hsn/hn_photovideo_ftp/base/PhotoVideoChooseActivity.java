// Stand-in for the camera maker's gallery (served by no registry): it shows what it was given
// and closes with back.
package com.hsn.hn_photovideo_ftp.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PhotoVideoChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Album (stand-in), isTF: " + getIntent().getBooleanExtra("isTF", false));
        setContentView(textView);
    }
}
