/*
 * Supplies a ListView with one text row per entry of a fixed insurer array. Count, items and ids
 * all come from that array, and each id equals its position.
 */
package com.brasaza.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The insurers of the oldest main screen's insurance page (main.fragment.InsuranceFragment); the row at
 * position 0 opens the Taiping insurance page.
 */
public class InsuranceAdapter extends BaseAdapter {
	private static final String[] INSURERS = {"太平保险"};
	private Context context;

	public InsuranceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return INSURERS.length;
	}

	@Override
	public String getItem(int position) {
		return INSURERS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// android.R.layout.simple_list_item_1 has a TextView as its root, so both a new and a
			// recycled view can be cast straight to TextView below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
