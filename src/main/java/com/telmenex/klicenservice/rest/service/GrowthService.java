/*
 * Declares Retrofit calls for user growth: the current level, reading and posting operation
 * records, and posting experience records by key. It also declares the deprecated level,
 * exp_record and exp_rule reads.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.ExpRuleResponse;
import com.telmenex.klicenservice.Response.ExpRecord;
import com.telmenex.klicenservice.Response.ExpRule;
import com.telmenex.klicenservice.Response.SuccessResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.GrowthCurrent;
import com.telmenex.klicenservice.rest.model.OpRecord;
import com.telmenex.klicenservice.rest.model.Op_recordRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface GrowthService {
    @Deprecated
    @GET("/growth/level/")
    Observable<List<GrowthCurrent.Level>> level();

    @GET("/growth/level/current/")
    Observable<BaseResponse<GrowthCurrent>> levelCurrent();



    @Deprecated
    @GET("/growth/exp_record/")
    Observable<BaseResponse<List<ExpRecord>>> exp_record();

    @POST("/growth/op_record/")
    Observable<BaseResponse<SuccessResponse>> postOp_record(@Body Op_recordRequest op_recordRequest);

    @GET("/growth/op_record/")
    Observable<BaseResponse<List<OpRecord>>> op_record();


    /**
     * Posts one key as a form field to the same path that exp_record reads with GET.
     */
    @FormUrlEncoded
    @POST("/growth/exp_record/")
    Observable<BaseResponse<ExpRuleResponse>> postExp_record(@Field("key") String key);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path. With
     * a base path of /v1/ it becomes /v1/growth/exp_rule/, while the slash-led paths above resolve
     * from the host root.
     */
    @Deprecated
    @GET("growth/exp_rule/")
    Observable<BaseResponse<List<ExpRule>>> exp_rule();
}
