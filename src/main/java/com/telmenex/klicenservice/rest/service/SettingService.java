/*
 * Declares endpoints for per-vehicle privacy settings, for deleting a vehicle's history, and for
 * message settings. The three vehicle calls use a raw BaseResponse with no type argument, and the
 * two PUTs send Map bodies, so their payloads are untyped. Message settings are read with a GET
 * and updated by id through a PATCH with a MessageSettingBody.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.MessageSetting;
import com.telmenex.klicenservice.rest.model.MessageSettingBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface SettingService {

    @PUT("/location/vehicle/{vehicle_id}/privacy_settings/")
    Observable<BaseResponse> updateConcealSetting(@Path("vehicle_id") int vehicle_id, @Body Map params);

    @GET("/location/vehicle/{vehicle_id}/privacy_settings/")
    Observable<BaseResponse> getConcealSetting(@Path("vehicle_id") int vehicle_id);

    @PUT("/location/vehicle/{vehicle_id}/delete_history/")
    Observable<BaseResponse> deleteHistory(@Path("vehicle_id") int vehicle_id, @Body Map params);

    @GET("/common/message_setting/")
    Observable<BaseResponse<MessageSetting>> getMessage_setting();

    @PATCH("/common/message_setting/{message_setting_id}/")
    Observable<BaseResponse<MessageSetting>> patchMessage_setting(@Path("message_setting_id")int id, @Body MessageSettingBody body);
}
