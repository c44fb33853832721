/*
 * Fills a grid with one cell per (keyword, bitmap) Pair: first becomes the cell's text and second
 * its image. The list is held by reference. Cells are recycled without a holder, so each bind
 * looks both views up again with findViewById.
 */
package com.brasaza.app.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;

import java.util.ArrayList;

/**
 * The place search's header grid: one icon and its keyword a cell.
 */
public class SearchResultHeaderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Pair<String, Bitmap>> icons;

	public SearchResultHeaderAdapter(Context context, ArrayList<Pair<String, Bitmap>> icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Pair<String, Bitmap> getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a recycled cell only the inflation is skipped. The image and text are always reset,
		// so a reused cell never keeps another position's content.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_map_search_item_header_item, parent, false);
		((ImageView) convertView.findViewById(R.id.fragment_map_search_item_header_item_iv_icon)).setImageBitmap(getItem(position).second);
		((TextView) convertView.findViewById(R.id.fragment_map_search_item_header_item_tv_name)).setText(getItem(position).first);
		return convertView;
	}
}
