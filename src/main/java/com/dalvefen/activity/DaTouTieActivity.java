/*
 * Shows a list backed by DaTouTieAdapter, which gets only this activity as its context, plus a
 * back row that closes the screen. onCreate wires the layout views, registers this activity as the
 * back row's click listener and attaches the adapter.
 */
package com.dalvefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvefen.R;
import com.dalvefen.adapter.DaTouTieAdapter;

public class DaTouTieActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private ListView lv_datoutie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_tou_tie);
        ll_back = findViewById(R.id.ll_back);
        lv_datoutie = findViewById(R.id.lv_datoutie);
        ll_back.setOnClickListener(this);
        DaTouTieAdapter daTouTieAdapter = new DaTouTieAdapter(this);
        lv_datoutie.setAdapter(daTouTieAdapter);
    }

    @Override
    public void onClick(View view) {
        // A reference comparison is enough because ll_back is the only view registered with this
        // listener.
        if (view == ll_back) {
            finish();
        }
    }
}
