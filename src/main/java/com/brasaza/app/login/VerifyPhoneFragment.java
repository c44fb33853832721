/*
 * Verifies a phone number with a server-issued code before letting the user set a password. A
 * SendCheckCodeButton requests the code; the text watcher keeps the button's phone number in step
 * with the input field and enables "next" once the lengths look valid. "Next" sends the phone
 * number and code to CheckCodeService.verifyCheckCode with the same type 2 given to the send
 * button. On success it opens LoginMainActivity at the set-password screen and finishes the
 * current activity.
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
import com.telmenex.customwidget.SendCheckCodeButton;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

/**
 * 手机验证
 */

public class VerifyPhoneFragment extends BaseFragment {
	public final static String TAG = VerifyPhoneFragment.class.getName();


	private SendCheckCodeButton buttonSendCheckCode;
	private EditText editTextPhoneNum;
	private EditText editTextCheckCode;
	private Button buttonNext;

	public static VerifyPhoneFragment newInstance(){
		return new VerifyPhoneFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
		buttonSendCheckCode = (SendCheckCodeButton) view.findViewById(R.id.button_send_check_code);
		editTextPhoneNum = (EditText)view.findViewById(R.id.editText_phoneNum);
		editTextCheckCode = (EditText)view.findViewById(R.id.editText_check_code);
		buttonNext = (Button)view.findViewById(R.id.button_next);

		// Starts with an empty number; afterTextChanged replaces it on every edit. Type 2 matches
		// the type passed to verifyCheckCode below.
		buttonSendCheckCode.setPhoneNum("");
		buttonSendCheckCode.setType(2);

		InputTextWatcher textWatcher = new InputTextWatcher();
		editTextPhoneNum.addTextChangedListener(textWatcher);
		editTextCheckCode.addTextChangedListener(textWatcher);

		buttonNext.setOnClickListener(new NextClickListener());


		return view;
	}
	@Override
	protected void onNavigationBarShow(NavigationBar navigationBar) {
		super.onNavigationBarShow(navigationBar);
		navigationBar.setTitleText("手机验证");
		navigationBar.setTitleTextColor(android.graphics.Color.WHITE);
		navigationBar.enableOverlay(true);
		navigationBar.setBackgroundRGBColor(0);
		navigationBar.setHomeIcon(R.mipmap.icon_back_white);
		navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
			@Override
			public void onHomeClick() {
				getActivity().finish();
			}
		});
	}

	/**
	 * 下一步监听器。开始验证
	 */
	class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showProgressDialog("请稍候...");
			// Sends the field texts untrimmed; the watcher has already required exactly 11 and 6
			// characters.
			CheckCodeService.verifyCheckCode(getActivity(), editTextPhoneNum.getText().toString(), editTextCheckCode.getText().toString(), 2, new OnRequestCompletedListener<CommonHttpResponse>() {
				@Override
				public void completed(CommonHttpResponse response) {
					dismissProgressDialog();
					// A null response is shown as a network error, and a nonzero code shows the
					// server's message. Both keep the user on this screen.
					if (response != null) {
						if (response.getCode() != 0) {
							SingleDialog.show(getActivity(),response.getMsg());
						}else {
							// The set-password screen opens in a new LoginMainActivity before this
							// one finishes, so going back from it does not return to verification.
							LoginMainActivity.startToSetPassword(getActivity());
							getActivity().finish();
						}
					}else {
						SingleDialog.show(getActivity(),"网络错误");
					}
				}
			});
		}
	}

	/**
	 * 输入的内容即时检测。
	 */
	class InputTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Raw lengths are used, so any 11-character phone and 6-character code enable the
			// button.
			buttonNext.setEnabled(editTextCheckCode.getText().length() == 6 && editTextPhoneNum.getText().length() == 11);
			// Runs on every change to either field, so the send button always holds the phone
			// field's current text.
			buttonSendCheckCode.setPhoneNum(editTextPhoneNum.getText().toString());
		}
	}

}
