package com.dalvefen.fragment;

import android.support.v4.app.Fragment;

/**
 * The pages of the settings panel, one per entry of R.array.tab_names.
 */
public class FragmentFactory {

    public static Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new FlySettingFragment();
            case 1:
                return new LimitSettingFragment();
            default:
                return new MapSettingFragment();
        }
    }
}
