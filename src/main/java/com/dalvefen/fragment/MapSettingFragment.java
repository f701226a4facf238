package com.dalvefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dalvefen.R;

/**
 * Settings page "Map": standard or satellite map, told to MainActivity by broadcast.
 */
public class MapSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_setting, container, false);
        ((RadioGroup) view.findViewById(R.id.rg_map_type)).setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent = new Intent(checkedId == R.id.rb_satellite ? "com.hunuo.map_statellite" : "com.hunuo.map_standard");
        // MainActivity's receiver is not exported, so the broadcast names this app's package.
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }
}
