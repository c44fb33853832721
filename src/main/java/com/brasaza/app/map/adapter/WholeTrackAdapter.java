/*
 * Shows a vehicle's location history as an expandable list: each group is one day and each child
 * is one location report of that day. The two lists passed in are parallel, so the children of
 * group i are childrens.get(i), and the getters index both lists directly by position.
 * getGroupView and getChildView fill recycled rows through view holders. DisplayGroupLastLocation
 * changes a group's flag, which getGroupView reads to decide whether a collapsed day shows its
 * first report's address.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.util.Util;

import java.util.ArrayList;

public class WholeTrackAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	/**
	 * Each entry pairs a day timestamp, which is passed unchanged to Util.formatDate, with a flag
	 * for showing the last-location row while the group is collapsed.
	 */
	private ArrayList<Pair<Long, Boolean>> groups = null;
	/**
	 * Must hold at least as many lists as groups has entries, because getChildrenCount and
	 * getGroupView index it by group position. The Integer in each pair is one of the
	 * SPECIAL_REPORT_TYPE codes.
	 */
	private ArrayList<ArrayList<Pair<Integer, LocationReport>>> childrens = null;
	private boolean isAutoReport = false;

	/**
	 * Codes carried in each child pair's first value; getChildView maps each one to a label and
	 * colour in the warning view.
	 */
	public static final int SPECIAL_REPORT_TYPE_ACC_ON = 0;
	public static final int SPECIAL_REPORT_TYPE_ACC_OFF = 1;
	public static final int SPECIAL_REPORT_TYPE_LAST_REPORT = 2;
	public static final int SPECIAL_REPORT_TYPE_FIRST_REPORT = 3;
	public static final int SPECIAL_REPORT_TYPE_ALARMS = 4;

	public WholeTrackAdapter(Context context, ArrayList<Pair<Long, Boolean>> groups, ArrayList<ArrayList<Pair<Integer, LocationReport>>> childrens) {
		super();
		this.context = context;
		this.groups = groups;
		this.childrens = childrens;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrens.get(groupPosition).size();
	}

	@Override
	public Pair<Long, Boolean> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Pair<Integer, LocationReport> getChild(int groupPosition, int childPosition) {
		return childrens.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds returns false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_map_track_whole_item_group, parent, false);
			holder = new GroupViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_group_tv_date);
			holder.tvLastLocation = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_group_tv_last_location);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.fragment_map_track_whole_item_group_iv_arrow);
			holder.rlLastLocation = (RelativeLayout) convertView.findViewById(R.id.fragment_map_track_whole_item_group_rl_last_location);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The address comes from the group's first child. When the group has no children, the text
		// is left as it was.
		ArrayList<Pair<Integer, LocationReport>> child = childrens.get(groupPosition);
		if (!child.isEmpty())
			holder.tvLastLocation.setText(child.get(0).second.getAddress());
		// The divider is made visible first because a recycled view may have hidden it while
		// showing group 0.
		convertView.findViewById(R.id.fragment_map_track_whole_item_group_line).setVisibility(View.VISIBLE);
		// Labels depend on position only: position 0 reads "today", position 1 reads "yesterday",
		// and any later position shows its formatted timestamp. The list is therefore expected to
		// be ordered from the newest day.
		if (groupPosition == 0) {
			convertView.findViewById(R.id.fragment_map_track_whole_item_group_line).setVisibility(View.GONE);
			holder.tvDate.setText(R.string.map_track_whole_today);
		} else if (groupPosition == 1)
			holder.tvDate.setText(R.string.map_track_whole_yesterday);
		else
			holder.tvDate.setText(Util.formatDate(getGroup(groupPosition).first, "yyyy-MM-dd"));
		// displayLastLocation
		if (getGroup(groupPosition).second && !isExpanded) {
			holder.rlLastLocation.setVisibility(View.VISIBLE);
			holder.ivArrow.setImageResource(R.drawable.icon_right_arrow_deep);
		} else {
			holder.rlLastLocation.setVisibility(View.GONE);
			holder.ivArrow.setImageResource(R.drawable.icon_bottom_arrow_deep);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_map_track_whole_item_child, parent, false);
			holder = new ChildrenViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_child_tv_time);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_child_tv_address);
			holder.tvSpeed = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_child_tv_speed);
			holder.tvWarning = (TextView) convertView.findViewById(R.id.fragment_map_track_whole_item_child_tv_warning);
			convertView.setTag(holder);
		} else
			holder = (ChildrenViewHolder) convertView.getTag();

		Pair<Integer, LocationReport> pair = getChild(groupPosition, childPosition);

		// The report time is converted from seconds to milliseconds before formatting; for
		// example, 3600 becomes 3,600,000.
		holder.tvTime.setText(Util.formatDate(pair.second.getDatetime() * 1000L, "HH:mm"));
		// Concatenating "" makes a CharSequence. Passing an int to setText would treat it as a
		// string resource id.
		holder.tvSpeed.setText(pair.second.getSpeed() + "");
		holder.tvAddress.setText(pair.second.getAddress());

		// A code outside 0–4 matches no case, so a recycled row keeps its previous warning text
		// and colour.
		switch (pair.first) {
			case SPECIAL_REPORT_TYPE_ACC_ON:
				holder.tvWarning.setText(R.string.map_track_whole_vehicle_start);
				holder.tvWarning.setTextColor(0xff23abf1);
				break;
			case SPECIAL_REPORT_TYPE_ACC_OFF:
				holder.tvWarning.setText(R.string.map_track_whole_vehicle_stop);
				holder.tvWarning.setTextColor(0xff000000);
				break;
			case SPECIAL_REPORT_TYPE_LAST_REPORT:
				holder.tvWarning.setText(R.string.map_track_whole_vehicle_last_location);
				holder.tvWarning.setTextColor(0xff000000);
				break;
			case SPECIAL_REPORT_TYPE_FIRST_REPORT:
				holder.tvWarning.setText(R.string.map_track_whole_vehicle_first_location);
				holder.tvWarning.setTextColor(0xff000000);
				break;
			case SPECIAL_REPORT_TYPE_ALARMS:
				// Requires the report to have at least one alarm, and only the first alarm's
				// description is shown.
				holder.tvWarning.setText(pair.second.getAlarms().get(0).getDescription() + "");
				holder.tvWarning.setTextColor(0xff000000);
				break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView tvDate;
		TextView tvLastLocation;
		ImageView ivArrow;
		RelativeLayout rlLastLocation;
	}

	private class ChildrenViewHolder {
		TextView tvTime;
		TextView tvAddress;
		TextView tvSpeed;
		TextView tvWarning;
	}

	/**
	 * android.util.Pair cannot be changed, so the entry is replaced with a new pair that keeps the
	 * timestamp. The change shows on the next getGroupView call, for example after
	 * notifyDataSetChanged.
	 */
	public void DisplayGroupLastLocation(int groupPosition, boolean isDisplay) {
		groups.set(groupPosition, new Pair<Long, Boolean>(groups.get(groupPosition).first, isDisplay));
	}

}
