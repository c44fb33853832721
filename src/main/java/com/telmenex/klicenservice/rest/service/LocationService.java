/*
 * Declares one Retrofit post that sends a location map with caller-chosen keys as the body.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LocationService {
    @POST("/location/user/update_location/")
    Observable<BaseResponse<Object>> uploadLocation(@Body Map object);
}
