/*
 * Feeds a ListView with one row per Vehicle. Each row shows the brand icon, the plate number and a
 * mileage figure, plus three text buttons that each open a different screen for that vehicle. The
 * constructor fixes the list and reads two text sizes once. getView then recycles row views
 * through a ViewHolder stored in the view tag. Mileage comes from the last location report that
 * App keeps per terminal name, so a real figure appears only when the context is an Activity whose
 * application is App.
 */
package com.brasaza.app.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.MaintainRecordActivity;
import com.brasaza.app.security.ReservationMaintenanceActivity;
import com.brasaza.app.security.ReservationRepairActivity;

import java.util.ArrayList;

public class SecurityAdapter extends BaseAdapter {

	private static final String TAG = "SecurityAdapter";
	/**
	 * Used to inflate rows, read dimensions, resolve the App and start activities, so the row
	 * buttons launch from this context.
	 */
	private Context context;
	/**
	 * Pixel sizes for the number part and the unit part of the mileage text, read once in the
	 * constructor rather than for every row.
	 */
	private int middleTextSize;
	private int littleTextSize;

	private ArrayList<Vehicle> vehicles;

	/**
	 * A null list becomes an empty one, so getCount and getItem need no null checks. A non-null
	 * list is kept by reference, so later changes to it show up after notifyDataSetChanged.
	 */
	public SecurityAdapter(Context context, ArrayList<Vehicle> vehicles) {
		this.context = context;
		if (vehicles != null) {
			this.vehicles = vehicles;
		} else {
			this.vehicles = new ArrayList<Vehicle>();
		}
		middleTextSize = context.getResources().getDimensionPixelSize(R.dimen.middle);
		littleTextSize = context.getResources().getDimensionPixelSize(R.dimen.little);
	}

	@Override
	public int getCount() {
		return vehicles.size();
	}

	@Override
	public Vehicle getItem(int position) {
		return vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up its child views only for a new row; a recycled row brings
		// its ViewHolder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_security_item,
					parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.fragment_main_security_item_iv_vehicleicon);
			holder.tvPlaterNumber = (TextView) convertView
					.findViewById(R.id.fragment_main_security_item_tv_platenumber);
			holder.tvMileage = (TextView) convertView
					.findViewById(R.id.fragment_main_security_item_tv_mileage);
			holder.tvReservationMaintenance = (TextView) convertView
					.findViewById(R.id.fragment_main_security_item_tv_reservationmaintenance);
			holder.tvReservationRepair = (TextView) convertView
					.findViewById(R.id.fragment_main_security_item_tv_reservationrepair);
			holder.tvMaintenanceRecord = (TextView) convertView
					.findViewById(R.id.fragment_main_security_item_tv_maintenancerecord);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Vehicle vehicle = getItem(position);
		holder.ivIcon.setImageBitmap(vehicle.getBrandIcon());
		holder.tvPlaterNumber.setText(vehicle.getPlateNumber());
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		// 里程
		String mileage = "0 km";
		// The catch swallows every exception, so any failed step leaves the text at "0 km".
		// Examples are no report stored for this terminal, a null terminal, or a context that is
		// not an Activity.
		try {
			// Report mileage is divided by 1000.0 and given a suffix, so a value of 12345 becomes
			// "12.345 km".
			mileage = ((LocationReport) ((App) (((Activity) context).getApplication())).getLastAddress()
					.get(vehicle.getTerminal().getTerminalName())).getMileage()
					/ 1000.0 + " km";
		} catch (Exception e) {
			
		}
		ssb.append(mileage);
		// The index of "k" splits the number, with its trailing space, from the unit. For "12.345
		// km" that index is 7, so characters 0 to 6 get the middle size and the first color, and 7
		// to 8 get the little size and the second color.
		ssb.setSpan(new AbsoluteSizeSpan(middleTextSize), 0, mileage.indexOf("k"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(littleTextSize), mileage.indexOf("k"), mileage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(0xff23abf1), 0, mileage.indexOf("k"),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(0xff939393), mileage.indexOf("k"), mileage.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		holder.tvMileage.setText(ssb);
		// Listeners are set again on every call because a recycled row would otherwise keep the
		// vehicle of the row it last showed. Each listener captures this call's final vehicle and
		// passes it as the "vehicle" extra.
		holder.tvReservationMaintenance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, vehicle.getPlateNumber());
				Intent intent = new Intent(context, ReservationMaintenanceActivity.class);
				intent.putExtra("vehicle", vehicle);
				context.startActivity(intent);
			}
		});
		holder.tvReservationRepair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReservationRepairActivity.class);
				intent.putExtra("vehicle", vehicle);
				context.startActivity(intent);
			}
		});
		holder.tvMaintenanceRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MaintainRecordActivity.class);
				intent.putExtra("vehicle", vehicle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView ivIcon;
		TextView tvPlaterNumber;
		TextView tvMileage;
		TextView tvReservationMaintenance;
		TextView tvReservationRepair;
		TextView tvMaintenanceRecord;
	}

}
