/*
 * Runs a one-time vehicle safety scan and animates the resulting score. onStart calls startScan
 * the first time only, and the scan then splits by vehicle type. Without a vehicle it finishes at
 * once. A non-key vehicle gets the device location first. A key vehicle gets the server distance
 * and place first. Either located path then requests the security index for the place's city, and
 * GetSecurityIndexListener hands the response to scanCompleted, whose ChangePercentThread drives
 * ChangePercentHandler to fill the wheel. The fields are shared by all of these callbacks. The
 * operation button's checked state means "idle" and gates both restarting and the detail clicks.
 */
package com.brasaza.app.security;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressWheel;
import com.telmenex.customwidget.RotateImageView;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.telmenex.klicenservice.TelmenexServiceV2;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.klicenservice.SecurityService;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.security.threads.ChangePercentThread;
import com.brasaza.app.vehicle.VehicleActivity;

public class SecurityIndexFragment extends BackFragment {
    public static final String TAG = SecurityIndexFragment.class.getName();

    /** 安全评分合格线 */
    public static final int SECURITY_INDEX_CRITICAL_VALUE = 60;
    /** 安全评分进度条(未超过合格线)的颜色 */
    public static final int BAR_SCORE_LOW_COLOR = Color.rgb(0xFE, 0x57, 0x22);
    /** 安全评分进度条(已超过合格线)的颜色 */
    public static final int BAR_SCORE_HIGH_COLOR = Color.rgb(0x76, 0xFF, 0x02);

    public static SecurityIndexFragment newInstance() {
        return new SecurityIndexFragment();
    }

    /**
     * One state indicator per scanned factor, hosted in the four containers of the layout and
     * recreated with each new view.
     */
    private ScanStateFragment scanStateFragmentSecurityIndex;
    private ScanStateFragment scanStateFragmentDistance;
    private ScanStateFragment scanStateFragmentPurchaseDate;
    private ScanStateFragment scanStateFragmentInstallTelmenex;

    private ProgressWheel progressWheelSecurityIndex;
    private TextView textViewProgress;
    private TextView textViewSecurityIndexState;
    private TextView textViewDistanceBetweenVehicleAndUser;
    private CheckedTextView checkedTextViewOperation;
    private RotateImageView rotateImageView;
    private View viewError;

    private GetSecurityIndexResponse securityIndexResponse;
    /**
     * Metres from vehicle to user, or -1 when unknown; it is passed as-is to the detail screen.
     */
    private double distanceBetweenVehicleAndUser;
    /**
     * Identifies the newest scan so that late distance callbacks from earlier scans are ignored.
     */
    private String currentTAG;
    /**
     * Place of the most recent location result, or null; the detail click requires it.
     */
    private Place placeUser;

    private ChangePercentThread changePercentThread;
    private ChangePercentHandler changePercentHandler;

    /**
     * Kept on the fragment rather than the view, so recreating the view does not trigger a second
     * automatic scan.
     */
    private boolean isScanned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks the distance as unknown until a successful distance result arrives.
        distanceBetweenVehicleAndUser = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_index, container, false);

        scanStateFragmentSecurityIndex = new ScanStateFragment();
        scanStateFragmentDistance = new ScanStateFragment();
        scanStateFragmentPurchaseDate = new ScanStateFragment();
        scanStateFragmentInstallTelmenex = new ScanStateFragment();

        // replace() swaps out any indicators left from a previous view, so each new view hosts its
        // own fresh set.
        getChildFragmentManager().beginTransaction()
                        .replace(R.id.view_security_index_state_container, scanStateFragmentSecurityIndex)
                        .replace(R.id.view_distance_state_container, scanStateFragmentDistance)
                        .replace(R.id.view_purchase_date_state_container, scanStateFragmentPurchaseDate)
                        .replace(R.id.view_install_telmenex_state_container, scanStateFragmentInstallTelmenex)
                        .commit();

        progressWheelSecurityIndex = (ProgressWheel) rootView.findViewById(R.id.progressWheel_security_index);
        rotateImageView = (RotateImageView) rootView.findViewById(R.id.imageView_loading);
        textViewProgress = (TextView) rootView.findViewById(R.id.textView_progress);
        textViewSecurityIndexState = (TextView) rootView.findViewById(R.id.textView_security_index_state);
        textViewDistanceBetweenVehicleAndUser = (TextView) rootView.findViewById(R.id.textView_distance_between_vehicle_and_user);
        checkedTextViewOperation = (CheckedTextView) rootView.findViewById(R.id.checkedTextView_start_or_stop);
        viewError = rootView.findViewById(R.id.relativeLayout_error);

        // Loads the typeface from the app assets; the file must exist there or createFromAsset
        // throws.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica_LT_097_Black_Condensed_0.ttf");
        textViewProgress.setTypeface(typeFace);

        // One listener serves every clickable area and dispatches on the view id.
        ClickListener clickListener = new ClickListener();
        checkedTextViewOperation.setOnClickListener(clickListener);
        rootView.findViewById(R.id.relativeLayout_error).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_security_index_score_container).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_security_index).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_distance).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_purchase_date).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_install_telmenex).setOnClickListener(clickListener);

        // The wheel starts with the low colour and zero progress; scanCompleted picks the final
        // colour.
        progressWheelSecurityIndex.setBarColor(SecurityIndexFragment.BAR_SCORE_LOW_COLOR);
        progressWheelSecurityIndex.setBarWidth(SystemUtil.dip2px(getActivity(), 18));
        progressWheelSecurityIndex.setRimColor(0xFF64E1FF);
        progressWheelSecurityIndex.setRimWidth(SystemUtil.dip2px(getActivity(), 18));
        progressWheelSecurityIndex.setProgress(0);
        progressWheelSecurityIndex.setCircleColor(Color.TRANSPARENT);//设置进度条背景颜色
        progressWheelSecurityIndex.setContourColor(Color.WHITE);//设置边界颜色
        progressWheelSecurityIndex.setContourSize(SystemUtil.dip2px(getActivity(), 2));//设置边界宽度
        progressWheelSecurityIndex.setOuterPadding(SystemUtil.dip2px(getActivity(), 4));//设置边界间距

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scans only on the first start; later starts after onStop reuse the earlier result.
        if (!isScanned) {
            startScan();
            isScanned = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (changePercentThread != null) {
            // Interrupting stops a running score animation; the handler reference stays set.
            changePercentThread.interrupt();
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("安全指数");
    }

    private void startScan() {
        // Unchecked means "scan running", which blocks restarting and the detail clicks until a
        // completion or error sets it back.
        checkedTextViewOperation.setChecked(false);
        // The millisecond timestamp is the tag for this scan;
        // GetDistanceBetweenVehicleAndUserListener gets its own copy to compare later.
        currentTAG = Long.toString(System.currentTimeMillis());
        placeUser = null;

        showWaitView();
        rotateImageView.setVisibility(View.VISIBLE);
        progressWheelSecurityIndex.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        textViewSecurityIndexState.setVisibility(View.GONE);
        textViewProgress.setText("0%");
        textViewDistanceBetweenVehicleAndUser.setText("车辆与您距离");
        rotateImageView.startRotate();

        // Without a vehicle every factor is unknown, and scanCompleted runs immediately with
        // whatever securityIndexResponse already holds, which may be null.
        if (TheApplication.vehicle == null) {
            scanStateFragmentSecurityIndex.toQuestionState();
            scanStateFragmentDistance.toQuestionState();
            scanStateFragmentPurchaseDate.toQuestionState();
            scanStateFragmentInstallTelmenex.toQuestionState();
            textViewDistanceBetweenVehicleAndUser.setText("车辆距离未知");
            scanCompleted();
            checkedTextViewOperation.setChecked(true);
        } else {
            // A first registration date that can be read counts as a known purchase date.
            if (DateUtil.INSTANCE.short2date(TheApplication.vehicle.getFirstRegDate()) != null) {
                scanStateFragmentPurchaseDate.toCorrectState();
            } else {
                scanStateFragmentPurchaseDate.toErrorState();
            }

            // Non-key vehicles have no server distance, so distance stays unknown, the device
            // marks as not installed, and the city comes from a single device location request.
            if (!LoginDataManager.getIsVipVehicleSelected(getActivity())) {// 不是钥匙车
                scanStateFragmentDistance.toQuestionState();
                scanStateFragmentInstallTelmenex.toErrorState();
                textViewDistanceBetweenVehicleAndUser.setText("车辆距离未知");
                PositionService positionService = new PositionService(getActivity());
                positionService.setOnGetLocationResultListener(new GetLocationListener()).onlyOnce().requestMyLocation();
            } else {
                scanStateFragmentInstallTelmenex.toCorrectState();
                // Key vehicles take both the distance and the user's place from the server; the
                // place then feeds the security index request.
                TelmenexServiceV2.getDistanceBetweenVehicleAndUser(getActivity(), TheApplication.vehicle.getId(), TAG, new GetDistanceBetweenVehicleAndUserListener(new String(currentTAG)));
            }
        }
    }

    /**
     * Shows the guide layer, swaps the spinner for the wheel, colours it and starts the fill
     * animation. Example: a score of 75 gives the high colour, while a score of 40 or a null
     * response gives the low colour.
     */
    private void scanCompleted() {
        GuideLayerDialog.getInstance(getActivity(), TAG + "_dim_layer_click_to_security_index_detail", R.layout.dim_layer_click_to_security_index_detail).showAuto();

        rotateImageView.stopRotate();
        rotateImageView.setVisibility(View.GONE);
        progressWheelSecurityIndex.setVisibility(View.VISIBLE);

        if (securityIndexResponse != null && securityIndexResponse.getSafety_index() >= SECURITY_INDEX_CRITICAL_VALUE) {
            progressWheelSecurityIndex.setBarColor(SecurityIndexFragment.BAR_SCORE_HIGH_COLOR);
        } else {
            progressWheelSecurityIndex.setBarColor(SecurityIndexFragment.BAR_SCORE_LOW_COLOR);
        }

        // A fresh handler and thread are made per completion; the handler is created on the
        // calling thread's looper.
        changePercentHandler = new ChangePercentHandler();
        changePercentThread = new ChangePercentThread(changePercentHandler);
        changePercentThread.start();
    }

    private void scanError() {
        // The error overlay stays until tapped, and re-checking the button lets the user start
        // another scan.
        viewError.setVisibility(View.VISIBLE);
        checkedTextViewOperation.setChecked(true);
    }

    private void showWaitView() {
        scanStateFragmentSecurityIndex.toWaitState();
        scanStateFragmentDistance.toWaitState();
        scanStateFragmentPurchaseDate.toWaitState();
        scanStateFragmentInstallTelmenex.toWaitState();
    }

    class GetLocationListener implements PositionService.OnGetLocationResultListener {

        @Override
        public void onResult(Place place) {
            // The place is stored before validation, so a place without a city is still kept in
            // placeUser.
            placeUser = place;
            // Both a missing place and an empty city end the scan with an error, because the index
            // request needs a city name.
            if (place == null) {
                scanError();
            } else if (Util.isNullOrEmpty(place.getCity())) {
                scanError();
            } else {
                SecurityService.getSecurityIndex(getActivity(), TheApplication.vehicle.getId(),
                        TheApplication.isVipVehicle(), place.getSimpleCity(),
                        new GetSecurityIndexListener());
            }
        }
    }

    class GetDistanceBetweenVehicleAndUserListener implements TelmenexServiceV2.OnGetDistanceBetweenVehicleAndUserListener {
        /**
         * Copy of currentTAG taken when the request was made.
         */
        private String tag;

        public GetDistanceBetweenVehicleAndUserListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onResult(int resultCode, double distance, Place place) {
            // Results whose tag no longer matches belong to an earlier scan and are dropped
            // without touching the UI.
            if (tag.contentEquals(currentTAG)) {
                placeUser = place;
                // Reset first so that a failed request leaves the distance unknown instead of
                // keeping an older value.
                distanceBetweenVehicleAndUser = -1;
                if (resultCode != 0) {
                    scanStateFragmentDistance.toErrorState();
                    textViewDistanceBetweenVehicleAndUser.setText("车辆距离未知");
                } else {
                    distanceBetweenVehicleAndUser = distance;
                    scanStateFragmentDistance.toCorrectState();
                    // Example: 1500 m is shown as 1.5 km, and 999.7 m is shown as 999 m because
                    // the cast truncates.
                    if (distance >= 1000) {
                        textViewDistanceBetweenVehicleAndUser.setText(String.format("车辆与您距离%.1fkm", (float) distance / 1000));
                    } else {
                        textViewDistanceBetweenVehicleAndUser.setText(String.format("车辆与您距离%dm", (int) distance));
                    }
                }

                // The index request runs even when the distance failed, as long as the server
                // place has a city.
                if (place == null) {
                    scanError();
                } else if (Util.isNullOrEmpty(place.getCity())) {
                    scanError();
                } else {
                    SecurityService.getSecurityIndex(getActivity(), TheApplication.vehicle.getId(),
                            TheApplication.isVipVehicle(), place.getSimpleCity(),
                            new GetSecurityIndexListener());
                }
            }
        }
    }

    class GetSecurityIndexListener implements OnRequestCompletedListener<GetSecurityIndexResponse> {

        @Override
        public void completed(GetSecurityIndexResponse response) {
            // Stored even when null, which clears any earlier response, so later clicks and the
            // wheel colour see no score.
            securityIndexResponse = response;

            if (response == null) {
                scanError();
            } else {
                // Marks the index factor as correct or wrong against the same passing line used
                // for the colours.
                if (response.getSafety_index() >= SECURITY_INDEX_CRITICAL_VALUE) {
                    scanStateFragmentSecurityIndex.toCorrectState();
                } else {
                    scanStateFragmentSecurityIndex.toErrorState();
                }
                scanCompleted();
            }
        }
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.relativeLayout_error:
                    // Tapping the error overlay only hides it; starting a new scan is done with
                    // the operation button.
                    view.setVisibility(View.GONE);
                    break;

                case R.id.checkedTextView_start_or_stop:
                    // Checked means idle, so taps during a running scan are ignored.
                    if (checkedTextViewOperation.isChecked()) {
                        startScan();
                    }
                    break;

                case R.id.view_security_index_score_container:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_detail");
                    // The detail screen needs a finished scan, a response and a user place; it
                    // receives all four factor states plus the distance, which may be -1.
                    if (checkedTextViewOperation.isChecked() && securityIndexResponse != null && placeUser != null) {
                        SecurityBaseActivity.startToSecurityIndexDetail(getActivity(),
                                securityIndexResponse,
                                placeUser,
                                scanStateFragmentSecurityIndex.getState(),
                                scanStateFragmentDistance.getState(),
                                scanStateFragmentPurchaseDate.getState(),
                                scanStateFragmentInstallTelmenex.getState(),
                                distanceBetweenVehicleAndUser);
                    }
                    break;

                case R.id.view_security_index:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_safety_factor");
                    if (TheApplication.vehicle != null
                            && checkedTextViewOperation.isChecked()
                            && securityIndexResponse != null) {
                        SecurityBaseActivity.startToVehicleSecurityIndex(getActivity(), securityIndexResponse.getVehicle_risk());
                    }
                    break;

                case R.id.view_distance:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_distance");
                    if (checkedTextViewOperation.isChecked()) {
                        MapActivity.start(getActivity());
                    }
                    break;

                case R.id.view_purchase_date:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_time");
                    if (TheApplication.vehicle != null && checkedTextViewOperation.isChecked()) {
                        // Opens the vehicle screen for the current vehicle with mode argument 2.
                        VehicleActivity.startActivity(getActivity(), TheApplication.vehicle, 2);
                    }
                    break;

                case R.id.view_install_telmenex:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_erecting_equipment");
                    // Opens the device introduction page in the in-app web view regardless of scan
                    // state.
                    TBSWebViewActivity
                            .start(getActivity(),
                                    "http://app.vendor.example/api/intro/");
                    break;
            }
        }
    }

    class ChangePercentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Updates are skipped while no response exists, so the wheel stays empty after a
            // failed or vehicle-less scan.
            if (securityIndexResponse != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int score = securityIndexResponse.getSafety_index();
                        // msg.arg1 is the animation step in percent, and the formula scales it to
                        // 360 at full score. Example: step 50 with score 80 gives 50 × 3.6 × 0.8 =
                        // 144, and step 100 gives 288.
                        int percent = (int) (msg.arg1 * 3.6F * ((float) score / 100));

                        Log.i("ChangePercentHandler", percent + "");

                        progressWheelSecurityIndex.setProgress(percent);

                        // At step 100 the animation ends: the button returns to idle and the text
                        // switches from a percentage to the raw score and its state.
                        if (msg.arg1 >= 100) {
                            changePercentThread = null;
                            checkedTextViewOperation.setChecked(true);
                            textViewProgress.setText(Integer.toString(score));
                            textViewSecurityIndexState.setVisibility(View.VISIBLE);
                            if (score >= SECURITY_INDEX_CRITICAL_VALUE) {
                                textViewSecurityIndexState.setText("安全度高");
                            } else {
                                textViewSecurityIndexState.setText("安全度低");
                            }
                        } else {
                            textViewProgress.setText(msg.arg1 + "%");
                        }
                    }
                });
            }
        }
    }
}
