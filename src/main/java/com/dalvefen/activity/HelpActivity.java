/*
 * A text screen that fills its title and body from two string resource ids and closes when the
 * back image is tapped. onCreate reads the ids, so a subclass that sets them in its constructor,
 * as VTISupportActivity does, gets its own text in the same layout.
 */
package com.dalvefen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalvefen.R;

/**
 * The quick-start guide: its text and a back button.
 */
public class HelpActivity extends AppCompatActivity {
    protected int titleId = R.string.quick_start_guide;
    protected int textId = R.string.quick_start_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
        ((TextView) findViewById(R.id.tvTitle)).setText(titleId);
        ((TextView) findViewById(R.id.tvText)).setText(textId);
        // Finishing returns to whichever screen started this one.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
