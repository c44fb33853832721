/*
 * Runs a phone-number login screen with two modes, verification code and password, tracked in
 * currentType. onCreateView inflates the layout and binds ButterKnife handlers, then initView
 * looks up views, adds text watchers that keep the clear icons and the login button's enabled
 * state in step with the inputs, restores saved credentials and subscribes to throttled login
 * taps. A tap either requests a login code and opens MsgCodeActivity, or passes the trimmed number
 * and password to LoginHelper, whose callbacks update App's login state and open MainK7Activity.
 * switchLoginMode picks the mode from the type label's current text and updates visibility, IME
 * actions and labels.
 */
package com.brasaza.app.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.helper.RegexHelper;
import com.telmenex.base.util.KeyBoardChangeListener;
import com.telmenex.base.v2.BaseActivity;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.ForgetPasswordActivity;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also receives keyboard show and hide events to move the login button's top margin.
 */
public class PhoneLoginFragment extends BaseFragment implements KeyBoardChangeListener.KeyBoardListener {
    private static final String TAG = PhoneLoginFragment.class.getSimpleName();
    private static final int CONSTANT_TYPE_CODE = 1;   // 验证码登录
    private static final int CONSTANT_TYPE_PASSWORD = 2;    //　密码登录

    /**
     * Starts in code mode; only switchLoginMode changes it, and every enabled check reads it.
     */
    private int currentType = CONSTANT_TYPE_CODE;

	private EditText fragmentLoginEtPhone;

	private EditText fragmentLoginEtPwd;

	private CheckBox fragmentLoginImgEye;

	private TextView fragmentLoginTvLogin;

	private RelativeLayout fragmentLoginRlPwd;

	private TextView fragmentLoginTvForgetpassword;

	private TextView tvLine;

	private TextView fragmentLoginTvType;

	private CheckBox fragmentLoginImgClear;

	private CheckBox fragmentLoginImgClear1;

	/**
	 * Root of the inflated layout; initView reads all views from it, so it must be set before
	 * initView runs.
	 */
	private View view;
	private LoginHelper loginHelper;




	/**
	 * Creates the fragment with an empty arguments bundle.
	 */
	public static PhoneLoginFragment newInstance(){
		PhoneLoginFragment fragment = new  PhoneLoginFragment();
		Bundle bundle = new Bundle();

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_phone_login,container,false);
        // Binding comes before initView, so the binder's password watcher is registered ahead of
        // the one added in initView, and both run on every password edit.
        ButterKnife.bind(this, view);

		initView();
		// loginHelper is read only inside the login tap handler, so creating it after initView is
		// enough.
		initData();
		return view;
	}



	public void initView(){
        fragmentLoginEtPhone = (EditText) view.findViewById(R.id.fragment_login_et_phone);
		fragmentLoginEtPwd = (EditText) view.findViewById(R.id.fragment_login_et_pwd);
		fragmentLoginImgEye = (CheckBox) view.findViewById(R.id.fragment_login_img_eye);
		fragmentLoginTvLogin = (TextView) view.findViewById(R.id.fragment_login_tv_login);
		fragmentLoginRlPwd = (RelativeLayout) view.findViewById(R.id.fragment_login_rl_pwd);
		fragmentLoginTvForgetpassword = (TextView) view.findViewById(R.id.fragment_login_tv_forgetpassword);
		tvLine = (TextView) view.findViewById(R.id.tv_line);
		fragmentLoginTvType = (TextView) view.findViewById(R.id.fragment_login_tv_type);
		fragmentLoginImgClear = (CheckBox) view.findViewById(R.id.fragment_login_img_clear);
		fragmentLoginImgClear1 = (CheckBox) view.findViewById(R.id.fragment_login_img_clear1);

        // Any edit to the number empties a non-empty password field, whose own watchers then run
        // again; the clear icon shows only while the number is non-empty.
        fragmentLoginEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fragmentLoginEtPwd.getText().length() > 0) {
                    fragmentLoginEtPwd.setText("");
                }
                if (s.length() > 0) {
                    fragmentLoginImgClear.setVisibility(View.VISIBLE);
                } else {
                    fragmentLoginImgClear.setVisibility(View.INVISIBLE);
                }

                // Enabled rule: a valid number is needed in both modes, plus at least 6 password
                // characters in password mode; a valid number with "12345" stays disabled, with
                // "123456" it is enabled.
                if(RegexHelper.isPhoneNum(s.toString())){
					if (currentType == CONSTANT_TYPE_CODE){
						fragmentLoginTvLogin.setEnabled(true);
					} else {
						if (fragmentLoginEtPwd.getText().length() >= 6) {
							fragmentLoginTvLogin.setEnabled(true);
						} else {
							fragmentLoginTvLogin.setEnabled(false);
						}
					}
                } else {
					fragmentLoginTvLogin.setEnabled(false);
				}
            }
        });

		// Applies the same enabled rule on password edits; as an afterTextChanged callback it runs
		// after pwdEdtTextChange, so it sets the final state.
		fragmentLoginEtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    fragmentLoginImgClear1.setVisibility(View.VISIBLE);
                } else {
                    fragmentLoginImgClear1.setVisibility(View.INVISIBLE);
                }
				if(RegexHelper.isPhoneNum(fragmentLoginEtPhone.getText().toString())){
					if (currentType == CONSTANT_TYPE_CODE){
						fragmentLoginTvLogin.setEnabled(true);
					} else {
						if (fragmentLoginEtPwd.getText().length() >= 6) {
							fragmentLoginTvLogin.setEnabled(true);
						} else {
							fragmentLoginTvLogin.setEnabled(false);
						}
					}
				} else {
					fragmentLoginTvLogin.setEnabled(false);
				}
			}
		});

        // In code mode the number is the only input, so the keyboard offers a done action;
        // switchLoginMode changes it to next in password mode.
        fragmentLoginEtPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// add KeyBoardListener
        if (view != null){
        	// Registers this fragment to get onKeyboardChange when the keyboard appears or hides.
        	KeyBoardChangeListener listener = new KeyBoardChangeListener(getActivity());
        	listener.setKeyBoardListener(this);
        }

		String userName = LoginDataManager.getSavedUserName(getActivity(), "SAVED_AUTO__PHONE_LOGIN_TYPE");
		String password = LoginDataManager.getSavedPassWord(getActivity(), "SAVED_AUTO__PHONE_LOGIN_TYPE");

		// The number is restored before the password because setting the number clears the
		// password field; in the other order the restored password would be wiped.
		fragmentLoginEtPhone.setText(Util.INSTANCE.nullToDefault(userName));
		fragmentLoginEtPwd.setText(Util.INSTANCE.nullToDefault(password));

		// Only a saved number and password together switch the mode; switchLoginMode reads the
		// label, so while it still offers password login this moves the screen to password mode.
		if (!Util.INSTANCE.isNullOrEmpty(userName) && !Util.INSTANCE.isNullOrEmpty(password)){
			switchLoginMode();
		}

        // 防止连续点击登录按钮
        RxView.clicks(fragmentLoginTvLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    // throttleFirst lets through the first tap in each one-second window and drops
                    // the rest; taps at 0 ms, 400 ms and 1200 ms reach this handler at 0 and 1200
                    // ms.
                    @Override
                    public void call(Void aVoid) {
                        Log.i(TAG, "防连按 tap fragmentLoginTvLogin");

						// With no connection the tap only shows a toast, and no request is made.
						if (!NetUtil.Companion.isNetConnected(getActivity())) {
							ToastUtil.INSTANCE.showShortToast(getActivity(), "哎呀，你的网络好像断开了，先检查一下吧");
							return;
						}

                        if (CONSTANT_TYPE_CODE == currentType ){
							// Requests a non-voice code; the same flag is later passed on to
							// MsgCodeActivity.
							queryVerificationCode(false);
                        } else {
							String userName = fragmentLoginEtPhone.getText().toString().trim();
							String password = fragmentLoginEtPwd.getText().toString().trim();

                            // 密码登录
                            login533(userName, password);
                        }
                    }
                });

	}

	private void initData() {
		loginHelper = new LoginHelper();
	}

	/**
	 * Called through the binder on each password edit; shows the eye toggle only while there is
	 * text, and only in password mode applies the 6-character and valid-number rule.
	 */
	@OnTextChanged(R.id.fragment_login_et_pwd)
	void pwdEdtTextChange(Editable s) {
        if (s.length() > 0) {
            fragmentLoginImgEye.setVisibility(View.VISIBLE);
        } else {
            fragmentLoginImgEye.setVisibility(View.INVISIBLE);
        }

        if (currentType == CONSTANT_TYPE_PASSWORD) {
            // 密码登录时，判断输入密码是否有效
            if (s.length() >= 6 && RegexHelper.isPhoneNum(fragmentLoginEtPhone.getText().toString())) {
                fragmentLoginTvLogin.setEnabled(true);
            } else {
                fragmentLoginTvLogin.setEnabled(false);
            }
        }
    }

	/**
	 * Gets clicks forwarded by the binder; the login id has no case here, because its taps are
	 * handled by the throttled subscription in initView.
	 */
	@OnClick({R.id.fragment_login_img_clear, R.id.fragment_login_tv_forgetpassword,
			R.id.fragment_login_tv_type, R.id.fragment_login_img_eye,
			R.id.fragment_login_img_clear1,
			R.id.fragment_login_tv_login})
	public void onClick(View view) {
		switch (view.getId()){
			// 清除 账号
			case R.id.fragment_login_img_clear:
				// Setting empty text fires the phone watcher, which hides this icon, clears the
				// password and disables login.
				fragmentLoginEtPhone.setText("");
				break;
			// 清除　密码
			case R.id.fragment_login_img_clear1:
				fragmentLoginEtPwd.setText("");
				break;
			// 忘记密码
			case R.id.fragment_login_tv_forgetpassword:
				Intent forgetPasswordIntent = new Intent(getActivity(), ForgetPasswordActivity.class);
				// Passes "from" as 0 together with the number currently typed.
				forgetPasswordIntent.putExtra("from", 0);
				// 手机号
				forgetPasswordIntent.putExtra("phone", fragmentLoginEtPhone.getText().toString());
				startActivity(forgetPasswordIntent);

				break;

			//　切换模式
			case  R.id.fragment_login_tv_type:
				switchLoginMode();
				break;
			// 显示或隐藏密码
			case R.id.fragment_login_img_eye:
				// A CheckBox toggles before its click listener runs, so isChecked is already the
				// new state: unchecked shows the password as plain text, checked masks it.
				if (!fragmentLoginImgEye.isChecked()) {
					fragmentLoginEtPwd.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// After the input type changes, the cursor is put back at the end of the text.
					if (fragmentLoginEtPwd.getText() != null)
						fragmentLoginEtPwd.setSelection(fragmentLoginEtPwd.getText().length());

				} else {
					fragmentLoginEtPwd.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					if (fragmentLoginEtPwd.getText() != null)
						fragmentLoginEtPwd.setSelection(fragmentLoginEtPwd.getText().length());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs the password login through LoginHelper: the progress dialog opens on start and closes
	 * on either outcome, while App's login state goes from Logging to NotLogin on error or Logged
	 * on success.
	 */
	private void login533(final String userName, final String password) {
		final App app = getApp();
		loginHelper.phoneLoginProcess(getActivity().getApplicationContext(), userName, password, new LoginHelper.Callback(){

            @Override
            public void onLoginStart() {
                showProgressDialog("登录中...");
                getApp().setLoginState(LoginState.Logging);
            }

            @Override
            public void onLoginError(String message) {
                dismissProgressDialog();
                app.setLoginState(LoginState.NotLogin);

            }

            @Override
            public void onLoginCompleted() {
                dismissProgressDialog();
                app.setLoginState(LoginState.Logged);
				// The fragment may be detached by the time login completes; the Logged state is
				// still recorded, but no toast or navigation happens.
				if (getActivity() == null) {
					return;
				}
				ToastUtil.INSTANCE.showShortToast(getContext(), "登录成功,跳转中...");

				// Posts an Intent with this action on the default EventBus before opening
				// MainK7Activity and finishing the host activity with a fade.
				EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                MainK7Activity.Companion.launch(getBaseActivity());
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        });

	}



	// 在密码登录和验证码登录之间切换
	private void switchLoginMode() {
		// The mode comes from the label text, not from currentType: the password-offer label
		// switches to password mode and is then relabelled to offer code login, so each call flips
		// modes; any other text changes nothing.
		if (("使用密码登录").equalsIgnoreCase(fragmentLoginTvType.getText().toString())){

			// isShown is also false when a parent is hidden, so in that case setVisibility still
			// runs on this view.
			if (!fragmentLoginRlPwd.isShown()){
				fragmentLoginRlPwd.setVisibility(View.VISIBLE);
			}
			if (!fragmentLoginTvForgetpassword.isShown()){
				fragmentLoginTvForgetpassword.setVisibility(View.VISIBLE);
			}
			if (!tvLine.isShown()){
				tvLine.setVisibility(View.VISIBLE);
			}

			currentType = CONSTANT_TYPE_PASSWORD;

			fragmentLoginEtPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			fragmentLoginEtPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);

			fragmentLoginTvType.setText("使用验证码登录");
			fragmentLoginTvLogin.setText("登录");
			// The enabled state is recomputed here because no text watcher fires on a mode switch.
			if(RegexHelper.isPhoneNum(fragmentLoginEtPhone.getText().toString()) &&
					fragmentLoginEtPwd.length() >= 6) {
                fragmentLoginTvLogin.setEnabled(true);
            } else {
                fragmentLoginTvLogin.setEnabled(false);
            }
		} else if (("使用验证码登录").equalsIgnoreCase(fragmentLoginTvType.getText().toString())){
			// Code mode hides the password row, the forgot-password link and the divider with
			// GONE, so they take no space.
			if (fragmentLoginRlPwd.isShown()){
				fragmentLoginRlPwd.setVisibility(View.GONE);
			}
			if (fragmentLoginTvForgetpassword.isShown()){
				fragmentLoginTvForgetpassword.setVisibility(View.GONE);
			}
			if (tvLine.isShown()){
				tvLine.setVisibility(View.GONE);
			}

			currentType = CONSTANT_TYPE_CODE;

			fragmentLoginEtPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);

			fragmentLoginTvType.setText("使用密码登录");
			fragmentLoginTvLogin.setText("获取验证码");
			// In code mode a valid number alone enables the button.
			if(RegexHelper.isPhoneNum(fragmentLoginEtPhone.getText().toString())) {
				fragmentLoginTvLogin.setEnabled(true);
			} else {
				fragmentLoginTvLogin.setEnabled(false);
			}
		}
	}

    // 发送验证码
    private void queryVerificationCode(final boolean isVoice) {
		// The number is trimmed and sent with the login code type and the voice flag.
		final String phone = fragmentLoginEtPhone.getText().toString().trim();
        CodeSendRequest codeSendRequest = new CodeSendRequest();
        codeSendRequest.setPhone(phone);
        codeSendRequest.setType(RequestType.CODE_TYPE_LOGIN);
        codeSendRequest.setVoice(isVoice);

        ((App) getActivity().getApplication()).getClient().getVerificationCodeService().sendCode(codeSendRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

            @Override
            public void onCompleted() {
                Log.d(TAG, "send_code completed.");
            }

            @Override
            public void onError(Throwable e) {
                // Errors also open MsgCodeActivity, passing true and the code -1.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
                Log.d(TAG, "send_code error.");

				ExceptionUtil.getErrorString(e, TAG, "发送验证码");

                MsgCodeActivity.launchFromPhoneLogin(PhoneLoginFragment.this.getActivity(), phone, true, -1, isVoice);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
                // Response codes up to 100 launch with false, higher ones with true; code 0 gives
                // false and 101 gives true, and the code itself is passed along.
                if(baseResponse.getCode() <= 100) {
					MsgCodeActivity.launchFromPhoneLogin(PhoneLoginFragment.this.getActivity(), phone, false, baseResponse.getCode(), isVoice);
                } else {
					MsgCodeActivity.launchFromPhoneLogin(PhoneLoginFragment.this.getActivity(), phone, true, baseResponse.getCode(), isVoice);
                }
            }

            @Override
            public void onStart() {
                // Shows the sending dialog on subscription; onNext or onError dismiss it.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showProgressDialog("发送中...");
                }
            }
        });
    }


	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
    	// The cast requires the login button to sit in a LinearLayout; its top margin is 16 while
    	// the keyboard is shown and 80 when hidden, in the pixel units setMargins takes.
    	if(isShow) {
    		// keyboardShow
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentLoginTvLogin.getLayoutParams();
			params.setMargins(0,16,0,0);
			fragmentLoginTvLogin.setLayoutParams(params);
		} else {
    		// keyboardHidden
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentLoginTvLogin.getLayoutParams();
			params.setMargins(0,80,0,0);
			fragmentLoginTvLogin.setLayoutParams(params);
		}
	}
}
