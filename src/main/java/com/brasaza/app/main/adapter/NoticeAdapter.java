package com.brasaza.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Vehicle> vehicles;
	private HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms;
	
	public NoticeAdapter(Context context, ArrayList<Vehicle> vehicles, HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms) {
		this.context = context;
		this.vehicles = vehicles;
		this.pushAlarms = pushAlarms;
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
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_notice_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.fragment_main_notice_item_iv_icon);
			holder.tvPlateNumber = (TextView) convertView.findViewById(R.id.fragment_main_notice_item_tv_platenumber);
			holder.tvPushAlarmNumber = (TextView) convertView.findViewById(R.id.fragment_main_notice_item_tv_noticenumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Vehicle vehicle = getItem(position);
		holder.ivIcon.setImageBitmap(vehicle.getBrandIcon());
		holder.tvPlateNumber.setText(vehicle.getPlateNumber());
		if(pushAlarms != null) {
			if(pushAlarms.containsKey(vehicle.getId())) {
				int num = 0;
				ArrayList<ArrayList<PushAlarm>> alarms = pushAlarms.get(vehicle.getId());
				num += alarms.get(0).size();
				if(num != 0) {
					holder.tvPushAlarmNumber.setText(num + "");
					holder.tvPushAlarmNumber.setVisibility(View.VISIBLE);
				} else {
					holder.tvPushAlarmNumber.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView ivIcon;
		TextView tvPlateNumber;
		TextView tvPushAlarmNumber;
	}

}
