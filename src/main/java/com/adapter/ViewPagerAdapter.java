package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the given fragments, titled by arr_title at the same index. A state pager keeps no
 * tags in the shared fragment manager, so screens whose pagers share an id never get each
 * other's pages.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    String[] arr_title;
    ArrayList<Fragment> frgList;

    public ViewPagerAdapter(FragmentManager fm, String[] arr_title, ArrayList<Fragment> frgList) {
        super(fm);
        this.arr_title = arr_title;
        this.frgList = frgList;
    }

    @Override
    public Fragment getItem(int position) {
        return frgList.get(position);
    }

    @Override
    public int getCount() {
        return frgList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arr_title[position];
    }
}
