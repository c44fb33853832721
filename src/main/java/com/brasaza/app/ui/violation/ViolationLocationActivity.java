/*
 * Shows on an AMap map where one traffic violation of a vehicle took place, with a card of its
 * details drawn above the spot. The caller passes the vehicle and the violation record as intent
 * extras through launch. onCreate reads them, sets up the map and then asks the server for the
 * location by vehicle id and violation time. The reply arrives on the main thread, and bindData
 * places a marker and a card marker at the converted coordinates. The map view is driven by the
 * activity's lifecycle callbacks, and the pending request is cancelled on destroy.
 */
package com.brasaza.app.ui.violation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.PeccancyLocationResponse;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ViolationLocationActivity extends BaseActivity {
    private static final String TAG = ViolationLocationActivity.class.getSimpleName();

    public static final String EXTRA_VIOLATION_RECORD = "EXTRA_violationRecord";
    private MapView mapView;

    /**
     * Taken from the map view in assignViews; bindData draws every marker on it, so it must be set
     * before any reply arrives.
     */
    private AMap aMap;
    private PeccancyLocationResponse peccancyLocationResponse;

    private ViolationVehicle violationVehicle;
    private ViolationRecord violationRecord;
    /**
     * A single options object, built once in initData and reused on every bind, with only its
     * position changed each time.
     */
    private MarkerOptions locationMarkerOptions;
    /**
     * Kept so onDestroy can cancel the request and stop bindData from running on a destroyed map.
     */
    private Subscription locationSubscription;

    /**
     * Checks for null and shows a toast instead of starting the screen. The extra keys must match
     * the keys prepareData reads.
     */
    public static void launch(Context context, @NonNull ViolationVehicle vehicle, @NonNull ViolationRecord violationRecord) {
        if(vehicle == null || violationRecord == null){
            ToastUtil.INSTANCE.showShortToast(context, "未能取得违章信息");
            Log.e(TAG, "未能取得违章信息");
            return;
        }
        Intent intent = new Intent(context, ViolationLocationActivity.class);
        intent.putExtra("EXTRA_DEFAULT", vehicle);
        intent.putExtra(EXTRA_VIOLATION_RECORD, violationRecord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_location);
        ToolbarUtil.initToolbar(this);

        // Order matters: the request in refreshData needs the vehicle and record, and its reply
        // needs aMap and the marker options set by the two calls between.
        prepareData();
        assignViews(savedInstanceState);
        initData();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event passed on to it; onPause, onDestroy and
        // onSaveInstanceState do the same.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before the map is destroyed, so a late reply cannot reach bindData after
        // that.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void prepareData() {
        violationVehicle = getIntent().getParcelableExtra("EXTRA_DEFAULT");
        violationRecord = getIntent().getParcelableExtra(ViolationLocationActivity.EXTRA_VIOLATION_RECORD);
    }

    private void assignViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        AMapHelper.initAMapUISetting(aMap);
    }

    private void initData() {
        // Anchor (0.5, 0.5) centres the icon on the point, and zIndex 2 sets its draw order
        // against the card marker added later.
        locationMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_market))
                .anchor(0.5f, 0.5f)
                .zIndex(2);
    }

    private void refreshData() {
        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // bindData can touch views and the map.
        locationSubscription = getApp().getClient().getPeccancyService().peccancy_location(violationVehicle.getId(), violationRecord.getTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseResponse<PeccancyLocationResponse>, Boolean>() {
                    @Override
                    public Boolean call(@NonNull BaseResponse<PeccancyLocationResponse> response) {
                        // Every response goes through showErrorMsg. Ones that fail isSuccess are
                        // dropped, so the stream can complete with no onNext and leave the map
                        // unchanged.
                        response.showErrorMsg(ViolationLocationActivity.this);
                        return response.isSuccess();
                    }
                })
                .map(new Func1<BaseResponse<PeccancyLocationResponse>, PeccancyLocationResponse>() {
                    @Override
                    public PeccancyLocationResponse call(@NonNull BaseResponse<PeccancyLocationResponse> response) {
                        return response.getData();
                    }
                })
                .subscribe(new Subscriber<PeccancyLocationResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors end here with a toast; nothing is drawn.
                        ToastUtil.INSTANCE.showShortToast(ViolationLocationActivity.this, "查询失败");
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(PeccancyLocationResponse peccancyLocationResponse) {
                        Log.d(TAG, "onNext peccancyLocationResponse:" + peccancyLocationResponse);
                        bindData(peccancyLocationResponse);
                    }
                });
    }

    private void bindData(PeccancyLocationResponse peccancyLocationResponse) {
        // The response is kept in a field even when its coordinates are then rejected.
        this.peccancyLocationResponse = peccancyLocationResponse;

        // A latitude or longitude of exactly 0.0 counts as no location: a toast is shown and the
        // map is left as it was.
        if(peccancyLocationResponse.getLatitude() == 0.0 || peccancyLocationResponse.getLongitude() == 0.0 ){
            ToastUtil.INSTANCE.showShortToast(ViolationLocationActivity.this, "查询车辆违章地点失败");
            return;
        }
        // The server gives GPS (WGS-84) coordinates, and AMap draws in GCJ-02, so they are
        // converted before use.
        LatLng latLng = CoordinateHelper.gps84_To_Gcj02(peccancyLocationResponse.getLatitude(), peccancyLocationResponse.getLongitude());
        this.locationMarkerOptions.position(latLng);
        // Clearing first removes the markers of an earlier bind, so only this location and its
        // card remain.
        aMap.clear();
        aMap.addMarker(this.locationMarkerOptions);

        View contentView = getLayoutInflater().inflate(R.layout.violation_location_popu_infor, null);
        // The card is as wide as the screen less 34dp on each side. Its height wraps its content.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.INSTANCE.getScreenWidth(this) - 2 * SystemUtil.INSTANCE.dip2px(this, 34), LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvLocationInfo = (TextView) contentView.findViewById(R.id.tv_nav_parking_info);
        TextView tvReason = (TextView) contentView.findViewById(R.id.tv_violation_reason);
        TextView tvRecord = (TextView) contentView.findViewById(R.id.tv_record);
        TextView tvTime = (TextView) contentView.findViewById(R.id.tv_time);

        if (violationVehicle != null) {
            // Points and fine are joined into one line. The spans below highlight their numbers by
            // character offsets in that line.
            String strDesc = "扣分：" + violationRecord.getDegree() + "      罚款：" + violationRecord.getCount();
            SpannableString desc = new SpannableString(strDesc);
            // highlight the points value and the fine value
            desc.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 3,
                    String.valueOf(violationRecord.getDegree()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(new StyleSpan(Typeface.BOLD), 3,
                    String.valueOf(violationRecord.getDegree()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The fine value starts after the points, six spaces and the second three-character
            // label. For points 6 and fine 200, the line is "扣分：6      罚款：200", so temp = 1 + 12 =
            // 13, where "200" begins, and the span runs to the end.
            int temp = String.valueOf(violationRecord.getDegree()).length() + 3 + 3 + 6;
            desc.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), temp,
                    strDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(new StyleSpan(Typeface.BOLD), temp,
                    strDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRecord.setText(desc);
        }
        // Location name and location are joined as they are, with a null part treated as empty
        // text.
        tvLocationInfo.setText((violationRecord.getLocationName() != null ? violationRecord.getLocationName() : "") + (violationRecord.getLocation() != null ? violationRecord.getLocation() : ""));
        tvReason.setText(violationRecord.getReason() != null ? violationRecord.getReason() : "");
        tvTime.setText(violationRecord.getTime() != null ? violationRecord.getTime() : "");



        // The card view becomes the bitmap of a second marker at the same point. An anchor y of
        // 1.14 lifts the card's bottom edge above the point by 14% of its height, so the location
        // icon stays visible.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(contentView))
                .position(latLng)
                .anchor(0.5f, 1.14f)
                .perspective(true);
        aMap.addMarker(markerOptions);
        // Zoom level 16 centres the camera on the violation site.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }
}
