/*
 * Declares the community endpoints for community lists and search, invited questions, recommended
 * topics, topic details and comments, and reading and posting answers. Two families sit side by
 * side: getCommunities uses the /api/community/ path and pages through ListResponse, while the
 * /community/ endpoints return CommunitiesK7 or plain lists. Paging defaults to page 1, and to 20
 * per page for topics and comments. A null pageSize, search or order_by is left out of the query,
 * so the server decides that value.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Response.SearchCommunityResponse
import com.telmenex.klicenservice.model.QuestionComments
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.telmenex.klicenservice.rest.model.Community
import com.telmenex.klicenservice.rest.model.ListResponse
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.QuestionCommentRequest
import com.telmenex.klicenservice.rest.model.RecommendTopic

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * Comment and answer listings share one shape: an id in the path, then optional order_by, page and
 * page_size. For example, getTopicComments(7) requests
 * /community/topic/7/comment/?page=1&page_size=20, and order_by is dropped because it is null.
 */
interface CommunityService {
    /**社区列表*/
    @GET("/api/community/")
    fun getCommunities(@Query("search") search: String? = null, @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = null)
            : Observable<BaseResponse<ListResponse<Community>>>

    /**获取社区列表*/
    @GET("/community/list/")
    fun getCommunitiesK7(@Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = null): Observable<BaseResponse<CommunitiesK7>>

    /**邀请解答的问题*/
    @GET("/community/invite_questions/")
    fun getInviteQuestions(): Observable<BaseResponse<List<CommunitiesK7.InviteQuestion>>>

    /**推荐话题*/
    @GET("/community/topic/recommend/")
    fun getRecommendTopics(@Query("size") size: Int? = null): Observable<BaseResponse<List<RecommendTopic>>>

    /**获取社区话题*/
    @GET("/community/topic/list/")
    fun getTopics(@Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 20):
            Observable<BaseResponse<List<CommunitiesK7.Topic>>>

    /**获取社区话题详情*/
    @GET("/community/topic/{topic_id}/")
    fun fetchTopicDetailK7(@Path("topic_id") topicId: Int): Observable<BaseResponse<CommunitiesK7.Topic>>

    /**获取社区话题的评论*/
    @GET("/community/topic/{topic_id}/comment/")
    fun getTopicComments(@Path("topic_id") topicId: Int, @Query("order_by") order: String? = null,
                         @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 20):
            Observable<BaseResponse<TopicComments>>

    /**获取问题的回答*/
    @GET("/community/question/{questionId}/answer/")
    fun getQuestionComments(@Path("questionId") questionId: Int, @Query("order_by") order: String? = null,
                            @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = 20):
            Observable<BaseResponse<QuestionComments>>

    /**给问题写回答*/
    @POST("/community/answer/")
    fun postQuestionComment(@Body body: QuestionCommentRequest): Observable<BaseResponse<QuestionComment>>

    /**搜索社区*/
    @GET("/community/search/")
    fun communitySearch(@Query("search") search: String? = null, @Query("page") page: Int? = 1, @Query("page_size") pageSize: Int? = null)
            : Observable<BaseResponse<List<SearchCommunityResponse>>>
}
