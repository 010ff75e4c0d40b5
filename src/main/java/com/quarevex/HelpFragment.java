/*
 * Builds a help screen of eleven question-and-answer pairs taken from string resources in an
 * ExpandableListView. setData calls buildData for each pair, which adds the question as a group
 * header and maps it to a one-item list holding its answer. The adapter gets both collections in
 * onCreateView and is notified once after all pairs are added. The expand listener collapses the
 * previously opened group so only one answer shows when a new group opens.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.adapter.QuestionAnswerEAdapter;
import com.mivotix.MainActivity;
import com.mivotix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpFragment extends Fragment {
    MainActivity mainAct;
    View view;
    ExpandableListView expandableList;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    QuestionAnswerEAdapter adapter;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(9);

        expandableList = (ExpandableListView) view.findViewById(R.id.list);
        // The divider height is given in pixels.
        expandableList.setDividerHeight(2);
        // Passing null removes the default expand arrow from group rows.
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        adapter = new QuestionAnswerEAdapter(mainAct.getActContext(), listDataHeader, listDataChild);


        expandableList.setAdapter(adapter);

        // Keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 1 open, expanding group 3 collapses 1 and records 3;
                // collapsing a group by hand does not reset this value, and collapsing an already
                // closed group has no effect.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        // Called after setAdapter, and setData ends with notifyDataSetChanged so the filled lists
        // are shown.
        setData();


        return view;
    }


    /**
     * Groups appear in call order because listDataHeader is an ArrayList.
     */
    public void setData() {
        buildData(mainAct.getResources().getString(R.string.Ques1),mainAct.getResources().getString(R.string.Ans1));
        buildData(mainAct.getResources().getString(R.string.Ques2),mainAct.getResources().getString(R.string.Ans2));
        buildData(mainAct.getResources().getString(R.string.Ques3),mainAct.getResources().getString(R.string.Ans3));
        buildData(mainAct.getResources().getString(R.string.Ques4),mainAct.getResources().getString(R.string.Ans4));
        buildData(mainAct.getResources().getString(R.string.Ques5),mainAct.getResources().getString(R.string.Ans5));
        buildData(mainAct.getResources().getString(R.string.Ques6),mainAct.getResources().getString(R.string.Ans6));
        buildData(mainAct.getResources().getString(R.string.Ques7),mainAct.getResources().getString(R.string.Ans7));
        buildData(mainAct.getResources().getString(R.string.Ques8),mainAct.getResources().getString(R.string.Ans8));
        buildData(mainAct.getResources().getString(R.string.Ques9),mainAct.getResources().getString(R.string.Ans9));
        buildData(mainAct.getResources().getString(R.string.Ques10),mainAct.getResources().getString(R.string.Ans10));
        buildData(mainAct.getResources().getString(R.string.Ques11),mainAct.getResources().getString(R.string.Ans11));




        adapter.notifyDataSetChanged();
    }

    /**
     * The question text is the map key, so two identical questions would add two headers but share
     * one answer list, the one put last.
     */
    public void buildData(String question,String answer_str) {
        listDataHeader.add(question);
        List<String> answer = new ArrayList<String>();
        answer.add(answer_str);
        listDataChild.put(question, answer);

    }
}
