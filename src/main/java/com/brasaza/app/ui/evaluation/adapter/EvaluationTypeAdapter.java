/*
 * Feeds an expandable list whose groups are plain strings and whose children are EvaluationType
 * entries, with children.get(i) holding the entries under group i, so both lists need the same
 * length and order. Child rows show each entry's sales description with the group's own text
 * removed from it.
 */
package com.brasaza.app.ui.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telmenex.klicenservice.model.EvaluationType;
import com.brasaza.app.R;

import java.util.ArrayList;

public class EvaluationTypeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<EvaluationType>> children;

    public EvaluationTypeAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<EvaluationType>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes children by group position, so every group needs a matching child list or this
        // throws.
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public EvaluationType getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the index inside their group and repeat across groups (each group's
        // first child is 0); hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        GroupViewHolder holder;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.fragment_vehicle_type_item_group, parent, false);

            holder = new GroupViewHolder();

            holder.tvName = (TextView) v.findViewById(R.id.fragment_vehicle_type_item_group_tv_name);

            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }

        holder.tvName.setText(getGroup(groupPosition));

        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        ChildViewHolder holder;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.fragment_vehicle_type_item_child, parent, false);

            holder = new ChildViewHolder();

            holder.tvName = (TextView) v.findViewById(R.id.fragment_vehicle_type_item_child_tv_name);

            v.setTag(holder);
        } else {
            holder = (ChildViewHolder) v.getTag();
        }

        String name = getChild(groupPosition, childPosition).getSalesdesc();
        // Removes every occurrence of the group name from the description: under group "Alpha",
        // "Alpha 1.6L" becomes " 1.6L".
        holder.tvName.setText(name.replace(getGroup(groupPosition), ""));
        // The literal 未知 is shown as it is, overriding the stripped text set just above.
        if ("未知".equals(name))
            holder.tvName.setText("未知");

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        TextView tvName;
    }

    private class ChildViewHolder {
        TextView tvName;
    }

}
