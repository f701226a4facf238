package com.dalvefen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalvefen.R;
import com.dalvefen.activity.MainActivity;

/**
 * Settings page "Flight": speed mode and headless (CF) mode, which the control packets carry, and
 * the level and compass calibrations.
 */
public class FlySettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fly_setting, container, false);
        Switch sw_speed = view.findViewById(R.id.sw_speed);
        Switch sw_cf = view.findViewById(R.id.sw_cf);
        // The switches show the current modes before they listen, so showing them writes nothing.
        sw_speed.setChecked(MainActivity.isFastMode);
        sw_cf.setChecked(MainActivity.isCFMode);
        sw_speed.setOnCheckedChangeListener(this);
        sw_cf.setOnCheckedChangeListener(this);
        view.findViewById(R.id.btn_level_cor).setOnClickListener(this);
        view.findViewById(R.id.btn_mag_cor).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.sw_speed) {
            // Speed mode is kept for the next start; headless mode is not.
            MainActivity.isFastMode = isChecked;
            getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                    .putBoolean("speed", isChecked).apply();
        } else {
            MainActivity.isCFMode = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        // 1 level, 2 compass: the control timer raises that flag for 1 s, then sets this back to 0.
        MainActivity.send_function_state = v.getId() == R.id.btn_level_cor ? 1 : 2;
    }
}
