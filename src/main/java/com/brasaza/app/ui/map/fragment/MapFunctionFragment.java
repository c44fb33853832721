/*
 * Map overlay fragment offering a traffic layer toggle and a button that shares the vehicle's
 * current position. The AMap arrives through newInstance, and the toggle writes straight to it.
 * VehicleLocation events from EventBus store the latest LocationReport and show or hide the share
 * button. A tap geocodes that report's coordinates, then builds a link with them and hands it to
 * the WeChat share helper along with the user's nickname. Events are received only between
 * onCreateView and onDestroyView, matching the lifetime of the views the handler touches.
 */
package com.brasaza.app.ui.map.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.f2prateek.rx.preferences.Preference;
import com.telmenex.amapservice.service.AMapService;
import com.telmenex.base.Preferences;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.User;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.map.model.VehicleLocation;
import com.brasaza.app.util.WXShareUtil;

import de.greenrobot.event.EventBus;

/**
 * 地图功能覆盖物
 */
public class MapFunctionFragment extends BaseFragment {
    public static final String TAG = MapFunctionFragment.class.getSimpleName();

    @BindView(R.id.function_checkbox_map_traffic)
    CheckBox functionCheckboxMapTraffic;

    /**
     * Held only in this field, not in the arguments Bundle; while it is null the traffic checkbox
     * changes nothing.
     */
    private AMap aMap;

    /*微信分享*/
    private LocationReport report;
    /**
     * Shown only while the latest location event carried a report, since sharing needs the
     * report's coordinates.
     */
    private ImageView shareLocationImg;

    public static MapFunctionFragment newInstance(AMap aMap) {
        MapFunctionFragment fragment = new MapFunctionFragment();
        fragment.aMap = aMap;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_function, container, false);
        // Binding must come before assignViews, which attaches the listener to the bound checkbox.
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        assignViews(rootView);
        return rootView;
    }

    public void assignViews(View view) {
        CheckChangeListener checkChangeListener = new CheckChangeListener();
        functionCheckboxMapTraffic.setOnCheckedChangeListener(checkChangeListener);
        shareLocationImg = (ImageView) view.findViewById(R.id.img_share_location);
        shareLocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("map", "share", true);
                Preference<Boolean> preference = Preferences.INSTANCE.getHasSharedLocation();
                Boolean bool = preference.get();
                // A null or false flag means the first share. The flag is set before the dialog
                // shows, so the hint appears once even if the dialog is dismissed, and sharing
                // then starts only from its button. Later taps share at once.
                if (bool != null && bool) {
                    prepareShareLocation();
                } else {
                    preference.set(true);
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.drawable.ic_weixin)
                            .setTitle("快速分享车辆当前位置到微信")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    prepareShareLocation();
                                }
                            })
                            .show();
                }
            }
        });
    }

    public void prepareData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //微信获取当前位置信息
    private void prepareShareLocation() {
        // No location event with a report has arrived yet, so there is nothing to share.
        if (report == null) {
            return;
        }
        if (!WXShareUtil.INSTANCE.isInstallWX(getActivity())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请先安装微信");
            return;
        }
        AMapService mapService = AMapService.newInstance(getActivity());
        // The callback passes the place's title and address on; when the lookup yields no place, a
        // generic title and an empty address are used instead.
        mapService.executeConvertLatLng(getActivity(), report.getLatitude(), report.getLongitude(), new OnRequestCompletedListener<Place>() {
            @Override
            public void onCompleted(Place place, String error) {
                if (place != null) {
                    shareLocation(place.getTitle(), place.getAddress());
                } else {
                    shareLocation("位置", "");
                }
            }
        });
    }

    //分享车辆当前位置信息
    private void shareLocation(String title, String address) {
        // The coordinates are read from report when this runs, after the asynchronous lookup, so a
        // newer report received in the meantime supplies them.
        String url = "http://share.vehicle.example/web_items/wechart_vehicle_share/index.html" + "?longitude=" + report.getLongitude() + "&latitude=" + report.getLatitude();
        User user = getApp().getAccountUser();
        // Without a logged-in user nothing is shared and no message is shown.
        if (user == null) {
            return;
        }
        String nickName = user.getNick_name();
        WXShareUtil.INSTANCE.shareURL(getActivity(), R.drawable.ic_telmenex_logo, nickName + "给您发送了Ta的当前位置，提醒您关注他哦~", address, url);
    }

    //订阅位置上报数据
    public void onEventMainThread(VehicleLocation vehicleLocation) {
        // An event without a report clears the stored report, which also makes
        // prepareShareLocation return early.
        report = vehicleLocation.getReport();
        if (report != null) {
            shareLocationImg.setVisibility(View.VISIBLE);
        } else {
            shareLocationImg.setVisibility(View.GONE);
        }
    }

    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores the change when no map was supplied; the checkbox still shows its new state.
            if (aMap == null) {
                return;
            }
            switch (buttonView.getId()) {
                // 路况信息
                case R.id.function_checkbox_map_traffic:
                    aMap.setTrafficEnabled(isChecked);
                    break;
            }
        }
    }
}
