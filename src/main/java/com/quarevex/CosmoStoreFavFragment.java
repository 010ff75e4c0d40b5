/*
 * Lists the user's favorite store products from values saved on the device, without any network
 * call. onCreateView calls initializeData and then checkData, and that order matters because
 * checkData uses the helper, activity and adapter that initializeData creates. initializeData
 * binds the views, gives the adapter the backing list and opens a tapped row's "url" in a browser.
 * checkData reads a saved count and a comma-separated id list, loads each product's saved JSON
 * under "COSMO_STORE_ID_" plus its id, and rebuilds the rows.
 */
package com.quarevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.CosmoStoreAdapter;
import com.mivotix.MainActivity;
import com.mivotix.R;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class CosmoStoreFavFragment extends Fragment {


    View view;

    MainActivity mainAct;
    ListView blog_list;
    ProgressBar loading_blog;
    TextView noResult_txt;

    /**
     * Rows shared by reference with the adapter. Each row holds title, id, content, thumbnail,
     * date, url and price.
     */
    ArrayList<HashMap<String,String>> list_blog_post;
    CosmoStoreAdapter blogListAdapter;

    GeneralFunction generalFunc;

    public CosmoStoreFavFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cosmo_store_fav, container, false);

        initializeData();

        checkData();

        return view;
    }

    public void initializeData()
    {
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainAct = (MainActivity) getActivity();
        generalFunc = new GeneralFunction();

        blog_list = (ListView) view.findViewById(R.id.blog_list);
        loading_blog = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);

        noResult_txt.setText("No favorite products found");


                list_blog_post = new ArrayList<HashMap<String, String>>();
        blogListAdapter= new CosmoStoreAdapter(mainAct.getActContext(), list_blog_post,true);

        blog_list.setAdapter(blogListAdapter);

        blog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The position indexes list_blog_post directly because this list has no header
                // rows. The row's "url" is opened with an ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list_blog_post.get(position).get("url")));
                startActivity(browserIntent);
            }
        });
    }

    public void checkData()
    {
        if(list_blog_post!=null)
        {
            // Rows are cleared first, so each call rebuilds the list from the saved data instead
            // of appending to it.
            list_blog_post.clear();

            int COSMO_STORE_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("COSMO_STORE_COUNT",mainAct.getActContext()));
            String all_ids = generalFunc.retrieveValue("COSMO_STORE_IDS",mainAct.getActContext());

            // Both a non-empty id string and a positive count are needed. Otherwise the list stays
            // empty and the no-result text is shown.
            if(!all_ids.equals("") && COSMO_STORE_COUNT>0) {
                String[] arr_ids = all_ids.split(",");

                // The saved count, not the number of ids, limits the loop. For example, count 2
                // with ids "7,9,3" loads products 7 and 9 in the saved order.
                for(int i = 0;i<COSMO_STORE_COUNT;i++)
                {
                    String json_str = generalFunc.retrieveValue("COSMO_STORE_ID_"+arr_ids[i],mainAct.getActContext());
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("title",generalFunc.getJsonValue("title",json_str));
                    map.put("id",generalFunc.getJsonValue("id",json_str));
                    map.put("content",generalFunc.getJsonValue("content",json_str));
                    map.put("thumbnail",generalFunc.getJsonValue("thumbnail",json_str));
                    map.put("date",generalFunc.getJsonValue("date",json_str));
                    map.put("url",generalFunc.getJsonValue("url",json_str));
                    map.put("price",generalFunc.getJsonValue("price",json_str));

                    list_blog_post.add(map);
                }
                blogListAdapter.notifyDataSetChanged();
                noResult_txt.setVisibility(View.GONE);
            }
            else
            {
                // The adapter is notified here too, so rows cleared above disappear from the
                // screen.
                blogListAdapter.notifyDataSetChanged();
                noResult_txt.setVisibility(View.VISIBLE);
            }
        }
    }




}
