/*
 * Declares the Retrofit endpoints for message records under the alarm paths and for saving push
 * details, each returning an RxJava Observable that runs its HTTP call when subscribed. Most calls
 * wrap their payload in BaseResponse, but getMessageRecord returns the raw ResponseBody and leaves
 * parsing to the caller. Every path starts with a slash, so Retrofit resolves it against the host
 * root of the base URL rather than appending it to the base URL's own path.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.DealMessageRequestNew;
import com.telmenex.klicenservice.Request.DeleteAllMessageRequest;
import com.telmenex.klicenservice.Response.TelmenexMessageBean;
import com.telmenex.klicenservice.Response.ServiceMessageBean;
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.DeleteMessageRequest;
import com.telmenex.klicenservice.rest.model.DeleteMessagesResponse;
import com.telmenex.klicenservice.rest.model.NotifyMessageErrorRequest;
import com.telmenex.klicenservice.rest.model.SavePushMsgResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface MessageService {

    @GET("/alarm/messagerecord/")
    Observable<ResponseBody> getMessageRecord(@Query("page")int page,@Query("type")String type);
    /**
     * Both deleteMessages overloads share one name, and Java picks the endpoint by argument type:
     * a DeleteMessageRequest goes to bulk_delete and a DeleteAllMessageRequest goes to clear_all.
     */
    @PUT("/alarm/messagerecord/bulk_delete/")
    Observable<BaseResponse<DeleteMessagesResponse>> deleteMessages(@Body DeleteMessageRequest body);

    @PUT("/alarm/messagerecord/clear_all/")
    Observable<BaseResponse<DeleteMessagesResponse>> deleteMessages(@Body DeleteAllMessageRequest body);
    @PUT("/alarm/messagerecord/inexact_record/")
    Observable<BaseResponse<Object>> notifyMessageError(@Body NotifyMessageErrorRequest body);
    @POST("/alarm/message/deal/")
    Observable<BaseResponse<Object>> dealMessage(@Body DealMessageRequestNew body);
    /**
     * The raw Map is serialized as the body by whatever converter Retrofit was built with, so its
     * keys and values are not checked at compile time.
     */
    @POST("/alarm/message/record/")
    Observable<BaseResponse<Object>> recordMessage(@Body Map body);
    @PUT("/alarm/messagerecord/mark_read/")
    Observable<BaseResponse<Object>> notifyAllMessages(@Body Map body);
    @FormUrlEncoded
    @POST("/common/push/msg_push_detail/")
    Observable<BaseResponse<SavePushMsgResponse>> postSave_pushMsg(@Field("user_id")int user_id, @Field("b_user_id") String b_user_id, @Field("b_channel_id") String b_channel_id, @Field("app_id") int app_id);

    /**
     * The three v1 record lists differ only by the numeric path segment and by the bean type each
     * page is parsed into, while page_size and page_number select the page.
     */
    @GET("/alarm/messagerecord/1003/v1")
    Observable<BaseResponse<List<TelmenexMessageBean>>>systemMessage(@Query("page_size")int page_size,@Query("page_number")int page_number);

    @GET("/alarm/messagerecord/1001/v1")
    Observable<BaseResponse<List<VehicleNoticeMessageResponse>>>vehicleNoticeMessage(@Query("page_size")int page_size,@Query("page_number")int page_number);

    @GET("/alarm/messagerecord/1002/v1")
    Observable<BaseResponse<List<ServiceMessageBean>>>serviceMessage(@Query("page_size")int page_size,@Query("page_number")int page_number);
}
