/*
 * Shows a header-and-body screen whose header gets a back icon and a fixed title and whose body
 * gets a TaipingInsuranceFragment; a tap on the header's left side goes back.
 */
package com.brasaza.app.taitpininsurance;

import android.os.Bundle;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseActivity;
import com.brasaza.app.login.fragment.HeaderFragment;
import com.brasaza.app.taitpininsurance.fragment.TaipingInsuranceFragment;

public class TaipingInsuranceActivity extends BaseActivity implements
		HeaderFragment.Callback {
	private HeaderFragment headerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header_body);
		headerFragment = (HeaderFragment) fragmentManager
				.findFragmentById(R.id.layout_header_body_header_container);
		headerFragment.setLeftIcon(R.drawable.icon_back);
		headerFragment.setCenterTextView("车队专题");
		// Only a fresh start adds the body page, because after recreation the fragment manager
		// restores the one it held and adding again would stack a copy.
		if (savedInstanceState == null)
		fragmentManager.beginTransaction()
				.add(R.id.layout_header_body_body_container, TaipingInsuranceFragment.getInstance())
				.commit();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}
}
