/*
 * Lists the roads of a route and renders the first, middle and last entries with separate layouts.
 * The first row also shows the route distance and duration, which setDistance and setDuration
 * supply. These values are read each time that row is bound, so set them before the list is
 * refreshed. getItemViewType and getViewTypeCount together let the list recycle a row only into a
 * row of the same kind.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;

import java.util.ArrayList;

public class RoadDetailsAdapter extends BaseAdapter {
	private ArrayList<String> roads;
	private Context context;
	private static final int TYPE_COUNT = 3;
	private static final int ITEM_TYPE_FIRST = 0;
	private static final int ITEM_TYPE_LAST = 2;
	private static final int ITEM_TYPE_NORMAL = 1;
	private int currentType = 0;
	private float distance;
	private int duration;

	public RoadDetailsAdapter(Context context, ArrayList<String> roads) {
		this.context = context;
		this.roads = roads;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int getCount() {
		return roads.size();
	}

	@Override
	public String getItem(int position) {
		return roads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position 0 is checked first, so a single road gets the first layout. With two roads, the
	 * second gets the last layout and no middle row appears.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else if (position == getCount() - 1)
			return 2;
		else
			return 1;
	}

	/**
	 * Must cover the three values getItemViewType returns. The list then hands getView only
	 * convertViews of the same type, which keeps each holder cast below valid.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// currentType only records the type of the row most recently bound.
		currentType = getItemViewType(position);
		switch (currentType) {
		case 0:// 第一行
		{
			FirstViewHolder firstViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.fragment_map_navi_road_details_item_first,
								parent, false);
				firstViewHolder = new FirstViewHolder();
				firstViewHolder.tvRoadInfo = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_road_details_item_first_tv_info);
				firstViewHolder.tvDistance = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_tv_distance);
				firstViewHolder.tvLights = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_tv_lights);
				firstViewHolder.tvMinutes = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_tv_minutes);
				convertView.setTag(firstViewHolder);
			} else
				firstViewHolder = (FirstViewHolder) convertView.getTag();
			firstViewHolder.tvRoadInfo.setText(getItem(position));
			// Distance and duration are shown in their plain string forms; a float of 3.5f, for
			// example, shows as 3.5.
			firstViewHolder.tvDistance.setText(distance + "");
			firstViewHolder.tvMinutes.setText(duration + "");
			break;
		}
		case 1:// 中间
		{
			NormalViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_map_navi_road_details_item, parent,
						false);
				viewHolder = new NormalViewHolder();
				viewHolder.tvRoadInfo = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_road_details_item_tv_info);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (NormalViewHolder) convertView.getTag();
			viewHolder.tvRoadInfo.setText(getItem(position));
			break;
		}
		case 2// 最后一行
		: {
			// The last row reuses the single-field holder but inflates its own layout, whose text
			// view has a different id.
			NormalViewHolder lasViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.fragment_map_navi_road_details_item_last,
								parent, false);
				lasViewHolder = new NormalViewHolder();
				lasViewHolder.tvRoadInfo = (TextView) convertView
						.findViewById(R.id.fragment_map_navi_road_details_item_last_tv_info);
				convertView.setTag(lasViewHolder);
			} else
				lasViewHolder = (NormalViewHolder) convertView.getTag();
			lasViewHolder.tvRoadInfo.setText(getItem(position));
		}

		}
		return convertView;
	}

	private class FirstViewHolder {
		TextView tvDistance, tvLights, tvMinutes, tvRoadInfo;
	}

	private class NormalViewHolder {
		TextView tvRoadInfo;
	}

}
