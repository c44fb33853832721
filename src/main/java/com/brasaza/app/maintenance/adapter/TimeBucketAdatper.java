/*
 * Binds a list of TimeBucket entries to rows that show a description, a busy level and an optional
 * labour-cost discount, and lets the user pick one row. The chosen row is kept only as an index.
 * Tapping a row calls setCurrentIndex, which stores the index and refreshes the list, so the next
 * binding pass draws the checked icon on that row alone. getSelectedItem reads the same index back
 * and gives null until a row is chosen. Row views are recycled, with their child views cached in a
 * ViewHolder stored as the view's tag.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.TimeBucket;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TimeBucketAdatper extends BaseAdapter {

	private Context context;
	/**
	 * -1 means nothing is chosen; getSelectedItem returns null for any negative index.
	 */
	private  int currentIndex = -1;
	private ArrayList<TimeBucket> allTimeBucket;
	private boolean enableCheck;
	
	
	public TimeBucketAdatper(Context context, ArrayList<TimeBucket> allTimeBucket, boolean enableCheck){
		this.context = context;
		this.allTimeBucket = allTimeBucket;
		this.enableCheck = enableCheck;
	}
	
	public TimeBucketAdatper(Context context, ArrayList<TimeBucket> allTimeBucket){
		this.context = context;
		this.allTimeBucket = allTimeBucket;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * The index must be -1 or within 0..getCount()-1, because getSelectedItem passes it straight
	 * to ArrayList.get.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		// Rebinding every visible row clears the checked icon from the row that was chosen before.
		notifyDataSetChanged();
	}
	public TimeBucket getSelectedItem() {
		return getCurrentIndex() < 0 ? null : getItem(getCurrentIndex());
	}
	
	@Override
	public int getCount() {
		return allTimeBucket.size();
	}

	@Override
	public TimeBucket getItem(int position) {
		return allTimeBucket.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_time_bucket_item, parent, false);
			holder = new ViewHolder();
			holder.imageViewChosen = (ImageView) convertView.findViewById(R.id.maintenance_time_bucket_item_imageview_chosen);
			holder.tvVerbose = (TextView) convertView.findViewById(R.id.maintenance_time_bucket_item_tv_verbose);
			holder.tvbusyDegree = (TextView) convertView.findViewById(R.id.maintenance_time_bucket_item_tv_busy_degree);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.maintenance_time_bucket_item_tv_discount);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TimeBucket tb = getItem(position);
		
		// Both branches set the icon because a recycled view may still show the checked state of
		// another position.
		if(currentIndex == position){
			holder.imageViewChosen.setImageResource(R.mipmap.icon_circle_blue_checked);
		} else {
			holder.imageViewChosen.setImageResource(R.mipmap.icon_circle_blue);	
		}
		
		holder.tvVerbose.setText(tb.getVerbose());
		holder.tvbusyDegree.setText(tb.getBusyDegree());
		// A discount of 1 leaves the label blank. Other values are multiplied by ten for the 折
		// figure, for example 0.8 becomes 8 and 0.85 becomes 8.5.
		if (tb.getDiscount()==1){
			holder.tvDiscount.setText("");
		} else {
			// The "0.#" pattern keeps at most one decimal place and drops a trailing zero, so 0.5
			// shows 5 rather than 5.0.
			String discount = "工时费"+" "+new DecimalFormat("0.#").format(tb.getDiscount()*10)+"折";
			holder.tvDiscount.setText(discount);
		}
		// A listener is attached on each bind so that a recycled view selects the position it
		// currently shows, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentIndex(position);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Caches the child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		private ImageView imageViewChosen;
		private TextView tvVerbose;
		private TextView tvbusyDegree;
		private TextView tvDiscount;
	}

}
