/*
 * Hosts the main screen: a side drawer, a bottom tab group and a body container whose child
 * fragment is swapped per tab. Drawer item clicks, tab changes and vehicle taps go to the host
 * activity through the Callback it must implement, which onAttach casts and stores before any view
 * exists. The vehicle list comes in through arguments and is handed on to each body fragment. The
 * host pushes weather text, search filters and push-alarm maps back in, and these are forwarded to
 * whichever body fragment currently sits in the container. findView builds the status body before
 * initView attaches the listeners.
 */
package com.brasaza.app.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.login.LoginActivity;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.widget.NestRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment implements View.OnClickListener, StatusFragment.Callback,
		NestRadioGroup.OnCheckedChangeListener{
	public static final String TAG = "MainFragment";
	private static final String BUNDLE_KEY_VEHICLES = "vehicles";
	private DrawerLayout mDrawerLayout;
	private NestRadioGroup nrgBottomTab;
	private View drawer;
	private TextView tvUsername,tvAccoutManagement, tvVersionUpdate,
			tvFeedback, tvAboutus, tvExits, tvHasNewVersion, tvPushAlarmNumbers;
	/**
	 * Latest alarm map from updatePushAlarmData, keyed the same way NoticeFragment looks it up, by
	 * vehicle id; null until the first update, and passed as is to each new NoticeFragment built
	 * when the notice tab is checked.
	 */
	private HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms;
	
	private Callback callback;
	/**
	 * The status body is kept and reused across tab switches, while the other tabs build a fresh
	 * fragment each time they are checked.
	 */
	private StatusFragment smf;
	private ArrayList<Vehicle> vehicles;

	public interface Callback {
		void onAccountManagementClicked();

		void onVersionUpdateClicked();

		void onFeedbackClicked();

		void onAboutusClicked();

		void onBottomStatusChanged(int nid);

		void onVehicleListItemClick(Vehicle vehicle);
	}
	
	/**
	 * The vehicle list travels in the arguments Bundle rather than a field, so the framework can
	 * hand it back when it recreates the fragment; findView reads it from there.
	 */
	public static MainFragment getInstance(ArrayList<Vehicle> vehicles){
		MainFragment mfragment = new MainFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(BUNDLE_KEY_VEHICLES, vehicles);
		mfragment.setArguments(arg);
		return mfragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_main, container, false);
		nrgBottomTab = (NestRadioGroup)view.findViewById(R.id.fragment_main_main_bottom);
		tvPushAlarmNumbers = (TextView)view.
				findViewById(R.id.fragment_main_bottom_information_notice_tv_noticenumber);
		
		
		mDrawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
		drawer = view.findViewById(R.id.fragment_main_main_drawer);
		
		//防止点击透过侧边栏  
		drawer.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		tvUsername = (TextView)view.findViewById(R.id.fragment_main_drawer_tv_username);
		tvAccoutManagement = (TextView)view.findViewById(
				R.id.fragment_main_drawer_tv_accoutmanagement);
		tvVersionUpdate = (TextView)view.findViewById(
				R.id.fragment_main_drawer_tv_versionupdate);
		tvFeedback = (TextView)view.findViewById(R.id.fragment_main_drawer_tv_feedback);
		tvAboutus = (TextView)view.findViewById(R.id.fragment_main_drawer_tv_aboutus);
		tvExits = (TextView)view.findViewById(R.id.fragment_main_drawer_tv_sign_out);
		tvHasNewVersion = (TextView)view.findViewById(R.id.fragment_main_drawer_tv_hasnewversion);
		// findView runs before initView attaches the tab listener, so vehicles is set before any
		// tab change can pass it to a body fragment.
		vehicles = (ArrayList<Vehicle>)getArguments().getSerializable(BUNDLE_KEY_VEHICLES);
		smf = StatusFragment.getInstance(vehicles);
		//默认回调
		smf.setCallback(this);
		// The status fragment is the first body. The same instance in smf is put back when its tab
		// is checked again, so the callback set above stays attached. replace drops a body left
		// from an earlier view of this fragment, so a recreated view holds only this one.
		getFragmentManager().beginTransaction().replace(R.id.fragment_main_main_fl_body,smf)
		.commit();
		
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		nrgBottomTab.setOnCheckedChangeListener(this);
		tvAccoutManagement.setOnClickListener(this);
		tvVersionUpdate.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAboutus.setOnClickListener(this);
		tvExits.setOnClickListener(this);
		// A missing username shows as empty text rather than null.
		tvUsername.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("username", ""));
		
		//判断是否有新版本
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("hasNewVersion", false)){
			tvHasNewVersion.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * A failing cast is rethrown with the activity's name, so a host that does not implement
	 * Callback fails when attached rather than on its first click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (Callback)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement the callback.");
		}
	}
	
	//主页底部导航切换
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		callback.onBottomStatusChanged(checkedId);
		switch (checkedId) {
		case R.id.fragment_main_bottom_vehicle_status:
			getFragmentManager().
			beginTransaction().replace(R.id.fragment_main_main_fl_body, smf, "StatusAndManagementFragment").commit();
			break;
		case R.id.fragment_main_bottom_security_maintenance:
			getFragmentManager().beginTransaction().
			replace(R.id.fragment_main_main_fl_body, SecurityFragment.getInstance(vehicles)).commit();
			break;
		case R.id.fragment_main_bottom_information_notice:
			// pushAlarms is still null here if no update has arrived yet; NoticeFragment checks
			// for null before using it on a tap.
			getFragmentManager().beginTransaction().
			replace(R.id.fragment_main_main_fl_body, NoticeFragment.getInstance(vehicles, pushAlarms)).commit();
			break;
		case R.id.fragment_main_bottom_taiping_insurance:
			getFragmentManager().beginTransaction().
			replace(R.id.fragment_main_main_fl_body, InsuranceFragment.getInstance()).commit();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_main_drawer_tv_accoutmanagement:
			callback.onAccountManagementClicked();
			break;
		case R.id.fragment_main_drawer_tv_versionupdate:
			callback.onVersionUpdateClicked();
			break;
		case R.id.fragment_main_drawer_tv_feedback:
			callback.onFeedbackClicked();
			break;
		case R.id.fragment_main_drawer_tv_aboutus:
			callback.onAboutusClicked();
			break;
		case R.id.fragment_main_drawer_tv_sign_out:
			// Sign-out starts the login screen and finishes the host activity; no stored
			// preference is cleared here.
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onVehicleItemClicked(Vehicle vehicle) {
		if(vehicle.getTerminal() == null){
			new AlertDialog.Builder(getActivity()).
			setMessage(R.string.main_toast_no_terminal).create()
			.show();
		}else{
			startActivity(new Intent(getActivity(), MapActivity.class)
				.putExtra("vehicle", vehicle));
			callback.onVehicleListItemClick(vehicle);
		}
	}
	
	/**
	 * Toggles the drawer: one call opens it, the next closes it.
	 */
	public void showDrawer() {
		if (mDrawerLayout.isDrawerOpen(drawer)) {
			mDrawerLayout.closeDrawers();
		} else {
			mDrawerLayout.openDrawer(drawer);
		}
	}
	
	/**
	 * Works only while the status body is in the container; with another body shown the cast
	 * throws, the exception is caught and printed, and the weather strings are dropped.
	 */
	public void refreshWeatherData(String... str) {
		try {
			StatusFragment fg = (StatusFragment)getFragmentManager().
					findFragmentById(R.id.fragment_main_main_fl_body);
			fg.refreshWeatherData(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isDrawerOpen(){
		return mDrawerLayout.isDrawerOpen(drawer);
	}
	
	public void closeDrawer(){
		mDrawerLayout.closeDrawer(drawer);
	}
	
	public void hasNewVersion(){
		tvHasNewVersion.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The badge counts only element 0 of each entry's list. Example: two keys whose first inner
	 * lists hold 3 and 2 alarms give a badge of 5; if every first list is empty the badge is
	 * hidden. pdata must be non-null and each value must hold at least one inner list, or the loop
	 * throws.
	 */
	public void updatePushAlarmData(HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pdata){
		pushAlarms = pdata;
		int pushAlarmNumber = 0;
		for(Map.Entry<Integer, ArrayList<ArrayList<PushAlarm>>> item : pdata.entrySet()){
			pushAlarmNumber +=item.getValue().get(0).size();
		}
		if(pushAlarmNumber != 0){
			tvPushAlarmNumbers.setText(pushAlarmNumber + "");
			tvPushAlarmNumbers.setVisibility(View.VISIBLE);
		}else{
			tvPushAlarmNumbers.setVisibility(View.GONE);
		}
		
		// The map is stored even when the notice tab is not showing, so the next NoticeFragment
		// gets it through getInstance; if the notice body is showing, it is refreshed in place.
		if(getFragmentManager().findFragmentById(R.id.fragment_main_main_fl_body) 
				instanceof NoticeFragment){
			NoticeFragment fg = (NoticeFragment)getFragmentManager().
					findFragmentById(R.id.fragment_main_main_fl_body);
			fg.refreshView(pushAlarms);
		}
	}
	
	/**
	 * When the body is not the status fragment, the cast fails and only a log line is written, so
	 * the filter is lost rather than kept for later.
	 */
	public void filterVehicle(String str){
		try {
			StatusFragment fg = (StatusFragment)getFragmentManager().
					findFragmentById(R.id.fragment_main_main_fl_body);
			fg.filterVehicle(str);
		} catch (Exception e) {
			Log.e(TAG, "the body is not StatusFragment");
		}
	}

}
