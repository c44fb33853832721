/*
 * Builds an insurance page with a header radio group and an inner container that, on first view
 * creation, gets a TaipingVehicleInsuranceFragment through this fragment's child fragment manager.
 * The header group only logs which of its two buttons is checked and never swaps the inner page.
 */
package com.brasaza.app.taitpininsurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.widget.NestRadioGroup;

public class TaipingInsuranceFragment extends BaseFragment implements
		NestRadioGroup.OnCheckedChangeListener {
	private static final String TAG = TaipingInsuranceFragment.class.getName();
	private NestRadioGroup nrg;

	/**
	 * Returns a new instance on each call, unlike the inner tab pages, which hand out shared ones.
	 */
	public static Fragment getInstance() {
		return new TaipingInsuranceFragment();
	}

	@Override
	protected View findView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_insurance_taiping,
				container, false);
		nrg = (NestRadioGroup)view.findViewById(R.id.fragment_insurance_taiping_rg_header);
		// Fills the container in the layout just inflated, through this page's child fragment
		// manager, unless that manager already holds the inner page.
		if (getChildFragmentManager().findFragmentById(R.id.fragment_insurance_taiping_fl_container) == null) {
			getChildFragmentManager().beginTransaction()
			.add(R.id.fragment_insurance_taiping_fl_container, TaipingVehicleInsuranceFragment.getInstance())
			.commit();
		}
		return view;
	}

	@Override
	protected void initView(Bundle savedInstance, Bundle savedInstanceState) {
		// nrg is set in findView, so the listener can only be attached after that has run.
		nrg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		// Ids other than the two header buttons are ignored.
		switch(checkedId){
		case R.id.fragment_insurance_taiping_rb_0 :
			Log.i(TAG, "0");
			break;
		case R.id.fragment_insurance_taiping_rb_1 :
			Log.i(TAG, "1");
			break;
		}
	}
}
