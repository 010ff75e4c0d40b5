/*
 * Robolectric tests of the registration page, page 1 of MainActivity. fillIn types the name,
 * mobile number and email, picks a state and then one of that state's cities from list dialogs,
 * and ticks the yoga interest. Submitting is expected to store the QR code and a registered flag
 * in the default preferences and to show the QR image. The tests also check that a repeated email
 * is refused, that a bad email is rejected before any request, and that the submitted interests
 * are right, read back from kept.json under the stub.dir property. A token refresh is expected to
 * clear the registration and restart from LauncherActivity.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RegistrationTest extends AppTestBase {

    /** Picks the item of the list dialog that the box opens, once its list has loaded. */
    static void pick(MainActivity mainAct, int boxId, int item) throws Exception {
        // Clicks again on every retry: until its items have loaded, a box opens no list dialog, so
        // the loop ends on the first click that shows one.
        waitFor(() -> {
            mainAct.findViewById(boxId).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Builds the item's view from the dialog's adapter and clicks it with the item as both
        // position and id.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    static void fillIn(MainActivity mainAct, String email) throws Exception {
        ((EditText) mainAct.findViewById(R.id.et_fullname)).setText("Asha");
        ((EditText) mainAct.findViewById(R.id.et_mobileno)).setText("5550100999");
        ((EditText) mainAct.findViewById(R.id.et_emailid)).setText(email);
        // The state comes first, because the city list depends on it: item 1 gives Gujarat, and
        // then item 1 of its cities gives Surat.
        pick(mainAct, R.id.stateBox, 1);
        assertEquals("Gujarat", ((EditText) mainAct.findViewById(R.id.stateBox)).getText().toString());
        pick(mainAct, R.id.cityBox, 1);
        assertEquals("Surat", ((EditText) mainAct.findViewById(R.id.cityBox)).getText().toString());
        mainAct.findViewById(R.id.chk_yoga).performClick();
    }

    @Test
    public void registrationLeadsToTheQrCodeAndRefusesTheSameEmailAgain() throws Exception {
        // nanoTime makes the email new on each run. The server keeps registered users, and the
        // second half of this test needs it to refuse the email a second time.
        String email = "asha" + System.nanoTime() + "@example.com";
        MainActivity mainAct = startMain();
        openPage(mainAct, 1);
        assertEquals("Registration & QR", mainAct.titleTxt.getText().toString());
        fillIn(mainAct, email);
        mainAct.findViewById(R.id.btn_submit).performClick();

        // After a successful submit, the QR image view replaces the form.
        waitFor(() -> mainAct.findViewById(R.id.qrCodeImageView) != null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainAct);
        String qrCode = prefs.getString("QRCode", "");
        assertTrue(qrCode, qrCode.startsWith("https://www.events-portal.example/mobile_app/qr/")); // sent over TLS
        assertEquals("1", prefs.getString("isUserRegistered", ""));
        ImageView qrImage = (ImageView) mainAct.findViewById(R.id.qrCodeImageView);
        // The image arrives later than its view, so it is clicked only once it has a drawable.
        waitFor(() -> qrImage.getDrawable() != null);
        qrImage.performClick();
        // The click is expected to open the stored QR URL.
        assertEquals(qrCode, shadowOf(mainAct).getNextStartedActivity().getDataString());

        // once registered, the row goes straight to the QR code
        openPage(mainAct, 1);
        // The registered flag makes page 1 show the QR code straight away and not the form.
        assertNotNull(mainAct.findViewById(R.id.qrCodeImageView));

        // the same person on a fresh install
        prefs.edit().clear().commit();
        // Preferences were cleared, so this start is like a new install. The server still has the
        // email.
        MainActivity again = startMain();
        openPage(again, 1);
        fillIn(again, email);
        again.findViewById(R.id.btn_submit).performClick();
        // The message is read only after the progress dialog has been replaced by the reply's
        // dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("This email is already registered.", waitForDialogMessage());
    }

    @Test
    public void aStatePickedAgainWaitsForItsCitiesAndAnUntickedInterestIsNotSent() throws Exception {
        String email = "ravi" + System.nanoTime() + "@example.com";
        MainActivity mainAct = startMain();
        openPage(mainAct, 1);
        fillIn(mainAct, email);
        // Choosing a new state drops the earlier cities until the new ones arrive.
        pick(mainAct, R.id.stateBox, 0);
        // the cities of the earlier state are gone: the box opens no list until the new ones come
        mainAct.findViewById(R.id.cityBox).performClick();
        // The latest dialog is still the state list, dismissed by the pick, so no city list
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // pick keeps clicking until the new state's cities have arrived.
        pick(mainAct, R.id.cityBox, 0);
        assertEquals("Mumbai", ((EditText) mainAct.findViewById(R.id.cityBox)).getText().toString());

        // Yoga is already ticked. These two clicks must leave Vastu and Yoga ticked and Astrology
        // unticked, as the assertions below expect.
        mainAct.findViewById(R.id.chk_all).performClick();
        mainAct.findViewById(R.id.chk_astrology).performClick();
        mainAct.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> mainAct.findViewById(R.id.qrCodeImageView) != null);
        // The last entry in kept.json is taken as this registration.
        JSONArray users = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.dir"), "kept.json")), "UTF-8")).getJSONArray("users");
        JSONObject user = users.getJSONObject(users.length() - 1);
        assertEquals(email, user.getString("email"));
        // The interests arrive as a single string, so each is checked with contains.
        String interests = user.getString("interested_area[]");
        assertTrue(interests, interests.contains("Vastu") && interests.contains("Yoga"));
        assertFalse(interests, interests.contains("Astrology"));
    }

    @Test
    public void anInvalidEmailIsShownAndNothingIsSent() throws Exception {
        MainActivity mainAct = startMain();
        openPage(mainAct, 1);
        // "asha@mail" is expected to fail the email check.
        fillIn(mainAct, "asha@mail");
        mainAct.findViewById(R.id.btn_submit).performClick();

        assertEquals("Invalid email.", ((EditText) mainAct.findViewById(R.id.et_emailid)).getError().toString());
        // No progress dialog means the submit started no request.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aTokenRefreshSignsOutAndRestartsTheApp() throws Exception {
        MainActivity mainAct = startMain();
        // Marks the user as registered, so the test can show that the refresh clears it.
        PreferenceManager.getDefaultSharedPreferences(mainAct).edit().putString("isUserRegistered", "1").putString("QRCode", "x").commit();

        // Starting the listener service with this action is how the test triggers a token refresh.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);

        Intent next = shadowOf(mainAct.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the launcher replace every activity that was open.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Exactly one TokenUpdate broadcast is expected for a single refresh.
        assertEquals(1, shadowOf(mainAct.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.cosmofeista.GCM.TokenUpdate".equals(intent.getAction())).count());
        MainActivity restarted = startMain();
        openPage(restarted, 1);
        // The form is back on page 1, so the registered flag was cleared.
        assertNotNull(restarted.findViewById(R.id.btn_submit));
    }
}
