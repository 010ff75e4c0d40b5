/*
 * Shows a contact form with name, mobile number, email and message fields, checks it when the
 * submit button is pressed, and posts it to a web service. onCreateView inflates the layout, binds
 * the four fields and sends button clicks to checkContactQuery. checkContactQuery marks every
 * empty or malformed field through setError and calls sendQuery only when all four pass. sendQuery
 * sends the field text as parameters and shows the server's message in a dialog through
 * showMessage. On success it also clears the form.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivotix.MainActivity;
import com.mivotix.R;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunction;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUsFragment extends Fragment {

    MainActivity mainAct;
    View view;

    AppCompatEditText et_fullname_contact;
    AppCompatEditText et_mobileno_contact;
    AppCompatEditText et_emailid_contact;
    EditText et_message_contact;

    GeneralFunction generalFunc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.contact_us, container, false);
        mainAct = (MainActivity) getActivity();

        mainAct.setPageTitle(10);

        generalFunc = new GeneralFunction();

        et_fullname_contact = (AppCompatEditText) view.findViewById(R.id.et_fullname_contact);
        et_mobileno_contact = (AppCompatEditText) view.findViewById(R.id.et_mobileno_contact);
        et_emailid_contact = (AppCompatEditText) view.findViewById(R.id.et_emailid_contact);
        et_message_contact = (EditText) view.findViewById(R.id.et_message_contact);

        view.findViewById(R.id.btn_submit_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkContactQuery(view);
            }
        });

        return view;
    }

    /**
     * Each field is tested on its own, with no early return, so one press with several empty
     * fields flags all of them at once. A flag only turns false through setError, which also puts
     * the message on that field.
     */
    public void checkContactQuery(View v) {

        boolean isFullNameEntered = true;
        if (et_fullname_contact.getText().toString().trim().equals("")) {
            isFullNameEntered = setError(et_fullname_contact, "Please enter name");
        }

        boolean isContentEntered = true;
        if (et_message_contact.getText().toString().trim().equals("")) {
            isContentEntered = setError(et_message_contact, "Please enter message");
        }

        boolean isMobileNoEntered = true;
        if (et_mobileno_contact.getText().toString().trim().equals("")) {
            isMobileNoEntered = setError(et_mobileno_contact, "Please enter mobile number");
        }

        boolean isEmailIdEntered = true;
        if (et_emailid_contact.getText().toString().trim().equals("")) {
            isEmailIdEntered = setError(et_emailid_contact, "Please enter email.");
        } else if (isEmailValid(et_emailid_contact.getText().toString()) == false) {
            isEmailIdEntered = setError(et_emailid_contact, "Invalid email.");
        }

        // Reaching this point means every field was filled and the email matched the pattern;
        // otherwise nothing is sent and the field errors stay visible.
        if (isFullNameEntered == true && isContentEntered == true && isMobileNoEntered == true && isEmailIdEntered == true) {
            sendQuery();
        }
    }

    /**
     * Values are sent exactly as typed, without trimming, under the keys name, email, mobileno and
     * message.
     */
    public void sendQuery() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("name", et_fullname_contact.getText().toString());
        parameters.put("email", et_emailid_contact.getText().toString());
        parameters.put("mobileno", et_mobileno_contact.getText().toString());
        parameters.put("message", et_message_contact.getText().toString());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(parameters, " https://www.consultportal.example/mivotix_app/index.php/webservices/contact_us");
        exeWebServer.setLoaderConfig(mainAct.getActContext(), true);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);

                // A null or empty reply is treated as a connection failure rather than a server
                // error.
                if (responseString != null && !responseString.equals("")) {
                    String isDataAvail = generalFunc.getJsonValue("success", responseString);

                    // Only the exact string "1" under the "success" key counts as success; any
                    // other value shows the server's "message" under an Error title.
                    if (isDataAvail.equals("1")) {
                        showMessage("", generalFunc.getJsonValue("message", responseString));
                        // Fields are cleared only after a successful send, so the user's text
                        // survives a failed attempt and can be submitted again.
                        et_fullname_contact.setText("");
                        et_emailid_contact.setText("");
                        et_mobileno_contact.setText("");
                        et_message_contact.setText("");
                    } else {
                        showMessage("Error", generalFunc.getJsonValue("message", responseString));
                    }
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

    public void showMessage(String title, String content) {
        // The reply can come after the user has left this screen, when there is no context.
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(content);
        // A null listener on the positive button means OK only closes the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Always returns false, so a caller can show the error and clear its own validity flag in a
     * single assignment.
     */
    public boolean setError(EditText editText, String error) {
        editText.setError(error);
        return false;
    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
