/*
 * Screen where the signed-in user sets a new password, with a checkbox that switches the field
 * between hidden and plain text. onCreateView inflates the layout, binds the views and then wires
 * the checkbox. The confirm button first checks that the text is non-empty and at least six
 * characters long. It then sends it with AccountService.setPassword under a progress dialog. On a
 * non-null result the user is logged out, the saved password is cleared, the login screen is
 * opened and every activity on the stack is finished. The navigation bar is hidden while this
 * screen shows.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.AccountService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.setting.util.ActivityStack;
import com.brasaza.app.setting.util.SettingUtil;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.util.WidgetUtil;

public class BindNewPasswordFragment extends BackFragment {
    public static final String TAG = BindNewPasswordFragment.class.getName();

    @BindView(R.id.setting_edit_new_password)
    EditText settingEditNewPassword;
    @BindView(R.id.passwordTypeCb)
    CheckBox passwordTypeCb;
    @BindView(R.id.setting_btn_confirm)
    Button settingBtnConfirm;

    /**
     * 修改密码编辑界面
     */
    public static BindNewPasswordFragment newInstance() {
        return new BindNewPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_new_password, container, false);
        // Binding must happen before assignViews, because the checkbox listener reads the bound
        // EditText and would find null fields otherwise.
        ButterKnife.bind(this, root);
        assignViews();
        return root;
    }

    private void assignViews() {
        initTitlebar();
        setEditFilter();

        passwordTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text. Unchecked restores the password input
                // type and the dot mask. Both branches move the cursor to the end so typing
                // continues after the last character.
                if (isChecked) {
                    settingEditNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    settingEditNewPassword.setTransformationMethod(null);
                    WidgetUtil.placeCursorEnd(settingEditNewPassword);
                } else {
                    settingEditNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    settingEditNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    WidgetUtil.placeCursorEnd(settingEditNewPassword);
                }
            }
        });
    }

    private void setEditFilter() {
    }

    private void initTitlebar() {

    }

    /**
     * 提交修改
     */
    @OnClick(R.id.setting_btn_confirm)
    public void onClick() {
        if (checkPassword()) {
            showProgressDialog("请稍候...");

            // The password is sent exactly as typed, with no trimming, and the application's
            // shared client carries the request.
            AccountService.setPassword(((App) getActivity().getApplication()).getClient(), getActivity(), settingEditNewPassword.getText().toString(), new OnRequestCompletedListener<Object>() {
                @Override
                public void onCompleted(Object object, String error) {
                    dismissProgressDialog();
                    // The returned message is toasted first in every case, so the user sees the
                    // server's text for both failure and success.
                    ToastUtil.INSTANCE.showShortToast(getContext(), error);
                    // A null result counts as failure, and the user stays on this screen to try
                    // again.
                    if (object == null) return;
                    // Logging out and clearing the stored password come before opening login, so
                    // the new login screen does not start from the old credentials.
                    SettingUtil.logout(getActivity());
                    LoginDataManager.clearSavedPassWord(getActivity());
                    LoginActivity.Companion.launch(getActivity());
                    ActivityStack.finishAllStack();
                }
            });
        }
    }

    public boolean checkPassword() {
        if (Util.INSTANCE.isNullOrEmpty(settingEditNewPassword.getText().toString())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请输入新密码");
            return false;
        }

        // The length check counts characters only: "abc12" (5) is rejected, while "abc123" (6)
        // passes.
        if (settingEditNewPassword.getText().toString().length() < 6) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "密码不能少于6位数");
            return false;
        }

        return true;
    }


    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        // The superclass runs first, then the bar is hidden, because this layout supplies its own
        // screen.
        bar.hide();
    }
}
