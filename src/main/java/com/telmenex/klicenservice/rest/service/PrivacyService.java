/*
 * Declares form-encoded password endpoints under auth privacy_security, plus a GET on the
 * check_old_password path that reports whether a password exists. Each POST sends its values as
 * form fields.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Response.HasPasswordResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface PrivacyService {

    @GET("/auth/privacy_security/check_old_password/")
    Observable<BaseResponse<HasPasswordResponse>> hasPassword();

    /**
     * The same path serves the GET in hasPassword and the POST here, so the HTTP method decides
     * which action the server runs.
     */
    @FormUrlEncoded
    @POST("/auth/privacy_security/check_old_password/")
    Observable<BaseResponse<Object>> checkOldPassword(@Field("old_password")String old_password);

    @FormUrlEncoded
    @POST("/auth/privacy_security/set_new_password/")
    Observable<BaseResponse<Object>> setNewPassword(@Field("old_password") String old_password, @Field("new_password") String new_password);


    @FormUrlEncoded
    @POST("/auth/privacy_security/clear_old_password/")
    Observable<BaseResponse<Object>> clearOldPassword(@Field("old_password") String old_password);
}
