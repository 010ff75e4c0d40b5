/*
 * Tests MainActivity's navigation drawer. It covers toggling from the menu button, back closing
 * the drawer before leaving a page, each row opening its screen with a title and marking only
 * itself, the FAQ list keeping one group open, and the TV page hiding its spinner once loading
 * completes. drawFrames follows every drawer change so the slide ends before isDrawerOpen is
 * checked.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

public class DrawerTest extends AppTestBase {

    @Test
    public void menuButtonTogglesDrawerAndBackClosesItFirst() {
        MainActivity mainAct = startMain();
        mainAct.menuImgView.performClick();
        drawFrames(mainAct);
        assertTrue(mainAct.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        mainAct.menuImgView.performClick();
        drawFrames(mainAct);
        assertFalse(mainAct.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        openPage(mainAct, 8);
        mainAct.menuImgView.performClick();
        drawFrames(mainAct);
        assertTrue(mainAct.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer, so the About Us page and its title remain.
        mainAct.onBackPressed();
        drawFrames(mainAct);
        assertFalse(mainAct.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("About Us", mainAct.titleTxt.getText().toString());
        // The second back press pops the page and returns to the first screen, titled Cosmo
        // Fiesta; waitForIdle lets the pending back-stack work run.
        mainAct.onBackPressed();
        waitForIdle();
        assertEquals("Cosmo Fiesta", mainAct.titleTxt.getText().toString());
    }

    @Test
    public void rowOpensItsScreenWithTitleAndIsMarked() {
        MainActivity mainAct = startMain();
        openPage(mainAct, 2);

        assertEquals("Cosmo Discount", mainAct.titleTxt.getText().toString());
        assertEquals(mainAct.getString(R.string.cosmo_discount_text), ((TextView) mainAct.findViewById(R.id.contentTxt)).getText().toString());
        // Field 3 of each of the 11 rows is "true" only for row 2, the page just opened.
        for (int i = 0; i < 11; i++) {
            assertEquals(i == 2 ? "true" : "false", mainAct.list_menu_items.get(i)[3]);
        }

        openPage(mainAct, 8);
        assertEquals("About Us", mainAct.titleTxt.getText().toString());
        assertEquals(mainAct.getString(R.string.about_us_text), ((TextView) mainAct.findViewById(R.id.contentTxt)).getText().toString());
    }

    @Test
    public void helpShowsElevenQuestionsWithOneOpenAtATime() {
        MainActivity mainAct = startMain();
        openPage(mainAct, 9);
        assertEquals("Help & FAQ", mainAct.titleTxt.getText().toString());

        ExpandableListView list = (ExpandableListView) mainAct.findViewById(R.id.list);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
        // Groups count from 0 while the answer strings count from 1, so group 3's first child is
        // Ans4.
        assertEquals(mainAct.getString(R.string.Ans4), list.getExpandableListAdapter().getChild(3, 0));

        // Expanding group 3 after group 0 must collapse group 0, leaving one answer open at a
        // time.
        list.expandGroup(0);
        list.expandGroup(3);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(3));
    }

    @Test
    public void cosmoGuruTvLoadsTheChannelWithASpinner() {
        MainActivity mainAct = startMain();
        openPage(mainAct, 4);
        assertEquals("CosmoGuru Tv", mainAct.titleTxt.getText().toString());

        WebView webView = (WebView) mainAct.findViewById(R.id.webview);
        View loading = mainAct.findViewById(R.id.loading);
        // The page loads the channel address straight into the WebView, and the spinner shows
        // while it loads.
        assertEquals("https://www.youtube.com/channel/CHANNEL_ID", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Reporting 100% progress through the chrome client is what hides the spinner.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
