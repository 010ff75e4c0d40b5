/*
 * Shows exhibition content for the TYPE given in the arguments: a banner row first, then stall
 * rows. loadBanner fetches all banners, keeps the image paths whose Type equals TYPE and packs
 * them into a single row map. Only after the banners parse does it call loadData, which fetches
 * stalls and appends one row for each matching stall. Because loadData runs from the banner
 * callback, the banner row sits at index 0, ahead of the stalls. Each request shows the shared
 * loader and hides it when its reply arrives.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.ExhibitionAdapter;
import com.mivotix.ExhibitionActivity;
import com.mivotix.R;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitionFragment extends Fragment {
    View view;
    ListView listExhibition;
    ExhibitionActivity exhAct;
    GeneralFunction generalFunc;
    /**
     * Holds mixed rows. Index 0 is the banner map with Imagepath_n keys, and later entries hold
     * stall fields.
     */
    ArrayList<HashMap<String, String>> listData;
    ExhibitionAdapter adapter;
    ProgressBar loading_exhibition;
    TextView noResult_txt;

    public ExhibitionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_exhibition, container, false);
        exhAct = (ExhibitionActivity) getActivity();
        generalFunc = new GeneralFunction();
        loading_exhibition = (ProgressBar) view.findViewById(R.id.loading_exhibition);
        listExhibition = (ListView) view.findViewById(R.id.listExhibition);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        listData = new ArrayList<HashMap<String, String>>();
        adapter = new ExhibitionAdapter(listData, exhAct.getActContext());
        listExhibition.setAdapter(adapter);
        // Only the banner request starts here, and the stall request waits on its success.
        loadBanner();
        return view;
    }

    public void loadBanner(){
        if(loading_exhibition.getVisibility() != View.VISIBLE){
            loading_exhibition.setVisibility(View.VISIBLE);
        }
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl("http://www.storefront.example/crm/bannerapi.php", true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                closeLoader();
                if (responseString != null && !responseString.equals("")) {
                    JSONArray banners_arr = generalFunc.getJsonArray(responseString);
                    // One map gathers all matching banners, keyed by a running count. With three
                    // matches the keys are Imagepath_0, Imagepath_1 and Imagepath_2.
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (banners_arr != null) {
                        int count=0;
                        for (int i = 0; i < banners_arr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(banners_arr, i);
                            // The banner Type must equal the full TYPE argument with no trimming,
                            // and the arguments must hold "TYPE".
                            if( getArguments().getString("TYPE").equals(generalFunc.getJsonValue("Type", obj_temp.toString()))) {
                                map.put("Imagepath_"+count, generalFunc.getJsonValue("Imagepath", obj_temp.toString()));
                                count++;
                            }
                        }
                        // The banner row is added even when no banner matched, which leaves an
                        // empty map at index 0.
                        listData.add(map);
                        // Stalls load only after the banner array parses. A banner server error or
                        // an empty reply stops here, and no stall rows are fetched.
                        loadData();
                    } else {
                        showMessage("Error", "Server Error Occurred");
                    }
                    // Runs for any non-empty reply. On the error branch nothing was added.
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Appends rather than clears, so a second call adds the stall rows again after the existing
     * ones.
     */
    public void loadData(){
        if(loading_exhibition.getVisibility() != View.VISIBLE){
            loading_exhibition.setVisibility(View.VISIBLE);
        }
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl("http://www.storefront.example/crm/stallsapi.php", true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                closeLoader();
                if (responseString != null && !responseString.equals("")) {
                    JSONArray data_arr = generalFunc.getJsonArray(responseString);
                    if (data_arr != null) {
                        for (int i = 0; i < data_arr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(data_arr, i);
                            // The stall Type is compared with TYPE after the word Exhibition is
                            // removed and surrounding spaces are trimmed. For example, a TYPE of
                            // "Gem Exhibition" matches stalls whose Type is "Gem".
                            if (getArguments().getString("TYPE").replace("Exhibition","").trim().equals(generalFunc.getJsonValue("Type", obj_temp.toString()))) {
                                // Each matching stall gets its own map with No, Name, Type, Owner
                                // and Mobile.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("No", generalFunc.getJsonValue("No", obj_temp.toString()));
                                map.put("Name", generalFunc.getJsonValue("Name", obj_temp.toString()));
                                map.put("Type", generalFunc.getJsonValue("Type", obj_temp.toString()));
                                map.put("Owner", generalFunc.getJsonValue("Owner", obj_temp.toString()));
                                map.put("Mobile", generalFunc.getJsonValue("Mobile", obj_temp.toString()));
                                listData.add(map);
                            }
                        }

                    } else {
                        showMessage("Error", "Server Error Occurred");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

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

    /**
     * Both requests share this loader. The banner reply hides it, and loadData shows it again
     * before the stall request.
     */
    public void closeLoader(){
        if(loading_exhibition.getVisibility() == View.VISIBLE){
            loading_exhibition.setVisibility(View.GONE);
        }
    }
}
