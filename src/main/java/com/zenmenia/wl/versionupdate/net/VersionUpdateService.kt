/*
 * Retrofit API with a version check at a fixed path and a streamed APK download from any URL, both
 * as RxJava Observables.
 */
package com.zenmenia.wl.versionupdate.net

import com.telmenex.klicenservice.rest.model.BaseResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import rx.Observable

interface VersionUpdateService {

    @GET("/version/need_update/")
    fun checkVersion(): Observable<BaseResponse<Version>>

    @Streaming
    @GET
    fun downloadApk(@Url url: String): Observable<ResponseBody>

}
