/*
 * Username and password login screen. AndroidAnnotations binds the views and calls initViews,
 * which attaches the watchers and click handlers and fills in any saved credentials. login() saves
 * the credentials, marks the app as logging in and calls HttpManager.loginAutomatic. The callback
 * moves to the UI thread, clears the saved credentials unless Remember me is checked, and on
 * success registers a push alias, loads the user info on an IO thread and restarts at
 * MainK7Activity. QQ login results come in through onActivityResult and go to the inherited QQ
 * listener.
 */
package com.brasaza.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.model.User;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.login.managers.HttpManager;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 登录页面
 */
@EFragment
public class LoginFragment extends LoginBaseFragment {
    public static final String TAG = LoginFragment.class.getName();


    @ViewById(R.id.fragment_login_et_username)
    EditText etUsername;
    @ViewById(R.id.fragment_login_et_password)
    EditText etPassword;
    @ViewById(R.id.fragment_login_btn_login)
    Button buttonLogin;
    @ViewById(R.id.fragment_login_cb_remenberme)
    CheckBox cbRemenberMe;
    @ViewById(R.id.fragment_login_tv_forgetpassword)
    TextView textViewForgetPassword;
    @ViewById(R.id.textView_register)
    TextView textViewRegister;


    public LoginFragment(){
    }

    public static LoginFragment newInstance() {
        // Returns the generated LoginFragment_ subclass, which performs the @ViewById and
        // @AfterViews bindings; a plain LoginFragment would leave those view fields null.
        return new LoginFragment_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleTextColor(Color.WHITE);
        bar.enableOverlay(true);
        bar.setBackgroundAlpha(0.0f);
        bar.setBackgroundRGBColor(0);
        bar.setHomeIcon(R.mipmap.icon_back_white);
    }

    @AfterViews
    void initViews() {
        UserNameTextWatcher userNameTextWatcher = new UserNameTextWatcher();
        PsdTextWatcher psdTextWatcher = new PsdTextWatcher();
        etUsername.addTextChangedListener(userNameTextWatcher);
        etPassword.addTextChangedListener(psdTextWatcher);
        ViewClickListener viewClickListener = new ViewClickListener();
        buttonLogin.setOnClickListener(viewClickListener);
        textViewForgetPassword.setOnClickListener(viewClickListener);
        textViewRegister.setOnClickListener(viewClickListener);

        // Order matters here: the watchers are already attached, so setting the name fires
        // UserNameTextWatcher, which clears the password and disables login. Setting the password
        // next fires PsdTextWatcher, which enables login again if the saved values qualify.
        String userName = LoginDataManager.getSavedUserName(getActivity());
        String passWord = LoginDataManager.getSavedPassWord(getActivity());
        etUsername.setText(userName);
        etPassword.setText(passWord);
        // Remember me starts checked only when both a name and a password were saved.
        if(!Util.isNullOrEmpty(userName) && !Util.isNullOrEmpty(passWord))
            cbRemenberMe.setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Tencent SDK along with the QQ listener created in
        // LoginBaseFragment.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginClickListener.getQqResultListener());
    }

    /**
     * 清除用户名
     */
    @Click({R.id.fragment_login_iv_del_username})
    void deleteUserName() {
        // Clearing the name also clears the password, through UserNameTextWatcher.
        etUsername.setText("");
    }

    /**
     * 清除密码
     */
    @Click({R.id.fragment_login_iv_del_psd})
    void deletePsd() {
        etPassword.setText("");
    }

    /**
     * 登录验证
     */
    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String userName = etUsername.getText().toString().trim();
        String passWord = etPassword.getText().toString().trim();

        if (Util.isNullOrEmpty(userName) || Util.isNullOrEmpty(passWord))
        {
            ToastUtil.showShortToast(getActivity(), "请输入用户名和密码");
            return;
        }

        // loginAutomatic is given only the activity and no name or password; these values are
        // written before it is called. They are cleared again after the reply if Remember me is
        // off.
        LoginDataManager.saveLoginData(getActivity(), userName, passWord);
        LoginDataManager.saveLastLoginPlatform(getActivity(), 0);
        showProgressDialog("正在登录，请稍候...");
        // The state is set before the request. Every path through the callback then moves it to
        // Logged or NotLogin, including the path where the activity is gone.
        TheApplication.loginState = LoginState.Logging;
        HttpManager.loginAutomatic(getActivity(), new HttpManager.OnAutomaticLoginCompleted() {
            @Override
            public void completed(final int code, final String msg) {
                // The reply may arrive after the fragment has been detached; in that case only the
                // login state is updated and no UI work is done.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dismissProgressDialog();
                                // The clearing happens after the reply, so the saved credentials
                                // exist for the whole request even when Remember me is unchecked.
                                if (!cbRemenberMe.isChecked()) {
                                    LoginDataManager.clearLoginData(getActivity());
                                }
                                if (code != 0) {
                                    TheApplication.loginState = LoginState.NotLogin;
                                    SingleDialog.show(getActivity(), msg);
                                } else {
                                    // The alias is built from the trimmed user name read at the
                                    // start of login, not from the field's current text.
                                    new AddAliasTask(userName).execute();
                                    TheApplication.loginState = LoginState.Logged;
                                    // The current screens read the account from App: fill it as their log-in does.
                                    final Context context = getActivity();
                                    // The user info is fetched on an IO thread. Only a delivered
                                    // user leads to closing all activities and opening the main
                                    // screen. Errors go to Actions.empty and are dropped, which
                                    // leaves the user on this screen with the progress dialog
                                    // already dismissed.
                                    new LoginHelper().getUserInfo(context).subscribeOn(Schedulers.io()).subscribe(new Action1<User>() {
                                        @Override
                                        public void call(User user) {
                                            ActivityHelper.getInstance().finishAllActivity();
                                            context.startActivity(new Intent(context, MainK7Activity.class));
                                        }
                                    }, Actions.empty());
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    TheApplication.loginState = code != 0 ? LoginState.NotLogin : LoginState.Logged;
                }
            }
        });
    }

    /**
     * Registers the lowercased user name with the push SDK as the exclusive alias of type
     * USER_NAME, off the main thread; for example, "Alice" is sent as "alice". Any exception gives
     * false, and only a true result is logged.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean>
    {
        String alias;
        public AddAliasTask(String aliasString)
        {
            alias = aliasString.toLowerCase();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bool = false;
            try {
                bool = PushAgent.getInstance(getActivity()).addExclusiveAlias(alias, "USER_NAME");
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
            return bool;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (Boolean.TRUE.equals(aBoolean)) {
                Log.i(TAG, "alias was set successfully.");
            }
        }
    }


    class UserNameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the name wipes the password and disables login, so a password is never
            // submitted with a changed name. Typing the password again enables login.
            etPassword.setText("");
            buttonLogin.setEnabled(false);
        }
    }

    class PsdTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String userName = etUsername.getText().toString().trim();
            String userPassword = etPassword.getText().toString().trim();

            // For example, name "bob" with password "12345" stays disabled, while "123456" enables
            // login. Both values are trimmed before their lengths are checked.
            if (userName.length() > 0 && userPassword.length() >= 6)
                buttonLogin.setEnabled(true);
            else
                buttonLogin.setEnabled(false);
        }
    }

    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The values 4 and 3 are passed to LoginMainActivity.startActivity as they are. The
            // register path also finishes this activity; the forgot-password path leaves it open.
            switch (v.getId()) {
                case R.id.fragment_login_btn_login:
                    SystemUtil.closeKeyboard(getActivity());
                    login();
                    break;
                case R.id.fragment_login_tv_forgetpassword:
                    LoginMainActivity.startActivity(getActivity(), 4);
                    break;
                case R.id.textView_register:
                    LoginMainActivity.startActivity(getActivity(), 3);
                    getActivity().finish();
                    break;
            }
        }
    }
}
