/*
 * Declares endpoints for a vehicle's scene reminders and their history records. Reminders are
 * listed by vehicle id and created; they are then updated by scene_remind_id, and that reminder's
 * records are read or deleted. Creating and updating both send a CreateSceneRequest body.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.Request.DeleteHistorySceneRequest;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.scene.modle.CreateSceneRequest;
import com.telmenex.klicenservice.scene.modle.CreateSuccessBean;
import com.telmenex.klicenservice.scene.modle.SceneHistoryBean;
import com.telmenex.klicenservice.scene.modle.SceneListBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 情景提醒
 */
public interface SceneService {
    @GET("/alarm/scene_remind/")
    Observable<BaseResponse<List<SceneListBean>>>getSceneList(@Query("vehicle_id")int vehiceleID);

    @POST("/alarm/scene_remind/")
    Observable<BaseResponse<CreateSuccessBean>>postScene(@Body CreateSceneRequest body);


    /**
     * Returns BaseResponse<Void>, so no data payload is parsed and only the wrapper fields carry
     * information.
     */
    @PUT("/alarm/scene_remind/{scene_remind_id}/")
    Observable<BaseResponse<Void>>updateScene(@Path("scene_remind_id")int sceneRemindId,@Body CreateSceneRequest body);

    @GET("/alarm/scene_remind/{scene_remind_id}/scene_records/")
    Observable<BaseResponse<List<SceneHistoryBean>>>getHistoryScene(@Path("scene_remind_id")int sceneRemindId);

    /**
     * Selected records are removed with a PUT that carries a DeleteHistorySceneRequest, while
     * deleteHistorySceneALL clears all of the reminder's records with a DELETE that has no body.
     */
    @PUT("/alarm/scene_remind/{scene_remind_id}/records_delete/")
    Observable<BaseResponse<Void>>deleteHistoryScene(@Path("scene_remind_id")int sceneRemindId, @Body DeleteHistorySceneRequest body);
    @DELETE("/alarm/scene_remind/{scene_remind_id}/records_bulk_delete/")
    Observable<BaseResponse<Void>>deleteHistorySceneALL(@Path("scene_remind_id")int sceneRemindId);

}
