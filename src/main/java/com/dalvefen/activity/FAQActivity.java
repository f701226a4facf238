/*
 * Shows a scrollable list of nine questions. Tapping one slides a single text view in from the
 * right with the matching answer string and hides the list. isDetail records which of the two
 * states is shown, and both the on-screen back icon and the hardware back key use it to close the
 * answer before leaving the screen. The two views change visibility only in showTvDetailView and
 * hideTvDetailView.
 */
package com.dalvefen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvefen.R;

public class FAQActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvDetail;

    /**
     * True from showTvDetailView until hideTvDetailView and false at start, so back leaves the
     * activity at once when no answer is open.
     */
    private boolean isDetail;
    private int screenWidth;
    private ScrollView scrollView;
    private TranslateAnimation hideAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqactivity);

        // Width in pixels, used as the horizontal slide distance: on a 1080-pixel-wide display the
        // answer starts 1080 pixels to the right and ends at its own position.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initOnClick();
    }

    private void initOnClick() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.ll3).setOnClickListener(this);
        findViewById(R.id.ll4).setOnClickListener(this);
        findViewById(R.id.ll5).setOnClickListener(this);
        findViewById(R.id.ll6).setOnClickListener(this);
        findViewById(R.id.ll7).setOnClickListener(this);
        findViewById(R.id.ll8).setOnClickListener(this);
        findViewById(R.id.ll9).setOnClickListener(this);
        tvDetail = findViewById(R.id.tvDetail);
        scrollView = findViewById(R.id.scrollView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each question row maps to one answer string, a1 for ll through a9 for ll9; an id with no
        // case here does nothing.
        switch (id) {
            case R.id.ivBack:
                if (isDetail) {
                    hideTvDetailView();
                } else {
                    finish();
                }
                break;
            case R.id.ll:
                showTvDetailView(R.string.a1);
                break;
            case R.id.ll2:
                showTvDetailView(R.string.a2);
                break;
            case R.id.ll3:
                showTvDetailView(R.string.a3);
                break;
            case R.id.ll4:
                showTvDetailView(R.string.a4);
                break;
            case R.id.ll5:
                showTvDetailView(R.string.a5);
                break;
            case R.id.ll6:
                showTvDetailView(R.string.a6);
                break;
            case R.id.ll7:
                showTvDetailView(R.string.a7);
                break;
            case R.id.ll8:
                showTvDetailView(R.string.a8);
                break;
            case R.id.ll9:
                showTvDetailView(R.string.a9);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an answer is shown, the back key closes it and returns false without calling
        // super.onKeyDown. Every other key, and back with no answer open, goes to the superclass
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDetail) {
                hideTvDetailView();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideTvDetailView() {
        isDetail = false;
        // Built once on first use and then reused. It moves the text view from its place to
        // screenWidth pixels right over 250 ms and sets it GONE only when it ends, so the text
        // stays visible while it slides.
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, screenWidth,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            hideAnimation.setDuration(250);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvDetail.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        tvDetail.startAnimation(hideAnimation);
        // The list comes back at once, under the answer that is still sliding out.
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showTvDetailView(int resId) {
        isDetail = true;
        // A new animation on every call, from screenWidth pixels right to x 0 in 250 ms.
        // setAnimation lets it play when the view, made visible next, is drawn.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, screenWidth,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animation.setDuration(250);
        tvDetail.setAnimation(animation);
        tvDetail.setVisibility(View.VISIBLE);
        tvDetail.setText(resId);
        scrollView.setVisibility(View.GONE);
    }
}
