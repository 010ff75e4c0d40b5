/*
 * Fetches the full consultant list from a web endpoint, shows it in a ListView and lets each row
 * be marked as a favorite. onCreateView sets up the adapter, a hidden footer and the click
 * handlers, then calls loadCosmoCnsPost. Its response listener turns the JSON array into row maps.
 * Each row is tagged with isFavorite by checking it against the ids stored under COSMO_CNS_IDS,
 * and carries a DATA JSON copy of its fields. The adapter reports star taps back through
 * configureFavorite, which updates that row in place.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.adapter.CosmoConsultantAdapter;
import com.mivotix.MainActivity;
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

public class CosmoConsultantListFragment extends Fragment {

    String cosmoCnsUrl = "https://www.consultportal.example/all-consultant.php";

    MainActivity mainAct;
    View view;

    ArrayList<HashMap<String, String>> list_cosmoCns_post;
    CosmoConsultantAdapter cosmoCnsListAdapter;
    ProgressBar loading_cosmoCns;
    TextView noResult_txt;

    ListView cosmoCns_list;
    View footerView;

    GeneralFunction generalFunc;

    boolean loadingMore = false;
    boolean isNextPageAvailable = false;

    String nextPage_str = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_consultant_list, container, false);
        mainAct = (MainActivity) getActivity();

        generalFunc = new GeneralFunction();

        cosmoCns_list = (ListView) view.findViewById(R.id.blog_list);
        loading_cosmoCns = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No consultant found");

        list_cosmoCns_post = new ArrayList<>();
        // The adapter holds this same list object, so the list is always changed in place and
        // never reassigned.
        cosmoCnsListAdapter = new CosmoConsultantAdapter(mainAct.getActContext(), list_cosmoCns_post, false);

        footerView = ((LayoutInflater) mainAct.getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_uni_list_footer, null, false);

        // The footer starts hidden and is added before setAdapter, an order older ListView
        // versions require for footers.
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, footerView.getHeight() * (-1), 0, 0);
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

        loadCosmoCnsPost();

        cosmoCns_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header views are added, so a row's position is its index in
                // list_cosmoCns_post; the footer comes after the last row.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list_cosmoCns_post.get(position).get("url")));
                startActivity(browserIntent);
            }
        });

        // The adapter passes the tapped row's position and the new favorite state;
        // configureFavorite applies it to that row's map.
        cosmoCnsListAdapter.SetFavItemList(new CosmoConsultantAdapter.FavItemClickListener() {
            @Override
            public void onFavClicked(int position, boolean isSet) {
                configureFavorite(position, isSet);
            }
        });

        return view;
    }

    /**
     * Shows the spinner, empties the list and starts an asynchronous request; the list is filled
     * only later, in the response listener.
     */
    public void loadCosmoCnsPost() {

        if (loading_cosmoCns.getVisibility() != View.VISIBLE) {
            loading_cosmoCns.setVisibility(View.VISIBLE);
        }

        // Old rows are dropped before the request, so a reload never appends to earlier results.
        list_cosmoCns_post.clear();

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(cosmoCnsUrl, true);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString", ":" + responseString);

                // The spinner is hidden before anything else, so it disappears whichever branch
                // below runs.
                closeLoader();

                if (responseString != null && !responseString.equals("")) {
                    JSONArray posts_arr = generalFunc.getJsonArray(responseString);

                    // When getJsonArray gives null, the reply is reported as a server error rather
                    // than a connection failure.
                    if (posts_arr != null) {
                        String str_all_fav_ids = generalFunc.retrieveValue("COSMO_CNS_IDS", mainAct.getActContext());
                        // Favorites are matched by exact id string. For example, stored "12,40"
                        // marks the posts with id "12" or "40" as favorites and no others.
                        List<String> all_fav_ids = Arrays.asList(str_all_fav_ids.split(","));

                        for (int i = 0; i < posts_arr.length(); i++) {

                            JSONObject tempObj = generalFunc.getJsonObject(posts_arr, i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            // Server keys are renamed to the adapter's keys: UID becomes id,
                            // description becomes content, and image fills both thumbnail and
                            // image.
                            map.put("title", generalFunc.getJsonValue("title", tempObj.toString()));
                            map.put("id", generalFunc.getJsonValue("UID", tempObj.toString()));
                            map.put("content", generalFunc.getJsonValue("description", tempObj.toString()));
                            map.put("thumbnail", generalFunc.getJsonValue("image", tempObj.toString()));
                            map.put("expertise", generalFunc.getJsonValue("expertise", tempObj.toString()));
                            map.put("experience", generalFunc.getJsonValue("experience", tempObj.toString()));
                            map.put("url", generalFunc.getJsonValue("url", tempObj.toString()));
                            map.put("image", generalFunc.getJsonValue("image", tempObj.toString()));
                            // No date is read from the server; an empty value keeps the key
                            // present in the map and in DATA.
                            map.put("date","");

                            // check if the current post is in the favorite list or not
                            if (all_fav_ids.contains(map.get("id"))) {
                                map.put("isFavorite", "1");
                            } else {
                                map.put("isFavorite", "0");
                            }

                            // DATA holds a JSON copy of the row's fields with the same keys the
                            // favorites list reads back. If a put throws, the row is still added,
                            // with whatever keys were put before the failure.
                            JSONObject data_temp = new JSONObject();

                            try {
                                data_temp.put("id", map.get("id"));
                                data_temp.put("title", map.get("title"));
                                data_temp.put("content", map.get("content"));
                                data_temp.put("thumbnail", map.get("thumbnail"));
                                data_temp.put("date", map.get("date"));
                                data_temp.put("expertise", map.get("expertise"));
                                data_temp.put("experience", map.get("experience"));
                                data_temp.put("url", map.get("url"));
                                data_temp.put("image", map.get("image"));
                                data_temp.put("isFavorite", map.get("isFavorite"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            map.put("DATA", data_temp.toString());

                            list_cosmoCns_post.add(map);
                        }

                        // One notify after the loop redraws the whole list at once.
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
     * Sets the row's isFavorite to "1" or "0", then rebuilds DATA so its copy matches the new
     * flag.
     */
    public void configureFavorite(int position, boolean isSet) {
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
            data_temp.put("image", data_map.get("image"));
            data_temp.put("date", data_map.get("date"));
            data_temp.put("expertise", data_map.get("expertise"));
            data_temp.put("experience", data_map.get("experience"));
            data_temp.put("url", data_map.get("url"));
            data_temp.put("isFavorite", data_map.get("isFavorite"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data_map.put("DATA", data_temp.toString());

        // The same map is removed and put back at the same index, so row order is unchanged. The
        // adapter is notified after each step.
        list_cosmoCns_post.remove(position);
        cosmoCnsListAdapter.notifyDataSetChanged();

        list_cosmoCns_post.add(position, data_map);
        cosmoCnsListAdapter.notifyDataSetChanged();
    }

    /**
     * Checking visibility first makes a repeated call do nothing.
     */
    public void closeLoader() {
        if (loading_cosmoCns.getVisibility() == View.VISIBLE) {
            loading_cosmoCns.setVisibility(View.GONE);
        }
    }

    public void showMessage(String title, String content) {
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

}
