package com.dalvefen.fragment;

import android.support.v4.app.Fragment;

/**
 * The pages of the settings panel, one per entry of R.array.tab_names.
 */
public class FragmentFactory {

    public static Fragment createFragment(int position) {
        // TODO the settings pages
        return new Fragment();
    }
}
