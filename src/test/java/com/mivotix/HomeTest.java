/*
 * Tests the home screen and the event screens it opens against the stub web server. It checks
 * which banner images each banner WebView receives, the grid order of the six target activities,
 * the exhibition tab's rows, the award screen's back button, and the call-permission flow on the
 * organisers' number. Banners are checked in the HTML given to loadDataWithBaseURL, which is
 * waited for because it comes from background calls.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.ExhibitionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Waits, up to waitFor's 20 s limit, until the WebView has been handed HTML, then returns that
     * HTML.
     */
    static String bannerPage(WebView webView) throws Exception {
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void homeShowsOnlyTheHomeBannersAndTheGridOpensEachScreen() throws Exception {
        MainActivity mainAct = startMain();
        String page = bannerPage((WebView) mainAct.findViewById(R.id.webImgBanner));
        // Home must show its own first and third banners.
        assertTrue(page.contains("banner_home_1.png") && page.contains("banner_home_3.png"));
        // Home shows no seminar banners and no bundled fallback image.
        assertFalse(page.contains("banner_seminar") || page.contains("ic_banner_img1.jpg"));

        GridView grid = (GridView) mainAct.findViewById(R.id.grid_general_fields);
        // The array order is the grid order: position i must start screens[i].
        Class<?>[] screens = {ExhibitionActivity.class, SeminarActivity.class, FreeConsultantActivity.class,
                WorkshopActivity.class, CosmoAwardActivity.class, InfotainmentActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(mainAct).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void seminarWorkshopInfotainmentShowTheirOwnBannersOrTheBundledOnes() throws Exception {
        SeminarActivity seminar = Robolectric.buildActivity(SeminarActivity.class).setup().get();
        String page = bannerPage(seminar.webImgBanner);
        // The seminar page takes its banners from the server, excluding home banners and the
        // fallback image.
        assertTrue(page.contains("banner_seminar_1.png") && page.contains("banner_seminar_2.png"));
        assertFalse(page.contains("banner_home") || page.contains("ic_banner_img1.jpg"));
        assertEquals("Seminar", seminar.titleTxt.getText().toString());

        // the stand-in has no Workshop banners: the bundled ones show
        WorkshopActivity workshop = Robolectric.buildActivity(WorkshopActivity.class).setup().get();
        page = bannerPage(workshop.webImgBanner);
        // The fallback banner comes from the app's assets, and no server image path appears.
        assertTrue(page.contains("file:///android_asset/img/ic_banner_img1.jpg"));
        assertFalse(page.contains("/images/"));

        InfotainmentActivity infotainment = Robolectric.buildActivity(InfotainmentActivity.class).setup().get();
        page = bannerPage(infotainment.webImgBanner);
        assertTrue(page.contains("banner_infotainment_1.png"));
        assertFalse(page.contains("banner_home") || page.contains("ic_banner_img1.jpg"));
    }

    @Test
    public void exhibitionTabShowsItsBannersThenOnlyItsStalls() throws Exception {
        ExhibitionActivity exhibition = Robolectric.buildActivity(ExhibitionActivity.class).setup().get();
        ListView list = null;
        // The pager holds one ExhibitionFragment per tab, so the "Exhibition AS" tab is picked by
        // its TYPE argument.
        for (Fragment fragment : exhibition.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExhibitionFragment && fragment.getArguments().getString("TYPE").equals("Exhibition AS")) {
                list = (ListView) fragment.getView().findViewById(R.id.listExhibition);
            }
        }
        // waitForRows also measures and lays out the list so its rows get bound.
        waitForRows(list, 3);
        // Exactly three rows: the banner row at position 0 plus only this tab's stalls.
        assertEquals(3, list.getAdapter().getCount());

        String page = bannerPage((WebView) list.getAdapter().getView(0, null, list).findViewById(R.id.webImgBanner));
        assertTrue(page.contains("banner_exhibition_as_1.png") && page.contains("banner_exhibition_as_2.png"));
        // No banner from the D tab appears in this tab.
        assertFalse(page.contains("banner_exhibition_d_"));

        // Row 2 is bound into a fresh view, and its number, name, owner and mobile fields are
        // checked.
        View stall = list.getAdapter().getView(2, null, list);
        assertEquals("S2", ((TextView) stall.findViewById(R.id.numberTxt)).getText().toString());
        assertEquals("Vastu Vision", ((TextView) stall.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("Anita Rao", ((TextView) stall.findViewById(R.id.ownerNameTxt)).getText().toString());
        assertEquals("5550100102", ((TextView) stall.findViewById(R.id.mobileTxt)).getText().toString());
    }

    @Test
    public void cosmoAwardBackButtonLeavesTheScreen() {
        CosmoAwardActivity award = Robolectric.buildActivity(CosmoAwardActivity.class).setup().get();
        assertEquals("Cosmo Award", award.titleTxt.getText().toString());
        // On this screen the menu button works as back and finishes the activity.
        award.menuImgView.performClick();
        assertTrue(award.isFinishing());
    }

    @Test
    public void tappingTheOrganisersNumberAsksToCallThenCallsOrSaysDenied() {
        Class<?>[] screens = {SeminarActivity.class, WorkshopActivity.class, InfotainmentActivity.class, CosmoAwardActivity.class};
        // The expected number for each screen, in the same order as screens, is used both as
        // displayed text and as the dial string.
        String[] numbers = {"5550100", "5550100", "5550100000", "5550100000"};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            TextView number = (TextView) activity.findViewById(R.id.tv_mobileno);
            assertEquals(numbers[i], number.getText().toString());
            // Tapping the number requests CALL_PHONE with request code 1 before any call is made.
            number.performClick();

            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

            // A granted result must start ACTION_CALL with a tel: URI of the displayed number.
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + numbers[i], call.getDataString());

            // The same request code with a denied result shows a toast instead of calling.
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("Permission denied to call", ShadowToast.getTextOfLatestToast());
        }
    }
}
