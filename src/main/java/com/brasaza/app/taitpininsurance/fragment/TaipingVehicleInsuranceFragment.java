/*
 * Builds the vehicle insurance page from a bottom radio group and a container that starts with the
 * shared feature page. Checking a bottom button replaces the container's content with the shared
 * feature, flow or claim instance, so each tab switch reuses the same fragment objects. The first
 * add and every swap go through the fragment manager that holds this page, not a child manager.
 */
package com.brasaza.app.taitpininsurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.widget.NestRadioGroup;

public class TaipingVehicleInsuranceFragment extends BaseFragment implements NestRadioGroup.OnCheckedChangeListener{
	private NestRadioGroup nrg;

	/**
	 * A fresh page per call, while its inner pages come from static getInstance methods.
	 */
	public static Fragment getInstance() {
		return new TaipingVehicleInsuranceFragment();
	}

	@Override
	protected View findView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_insurance_taiping_vehicle_insurance,
				container, false);
		nrg=(NestRadioGroup)view.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_rg_bottom);
		// Shows the feature page first, before any bottom button is checked, unless a restored
		// page already fills the container.
		if (getFragmentManager().findFragmentById(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container) == null)
		getFragmentManager().beginTransaction()
		.add(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container, FeatureFragmemt.getInstance())
		.commit();
		return view;
	}

	@Override
	protected void initView(Bundle savedInstance, Bundle savedInstanceState) {
		nrg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		// replace removes whatever the container holds before adding the chosen page, so one inner
		// page shows at a time; ids other than the three buttons leave it unchanged.
		switch(checkedId){
		case R.id.fragment_insurance_taiping_vehicle_insurance_rb_feature:
			getFragmentManager().beginTransaction().replace(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container, FeatureFragmemt.getInstance()).commit();
			break;
		case R.id.fragment_insurance_taiping_vehicle_insurance_rb_flow:
			getFragmentManager().beginTransaction().replace(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container, FlowFragment.getInstance()).commit();
			break;
		case R.id.fragment_insurance_taiping_vehicle_insurance_rb_claim:
			getFragmentManager().beginTransaction().replace(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container, ClaimFragment.getInstance()).commit();
		break;
		}
	}
}
