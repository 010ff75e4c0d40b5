/*
 * Shows two tabs, all consultants and favourites, each backed by its own fragment in a ViewPager
 * bound to MaterialTabs. A page-change listener calls checkData on the favourites fragment each
 * time a page other than the first is selected, which with two pages is only the second tab. The
 * header image acts as a back button.
 */
package com.mivotix;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.ViewPagerAdapter;
import com.quarevex.FreeCosmoConsultantFavFragment;
import com.quarevex.FreeCosmoConsultantListFragment;

import io.karim.MaterialTabs;

import java.util.ArrayList;

public class FreeConsultantActivity extends AppCompatActivity {

    ImageView menuImgView;
    TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_consultant);

        menuImgView = (ImageView) findViewById(R.id.menuImgView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);

        menuImgView.setImageResource(R.mipmap.navigation_back);

        menuImgView.setOnClickListener(new setOnClickList());

        titleTxt.setText("Free Consultant");

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Titles pair with frgList by index, so "Favorite" labels the fragment at position 1.
        String arr_title[] = {"All Consultant", "Favorite"};
        // Declared final so the anonymous listener below can read it; that listener casts index 1
        // to FreeCosmoConsultantFavFragment, so reordering this list would make the cast throw
        // ClassCastException.
        final ArrayList<Fragment> frgList = new ArrayList<Fragment>();

        frgList.add(new FreeCosmoConsultantListFragment());
        frgList.add(new FreeCosmoConsultantFavFragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), arr_title, frgList);
        pager.setAdapter(adapter);

        MaterialTabs tabs = (MaterialTabs) findViewById(R.id.material_tabs);
        tabs.setViewPager(pager);

        // Only onPageSelected does work; the other two callbacks are required by the interface and
        // are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refresh the favourites tab whenever it is shown
                if(position!=0){
                    ((FreeCosmoConsultantFavFragment)frgList.get(1)).checkData();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns the activity itself as a Context.
     */
    public Context getActContext() {
        return this;
    }


    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == menuImgView.getId()) {
                // Closes the screen through the superclass back handling.
                FreeConsultantActivity.super.onBackPressed();
            }
        }
    }
}
