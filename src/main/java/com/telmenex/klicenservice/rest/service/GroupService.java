/*
 * Declares Retrofit calls for group services: fetching a messaging token, creating, joining and
 * leaving a group, listing joined groups, and reading group state and member vehicle positions.
 * Calls on an existing group address it by the integer group_service_id placed in the path.
 */
package com.telmenex.klicenservice.rest.service;

import com.telmenex.klicenservice.group.modle.CreateGroupResponse;
import com.telmenex.klicenservice.group.modle.JoinGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinVehicleGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse;
import com.telmenex.klicenservice.group.modle.RongTokenResponse;
import com.telmenex.klicenservice.group.modle.StateGroupResponse;
import com.telmenex.klicenservice.group.modle.VehiclePositionResponse;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GroupService {

    @GET("/group/group_service/rong_token/")
    Observable<BaseResponse<RongTokenResponse>> getToken();

    @POST("/group/group_service/join/")
    Observable<BaseResponse<JoinedGroupResponse>> joinGroup(@Body JoinGroupRequest joinGroupRequest);

    @POST("/group/group_service/")
    Observable<BaseResponse<CreateGroupResponse>> createGroup();

    /**
     * This PUT carries the vehicle request body. The Void type means only the BaseResponse wrapper
     * fields are read.
     */
    @PUT("/group/group_service/{group_service_id}/join_vehicle/")
    Observable<BaseResponse<Void>> joinVehicleGroup(@Path("group_service_id") int serviceId, @Body JoinVehicleGroupRequest request);

    @GET("/group/group_service/")
    Observable<BaseResponse<List<JoinedGroupResponse>>> joinedGroup();

    @PUT("/group/group_service/{group_service_id}/leave/")
    Observable<BaseResponse<Void>> leaveGroup(@Path("group_service_id") int serviceId);

    @GET("/group/group_service/{group_service_id}/current/")
    Observable<BaseResponse<StateGroupResponse>> stateGroup(@Path("group_service_id") int serviceId);

    /**
     * Retrofit repeats the query key for each list element, so ids 3 and 7 give
     * vehicle_ids=3&vehicle_ids=7. An empty or null list adds no parameter.
     */
    @GET("/group/group_service/{group_service_id}/vehicle_list_positions/")
    Observable<BaseResponse<List<VehiclePositionResponse>>> getVehiclePosition(@Path("group_service_id") int serviceId, @Query("vehicle_ids") List<Integer> vehicleIds);

}
