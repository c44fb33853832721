/*
 * Shows the login form, prefills it from saved preferences and hands the entered credentials to
 * the host activity, which must implement Callback. findView inflates and wires the views.
 * initView fills username and password from the default shared preferences under the username and
 * password keys, using empty strings when they are absent. The login button first checks that
 * Wi-Fi or mobile data is connected; if so, it shows a progress dialog and passes both fields to
 * loginButtonClickEvent. The forgot-password link opens a confirmation dialog whose OK button
 * calls forgetPwDialogOkButtonClickEvent.
 */
package com.brasaza.app.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "LoginFragment";
    // 与此fragment关联的宿主activity必须继承的接口
    public interface Callback {
        /**
         * 登陆按钮点击事件回调，主要用于完成网络请求登录
         * 
         * @param name
         *            用户名
         * @param pw
         *            密码
         */
        public void loginButtonClickEvent(String name, String pw);

        public void forgetPwDialogOkButtonClickEvent();
    }

    // 与此fragment关联的宿主activity实例
    private Callback callback;
    // 用户名输入框
    private EditText username;
    // 密码输入框
    private EditText password;
    // 找回密码
    private TextView forgetPw;
    // 登陆按钮
    private Button login;

    /**
     * The dialog is built once on first use and reused. Its two buttons are looked up again on
     * every opening.
     */
    private AlertDialog forgetPwdialog;
    private Button forgetPwdialogButtonOk;
    private Button forgetPwdialogButtonCancel;

    @Override
    protected View findView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_login_login, container,
                false);
        username = (EditText) view.findViewById(R.id.fragment_login_login_et_username);
        password = (EditText) view.findViewById(R.id.fragment_login_login_et_password);
        forgetPw = (TextView) view
                .findViewById(R.id.fragment_login_login_tv_forgot_password);
        login = (Button) view.findViewById(R.id.fragment_login_login_btn_login);

        forgetPw.setOnClickListener(this);
        login.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView(Bundle bundle, Bundle savedInstanceState) {
        username.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("username", ""));
        password.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("password", ""));
    }

    /**
     * 必须在回调之前拿到启动fragment的activity实例引用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host does not implement Callback, so both click paths
            // can call callback without checks.
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement the callback.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 忘记密码
        case R.id.fragment_login_login_tv_forgot_password:
            if (forgetPwdialog == null) {
                forgetPwdialog = new AlertDialog.Builder(getActivity())
                        .create();
                // Touches outside do not close the dialog, so the user must choose one of its
                // buttons or go back.
                forgetPwdialog.setCanceledOnTouchOutside(false);
            }
            // The dialog is shown before its window content is replaced with the custom layout.
            // The lookups and listeners below are redone on each opening because they target views
            // from that freshly set layout.
            forgetPwdialog.show();
            forgetPwdialog.getWindow().setContentView(
                    R.layout.fragment_login_login_forget_password_dialog);
            forgetPwdialogButtonOk = (Button) forgetPwdialog
                    .getWindow().findViewById(
                            R.id.fragment_login_login_forget_password_dialog_btn_ok);
            forgetPwdialogButtonCancel = (Button) forgetPwdialog
                    .getWindow()
                    .findViewById(
                            R.id.fragment_login_login_forget_password_dialog_btn_cancel);

            forgetPwdialogButtonOk
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the dialog before handing control to the host.
                            forgetPwdialog.dismiss();
                            callback.forgetPwDialogOkButtonClickEvent();
                        }
                    });
            forgetPwdialogButtonCancel
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            forgetPwdialog.dismiss();
                        }
                    });
            break;
        // 登陆
        case R.id.fragment_login_login_btn_login:
            // Both flags start false, so a network type the manager does not report counts as
            // disconnected.
            boolean wifi = false;
            boolean internet = false;

            // Check if we have an available network connection before
            // logging.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo can return null for a type the device lacks, such as mobile data on a
            // Wi-Fi-only device. The check avoids calling isConnected on null.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .isConnected();
            }

            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                internet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .isConnected();
            }

            // Login is blocked only when neither type is connected. For example, Wi-Fi off with
            // mobile connected still proceeds.
            if (!wifi && !internet) {
                Toast.makeText(getActivity(), R.string.login_toast_is_network_ok,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            showProgressDialog(getString(R.string.login_login_toast_logining));
            // Passes the raw field text, untrimmed and possibly empty; any checking of it is left
            // to the host.
            callback.loginButtonClickEvent(username.getText().toString(),
                    password.getText().toString());
            break;
        }

    }
}
