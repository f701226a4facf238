/*
 * A list adapter that shows the sticker drawables of AppData.datoutieList and marks the picked one
 * with a check image. The pick lives in the static chooseNum, so it is shared by every instance of
 * the adapter and outlives the list. A tap stores the row's index and redraws all rows, which
 * moves the check.
 */
package com.dalvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvefen.R;
import com.dalvefen.data.AppData;

/**
 * One row per sticker of AppData.datoutieList; tapping a row picks that sticker.
 */
public class DaTouTieAdapter extends BaseAdapter {
    /** Index of the picked sticker, -1 for none. */
    public static int chooseNum = -1;
    private Context context;

    public DaTouTieAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppData.datoutieList.length;
    }

    @Override
    public Object getItem(int position) {
        return AppData.datoutieList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the image, the check's visibility and the click listener below are
        // all set again for each position, never left from an earlier row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_datoutie, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_datoutie)).setImageResource(AppData.datoutieList[position]);
        // The check is hidden or shown each time. With chooseNum at -1 no row matches, so no row
        // shows it.
        convertView.findViewById(R.id.iv_choose).setVisibility(position == chooseNum ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already picked stores the same index again, so it stays
                // picked.
                chooseNum = position;
                // A full redraw is needed so the row that was checked before hides its check.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
