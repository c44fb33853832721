/*
 * Shows the vehicle status tab: a weather header and a searchable vehicle list. The full list from
 * the arguments is kept in vehicles, while the adapter is built over the separate vehicleData
 * list, which filterVehicle refills in place before calling notifyDataSetChanged. Taps go to the
 * Callback given through setCallback. onResume repaints the header from weather strings cached in
 * default shared preferences whenever a cache time is stored.
 */
package com.brasaza.app.main.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.CacheData;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.main.adapter.VehicleListAdapter;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class StatusFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "StatusAndManagementFragment";
	private static final String BUNDLE_KEY_VEHICLES = "vehicles";
	private ListView lvVehicles;
	private VehicleListAdapter adapter;

	private ArrayList<Vehicle> vehicles;

	private TextView tvWeather, tvDate, tvCity, tvPM;
	private Callback callback;
	private App app;
	public interface Callback {
		void onVehicleItemClicked(Vehicle vehicle);
	}

	/**
	 * filterVehicle clears and refills this same list object and then notifies the adapter built
	 * over it, so the object itself is never swapped out.
	 */
	private ArrayList<Vehicle> vehicleData = new ArrayList<Vehicle>();

	public static StatusFragment getInstance(ArrayList<Vehicle> vehicles) {
		StatusFragment statusFragment = new StatusFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(BUNDLE_KEY_VEHICLES, vehicles);
		statusFragment.setArguments(arg);
		return statusFragment;
	}

	/**
	 * Must be called before any list item can be tapped, since onItemClick uses callback without a
	 * null check.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_main_status_and_management, container, false);
		lvVehicles = (ListView) view
				.findViewById(R.id.fragment_login_main_lv_vehicle_list);
		tvWeather = (TextView) view
				.findViewById(R.id.fragment_login_main_tv_weather);
		tvDate = (TextView) view.findViewById(R.id.fragment_login_main_tv_date);
		tvCity = (TextView) view.findViewById(R.id.fragment_login_main_tv_city);
		tvPM = (TextView) view.findViewById(R.id.fragment_login_main_tv_pm);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		app = (App) getActivity().getApplication();
		vehicles = (ArrayList<Vehicle>) (getArguments()
				.getSerializable(BUNDLE_KEY_VEHICLES));

		// Clearing first keeps the list from doubling if initView runs again for a recreated view.
		vehicleData.clear();
		vehicleData.addAll(vehicles);

		adapter = new VehicleListAdapter(getActivity(), vehicleData);
		lvVehicles.setAdapter(adapter);
		lvVehicles.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("vehilceStatusPage");
		// -1 means no weather has been cached. refreshWeatherData writes 0 when it fails, and 0
		// still passes this check, so the stored strings are tried again on the next resume.
		long cacheTime = PreferenceManager.getDefaultSharedPreferences(app).getLong("cacheDayTime", -1L);
		if (cacheTime != -1) {
			Calendar cacheDay = Calendar.getInstance();
			cacheDay.setTimeInMillis(cacheTime);
			refreshWeatherData(PreferenceManager.getDefaultSharedPreferences(app).getString("weather", ""), PreferenceManager.getDefaultSharedPreferences(app)
					.getString("date", ""), PreferenceManager.getDefaultSharedPreferences(app).getString("city", ""), 
					PreferenceManager.getDefaultSharedPreferences(app).getString("pm", ""));
			CacheData.city = PreferenceManager.getDefaultSharedPreferences(app).getString("city", "");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("vehilceStatusPage");
	}

	/**
	 * Expects four strings in the order weather, date, city, PM. The weather text before the first
	 * '(' is drawn at the xx_large size and the rest at the least size. Example: for "Sunny(25)"
	 * the '(' is at index 5, so indices 0 to 5 are large and 5 to 9 small; with no '(' the whole
	 * string is large and the second span is empty. Fewer than four strings, or a call before the
	 * views exist, throws, which is caught and resets cacheDayTime to 0.
	 */
	public void refreshWeatherData(String... str) {
		try {
			tvDate.setText(str[1]);
			tvCity.setText(str[2]);
			tvPM.setText(str[3]);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(str[0]);
			int end = str[0].indexOf("(");
			if (end == -1) {
				end = str[0].length();
			}
			
			ssb.setSpan(
					new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
							R.dimen.xx_large)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(
					new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
							R.dimen.least)), end, str[0].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvWeather.setText(ssb);
		} catch (Exception e) {
			e.printStackTrace();
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putLong("cacheDayTime", 0).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes vehicleData, the filtered list, not the full vehicles list.
		callback.onVehicleItemClicked(vehicleData.get(position));
	}

	/**
	 * An empty query restores every vehicle. Otherwise a vehicle matches when its plate, owner
	 * name or VIN contains the query; vehicles with no plate are skipped even if owner or VIN
	 * would match. Example: the query "12" keeps a vehicle with plate "A123" and drops one with a
	 * null plate. The owner and the owner's name are read without a null check whenever the plate
	 * does not match, and a null query throws.
	 */
	public void filterVehicle(String str) {
		vehicleData.clear();
		if (str.equals("")) {
			vehicleData.addAll(vehicles);
		} else {
			for (Vehicle vehicle : vehicles) {
				if (vehicle.getPlateNumber() != null) {
					if (vehicle.getPlateNumber().contains(str)
							|| vehicle.getOwner().getName().contains(str)
							|| (vehicle.getVin() != null && vehicle.getVin().contains(str))) {
						vehicleData.add(vehicle);
					}
				}

			}
		}
		adapter.notifyDataSetChanged();
	}
}
