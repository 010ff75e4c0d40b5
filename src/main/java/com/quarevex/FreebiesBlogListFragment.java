/*
 * Loads blog posts from a JSON API and shows them in a ListView with a favorite toggle per row;
 * tapping a row opens a detail screen. onCreateView sets the page title, builds the list and
 * adapter, starts loadBlogPost, and registers the click and favorite listeners. The response
 * callback accepts the reply only when its status field is "ok", reads the posts array, marks rows
 * whose id is in the stored comma-separated FREEBIES_BLOG_IDS value, and appends them to the list
 * the adapter reads. configureFavorite updates one row in place when the adapter reports a star
 * tap.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.BlogListAdapter;
import com.mivotix.BlogDetailActivity;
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

/**
 * Holds view references and the row list for one inflated view; all are set in onCreateView before
 * any other method here runs.
 */
public class FreebiesBlogListFragment extends Fragment {
    MainActivity mainAct;
    View view;
    TextView noResult_txt;
    ProgressBar loading_blog;

    ListView blog_list;
    GeneralFunction generalFunc;

    /**
     * Reply is expected as a JSON object with a status field and a posts array.
     */
    String blogUrl = "http://www.portal.example/api/get_posts/";

    View footerView;

    /**
     * Row maps given to the adapter; later code mutates this same list and then notifies the
     * adapter.
     */
    ArrayList<HashMap<String, String>> list_blog_post;
    BlogListAdapter blogListAdapter;

    boolean loadingMore = false;
    boolean isNextPageAvailable = false;
    String nextPage_str = "";


    private Toolbar mToolbar;
    TextView text_header;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_freebies_blog_list, container, false);
        // The cast requires the host to be MainActivity, or a ClassCastException is thrown here.
        mainAct = (MainActivity) getActivity();
        // Passes 7, the same value the favorites screen passes.
        mainAct.setPageTitle(7);
        generalFunc = new GeneralFunction();


        blog_list = (ListView) view.findViewById(R.id.blog_list);
        loading_blog = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No post available");

        list_blog_post = new ArrayList<HashMap<String, String>>();

        blogListAdapter = new BlogListAdapter(mainAct.getActContext(), list_blog_post, false);

        footerView = ((LayoutInflater) mainAct.getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_uni_list_footer, null, false);

        // Keep the footer hidden and collapsed
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
        blog_list.addFooterView(footerView);
        // The footer is added before setAdapter, the order older ListView versions require.
        blog_list.setAdapter(blogListAdapter);

        blog_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Loading starts once the adapter is attached, so the callback's notifyDataSetChanged
        // shows the new rows.
        loadBlogPost();

        blog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bn = new Bundle();
                // The whole row map, DATA string included, goes to BlogDetailActivity under the
                // key Data; HashMap is Serializable, which putSerializable needs.
                bn.putSerializable("Data", list_blog_post.get(position));
                Intent intent = new Intent(mainAct.getActContext(), BlogDetailActivity.class);
                intent.putExtras(bn);
                startActivity(intent);
            }
        });

        blogListAdapter.SetFavItemList(new BlogListAdapter.FavItemClickListener() {
            @Override
            public void onFavClicked(int position, boolean isSet) {
                configureFavorite(position, isSet);
            }
        });

        return view;
    }

    public void loadBlogPost() {
        if (loading_blog.getVisibility() != View.VISIBLE)
            loading_blog.setVisibility(View.VISIBLE);
        // Clearing first means a failed reply leaves the list empty instead of showing old posts.
        list_blog_post.clear();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(blogUrl, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                // Hidden before any branch runs, so the spinner disappears on success and on every
                // error.
                closeLoader();
                if (responseString != null && !responseString.equals("")) {



                        // Only a status of "ok" counts as success; any other status shows the
                        // server-error dialog.
                        if(generalFunc.getJsonValue("status", responseString).equals("ok")) {
                            JSONArray posts_arr = generalFunc.getJsonArray("posts", responseString);
                            // Stored favorites are one comma-separated string; "12,40" splits into
                            // 12 and 40, so post 40 is marked with isFavorite "1".
                            List<String> all_ids = Arrays.asList(generalFunc.retrieveValue("FREEBIES_BLOG_IDS", mainAct.getActContext()).split(","));

                            for (int i = 0; i < posts_arr.length(); i++) {
                                JSONObject tempObj = generalFunc.getJsonObject(posts_arr, i);
                                HashMap<String, String> map = new HashMap<>();
                                // Unlike the consultant screen, map keys here use the same names
                                // as the JSON fields.
                                map.put("title", generalFunc.getJsonValue("title", tempObj.toString()));
                                map.put("id", generalFunc.getJsonValue("id", tempObj.toString()));
                                map.put("content", generalFunc.getJsonValue("content", tempObj.toString()));
                                map.put("thumbnail", generalFunc.getJsonValue("thumbnail", tempObj.toString()));
                                map.put("date", generalFunc.getJsonValue("date", tempObj.toString()));

                                if (all_ids.contains(map.get("id"))) {
                                    map.put("isFavorite", "1");
                                } else {
                                    map.put("isFavorite", "0");
                                }

                                // DATA repeats the row's fields, isFavorite included, as a single
                                // JSON string.
                                JSONObject data_temp = new JSONObject();
                                try {

                                    data_temp.put("id", map.get("id"));
                                    data_temp.put("title", map.get("title"));
                                    data_temp.put("content", map.get("content"));
                                    data_temp.put("thumbnail", map.get("thumbnail"));
                                    data_temp.put("date", map.get("date"));
                                    data_temp.put("isFavorite", map.get("isFavorite"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                map.put("DATA", data_temp.toString());

                                list_blog_post.add(map);
                            }
                            // One refresh for the whole batch rather than one per row.
                            blogListAdapter.notifyDataSetChanged();
                        }else
                        {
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
     * Called with a row position that must be valid for list_blog_post; sets isFavorite on the
     * existing map, rebuilds DATA from it, and refreshes the list.
     */
    public void configureFavorite(int position, boolean isSet) {

        HashMap<String, String> data_map = list_blog_post.get(position);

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
            data_temp.put("isFavorite", data_map.get("isFavorite"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data_map.put("DATA", data_temp.toString());

        // Removing and reinserting at the same index, refreshing after each step, keeps the order
        // and leaves the updated map in place.
        list_blog_post.remove(position);
        blogListAdapter.notifyDataSetChanged();
        list_blog_post.add(position, data_map);
        blogListAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a one-button dialog; OK has no listener, so it only closes the dialog.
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
     * GONE removes the spinner from layout; if it is already hidden nothing changes.
     */
    public void closeLoader() {
        if (loading_blog.getVisibility() == View.VISIBLE)
            loading_blog.setVisibility(View.GONE);
    }
}
