/*
 * Shows a serial's types in an expandable list grouped by batch, and passes the tapped type to the
 * host activity through Callback. The fragment starts with empty group and child lists that the
 * adapter holds by reference. refresh(serial) clears and refills those same lists, notifies the
 * adapter and expands the first group. It needs the view to exist, since it uses the adapter and
 * list view.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.adapter.VehicleTypeAdapter;
import com.brasaza.app.model.Serial;
import com.brasaza.app.model.Type;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车型。显示车型列表
 * 
 * 
 */
public class VehicleTypeFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
	public static final String TAG = "VehicleTypeFragment";
	/**
	 * Parallel lists: children.get(i) holds the types shown under groups.get(i). They are only
	 * cleared and refilled, never replaced, because the adapter keeps these exact objects.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<Type>> children = new ArrayList<ArrayList<Type>>();
	private VehicleTypeAdapter adapter;
	private ExpandableListView elvTypes;
	private Callback callback;

	public interface Callback {
		public void onTypeClicked(Type type);
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_vehicle_type, container, false);
		elvTypes = (ExpandableListView) view.findViewById(R.id.fragment_vehicle_type_elv_brands);
		// The child click listener is attached as soon as the view is inflated.
		elvTypes.setOnChildClickListener(this);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle saveInstanceState) {
		adapter = new VehicleTypeAdapter(getActivity(), groups, children);
		elvTypes.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("veihcleTypePage");
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("veihcleTypePage");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement Callback fails here with a message naming the
			// activity.
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement the callback.");
		}
	}

	/**
	 * First pass collects distinct batch names in first-seen order; second pass puts into each
	 * group every type whose name contains that batch string. For batches "2015" and "2016", a
	 * type named "2015 1.6L" lands under "2015". Membership comes from the name, not the batch, so
	 * a type can appear under several groups or none.
	 */
	public void refresh(Serial serial) {
		groups.clear();
		children.clear();
		for (Type type : serial.getType()) {
			if (!groups.contains(type.getBatch())) {
				groups.add(type.getBatch());
			}
		}
		for (String group : groups) {
			ArrayList<Type> child = new ArrayList<Type>();
			for (Type type : serial.getType()) {
				if (type.getName().contains(group)) {
					child.add(type);
				}
			}
			children.add(child);
		}
		adapter.notifyDataSetChanged();
		// Expands only when there is at least one group, since an empty serial leaves nothing to
		// open.
		if (groups.size() > 0) {
			elvTypes.expandGroup(0);
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		callback.onTypeClicked(children.get(groupPosition).get(childPosition));
		// Returning true marks the click as handled.
		return true;
	}
}
