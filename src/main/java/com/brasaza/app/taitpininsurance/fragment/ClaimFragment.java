/*
 * Shows a claim page and sizes its one image to the full display width, with a height of three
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

public class ClaimFragment extends BaseFragment {
	/**
	 * The shared instance returned by getInstance() is reused on every tab switch, so it can be
	 * attached to one container at a time.
	 */
	private static ClaimFragment fragment = new ClaimFragment();
	private ImageView iv;
	public ClaimFragment(){}
	/**
	 * Returns the single instance built when the class loads.
	 */
	public static ClaimFragment getInstance() {
		return fragment;
	}
	@Override
	protected View findView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_insurance_taiping_vehicle_insurance_claim,
				container, false);
		iv=(ImageView)view.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_claim_iv_ad);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstance, Bundle savedInstanceState) {
		// iv is set in findView, so this needs findView to have run on this instance first; on a
		// 1080-pixel-wide display the image becomes 1080 by 405, since 1080*3 = 3240 and 3240/8 =
		// 405 with integer truncation.
		Display mDisplay = ((WindowManager)getActivity().getSystemService("window")).getDefaultDisplay();
		ViewGroup.LayoutParams params=iv.getLayoutParams();
		params.width=mDisplay.getWidth();
		params.height=params.width*3/8;
		iv.setLayoutParams(params);
	}
}
