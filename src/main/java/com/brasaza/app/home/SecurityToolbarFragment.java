/*
 * Shows four security entries on the home screen: index, lock, report and setting. Every click
 * first requires TheApplication.loginState to be Logged; otherwise the login screen opens. The
 * index entry needs only a selected vehicle; without one it shows a toast and opens the vehicle
 * screen. Lock, report and setting need a vehicle whose terminals are not empty. Each of these
 * entries records an analytics event before running its checks.
 */
package com.brasaza.app.home;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.security.SecurityBaseActivity;
import com.brasaza.app.vehicle.VehicleActivity;

public class SecurityToolbarFragment extends Fragment {
    public static final String TAG = SecurityToolbarFragment.class.getName();

    public SecurityToolbarFragment() {
    }

    public static SecurityToolbarFragment newInstance() {
        return new SecurityToolbarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot=inflater.inflate(R.layout.fragment_security_toolbar,container,false);

        ViewClickListener viewClickListener=new ViewClickListener();
        viewRoot.findViewById(R.id.view_security_index).setOnClickListener(viewClickListener);
        viewRoot.findViewById(R.id.view_security_lock).setOnClickListener(viewClickListener);
        viewRoot.findViewById(R.id.view_security_report).setOnClickListener(viewClickListener);
        viewRoot.findViewById(R.id.view_security_setting).setOnClickListener(viewClickListener);

        // On API 21 and later, the theme's borderless selectable background is applied to the four
        // content views. Older versions keep the backgrounds from the layout. If the attribute
        // does not resolve, getResourceId returns 0, and setBackgroundResource(0) clears the
        // background.
        if (Build.VERSION.SDK_INT>=21) {
            int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray ta = getActivity().obtainStyledAttributes(attrs);
            int ripple = ta.getResourceId(0, 0);

            viewRoot.findViewById(R.id.view_security_index_content).setBackgroundResource(ripple);
            viewRoot.findViewById(R.id.view_security_lock_content).setBackgroundResource(ripple);
            viewRoot.findViewById(R.id.view_security_report_content).setBackgroundResource(ripple);
            viewRoot.findViewById(R.id.view_security_setting_content).setBackgroundResource(ripple);

            // The TypedArray is recycled only after all four backgrounds have been read from the
            // same resource id.
            ta.recycle();
        }

        return viewRoot;
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The login check comes before the switch, so no analytics event is recorded for a
            // user who is not logged in.
            if (TheApplication.loginState!= LoginState.Logged) {
                LoginMainActivity.startToLogin(getActivity());
                return;
            }

            switch (view.getId()) {
                case R.id.view_security_index:
                    naviToSecurityIndex();
                    break;
                case R.id.view_security_lock:
                    naviToSecurityLock();
                    break;
                case R.id.view_security_report:
                    naviToSecurityReport();
                    break;
                case R.id.view_security_setting:
                    naviToSecuritySetting();
                    break;
            }
        }

        private void naviToSecurityIndex() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safeindex");

            // Without a vehicle, this shows a toast, records a second event and opens
            // VehicleActivity with the value 3, instead of the index screen.
            if (TheApplication.vehicle==null) {
                ToastUtil.showShortToast(getActivity(),"请先添加车辆信息");
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"me_vehicle");
                VehicleActivity.startActivity(getActivity(), 3);
                return;
            }

            SecurityBaseActivity.startToSecurityIndex(getActivity());
        }

        private void naviToSecurityLock() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safelock");

            if (checkVIPVehicle()) {
                SecurityBaseActivity.startToSecurityLockMap(getActivity());
            }
        }

        private void naviToSecurityReport() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safereport");

            if (checkVIPVehicle()) {
                SecurityBaseActivity.startToVehicleReport(getActivity());
            }
        }

        private void naviToSecuritySetting() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_safesetting");

            if (checkVIPVehicle()) {
                SecurityBaseActivity.startToSecuritySetting(getActivity());
            }
        }

        /**
         * Returns false with a short toast when no vehicle is set, or when its terminals are null
         * or empty according to Util.isNullOrEmpty. Each case has its own message. Returns true
         * only when both checks pass.
         */
        private boolean checkVIPVehicle() {
            if (TheApplication.vehicle == null) {
                ToastUtil.showShortToast( getActivity(), "非VIP车辆不能使用此功能");
                return false;
            }

            if (Util.isNullOrEmpty(TheApplication.vehicle.getTerminals())) {
                ToastUtil.showShortToast(getActivity(),"未选中VIP车辆");
                return false;
            }

            return true;
        }

    }
}
