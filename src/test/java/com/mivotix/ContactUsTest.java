/*
 * Drives the Contact Us page through MainActivity's drawer. It first submits the empty form and
 * checks that each field shows its own error and no progress dialog appears. It then fills all
 * four fields, submits, waits for the loading dialog to be replaced, and checks the thank-you
 * message and that every field was cleared. The second half depends on the stub web server started
 * by AppTestBase.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ProgressDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContactUsTest extends AppTestBase {

    @Test
    public void anEmptyFormShowsItsErrorsAndAFilledOneIsSentAndCleared() throws Exception {
        MainActivity mainAct = startMain();
        // Drawer row 10 opens Contact Us, as the title check confirms.
        openPage(mainAct, 10);
        assertEquals("Contact Us", mainAct.titleTxt.getText().toString());
        EditText name = (EditText) mainAct.findViewById(R.id.et_fullname_contact);
        EditText mobile = (EditText) mainAct.findViewById(R.id.et_mobileno_contact);
        EditText email = (EditText) mainAct.findViewById(R.id.et_emailid_contact);
        EditText message = (EditText) mainAct.findViewById(R.id.et_message_contact);

        mainAct.findViewById(R.id.btn_submit_contact).performClick();
        assertEquals("Please enter name", name.getError().toString());
        assertEquals("Please enter mobile number", mobile.getError().toString());
        assertEquals("Please enter email.", email.getError().toString());
        assertEquals("Please enter message", message.getError().toString());
        // No ProgressDialog means validation stopped the submit before any web call began.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        name.setText("Ravi");
        mobile.setText("5550100777");
        email.setText("ravi@example.com");
        message.setText("Which hall has the yoga workshop?");
        mainAct.findViewById(R.id.btn_submit_contact).performClick();
        // The loading dialog counts as done once a different dialog has become the latest one; the
        // reply message is read from that one.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Thank you, we will get back to you soon.", waitForDialogMessage());
        // The concatenation is empty only if all four fields were cleared after sending.
        assertEquals("", name.getText().toString() + mobile.getText() + email.getText() + message.getText());
    }
}
