/*
 * Collects the old, new and confirmation passwords and checks them on request. The host calls
 * checkPassword and, only when it returns true, reads the new value with getNewPassword. The
 * stored password it compares against is read from default shared preferences under the "password"
 * key.
 */
package com.brasaza.app.main.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;

public class ChangepasswordFragment extends BaseFragment {

	public static final String TAG = "ChangepasswordFragment";
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_changepassword, container, false);
		etOldPassword = (EditText) view.findViewById(R.id.fragment_main_changepassword_et_oldpassword);
		etNewPassword = (EditText) view.findViewById(R.id.fragment_main_changepassword_et_newpassword);
		etConfirmPassword = (EditText) view.findViewById(R.id.fragment_main_changepassword_et_confirmpassword);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing one toast per case.
	 * The cases are: old password empty, old password unequal to the stored one, new password
	 * empty, confirmation empty, and confirmation unequal to new. For example, an empty old field
	 * shows only the first toast even if the new fields also differ.
	 */
	public boolean checkPassword() {
		if(etOldPassword.getText() == null || "".equals(etOldPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.main_changepassword_toast_1, Toast.LENGTH_SHORT).show();
			return false;
		} else if(!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("password", "").equals(etOldPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.main_changepassword_toast_2, Toast.LENGTH_SHORT).show();
			return false;
		} else if(etNewPassword.getText() == null || "".equals(etNewPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.main_changepassword_toast_3, Toast.LENGTH_SHORT).show();
			return false;
		} else if(etConfirmPassword.getText() == null || "".equals(etConfirmPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.main_changepassword_toast_4, Toast.LENGTH_SHORT).show();
			return false;
		} else if(!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
			Toast.makeText(getActivity(), R.string.main_changepassword_toast_5, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Returns the raw field text with no check of its own, so its value is only vetted after a
	 * true result from checkPassword.
	 */
	public String getNewPassword() {
		return etNewPassword.getText().toString();
	}

}
