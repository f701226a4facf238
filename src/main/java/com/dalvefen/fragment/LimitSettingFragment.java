package com.dalvefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvefen.R;
import com.dalvefen.activity.MainActivity;

/**
 * Settings page "Limits": the waypoint height, hover time and surround radius limits and the point
 * sampling accuracy. Each is saved in "setting" as it changes and set in MainActivity's statics,
 * so the hover time and radius limits are the seek bar's maximum from its next showing on.
 */
public class LimitSettingFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private SharedPreferences preferences;
    private TextView tv_accuracy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_limit_setting, container, false);
        preferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        watch(view, R.id.et_high, "et_high", MainActivity.waypointHeightMax);
        watch(view, R.id.et_time, "et_time", MainActivity.waypointTimeMax);
        watch(view, R.id.et_radius, "et_radius", MainActivity.surroundRadiusMax);
        tv_accuracy = view.findViewById(R.id.tv_accuracy);
        tv_accuracy.setText(getString(R.string.setting_accuracy, MainActivity.Point_sampling_accuracy));
        SeekBar sb_accuracy = view.findViewById(R.id.sb_accuracy);
        sb_accuracy.setProgress(MainActivity.Point_sampling_accuracy);
        sb_accuracy.setOnSeekBarChangeListener(this);
        return view;
    }

    /** Shows the limit, then saves each number typed under the key and in its static. */
    private void watch(View view, int id, final String key, int value) {
        EditText editText = view.findViewById(id);
        editText.setText(String.valueOf(value));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // initSetting parses these with Integer.parseInt, so only digits are stored.
                if (!text.matches("\\d+")) {
                    return;
                }
                preferences.edit().putString(key, text).apply();
                int limit = Integer.parseInt(text);
                if (key.equals("et_high")) {
                    MainActivity.waypointHeightMax = limit;
                } else if (key.equals("et_time")) {
                    MainActivity.waypointTimeMax = limit;
                } else {
                    MainActivity.surroundRadiusMax = limit;
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity.Point_sampling_accuracy = progress;
        preferences.edit().putInt("Point_sampling_accuracy", progress).apply();
        tv_accuracy.setText(getString(R.string.setting_accuracy, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
