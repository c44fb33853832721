/*
 * Password-recovery choice screen with two routes: dialing a fixed service number through
 * PhoneCallUtil, or opening the phone-verification flow through LoginMainActivity. It keeps no
 * state. It only wires the two buttons and styles the navigation bar.
 */
package com.brasaza.app.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

/**
 * 忘记密码界面
 */
public class ForgetPasswordFragment extends BaseFragment {

    public static final String TAG = ForgetPasswordFragment.class.getName();

    public ForgetPasswordFragment() {
    }

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_forget_password, container, false);
        view.findViewById(R.id.button_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is a literal; PhoneCallUtil receives the host activity as its
                // context.
                PhoneCallUtil.toDial(getActivity(), "4000000000");
            }
        });
        view.findViewById(R.id.button_verify_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, unlike the register path in LoginFragment.
                LoginMainActivity.startToVerifyPhone(getActivity());
            }
        });
        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("密码找回");
        bar.setTitleTextColor(Color.WHITE);
        bar.enableOverlay(true);
        bar.setBackgroundRGBColor(0);
        bar.setHomeIcon(R.mipmap.icon_back_white);
        // Back finishes the host activity, which closes this screen together with anything else in
        // that activity.
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                getActivity().finish();
            }
        });
    }
}
