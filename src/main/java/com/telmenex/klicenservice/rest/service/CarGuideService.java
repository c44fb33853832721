/*
 * Declares Retrofit calls for car-guide articles: paged listing, favourites listing, keyword
 * search, single-article fetch, and adding or removing favourites and likes. The list, favourites
 * and search calls all hit one path and differ only in query parameters. Each add is a form POST
 * to a collection path, and each single removal is a DELETE by record id. None of the replies use
 * the BaseResponse wrapper.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.model.CarGuideItem;
import com.telmenex.klicenservice.rest.model.DeleteStorageRequest;
import com.telmenex.klicenservice.rest.model.GetCarKnowledgeListResponse;
import com.telmenex.klicenservice.rest.model.GetCarKnowledgeSearchKeyWordsResponse;
import com.telmenex.klicenservice.rest.model.GetCarKnowledgeSearchResponse;
import com.telmenex.klicenservice.rest.model.LikeCarGuideResponse;
import com.telmenex.klicenservice.rest.model.StarCarGuideResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@Deprecated
public interface CarGuideService {

    // 获取定制攻略列表
    @GET("/newappklicen/car_knowledge/")
    Observable<GetCarKnowledgeListResponse> getCar_knowledgeList(@Query("page") int page,
                                                                 @Query("page_size") int pageSize);

    // 获取定制攻略收藏列表
    @GET("/newappklicen/car_knowledge/")
    Observable<GetCarKnowledgeListResponse> getCar_knowledgeStorageList(@Query("is_storage") boolean isStorage,
                                                                        @Query("page") int page,
                                                                        @Query("page_size") int pageSize);

    /**
     * The fixed User-Agent header is attached to this request only. The id is the article id
     * placed in the path.
     */
    @GET("/newappklicen/car_knowledge/{id}/")
    @Headers("User-Agent: Mozilla/5.0 (Linux; U; Android 5.0.2; zh-cn; Redmi Note 3 Build/LRX22G) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/42.0.2311.153 Mobile Safari/537.36 XiaoMi/MiuiBrowser/2.1.1")
    Observable<CarGuideItem> getCar_knowledge(@Path("id") int id);

    @GET("/newappklicen/keywords/")
    Observable<GetCarKnowledgeSearchKeyWordsResponse> getCar_knowledge_searchKeyword();

    @GET("/newappklicen/car_knowledge/")
    Observable<GetCarKnowledgeSearchResponse> searchCar_knowledge(@Query("search") String keyword,
                                                                  @Query("page") int page,
                                                                  @Query("page_size") int pageSize);
    /**
     * This is a form post, so the boolean is sent as the text true or false, with the user id and
     * article id as separate fields.
     */
    @FormUrlEncoded
    @POST("/newappklicen/car_knowledge_storage/")
    Observable<StarCarGuideResponse> storageCar_knowledge(@Field("is_storage") boolean is_storage,
                                                          @Field("user") int userId,
                                                          @Field("carknowledge") int carKnowledgeId);
    /**
     * Takes a boxed Integer, and Retrofit rejects a null path value with an
     * IllegalArgumentException before any request is sent.
     */
    @DELETE("/newappklicen/car_knowledge_storage/{id}/")
    Observable<ResponseBody> unstorageCar_knowledge(@Path("id") Integer id);


    /**
     * Sends the same three form fields as storageCar_knowledge, including the one named
     * is_storage, but to the like collection.
     */
    @FormUrlEncoded
    @POST("/newappklicen/car_knowledge_like/")
    Observable<LikeCarGuideResponse> likeCar_knowledge(@Field("is_storage") boolean is_storage,
                                                       @Field("user") int userId,
                                                       @Field("carknowledge") int carKnowledgeId);

    @HTTP(method = "DELETE", path = "/newappklicen/car_knowledge_storage/delete_single_multiple/", hasBody = true)
    @Headers("Content-Type:application/json")
    Observable<ResponseBody> deleteCar_knowledgeStorageList(@Body DeleteStorageRequest deleteStorageRequest);

    /**
     * Like unstorageCar_knowledge, a null Integer id fails in Retrofit before the request is
     * built.
     */
    @DELETE("/newappklicen/car_knowledge_like/{id}/")
    Observable<ResponseBody> unlikeCar_knowledge(@Path("id") Integer id);


}
