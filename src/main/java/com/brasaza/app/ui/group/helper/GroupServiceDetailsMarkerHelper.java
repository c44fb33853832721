/*
 * Keeps one pair of map markers per vehicle id, a vehicle icon and the user's avatar at the same
 * point, and reconciles them with each new list of positions. refreshVehicles splits the incoming
 * list against the held markers into moved, gone and new vehicles, then updates, removes and adds
 * markers in that order. Positions pass through CoordinateHelper.gps84_To_Gcj02 before use.
 * Avatars come from an inflated view whose photo loads asynchronously, so new markers appear in
 * later callbacks. The camera is fitted to all markers immediately when nothing is new, or once
 * the last avatar of a batch has loaded.
 */
package com.brasaza.app.ui.group.helper;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.group.modle.VehiclePositionResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.util.AMapUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理群组详情marker的辅助类
 */
public class GroupServiceDetailsMarkerHelper {

    private final Context context;

    private final AMap aMap;

    private static final String TAG = "GroupServiceDetailsMarkerHelper";

    /**
     * 用户头像的最高ZValue值
     */
    private static final int Z_INDEX_MAX = 100;
    /**
     * 用户头像的最小ZValue值
     */
    private static final int Z_INDEX_MIN = 3;

    /**
     * Half-step gap that puts each vehicle icon just below its own avatar, while the next pair
     * starts a full step lower, so pairs never interleave in z-order.
     */
    private static final float Z_INDEX_ONE_OFFSET = 0.5f;
    /**
     * 当前用户头像的zIndex
     */
    private float currZIndex = Z_INDEX_MAX;

    private int setMarkersCenterCount = 0;

    /**
     * These two options objects are templates reused by every addMarker call, which sets the icon,
     * position and z-index anew each time.
     */
    private MarkerOptions userMarkerOptions;
    private MarkerOptions vehicleMarkerOptions;

    /**
     * Live marker pairs keyed by vehicle id; every add, update and removal goes through this map.
     */
    private SparseArray<PersonVehicle> markerSparseArray;


    public GroupServiceDetailsMarkerHelper(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
        initData();
    }

    private void initData() {
        // An anchor y of 1.2 puts the anchor point below the bitmap, so the avatar floats above
        // the shared position with a gap.
        userMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 1.2f)
                .visible(true)
                .position(new LatLng(0, 0))
                .zIndex(currZIndex);

        // A centre anchor makes the car icon sit on, and rotate about, the exact position.
        vehicleMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .visible(true)
                .position(new LatLng(0, 0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car))
                .zIndex(currZIndex - Z_INDEX_ONE_OFFSET);

        markerSparseArray = new SparseArray<>();
    }


    /**
     * 刷新车辆位置点
     */
    public void refreshVehicles(List<VehiclePositionResponse> responseList) {

        //先放入全部点，已有marker的点会被移出，剩下的是新添加的点
        List<VehiclePositionResponse> addList = new ArrayList<>();
        // Works on a copy, so removing matched entries below leaves the caller's list untouched.
        addList.addAll(responseList);
        //将全部都是需要更新的点
        SparseArray<VehiclePositionResponse> changeList = new SparseArray<>();
        //将全部都是需要删除的点
        SparseArray<VehiclePositionResponse> delList = new SparseArray<>();
        //将全部都是需要添加的点
        SparseArray<VehiclePositionResponse> addArray = new SparseArray<>();
        for (int i = 0; i < markerSparseArray.size(); i++) {
            int vehicleId = markerSparseArray.keyAt(i);
            // The binary search on vehicle id needs responseList sorted by ascending vehicle_id;
            // compare returns the element's id minus the target.
            VehiclePositionResponse vehiclePosition = CollectionUtil.INSTANCE.binarySearch(addList, vehicleId, new CollectionUtil.BinarySearchComparator<VehiclePositionResponse, Integer>() {
                @Override
                public int compare(VehiclePositionResponse element, Integer target) {
                    return element.getVehicle_id() - target;
                }
            });
            // Matched ids become updates and leave addList; ids no longer reported are queued for
            // deletion with a null value, since only the key is read.
            if (vehiclePosition != null) {
                changeList.append(vehicleId, vehiclePosition);
                addList.remove(vehiclePosition);
            } else {
                delList.append(vehicleId, null);
            }
        }

        // What remains has no marker yet; appending a repeated id replaces the earlier entry, so
        // the later one wins.
        for (VehiclePositionResponse addVehicle : addList) {
            addArray.append(addVehicle.getVehicle_id(), addVehicle);
        }

        changeMarkers(markerSparseArray, changeList);

        removeMarkers(markerSparseArray, delList);

        addMarkers(markerSparseArray, addArray);

        // For example, holding ids 1, 2, 3 and receiving 1, 2, 3 gives three updates and no
        // additions, so the camera is fitted right away; otherwise addMarkers fits it after its
        // loads finish.
        if (addArray.size() == 0) {
            setMarkersCenter(markerSparseArray);
        }
    }

    /**
     * 改变marker
     */
    private void changeMarkers(SparseArray<PersonVehicle> array, SparseArray<VehiclePositionResponse> vehiclePositionSparseArray) {
        for (int i = 0; i < vehiclePositionSparseArray.size(); i++) {
            int vehicleId = vehiclePositionSparseArray.keyAt(i);
            PersonVehicle personVehicle = array.get(vehicleId);

            if (personVehicle != null) {
                Marker vehicle = personVehicle.vehicle;
                Marker user = personVehicle.user;

                VehiclePositionResponse vehiclePositionResponse = vehiclePositionSparseArray.get(vehicleId);
                LatLng latLng = CoordinateHelper.gps84_To_Gcj02(vehiclePositionResponse.getLatitude(), vehiclePositionResponse.getLongitude());
                vehicle.setPosition(latLng);
                // The angle is 360 minus the heading plus the camera bearing; for example, heading
                // 90 at bearing 0 gives 270.
                vehicle.setRotateAngle(360 - vehiclePositionResponse.getDirection() + aMap.getCameraPosition().bearing);
                user.setPosition(latLng);
            } else {
                // Reached only if a change key has no marker, which cannot happen because every
                // change key is taken from the marker map.
                Log.e(TAG, "changeMarkers " + "这里不应该进这个分支。！！！！！如果进这里，说明逻辑出问题了");
            }

        }
    }

    /**
     * 移除marker
     */
    private void removeMarkers(SparseArray<PersonVehicle> array, SparseArray<VehiclePositionResponse> changeList) {
        for (int i = 0; i < changeList.size(); i++) {
            int vehicleId = changeList.keyAt(i);
            PersonVehicle personVehicle = array.get(vehicleId);

            if (personVehicle != null) {
                Marker vehicle = personVehicle.vehicle;
                Marker user = personVehicle.user;
                vehicle.remove();
                user.remove();
                // Both markers leave the map before the entry is dropped, so no marker is left on
                // the map without a key.
                array.remove(vehicleId);
            } else {
                Log.e(TAG, "changeMarkers " + "这里不应该进这个分支。！！！！！如果进这里，说明逻辑出问题了");
            }
        }
    }

    /**
     * 添加车辆位置图标到地图上
     */
    private void addMarkers(final SparseArray<PersonVehicle> markerSparseArray, final SparseArray<VehiclePositionResponse> vehiclePositionSparseArray) {
        // A one-element array lets the anonymous callbacks share and increment one counter.
        final int[] loadedCount = {0};
        for (int i = 0; i < vehiclePositionSparseArray.size(); i++) {
            final int vehicleId = vehiclePositionSparseArray.keyAt(i);
            final VehiclePositionResponse vehiclePositionResponse = vehiclePositionSparseArray.get(vehicleId);
            final LatLng latLng = CoordinateHelper.gps84_To_Gcj02(vehiclePositionResponse.getLatitude(), vehiclePositionResponse.getLongitude());
            Log.d(TAG, "addMarkers " + "群组服务 车的位置 vehicleId:" + vehicleId + " latLng:" + latLng);
            createUserView(vehiclePositionResponse, new GroupServiceDetailsMarkerHelper.CreateUserViewCallback() {
                @Override
                public void onImgLoadOver(View v) {
                    Marker user = aMap.addMarker(userMarkerOptions.icon(BitmapDescriptorFactory.fromView(v)).position(latLng).zIndex(currZIndex));
                    Marker vehicle = aMap.addMarker(vehicleMarkerOptions.position(latLng).zIndex(currZIndex - Z_INDEX_ONE_OFFSET).rotateAngle(360 - vehiclePositionResponse.getDirection() + aMap.getCameraPosition().bearing));
                    // Each pair lowers the counter by one, for example avatar 100 and vehicle
                    // 99.5, then 99 and 98.5; once it falls below 3 it wraps back to 100.
                    currZIndex--;
                    if (currZIndex < Z_INDEX_MIN) {
                        currZIndex = Z_INDEX_MAX;
                    }
                    // If a pair for this id appeared while the photo was loading, it is removed
                    // first so each id keeps a single pair.
                    PersonVehicle existing = markerSparseArray.get(vehicleId);
                    if (existing != null) {
                        existing.vehicle.remove();
                        existing.user.remove();
                    }
                    markerSparseArray.append(vehicleId, new PersonVehicle(vehicle, user));
                    // Centring happens once every load of this batch has finished.
                    if (++loadedCount[0] == vehiclePositionSparseArray.size()) {
                        setMarkersCenter(markerSparseArray);
                    }
                }
            });
        }
    }

    /**
     * 设置所有marker位置为地图中心
     */
    private void setMarkersCenter(SparseArray<PersonVehicle> array) {
        // Collects both markers of every pair; AMapUtil.computeDefaultBounds turns them into the
        // box the camera animates to.
        ArrayList<LatLng> latLngList = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            PersonVehicle personVehicle = array.get(key);
            if (personVehicle != null) {
                latLngList.add(personVehicle.vehicle.getPosition());
                latLngList.add(personVehicle.user.getPosition());
            }
        }
        LatLngBounds latLngBounds = AMapUtil.computeDefaultBounds(latLngList);
        // Three of the paddings are 32 dp; the fourth is 32 + 160 dp, leaving extra room on that
        // side of the fitted bounds.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                SystemUtil.INSTANCE.dip2px(context, 32),
                SystemUtil.INSTANCE.dip2px(context, 32),
                SystemUtil.INSTANCE.dip2px(context, 32 + 160),
                SystemUtil.INSTANCE.dip2px(context, 32)));
    }

    /**
     * 创建view生成bitmap
     */
    private void createUserView(VehiclePositionResponse vehiclePositionResponse, final CreateUserViewCallback callback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_group_service_head_view, null);
        // 35 dp in pixels, for example 105 px at density 3; the view gets this square size before
        // it becomes a marker bitmap.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageView headImage = (ImageView) view.findViewById(R.id.civ_head);
        if (vehiclePositionResponse != null && vehiclePositionResponse.getUser() != null) {
            // Success and error both call back, so a vehicle still gets its markers when its photo
            // fails to load.
            Picasso.with(headImage.getContext()).load(vehiclePositionResponse.getUser().getPhoto()).placeholder(R.mipmap.ic_mine_head_default).resize(100, 100).transform(new CircleTransform()).centerInside().into(headImage, new Callback() {
                @Override
                public void onSuccess() {
                    callback.onImgLoadOver(view);
                }

                @Override
                public void onError() {
                    callback.onImgLoadOver(view);
                }
            });
            view.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "createUserView " + "没有图片进行加载");
            view.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
            // With no user, the callback runs at once with the layout's default image.
            callback.onImgLoadOver(view);
        }
    }

    /**
     * Called once per avatar view when it is ready to become a marker icon.
     */
    interface CreateUserViewCallback {
        void onImgLoadOver(View v);
    }

    /**
     * The vehicle and avatar markers for one vehicle id, always moved and removed together.
     */
    private class PersonVehicle {

        Marker vehicle;
        Marker user;

        public PersonVehicle(Marker vehicle, Marker user) {

            this.vehicle = vehicle;
            this.user = user;
        }

        public PersonVehicle() {

        }
    }
}
