/*
 * Builds a two-tab pager of all posts and favourite posts, links MaterialTabs to it, and has the
 * hosting MainActivity title the screen as page 7. The fragment list is final, so the page-change
 * listener can reach the favourites fragment at index 1 and refresh it each time that tab is
 * selected.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.ViewPagerAdapter;
import com.mivotix.MainActivity;
import com.mivotix.R;

import io.karim.MaterialTabs;

import java.util.ArrayList;

/**
 * Two-tab pager: the posts and the favorite posts.
 */
public class CosmoFreebiesFragment extends Fragment {

    MainActivity mainAct;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_consultant, container, false);
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(7);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);

        // Titles pair with frgList by index: position 0 is "All Posts" with the blog list, and
        // position 1 is "Favorite" with the favourites.
        String arr_title[] = {"All Posts", "Favorite"};

        final ArrayList<Fragment> frgList = new ArrayList<>();
        frgList.add(new FreebiesBlogListFragment());
        frgList.add(new FreebiesFavoriteFragment());

        // The pages go into the activity's fragment manager rather than this fragment's child
        // manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), arr_title, frgList);
        pager.setAdapter(adapter);

        final MaterialTabs tabs = (MaterialTabs) view.findViewById(R.id.material_tabs);
        // The tabs are linked after pager.setAdapter so they can read the adapter's two page
        // titles.
        tabs.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // With only two pages, any position other than 0 is the favourites page, and the cast
            // relies on index 1 holding FreebiesFavoriteFragment.
            @Override
            public void onPageSelected(int position) {
                // The favorites are reloaded from storage whenever their tab is shown
                if (position != 0)
                    ((FreebiesFavoriteFragment) frgList.get(1)).checkData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }
}
