/*
 * Runs the account login screen. Phone and password watchers keep the eye and clear icons and the
 * login button's enabled state in step with the input. Login is enabled only when the phone is
 * non-empty and the password has at least 6 characters. onCreateView binds clicks first, then
 * initView wires the views and pre-fills saved credentials, then initData creates the LoginHelper.
 * A throttled login tap checks the network and calls login533. That method drives the shared App
 * login state and, on success, opens MainK7Activity and finishes this activity. onKeyboardChange
 * moves the login button as the soft keyboard appears or disappears.
 */
package com.brasaza.app.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.util.KeyBoardChangeListener;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.ForgetPasswordActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * @describe account login page
 */
public class AccountLoginFragment extends BaseFragment implements KeyBoardChangeListener.KeyBoardListener {

    private static final String TAG = "AccountLoginFragment";

    /**
     * Looked up with findViewById in initView, not injected by the view binder.
     */
    private android.widget.EditText fragmentLoginEtPhone;
    private android.widget.EditText fragmentLoginEtPwd;
    private android.widget.TextView fragmentLoginTvLogin;
    private android.widget.CheckBox fragmentLoginImgEye;
    private android.widget.CheckBox fragmentLoginImgClear;
    private android.widget.CheckBox fragmentLoginImgClear1;
    private android.widget.TextView fragmentLoginTvForgetPassword;

    private LoginHelper loginHelper;
    /**
     * Root view, set in onCreateView before initView reads its children through it.
     */
    private View view;


    public static AccountLoginFragment newInstance() {

        return new AccountLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_login, container, false);
        // Bind must run before initView: the RxView subscription there replaces the bound listener
        // on the login button, so login taps go through the throttle.
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * 初始化布局
     */
    public void initView() {
        fragmentLoginEtPhone = (EditText) view.findViewById(R.id.fragment_login_et_phone);
        fragmentLoginEtPwd = (EditText) view.findViewById(R.id.fragment_login_et_pwd);
        fragmentLoginTvLogin = (TextView) view.findViewById(R.id.fragment_login_tv_login);
        fragmentLoginImgEye = (CheckBox) view.findViewById(R.id.fragment_login_img_eye);
        fragmentLoginImgClear = (CheckBox) view.findViewById(R.id.fragment_login_img_clear);
        fragmentLoginImgClear1 = (CheckBox) view.findViewById(R.id.fragment_login_img_clear1);
        fragmentLoginTvForgetPassword = (TextView) view.findViewById(R.id.fragment_login_tv_forgetpassword);

        fragmentLoginEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any phone edit empties the password, so a password never carries over to a
                // different number. Emptying it also fires the password watcher, which disables
                // login.
                if (fragmentLoginEtPwd.getText().length() > 0) {
                    fragmentLoginEtPwd.setText("");
                }

                if (s.length() > 0) {
                    fragmentLoginImgClear.setVisibility(View.VISIBLE);

                    // Same rule as the password watcher. Because the password was just emptied
                    // above, a phone edit leaves login disabled until a password is typed again.
                    if (s.length() > 0 && fragmentLoginEtPwd.getText().length() >= 6) {
                        fragmentLoginTvLogin.setEnabled(true);
                    } else {
                        fragmentLoginTvLogin.setEnabled(false);
                    }
                } else {
                    fragmentLoginImgClear.setVisibility(View.INVISIBLE);
                    fragmentLoginTvLogin.setEnabled(false);
                }
            }
        });

        fragmentLoginEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The eye toggle and the password clear icon both appear only while the password
                // has text.
                if (s.length() > 0) {
                    fragmentLoginImgEye.setVisibility(View.VISIBLE);
                } else {
                    fragmentLoginImgEye.setVisibility(View.INVISIBLE);
                }
                if (s.length() > 0) {
                    fragmentLoginImgClear1.setVisibility(View.VISIBLE);

                    // For example, phone "138" with password "abc12" (5 characters) keeps login
                    // disabled; typing a sixth character enables it.
                    if (fragmentLoginEtPhone.getText().length() > 0 && s.length() >= 6) {
                        fragmentLoginTvLogin.setEnabled(true);
                    } else {
                        fragmentLoginTvLogin.setEnabled(false);
                    }
                } else {
                    fragmentLoginImgClear1.setVisibility(View.INVISIBLE);
                    fragmentLoginTvLogin.setEnabled(false);
                }
            }
        });

        // KeyBoardChangeListener reports keyboard show and hide to onKeyboardChange through this
        // fragment.
        if (null != view) {      //监听键盘，获取登录按钮位置
            KeyBoardChangeListener keyBoardListener = new KeyBoardChangeListener(getActivity());
            keyBoardListener.setKeyBoardListener(this);
        }

        // The phone must be filled before the password, because the phone watcher empties the
        // password field; the reverse order would wipe the saved password.
        String userName = LoginDataManager.getSavedUserName(getActivity());
        String savedPassWord = LoginDataManager.getSavedPassWord(getActivity());
        fragmentLoginEtPhone.setText(Util.INSTANCE.nullToDefault(userName));
        fragmentLoginEtPwd.setText(Util.INSTANCE.nullToDefault(savedPassWord));
        //登录按钮防连点
        RxView.clicks(fragmentLoginTvLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            // throttleFirst passes the first tap and drops further taps for one second after it.
            // When the network is down, a toast is shown and no login is attempted.
            @Override
            public void call(Void aVoid) {
                Log.i(TAG,"防连按 tap fragmentLoginTvLogin");
                boolean netConnected = NetUtil.Companion.isNetConnected(getActivity());
                if (!netConnected) {
                    ToastUtil.INSTANCE.showShortToast(getActivity(), "哎呀，你的网络好像断开了，先检查一下吧");
                    return;

                }
                login533();
            }
        });
    }

    private void initData() {
        loginHelper = new LoginHelper();
    }


    @OnClick({R.id.fragment_login_tv_forgetpassword, R.id.fragment_login_img_eye, R.id.fragment_login_tv_login, R.id.fragment_login_img_clear, R.id.fragment_login_img_clear1})
    public void onClick(View view) {
        switch (view.getId()) {
            // Extra "from" = 1 tells ForgetPasswordActivity which screen opened it.
            case R.id.fragment_login_tv_forgetpassword://忘记密码
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.fragment_login_img_eye://密码可见

                // The checkbox has already toggled when this runs: unchecked shows the password as
                // plain text, checked masks it.
                if (!fragmentLoginImgEye.isChecked()) {
                    fragmentLoginEtPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (fragmentLoginEtPwd.getText() != null && !fragmentLoginEtPwd.getText().toString().isEmpty()) {
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of non-empty text.
                        fragmentLoginEtPwd.setSelection(fragmentLoginEtPwd.getText().length());
                    }
                } else {
                    fragmentLoginEtPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    if (fragmentLoginEtPwd.getText() != null && !fragmentLoginEtPwd.getText().toString().isEmpty()) {
                        fragmentLoginEtPwd.setSelection(fragmentLoginEtPwd.getText().length());
                    }
                }

                break;
            case R.id.fragment_login_tv_login: //登录由防连点订阅处理
                break;
            case R.id.fragment_login_img_clear://清除用户名
                // Emptying the phone fires its watcher, which hides this icon, empties the
                // password and disables login.
                fragmentLoginEtPhone.setText("");
                break;
            case R.id.fragment_login_img_clear1://清除密码
                fragmentLoginEtPwd.setText("");
                break;
        }
    }

    /**
     * Username and password are trimmed before LoginHelper gets them. The callbacks move the App
     * state from Logging to Logged or back to NotLogin.
     */
    private void login533() {
        final String username = fragmentLoginEtPhone.getText().toString().trim();
        final String password = fragmentLoginEtPwd.getText().toString().trim();
        // App is captured now, so the error and completion callbacks can update login state even
        // if the fragment detaches meanwhile.
        final App app = getApp();

        loginHelper.normalLoginProcess(getActivity().getApplicationContext(), username, password, new LoginHelper.Callback() {
            @Override
            public void onLoginStart() {

                showProgressDialog("登录中...");
                getApp().setLoginState(LoginState.Logging);
            }

            @Override
            public void onLoginError(String errorMsg) {
                dismissProgressDialog();
                // errorMsg is not displayed here; this path only hides the dialog and resets the
                // state.
                app.setLoginState(LoginState.NotLogin);
            }

            @Override
            public void onLoginCompleted() {
                dismissProgressDialog();
                app.setLoginState(LoginState.Logged);
                // The state is already Logged before this check, so a detached fragment skips only
                // the toast and navigation.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.INSTANCE.showShortToast(getContext(), "登录成功,跳转中...");
                MainK7Activity.Companion.launch(getBaseActivity());
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing the host activity removes the login screen from the back stack after
                // MainK7Activity opens.
                getActivity().finish();
            }
        });

    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {

        // setMargins takes pixels: the top margin is 16 while the keyboard is shown and 80 when it
        // is hidden. setLayoutParams reapplies the change.
        if (isShow) { //键盘弹出
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentLoginTvLogin.getLayoutParams();
            params.setMargins(0, 16, 0, 0);
            fragmentLoginTvLogin.setLayoutParams(params);
        } else {      //键盘收起
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentLoginTvLogin.getLayoutParams();
            params.setMargins(0, 80, 0, 0);
            fragmentLoginTvLogin.setLayoutParams(params);

        }
    }
}
