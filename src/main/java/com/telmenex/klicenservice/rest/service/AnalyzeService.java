/*
 * Declares Retrofit posts for analytics events. A single event goes to an absolute URL that
 * bypasses the base URL, while a list goes as one body under the base host.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.analzye.model.AnalyzeRequest;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AnalyzeService {
    @POST("http://analytics.example/burying_point")

    Observable<BaseResponse<Void>> burying_point(@Body AnalyzeRequest request);

    @POST("/burying_point_bulk_six")
    Observable<BaseResponse<Void>> burying_point_bul(@Body List<AnalyzeRequest> request);
}
