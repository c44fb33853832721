package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.R;

import java.util.ArrayList;

/**
 * Shows group names with their types nested under them. children.get(i) must hold the types for
 * groups.get(i), so both lists need the same size and order.
 */
public class VehicleTypeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<Type>> children;


    public VehicleTypeAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Type>> children) {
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
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Type getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position within its group, so ids repeat across groups.
        // hasStableIds() returns false, so these are not treated as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder display = new GroupViewHolder();


        // A holder is stored as the tag only when a row is inflated. Recycled rows reuse that
        // stored holder, and the new one built above is discarded.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_type_item_group, parent, false);
            display.tvName = (TextView) convertView.findViewById(R.id.fragment_vehicle_type_item_group_tv_name);
            convertView.setTag(display);
        } else {
            display = (GroupViewHolder) convertView.getTag();
        }

        display.tvName.setText(getGroup(groupPosition));

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder display = new ChildViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_type_item_child, parent, false);
            display.tvName = (TextView) convertView.findViewById(R.id.fragment_vehicle_type_item_child_tv_name);
            convertView.setTag(display);
        } else {
            display = (ChildViewHolder) convertView.getTag();
        }

        // Every occurrence of the group name is removed from the type name. For example, group
        // "ABC" and type "ABC 1.6L" displays " 1.6L".
        display.tvName.setText(getChild(groupPosition, childPosition).getName().replace(getGroup(groupPosition),""));
        // "未知" is shown exactly as it is, even if the group name would have stripped part of it.
        if("未知".equals(getChild(groupPosition, childPosition).getName())){
            display.tvName.setText("未知");
        }
        return convertView;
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
