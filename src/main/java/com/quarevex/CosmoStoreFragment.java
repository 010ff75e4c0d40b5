/*
 * Shows a four-tab product store: three tabs are list fragments that each load one product
 * category from a URL, and the fourth tab is the favorites fragment. onCreateView builds the
 * fragments in the same order as the tab titles and hands both to a pager adapter. It then binds
 * the tabs to the pager. Selecting any page but the first asks the favorites fragment to reload
 * its saved items.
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

public class CosmoStoreFragment extends Fragment{
    MainActivity mainAct;
    View view;
    public CosmoStoreFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_store, container, false);
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(5);
        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);

        // Titles pair with frgList by index, so the favorites fragment must stay at index 3 for
        // the cast in onPageSelected to hold.
        String arr_title[] = {"Rudraksh", "Yantra","Gemstone" ,"Favorite"};
        final ArrayList<Fragment> frgList = new ArrayList<>();
        frgList.add(buildCosmoStoreListFragment("http://www.storefront.example/all-product-cat.php?cat%5B%5D=rudraksha","1"));
        frgList.add(buildCosmoStoreListFragment("http://www.storefront.example/all-product-cat.php?cat%5B%5D=yantra-2","1"));
        frgList.add(buildCosmoStoreListFragment("http://www.storefront.example/all-product-cat.php?cat%5B%5D=gemstone","1"));
        frgList.add(new CosmoStoreFavFragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), arr_title, frgList);
        pager.setAdapter(adapter);
        MaterialTabs tabs = (MaterialTabs) view.findViewById(R.id.material_tabs);

        // set the viewPager for the tabs
        tabs.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 1 to 3 all trigger the reload, not only the favorites tab, so checkData
                // runs on the fragment at index 3 whenever the user leaves the first tab.
                if(position != 0) {
                    ((CosmoStoreFavFragment) frgList.get(3)).checkData();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Stores the URL under "URL_STR", which the list fragment reads when it builds its view, and
     * the page id under "PAGE_ID".
     */
    public CosmoStoreListFragment buildCosmoStoreListFragment(String url,String pageId){
        CosmoStoreListFragment cosmoStoreListFrag = new CosmoStoreListFragment();
        Bundle bn = new Bundle();
        bn.putString("URL_STR", url);
        bn.putString("PAGE_ID", pageId);
        cosmoStoreListFrag.setArguments(bn);
        return cosmoStoreListFrag;
    }


}
