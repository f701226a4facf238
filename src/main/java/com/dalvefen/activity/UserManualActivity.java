/*
 * Manual menu: one row opens the in-app quick start guide in HelpActivity, and another hands a
 * fixed PDF address to an external app through a chooser. The back icon finishes the activity.
 */
package com.dalvefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvefen.R;

public class UserManualActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manual);
        initOnClick();
    }

    private void initOnClick() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlQuickStartGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserManualActivity.this, HelpActivity.class));
            }
        });
        findViewById(R.id.rlUserManual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
            }
        });
    }

    /**
     * Same chooser approach as HelpScreenActivity.openBrowser, but the address is fixed inside the
     * method instead of passed in. createChooser makes the user pick the app that opens the
     * address.
     */
    private void openBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://manuals.example/files/user_manual.pdf");
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Please select a Browser"));
    }
}
