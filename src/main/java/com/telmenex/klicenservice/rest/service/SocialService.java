/*
 * Declares deprecated endpoints for user relations, travels, photos, home background and travel
 * comments. None of them uses the BaseResponse wrapper: each response is parsed straight into its
 * model, Pageable is used for comments, and praise returns the raw ResponseBody. Travel ids are
 * longs while user ids are ints.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.base.http.models.Pageable;
import com.telmenex.klicenservice.Response.HomeBackgroundResponse;
import com.telmenex.klicenservice.model.CommentItem;
import com.telmenex.klicenservice.model.PhotoList;
import com.telmenex.klicenservice.model.RelationBetweenUser;
import com.telmenex.klicenservice.model.TravelList;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@Deprecated
public interface SocialService {
    /**
     * The simple flag is sent in the query as the text true or false.
     */
    @GET("/social/relation/")
    Observable<RelationBetweenUser> getRelationBetweenUser(
            @Query("user_id") int otherUserId,//对方userId或者携带的参数自己的id
            @Query("simple") boolean simple);
    /**
     * All three parameters are boxed, so passing null for owner, query or page drops that
     * parameter from the URL.
     */
    @GET("/social/travel/")
    Observable<TravelList> loadSocialTravelList(@Query("owner") Integer owner, @Query("query") String query,
                                                @Query("page") Integer page);

    @GET("/social/travel/{travelId}/")
    Observable<TravelList.Travel> loadTravelDetail(@Path("travelId") long travelId);

    @GET("/social/photo/")
    Observable<PhotoList> loadSocialPhotoList(@Query("owner") int owner, @Query("page") Integer page);

    @GET("/social/background/{userID}/")
    Observable<HomeBackgroundResponse> getHomeBackgroundImage(@Path("userID") int userID);

    @GET("/social/travel/comment/")
    Observable<Pageable<CommentItem>> getComments(@Query("travel") long travelId, @Query("page") Integer page);

    @PUT("/social/travel/{travelID}/praise/")
    Observable<ResponseBody> praise(@Path("travelID")long travelID);
}
