package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotix.R;

import java.util.ArrayList;

/**
 * Drawer rows; each item is {layout id, title, page id, "true" for the current page}. Every row
 * has its own layout (its own icon), so rows are inflated afresh.
 */
public class DrawerAdapter extends BaseAdapter {

    ArrayList<String[]> list_item;
    Context mContext;

    public DrawerAdapter(ArrayList<String[]> list_item, Context mContext) {
        this.list_item = list_item;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list_item.size();
    }

    @Override
    public Object getItem(int position) {
        return list_item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] item = list_item.get(position);
        View view = LayoutInflater.from(mContext).inflate(Integer.parseInt(item[0]), parent, false);

        ((TextView) view.findViewById(R.id.menuTitleTxt)).setText(item[1]);
        view.setBackgroundColor(item[3].equals("true") ? mContext.getResources().getColor(R.color.menuSelectedColor) : Color.WHITE);

        return view;
    }
}
