/*
 * Reads, writes and clears a vehicle's last known location in local storage, keyed by the
 * logged-in user's id and the current vehicle's id. It also wraps one-shot device location lookups
 * as RxJava Observables. Every local operation first checks isVehicleValid; when that check fails,
 * the method does nothing, and the read returns null. Each Observable starts a new
 * AMapLocationService when it is subscribed, then either emits the result and completes or fails
 * with a RuntimeException when no city is found.
 */
package com.brasaza.app.util;

import android.content.Context;

import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;
import com.brasaza.app.App;
import com.brasaza.app.helpers.VehicleLocationHelper;

import rx.Observable;
import rx.Subscriber;

public class LocationUtil {
    public static Place getVehicleLocation(Context context) {
        App app = ((App) context.getApplicationContext());
        if (isVehicleValid(context)) {
            return VehicleLocationHelper.getVehicleLocationFromLocal(context, app.getAccountUser().getUser_id(), app.getVehicle().getId());
        }
        return null;
    }
    /**
     * Converts the report to a Place through VehicleLocationHelper and then stores it through the
     * Place overload, so the same validity check applies.
     */
    public static void putVehicleLocation(Context context, LocationReport locationReport){
        putVehicleLocation(context,VehicleLocationHelper.transferLocationReport2Place(locationReport));
    }

    public static void putVehicleLocation(Context context, Place place) {
        App app = ((App) context.getApplicationContext());
        if (isVehicleValid(context)) {
            VehicleLocationHelper.putVehicleLocation2Local(context, app.getAccountUser().getUser_id(), app.getVehicle().getId(), place);
        }
    }

    public static void clearVehicleLocation(Context context) {
        App app = ((App) context.getApplicationContext());
        if (isVehicleValid(context)) {
            VehicleLocationHelper.deleteById(context, app.getAccountUser().getUser_id(), app.getVehicle().getId());
        }
    }

    /**
     * The checks short-circuit from left to right, so a user who is not logged in gets false
     * without the user or vehicle being validated.
     */
    public static boolean isVehicleValid(Context context) {
        return AccountUtil.INSTANCE.logged(context) && AccountUtil.INSTANCE.validateUser(context) && AccountUtil.INSTANCE.validateVehicle(context);
    }

    /**
     * The terminal check runs only after all the vehicle checks pass.
     */
    public static boolean isVehicleTerminalValid(Context context) {
        return isVehicleValid(context)&&AccountUtil.INSTANCE.isTerminalInstalled(context);
    }

    public static Observable<String> getLocationCity(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                new AMapLocationService(context).onlyOnce().setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
                    @Override
                    public void onResult(Place place) {
                        if (place != null && !StringUtil.INSTANCE.isEmpty(place.getCity())) {
                            String city = place.getCity();
                            // Drops a trailing 市, so 上海市 becomes 上海; a city name without it passes
                            // through unchanged.
                            if (city.endsWith("市")) {
                                city = city.substring(0, city.length() - 1);
                            }
                            subscriber.onNext(city);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new RuntimeException("未取得当前城市"));
                        }
                    }
                }).startLocation();
            }
        });
    }

    /**
     * Makes the same request as getLocationCity but emits the whole Place. A place with an empty
     * city still ends in onError.
     */
    public static Observable<Place> getLocationPlace(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Place>() {

            @Override
            public void call(final Subscriber<? super Place> subscriber) {
                new AMapLocationService(context).onlyOnce().setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
                    @Override
                    public void onResult(Place place) {
                        if (place != null && !StringUtil.INSTANCE.isEmpty(place.getCity())) {
                            subscriber.onNext(place);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new RuntimeException("未取得当前城市"));
                        }
                    }
                }).startLocation();
            }
        });
    }
}
