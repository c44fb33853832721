/*
 * Lists location reports under a title row, each report paired with an integer that selects its
 * status label. Row 0 is the title set by setTitle. Rows 1 to n show time, speed, address and
 * status for details[position - 1], which is why getCount adds one. Two view types keep title rows
 * and report rows from being recycled into each other.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.util.Util;

import java.util.ArrayList;

public class TimeTrackAdapter extends BaseAdapter {
	private ArrayList<Pair<Integer, LocationReport>> details;
	private Context context;
	private String title;
	private static final int TYPE_COUNT = 2;
	private static final int ITEM_TYPE_FIRST = 0;
	private static final int ITEM_TYPE_NORMAL = 1;
	private int currentType = 0;

	public TimeTrackAdapter(Context context,
			ArrayList<Pair<Integer, LocationReport>> details) {
		this.context = context;
		this.details = details;
	}

	/**
	 * A null title is stored as an empty string, so the title row always has text to show.
	 */
	public void setTitle(String title) {
		if (title != null)
			this.title = title;
		else
			this.title = "";
	}

	@Override
	public int getCount() {
		return details.size() + 1;
	}

	@Override
	public Pair<Integer, LocationReport> getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		switch (currentType) {
		case 0:// 第一行
		{
			FirstViewHolder firstViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.fragment_map_track_time_item_first,
								parent, false);
				firstViewHolder = new FirstViewHolder();
				firstViewHolder.title = (TextView) convertView
						.findViewById(R.id.fragment_map_track_time_item_first_tv_title);
				convertView.setTag(firstViewHolder);
			} else
				firstViewHolder = (FirstViewHolder) convertView.getTag();
			firstViewHolder.title.setText(title);
			break;
		}
		case 1:// 中间
		{
			NormalViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_map_track_whole_item_child, parent,
						false);
				viewHolder = new NormalViewHolder();
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.fragment_map_track_whole_item_child_tv_time);
				viewHolder.tvLastLocation = (TextView) convertView
						.findViewById(R.id.fragment_map_track_whole_item_child_tv_address);
				viewHolder.tvSpeed = (TextView) convertView
						.findViewById(R.id.fragment_map_track_whole_item_child_tv_speed);
				viewHolder.tvWarning = (TextView) convertView
						.findViewById(R.id.fragment_map_track_whole_item_child_tv_warning);
				// The layout's original colors are captured once per row. The alarm case uses them
				// to restore the color after the start or stop case has recolored a recycled row.
				viewHolder.warningColor = viewHolder.tvWarning.getTextColors();
				convertView.setTag(viewHolder);
			} else
				viewHolder = (NormalViewHolder) convertView.getTag();
			// the first row is the title, so items are shifted by one
			Pair<Integer, LocationReport> item = getItem(position - 1);
			// The report time is in seconds. Multiplying by 1000L works in long arithmetic and
			// gives milliseconds; a value such as 1,700,000,000 times 1000 would exceed the int
			// range.
			viewHolder.tvTime.setText(Util.formatDate(item.second.getDatetime()
					* 1000L, "HH:mm"));
			viewHolder.tvSpeed.setText(item.second.getSpeed() + "");
			viewHolder.tvLastLocation.setText(item.second.getAddress());

			// The pair's first value selects the label. 0 and 1 set a string and a fixed color, 2
			// clears the text, and 4 shows an alarm description in the original color. Any other
			// value leaves the label as it was last set.
			switch (item.first) {
			case 0:
				viewHolder.tvWarning
						.setText(R.string.map_track_whole_vehicle_start);
				viewHolder.tvWarning.setTextColor(0xff23abf1);
				break;
			case 1:
				viewHolder.tvWarning
						.setText(R.string.map_track_whole_vehicle_stop);
				viewHolder.tvWarning.setTextColor(0xff000000);
				break;
			case 2:
				viewHolder.tvWarning.setText("");
				break;
			case 4:// 报警
				// Only the first alarm of the report is shown.
				viewHolder.tvWarning.setText(item.second.getAlarms()
						.get(0).getDescription() + "");
				viewHolder.tvWarning.setTextColor(viewHolder.warningColor);
				break;

			}
			break;
		}
		}
		return convertView;
	}

	private class FirstViewHolder {
		TextView title;
	}

	private class NormalViewHolder {
		TextView tvLastLocation, tvSpeed, tvTime, tvWarning;
		ColorStateList warningColor;
	}
}
