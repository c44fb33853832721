/*
 * Declares one paged Retrofit GET that lists activities for a shop id by page and page size,
 * returning an unwrapped Actions model.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.rest.model.Actions;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Deprecated
 */
@Deprecated
public interface ActionsService {
    @GET("/newappklicen/activity")
    Observable<Actions> getActions(@Query("shop") int shop,
                                   @Query("page") int page,
                                   @Query("page_size") int pageSize);
}
