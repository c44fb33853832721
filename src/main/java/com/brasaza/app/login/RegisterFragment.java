/*
 * Drives the phone-number registration form: it checks three text fields, asks the server to send
 * a verification code, and submits the registration through HttpManager. A shared text watcher
 * enables the confirm button only while the field lengths look valid, and the click handler
 * repeats those checks and adds the agreement checkbox. After a code is sent, a Timer counts down
 * 60 seconds on the send button, posting each update to the UI thread. The timer is kept in a
 * field so onDestroyView can cancel it, and a successful registration reopens LoginMainActivity at
 * the login screen.
 */
package com.brasaza.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.HttpManager;
import com.tencent.tauth.Tencent;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends LoginBaseFragment {
	public final static String TAG = RegisterFragment.class.getName();

	private EditText editText_register_phoneNum;
	private EditText editText_register_passWord;
	private EditText editText_register_checkCode;
	private Button button_register_confirm;
	private Button button_register_send_checkCode;
	private TextView textView_telmenex_service_protocol;
	private CheckBox checkbox_register_agree;
	/**
	 * 验证码重新发送时间
	 */
	private int remainSeconds;
	/**
	 * Latest countdown started after a successful send; it is null until the first code is sent.
	 */
	private Timer countdownTimer;



	public static RegisterFragment newInstance(){
		return new RegisterFragment();
	}

	@Override
	protected void onNavigationBarShow(NavigationBar navigationBar) {
		super.onNavigationBarShow(navigationBar);
		navigationBar.setTitleTextColor(android.graphics.Color.WHITE);
		navigationBar.enableOverlay(true);
		navigationBar.setBackgroundRGBColor(0);
		navigationBar.setHomeIcon(R.mipmap.icon_back_white);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment_main, container, false);
		editText_register_phoneNum = (EditText) view.findViewById(R.id.editText_register_phoneNum);
		editText_register_checkCode = (EditText) view.findViewById(R.id.editText_register_checkCode);
		editText_register_passWord = (EditText) view.findViewById(R.id.editText_register_passWord);
		button_register_confirm = (Button) view.findViewById(R.id.button_register_confirm);
		button_register_send_checkCode = (Button) view.findViewById(R.id.button_register_send_checkCode);
		textView_telmenex_service_protocol = (TextView)view.findViewById(R.id.textView_telmenex_service_protocol);
		checkbox_register_agree = (CheckBox)view.findViewById(R.id.checkbox_register_agree);
		// One click listener serves all four clickable views, and one watcher serves all three
		// inputs, so each decides by which view fired or re-reads every field.
		ViewClickListener myViewClickListener = new ViewClickListener();
		button_register_confirm.setOnClickListener(myViewClickListener);
		button_register_send_checkCode.setOnClickListener(myViewClickListener);
		textView_telmenex_service_protocol.setOnClickListener(myViewClickListener);
		view.findViewById(R.id.textView_login).setOnClickListener(myViewClickListener);

		CommonTextWatcher commonTextWatcher = new CommonTextWatcher();
		editText_register_phoneNum.addTextChangedListener(commonTextWatcher);
		editText_register_checkCode.addTextChangedListener(commonTextWatcher);
		editText_register_passWord.addTextChangedListener(commonTextWatcher);

		return view;
	}


	/**
	 * A detached button never runs the countdown's posts, so its timer is cancelled with the view.
	 */
	@Override
	public void onDestroyView() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Passes activity results to the Tencent SDK together with the result listener of the
	 * inherited qqLoginClickListener, so its login flow gets its callback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqLoginClickListener.getQqResultListener());
	}



	/**
	 * 点击事件监听器
	 */
	class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The login link has no field, so it is matched by id; the other views are matched by
			// reference.
			if(v.getId() == R.id.textView_login){
				LoginMainActivity.startActivity(getActivity(), LoginMainActivity.START_FLAG_TO_LOGIN_MAIN);
				getActivity().finish();
			}else if (v == textView_telmenex_service_protocol){
				WebViewActivity.startWithUrl(getActivity(),"http://www.license-host.example/app_license.html","示例科技服务协议");
			}else if (v == button_register_confirm) {
				final String phoneNum = editText_register_phoneNum.getText().toString().trim();
				String checkCode = editText_register_checkCode.getText().toString().trim();
				final String passWord = editText_register_passWord.getText().toString().trim();
				// Checks run in this order and only the first failure shows a toast. For example,
				// a 10-digit phone with a bad code reports only the phone. The password check
				// enforces just the 6-character minimum.
				if (phoneNum.length() != 11) {
					ToastUtil.showShortToast(getActivity(), "手机号码不正确");
				} else if (checkCode.length() != 6) {
					ToastUtil.showShortToast(getActivity(), "验证码不正确");
				} else if (passWord.length() < 6) {
					ToastUtil.showShortToast(getActivity(), "密码须为6-16位字母或数字");
				}else if (!checkbox_register_agree.isChecked()){
					ToastUtil.showShortToast(getActivity(), "您需要同意《示例科技服务协议》才能继续注册");
				} else {
					showProgressDialog("注册中，请稍候...");
					// A callback code of 0 means success; any other code shows the server's errMsg
					// in a dialog and keeps the form open.
					HttpManager.register(getActivity(), phoneNum, passWord, checkCode, new HttpManager.OnRegisterCompleted() {
						@Override
						public void completed(int code, String errMsg) {
							dismissProgressDialog();
							if (code == 0) {
								ToastUtil.showShortToast(getActivity(), "注册成功,请登录");
								LoginMainActivity.startActivity(getActivity(), LoginMainActivity.START_FLAG_TO_LOGIN_MAIN);
								getActivity().finish();
							}else {
								SingleDialog.show(getActivity(),errMsg);
							}
						}
					});
				}
			} else if (v == button_register_send_checkCode) {
				// Unlike the confirm path, this text is not trimmed before the length check or the
				// request.
				String phoneNum = editText_register_phoneNum.getText().toString();
				if (phoneNum.length() != 11) {
					ToastUtil.showShortToast(getActivity(), "手机号码不正确");

				} else {
					// The button stays disabled from here until the send fails or the countdown
					// ends, so only one request or timer can come from it at a time.
					button_register_send_checkCode.setText("正在发送");
					button_register_send_checkCode.setEnabled(false);
					HttpManager.getCheckCode(getActivity(), phoneNum, new HttpManager.OnGetCheckCodeCompleted() {
						@Override
						public void completed(int code, String errMsg) {
							if (code != 0){
								ToastUtil.showShortToast(getActivity(),"验证码发送失败");
								button_register_send_checkCode.setText("重新发送");
								button_register_send_checkCode.setEnabled(true);
							} else {
								ToastUtil.showShortToast(getActivity(),"验证码发送成功");
								// Each tick decrements before displaying. The first tick, fired
								// immediately, shows 59. The tick at 59 s shows 0, and the tick at
								// 60 s drops to -1, which restores the button and stops the timer.
								remainSeconds = 60;
								final Timer timer = new Timer();
								// Kept in the field so onDestroyView can cancel it if the view
								// goes away mid-countdown.
								countdownTimer = timer;
								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										// TimerTask runs on the Timer's own thread, so the view
										// update is posted to the UI thread. remainSeconds is only
										// read and changed inside these posts.
										button_register_send_checkCode.post(new Runnable() {
											@Override
											public void run() {
												remainSeconds--;
												if (remainSeconds < 0) {
													button_register_send_checkCode.setText("重新发送");
													button_register_send_checkCode.setEnabled(true);
													// Cancels through the local reference, which is the
													// timer running this task even if the field has
													// since been reassigned.
													timer.cancel();
												} else {
													button_register_send_checkCode.setText(remainSeconds + "秒");
												}
											}
										});
									}
								};
								// Zero delay with a 1000 ms period, so the first label update
								// comes right away and then one per second.
								timer.schedule(task, 0, 1000);
							}
						}
					});



				}


			}

		}
	}

	class CommonTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String phoneNum = editText_register_phoneNum.getText().toString().trim();
			String checkCode = editText_register_checkCode.getText().toString().trim();
			String passWord = editText_register_passWord.getText().toString().trim();
			// Same length rules as the click checks: 11-digit phone, 6-digit code, password of at
			// least 6 characters. Any other combination disables the button.
			if (phoneNum.length() == 11 && checkCode.length() == 6 && passWord.length() >= 6){
				button_register_confirm.setEnabled(true);
			}else {
				button_register_confirm.setEnabled(false);
			}
		}
	}
}
