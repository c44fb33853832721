/*
 * Declares Retrofit reads for medals: paged lists by type, obtained medals, obtain-rate data and a
 * single medal's detail.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.model.MedalList;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.ListResponse;
import com.telmenex.klicenservice.rest.model.Medal;
import com.telmenex.klicenservice.rest.model.MedalDetail;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MedalService {

    /**
     * The path has no leading slash, so it resolves against the base URL's path instead of the
     * host root that the slash-led paths below use.
     */
    @GET("medal/medal/")
    Observable<BaseResponse<ArrayList<MedalList>>> getMedalList(@Query("type") String type,@Query("page") int page,@Query("page_size") int pageSize);

    /**
     * 方法废弃变相加载更多数据  废弃
     */
    @Deprecated
    @GET("medal/medal/")
    Observable<BaseResponse<ListResponse<MedalList>>> getMedalListMore(@Query("type") String type, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("/medal/medal/obtained/")
    Observable<BaseResponse<ArrayList<MedalList>>> getMedalListObtained();

    /**
     * refreshMedalList and getDataMedalList share this path but read the reply as different
     * models. The refresh form sends only number, while the data form adds type, month and year,
     * and Retrofit leaves out any of those Strings that are null.
     */
    @GET("/medal/medal/obtain_rate/")
    Observable<BaseResponse<ArrayList<MedalList>>> refreshMedalList(@Query("number") int vehicle_id);

    /**
     *
     * @param number 车ID
     * @param type hour,day,month
     * @param month default
     * @param year default
     */
    @GET("/medal/medal/obtain_rate/")
    Observable<BaseResponse<ArrayList<Medal>>> getDataMedalList(@Query("number") int number, @Query("type") String type, @Query("month") String month, @Query("year") String year);

    @GET("/medal/medal/{id}/")
    Observable<BaseResponse<MedalDetail>> getDetailMedal(@Path("id") String medal);
}
