/*
 * Fetches a list of consultants from a web endpoint and shows them in a ListView, each row
 * carrying a favorite flag. onCreateView wires the list, footer and adapter, then calls
 * loadCosmoCnsPost. Its response callback turns each JSON object into a string map, marks the row
 * as a favorite when its id appears in the stored comma-separated COSMO_FREE_CNS_IDS value, and
 * appends it to the list the adapter reads. The adapter reports star taps back through
 * configureFavorite, which rewrites that row's map in place. showMessage and closeLoader are the
 * UI helpers the callback uses on its success and error paths.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.FreeCosmoConsultantAdapter;
import com.mivotix.FreeConsultantActivity;
import com.mivotix.R;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and the row list for one inflated view; every field is set in
 * onCreateView, so the other methods expect it to have run first.
 */
public class FreeCosmoConsultantListFragment extends Fragment {
    FreeConsultantActivity mainAct;
    View view;
    TextView noResult_txt;
    ProgressBar loading_cosmoCns;

    ListView cosmoCns_list;
    GeneralFunction generalFunc;

    /**
     * Endpoint whose reply is parsed as a top-level JSON array of consultant objects, with no
     * status wrapper.
     */
    String cosmoCnsUrl = "http://portal.example/crm/consultantapi.php";

    View footerView;

    /**
     * Row maps given to the adapter in onCreateView; loadCosmoCnsPost and configureFavorite change
     * this same list in place and then call notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> list_cosmoCns_post;
    FreeCosmoConsultantAdapter cosmoCnsListAdapter;

    boolean loadingMore = false;
    boolean isNextPageAvailable = false;
    String nextPage_str = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_consultant_list_free, container, false);
        // The cast ties this fragment to FreeConsultantActivity; attaching it to any other
        // activity throws ClassCastException here.
        mainAct = (FreeConsultantActivity) getActivity();
        generalFunc = new GeneralFunction();


        cosmoCns_list = (ListView) view.findViewById(R.id.blog_list);
        loading_cosmoCns = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No consultant found");

        list_cosmoCns_post = new ArrayList<HashMap<String, String>>();

        cosmoCnsListAdapter = new FreeCosmoConsultantAdapter(mainAct.getActContext(), list_cosmoCns_post, false);

        footerView = ((LayoutInflater) mainAct.getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_uni_list_footer, null, false);

        // Keep the footer hidden and collapsed
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
        // addFooterView comes before setAdapter, the order older ListView versions require for
        // footers.
        cosmoCns_list.addFooterView(footerView);
        cosmoCns_list.setAdapter(cosmoCnsListAdapter);

        cosmoCns_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The request starts after the adapter is attached, so rows the callback adds appear once
        // it calls notifyDataSetChanged.
        loadCosmoCnsPost();

        cosmoCns_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        // The adapter hands back the tapped row's position and the new state, and
        // configureFavorite updates that row.
        cosmoCnsListAdapter.SetFavItemList(new FreeCosmoConsultantAdapter.FavItemClickListener() {
            @Override
            public void onFavClicked(int position, boolean isSet) {
                configureFavorite(position, isSet);
            }
        });

        return view;
    }

    public void loadCosmoCnsPost() {
        // The list is cleared before the request is sent, so a failed reply leaves no rows rather
        // than stale ones.
        if (loading_cosmoCns.getVisibility() != View.VISIBLE)
            loading_cosmoCns.setVisibility(View.VISIBLE);
        list_cosmoCns_post.clear();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(cosmoCnsUrl, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                // The spinner is hidden before the reply is checked, so it goes away on success
                // and on both error branches.
                closeLoader();
                // A null or empty reply is reported as a connection problem; a reply that does not
                // yield a JSON array (posts_arr null) is reported as a server error.
                if (responseString != null && !responseString.equals("")) {
                    JSONArray posts_arr = generalFunc.getJsonArray(responseString);
                    if (posts_arr != null) {
                        // Favorite ids are stored as one comma-separated string; for example
                        // "555,777" splits into 555 and 777, so a row whose id is 777 gets
                        // isFavorite "1".
                        List<String> all_ids = Arrays.asList(generalFunc.retrieveValue("COSMO_FREE_CNS_IDS", mainAct.getActContext()).split(","));
                        for (int i = 0; i < posts_arr.length(); i++) {
                            JSONObject tempObj = generalFunc.getJsonObject(posts_arr, i);
                            HashMap<String, String> map = new HashMap<>();

                            // Map keys do not all match the JSON fields: Name becomes title and
                            // Expertise becomes expertise, while Mobile, Email and Shift keep
                            // their names.
                            map.put("title", generalFunc.getJsonValue("Name", tempObj.toString()));
                            // The consultant's mobile number serves as the id, so it stays with the
                            // same person whatever the order of the reply
                            map.put("id", generalFunc.getJsonValue("Mobile", tempObj.toString()));
                            map.put("expertise", generalFunc.getJsonValue("Expertise", tempObj.toString()));
                            map.put("Mobile", generalFunc.getJsonValue("Mobile", tempObj.toString()));
                            map.put("Email", generalFunc.getJsonValue("Email", tempObj.toString()));
                            map.put("experience", generalFunc.getJsonValue("Experience", tempObj.toString()));
                            map.put("Shift", generalFunc.getJsonValue("Shift", tempObj.toString()));


                            // contains compares with String.equals, so an id matches only if it
                            // was stored with exactly the same characters; "555 " would not match
                            // "555".
                            if (all_ids.contains(map.get("id"))) {
                                map.put("isFavorite", "1");
                            } else {
                                map.put("isFavorite", "0");
                            }

                            // DATA carries every field of the row, including isFavorite, as one
                            // JSON string alongside the separate map entries.
                            JSONObject data_temp = new JSONObject();
                            try {

                                data_temp.put("id", map.get("id"));
                                data_temp.put("title", map.get("title"));
                                data_temp.put("Mobile", map.get("Mobile"));
                                data_temp.put("Email", map.get("Email"));
                                data_temp.put("expertise", map.get("expertise"));
                                data_temp.put("experience", map.get("experience"));
                                data_temp.put("isFavorite", map.get("isFavorite"));
                                data_temp.put("Shift", map.get("Shift"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            map.put("DATA", data_temp.toString());

                            list_cosmoCns_post.add(map);
                        }
                        // One refresh after the loop, not one per row.
                        cosmoCnsListAdapter.notifyDataSetChanged();

                    } else {
                        showMessage("Error", "Server Error Occurred");
                    }
                } else {
                    showMessage("Error", "Please check your internet connection Or try again later");
                }


            }
        });
        exeWebServer.execute();

    }

    /**
     * Called with the tapped row's position, which must be a valid index into list_cosmoCns_post;
     * it sets isFavorite, rebuilds DATA from the map and refreshes the list.
     */
    public void configureFavorite(int position, boolean isSet) {

        // The map in the list is changed directly, not a copy, so the stored row already holds the
        // new flag before the refreshes below.
        HashMap<String, String> data_map = list_cosmoCns_post.get(position);

        if (isSet) {
            data_map.put("isFavorite", "1");
        } else {
            data_map.put("isFavorite", "0");
        }

        JSONObject data_temp = new JSONObject();
        try {

            data_temp.put("id", data_map.get("id"));
            data_temp.put("title", data_map.get("title"));
            data_temp.put("content", data_map.get("content"));
            data_temp.put("thumbnail", data_map.get("thumbnail"));
            data_temp.put("date", data_map.get("date"));
            data_temp.put("Mobile", data_map.get("Mobile"));
            data_temp.put("Email", data_map.get("Email"));
            data_temp.put("expertise", data_map.get("expertise"));
            data_temp.put("experience", data_map.get("experience"));
            data_temp.put("isFavorite", data_map.get("isFavorite"));
            data_temp.put("Shift", data_map.get("Shift"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data_map.put("DATA", data_temp.toString());

        // Removing the row and putting it back at the same index, with a refresh after each step,
        // leaves the list in its original order with the updated map.
        list_cosmoCns_post.remove(position);
        cosmoCnsListAdapter.notifyDataSetChanged();
        list_cosmoCns_post.add(position, data_map);
        cosmoCnsListAdapter.notifyDataSetChanged();

    }
    /**
     * Shows a titled dialog whose OK button has no listener, so pressing it only closes the
     * dialog.
     */
    public void showMessage(String title,String content)
    {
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
     * Uses GONE so the spinner takes no space; calling it when the spinner is already hidden
     * changes nothing.
     */
    public void closeLoader() {
        if (loading_cosmoCns.getVisibility() == View.VISIBLE)
            loading_cosmoCns.setVisibility(View.GONE);
    }
}
