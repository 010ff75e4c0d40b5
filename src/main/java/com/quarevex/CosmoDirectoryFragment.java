/*
 * Shows a list of directory members fetched from a web endpoint, and marks each one as a favorite
 * when its id is in a stored comma-separated id list. onCreateView binds the views, gives the
 * adapter the shared backing list, adds a hidden footer and then calls loadCosmoDirectoryPost.
 * That method shows the progress bar, clears the list and starts the request. Its response
 * callback hides the loader, turns each JSON entry into one row map and notifies the adapter, or
 * shows an error dialog. The adapter reads list_cosmoDirectory_post by reference, so the list is
 * changed in place and each change is followed by notifyDataSetChanged.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.CosmoDirectoryAdapter;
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

public class CosmoDirectoryFragment extends Fragment {

    MainActivity mainAct;

    ListView cosmoDirectory_list;
    ProgressBar loading_cosmoDirectory;
    TextView noResult_txt;

    /**
     * Backing rows shared by reference with the adapter. Each row maps keys such as "Name", "id",
     * "isFavorite" and "DATA" to strings.
     */
    ArrayList<HashMap<String, String>> list_cosmoDirectory_post;
    CosmoDirectoryAdapter cosmoDirectoryListAdapter;

    View view;

    /**
     * Queried on each loadCosmoDirectoryPost call. A usable reply is a JSON array of member
     * objects.
     */
    String cosmoDirectoryUrl = "http://www.sample-host.example/crm/directorymemberapi.php";

    /**
     * Extra row placed under the list. It is created with GONE visibility, so it takes no space
     * unless it is shown.
     */
    View footerView;
    boolean loadingMore = false;
    boolean isNextPageAvailable = false;
    String nextPage_str = "";

    GeneralFunction generalFunc;

    public CosmoDirectoryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cosmo_consultant_list, container, false);

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(3);
        generalFunc = new GeneralFunction();

        cosmoDirectory_list = (ListView) view.findViewById(R.id.blog_list);
        loading_cosmoDirectory = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);

        noResult_txt.setText("No consultant found");

        list_cosmoDirectory_post = new ArrayList<HashMap<String, String>>();
        // The adapter is handed the same list object that the response callback later fills.
        cosmoDirectoryListAdapter = new CosmoDirectoryAdapter(mainAct.getActContext(), list_cosmoDirectory_post, false);

        LayoutInflater infalInflater = (LayoutInflater) mainAct.getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = infalInflater.inflate(R.layout.search_uni_list_footer, null, false);
        footerView.setVisibility(View.GONE);

        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);

        // The footer is added before setAdapter because older Android versions need that order
        // when they wrap the adapter with footer rows.
        cosmoDirectory_list.addFooterView(footerView);

        cosmoDirectory_list.setAdapter(cosmoDirectoryListAdapter);

        cosmoDirectory_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The load starts as soon as the view exists. Rows arrive later through the listener set
        // in loadCosmoDirectoryPost.
        loadCosmoDirectoryPost();

        return view;
    }

    public void loadCosmoDirectoryPost() {

        if (loading_cosmoDirectory.getVisibility() != View.VISIBLE) {
            loading_cosmoDirectory.setVisibility(View.VISIBLE);

        }

        // Old rows are removed from the data at once, but the adapter is notified only after a
        // parsed reply.
        list_cosmoDirectory_post.clear();

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(cosmoDirectoryUrl, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d("responseString", ":" + responseString);

                // The loader is hidden before any branch, so it goes away on success and on both
                // error paths.
                closeLoader();

                // A null or empty reply is reported as a connection problem. A non-empty body for
                // which getJsonArray returns null gets the server-error dialog instead.
                if (responseString != null && !responseString.equals("")) {

                    JSONArray posts_arr = generalFunc.getJsonArray(responseString);
                    if (posts_arr != null) {

                        // Favorite ids are stored as one comma-joined string. For example, "12,40"
                        // splits to ["12","40"], so a member whose UID is "40" gets isFavorite
                        // "1". contains compares whole strings, so "4" does not match "40".
                        List<String> all_ids = Arrays.asList(generalFunc.retrieveValue("COSMO_CNS_IDS", mainAct.getActContext()).split(","));

                        for (int i = 0; i < posts_arr.length(); i++) {

                            JSONObject tempObj = generalFunc.getJsonObject(posts_arr, i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("Name", generalFunc.getJsonValue("Name", tempObj.toString()));
                            map.put("id", generalFunc.getJsonValue("UID", tempObj.toString()));
                            map.put("content", generalFunc.getJsonValue("description", tempObj.toString()));
                            // The reply's "image" field fills both "thumbnail" and "image".
                            map.put("thumbnail", generalFunc.getJsonValue("image", tempObj.toString()));
                            map.put("Expertise", generalFunc.getJsonValue("Expertise", tempObj.toString()));
                            map.put("Mobile", generalFunc.getJsonValue("Mobile", tempObj.toString()));
                            map.put("Address", generalFunc.getJsonValue("Address", tempObj.toString()));
                            map.put("Email", generalFunc.getJsonValue("Email", tempObj.toString()));
                            map.put("image", generalFunc.getJsonValue("image", tempObj.toString()));


                            // The reply carries no date, so each row gets an empty one.
                            map.put("date", "");

                            if (all_ids.contains(map.get("id"))) {
                                map.put("isFavorite", "1");
                            } else {
                                map.put("isFavorite", "0");
                            }

                            // code for storing data


                            JSONObject data_temp = new JSONObject();

                            // The row is copied into a JSON object, with "Name" renamed to
                            // "title", so that the whole record travels as one string under the
                            // "DATA" key.
                            try {

                                data_temp.put("id", map.get("id"));
                                data_temp.put("title", map.get("Name"));
                                data_temp.put("content", map.get("content"));
                                data_temp.put("thumbnail", map.get("thumbnail"));
                                data_temp.put("date", map.get("date"));
                                data_temp.put("Expertise", map.get("Expertise"));
                                data_temp.put("Mobile", map.get("Mobile"));
                                data_temp.put("Address", map.get("Address"));
                                data_temp.put("Email", map.get("Email"));
                                data_temp.put("image", map.get("image"));
                                data_temp.put("isFavorite", map.get("isFavorite"));


                            } catch (JSONException e) {
                                // If a put fails, data_temp keeps only the keys added before the
                                // failure, and the row is still added below.
                                e.printStackTrace();
                            }

                            map.put("DATA", data_temp.toString());

                            list_cosmoDirectory_post.add(map);

                        }
                        // The adapter is notified once, after all rows have been added.
                        cosmoDirectoryListAdapter.notifyDataSetChanged();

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

    public void closeLoader() {

        // Hides the progress bar only when it is currently visible, so repeated calls do nothing.
        if (loading_cosmoDirectory.getVisibility() == View.VISIBLE) {

            loading_cosmoDirectory.setVisibility(View.GONE);

        }
    }
}
