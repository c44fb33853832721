/*
 * Feeds a list view with time spans, one row per span showing its start and end times. Each row
 * caches a ViewHolder in its tag, so recycled rows skip the view lookups. The adapter keeps the
 * list reference it was given rather than a copy.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.TimeSpan;

import java.util.ArrayList;

public class AddressTrackAdapter extends BaseAdapter {
	private ArrayList<TimeSpan> tss;
	private Context context;

	public AddressTrackAdapter(Context context, ArrayList<TimeSpan> tss) {
		this.context = context;
		this.tss = tss;
	}

	@Override
	public int getCount() {
		return tss.size();
	}

	@Override
	public TimeSpan getItem(int position) {
		return tss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its text views are found only once. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_map_track_address_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvStart = (TextView) convertView
					.findViewById(R.id.fragment_map_track_address_item_tv_starttime);
			viewHolder.tvEnd = (TextView) convertView
					.findViewById(R.id.fragment_map_track_address_item_tv_endtime);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		TimeSpan ts = getItem(position);
		// The start time carries a trailing " - " so that the two views read together as a range,
		// such as start - end.
		viewHolder.tvStart.setText(ts.getStartTime() + " - ");
		viewHolder.tvEnd.setText(ts.getEndTime());
		return convertView;
	}

	private class ViewHolder {
		TextView tvStart, tvEnd;
	}

}
