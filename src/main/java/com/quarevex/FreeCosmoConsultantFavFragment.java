/*
 * Lists saved favorite consultants from stored values, without any network call. checkData reads a
 * count and a comma-separated id list, then loads the stored JSON for each of the first count ids
 * and maps its fields into a row. It shows the no-result text when there are no favorites. It runs
 * when the view is created, and other code can call it again to refresh.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.FreeCosmoConsultantAdapter;
import com.mivotix.FreeConsultantActivity;
import com.mivotix.R;
import com.zenvitor.files.GeneralFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeCosmoConsultantFavFragment extends Fragment {

    FreeConsultantActivity mainAct;
    GeneralFunction generalFunc;
    View view;

    ListView blog_list;
    ProgressBar loading_blog;

    FreeCosmoConsultantAdapter blogListAdapter;
    ArrayList<HashMap<String, String>> list_blog_post;
    TextView noResult_txt;

    public FreeCosmoConsultantFavFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cosmo_consultant_fav_free, container, false);
        mainAct = (FreeConsultantActivity) getActivity();
        generalFunc = new GeneralFunction();
        blog_list = (ListView) view.findViewById(R.id.blog_list);
        loading_blog = (ProgressBar) view.findViewById(R.id.loading_blog);
        noResult_txt = (TextView) view.findViewById(R.id.noResult_txt);
        noResult_txt.setText("No favorite consultant found");
        list_blog_post = new ArrayList<>();
        blogListAdapter = new FreeCosmoConsultantAdapter(mainAct.getActContext(), list_blog_post, true);

        blog_list.setAdapter(blogListAdapter);
        // Item clicks are accepted but do nothing.
        blog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        checkData();
        return view;
    }

    public void checkData() {
        // Clearing first makes each call rebuild the list from storage instead of appending to it.
        list_blog_post.clear();

        int COSMO_CNS_FREE_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("COSMO_FREE_CNS_COUNT", mainAct.getActContext()));
        String all_ids = generalFunc.retrieveValue("COSMO_FREE_CNS_IDS", mainAct.getActContext());

        // An empty id list or a count of zero or less shows the no-result text instead of rows.
        if (!all_ids.equals("") && COSMO_CNS_FREE_COUNT > 0) {
            String[] arr_ids = all_ids.split(",");
            // The loop runs by the stored count, not by the number of split ids, so the count must
            // not exceed the ids stored. For example, ids "7,9" with count 2 read keys
            // COSMO_FREE_CNS_ID_7 and COSMO_FREE_CNS_ID_9.
            for (int i = 0; i < COSMO_CNS_FREE_COUNT; i++) {
                // Each consultant's details are stored as a JSON string under its own key, built
                // from the id.
                String json_str = generalFunc.retrieveValue("COSMO_FREE_CNS_ID_" + arr_ids[i], mainAct.getActContext());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", generalFunc.getJsonValue("title", json_str));
                map.put("id", generalFunc.getJsonValue("id", json_str));
                map.put("expertise", generalFunc.getJsonValue("expertise", json_str));
                map.put("Mobile", generalFunc.getJsonValue("Mobile", json_str));
                map.put("Email", generalFunc.getJsonValue("Email", json_str));
                map.put("experience", generalFunc.getJsonValue("experience", json_str));
                map.put("Shift", generalFunc.getJsonValue("Shift", json_str));
                list_blog_post.add(map);
            }
            blogListAdapter.notifyDataSetChanged();
            noResult_txt.setVisibility(View.GONE);
        }else{
            // The adapter is notified here too, so the list that was just cleared also empties the
            // view.
            blogListAdapter.notifyDataSetChanged();
            noResult_txt.setVisibility(View.VISIBLE);
        }
    }
}
