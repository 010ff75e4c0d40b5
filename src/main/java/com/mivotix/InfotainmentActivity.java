/*
 * Fetches banner data from a fixed web API and shows the entries of type "Infotainment" as an HTML
 * image slider in a WebView, and also lets the user call a fixed number. onCreate wires the views
 * and calls loadBanner, which starts an ExecuteWebServerUrl request; its callback parses the reply
 * with GeneralFunction, builds one slide per matching banner, wraps them with
 * GetHtmlSliderContentStr sized to the screen width and 210dp, and loads the page. Failures are
 * reported through showMessage. Tapping the number requests CALL_PHONE with code 1, and
 * onRequestPermissionsResult places the call or shows a toast.
 */
package com.mivotix;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.ExpandableHeightGridView;
import com.zenvitor.files.GeneralFunction;
import com.zenvitor.files.GetHtmlSliderContentStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfotainmentActivity extends AppCompatActivity {

    ImageView menuImgView;
    TextView titleTxt;
    TextView tv_email, tv_mobileno;

    ExpandableHeightGridView grid_general_fields;

    List<Integer> general_icons_list;
    List<String[]> general_titles_list;

    GeneralFunction generalFunc;
    ArrayList<HashMap<String, String>> listData;

    WebView webImgBanner;
    /**
     * html_file_str is rebuilt from scratch on each reply; imagePath ends up holding the path of
     * the last matching banner.
     */
    String html_file_str = "", imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infotainment);

        menuImgView = (ImageView) findViewById(R.id.menuImgView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        generalFunc = new GeneralFunction();

        listData = new ArrayList<>();

        webImgBanner = (WebView) findViewById(R.id.webImgBanner);

        menuImgView.setImageResource(R.mipmap.navigation_back);

        menuImgView.setOnClickListener(new setOnClickList());
        tv_mobileno = (TextView) findViewById(R.id.tv_mobileno);
        tv_mobileno.setOnClickListener(new setOnClickList());

        titleTxt.setText("Infotainment");

        // loadBanner returns before the banner exists; the WebView is filled later when the reply
        // callback runs.
        loadBanner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An interrupted permission dialog yields an empty results array, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));

                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException ex) {
                        // No app can place the call; ignore
                    }

                } else {
                    // permission denied

                    Toast.makeText(InfotainmentActivity.this, "Permission denied to call", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    public int loadBanner() {
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl("http://www.banner-host.example/crm/bannerapi.php", true);


        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);

                if (responseString != null && !responseString.equals("")) {
                    JSONArray banners_arr = generalFunc.getJsonArray(responseString);
                    HashMap<String, String> map = new HashMap<>();
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width_screen = metrics.widthPixels;
                    // 210dp is converted to pixels with the screen density; on a 1080-pixel-wide
                    // screen with density 3.0 the slider is sized "1080px" by "630px".
                    int height_webView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            210, getResources().getDisplayMetrics());
                    String imagesBuilder = "";
                    if (banners_arr != null) {
                        // count only feeds the log line below.
                        int count = 0;
                        // Collect only the banners meant for the infotainment screen
                        for (int i = 0; i < banners_arr.length(); i++) {

                            // Each entry is turned back into a string so its fields can be read by
                            // key; the type must equal "Infotainment" exactly, with case counting.
                            JSONObject obj_temp = generalFunc.getJsonObject(banners_arr, i);

                            if (generalFunc.getJsonValue("Type", obj_temp.toString()).equals("Infotainment")) {
                                imagePath = generalFunc.getJsonValue("Imagepath", obj_temp.toString());
                                // Each match appends one slide; htmlEncode escapes quotes and
                                // angle brackets, so a path containing a double quote becomes
                                // &quot; and stays inside the src attribute. With no matches the
                                // string stays empty and the slider has no slides.
                                imagesBuilder += "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\"" + TextUtils.htmlEncode(imagePath) + "\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div>";
                                count++;
                            }
                        }
                        Log.d("Count", count + "");
                        Log.d("imagesBuilder", "::imagesBuilder::" + imagesBuilder);
                        // Both sizes are passed as strings ending in "px".
                        html_file_str = new GetHtmlSliderContentStr(width_screen + "px", height_webView + "px").getContentHtm(imagesBuilder);

                        listData.add(map);
                    } else {
                        html_file_str = new GetHtmlSliderContentStr(width_screen + "px", height_webView + "px").getContentHtm("");
                        showMessage("Error", "Server Error Occurred");

                    }
                    // The settings are applied on every reply, before the load they must affect;
                    // wide viewport with overview mode fits the page to the view width.
                    webImgBanner.getSettings().setUseWideViewPort(true);
                    webImgBanner.getSettings().setLoadWithOverviewMode(true);
                    webImgBanner.getSettings().setJavaScriptEnabled(true);
                    webImgBanner.getSettings().setAllowFileAccess(true);
                    // Using the app's asset folder as base URL lets relative references in the
                    // generated HTML resolve to bundled asset files.
                    webImgBanner.loadDataWithBaseURL("file:///android_asset", html_file_str, "text/html", "UTF-8", null);

                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }

            }
        });
        exeWebServer.execute();

        return 101;
    }

    public void showMessage(String title, String content) {
        // The reply can come after the user has left this screen, when it has no window.
        if (isFinishing()) {
            return;
        }

        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("OK", null);
        builder.show();
    }


    /**
     * One listener class serves both the back image and the phone number, telling them apart by
     * view id.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == menuImgView.getId()) {
                InfotainmentActivity.super.onBackPressed();
            } else if (view.getId() == tv_mobileno.getId()) {
                // The call is not made here; it waits for the answer delivered to
                // onRequestPermissionsResult with code 1.
                ActivityCompat.requestPermissions(InfotainmentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }

        }
    }
}
