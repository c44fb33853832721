/*
 * Lets a signed-in user change the password. onCreateView inflates the layout and binds the views,
 * then shows the change-by-phone row only when the account has a phone, and lets two check boxes
 * mask or reveal the old and new password fields. Confirm runs checkPassword, then sends both
 * passwords and the device IMEI through AccountService while a progress dialog shows. On a
 * non-null response it logs out, clears the saved password, stores the phone with the new
 * password, opens the login screen and finishes the activity stack. The by-phone row hands off to
 * SettingBindActivity instead.
 */
package com.brasaza.app.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.AccountService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.setting.SettingBindActivity;
import com.brasaza.app.setting.util.ActivityStack;
import com.brasaza.app.setting.util.SettingUtil;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.util.WidgetUtil;

public class BindChangePasswordFragment extends BackFragment {
    public static final String TAG = BindChangePasswordFragment.class.getName();
    @BindView(R.id.newPasswordTypeCb)
    CheckBox newPasswordTypeCb;
    @BindView(R.id.oldPasswordTypeCb)
    CheckBox oldPasswordTypeCb;
    @BindView(R.id.setting_change_edit_old_password)
    EditText settingChangeEditOldPassword;
    @BindView(R.id.setting_change_edit_new_password)
    EditText settingChangeEditNewPassword;
    @BindView(R.id.setting_change_btn_confirm)
    Button settingChangeBtnConfirm;
    @BindView(R.id.setting_change_linear_by_phone)
    LinearLayout settingChangeLinearByPhone;

    public static BindChangePasswordFragment newInstance() {
        return new BindChangePasswordFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_change_password, container, false);
        // Binding must come before assignViews, which reads the bound fields.
        ButterKnife.bind(this, view);
        assignViews();
        return view;
    }

    private void assignViews() {
        // The row is hidden both when no account is set and when the account's phone is null or
        // empty.
        if (getApp().getAccountUser() != null && !Util.INSTANCE.isNullOrEmpty(getApp().getAccountUser().getPhone())) {
            settingChangeLinearByPhone.setVisibility(View.VISIBLE);
        } else {
            settingChangeLinearByPhone.setVisibility(View.GONE);
        }
        initTitlebar();
        setEditFilter();
        // Visibility is switched by the transformation method: null shows plain text and
        // PasswordTransformationMethod masks it. The cursor is then put back at the end of the
        // text.
        oldPasswordTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置EditText的密码可见
                    settingChangeEditOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    settingChangeEditOldPassword.setTransformationMethod(null);
                    WidgetUtil.placeCursorEnd(settingChangeEditOldPassword);
                } else {
                    //设置EditText的密码隐藏
                    settingChangeEditOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    settingChangeEditOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    WidgetUtil.placeCursorEnd(settingChangeEditOldPassword);
                }
            }
        });
        // Same toggle as the old-password box, applied to the new-password field.
        newPasswordTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置EditText的密码可见
                    settingChangeEditNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    settingChangeEditNewPassword.setTransformationMethod(null);
                    WidgetUtil.placeCursorEnd(settingChangeEditNewPassword);
                } else {
                    //设置EditText的密码隐藏
                    settingChangeEditNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    settingChangeEditNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    WidgetUtil.placeCursorEnd(settingChangeEditNewPassword);
                }
            }
        });
    }

    private App getApp() {
        // Depends on the fragment being attached, since getActivity returns null otherwise.
        return (App) getActivity().getApplication();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    private void initTitlebar() {
    }

    private void setEditFilter() {
    }


    /**
     * Checks run in order and stop at the first failure, each with one toast: old password empty,
     * new password empty, then new password shorter than 6 characters. For example, "abc12" has 5
     * characters and fails the third check. The old password only has to be non-empty.
     */
    public boolean checkPassword() {
        if (Util.INSTANCE.isNullOrEmpty(settingChangeEditOldPassword.getText().toString())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入原密码");
            return false;
        } else if (Util.INSTANCE.isNullOrEmpty(settingChangeEditNewPassword.getText().toString())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入新密码");
            return false;
        } else if (settingChangeEditNewPassword.getText().toString().length() < 6) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "密码不能少于6位数");
            return false;
        }
        return true;
    }

    /**
     * One handler serves both bound views, and the view id decides which branch runs.
     */
    @OnClick({R.id.setting_change_btn_confirm, R.id.setting_change_linear_by_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_change_linear_by_phone://通过手机修改密码
                SettingBindActivity.startToChangedPasswordByPhone(getContext());
                break;
            case R.id.setting_change_btn_confirm://确认修改密码
                if (checkPassword()) {
                    showProgressDialog("请稍候...");
                    // The request uses the client held by App, the typed old and new passwords,
                    // and the IMEI from UserAgentUtil.
                    AccountService.changePassword(((App) getActivity().getApplication()).getClient(),
                            getContext(),
                            settingChangeEditOldPassword.getText().toString(),
                            settingChangeEditNewPassword.getText().toString(),
                            UserAgentUtil.INSTANCE.getImei(getActivity()), new OnRequestCompletedListener() {
                                @Override
                                public void onCompleted(Object response, String error) {
                                    dismissProgressDialog();
                                    // The error string is toasted on every completion, whether or
                                    // not the change succeeded.
                                    ToastUtil.INSTANCE.showShortToast(getContext(), error);
                                    // A null response counts as failure. The dialog is already
                                    // dismissed and the user stays on this screen. When the
                                    // callback arrives after the fragment has lost its activity,
                                    // the steps below are skipped too.
                                    if (response == null) {
                                        return;
                                    }
						/*
						 * 1.修改密码成功后退出账号
						 * 2.跳转到登陆页面
						 */
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // The phone is read before SettingUtil.logout runs, so it
                                    // comes from the account still in place. It is null when there
                                    // is no account.
                                    String phone = getApp().getAccountUser() != null ? getApp().getAccountUser().getPhone() : null;
                                    //退出账号
                                    SettingUtil.logout(getActivity());
                                    //清除保存的密码
                                    LoginDataManager.clearSavedPassWord(getActivity());
                                    // The new password is read back from the field, so the stored
                                    // value is whatever the field holds when the reply arrives.
                                    String password = settingChangeEditNewPassword.getText().toString();
                                    // The phone and new password are saved under the phone login
                                    // type only when a phone is known, and the auto-login key is
                                    // then set to false.
                                    if (phone != null && password != null) {
                                        //保存新的登录信息
                                        LoginDataManager.saveLoginData(getContext(), phone, password, "SAVED_AUTO__PHONE_LOGIN_TYPE");
                                        LoginDataManager.setAutoLoginKey(getActivity(), false);
                                    }
                                    //2.跳转到登陆页面
                                    LoginActivity.Companion.launch(getActivity());
                                    // The login screen is launched before finishAllStack, so a
                                    // screen is open when the stacked activities close.
                                    ActivityStack.finishAllStack();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
