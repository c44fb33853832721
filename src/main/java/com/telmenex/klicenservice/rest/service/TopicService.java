/*
 * Declares endpoints for topics, votes and views, and for comments with likes, replies, reports
 * and deletion. It also covers the user's received replies and posting to a separate community
 * topic path. Paged lists are fetched by page number, except the next page of comment records,
 * which is fetched by full URL through @Url. Actions on a single topic or comment put its integer
 * id into the path and often send no body.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.TopicCommentRequest;
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.CommentRecordBean;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.CommentRequest;
import com.telmenex.klicenservice.rest.model.ListResponse;
import com.telmenex.klicenservice.rest.model.TopicComment;
import com.telmenex.klicenservice.rest.model.VoteRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 话题、评论等相关API
 */
public interface TopicService {
    @GET("/topic/topic/")
    Observable<BaseResponse<ListResponse<Topic>>> getTopic(@Query("page") int page);

    @GET("/topic/topic/top/")
    Observable<BaseResponse<Topic>> getTop();

    @GET("/topic/topic/{topic_id}/")
    Observable<BaseResponse<Topic>> single_topic(@Path("topic_id") int topic_id);

    @POST("/topic/topic/{topic_id}/topic_vote/")
    Observable<BaseResponse<Topic>> topic_vote(@Path("topic_id") int topic_id, @Body VoteRequest request);

    @PUT("/topic/topic/{topic_id}/topic_view/")
    Observable<BaseResponse<Object>> topic_view(@Path("topic_id") int topic_id);

    @POST("/topic/comment/")
    Observable<BaseResponse<Comment>> postComment(@Body CommentRequest request);

    /**
     * like binds the path segment from a parameter named comment and unlike from one named
     * commentId; in both the bound value is the comment id.
     */
    @PUT("/topic/comment/{commentId}/like/")
    Observable<BaseResponse<Object>> like(@Path("commentId") int comment);

    @PUT("/topic/comment/{commentId}/unlike/")
    Observable<BaseResponse<Object>> unlike(@Path("commentId") int commentId);

    /**
     * The two getComment overloads differ by parameter count: two ints list a topic's comments
     * page by page, and one int fetches a single comment by its id.
     */
    @GET("/topic/comment/")
    Observable<BaseResponse<ListResponse<Comment>>> getComment(@Query("topic") int query_topic, @Query("page") int page);

    @GET("/topic/comment/{comment_id}/")
    Observable<BaseResponse<Comment>> getComment(@Path("comment_id") int comment_id);

    @GET("/topic/comment/{comment_id}/reply_detail/")
    Observable<BaseResponse<ListResponse<Comment>>> getCommentReplyDetail(@Path("comment_id") int comment_id, @Query("page") int page);

    @PUT("/topic/comment/{comment_id}/report_comment/")
    Observable<BaseResponse<Void>> report_comment(@Path("comment_id") int comment_id);

    @PUT("/topic/comment/comment_record/")
    Observable<BaseResponse<Void>> setComentRecord();
    /**
     * getCommentRecord returns a plain List of ReceiveAnswerResponse, while
     * getComentRecordNextList parses its page as a ListResponse of CommentRecordBean, so the two
     * results are different types.
     */
    @GET("/message/community/my_received_replies/")
    Observable<BaseResponse<List<ReceiveAnswerResponse>>> getCommentRecord(@Query("page")int page, @Query("page_size") int pageSize);
    @GET
    Observable<BaseResponse<ListResponse<CommentRecordBean>>> getComentRecordNextList(@Url String url);
    @DELETE("/topic/comment/{comment_id}/")
    Observable<BaseResponse<Void>> deleteComment(@Path("comment_id") int comment_id);
    @PUT("/topic/comment/clear_all_comment/")
    Observable<BaseResponse<Object>> clear_all_comement();
    @PUT("/topic/comment/{comment_id}/clear_single_comment/")
    Observable<BaseResponse<Void>> clear_single_comement(@Path("comment_id") int comment_id);
    /**
     * This comment is posted under the community path, not under topic/comment as postComment is.
     */
    @POST("/community/topic/comment/")
    Observable<BaseResponse<TopicComment>> submitTopicComment(@Body TopicCommentRequest request);

}
