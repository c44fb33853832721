/*
 * Declares the WeChat binding calls: fetching a QR code link, reading follow status, unbinding,
 * reading the bound profile into WxInfo, and downloading raw content.
 */
package com.telmenex.klicenservice.rest.service;

import com.google.gson.annotations.SerializedName;
import com.telmenex.klicenservice.model.WXBindStatus;
import com.telmenex.klicenservice.model.WXUrl;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface WxService {

    @GET("/weixin/gzhbind/get_wechat_qr_code/")
    Observable<BaseResponse<WXUrl>> getWxUrl();

    @GET("/weixin/gzhbind/wechat_focus_status/")
    Observable<BaseResponse<WXBindStatus>> getWXBindStatus();

    @DELETE("/weixin/gzhbind/{id}/")
    Observable<BaseResponse<Object>> unBind(@Path("id") Integer id);

    @GET("/weixin/gzhbind/info/")
    Observable<BaseResponse<WxInfo>> wxInfo();


    @GET
    Observable<ResponseBody> getWxCode(@Url String url);


    class WxInfo {
        private String nickname;
        /**
         * The JSON key avatar_uri maps here, while nickname uses its field name as the key.
         */
        @SerializedName("avatar_uri")
        private String avatarUri;

        public String getAvatarUri() {
            return avatarUri;
        }

        public void setAvatarUri(String avatarUri) {
            this.avatarUri = avatarUri;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
