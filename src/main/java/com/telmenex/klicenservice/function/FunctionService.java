/*
 * Retrofit interface for the icon list endpoints; each method returns an RxJava Observable of the
 * server's BaseResponse envelope, and nothing is sent until it is subscribed.
 */
package com.telmenex.klicenservice.function;

import com.telmenex.klicenservice.function.model.UserFunctionRequest;
import com.telmenex.klicenservice.function.model.UserFunctionResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface FunctionService {
    @GET("/jv/icon/user/list/")
    Observable<BaseResponse<UserFunctionResponse>> getUserList();

    @POST("/jv/icon/user/update/")
    Observable<BaseResponse<Object>> updateUserList(@Body List<UserFunctionRequest> data);
}
