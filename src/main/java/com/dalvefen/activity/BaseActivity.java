/*
 * A base screen that gives each subclass a one-call short Toast, shown with the screen as its
 * context.
 */
package com.dalvefen.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
