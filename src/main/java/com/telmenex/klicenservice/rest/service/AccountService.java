/*
 * Declares the Retrofit endpoints for accounts: login by username, phone, SMS-style code or
 * third-party account, registration checks, profile and password changes, logout, ticket expiry,
 * update checks, and linking or unlinking outside accounts. Each method only describes a request,
 * and a Retrofit instance implements it. With the RxJava adapter, the request goes out when the
 * returned Observable is subscribed. Most replies come in a BaseResponse wrapper, but the three
 * methods with absolute URLs bypass the base URL and return their own types.
 */
package com.telmenex.klicenservice.rest.service;

import android.support.annotation.NonNull;

import com.telmenex.klicenservice.Request.BindThirdUserRequest;
import com.telmenex.klicenservice.Request.BindUserRequest;
import com.telmenex.klicenservice.Request.ChangePasswordRequest;
import com.telmenex.klicenservice.Request.LoginOutRongIMResquest;
import com.telmenex.klicenservice.Request.LoginThirdUserRequest;
import com.telmenex.klicenservice.Request.MachineCodeRequest;
import com.telmenex.klicenservice.Request.MessageLoginRequest;
import com.telmenex.klicenservice.Request.VerifyCodeRequest;
import com.telmenex.klicenservice.Response.BindThirdUserResponse;
import com.telmenex.klicenservice.Response.ExpireTime;
import com.telmenex.klicenservice.Response.LoginThirdUserResponse;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NeedUpdateResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.rest.model.UserRegister;
import com.telmenex.klicenservice.rest.model.WeixinOauthResponse;
import com.telmenex.klicenservice.rest.model.WeixinUserinfoResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountService {
    /**
     * Both userLogin overloads are form posts to different paths. This one sends username,
     * password and certificate, while the two-argument one logs in by phone. Java picks the
     * overload by argument count, so dropping the certificate argument silently switches the
     * endpoint.
     */
    @FormUrlEncoded
    @POST("/auth/user/login/")
    Observable<BaseResponse<NormalLoginResponse>> userLogin(@Field("username") String username,
                                                            @Field("password") String password,
                                                            @Field("certificate") String certificate);

    @FormUrlEncoded
    @POST("/auth/user/login_by_phone/")
    Observable<BaseResponse<NormalLoginResponse>> userLogin(@Field("phone") String phone,
                                                            @Field("password") String password);

    /**
     * Sends the same form fields as the three-argument userLogin, but reads the reply as a bare
     * NormalLoginResponse with no BaseResponse wrapper.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/api/json_login/")
    Observable<NormalLoginResponse> jsonLogin(@Field("username") String username,
                                              @Field("password") String password,
                                              @Field("certificate") String certificate);
    /**
     * Each map key becomes one multipart part name, so callers build every RequestBody themselves.
     * updateUserInfo below patches the same path with a JSON body instead.
     */
    @Multipart
    @PATCH("/auth/user/update_info/")
    Observable<BaseResponse<User>> updateUserinfo(@PartMap Map<String,RequestBody> stringRequestBodyMap);

    @GET("/auth/user/check_if_registered/")
    Observable<BaseResponse<UserRegister>> checkRegistered(@Query("phone") String phone);

    @GET("/verify/imageCodePath")
    Observable<BaseResponse<String>> imageCodePath();

    @POST("/verify/imageCode")
    Observable<BaseResponse<Boolean>> verifyCode(@Body VerifyCodeRequest request);

    @POST("/auth/user/bind_phone/")
    Observable<BaseResponse> bindUser(@Body BindUserRequest bindUserRequest);

    /**
     * The body is typed Object, so the converter serialises whatever map or bean the caller
     * passes, and nothing here fixes the field names.
     */
    @POST("/auth/user/set_password/")
    Observable<BaseResponse> setPassword(@Body Object object);

    @GET("/auth/user/user_info/")
    Observable<BaseResponse<User>> getUserInfo();

    @PATCH("/auth/user/update_info/")
    Observable<BaseResponse<User>> updateUserInfo(@Body Map<String, Object> object);

    /**
     * The reply is typed plain Object rather than a BaseResponse, so callers get no model fields
     * from it.
     */
    @POST("/auth/user/user_machine_code/")
    Observable<Object> putMachineCode(@Body MachineCodeRequest request);

    @POST("/auth/user/logout/")
    Observable<BaseResponse> userLogout();

    @POST("/auth/user/login_by_verifycode/")
    Observable<BaseResponse<NormalLoginResponse>> messageLogin(@Body MessageLoginRequest request);

    /**
     * The ticket travels as a query parameter in the URL. Retrofit omits a null ticket entirely
     * instead of sending an empty value.
     */
    @GET("/auth/ticket/ticket_expire/")
    Observable<BaseResponse<ExpireTime>> checkToken(@Query("ticket") String ticket);

    @POST("/auth/user/reset_password/")
    Observable<BaseResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    @POST("/auth/third_user/")
    Observable<BaseResponse<BindThirdUserResponse>> bindThirdUser(@Body BindThirdUserRequest bindThirdUserRequest);

    @POST("/auth/third_user/login/")
    Observable<BaseResponse<LoginThirdUserResponse>> loginThirdUser(@Body LoginThirdUserRequest loginThirdUserRequest);

    @POST("/auth/user/kill_app/")
    Observable<BaseResponse<Void>> userLogoutRongIm(@Body LoginOutRongIMResquest loginOutRongIMResquest);

    /**
     * Posts to the same path as loginThirdUser, but takes a raw Map body and reads the reply as
     * NormalLoginResponse. The map keys are therefore unchecked at compile time.
     */
    @POST("/auth/third_user/login/")
    Observable<BaseResponse<NormalLoginResponse>> thirdLogin(@Body Map object);

    @POST("/auth/third_user/get_message_code_with_openid/")
    Observable<BaseResponse> bindPhone(@Body Map object);

    @POST("/auth/third_user/login_with_bind_phone/")
    Observable<BaseResponse<NormalLoginResponse>> thirdCodeLogin(@Body Map object);


    @GET("/version/need_update/")
    Observable<BaseResponse<NeedUpdateResponse>> needUpdate();

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WeixinOauthResponse> weixinOauth(@Query("appid") @NonNull String appId,
                                                @Query("secret") @NonNull String secret,
                                                @Query("code") @NonNull String code,
                                                @Query("grant_type") @NonNull String grant_type);

    /**
     * Returns the raw ResponseBody unparsed, and the caller must read and close it.
     */
    @GET("https://graph.qq.com/user/get_user_info")
    Observable<ResponseBody> getQQUserInfo(@Query("openid") String openid,
                                           @Query("access_token") String access_token,
                                           @Query("oauth_consumer_key") String oauth_consumer_key);

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WeixinUserinfoResponse> weixinGetUserinfo(@Query("access_token") @NonNull String access_token,
                                                         @Query("openid") @NonNull String openid);

    /**
     * The id goes into the path, so id 42 gives /auth/third_user/42/, and the reply stays an
     * unparsed ResponseBody.
     */
    @DELETE("/auth/third_user/{id}/")
    Observable<ResponseBody> unBindThirdUser(@Path("id") int id);
}
