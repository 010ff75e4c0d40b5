/*
 * Builds a four-page tabbed exhibition screen. Each page is an ExhibitionFragment given a type
 * string through its arguments bundle; the pages and the tab titles are handed together to
 * ViewPagerAdapter, and MaterialTabs is then bound to the pager. The header image acts as a back
 * button.
 */
package com.mivotix;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.ViewPagerAdapter;
import com.quarevex.ExhibitionFragment;

import io.karim.MaterialTabs;

import java.util.ArrayList;

public class ExhibitionActivity extends AppCompatActivity {

    ImageView menuImgView;
    TextView titleTxt;
    TextView tv_email, tv_mobileno;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition);

        menuImgView = (ImageView) findViewById(R.id.menuImgView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);

        menuImgView.setImageResource(R.mipmap.navigation_back);

        menuImgView.setOnClickListener(new setOnClickList());

        titleTxt.setText("Exhibition");

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Titles pair with frgList by index, so both must keep the same length and order; for
        // example tab "S" shows the fragment built with "Exhibition AS".
        String arr_title[] = {"S", "D", "B", "A"};
        ArrayList<Fragment> frgList = new ArrayList<Fragment>();

        frgList.add(buildExhibitionFragment("Exhibition AS"));
        frgList.add(buildExhibitionFragment("Exhibition D"));
        frgList.add(buildExhibitionFragment("Exhibition B"));
        frgList.add(buildExhibitionFragment("Exhibition A"));


        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), arr_title, frgList);
        pager.setAdapter(adapter);

        MaterialTabs tabs = (MaterialTabs) findViewById(R.id.material_tabs);
        tabs.setViewPager(pager);
    }

    /**
     * The type goes into the arguments bundle rather than a field, so the fragment still has it
     * after the framework recreates it, since arguments are restored with the fragment.
     */
    public ExhibitionFragment buildExhibitionFragment(String type) {
        ExhibitionFragment exhibitionFrag = new ExhibitionFragment();
        Bundle bn = new Bundle();
        bn.putString("TYPE", type);
        exhibitionFrag.setArguments(bn);

        return exhibitionFrag;
    }

    /**
     * Returns the activity itself as a Context.
     */
    public Context getActContext() {
        return this;
    }


    /**
     * Only the header image uses this listener; clicks on any other view match no id and do
     * nothing.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == menuImgView.getId()) {
                // Calls the superclass back handling directly, so the screen closes as a plain
                // back press would.
                ExhibitionActivity.super.onBackPressed();
            }
        }
    }
}
