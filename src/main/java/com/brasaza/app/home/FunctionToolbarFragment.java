package com.brasaza.app.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.edaijia.EdaijiaActivity;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.maintenance.MaintenanceActivity;
import com.brasaza.app.message.MessageActivity;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.brasaza.app.message.models.UMengMsg;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.violation.PeccancyVehiclesActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FunctionToolbarFragment extends Fragment {

    public static final String TAG = FunctionToolbarFragment.class.getName();

    private View viewRedPoint;

    public static FunctionToolbarFragment newInstance() {
        return new FunctionToolbarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_function_toolbar, container, false);

        ViewClickListener clickListener = new ViewClickListener();
        viewRoot.findViewById(R.id.view_messages).setOnClickListener(clickListener);
        viewRoot.findViewById(R.id.view_violation).setOnClickListener(clickListener);
        viewRoot.findViewById(R.id.view_maintenance).setOnClickListener(clickListener);
        viewRoot.findViewById(R.id.view_drive).setOnClickListener(clickListener);
        viewRedPoint = viewRoot.findViewById(R.id.view_red_point);

        //5.0以上设置背景水波纹效果
        if (Build.VERSION.SDK_INT >= 21) {
            int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            viewRoot.findViewById(R.id.view_messages_content).setBackgroundResource(backgroundResource);
            viewRoot.findViewById(R.id.view_violation_content).setBackgroundResource(backgroundResource);
            viewRoot.findViewById(R.id.view_maintenance_content).setBackgroundResource(backgroundResource);
            viewRoot.findViewById(R.id.view_drive_content).setBackgroundResource(backgroundResource);
            typedArray.recycle();
        }

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        UMengMsgManager.getAllAsync(getActivity(), LoginDataManager.getSavedUserID(getActivity()),
                new OnRequestCompletedListener<List<UMengMsg>>() {
                    @Override
                    public void completed(final List<UMengMsg> response) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //默认没有未读消息
                                        viewRedPoint.setVisibility(View.GONE);

                                        if (!Util.isNullOrEmpty(response)) {
                                            for (UMengMsg item : response) {
                                                if (!item.isHasRead()) {
                                                    //只要有一条未读，就显示小红点
                                                    viewRedPoint.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(Intent intent) {
        try {
            if (intent.getAction().contentEquals("NEW_MESSAGE_COME")) {
                //有新的未读消息来了
                viewRedPoint.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    enum CheckVehicleInfoResult {
        OK,
        NoneVehicle,
        NotFull
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.view_messages:
                        naviToMessages();
                        break;
                    case R.id.view_violation:
                        naviToViolation();
                        break;
                    case R.id.view_maintenance:
                        naviToMaintenance();
                        break;
                    case R.id.view_drive:
                        naviToDrive();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void naviToMessages() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_message");
            MessageActivity.start(getActivity());
        }

        private void naviToViolation() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_punish");
            if (checkLoginState()) {
                CheckVehicleInfoResult result = checkVehicleInfo();
                switch (result) {
                    case NoneVehicle:
                        PeccancyVehiclesActivity.launch(getActivity());
                        break;
                    case NotFull:
                        PeccancyVehiclesActivity.launch(getActivity());
                        break;
                    case OK:
                        PeccancyVehiclesActivity.launch(getActivity());
                        break;
                }
            }
        }

        private void naviToMaintenance() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_4smaintance");
            if (checkLoginState()) {
                CheckVehicleInfoResult result = checkVehicleInfo();
                switch (result) {
                    case NoneVehicle:
                        //未添加车辆信息
                        ToastUtil.showShortToast(getActivity(), "请先添加车辆信息");
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_vehicle");
                        VehicleActivity.startActivity(getActivity(), 3);
                        break;
                    case NotFull:
                        //完善车辆信息
                        VehicleActivity.startActivity(getActivity(), TheApplication.vehicle, 2);
                        break;
                    case OK:
                        //跳转到4s店列表
                        MaintenanceActivity.startActivity(getActivity(), 2, TheApplication.vehicle);
                        break;
                }
            }
        }

        private void naviToDrive() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_driving");
            EdaijiaActivity.startActivity(getActivity(), 1);
        }

        private boolean checkLoginState() {
            boolean isLogin = true;
            switch (TheApplication.loginState) {
                case NotLogin:
                    LoginMainActivity.startToLogin(getActivity());
                    //未曾登陆过
                    isLogin = false;
                    break;
                case Logging:
                    //正在登陆
                    isLogin = false;
                    ToastUtil.showShortToast(getActivity(), "正在登录，请稍候...");
                    break;
            }

            return isLogin;
        }

        private CheckVehicleInfoResult checkVehicleInfo() {
            CheckVehicleInfoResult StageType = CheckVehicleInfoResult.NoneVehicle;

            if (TheApplication.vehicle == null) {
                //未添加车辆信息
                StageType = CheckVehicleInfoResult.NoneVehicle;
            } else {
                //首先判断必需的车辆信息是否已经填写
                boolean isMustInfoNotEmpty = true;

                //判断品牌是否为空
                if (TheApplication.vehicle.getBrand() == null || TheApplication.vehicle.getBrand().getId() <= 0) {
                    //品牌为空，需完善信息
                    isMustInfoNotEmpty = false;
                }

                //判断车型是否为空
                if (TheApplication.vehicle.getType() == null || TheApplication.vehicle.getType().getServerId() <= 0) {
                    //车型为空，需完善信息
                    isMustInfoNotEmpty = false;
                }

                //根据是否完善，设置状态
                StageType = isMustInfoNotEmpty ? CheckVehicleInfoResult.OK : CheckVehicleInfoResult.NotFull;
            }

            return StageType;
        }
    }
}
