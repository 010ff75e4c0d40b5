/*
 * Shows one store category as a list. onCreateView wires up the list, then loadCosmoStorePost
 * fetches the category URL passed in the arguments and turns each JSON product into a row map.
 * Each row carries a favorite flag, taken from a comma-separated id list in stored values, and a
 * DATA field holding a JSON copy of the row. Tapping a row opens its url with an ACTION_VIEW
 * intent, while the adapter's favorite control calls configureFavorite, which sets the flag and
 * rebuilds DATA in place.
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

import com.adapter.CosmoStoreAdapter;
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

public class CosmoStoreListFragment extends Fragment {

    String cosmoStoreUrl = "";
    View view;
    MainActivity mainAct;
    GeneralFunction generalFunc;
    ListView cosmoStore_list;
    ProgressBar loading_cosmoStore;
    TextView noResult_txt;

    /**
     * The adapter shares these row maps by reference. Item clicks and configureFavorite index into
     * the list directly, so its order must match what the list shows.
     */
    ArrayList<HashMap<String,String>> list_cosmoStore_post;
    CosmoStoreAdapter cosmoStoreListAdapter;
    View footerView;

    boolean loadingMore = false;
    boolean isNextPageAvailable = false;
    String nextPage_str = "";

    public CosmoStoreListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_store_list, container, false);
        // Needs arguments that carry "URL_STR". The parent store fragment supplies them through
        // buildCosmoStoreListFragment.
        cosmoStoreUrl = getArguments().getString("URL_STR");
        mainAct = (MainActivity)getActivity();
        generalFunc = new GeneralFunction();
        cosmoStore_list = (ListView)view.findViewById(R.id.blog_list);
        loading_cosmoStore = (ProgressBar)view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView)view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No products found");
        list_cosmoStore_post = new ArrayList<>();
        cosmoStoreListAdapter = new CosmoStoreAdapter(mainAct.getActContext(),list_cosmoStore_post,false);

        LayoutInflater infalInflater = (LayoutInflater)mainAct.getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and starts as GONE, so it takes no space under
        // the rows.
        footerView = infalInflater.inflate(R.layout.search_uni_list_footer, null,false);
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);

        // The footer is added before setAdapter, which older ListView versions require.
        cosmoStore_list.addFooterView(footerView);
        cosmoStore_list.setAdapter(cosmoStoreListAdapter);


        cosmoStore_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Runs once each time the view is created. The method clears the list first, so a
        // recreated view fetches its rows from scratch.
        loadCosmoStorePost();
        cosmoStore_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list_cosmoStore_post directly because the only extra view
                // is the footer, which comes after all rows.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list_cosmoStore_post.get(position).get("url")));
                startActivity(browserIntent);
            }
        });

        // The adapter reports the row position and the new favorite state, and configureFavorite
        // applies them to that row.
        cosmoStoreListAdapter.SetFavItemList(new CosmoStoreAdapter.FavItemClickListener() {
            @Override
            public void onFavClicked(int position, boolean isSet) {
                configureFavorite(position,isSet);
            }
        });

        return view;
    }

    public void loadCosmoStorePost(){
        if(loading_cosmoStore.getVisibility() != View.VISIBLE){
            loading_cosmoStore.setVisibility(View.VISIBLE);
        }
        // Old rows are discarded before the request. The adapter is only notified again once a
        // valid array arrives.
        list_cosmoStore_post.clear();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(cosmoStoreUrl, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.d("responseString", ":" + responseString);
                // The loader is hidden for every reply, including empty or failed ones, before the
                // content is checked.
                closeLoader();
                if (responseString != null && !responseString.equals("")) {
                    JSONArray posts_arr = generalFunc.getJsonArray(responseString);
                    if (posts_arr != null) {
                        // Stored ids form one comma-joined string. For example "12,40" splits to
                        // ["12","40"], so a product whose PID is "40" gets isFavorite "1".
                        // Matching compares exact strings.
                        List<String> all_ids = Arrays.asList(generalFunc.retrieveValue("COSMO_STORE_IDS",mainAct.getActContext()).split(","));
                        for (int i = 0; i < posts_arr.length(); i++) {
                            JSONObject tempObj = generalFunc.getJsonObject(posts_arr, i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", generalFunc.getJsonValue("title", tempObj.toString()));
                            map.put("id",generalFunc.getJsonValue("PID",tempObj.toString()));
                            map.put("content",generalFunc.getJsonValue("description",tempObj.toString()));
                            map.put("thumbnail",generalFunc.getJsonValue("image",tempObj.toString()));
                            map.put("url",generalFunc.getJsonValue("url",tempObj.toString()));
                            map.put("price",generalFunc.getJsonValue("price",tempObj.toString()));
                            // date is always empty here, but it is still stored so DATA has the
                            // same keys as the fields read back from it.
                            map.put("date","");
                            if(all_ids.contains(map.get("id") )) {
                                map.put("isFavorite", "1");
                            }else{
                                map.put("isFavorite", "0");
                            }

                            // DATA is the whole row serialized as JSON, including isFavorite. A
                            // JSONException is only logged, and DATA then keeps whichever keys
                            // were put before the failure.
                            JSONObject data_temp = new JSONObject();
                            try {
                                data_temp.put("id", map.get("id"));
                                data_temp.put("title", map.get("title"));
                                data_temp.put("content", map.get("content"));
                                data_temp.put("thumbnail", map.get("thumbnail"));
                                data_temp.put("date", map.get("date"));
                                data_temp.put("url", map.get("url"));
                                data_temp.put("price", map.get("price"));
                                data_temp.put("isFavorite",map.get("isFavorite"));
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            map.put("DATA",data_temp.toString());

                            list_cosmoStore_post.add(map);
                        }

                        cosmoStoreListAdapter.notifyDataSetChanged();
                    }else{
                        // A non-empty reply that does not parse as a JSON array counts as a server
                        // error. An empty or null reply is reported as a connection problem
                        // instead.
                        showMessage("Error", "Server Error Occurred");
                    }
                }else{
                    showMessage("Error", "Please check your internet connection Or try again later");
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * position must be a valid index in list_cosmoStore_post. The method sets isFavorite to "1" or
     * "0", then rebuilds DATA so the JSON copy matches the new flag.
     */
    public void configureFavorite(int position,boolean isSet){
        HashMap<String, String> data_map = list_cosmoStore_post.get(position);
        if(isSet) {
            data_map.put("isFavorite", "1");
        }else{
            data_map.put("isFavorite", "0");
        }

        JSONObject data_temp = new JSONObject();
        try {
            data_temp.put("id", data_map.get("id"));
            data_temp.put("title", data_map.get("title"));
            data_temp.put("content", data_map.get("content"));
            data_temp.put("thumbnail", data_map.get("thumbnail"));
            data_temp.put("date", data_map.get("date"));
            data_temp.put("url", data_map.get("url"));
            data_temp.put("price", data_map.get("price"));
            data_temp.put("isFavorite",data_map.get("isFavorite"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        data_map.put("DATA",data_temp.toString());
        // The same map is removed and put back at its index, so the list's order and size end
        // unchanged. The adapter is notified after each step.
        list_cosmoStore_post.remove(position);
        cosmoStoreListAdapter.notifyDataSetChanged();
        list_cosmoStore_post.add(position,data_map);
        cosmoStoreListAdapter.notifyDataSetChanged();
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
     * Checks visibility first, so repeated calls change nothing.
     */
    public void closeLoader(){
        if(loading_cosmoStore.getVisibility() == View.VISIBLE){
            loading_cosmoStore.setVisibility(View.GONE);
        }
    }
}
