/*
 * Shows the account management page, whose one action is a change-password entry. The fragment
 * hands that tap to its host activity through the Callback interface, and marks the page's start
 * and end for Umeng analytics.
 */
package com.brasaza.app.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class AccountManagementFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "AccountManagementFragment";
	private TextView tvChangePassword;
	private Callback callback;
	
	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_accountmanagement, container, false);
		tvChangePassword = (TextView) view.findViewById(R.id.fragment_main_account_management_tv_changepassword);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		tvChangePassword.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so that each visible stretch of the page is timed.
		MobclickAgent.onPageStart("accountManagementPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("accountManagementPage");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time, with a message naming the activity, if the host does not
			// implement Callback, instead of failing on the first click.
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement the callback.");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_main_account_management_tv_changepassword :
			callback.onChangepasswordClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Implemented by the host activity so it can react when the change-password entry is tapped.
	 */
	public interface Callback {
		void onChangepasswordClicked();
	}

}
