package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.Request.community.AnswerRequest
import com.telmenex.klicenservice.Request.community.QuestionRequest
import com.telmenex.klicenservice.Response.HistoryScanResponse
import com.telmenex.klicenservice.Response.PraiseResponse
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.telmenex.klicenservice.model.community.AllAnswer
import com.telmenex.klicenservice.model.community.Answer
import com.telmenex.klicenservice.model.community.NewAnswerResponse
import com.telmenex.klicenservice.model.community.Praise
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.ListResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 *社区请求接口
 */
interface QaService {
    /**
     * 获得我的问题列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/community/my_question/")
    fun getMyQuestions(@Query("page") page: Int = 1,
                       @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<List<Question>>>

    /**
     * 获得我的回答列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/community/my_answer/")
    fun getMyAnswers(@Query("page") page: Int = 1,
                     @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<List<NewAnswerResponse>>>

    /**
     * 获得我的点赞列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/community/my_like_answer//")
    fun getMyPraise(@Query("page") page: Int = 1,
                    @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<List<PraiseResponse>>>

    /**
     * 获得所有人问题列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/api/questions/")
    fun getQuestions(@Query("page") page: Int = 1,
                     @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<ListResponse<Question>>>

    /**
     * 删除我的问题
     * @param questionId
     * @return
     */
    @DELETE("/api/questions/{question_id}/")
    fun deleteQuestion(
            @Path("question_id") questionId: String
    ): Observable<BaseResponse<Any>>


    /**
     * 获得问题详情
     * @param questionId
     * @return
     */
    @GET("/api/questions/{question_id}/")
    fun getQuestionDetails(
            @Path("question_id") questionId: String
    ): Observable<BaseResponse<Question>>


    /**
     * 发布一个新的问题
     * @param questionRequest
     * @return
     */
    @POST("/api/questions/")
    fun postQuestion(@Body questionRequest: QuestionRequest): Observable<BaseResponse<Question>>


    /**
     * 获得一个问题的所有回答
     * @param questionId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/api/questions/{question_id}/answers/")
    fun getAnswers(
            @Path("question_id") questionId: String,
            @Query("page") page: Int = 1,
            @Query("page_size") pageSize: Int = 20
    ): Observable<BaseResponse<AllAnswer>>


    /**
     * 给某个问题发布一个新的评论
     * @param answerRequest
     * @return
     */
    @POST("/api/answers/")
    fun postAnswer(@Body answerRequest: AnswerRequest): Observable<BaseResponse<Answer>>


    /**
     * 删除一个我的回答
     * @param answerId
     * @return
     */
    @DELETE("/api/answers/{answer_id}/")
    fun deleteAnswer(
            @Path("answer_id") answerId: String
    ): Observable<BaseResponse<Any>>


    /**
     * 点赞或取消点赞某一条回答
     * @param answerId
     * @param like
     * @return
     */
    @PATCH("/api/answers/{answer_id}/like/")
    fun praiseAnswer(
            @Path("answer_id") answerId: String,
            @Body like: Map<String, Boolean>
    ): Observable<BaseResponse<Any>>

    /**
     * 获得最新的回答
     * @return
     */
    @get:GET("/api/questions/new_answer/")
    val newestAnswer: Observable<BaseResponse<Answer>>

    /**
     * 收到最新的回答列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/message/community/my_received_answers/")
    fun getReceiveAnswers(
            @Query("page") page: Int = 1,
            @Query("page_size") pageSize: Int = 20
    ): Observable<BaseResponse<List<ReceiveAnswerResponse>>>


    /**
     * 清空通知评论接收列表
     * @return
     */
    @DELETE("/api/answers/clear_my_received_answers/")
    fun deleteReceiveAnswers(): Observable<BaseResponse<Void>>

    /**
     * 清空点赞接收列表
     * @return
     */
    @DELETE("/api/answers/clear_my_received_likes/")
    fun deleteReceivePraises(): Observable<BaseResponse<Void>>


    /**
     * 获得扫码记录
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/community/my_question/history/")
    fun historyScan(@Query("page") page: Int = 1,
                    @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<List<HistoryScanResponse>>>

    /**
     * 清除扫码记录
     * @return
     */
    @DELETE("/community/question/history/")
    fun clearHistoryScan(): Observable<BaseResponse<Void>>

    /**
     * 收到的点赞列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/api/answers/my_received_likes/")
    fun receivePraises(@Query("page") page: Int = 1,
                       @Query("page_size") pageSize: Int = 20): Observable<BaseResponse<ListResponse<Praise>>>


    /**
     * 举报回答
     * @param answerId
     * @return
     */
    @PATCH("/api/answers/{answer_id}/report/")
    fun reportAnswer(
            @Path("answer_id") answerId: String
    ): Observable<BaseResponse<Any>>
}
