/*
 * Applies the vehicle lists fetched at login to the App and to local storage. handleVehicle picks
 * the current vehicle: it prefers the account's VIP vehicle id over the stored selection, searches
 * VIP vehicles before common ones, and falls back to the first entry. It then sets the App vehicle
 * and replaces both stored lists. It also requests the VIP vehicle's privacy settings and saves
 * them through LoginDataManager on an io thread.
 */
package com.brasaza.app.ui.account.util;

import android.content.Context;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.helper.LoginDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoginTools {

    /**
     * A new instance on each call; the class holds no state.
     */
    public static LoginTools getInstance() {
        return new LoginTools();
    }

    //获得车辆隐私设置
    public void getCurrentVehicleConcealSetting(final Context context) {
        if (((App) context
                .getApplicationContext()).getVehicle() == null) {
            return;
        }
        if (!((App) context
                .getApplicationContext()).getVehicle().isVip()) {
            return;
        }
        final int vehicleId = ((App) context
                .getApplicationContext()).getVehicle().getId();
        if (vehicleId == 0) {
            return;
        }
        ((RetrofitApplication) context.getApplicationContext()).getClient().getSettingService()
                .getConcealSetting(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only codes at or below 100 are read; a missing key defaults to true, and
                        // a malformed payload leaves the stored values unchanged.
                        if (baseResponse.getCode() <= 100) {
                            try {
                                JSONObject settingObj = new JSONObject(baseResponse.getData()
                                        .toString());
                                boolean ocus = settingObj.optBoolean("show_trip", true);
                                boolean vehicleNotes = settingObj
                                        .optBoolean("record_data", true);
                                LoginDataManager.saveConcealSettingOcus(context, ocus);
                                LoginDataManager.saveConcealSettingVehicleNotes(context,
                                        vehicleNotes);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
    }

    /**
     * vehicles[0] is the common page and vehicles[1] the VIP page; the array needs at least two
     * slots, though either page may be null.
     */
    public void handleVehicle(Context context, PageResponse<Vehicle>[] vehicles) {
        App app = (App) context.getApplicationContext();
        if (vehicles == null) {
            return;
        }
        ArrayList<Vehicle> list = new ArrayList<>();
        ArrayList<Vehicle> vipVehicles = new ArrayList<>();
        PageResponse<Vehicle> response = vehicles[0];
        PageResponse<Vehicle> vipResponse = vehicles[1];
        if (vipResponse != null && vipResponse.getResults() != null) {
            // The cast requires getResults to return an ArrayList; any other List type throws
            // ClassCastException.
            vipVehicles = (ArrayList<Vehicle>) vipResponse.getResults();
        }
        if (response != null && response.getResults() != null) {
            list = (ArrayList<Vehicle>) response.getResults();
        }

        int currentVIPId;
        int selectedVehicleID = LoginDataManager.getSelectedVehicleID(context);
        Vehicle item = null;
        if (!Util.INSTANCE.isNull(app.getAccountUser())) {
            currentVIPId = app.getAccountUser().getVip_vehicle_id();
            // A non-zero VIP id from the account overrides the stored selection: with 12 stored
            // and a VIP id of 7 the search uses 7, while a VIP id of 0 keeps 12.
            if (currentVIPId != 0 && currentVIPId != selectedVehicleID) {
                selectedVehicleID = currentVIPId;
            }
        }

        if (vipVehicles != null) {
            for (Vehicle vehicle : vipVehicles) {
                if (selectedVehicleID == vehicle.getId()) {
                    item = vehicle;
                    break;
                }
            }
        }
        if (item == null && list != null) {
            for (Vehicle vehicle : list) {
                if (selectedVehicleID == vehicle.getId()) {
                    item = vehicle;
                    break;
                }
            }
        }
        // When no id matched, the first VIP vehicle is chosen, else the first common one, and the
        // choice is saved with its VIP flag.
        if (item == null && !Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
            item = vipVehicles.get(0);
            LoginDataManager.saveIsVipVehicleSelected(context, true);
            LoginDataManager.saveSelectedVehicleID(context, item.getId());
        } else if (item == null && !Util.INSTANCE.isNullOrEmpty(list)) {
            item = list.get(0);
            LoginDataManager.saveIsVipVehicleSelected(context, false);
            LoginDataManager.saveSelectedVehicleID(context, item.getId());
        }
        // Only a VIP vehicle becomes the App vehicle. A common choice sets null, which the next
        // step replaces with the first VIP vehicle if any exists; so picking common id 5 while VIP
        // vehicles exist still sets vipVehicles.get(0).
        if (item != null && item.isVip()) {
            app.setVehicle(item);
        } else {
            app.setVehicle(null);
        }
        if (Util.INSTANCE.isNull(app.getVehicle()) && !Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
            app.setVehicle(vipVehicles.get(0));
        }
        getCurrentVehicleConcealSetting(context);
        // Both stored lists are cleared first, so a null or empty list leaves nothing from earlier
        // saves.
        LoginDataManager.clearCommonVehicles(context);
        LoginDataManager.clearVIPVehicles(context);
        if (!Util.INSTANCE.isNullOrEmpty(list)) {
            LoginDataManager.saveCommonVehicles(context, list);
        }
        if (!Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
            LoginDataManager.saveVIPVehicles(context, vipVehicles);
        }
        // Saved again because a match found by the loops was not saved above.
        if (item != null) {
            LoginDataManager.saveSelectedVehicleID(context, item.getId());
        }
    }
}
