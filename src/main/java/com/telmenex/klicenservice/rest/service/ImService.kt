/*
 * Declares the instant-messaging endpoints. Customer service info is resolved against the client's
 * base URL, while the shop account, user info and receipt calls carry absolute URLs, which
 * Retrofit uses as given. getUserInfo and patchUserInfo share one URL and differ only in HTTP
 * method.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.ShopAccount
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface ImService {

    companion object {
        const val TYPE_TELMENEX_USER = 0
        const val TYPE_XINYUETU = 1
    }

    @GET("/v1/im/customer_service/info/")
    fun getCustomerServiceInfo(): Observable<BaseResponse<CustomerServiceInfo>>

    /**
     * 获取客户服务的网易云信来信账号
     */
    @GET("http://im.example/v1/im/user/klc/account/{shopId}/")
    fun getShopAccount(@Path("shopId") shopId: Int): Observable<BaseResponse<ShopAccount>>

    /**
     * 获取用户UserUdentity
     */
    @GET("http://im.example/v1/im/user/klc/info/")
    fun getUserInfo(): Observable<BaseResponse<UserAccount>>

    /**
     * 刷新info，获取
     */
    @PATCH("http://im.example/v1/im/user/klc/info/")
    fun patchUserInfo(): Observable<BaseResponse<UserAccount>>

    /**
     * Receipts come back as BaseResponse<Void>, so only the envelope carries information and there
     * is no payload to read.
     */
    @POST("http://im.example/v1/im/message/receipt/")
    fun sendMsgReceipt(@Body body: MsgReceiptBody): Observable<BaseResponse<Void>>
}
