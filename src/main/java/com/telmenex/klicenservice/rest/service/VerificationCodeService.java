/*
 * Declares the POST calls that send and check verification codes, both returning an untyped
 * BaseResponse.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface VerificationCodeService {
    /**
     * The body is typed Object, so anything the converter can serialize is accepted.
     */
    @POST("/common/code/check_code/")
    Observable<BaseResponse> checkCode(@Body Object request);


    @POST("/common/code/send_code/v2/")
    Observable<BaseResponse> sendCode(@Body CodeSendRequest request);

}
