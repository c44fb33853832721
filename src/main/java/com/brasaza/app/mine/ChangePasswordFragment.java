/*
 * Lets the user change their password from a form with current, new and confirmation fields. The
 * navigation bar's menu action runs checkPassword. Only when every check passes does it show a
 * progress dialog and send the new password through HttpManager. The response closes the dialog,
 * then either finishes the activity on success or shows a failure toast. The fields are looked up
 * in onCreateView, so onMenuClick relies on that having run first.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.HttpManager;
import com.brasaza.app.login.managers.LoginDataManager;

public class ChangePasswordFragment extends BackFragment implements NavigationBar.OnMenuClickListener{

    public final static String TAG = ChangePasswordFragment.class.getName();

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();

        return fragment;
    }

    private EditText etOldPassword,etNewPassword,etConfirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_changepassword,container,false);
        etOldPassword = (EditText)view.findViewById(R.id.fragment_main_changepassword_et_oldpassword);
        etNewPassword = (EditText)view.findViewById(R.id.fragment_main_changepassword_et_newpassword);
        etConfirmPassword = (EditText)view.findViewById(R.id.fragment_main_changepassword_et_confirmpassword);

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);

        bar.setTitleText("修改密码");
        bar.setMenuText("完成");
        bar.setOnMenuClickListener(this);
    }

    @Override
    public void onMenuClick() {

        if(checkPassword()) {

            showProgressDialog("请稍候...");

            // Only the trimmed new password is sent to the server. A response code of 0 counts as
            // success, while a null response or any other code shows the failure toast.
            HttpManager.changePassword(getActivity(),etNewPassword.getText().toString().trim(), TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {

                    dismissProgressDialog();

                    if (response!=null && response.getCode()==0) {

                        ToastUtil.showShortToast(getActivity(),"修改成功");
                        getActivity().finish();

                    } else {
                        ToastUtil.showShortToast(getActivity(),"修改失败");
                    }

                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for it. The
     * order is: current password present, new password present and at least 6 characters,
     * confirmation present and equal to the new one, and finally the current password equal to the
     * one saved at login. For example, a 5-character new password reports the length error even if
     * the confirmation also differs.
     */
    public boolean checkPassword(){

        boolean check = false;

        if(Util.isNullOrEmpty(etOldPassword.getText().toString())){
            ToastUtil.showShortToast(getActivity(),"请输入当前密码");
        }else if(Util.isNullOrEmpty(etNewPassword.getText().toString())){
            ToastUtil.showShortToast(getActivity(),"请输入新密码");
        }else if(etNewPassword.getText().toString().length()<6){
            ToastUtil.showShortToast(getActivity(),"密码不能少于6位数");
        }else if(Util.isNullOrEmpty(etConfirmPassword.getText().toString())){
            ToastUtil.showShortToast(getActivity(),"请输入确认密码");
        }else if(!etNewPassword.getText().toString().contentEquals(etConfirmPassword.getText().toString())) {
            ToastUtil.showShortToast(getActivity(),"两次输入的新密码不匹配");
        }else if(!LoginDataManager.getSavedPassWord(getActivity()).equals(etOldPassword.getText().toString())){
            ToastUtil.showShortToast(getActivity(),"当前密码输入不正确");
        }else{
            check = true;
        }

        return check;
    }
}
