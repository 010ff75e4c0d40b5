/*
 * Feeds an expandable list in which each group is a header string and its children are the strings
 * stored in a map under that header text. Every child lookup goes from the position to the header
 * text and then to the map. Two equal headers therefore share one child list, and a header with no
 * map entry throws NullPointerException when it is counted or expanded. Group and child rows are
 * inflated once and reused through convertView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivotix.R;

import java.util.HashMap;
import java.util.List;

/**
 * Questions as groups, each with its answers (listed under the question's text) as children.
 */
public class QuestionAnswerEAdapter extends BaseExpandableListAdapter {

    Context mContext;
    List<String> listDataHeader;
    /**
     * Keyed by the header text itself, not by group position.
     */
    HashMap<String, List<String>> listDataChild;

    public QuestionAnswerEAdapter(Context mContext, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.mContext = mContext;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For group 3 this reads listDataHeader.get(3), then the size of the map's list for that
        // text.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the child position and repeat across groups, which is why hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.questionTxt)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.answerTxt)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows take no clicks; taps act only on the question rows, which expand or
        // collapse.
        return false;
    }
}
