/*
 * Shows a horizontal list of built-in music entries, with a system tab and a local tab that only
 * shows a placeholder text. onCreate builds one DouYingData per index of the three parallel static
 * arrays and hands the list to RecyclerViewAdapter. The adapter's audioDecoder, when set, is torn
 * down in onPause. The tab clicks swap the header background and toggle which of the list or the
 * placeholder is visible.
 */
package com.dalvefen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvefen.R;
import com.dalvefen.adapter.RecyclerViewAdapter;
import com.dalvefen.data.DouYingData;

import java.util.ArrayList;
import java.util.List;

public class DouYingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_music_choose;
    private TextView tv_musicsystem;
    private TextView tv_musiclocal;
    private TextView tv_comingsoon;
    private RecyclerView recyclerview;
    private RecyclerViewAdapter adapter;
    /**
     * musicName, musicTime and musicRaw are parallel arrays: index i in each describes the same
     * entry, so all three must keep the same length and order.
     */
    public static final String[] musicName = {"Boom,Boom,Boom", "Butterfly", "Colors of the Wind", "Heart Flash Tonight", "I'll Always Love You", "Never", "No Matter What"
            , "Queen-Radio Gaga", "Say You Say Me", "Seasons In The Sun", "The Color Of The Night", "Westlife-Angel", "Without You", "Yesterday Once More"};
    public static final int[] musicTime = {30, 27, 29, 35, 48, 20, 20, 37, 29, 22, 41, 36, 41, 48};
    public static final int[] musicRaw = {R.raw.bgm_1, R.raw.bgm_2, R.raw.bgm_3, R.raw.bgm_4, R.raw.bgm_5, R.raw.bgm_6, R.raw.bgm_7
            , R.raw.bgm_8, R.raw.bgm_9, R.raw.bgm_10, R.raw.bgm_11, R.raw.bgm_12, R.raw.bgm_13, R.raw.bgm_14};

    public static int chooseNum = -1;

    private Handler handler = new Handler();

    List<DouYingData> recyclerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dou_ying2);
        ll_back = findViewById(R.id.ll_back);
        recyclerview = findViewById(R.id.recyclerview);
        ll_music_choose = findViewById(R.id.ll_music_choose);
        tv_musicsystem = findViewById(R.id.tv_musicsystem);
        tv_musiclocal = findViewById(R.id.tv_musiclocal);
        tv_comingsoon = findViewById(R.id.tv_comingsoon);
        ll_back.setOnClickListener(this);
        tv_musicsystem.setOnClickListener(this);
        tv_musiclocal.setOnClickListener(this);
        // The loop bound comes from musicName, so a shorter musicTime or musicRaw would throw
        // ArrayIndexOutOfBoundsException here, and extra values in a longer one would be ignored.
        for (int i = 0; i < musicName.length; i++) {
            DouYingData recyclerData = new DouYingData();
            recyclerData.musicName = musicName[i];
            recyclerData.musicTime = musicTime[i];
            recyclerData.rawResrc = musicRaw[i];
            recyclerList.add(recyclerData);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerViewAdapter(this, recyclerList);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        } else if (view == tv_musicsystem) {
            ll_music_choose.setBackgroundResource(R.drawable.uav_music_title_1);
            recyclerview.setVisibility(View.VISIBLE);
            tv_comingsoon.setVisibility(View.GONE);
        } else if (view == tv_musiclocal) {
            ll_music_choose.setBackgroundResource(R.drawable.uav_music_title_2);
            tv_comingsoon.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the
            // placeholder is shown.
            recyclerview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tears down the decoder held by the adapter. Its listener is cleared first, then its
        // worker is released and it is stopped. The field is set to null so a later pause skips
        // this block.
        if (adapter.audioDecoder != null) {
            adapter.audioDecoder.audioListener = null;
            adapter.audioDecoder.mWorker.release();
            adapter.audioDecoder.stop();
            adapter.audioDecoder = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
