package com.norriro.saas.live.http.interfaces;

import com.norriro.saas.base.ApiResult;
import com.norriro.saas.live.entity.BooleanResultEntity2;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.live.entity.LiveStatisticsEntity;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.entity.UploadResultEntity;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit definition of the live show endpoints (rooms, features, quizzes, resources) on the live
 * show base URL; switchLiveStatus goes to the course API. Null fields and queries are left out.
 */
public interface LiveService {

    /**
     * type 1 joins the room, 2 leaves it.
     */
    @FormUrlEncoded
    @POST("/v4/liveshow/rooms/{live_id}/members")
    Observable<RoomInfoEntity> joinOrQuitRom(@Path("live_id") String liveId, @Field("user_id") String userId,
                                             @Field("user_name") String userName, @Field("user_from") String userFrom,
                                             @Field("type") int type, @Field("user_role") int userRole);

    /**
     * kind 1 blackboard, 2 video board, 3 microphone, 4 likes; status 1 on, 0 off.
     */
    @FormUrlEncoded
    @PUT("/v4/liveshow/rooms/{live_id}/features")
    Observable<IntegerResultEntity> switchFeatureStatus(@Path("live_id") String liveId, @Field("user_id") String userId,
                                                        @Field("kind") int kind, @Field("status") int status);

    /**
     * Starts (1) or ends (2) a lesson of a course schedule; answers the room it is given in.
     */
    @FormUrlEncoded
    @POST("/v3/course/live-status")
    Observable<RoomInfoEntity> switchLiveStatus(@Field("section_id") String sectionId, @Field("status") int status);

    @POST("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors")
    Observable<ApiResult> createSelector(@Path("live_id") String liveId, @Path("section_id") String sectionId,
                                         @Body RequestBody body);

    @POST("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}")
    Observable<ApiResult> toSelector(@Path("live_id") String liveId, @Path("section_id") String sectionId,
                                     @Path("selector_id") String selectorId, @Body RequestBody body);

    @GET("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}")
    Observable<LiveStatisticsEntity> querySelector(@Path("live_id") String liveId, @Path("section_id") String sectionId,
                                                   @Path("selector_id") String selectorId);

    /**
     * The room's resources, or only the one with this id.
     */
    @GET("/v4/liveshow/resources")
    Observable<ResourceListEntity> getResourceInfo(@Query("live_id") String liveId, @Query("id") String resourceId);

    @POST("/v4/liveshow/resources")
    Observable<UploadResultEntity> uploadResource(@Body MultipartBody body);

    /**
     * Shows a page (link) of a resource to the room.
     */
    @FormUrlEncoded
    @PUT("/v4/liveshow/rooms/{live_id}/resource")
    Observable<BooleanResultEntity2> selectResource(@Path("live_id") String liveId, @Field("user_id") String userId,
                                                    @Field("resource_id") String resourceId, @Field("link") String link);

    @GET("/v4/liveshow/rooms")
    Observable<RoomListEntity> liveInfo(@Query("ids[]") ArrayList<String> liveIds);
}
