/*
 * Declares Retrofit reads for help content: two paged listings of /api/help/, one filtered by
 * content_type and one by title, plus a separate ask-for-help lookup.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Response.AskHelpResponse;
import com.telmenex.klicenservice.Response.UseHelpListResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AskHelpService {
    @GET("/api/help/")
    Observable<BaseResponse<UseHelpListResponse>> useHelpList(@Query("content_type") String content_type,@Query("page") int page,@Query("page_size") int pageSize);

    /**
     * Retrofit leaves a null title out, so the request then carries only page and page_size.
     */
    @GET("/api/help/")
    Observable<BaseResponse<UseHelpListResponse>> useHelpAllList(@Query("page") int page, @Query("page_size") int pageSize, @Query("title") String title);

    @GET("/common/ask_for_help/")
    Observable<BaseResponse<AskHelpResponse>> askForHelp();

}
