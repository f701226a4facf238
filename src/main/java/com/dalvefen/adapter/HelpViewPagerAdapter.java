/*
 * A pager adapter that shows the key guide's two control pictures as full-size images. Each page
 * is a new ImageView added to the pager's container. That same view is the key returned to the
 * pager, so the pager matches views to pages by identity and removes the view when the page is
 * dropped.
 */
package com.dalvefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvefen.R;

/**
 * The two pages of the key guide, each a picture of the controls.
 */
public class HelpViewPagerAdapter extends PagerAdapter {
    private static final int[] PAGES = {R.drawable.key_explain_1, R.drawable.key_explain_2};
    private Context context;

    public HelpViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page's view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole picture with its aspect ratio kept, whatever the pager's
        // size.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(PAGES[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
