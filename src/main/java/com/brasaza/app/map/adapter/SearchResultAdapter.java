/*
 * Shows one row per PoiInfo in the list it was given, with the name and the address in two
 * TextViews. It keeps the caller's list by reference, so after changing that list the caller must
 * call notifyDataSetChanged for the view to follow. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.PoiInfo;

import java.util.ArrayList;

/**
 * The place search's result rows: name and address of each place.
 */
public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PoiInfo> results;

	public SearchResultAdapter(Context context, ArrayList<PoiInfo> results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		// results must not be null, or this call throws.
		return results.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only freshly inflated rows look up their TextViews. Recycled rows take the holder from
		// the tag, which avoids findViewById on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_map_search_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.fragment_map_search_item_tv_name);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.fragment_map_search_item_tv_address);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tvName.setText(getItem(position).getName());
		viewHolder.tvAddress.setText(getItem(position).getAddress());
		return convertView;
	}

	private class ViewHolder {
		TextView tvName, tvAddress;
	}
}
