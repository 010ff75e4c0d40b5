/*
 * Lists the consultants saved as favorites, built entirely from locally stored values with no
 * network request. onCreateView binds the ListView to an adapter over list_blog_post and calls
 * checkData. The enclosing tab screen can call checkData again to refresh the list. Tapping a row
 * opens that entry's "url" value through an ACTION_VIEW intent.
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

import com.adapter.CosmoConsultantAdapter;
import com.mivotix.MainActivity;
import com.mivotix.R;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class CosmoConsultantFavFragment extends Fragment {

    MainActivity mainAct;
    View view;

    ArrayList<HashMap<String, String>> list_blog_post;
    CosmoConsultantAdapter blogListAdapter;
    ListView blog_list;
    ProgressBar loading_blog;
    TextView noResult_txt;

    GeneralFunction generalFunc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_consultant_fav, container, false);
        mainAct = (MainActivity) getActivity();

        generalFunc = new GeneralFunction();

        blog_list = (ListView) view.findViewById(R.id.blog_list);
        loading_blog = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No favorite consultant found");

        // The adapter holds this same list object, so checkData changes it in place with clear and
        // add instead of replacing it; a new list would leave the adapter showing stale rows.
        list_blog_post = new ArrayList<>();
        blogListAdapter = new CosmoConsultantAdapter(mainAct.getActContext(), list_blog_post, true);
        blog_list.setAdapter(blogListAdapter);

        blog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions index list_blog_post directly because the list has no header views.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list_blog_post.get(position).get("url")));
                startActivity(browserIntent);
            }
        });

        checkData();

        return view;
    }

    /**
     * Reads a stored count and a comma-separated id string, then loads one stored JSON string per
     * id. Because the list is cleared first, repeated calls from the tab screen rebuild it rather
     * than append to it.
     */
    public void checkData() {

        list_blog_post.clear();

        int COSMO_CNS_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("COSMO_CNS_COUNT", mainAct.getActContext()));
        String all_ids = generalFunc.retrieveValue("COSMO_CNS_IDS", mainAct.getActContext());

        // An empty id string or a count of zero or less shows the no-result text. The adapter is
        // still notified, so rows removed by the clear above disappear.
        if (all_ids.equals("") || COSMO_CNS_COUNT <= 0) {
            blogListAdapter.notifyDataSetChanged();
            noResult_txt.setVisibility(View.VISIBLE);
        } else {
            // Only the first COSMO_CNS_COUNT ids are read, so the count is expected to be no
            // larger than the number of ids. For example, ids "12,40" with a count of 2 load the
            // strings stored under COSMO_CNS_ID_12 and COSMO_CNS_ID_40.
            String arr_ids[] = all_ids.split(",");
            for (int i = 0; i < COSMO_CNS_COUNT; i++) {
                String json_str = generalFunc.retrieveValue("COSMO_CNS_ID_" + arr_ids[i], mainAct.getActContext());

                // These keys are the same set that CosmoConsultantListFragment writes into each
                // row's DATA JSON, so the adapter gets the same fields in both lists.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", generalFunc.getJsonValue("title", json_str));
                map.put("id", generalFunc.getJsonValue("id", json_str));
                map.put("content", generalFunc.getJsonValue("content", json_str));
                map.put("thumbnail", generalFunc.getJsonValue("thumbnail", json_str));
                map.put("date", generalFunc.getJsonValue("date", json_str));
                map.put("expertise", generalFunc.getJsonValue("expertise", json_str));
                map.put("experience", generalFunc.getJsonValue("experience", json_str));
                map.put("url", generalFunc.getJsonValue("url", json_str));
                map.put("image", generalFunc.getJsonValue("image", json_str));

                list_blog_post.add(map);
            }

            blogListAdapter.notifyDataSetChanged();

            noResult_txt.setVisibility(View.GONE);
        }
    }

}
