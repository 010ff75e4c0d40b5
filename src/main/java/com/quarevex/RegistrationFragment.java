/*
 * Runs a registration form that collects name, mobile number, email, gender, a state and city
 * picked from server lists, and one or more interest areas, then posts them to a registration web
 * service. onCreateView wires the views, makes the state and city boxes open pick-lists instead of
 * taking typed text, and starts the state download. Picking a state fills the city list from a
 * second request. The submit button runs checkData, which validates the fields in order before
 * registerUser sends the request. Checkbox changes keep checkBoxData in step through a shared
 * listener, the All box ticks every interest, and a successful reply stores the QR code and a
 * registered flag in the default shared preferences before handing control to the activity.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mivotix.MainActivity;
import com.mivotix.R;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment{

    AppCompatEditText stateBox,cityBox,fullName,emailId,mobileNo;
    MainActivity mainAct;
    GeneralFunction generalFunc;
    ProgressBar loading;
    View view;
    Button btnSubmit;
    /**
     * Parallel lists: index i of the names and index i of the ids describe the same state, and a
     * dialog row index reads both, so they must be filled and cleared together.
     */
    ArrayList<String> items_txt_state = new ArrayList<>();
    ArrayList<String> items_state_code = new ArrayList<>();
    /**
     * Server id of the chosen state, empty until one is picked; checkData blocks submission while
     * it is empty, and getCityData sends it as state_id.
     */
    String selected_state = "";
    /**
     * Built only after the state reply is parsed; while it is null, tapping the state box shows
     * nothing.
     */
    AlertDialog list_state;

    /**
     * Same index pairing as the state lists, refilled on each state choice.
     */
    ArrayList<String> items_txt_city = new ArrayList<>();
    ArrayList<String> items_city_code = new ArrayList<>();
    /**
     * Reset to empty whenever a state is picked, so a city from an earlier state cannot be
     * submitted.
     */
    String selected_city = "";
    AlertDialog list_city;
    int selectedId;


    /**
     * Once All is ticked these flags are set and nothing here clears them, so an interest unticked
     * afterwards stays in checkBoxData as false instead of being removed.
     */
    boolean bool_astrology_avoid=false,bool_vastu_avoid=false,bool_tarot_avoid=false,bool_ayurveda_avoid=false,
            bool_homeopathy_avoid=false,bool_naturopathy_avoid=false,bool_motivational_avoid=false,
            bool_fitness_avoid=false,bool_yoga_avoid=false,bool_all_avoid=false;

    CheckBox chk_astrology,chk_vastu,chk_tarot,chk_ayurveda,chk_homeopathy,chk_naturopathy,
            chk_motivational,chk_fitness,chk_yoga,chk_all;

    /**
     * Maps an interest label to the text true or false; a missing key means the box was never
     * ticked, or was unticked before All was used. Submission needs at least one true value.
     */
    HashMap<String,String> checkBoxData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_registration, container, false);
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(1);

        loading = (ProgressBar) view.findViewById(R.id.loading);
        generalFunc = new GeneralFunction();
        checkBoxData = new HashMap<>();
        stateBox = (AppCompatEditText) view.findViewById(R.id.stateBox);
        cityBox = (AppCompatEditText) view.findViewById(R.id.cityBox);
        fullName = (AppCompatEditText) view.findViewById(R.id.et_fullname);
        emailId = (AppCompatEditText) view.findViewById(R.id.et_emailid);
        mobileNo = (AppCompatEditText) view.findViewById(R.id.et_mobileno);
        btnSubmit = (Button)view.findViewById(R.id.btn_submit);

        chk_astrology = (CheckBox) view.findViewById(R.id.chk_astrology);
        chk_vastu = (CheckBox) view.findViewById(R.id.chk_vastu);
        chk_tarot = (CheckBox) view.findViewById(R.id.chk_tarot);
        chk_ayurveda = (CheckBox) view.findViewById(R.id.chk_ayurveda);
        chk_homeopathy = (CheckBox) view.findViewById(R.id.chk_homeopathy);
        chk_naturopathy = (CheckBox) view.findViewById(R.id.chk_naturopathy);
        chk_motivational = (CheckBox) view.findViewById(R.id.chk_motivational);
        chk_fitness = (CheckBox) view.findViewById(R.id.chk_fitness);
        chk_yoga = (CheckBox) view.findViewById(R.id.chk_yoga);
        chk_all = (CheckBox) view.findViewById(R.id.chk_all);
        // removeInput stops typing and focus on both boxes; the touch listeners set just below
        // replace the one it installs, since a view keeps a single touch listener.
        removeInput(stateBox);
        removeInput(cityBox);
        // Starts the state download at once so the dialog can be ready by the time the user taps;
        // the loader shows until the reply.
        getStateData();
        // Touches on these boxes become clicks, which setOnClickList routes to the matching
        // pick-list.
        stateBox.setOnTouchListener(new setOnTouchList());
        stateBox.setOnClickListener(new setOnClickList());
        cityBox.setOnTouchListener(new setOnTouchList());
        cityBox.setOnClickListener(new setOnClickList());
        // One click listener class serves both boxes and the submit button by switching on view
        // id.
        btnSubmit.setOnClickListener(new setOnClickList());
        // Each checkbox gets its own listener instance holding that box, and the instance switches
        // on the box's id.
        chk_astrology.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_astrology));
        chk_vastu.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_vastu));
        chk_tarot.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_tarot));
        chk_ayurveda.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_ayurveda));
        chk_homeopathy.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_homeopathy));
        chk_naturopathy.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_naturopathy));
        chk_motivational.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_motivational));
        chk_fitness.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_fitness));
        chk_yoga.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_yoga));
        chk_all.setOnCheckedChangeListener(new setOnCheckedStateChangeList(chk_all));
        return view;
    }

    /**
     * Returns the inflated root, which is null until onCreateView has run.
     */
    public View getFrgView() {
        return view;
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

    /**
     * Does nothing while the dialog is null, that is, before the state reply has been parsed.
     */
    public void showStateList(){
        if(list_state!=null){
            list_state.show();
        }
    }

    /**
     * Also does nothing while a new city list is being fetched, because getCityData nulls the
     * dialog first.
     */
    public void showCityList(){
        if(list_city!=null){
            list_city.show();
        }
    }

    /**
     * Fetches the cities for selected_state. Clearing the lists and nulling the dialog first keeps
     * the previous state's cities from being shown or picked while the request is in flight.
     */
    public void getCityData(){

        if(loading.getVisibility()!= View.VISIBLE){loading.setVisibility(View.VISIBLE);}
        items_txt_city.clear();
        items_city_code.clear();
        list_city = null;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("state_id",selected_state);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(parameters, " http://www.events-portal.example/mobile_app/index.php/webservices/get_city");
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString",":"+responseString);

                closeLoader();
                // A null or empty reply and a success value other than 1 both show the same
                // connection error, and the city dialog then stays null.
                if(responseString!=null && !responseString.equals("")){
                    if(generalFunc.getJsonValue("success", responseString).equals("1")) {

                        // Each entry's name and id are appended at the same index, so a dialog row
                        // maps back to its id.
                        JSONArray city_list_arr = generalFunc.getJsonArray("city_list",responseString);
                        for (int i = 0; i < city_list_arr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(city_list_arr,i);
                            items_txt_city.add(generalFunc.getJsonValue("city_name", obj_temp.toString()));
                            items_city_code.add(generalFunc.getJsonValue("id", obj_temp.toString()));
                        }
                        buildCityList();
                    } else {
                        showMessage("Error", "Please check your internet connection Or try again later");
                    }
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();

    }

    /**
     * Same pattern as getCityData but with no parameters; it is started once from onCreateView.
     */
    public void getStateData(){
        if(loading.getVisibility()!= View.VISIBLE){loading.setVisibility(View.VISIBLE);}
        items_txt_state.clear();
        items_state_code.clear();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(" http://www.events-portal.example/mobile_app/index.php/webservices/get_state", true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString",":"+responseString);

                // The loader is hidden before parsing, so it also disappears when the request
                // fails.
                closeLoader();
                if(responseString!=null && !responseString.equals("")){
                    if(generalFunc.getJsonValue("success", responseString).equals("1")){
                        JSONArray state_list_arr = generalFunc.getJsonArray("state_list",responseString);
                        for (int i = 0; i < state_list_arr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(state_list_arr,i);
                            items_txt_state.add(generalFunc.getJsonValue("state_name", obj_temp.toString()));
                            items_state_code.add(generalFunc.getJsonValue("id", obj_temp.toString()));
                        }
                        buildStateList();
                    } else {
                        showMessage("Error", "Please check your internet connection Or try again later");
                    }
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

    public void buildStateList(){

        // Dialog rows follow the order the server sent, which matches items_state_code by index.
        final CharSequence[] cs_states_txt = items_txt_state.toArray(new CharSequence[items_txt_state.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainAct.getActContext());
        builder.setTitle("Select State");
        builder.setItems(cs_states_txt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (list_state != null) {
                    list_state.dismiss();
                }
                // Stores the id; the name only goes into the box.
                selected_state = items_state_code.get(item);
                stateBox.setText(items_txt_state.get(item));
                // Choosing any state, even the same one again, clears the city and starts a fresh
                // city fetch.
                selected_city = "";
                cityBox.setText("");
                getCityData();
            }
        });
        list_state = builder.create();
    }

    public void buildCityList(){
        final CharSequence[] cs_cities_txt = items_txt_city.toArray(new CharSequence[items_txt_city.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainAct.getActContext());
        builder.setTitle("Select City");
        builder.setItems(cs_cities_txt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (list_city != null) {
                    list_city.dismiss();
                }
                // Only the id goes into selected_city; the name shown in the box is what
                // registerUser sends.
                selected_city = items_city_code.get(item);
                cityBox.setText(items_txt_city.get(item));
            }
        });
        list_city = builder.create();
    }


    /**
     * Turns a finger lift on a box into a click and consumes every touch event, so the box never
     * takes focus or shows a keyboard. Since removeInput makes the boxes non-focusable, hasFocus
     * is false and each lift performs a click.
     */
    public class setOnTouchList implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!view.hasFocus()) {
                    view.performClick();
                }
            }
            return true;
        }
    }


    /**
     * All three field checks run before their flags are combined, so every empty or invalid field
     * gets its own error mark in one pass. Only when all three pass are state, city and interests
     * checked, one at a time in that order, each failure showing a short toast and stopping there.
     */
    public void checkData(){
        boolean isNameEntered = true, isMobileEntered = true, isEmailEntered = true;

        if (fullName.getText().toString().trim().equals("")) {
            isNameEntered = setError(fullName, "Please enter first name");
        }
        if (mobileNo.getText().toString().trim().equals("")) {
            isMobileEntered = setError(mobileNo, "Please enter mobile number");
        }


        if (emailId.getText().toString().trim().equals("")) {
            isEmailEntered = setError(emailId, "Please enter email.");
        } else if (isEmailValid(emailId.getText().toString()) == false) {
            isEmailEntered = setError(emailId, "Invalid email.");
        }


        if (isNameEntered && isMobileEntered && isEmailEntered) {

            if(selected_state.equals("")){
                Toast.makeText(mainAct.getActContext(),"Select state please.",Toast.LENGTH_SHORT).show();
            }
            else if(selected_city.equals("")){
                Toast.makeText(mainAct.getActContext(),"Select city please.",Toast.LENGTH_SHORT).show();
            }
            else if(!checkBoxData.containsValue("true")){
                Toast.makeText(mainAct.getActContext(),"Please select your interested field.",Toast.LENGTH_SHORT).show();
            }
            else {

                registerUser();

            }
        }
    }

    /**
     * Sends the form as a parameter map. City and state go as the names shown in the boxes, not as
     * the picked ids, and lastName is always empty.
     */
    public void registerUser(){
        // Reads the label of the checked gender button; that label text is what the server
        // receives.
        int selectedId = ((RadioGroup)view.findViewById(R.id.rg_gender)).getCheckedRadioButtonId();
        String radioData = ((RadioButton)view.findViewById(selectedId)).getText().toString();
        Log.d("radioData","radioData::"+radioData);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("firstName",fullName.getText().toString());
        parameters.put("lastName","");
        parameters.put("phoneNumber",mobileNo.getText().toString());
        parameters.put("email",emailId.getText().toString());
        parameters.put("city",cityBox.getText().toString());
        parameters.put("state",stateBox.getText().toString());
        parameters.put("gender",radioData);
        parameters.put("is_device_android","1");
        // The device id is the secure ANDROID_ID setting read through the fragment's context.
        parameters.put("device_id",Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        // Selected interests are sent as one comma-separated value; an unticked one stays in
        // checkBoxData as "false" once All has been ticked, and is left out
        for (String key : checkBoxData.keySet()) {
            if (checkBoxData.get(key).equals("false")) continue;
            System.out.println (key);
            // The first key starts the value and later keys are appended after a comma; Yoga then
            // Tarot gives "Yoga,Tarot". Key order follows the HashMap, not the screen, and the All
            // key is sent too while it is true.
            parameters.put("interested_area[]", parameters.get("interested_area[]")!=null && !parameters.get("interested_area[]").equals("") ? parameters.get("interested_area[]") + "," + key : key);
            Log.d("INTEREST",key);
        }
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(parameters, " https://www.events-portal.example/mobile_app/index.php/webservices/user_register");
        exeWebServer.setLoaderConfig(mainAct.getActContext(), true);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken",mainAct.getActContext());
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString",":"+responseString);

                closeLoader();
                if(responseString!=null && !responseString.equals("")){
                    // Either a success value of 1 or a non-blank qr_code is enough to treat the
                    // reply as a registration.
                    if(generalFunc.getJsonValue("success", responseString).equals("1") || !generalFunc.getJsonValue("qr_code", responseString).trim().equals("")){
                        // The QR code and the registered flag are written before the activity is
                        // told to move on.
                        storeData("QRCode",generalFunc.getJsonValue("qr_code", responseString));
                        storeData("isUserRegistered","1");
                        showMessage("", generalFunc.getJsonValue("message", responseString));
                        mainAct.goToRegister();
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

    /**
     * Writes one string to the app's default shared preferences; commit writes synchronously on
     * the calling thread.
     */
    public void storeData(String key,String data){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mainAct.getActContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key,data);
        editor.commit();
    }


    /**
     * Always returns false, so a caller can mark the field and clear its flag in one assignment.
     */
    public boolean setError(EditText editText,String error){
        editText.setError(error);
        return false;
    }

    /**
     * TYPE_NULL means no soft keyboard, and with focus disabled the box can only react to clicks.
     * The touch-eating listener set here holds only until another touch listener is set.
     */
    public static void removeInput(EditText editBox){
        editBox.setInputType(InputType.TYPE_NULL);
        editBox.setFocusableInTouchMode(false);
        editBox.setFocusable(false);
        editBox.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Shows a dialog whose single OK button only closes it.
     */
    public void showMessage(String title,String content){
        // The reply can come after the user has left this screen, when there is no context.
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public void closeLoader(){
        // GONE also frees the bar's layout space; the visibility check skips the call when it is
        // already hidden.
        if(loading.getVisibility()== View.VISIBLE){loading.setVisibility(View.GONE);}
    }

    /**
     * Routes clicks by view id; any other id is ignored.
     */
    public class setOnClickList implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.stateBox) {
                showStateList();

            } else if (i == R.id.cityBox) {
                showCityList();

            } else if (i == R.id.btn_submit) {
                checkData();

            }

        }
    }


    public class setOnCheckedStateChangeList implements CheckBox.OnCheckedChangeListener{

        View view;

        public setOnCheckedStateChangeList(View view){
            this.view = view;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Unticking a box removes its key only if the key exists and All has never been used;
            // otherwise the box's state is stored as true or false. Example: ticking Yoga stores
            // Yoga=true and unticking it removes Yoga, but after All has been used, unticking Yoga
            // leaves Yoga=false.
            switch (view.getId()){
                case R.id.chk_astrology:
                    if (b==false && checkBoxData.containsKey("Astrology") && !bool_astrology_avoid) {
                        checkBoxData.remove("Astrology");
                    } else {
                        checkBoxData.put("Astrology",""+b);
                    }
                    break;
                case R.id.chk_vastu:
                    if (b==false && checkBoxData.containsKey("Vastu") && !bool_vastu_avoid) {
                        checkBoxData.remove("Vastu");
                    } else {
                        checkBoxData.put("Vastu",""+b);
                    }
                    break;
                case R.id.chk_tarot:
                    if (b==false && checkBoxData.containsKey("Tarot") && !bool_tarot_avoid) {
                        checkBoxData.remove("Tarot");
                    } else {
                        checkBoxData.put("Tarot",""+b);
                    }
                    break;
                case R.id.chk_ayurveda:
                    if (b==false && checkBoxData.containsKey("Ayurveda") && !bool_ayurveda_avoid) {
                        checkBoxData.remove("Ayurveda");
                    } else {
                        checkBoxData.put("Ayurveda",""+b);
                    }
                    break;
                case R.id.chk_homeopathy:
                    if (b==false && checkBoxData.containsKey("Homeopathy") && !bool_homeopathy_avoid) {
                        checkBoxData.remove("Homeopathy");
                    } else {
                        checkBoxData.put("Homeopathy",""+b);
                    }
                    break;
                case R.id.chk_naturopathy:
                    if (b==false && checkBoxData.containsKey("Naturopathy") && !bool_naturopathy_avoid) {
                        checkBoxData.remove("Naturopathy");
                    } else {
                        checkBoxData.put("Naturopathy",""+b);
                    }
                    break;
                case R.id.chk_motivational:
                    if (b==false && checkBoxData.containsKey("Motivational") && !bool_motivational_avoid) {
                        checkBoxData.remove("Motivational");
                    } else {
                        checkBoxData.put("Motivational",""+b);
                    }
                    break;
                case R.id.chk_fitness:
                    if (b==false && checkBoxData.containsKey("Fitness") && !bool_fitness_avoid) {
                        checkBoxData.remove("Fitness");
                    } else {
                        checkBoxData.put("Fitness",""+b);
                    }
                    break;
                case R.id.chk_yoga:
                    if (b==false && checkBoxData.containsKey("Yoga") && !bool_yoga_avoid) {
                        checkBoxData.remove("Yoga");
                    } else {
                        checkBoxData.put("Yoga",""+b);
                    }
                    break;

                // Ticking All stores All=true and ticks the nine boxes; each setChecked call that
                // changes a box fires this listener for that box, storing true. Unticking All only
                // removes its key and leaves the other boxes ticked.
                case R.id.chk_all:
                    if (b==false && checkBoxData.containsKey("All")) {
                        checkBoxData.remove("All");
                    } else {
                        checkBoxData.put("All",""+b);
                        chk_astrology.setChecked(true);
                        bool_astrology_avoid=true;
                        chk_vastu.setChecked(true);
                        bool_vastu_avoid=true;
                        chk_tarot.setChecked(true);
                        bool_tarot_avoid=true;
                        chk_ayurveda.setChecked(true);
                        bool_ayurveda_avoid=true;
                        chk_homeopathy.setChecked(true);
                        bool_homeopathy_avoid=true;
                        chk_naturopathy.setChecked(true);
                        bool_naturopathy_avoid=true;
                        chk_motivational.setChecked(true);
                        bool_motivational_avoid=true;
                        chk_fitness.setChecked(true);
                        bool_fitness_avoid=true;
                        chk_yoga.setChecked(true);
                        bool_yoga_avoid=true;
                    }
                default:
                    break;
            }
            // Unticking any box also unticks All, which fires the All case with false and removes
            // the All key. When All itself is unticked, this call changes nothing and fires no
            // callback.
            if(b==false){
                chk_all.setChecked(false);
            }
        }
    }
}
