/*
 * Stand-in for the MaterialTabs library (io.karim), which no registry here serves: a design
 * TabLayout whose setViewPager hands on to setupWithViewPager. Only what the app calls.
 */
package io.karim;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MaterialTabs extends TabLayout {

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
    }
}
