/*
 * Lets the user enter a new password twice and submits it through HttpManager.changePassword. A
 * text watcher enables the confirm button once both fields hold at least six characters. On click,
 * the two untrimmed texts must match exactly before a progress dialog is shown and the trimmed
 * password is sent. Success finishes the hosting activity, and so does the navigation bar's home
 * button.
 */
package com.brasaza.app.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.HttpManager;

/**
 * 设置密码
 */

public class SetPasswordFragment extends BaseFragment {
	public final static String TAG = SetPasswordFragment.class.getName();


	private EditText editTextPassword;
	private EditText editTextRePassword;
	private Button buttonConfirm;

	public static SetPasswordFragment newInstance(){
		return new SetPasswordFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_password, container, false);
		editTextPassword = (EditText)view.findViewById(R.id.editText_password);
		editTextRePassword = (EditText)view.findViewById(R.id.editText_re_password);
		buttonConfirm = (Button)view.findViewById(R.id.button_next);
		InputTextWatcher textWatcher = new InputTextWatcher();
		editTextPassword.addTextChangedListener(textWatcher);
		editTextRePassword.addTextChangedListener(textWatcher);
		buttonConfirm.setOnClickListener(new ConfirmClickListener());
		return view;
	}

	@Override
	protected void onNavigationBarShow(NavigationBar navigationBar) {
		super.onNavigationBarShow(navigationBar);
		navigationBar.setTitleText("密码设定");
		navigationBar.setTitleTextColor(android.graphics.Color.WHITE);
		navigationBar.enableOverlay(true);
		navigationBar.setBackgroundRGBColor(0);
		navigationBar.setHomeIcon(R.mipmap.icon_back_white);
		// Home finishes the whole hosting activity rather than popping a fragment, since this
		// screen is the only fragment LoginMainActivity added.
		navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
			@Override
			public void onHomeClick() {
				getActivity().finish();
			}
		});
	}

	/**
	 * 确定按钮监听器，发送修改密码请求。
	 */
	class ConfirmClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Compared untrimmed, but the trimmed text is what gets sent. For example, "abc123 "
			// against "abc123" fails here, while "abc123 " typed in both passes and is sent as
			// "abc123".
			if (!editTextPassword.getText().toString().contentEquals(editTextRePassword.getText().toString())){
				SingleDialog.show(getActivity(),"两次新密码不一致");
			}else {
				showProgressDialog("请稍候...");
				// TAG is passed to the request together with the callback that reports the result.
				HttpManager.changePassword(getActivity(), editTextPassword.getText().toString().trim(), TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
					@Override
					public void completed(CommonHttpResponse response) {
						dismissProgressDialog();
						// A null response and a nonzero code both count as failure. The form stays
						// open so the user can retry.
						if (response != null && response.getCode() == 0){
							ToastUtil.showShortToast(getActivity(),"修改成功");
							getActivity().finish();
						}else {
							ToastUtil.showShortToast(getActivity(),"修改失败");
						}
					}
				});
			}
		}
	}

	/**
	 * 即时检测输入框内容切换状态。
	 */
	class InputTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts raw characters, spaces included, and does not check that the two fields
			// match; the click handler does that.
			buttonConfirm.setEnabled(editTextPassword.getText().length() >= 6 && editTextRePassword.getText().length() >= 6);
		}
	}

}
