/*
 * Builds the service and insurance page: a header image sized to the screen width, and a list from
 * InsuranceAdapter with a footer row. Only a tap on the first list row does anything; it opens
 * TaipingInsuranceActivity. findView must run before initView because initView uses the views that
 * findView assigns.
 */
package com.brasaza.app.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.main.adapter.InsuranceAdapter;
import com.brasaza.app.taitpininsurance.TaipingInsuranceActivity;

/**
 * 服务兼保险界面
 * 
 */
public class InsuranceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = InsuranceFragment.class.getName();
	private ListView lv;
	private ImageView iv;

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_main_insurance, container, false);
		
		iv = (ImageView) rootView.findViewById(R.id.fragment_main_insurance_iv);
		lv = (ListView) rootView.findViewById(R.id.fragment_main_insurance_lv);
		// The footer is inflated against the list so its layout params suit a ListView. It is
		// added before setAdapter, which older ListView versions require.
		View footer = inflater.inflate(R.layout.fragment_main_insurance_footer, lv, false);
		lv.addFooterView(footer);
		return rootView;
	}

	/**
	 * 按屏幕宽度以 16:9 设置顶部图片，设置保险列表的适配器和点击监听
	 * 
	 * @param bundle
	 * @param savedInstanceState
	 */
	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		final WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		final Display mDisplay = manager.getDefaultDisplay();
		final ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// The height follows the ratio in integer math, so a 1080-pixel-wide screen gives 1080 * 9
		// / 16 = 607.
		lp.width = mDisplay.getWidth();
		lp.height = (lp.width * 9) / 16;
		iv.setLayoutParams(lp);
		InsuranceAdapter ad = new InsuranceAdapter(getActivity());
		lv.setAdapter(ad);
		// 点击事件监听
		lv.setOnItemClickListener(this);

	}
	
	/**
	 * 返回 保险界面
	 * @return
	 */
	public static Fragment getInstance() {
		return new InsuranceFragment();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on positions 1 and up are ignored, and that includes the footer row.
		if(position == 0) {
			startActivity(new Intent(getActivity(), TaipingInsuranceActivity.class));
		}
		
	}
}
