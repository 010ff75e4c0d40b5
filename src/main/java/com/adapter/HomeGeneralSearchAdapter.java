/*
 * Binds each home grid cell to an icon resource and a title drawn from two parallel lists at the
 * same position. The count comes from the title list alone, so the icon list must be at least as
 * long or getView throws. Cells are reused through convertView and rebound in full each time.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotix.R;

import java.util.List;

/**
 * Home grid cells: the icon and the title (the first field of each title item) at the same
 * index.
 */
public class HomeGeneralSearchAdapter extends BaseAdapter {

    Context mContext;
    List<String[]> list_titles;
    List<Integer> list_icons;

    public HomeGeneralSearchAdapter(Context mContext, List<String[]> list_titles, List<Integer> list_icons) {
        this.mContext = mContext;
        this.list_titles = list_titles;
        this.list_icons = list_icons;
    }

    @Override
    public int getCount() {
        // Only the titles decide how many cells exist; list_icons is indexed with the same
        // position.
        return list_titles.size();
    }

    @Override
    public Object getItem(int position) {
        return list_titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; both the icon and the title are then set,
        // so a reused cell keeps nothing stale.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_general_search, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.gridIconImgView)).setImageResource(list_icons.get(position));
        ((TextView) convertView.findViewById(R.id.gridTitleTxt)).setText(list_titles.get(position)[0]);
        return convertView;
    }
}
