/*
 * Shows a seminar screen with a banner slideshow and a phone link. onCreate binds the views, turns
 * the menu icon into a back button, sets the title and starts loadBanner. loadBanner fetches the
 * banner list, keeps the entries whose Type is "Seminar", and builds slide markup from their
 * escaped image paths. That markup, sized to the screen width and a 210 dp height, goes into
 * GetHtmlSliderContentStr, and the resulting page is loaded into the WebView. A tap on the number
 * requests CALL_PHONE, and the call is placed only in onRequestPermissionsResult.
 */
package com.mivotix;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import com.zenvitor.files.GeneralFunction;
import com.zenvitor.files.GetHtmlSliderContentStr;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeminarActivity extends AppCompatActivity
{
    ImageView menuImgView;
    TextView titleTxt;
    GeneralFunction generalFunc;
    WebView webImgBanner;
    TextView tv_mobileno,tv_email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seminar);

        menuImgView=(ImageView)findViewById(R.id.menuImgView);
        titleTxt=(TextView)findViewById(R.id.titleTxt);
        generalFunc=new GeneralFunction();
        webImgBanner=(WebView)findViewById(R.id.webImgBanner);
        // The back arrow and the phone number share the same listener type, which tells them apart
        // by view id.
        menuImgView.setImageResource(R.mipmap.navigation_back);
        menuImgView.setOnClickListener(new setOnClickList());
        tv_mobileno=(TextView)findViewById(R.id.tv_mobileno);
        tv_mobileno.setOnClickListener(new setOnClickList());
        titleTxt.setText("Seminar");

        loadBanner();
    }

    public void loadBanner()
    {
        ExecuteWebServerUrl exeWebServer=new ExecuteWebServerUrl("http://www.app-host.example/crm/bannerapi.php", true);
        // The reply arrives in setResponse. A null or empty reply is reported as a connection
        // problem. A reply that getJsonArray cannot turn into an array is reported as a server
        // error.
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                if(responseString!=null && !responseString.equals(""))
                {
                    JSONArray banners_arr=generalFunc.getJsonArray(responseString);
                    if(banners_arr!=null)
                    {
                        String imagesBuilder="";
                        for(int i=0;i<banners_arr.length();i++)
                        {
                            JSONObject obj_temp=generalFunc.getJsonObject(banners_arr,i);
                            // Entries of any other Type are skipped. For example, an array of
                            // three entries with one "Seminar" entry produces one slide.
                            if(generalFunc.getJsonValue("Type",obj_temp.toString()).equals("Seminar"))
                            {
                                // htmlEncode escapes quotes and angle brackets, so a path cannot
                                // close the src attribute or inject markup.
                                String imagePath=TextUtils.htmlEncode(generalFunc.getJsonValue("Imagepath",obj_temp.toString()));
                                // Slides are appended in array order, one block per matching
                                // entry.
                                imagesBuilder+="<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\""+imagePath+"\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div>";
                            }
                        }
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width_screen = metrics.widthPixels;
                        // Converts 210 dp to pixels. At density 2.0 this gives 420 px, and the
                        // cast drops any fraction.
                        int height_webView=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());

                        String html_file_str="";
                        // With no matching entry the template gets an empty string, and the trim
                        // check also catches markup made only of whitespace.
                        if(imagesBuilder.equals("") || imagesBuilder.trim().equals(""))
                        {
                            html_file_str=new GetHtmlSliderContentStr(width_screen+"px",height_webView+"px").getContentHtm("");
                        }else{
                            html_file_str=new GetHtmlSliderContentStr(width_screen+"px",height_webView+"px").getContentHtm(imagesBuilder);
                        }

                        // The wide viewport and overview mode fit the page to the view's width.
                        // JavaScript is turned on for the page's scripts. The asset base URL and
                        // file access let relative links resolve to bundled assets.
                        webImgBanner.getSettings().setUseWideViewPort(true);
                        webImgBanner.getSettings().setLoadWithOverviewMode(true);
                        webImgBanner.getSettings().setJavaScriptEnabled(true);
                        webImgBanner.getSettings().setAllowFileAccess(true);
                        webImgBanner.loadDataWithBaseURL("file:///android_asset", html_file_str, "text/html", "UTF-8", null);
                    }else{
                        showMessage("Error","Server Error Occurred");
                    }
                }else{
                    showMessage("Error","Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

    public void showMessage(String title,String content)
    {
        // The reply can come after the user has left this screen, when it has no window.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActContext());
        builder.setTitle(title);
        builder.setMessage(content);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public Context getActContext()
    {
        return this;
    }

    public class setOnClickList implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            if(v.getId() == menuImgView.getId())
            {
                // Calls the base Back behaviour directly to leave this screen.
                SeminarActivity.super.onBackPressed();
            }
            else if(v.getId() == tv_mobileno.getId())
            {
                // Request code 1 links this request to case 1 in onRequestPermissionsResult. The
                // call is placed only there, after the result comes back, even when the permission
                // is already granted.
                ActivityCompat.requestPermissions(SeminarActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL dials straight away, without the dialer's confirmation, which is
                    // why CALL_PHONE must be granted first.
                    Intent in=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"5550100"));
                    try
                    {
                        startActivity(in);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // Do nothing
                    }

                } else {
                    // A denial, or a cancelled request that returns an empty array, ends here with
                    // a short toast.
                    Toast.makeText(this, "Permission denied to call", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
