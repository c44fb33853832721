/*
 * The action number indexes the parallel arrays TITLES, EXTRAS and FIELDS at action − 1, giving
 * the toolbar title, the incoming extra and the request key. save checks the typed value for its
 * field and builds an update, and submit sends it and waits for the response. On success,
 * updateLocalVehicles patches both stored vehicle lists before the activity finishes with its
 * result. A VIP vehicle's mileage goes through its own mileage request; every other change is a
 * one-entry map sent to the VIP or normal update.
 */
package com.brasaza.app.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.VehicleMileage;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;
import com.brasaza.app.util.VehiclePatternUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits one field of a vehicle. The intent action names the field: "1" nick name, "2" mileage,
 * "3" plate number, "4" VIN, "5" engine number; extras vehicle_id, vehicle_type (true for a VIP
 * vehicle) and the field's current value. After the server accepts the change, the stored vehicle
 * lists are updated and the result carries the same action with the new value as extra "data"
 * (a long for mileage, a String otherwise).
 */
public class CompleteVehicleDataActivity extends BaseActivity {
    public static final String TAG = "CompleteVehicleDataActivity";

    /**
     * Each array has five entries in action order, so action must be 1 to 5.
     */
    private static final String[] TITLES = {"修改车辆名称", "修改里程数", "修改车牌号", "修改车架号", "修改发动机号"};
    private static final String[] EXTRAS = {"vehicle_nick_name", "vehicle_mileage", "vehicle_car_num", "vehicle_vin", "vehicle_engine_num"};
    private static final String[] FIELDS = {"nick_name", "mileage", "plate_number", "vin", "engine_number"};

    private int action;
    private int vehicleId;
    private boolean isVip;
    private EditText dataEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_vehicle_data);
        // The action string is the field number. For example, "3" selects index 2: the
        // plate-number title, the extra vehicle_car_num and the key plate_number.
        action = Integer.parseInt(getIntent().getAction());
        vehicleId = getIntent().getIntExtra("vehicle_id", 0);
        isVip = getIntent().getBooleanExtra("vehicle_type", false);
        ToolbarUtil.initToolbar(this, TITLES[action - 1]);
        dataEt = (EditText) findViewById(R.id.et_vehicle_data);
        // Mileage arrives as a long extra, so it is read with getLongExtra and shown as digits; a
        // missing extra shows 0.
        if (action == 2) {
            dataEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            dataEt.setText(String.valueOf(getIntent().getLongExtra(EXTRAS[1], 0)));
        } else {
            dataEt.setText(getIntent().getStringExtra(EXTRAS[action - 1]));
        }
        // Puts the cursor after the existing text.
        dataEt.setSelection(dataEt.getText().length());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String text = dataEt.getText().toString().trim();
        if (text.isEmpty()) {
            // Every title starts with the same two characters, so substring(2) leaves only the
            // field's name; action 1 prompts for 车辆名称.
            ToastUtil.INSTANCE.showShortToast(this, "请输入" + TITLES[action - 1].substring(2));
            return;
        }
        if (action == 2) {
            long mileage = Long.parseLong(text);
            if (mileage == 0) {
                ToastUtil.INSTANCE.showShortToast(this, "不能修改里程为0");
                return;
            }
            // A VIP vehicle's mileage has its own request, which takes an int. The mileage is
            // passed on so the stored vehicle's mileage can be set when the response carries no
            // vehicle.
            if (isVip) {
                VehicleMileage vehicleMileage = new VehicleMileage();
                vehicleMileage.setMileage((int) mileage);
                submit(getApp().getClient().getVehicleService().updateVipVehicleMileage(vehicleId, vehicleMileage), mileage, text);
                return;
            }
        } else if (action == 3) {
            // Upper-casing first lets a lowercase city letter pass: 京a12345 becomes 京A12345, the
            // regex accepts it, and isNumLegal checks 12345.
            text = text.toUpperCase();
            // 省份简称 + 城市字母 + 号码（普通车牌5位，新能源6位）
            if (!text.matches("^[\\u4e00-\\u9fa5][A-Z].+$") || !VehiclePatternUtil.isNumLegal(text.substring(2))) {
                ToastUtil.INSTANCE.showShortToast(this, "车牌号格式不正确");
                return;
            }
        } else if (action == 4 && text.length() > 40) {
            ToastUtil.INSTANCE.showShortToast(this, "车架号不能超过40位");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Mileage is put as a Long number, every other field as the trimmed string.
        map.put(FIELDS[action - 1], action == 2 ? (Object) Long.parseLong(text) : text);
        // Chooses the VIP or normal update by the vehicle_type extra read in onCreate.
        submit(isVip ? getApp().getClient().getVehicleService().updateVipVehicle(vehicleId, map)
                : getApp().getClient().getVehicleService().updateNormalVehicle(vehicleId, map), 0, text);
    }

    /**
     * Sends the update; on success stores the change and returns the new value to the caller.
     */
    private <T> void submit(Observable<BaseResponse<T>> observable, final long mileage, final String text) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<T>>() {
                    @Override
                    public void onStart() {
                        // Shows the progress dialog on subscribing; both onNext and onError
                        // dismiss it.
                        showProgressDialog("更新信息中...");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.INSTANCE.showLongToast(CompleteVehicleDataActivity.this, ExceptionUtil.getErrorString(e, TAG, ""));
                    }

                    @Override
                    public void onNext(BaseResponse<T> response) {
                        dismissProgressDialog();
                        // The server's error message is shown first. A response not marked as
                        // success then adds a generic failure toast and leaves the screen open for
                        // another try.
                        response.showErrorMsg(CompleteVehicleDataActivity.this);
                        if (!response.isSuccess()) {
                            ToastUtil.INSTANCE.showLongToast(CompleteVehicleDataActivity.this, "更新信息失败");
                            return;
                        }
                        // Only a Vehicle in the response replaces the stored copy; any other data
                        // leads to a mileage-only change.
                        updateLocalVehicles(response.getData() instanceof Vehicle ? (Vehicle) response.getData() : null, mileage);
                        // The result intent reuses the action string, so the caller can see which
                        // field changed.
                        Intent data = new Intent(String.valueOf(action));
                        if (action == 2) {
                            // Mileage is returned as a long, parsed again from the text, which
                            // matches the type of the incoming extra.
                            data.putExtra("data", Long.parseLong(text));
                        } else {
                            data.putExtra("data", text);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }

    /**
     * Replaces the stored copy of the vehicle with the server's, or for a VIP mileage update sets
     * the stored mileage.
     */
    private void updateLocalVehicles(Vehicle updated, long mileage) {
        // Both stored lists are checked, and a list is saved back only if it contained the
        // vehicle.
        ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(this);
        if (replaceVehicle(vipVehicles, updated, mileage)) {
            LoginDataManager.saveVIPVehicles(this, vipVehicles);
        }
        ArrayList<Vehicle> commonVehicles = LoginDataManager.getCommonVehicles(this);
        if (replaceVehicle(commonVehicles, updated, mileage)) {
            LoginDataManager.saveCommonVehicles(this, commonVehicles);
        }
    }

    private boolean replaceVehicle(List<Vehicle> vehicles, Vehicle updated, long mileage) {
        // A missing list leaves nothing to change or save.
        if (vehicles == null) return false;
        for (int i = 0; i < vehicles.size(); i++) {
            // Only the first vehicle with the edited id is changed, and returning true tells the
            // caller to save the list.
            if (vehicles.get(i).getId() == vehicleId) {
                if (updated != null) {
                    vehicles.set(i, updated);
                } else {
                    vehicles.get(i).setMileage(mileage);
                }
                return true;
            }
        }
        return false;
    }
}
