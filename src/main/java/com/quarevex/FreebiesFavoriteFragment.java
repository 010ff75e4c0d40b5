/*
 * Shows the saved favorite blog posts from locally stored values, without any network request.
 * checkData reads FREEBIES_BLOG_COUNT and the comma-separated FREEBIES_BLOG_IDS, then for each of
 * the first COUNT ids loads the JSON stored under FREEBIES_BLOG_ID_ followed by that id and turns
 * it into a row map for the adapter. onCreateView fills the list through checkData, which clears
 * the list first and so can be called again to reload. Tapping a row sends its map to
 * BlogDetailActivity.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.BlogListAdapter;
import com.mivotix.BlogDetailActivity;
import com.mivotix.MainActivity;
import com.mivotix.R;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class FreebiesFavoriteFragment extends Fragment {
    MainActivity mainAct;
    View view;
    TextView noResult_txt;
    ProgressBar loading_blog;

    ListView blog_list;
    GeneralFunction generalFunc;


    View footerView;

    ArrayList<HashMap<String, String>> list_blog_post;
    BlogListAdapter blogListAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_freebies_favorite, container, false);
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(7);
        generalFunc = new GeneralFunction();


        blog_list = (ListView) view.findViewById(R.id.blog_list);
        loading_blog = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No post available");

        list_blog_post = new ArrayList<HashMap<String, String>>();

        // Built with true, where the blog list screen passes false for the same argument.
        blogListAdapter = new BlogListAdapter(mainAct.getActContext(), list_blog_post, true);

        blog_list.setAdapter(blogListAdapter);

        blog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bn = new Bundle();
                // The row map is Serializable as a HashMap and is passed to the detail screen
                // under the key Data.
                bn.putSerializable("Data", list_blog_post.get(position));
                Intent intent = new Intent(mainAct.getActContext(), BlogDetailActivity.class);
                intent.putExtras(bn);
                startActivity(intent);
            }
        });


        checkData();


        return view;
    }

    public void checkData()
    {
        list_blog_post.clear();
        // The count and the id list are stored as separate values and both must be set for any
        // rows to load.
        int FREEBIES_BLOG_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("FREEBIES_BLOG_COUNT",mainAct.getActContext()));
        String all_ids = generalFunc.retrieveValue("FREEBIES_BLOG_IDS", mainAct.getActContext());

        // An empty id string or a count of zero or less shows the no-result text over an emptied
        // list.
        if (all_ids.equals("") || FREEBIES_BLOG_COUNT <= 0) {
            blogListAdapter.notifyDataSetChanged();
            noResult_txt.setVisibility(View.VISIBLE);
        } else {
            String[] arr_ids = all_ids.split(",");

            // The loop is bounded by the stored count, not by arr_ids.length; for example ids
            // "12,40" with count 2 read FREEBIES_BLOG_ID_12 and FREEBIES_BLOG_ID_40.
            for (int i = 0; i < FREEBIES_BLOG_COUNT; i++) {

                String json_str = generalFunc.retrieveValue("FREEBIES_BLOG_ID_"+arr_ids[i],mainAct.getActContext());

                HashMap<String, String> map = new HashMap<>();
                // These rows get only title, id, content, thumbnail and date, with no isFavorite
                // or DATA entry as the blog list rows have.
                map.put("title", generalFunc.getJsonValue("title", json_str));
                map.put("id", generalFunc.getJsonValue("id", json_str));
                map.put("content", generalFunc.getJsonValue("content", json_str));
                map.put("thumbnail", generalFunc.getJsonValue("thumbnail", json_str));
                map.put("date", generalFunc.getJsonValue("date", json_str));

                list_blog_post.add(map);

            }

            blogListAdapter.notifyDataSetChanged();
            noResult_txt.setVisibility(View.GONE);

        }


    }
}
