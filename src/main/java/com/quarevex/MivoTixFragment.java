/*
 * The home screen builds a banner slider from a web endpoint and a fixed grid of six sections that
 * each open an activity. onCreateView sets the title, starts loadBanner, finds the banner WebView
 * and builds the grid in InitializeView. loadBanner's callback keeps the banner entries of type
 * "Home", wraps each image path in slide markup, and has GetHtmlSliderContentStr size the page to
 * the screen width and 210dp. It then loads that page into the WebView or shows an error dialog.
 * The grid relies on the title and icon lists being filled in the same order.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.adapter.HomeGeneralSearchAdapter;
import com.mivotix.CosmoAwardActivity;
import com.mivotix.ExhibitionActivity;
import com.mivotix.FreeConsultantActivity;
import com.mivotix.InfotainmentActivity;
import com.mivotix.MainActivity;
import com.mivotix.R;
import com.mivotix.SeminarActivity;
import com.mivotix.WorkshopActivity;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.ExpandableHeightGridView;
import com.zenvitor.files.GeneralFunction;
import com.zenvitor.files.GetHtmlSliderContentStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MivoTixFragment extends Fragment {

    MainActivity mainAct;
    View view;
    WebView webImgBanner;

    GeneralFunction generalFunc;

    String imagePath;

    TextView noResult_txt;
    ArrayList<HashMap<String, String>> listData;

    private int mProgressStatus = 0;
    /**
     * Holds the most recently generated slider page. It is rebuilt on each reply.
     */
    String html_file_str = "";

    ExpandableHeightGridView grid_general_fields;
    List<String[]> general_titles_list;
    List<Integer> general_icons_list;

    public MivoTixFragment() {
    }

    ArrayList<String> list_labels = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cosmo_fiesta, container, false);

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainAct = (MainActivity) getActivity();

        //Below line will call to set title to mainActivity
        mainAct.setPageTitle(0);

        generalFunc = new GeneralFunction();
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);

        listData = new ArrayList<HashMap<String, String>>();

        loadBanner();

        webImgBanner = (WebView) view.findViewById(R.id.webImgBanner);


        InitializeView();

        return view;
    }

    public int loadBanner() {


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl("http://www.sample-host.example/crm/bannerapi.php", true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString", ":" + responseString);

                if (responseString != null && !responseString.equals("")) {

                    JSONArray banners_arr = generalFunc.getJsonArray(responseString);
                    HashMap<String, String> map = new HashMap<String, String>();

                    DisplayMetrics metrics = new DisplayMetrics();
                    // The slider width is the full screen width in pixels. The height is 210dp
                    // converted to pixels, so a density of 2.0 gives 420.
                    mainAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width_screen = metrics.widthPixels;
                    int height_webView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, mainAct.getResources().getDisplayMetrics());
                    String imagesBuilder = "";

                    if (banners_arr != null) {

                        int count = 0;

                        for (int i = 0; i < banners_arr.length(); i++) {

                            JSONObject obj_temp = generalFunc.getJsonObject(banners_arr, i);


                            // Only entries whose "Type" is exactly "Home", with the same case,
                            // become slides.
                            if (generalFunc.getJsonValue("Type", obj_temp.toString()).equals("Home")) {


                                imagePath = generalFunc.getJsonValue("Imagepath", obj_temp.toString());
                                // The path is HTML-escaped so that quotes or ampersands in it
                                // cannot break out of the src attribute. Each match adds one slide
                                // div.
                                imagesBuilder = imagesBuilder + "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\"" + TextUtils.htmlEncode(imagePath) + "\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div>" +
                                        "</div>";
                                count++;
                            }

                        }
                        Log.d("Count", "" + count);
                        Log.d("imagesBuilder", "::imagesBuilder::" + imagesBuilder);

                        // Sizes are passed as CSS pixel strings, for example "1080px" and "420px".
                        html_file_str = new GetHtmlSliderContentStr(width_screen + "px", height_webView + "px").getContentHtm(imagesBuilder);

                        listData.add(map);
                    } else {
                        // A reply that does not parse as an array still yields a slider page with
                        // no slides, so the WebView gets content before the error dialog appears.
                        html_file_str = new GetHtmlSliderContentStr(width_screen + "px", height_webView + "px").getContentHtm("");
                        showMessage("Error", "Server Error Occurred");
                    }
                    // These settings run on both parse branches. Wide viewport and overview mode
                    // fit the page to the view's width.
                    webImgBanner.getSettings().setUseWideViewPort(true);
                    webImgBanner.getSettings().setLoadWithOverviewMode(true);
                    webImgBanner.getSettings().setJavaScriptEnabled(true);
                    webImgBanner.getSettings().setAllowFileAccess(true);
                    // With the assets base URL, relative references inside the generated HTML
                    // resolve against the app's assets folder.
                    webImgBanner.loadDataWithBaseURL("file:///android_asset", html_file_str, "text/html", "UTF-8", null);


                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");

                }
            }
        });
        exeWebServer.execute();


        return 101;
    }

    private void InitializeView() {


        grid_general_fields = (ExpandableHeightGridView) view.findViewById(R.id.grid_general_fields);
        grid_general_fields.setExpanded(true);
        general_titles_list = new ArrayList<String[]>();
        general_icons_list = new ArrayList<Integer>();

        // GridView Category Adapter
        HomeGeneralSearchAdapter generalSearchAdapter = new HomeGeneralSearchAdapter(view.getContext(), general_titles_list, general_icons_list);
        grid_general_fields.setAdapter(generalSearchAdapter);

        /* Fixed grid entries: title and category id */
        general_titles_list.add(new String[]{"EXHIBITION", "106"});
        general_titles_list.add(new String[]{"SEMINAR", "19"});
        general_titles_list.add(new String[]{"CONSULTATION", "102"});
        general_titles_list.add(new String[]{"WORKSHOPS", "79"});
        general_titles_list.add(new String[]{"COSMO AWARDS", "119"});
        general_titles_list.add(new String[]{"INFOTAINMENT", "1"});


        // Icons match titles by index, for example EXHIBITION with the line graph and INFOTAINMENT
        // with the infotainment icon. Adding a title without adding an icon breaks that pairing.
        general_icons_list.add(R.mipmap.ic_line_graph);
        general_icons_list.add(R.mipmap.ic_speaking);
        general_icons_list.add(R.mipmap.ic_employee);
        general_icons_list.add(R.mipmap.ic_compass);
        general_icons_list.add(R.mipmap.ic_cup);
        general_icons_list.add(R.mipmap.ic_infotainment);

        generalSearchAdapter.notifyDataSetChanged();

        grid_general_fields.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The choice of activity depends on the entry's id string, not its position. For
                // example, tapping position 2 reads "102" and opens FreeConsultantActivity. The
                // ids are distinct, so at most one branch fires, and an id with no branch does
                // nothing.
                if (general_titles_list.get(position)[1].equals("102")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), FreeConsultantActivity.class));
                }
                if (general_titles_list.get(position)[1].equals("106")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), ExhibitionActivity.class));
                }
                if (general_titles_list.get(position)[1].equals("79")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), WorkshopActivity.class));
                }
                if (general_titles_list.get(position)[1].equals("119")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), CosmoAwardActivity.class));
                }
                if (general_titles_list.get(position)[1].equals("19")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), SeminarActivity.class));
                }
                if (general_titles_list.get(position)[1].equals("1")) {
                    mainAct.startActivity(new Intent(mainAct.getActContext(), InfotainmentActivity.class));
                }

            }
        });

    }

    /**
     * Shows a one-button dialog. The OK button has no listener, so it only dismisses the dialog.
     */
    public void showMessage(String title, String content) {
        // The reply can come after the user has left this screen, when there is no context.
        if (getContext() == null) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }
}
