/*
 * Declares Retrofit calls for lottery activities: reading the current lottery, the last result and
 * history, signing in with a vehicle map, and accepting a medal. The last-result, sign-in and
 * accept calls take the lottery id string in the path.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.model.HistroyLottery;
import com.telmenex.klicenservice.model.LastLotteryBean;
import com.telmenex.klicenservice.model.LotterySingResponse;
import com.telmenex.klicenservice.model.WinPrizeBean;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface LotteryService {
    String PATH_LOTTERY_CURRENT = "/activity/lottery/current/";

    @GET(PATH_LOTTERY_CURRENT)
    Observable<BaseResponse<CurrentLotteryBean>> getCurrentLottery();

    @GET("/activity/lottery/{id}/last/")
    Observable<BaseResponse<LastLotteryBean>> getLastLottery(@Path("id")String lotteryId);

    @GET
    Observable<BaseResponse<HistroyLottery>> getHistroyLottery(@Url String url, @Query("signined")String signined);

    @PUT("/activity/lottery/{id}/signin/")
    Observable<BaseResponse<LotterySingResponse>> signLottery(@Path("id")String lotteryId, @Body Map vehicleMap);

    @PUT("/activity/lottery/{id}/accept/")
    Observable<BaseResponse<WinPrizeBean>> acceptMedal(@Path("id")String lotteryId);
}
