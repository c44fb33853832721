/*
 * Fetches an emergency popup advert from a full URL, which Retrofit uses in place of its base URL.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse

import retrofit2.http.GET

import rx.Observable

interface EmergencyAdService {
    /**紧急广告 外链*/
    @GET("http://bak.backend.example/jv/popAdvertise/advertisement/")
    fun emergencyAd(): Observable<BaseResponse<PopupAd2.PopupAdvert>>
}
