/*
 * Robolectric tests that open the list screens of MainActivity and FreeConsultantActivity and read
 * their rows through each list's adapter. They check the row texts, the intent or activity a click
 * opens, and the favorites that the star icon keeps. The static helpers find the shown fragment's
 * ListView, build a row from its adapter, and star one row so the favorite tab holds a single
 * entry. The last two tests call stopStubServer first. They expect a connection message while a
 * screen is shown, and no dialog when the screen was left before its request ran.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListScreensTest extends AppTestBase {

    /** The list of the shown fragment of the given class (and URL, for the store's tabs). */
    static ListView listOf(FragmentActivity activity, Class<?> fragmentClass, String url) {
        // Returns the first matching fragment, so with url null the first shown fragment of that
        // class wins. The getView check passes over fragments that have no view. The store has
        // several fragments of one class, and only their URL_STR argument tells them apart, as
        // with "rudraksha" and "gemstone".
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment) && fragment.getView() != null
                    && (url == null || fragment.getArguments().getString("URL_STR").contains(url))) {
                // The list has the id blog_list on every screen here, directory and consultant
                // screens included.
                return (ListView) fragment.getView().findViewById(R.id.blog_list);
            }
        }
        // Turns a screen that isn't shown into a test failure that names the fragment class.
        throw new AssertionError("no " + fragmentClass.getSimpleName());
    }

    static String text(View row, int id) {
        // The cast assumes the id names a TextView in that row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // Passes no view to reuse, so every call builds and binds a new row from the adapter's
        // current data. For that reason, callers ask again after a change instead of keeping an
        // old row.
        return list.getAdapter().getView(position, null, list);
    }

    /** Stars, unstars and stars again the first row, then shows the Favorite tab's list. */
    static ListView starTwiceAndOpenFavorites(FragmentActivity activity, ListView list, Class<?> favClass, int favTab) throws Exception {
        // Row 0 is tapped, so the list must have loaded before the taps.
        waitForRows(list, 2);
        // Three taps mean star, unstar, star, ending starred. The favorite tab must then hold
        // exactly 1 entry: an unstar that didn't remove would give 2, and a star that didn't add
        // would give 0.
        for (int tap = 0; tap < 3; tap++) {
            // Each tap uses a freshly built row, so the star acts on the adapter's data as it
            // stands after the tap before.
            row(list, 0).findViewById(R.id.favStarImgView).performClick();
        }
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(favTab);
        // Lets the pager's switch and the favorite fragment's load finish before its list is
        // looked up.
        waitForIdle();
        ListView favorites = listOf(activity, favClass, null);
        assertEquals(1, favorites.getAdapter().getCount());
        return favorites;
    }

    @Test
    public void directoryListsMembersWithItsTitle() throws Exception {
        MainActivity mainAct = startMain();
        openPage(mainAct, 3);
        // The title confirms that page 3 is the directory.
        assertEquals("Cosmo Directory", mainAct.titleTxt.getText().toString());

        ListView list = listOf(mainAct, com.quarevex.CosmoDirectoryFragment.class, null);
        // Row 1 is read, so at least two rows must be there.
        waitForRows(list, 2);
        View member = row(list, 1);
        assertEquals("Rohan Gupta", text(member, R.id.consultant_name));
        assertEquals("Vastu", text(member, R.id.expert));
        assertEquals("rohan@members.example", text(member, R.id.experience));
        assertEquals("5550100502", text(member, R.id.mobileno));
        assertEquals("4 Park Street, Kolkata", text(member, R.id.address));
    }

    @Test
    public void storeTabListsItsCategoryAndAFavoriteKeepsItsPriceAndUrl() throws Exception {
        MainActivity mainAct = startMain();
        openPage(mainAct, 5);
        // The title confirms that page 5 is the store.
        assertEquals("Cosmo Store", mainAct.titleTxt.getText().toString());

        ListView rudraksha = listOf(mainAct, com.quarevex.CosmoStoreListFragment.class, "rudraksha");
        // Tab 3 is the store's favorite tab. The starred product is row 0 of the rudraksha tab.
        ListView favorites = starTwiceAndOpenFavorites(mainAct, rudraksha, com.quarevex.CosmoStoreFavFragment.class, 3);
        assertEquals("Five Mukhi Rudraksha", text(row(favorites, 0), R.id.blog_title));
        assertEquals("Rs.1100", text(row(favorites, 0), R.id.priceValue));
        // Position and id 0 match the single favorite row.
        favorites.performItemClick(row(favorites, 0), 0, 0);
        // The click is expected to start a view intent for the product's own page.
        Intent open = shadowOf(mainAct).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.storefront.example/product/five-mukhi-rudraksha", open.getDataString());

        ListView gemstones = listOf(mainAct, com.quarevex.CosmoStoreListFragment.class, "gemstone");
        // Waits for the two products before counting, since the count also takes in the footer.
        waitForRows(gemstones, 2);
        assertEquals(3, gemstones.getAdapter().getCount()); // two products and the footer
        assertEquals("Yellow Sapphire", text(row(gemstones, 0), R.id.blog_title));
        assertEquals("Rs.4200", text(row(gemstones, 1), R.id.priceValue));
    }

    @Test
    public void consultantsComeOverHttpsAndAFavoriteKeepsItsFieldsAndUrl() throws Exception {
        MainActivity mainAct = startMain();
        openPage(mainAct, 6);
        assertEquals("Cosmo Consultant", mainAct.titleTxt.getText().toString());

        ListView list = listOf(mainAct, com.quarevex.CosmoConsultantListFragment.class, null);
        // The consultant screen's favorite tab is tab 1.
        ListView favorites = starTwiceAndOpenFavorites(mainAct, list, com.quarevex.CosmoConsultantFavFragment.class, 1);
        View favorite = row(favorites, 0);
        assertEquals("Acharya Vivek", text(favorite, R.id.consultant_name));
        assertEquals("Astrology", text(favorite, R.id.expert));
        assertEquals("20 Years", text(favorite, R.id.experience));
        favorites.performItemClick(favorite, 0, 0);
        // The https URL of the consultant's page.
        assertEquals("https://www.consultportal.example/consultant/acharya-vivek", shadowOf(mainAct).getNextStartedActivity().getDataString());

        // unstarred in the list, the last favorite leaves the Favorite tab when it shows again
        ViewPager pager = (ViewPager) mainAct.findViewById(R.id.view_pager);
        // Back to the list tab, so that row 0 can be unstarred there.
        pager.setCurrentItem(0);
        waitForIdle();
        // Row 0 was left starred, so this single tap unstars it.
        row(list, 0).findViewById(R.id.favStarImgView).performClick();
        pager.setCurrentItem(1);
        waitForIdle();
        // Reads the ListView kept from the first visit. A count of 0 means reshowing the tab
        // refreshed that same view.
        assertEquals(0, favorites.getCount());
    }

    @Test
    public void freeConsultantsListAndAFavoriteKeepsItsFields() throws Exception {
        // setup() takes the activity through create, start and resume, so its list fragment has a
        // view.
        FreeConsultantActivity activity = Robolectric.buildActivity(FreeConsultantActivity.class).setup().get();
        ListView list = listOf(activity, com.quarevex.FreeCosmoConsultantListFragment.class, null);
        // Three rows are awaited: row 1 is read here, and row 0 is starred below.
        waitForRows(list, 3);
        View consultant = row(list, 1);
        assertEquals("Kavya Menon", text(consultant, R.id.consultant_name));
        assertEquals("Tarot", text(consultant, R.id.expert));
        assertEquals("Evening", text(consultant, R.id.shiftTxt));

        // Row 0 is the one starred, so the favorite is the first consultant and not Kavya Menon in
        // row 1.
        ListView favorites = starTwiceAndOpenFavorites(activity, list, com.quarevex.FreeCosmoConsultantFavFragment.class, 1);
        View favorite = row(favorites, 0);
        assertEquals("Pt. Dinesh Joshi", text(favorite, R.id.consultant_name));
        assertEquals("Astrology", text(favorite, R.id.expert));
        assertEquals("5550100601", text(favorite, R.id.mobile));
    }

    @Test
    public void aSavedFreeFavoriteStaysWithItsConsultant() throws Exception {
        // Kavya Menon, saved as a favorite when she came first in an earlier reply
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("COSMO_FREE_CNS_IDS", "5550100602").putString("COSMO_FREE_CNS_COUNT", "1").commit();
        // Built after the commit, so the list sees the saved id when its rows arrive.
        FreeConsultantActivity activity = Robolectric.buildActivity(FreeConsultantActivity.class).setup().get();
        ListView list = listOf(activity, com.quarevex.FreeCosmoConsultantListFragment.class, null);
        waitForRows(list, 3);
        // The saved id belongs to the consultant now in row 1, so only that row is marked. A
        // favorite is matched by the consultant's id and not by position: row 0 stays "0" though
        // she once came first.
        assertEquals("0", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("isFavorite"));
        assertEquals("1", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("isFavorite"));
    }

    @Test
    public void freebiesPostAndItsFavoriteOpenTheirPost() throws Exception {
        MainActivity mainAct = startMain();
        openPage(mainAct, 7);
        assertEquals("Cosmo Freebies", mainAct.titleTxt.getText().toString());

        ListView list = listOf(mainAct, com.quarevex.FreebiesBlogListFragment.class, null);
        waitForRows(list, 2);
        // Opens the second post, the yoga one, with position and id 1.
        list.performItemClick(row(list, 1), 1, 1);
        BlogDetailActivity post = startNext(mainAct, BlogDetailActivity.class);
        assertEquals("Morning yoga in ten minutes", ((TextView) post.findViewById(R.id.blog_title)).getText().toString());
        assertEquals("2026-11-20 08:30:00", ((TextView) post.findViewById(R.id.dateTxt)).getText().toString());
        // The post body is a WebView, the first child of the blog_content layout.
        WebView content = (WebView) ((LinearLayout) post.findViewById(R.id.blog_content)).getChildAt(0);
        // loaded whole: as a data: URL, the "#" of the page's colours would cut it there
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Start with sun salutations"));

        // Row 0, the vastu post, is starred, so its favorite opens a different post from the one
        // above.
        ListView favorites = starTwiceAndOpenFavorites(mainAct, list, com.quarevex.FreebiesFavoriteFragment.class, 1);
        favorites.performItemClick(row(favorites, 0), 0, 0);
        post = startNext(mainAct, BlogDetailActivity.class);
        assertEquals("Five vastu tips for a calm home", ((TextView) post.findViewById(R.id.blog_title)).getText().toString());
    }

    @Test
    public void aListScreenSaysSoWhenTheServicesAreUnreachable() throws Exception {
        // With stopStubServer called before start, the directory's request is expected to fail.
        stopStubServer();
        MainActivity mainAct = startMain();
        openPage(mainAct, 3);
        // The message is expected in a dialog once the failed reply is handled.
        assertEquals("Please check your internet connection Or try again later", waitForDialogMessage());
    }

    @Test
    public void aScreenLeftBeforeItsReplyFailsShowsNoMessage() throws Exception {
        stopStubServer();
        List<Runnable> calls = new ArrayList<>();
        // Background tasks are kept in calls and not run, so the test chooses when each runs:
        // here, after its screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        MainActivity mainAct = startMain();
        for (int page : new int[] {3, 1}) { // the directory, the registration
            // Clearing drops the tasks queued before, so that calls.get(0) is the request this
            // page started.
            calls.clear();
            openPage(mainAct, page);
            // Leaves the page while its request is still queued.
            mainAct.onBackPressed();
            waitForIdle();
            // Runs the page's request after it was left. With the server stopped, it fails with no
            // page shown.
            calls.get(0).run();
            waitForIdle();
        }
        calls.clear();
        // The same case for a separate activity, left by back before its request runs.
        InfotainmentActivity infotainment = Robolectric.buildActivity(InfotainmentActivity.class).setup().get();
        infotainment.onBackPressed();
        calls.get(0).run();
        waitForIdle();
        // No dialog at all, from either the two pages or the infotainment screen.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
