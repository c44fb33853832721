/*
 * Feeds an expandable list where each group is one sub-list of push alarms: groups holds each
 * sub-list's size and childrens holds the alarms, matched by index. Group 0 is labelled as alarms
 * and shows a new marker on its rows, and group 1 is labelled as handled. Tapping a row's map area
 * reports the alarm and its index in the flattened list of all alarms through the listener given
 * to setOnMapClickedListner, which has to be set before any row is clicked.
 */
package com.brasaza.app.informationnotice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.util.Util;

import java.util.ArrayList;

/**
 * 警报通知
 * 
 */
public class AlarmNoticeAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "AlarmNoticeAdapter";

	private Context context;
	private onMapClickedListner mapClickedListner;

	/**
	 * One entry per group: the number of alarms in the matching childrens sub-list, also shown as
	 * the group's count.
	 */
	private ArrayList<Integer> groups;
	private ArrayList<ArrayList<PushAlarm>> childrens;

	public AlarmNoticeAdapter(Context context, ArrayList<Integer> groups,
			ArrayList<ArrayList<PushAlarm>> childrens) {
		super();
		this.context = context;
		this.groups = groups;
		this.childrens = childrens;
	}

	public void setOnMapClickedListner(onMapClickedListner mapClickedListner) {
		this.mapClickedListner = mapClickedListner;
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
	public Integer getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public PushAlarm getChild(int groupPosition, int childPosition) {
		return childrens.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions, which is why hasStableIds reports false.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// View-holder reuse: the row is inflated and its views looked up once, then a recycled row
		// takes the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_informationnotice_alarmnotice_group_item,
					parent, false);

			holder = new GroupViewHolder();
			holder.tvIsRead = (TextView) convertView
					.findViewById(R.id.fragment_informationnotice_alarmnotice_group_item_tv_isread);
			holder.tvAlarmNumber = (TextView) convertView
					.findViewById(R.id.fragment_informationnotice_alarmnotice_group_item_tv_alarmnubmer);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		if (groupPosition == 0) {
			holder.tvIsRead.setText("报警");
		} else if (groupPosition == 1) {
			holder.tvIsRead.setText("已处理");
		}
		// Shows the stored count in brackets, so a group of 3 alarms reads (3).
		holder.tvAlarmNumber.setText("(" + getGroup(groupPosition).intValue()
				+ ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		final PushAlarm alarm;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.fragment_inforamtionnotice_alarmnotice_child_item,
							parent, false);

			holder = new ChildViewHolder();
			holder.fl = (FrameLayout) convertView
					.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_fl_mapcontainer);
			holder.tvAlarmTime = (TextView) convertView
					.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_tv_alarmtime);
			holder.tvAlarmAddress = (TextView) convertView
					.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_tv_alarmaddress);
			holder.tvAlarmType = (TextView) convertView
					.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_tv_alarmtype);
			holder.tvAlarmLevel = (TextView) convertView
					.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_tv_alarmlevel);
			holder.tvNew = (TextView) convertView
					.findViewById(R.id.fragment_informationnotice_alarmnotice_childe_item_tv_new);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		alarm = getChild(groupPosition, childPosition);
		// The long literal keeps the product in long arithmetic before it is formatted.
		holder.tvAlarmTime
				.setText(Util.formatDate(alarm.getTime() * 1000L/* s to ms */));
		holder.tvAlarmAddress.setText(alarm.getAddress());
		holder.tvAlarmType.setText(alarm.getType());
		holder.tvAlarmLevel.setText(alarm.getLevel());

		// Turns the group and child pair into an index into the flattened alarm list, which
		// concatenates the sub-lists in order.
		final int position;
		if (groupPosition == 0) {
			holder.tvNew.setVisibility(View.VISIBLE);
			position = childPosition;

		} else {
			holder.tvNew.setVisibility(View.GONE);
			// Groups after the first are offset by group 0's size: with 3 alarms in group 0, child
			// 1 of group 1 maps to 1 + 3 = 4.
			position = childPosition + getGroup(0).intValue();
		}
		// A new listener is attached on every bind, so a recycled row reports the alarm it shows
		// now; alarm and position are final so the listener can capture them.
		holder.fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapClickedListner.onMapClicked(alarm, position);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		FrameLayout fl;
		TextView tvAlarmTime;
		TextView tvAlarmAddress;
		TextView tvAlarmType;
		TextView tvAlarmLevel;
		TextView tvNew;
	}

	private class GroupViewHolder {
		TextView tvIsRead;
		TextView tvAlarmNumber;
	}

	/**
	 * Implemented by AlarmNoticeFragment, which forwards the click to its activity.
	 */
	public interface onMapClickedListner {
		/* 点击地图 */
		public void onMapClicked(PushAlarm alarm, int position);
	}
}
