/*
 * A horizontal strip with one equal-width title per page of a ViewPager, which must already have
 * its adapter when setViewPager is called. A tap on a title sets the pager's current page. The
 * strip registers itself as the pager's page listener, so it highlights the selected title in
 * yellow and the rest in white. It passes every page event on to the listener set through
 * setOnPageChangeListener.
 */
package com.dalvefen.mywidget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the pager's page titles. A tap on a title selects that page, and the selected
 * page's title is highlighted.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The strip is rebuilt from scratch, so any titles from an earlier pager are dropped
        // first.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every title the same share of the strip's width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // The pager does not report its starting page as selected, so the current page is
        // highlighted here by hand.
        highlight(pager.getCurrentItem());
    }

    /**
     * Callers hand their listener to the strip, and the strip forwards every page event to it
     * after its own handling.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.YELLOW : Color.WHITE);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Highlighting comes before forwarding, so the titles already show the new page when the
        // caller's listener runs.
        highlight(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
