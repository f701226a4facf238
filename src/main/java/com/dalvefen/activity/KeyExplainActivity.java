/*
 * Walks the user through a view pager of explanation pages, with one button that first advances
 * and then leaves. onPageSelected sets the button label to "GO" on page index 1 and to "NEXT" on
 * every other page, and the click handler chooses its action from that label. Leaving opens
 * MainActivity and clears AppData.isFirstEnterMainActivity, which LaunchActivity checks to decide
 * whether to show this screen.
 */
package com.dalvefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvefen.R;
import com.dalvefen.adapter.HelpViewPagerAdapter;
import com.dalvefen.data.AppData;

public class KeyExplainActivity extends BaseActivity {
    private static final String TAG = "CCC-KeyExplainActivity";

    private Button btn_go;
    private ViewPager vp_bg_big;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_explain);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_go = findViewById(R.id.btn_go);
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branching on the label ties this to the strings set in onPageSelected. If "NEXT"
                // were renamed there but not here, every tap would leave the screen.
                String str = btn_go.getText().toString();
                if ("NEXT".equals(str)) {
                    vp_bg_big.setCurrentItem(1);
                } else {
                    startActivity(new Intent(KeyExplainActivity.this, MainActivity.class));
                    AppData.isFirstEnterMainActivity = false;
                    finish();
                }
            }
        });
        // Assigned after the button listener is created, which works because that listener can
        // only run after onCreate has returned.
        vp_bg_big = findViewById(R.id.vp_bg_big);

        HelpViewPagerAdapter hpAdapter = new HelpViewPagerAdapter(this);
        vp_bg_big.setAdapter(hpAdapter);
        vp_bg_big.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d(TAG, "onPageScrolled: i = " + i);
            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, "onPageSelected: i = " + i);
                if (i == 1) {
                    btn_go.setText("GO");
                } else {
                    btn_go.setText("NEXT");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(TAG, "onPageScrollStateChanged: i = " + i);
            }
        });
    }

}
