/*
 * Help menu: each row either opens another screen of this app (user manuals, support, FAQ) or
 * hands a fixed web address to an external app. initOnClick registers one anonymous listener per
 * row, and the two web rows share openBrowser.
 */
package com.dalvefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvefen.R;

public class HelpScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        initOnClick();
    }

    private void initOnClick() {
        // The back icon only finishes this activity, which returns to the screen that started it.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlUserManuals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpScreenActivity.this, UserManualActivity.class));
            }
        });
        findViewById(R.id.rlVideoTutorials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://videos.example/tutorials");
            }
        });
        findViewById(R.id.rlVTISupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpScreenActivity.this, VTISupportActivity.class));
            }
        });
        findViewById(R.id.rlFAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpScreenActivity.this, FAQActivity.class));
            }
        });
        findViewById(R.id.rlOrderSpareParts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://shop.example/products/replacement-parts");
            }
        });
    }

    /**
     * Wraps an ACTION_VIEW intent for the parsed address in a chooser titled "Please select a
     * Browser". The user picks the app that opens the address instead of a default app being used
     * silently.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Please select a Browser"));
    }
}
