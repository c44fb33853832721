/*
 * Shows the flow page and sizes its image to the full display width, with a height three eighths
 * of that width.
 */
package com.brasaza.app.taitpininsurance.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;

public class FlowFragment extends BaseFragment {
	/**
	 * Built once at class load; getInstance hands this same object to every caller, so it sits in
	 * one container at a time.
	 */
	private static FlowFragment fragment = new FlowFragment();
	private ImageView iv;

	public FlowFragment() {
	}

	public static FlowFragment getInstance() {
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_insurance_taiping_vehicle_insurance_flow,
				container, false);
		iv=(ImageView)view.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_flow_iv_ad);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstance, Bundle savedInstanceState) {
		// Relies on iv from findView; a 1440-pixel-wide display gives an image of 1440 by 540, as
		// 1440*3/8 = 540.
		Display mDisplay = ((WindowManager)getActivity().getSystemService("window")).getDefaultDisplay();
		ViewGroup.LayoutParams params=iv.getLayoutParams();
		params.width=mDisplay.getWidth();
		params.height=params.width*3/8;
		iv.setLayoutParams(params);
	}
}
