/*
 * Shows a one-line error banner on a map screen and reports selected errors to a log service. The
 * host chooses which error to show through the public showErrorFor methods. The fragment itself
 * re-checks network and VIP-vehicle state on every resume and reacts to connectivity and
 * auto-login Intents from the default EventBus. The code of the shown error is kept as the banner
 * view's tag, so hideErrorIfCodeEqual can clear only a matching banner. A MapErrorInfoUIBuilder
 * supplies the layout and decides which views exist; its class name is saved so a recreated
 * fragment can rebuild it.
 */
package com.brasaza.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.klicenservice.LogService;
import com.telmenex.klicenservice.model.UploadLog;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.map.builders.HomeMapErrorInfoUIBuilder;
import com.brasaza.app.map.builders.MapErrorInfoUIBuilder;
import com.brasaza.app.map.listeners.MapErrorViewClickListener;

import de.greenrobot.event.EventBus;

public class ErrorInfoFragment extends Fragment
{
    public static final String TAG = ErrorInfoFragment.class.getName();
    private final String SAVE_UI_BUILDER_CLASS_NAME_KEY = "SAVE_UI_BUILDER_CLASS_NAME_KEY";

    private View viewError;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    private TextView textViewError;

    /**
     * Set directly by newInstance rather than through fragment arguments, so after recreation it
     * is rebuilt in onCreateView from the saved class name.
     */
    private MapErrorInfoUIBuilder uiBuilder;

    public static ErrorInfoFragment newInstance()
    {
        ErrorInfoFragment fragment = new ErrorInfoFragment();
        // Default builder for callers that pass none.
        fragment.uiBuilder = new MapErrorInfoUIBuilder();
        return fragment;
    }

    public static ErrorInfoFragment newInstance(MapErrorInfoUIBuilder uiBuilder)
    {
        ErrorInfoFragment fragment = new ErrorInfoFragment();
        fragment.uiBuilder = uiBuilder;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // After the system recreates the fragment this field is null. The builder class saved in
        // onSaveInstanceState is then created through its no-argument constructor, and any failure
        // is only printed, leaving uiBuilder unset.
        if (uiBuilder == null && savedInstanceState != null)
        {
            try
            {
                String uiBuilderClassName = savedInstanceState.getString(SAVE_UI_BUILDER_CLASS_NAME_KEY);
                uiBuilder = (MapErrorInfoUIBuilder)Class.forName(uiBuilderClassName).newInstance();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        View view = inflater.inflate(uiBuilder.getLayoutID(), container, false);

        // A builder that reports 0 for a view marks that view as absent. Its field then stays
        // null, and showError and hideError skip it.
        if (uiBuilder.getRootViewID() != 0)
        {
            viewError = view.findViewById(R.id.view_error_container);
        }
        if (uiBuilder.getLeftImageViewID() != 0)
        {
            imageViewLeft = (ImageView)view.findViewById(R.id.imageView_left);
        }
        if (uiBuilder.getRightImageViewID() != 0)
        {
            imageViewRight = (ImageView)view.findViewById(R.id.imageView_right);
        }
        if (uiBuilder.getErrorTextViewID() != 0)
        {
            textViewError = (TextView)view.findViewById(R.id.textView_error);
        }

        if (viewError != null)
        {
            // The click listener is told whether the builder is the home-map variant.
            viewError.setOnClickListener(new MapErrorViewClickListener(getActivity(), uiBuilder instanceof HomeMapErrorInfoUIBuilder));
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every return to the screen re-evaluates the base errors from scratch.
        refreshBaseError();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (uiBuilder != null && outState != null)
        {
            outState.putString(SAVE_UI_BUILDER_CLASS_NAME_KEY, uiBuilder.getClass().getName());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void onEventMainThread(Intent intent)
    {
        // Runs on the main thread for each Intent posted on the default EventBus between onStart
        // and onStop. Only the connectivity-change and auto-login-completed actions are acted on,
        // and any exception is printed.
        try
        {
            switch (intent.getAction())
            {
                case "com.brasaza.app.CONNECTIVITY_CHANGE":
                    // A missing "state" extra counts as connected.
                    boolean currentState = intent.getBooleanExtra("state", true);
                    connectivityChanged(currentState);
                    break;

                case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
                    refreshBaseError();
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void connectivityChanged(boolean currentState)
    {
        // Reconnecting clears the banner only if it is the no-network one (101). Example: a
        // timeout banner with tag 104 stays in place.
        if (currentState)
        {
            hideErrorIfCodeEqual(101);
        }
        else
        {
            showErrorForNoNetwork();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void refreshBaseError()
    {
        try
        {
            // Hiding first means an earlier banner goes away when none of the conditions below
            // holds.
            hideError();

            // The order sets priority: no network wins, and the VIP checks run only when the
            // device is online and logged in.
            if (!SystemUtil.isNetworkAvailable(getActivity()))
            {
                showErrorForNoNetwork();
            }
            else if (TheApplication.loginState == LoginState.Logged)
            {
                // A type-0 user with no saved VIP vehicles gets the load-failure report.
                // Otherwise, a vehicle that is present but not marked as a VIP selection gets the
                // not-VIP banner.
                if (TheApplication.user != null && TheApplication.user.getType() == 0
                        && (Util.isNullOrEmpty(LoginDataManager.getVIPVehicles(getActivity()))))
                {
                    showErrorForFailedToLoadVipVehicles();
                }
                else if (!LoginDataManager.getIsVipVehicleSelected(getActivity()) && TheApplication.vehicle != null)
                {
                    showErrorForNotVipVehicle();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Each view is updated only if the builder provided it. The code is stored as the banner's tag
     * for hideErrorIfCodeEqual, and uploadError then decides whether the error is sent.
     */
    private void showError(int leftImageID, int rightImageID, String error, int code, String errorDetail)
    {
        try
        {
            if (viewError != null)
            {
                viewError.setVisibility(View.VISIBLE);
                viewError.setTag(code);
            }

            if (imageViewLeft != null)
            {
                imageViewLeft.setImageResource(leftImageID);
            }

            if (imageViewRight != null)
            {
                imageViewRight.setImageResource(rightImageID);
            }

            if (textViewError != null)
            {
                textViewError.setText(error);
            }

            uploadError(code, errorDetail);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void hideError()
    {
        try
        {
            if (viewError != null)
            {
                viewError.setVisibility(View.GONE);
                // -1 marks no error and differs from every code, 101 to 110, used by the
                // showErrorFor methods.
                viewError.setTag(-1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the banner only when its tag equals one of the given codes. Example: with tag 104,
     * hideErrorIfCodeEqual(101) leaves it and hideErrorIfCodeEqual(101, 104) hides it. With no
     * banner view or a non-integer tag, nothing happens.
     */
    public void hideErrorIfCodeEqual(int... code)
    {
        if (viewError != null && viewError.getTag() instanceof Integer)
        {
            for (int i : code)
            {
                if (i == (int)viewError.getTag())
                {
                    hideError();
                    return;
                }
            }
        }
        else
        {
            return;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void showErrorForNoNetwork()
    {
        // Code 101 is one that uploadError does not send.
        hideError();
        showError(R.mipmap.icon_network_error_red, uiBuilder.getImageArrowRightID(), "网络不给力", 101, null);
    }

    public void showErrorForFailedToLoadVipVehicles()
    {
        // Unlike the other methods, this shows no banner: it uploads code 102 and opens a modal
        // dialog instead.
        uploadError(102, "VIP用户加载VIP车辆失败");
        SingleDialog.show(getActivity(), "对不起尊敬的VIP用户，您的VIP车辆暂未加载成功，请联系示例出行客服！\n400-000-0000");
    }

    public void showErrorForNotVipVehicle()
    {
        // Code 103 is one that uploadError does not send.
        showError(R.mipmap.icon_not_vip_red, uiBuilder.getImageArrowRightID(), "非VIP车辆", 103, null);
    }

    public void showErrorForTimeout()
    {
        // The timeout and too-far banners use the builder's close icon on the right; the rest use
        // its arrow icon.
        showError(R.mipmap.icon_time_red, uiBuilder.getImageCloseID(), "请求超时", 104, "请求超时");
    }

    public void showErrorForServerError(int code, String serverMessage)
    {
        // The server's code appears only in the banner text. The logged code is 105, and the log
        // detail is the server message.
        showError(R.mipmap.icon_warning_red, uiBuilder.getImageArrowRightID(), String.format("服务器维护中（%d）", code), 105, serverMessage);
    }

    public void showErrorForFailedToPosVehicle()
    {
        showError(R.mipmap.icon_fail_vehicle_pos, uiBuilder.getImageArrowRightID(), "车辆定位失败", 106, "定位数据为空(车辆定位失败)");
    }

    public void showErrorForFailedToPosVehicle_0()
    {
        showError(R.mipmap.icon_fail_vehicle_pos_0_red, uiBuilder.getImageArrowRightID(), "车辆定位失败(0,0)", 107, "定位数据是(0,0)(车辆定位失败)");
    }

    public void showErrorForLowNetworkSignal()
    {
        showError(R.mipmap.icon_web_singal_low_red, uiBuilder.getImageArrowRightID(), "设备网络信号弱，请检查!", 108, "车辆离线(设备网络信号弱，请检查!)");
    }

    public void showErrorForLowPosSignal()
    {
        showError(R.mipmap.icon_pos_signal_low_red, uiBuilder.getImageArrowRightID(), "设备定位信号弱，请检查!", 109, "数据不可信(设备定位信号弱，请检查!)");
    }

    public void showErrorForTooFar(int distance)
    {
        // Example: a distance of 12 shows 12 km in the banner and logs 12 km as exceeding 10 km.
        // The value itself is not checked here.
        showError(R.mipmap.icon_distance_red, uiBuilder.getImageCloseID(), String.format("车辆与您距离%dkm", distance), 110, String.format("距离%dkm,超过10km", distance));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void uploadError(int code, String errorDetail)
    {
        // Codes of 0 or below, 101 and 103 are not uploaded; among the showErrorFor codes that
        // leaves 102 and 104 to 110.
        if (code > 0 && code != 101 && code != 103)
        {
            UploadLog uploadLog = new UploadLog();
            // The time is whole seconds since the epoch, truncated to int.
            uploadLog.setTime((int)(System.currentTimeMillis() / 1000));
            uploadLog.setErrorCode(code);
            uploadLog.setUserID(LoginDataManager.getSavedUserID(getActivity()));
            uploadLog.setVehicleID(LoginDataManager.getSelectedVehicleID(getActivity()));
            // The request info is formatted from the selected vehicle ID read just above.
            uploadLog.setRequestInfo(String.format("http://api.example/api/vehicle/%d/location/last/", uploadLog.getVehicleID()));
            uploadLog.setUserAgent(UserAgentUtil.get(getActivity()));
            uploadLog.setContent(errorDetail);
            // TAG identifies this fragment to the log service, and no callback is passed.
            LogService.uploadErrorLog(getActivity(), uploadLog, ErrorInfoFragment.TAG, null);
        }
    }

}
