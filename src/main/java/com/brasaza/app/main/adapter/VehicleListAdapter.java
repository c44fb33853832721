/*
 * Feeds a ListView with one row per Vehicle, showing brand icon, plate number, owner name, VIN and
 * an online or offline label. Rows are recycled through a ViewHolder kept in the view tag. A flag
 * set from outside decides whether each row shows its vehicle-menu icon. Rows already on screen
 * only follow a change to that flag once the list is redrawn.
 */
package com.brasaza.app.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.Vehicle;

import java.util.ArrayList;

public class VehicleListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Vehicle> vehicles;
	private boolean isShowVehicleMenu = false;

	/**
	 * With a null list the adapter still shows one row: a new Vehicle whose only set field is a
	 * fixed plate number.
	 */
	public VehicleListAdapter(Context context, ArrayList<Vehicle> vehicles) {
		if (vehicles != null) {
			this.vehicles = vehicles;
		} else {
			this.vehicles = new ArrayList<Vehicle>();
			Vehicle v = new Vehicle();
			v.setPlateNumber("川A04603");
			this.vehicles.add(v);
		}
		this.context = context;
	}

	public boolean isShowVehicleMenu() {
		return isShowVehicleMenu;
	}

	/**
	 * Only stores the value; rows pick it up the next time getView binds them.
	 */
	public void setShowVehicleMenu(boolean isShowVehicleMenu) {
		this.isShowVehicleMenu = isShowVehicleMenu;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_login_main_item, parent, false);
			holder = new ViewHolder();
			holder.tvPlateNumber = (TextView) convertView
					.findViewById(R.id.fragment_login_main_item_tv_plate_number);
			holder.tvVehicleOwner = (TextView) convertView
					.findViewById(R.id.fragment_login_main_item_tv_vehicle_owner);
			holder.tvVin = (TextView) convertView
					.findViewById(R.id.fragment_login_main_item_tv_vin);
			holder.ivSlideLine = (ImageView) convertView
					.findViewById(R.id.fragment_login_main_item_slide_line);
			holder.ivOpenVehicleMenu = (ImageView) convertView
					.findViewById(R.id.fragment_login_main_item_open_vehicle_menu);
			holder.tvIsOnline = (TextView) convertView
					.findViewById(R.id.fragment_login_main_item_tv_is_online);
			holder.ivVehicleIcon = (ImageView) convertView
					.findViewById(R.id.fragment_login_main_item_iv_vehicleicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vehicle vehicle = getItem(position);
		holder.ivVehicleIcon.setImageBitmap(vehicle.getBrandIcon());
		holder.tvPlateNumber.setText(vehicle.getPlateNumber());
		holder.tvVehicleOwner.setText(vehicle.getOwner().getName());
		holder.tvVin.setText(vehicle.getVin());
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// the menu is toggled.
		if (isShowVehicleMenu) {
			holder.ivOpenVehicleMenu.setVisibility(View.VISIBLE);
		} else {
			holder.ivOpenVehicleMenu.setVisibility(View.INVISIBLE);
		}
		// A vehicle with no terminal counts as offline and is shown in gray; only a terminal that
		// reports online gets the black online label.
		if (vehicle.getTerminal() != null && vehicle.getTerminal().isOnline()) {
			holder.tvIsOnline.setTextColor(Color.BLACK);
			holder.tvIsOnline.setText(R.string.login_main_online);
		} else {
			holder.tvIsOnline.setTextColor(Color.GRAY);
			holder.tvIsOnline.setText(R.string.login_main_offline);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row. The first four fields are public and the
	 * rest are package-private.
	 */
	public class ViewHolder {
		public TextView tvPlateNumber;
		public TextView tvVehicleOwner;
		public TextView tvVin;
		public ImageView ivSlideLine;
		ImageView ivOpenVehicleMenu;
		TextView tvIsOnline;
		ImageView ivVehicleIcon;
	}

}
