/*
 * Shows the feature page and sizes its image to the full display width, with a height three
 * eighths of that width.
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

public class FeatureFragmemt extends BaseFragment {
	/**
	 * Built once at class load; getInstance hands this same object to every caller, so it sits in
	 * one container at a time.
	 */
	private static FeatureFragmemt fragment = new FeatureFragmemt();
	private ImageView iv;
	public FeatureFragmemt() {
	}
	public static FeatureFragmemt getInstance() {
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_insurance_taiping_vehicle_insurance_feature,
				container, false);
		iv=(ImageView)view.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_feature_iv_ad);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstance, Bundle savedInstanceState) {
		// Relies on iv from findView; a 720-pixel-wide display gives an image of 720 by 270, as
		// 720*3/8 = 270.
		Display mDisplay = ((WindowManager)getActivity().getSystemService("window")).getDefaultDisplay();
		ViewGroup.LayoutParams params=iv.getLayoutParams();
		params.width=mDisplay.getWidth();
		params.height=params.width*3/8;
		iv.setLayoutParams(params);
	}
}
