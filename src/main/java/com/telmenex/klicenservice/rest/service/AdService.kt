/*
 * Declares the advertising endpoints that a Retrofit instance turns into RxJava Observables, each
 * wrapping its reply in a BaseResponse envelope. Paths start with a slash, so Retrofit resolves
 * them from the host root of its base URL. A null vehicle_id is left out of the query string.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Response.OrderPrivilegeResponse
import com.telmenex.klicenservice.rest.model.AdInfo
import com.telmenex.klicenservice.rest.model.BannerInfo
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommunityBanner
import com.telmenex.klicenservice.rest.model.HomeAdResponse
import com.telmenex.klicenservice.rest.model.LauncherAd

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface AdService {
    /**获取弹窗广告*/
    @GET("/ad/popup_ad/")
    fun popupAd(@Query("vehicle_id") vehicle_id: Int?): Observable<BaseResponse<AdInfo>>

    /**获取弹窗广告2*/
    @GET("/ad/popup_ad/v2/")
    fun popupAd2(@Query("vehicle_id") vehicle_id: Int?): Observable<BaseResponse<PopupAd2>>

    /**banner广告*/
    @GET("/ad/banner_ad/")
    fun bannerAd(@Query("vehicle_id") vehicle_id: Int?): Observable<BaseResponse<List<AdInfo>>>

    /**购买单广告*/
    @GET("/ad/shop_ad/")
    fun shopAd(@Query("vehicle_id") vehicle_id: Int?): Observable<BaseResponse<List<AdInfo>>>

    /**获取Banner*/
    @Deprecated("")
    @GET("/ad/banner/")
    fun getBanner(): Observable<BaseResponse<List<BannerInfo>>>

    /**获取首页广告*/
    @Deprecated("")
    @GET("/newappklicen/ad/?is_enabled=True")
    fun getHomeAd(@Query("shop") shop: Int?, @Query("position") position: Int): Observable<BaseResponse<HomeAdResponse>>

    /**获取
     * 需要带参
     * product
     * shop_id
     * * */
    @GET("/ad/order_privilege/")
    fun orderPrivilege(@Query("shop_id") id: Int, @Query("product") product: String): Observable<BaseResponse<OrderPrivilegeResponse>>

    /**获取社区banner*/
    @GET("/ad/banner/list")
    fun getCommunityBanners(): Observable<BaseResponse<List<CommunityBanner>>>

    /**
     * Launcher advertisement: it takes no vehicle and returns a single LauncherAd rather than a
     * list.
     */
    @GET("/ad/home_page_ad/")
    fun homePageAd(): Observable<BaseResponse<LauncherAd>>

    /**
     * Records a hit on one ad: ad_id fills the path segment, and the reply data is typed Any, so
     * callers can rely only on the envelope.
     */
    @PUT("/ad/{ad_id}/ad_hit_statistics/")
    fun adHitStatistics(@Path("ad_id") ad_id: Int): Observable<BaseResponse<Any>>
}
