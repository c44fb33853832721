/*
 * Two Retrofit GET endpoints fetch, by a numeric id placed into the path, a vehicle's user order
 * and a shop's detail, each as a BaseResponse-wrapped Observable.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.model.MyShopDetail;
import com.telmenex.klicenservice.model.UserOderResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface My4SService {
    @GET("/jv/homepage/user_order/{vehicle_id}/")
    Observable<BaseResponse<UserOderResponse>> getUserOrder(@Path("vehicle_id")int vehicle_id);
    @GET("/4s/shop/{shop_id}/")
    Observable<BaseResponse<MyShopDetail>> getStoreDetail(@Path("shop_id")int shop_id);
}
