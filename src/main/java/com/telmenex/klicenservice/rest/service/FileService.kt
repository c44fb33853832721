/*
 * Two uploadFile overloads, told apart by parameter type, send either a multipart file part or a
 * JSON body whose content field is a string, and both yield a string result.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import rx.Observable

interface FileService {

    @Multipart
    @POST("/file/upload/")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseResponse<String>>

    data class UploadFileBody(var content: String)

    @POST("/file/upload/content/")
    fun uploadFile(@Body body: UploadFileBody): Observable<BaseResponse<String>>
}
