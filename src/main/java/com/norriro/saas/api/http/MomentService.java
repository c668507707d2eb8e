package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.MomentDeleteEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.api.MomentPostEntity;
import com.norriro.saas.entities.api.MomentStreamEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Moment calls. Fields passed as null are omitted from the form, so optional ones such as
 * location, photo or extend can be left out by passing null.
 */
public interface MomentService {

    /**
     * 创建moment
     */
    @FormUrlEncoded
    @POST("/v3/moments/create")
    Observable<MomentPostEntity> post(
            @Field("media_type") int media_type,
            @Field("text") String text,
            @Field("location") String location,
            @Field("photo") String photo,
            @Field("extend") String extend
    );

    /**
     * 删除moment
     */
    @FormUrlEncoded
    @POST("/v3/moments/delete")
    Observable<MomentDeleteEntity> delete(
            @Field("post_id") String post_id
    );

    /**
     * Pages through moments using "last" as a cursor. The int parameters are always sent, so a
     * limit or flag of 0 goes to the server as 0 rather than being omitted.
     */
    @GET("/v3/moments")
    Observable<MomentStreamEntity> pagination(
            @Query("limit") int limit,
            @Query("last") String last,
            @Query("flag") int flag
    );

    /**
     * 对moment点赞/取消点赞
     */
    @FormUrlEncoded
    @POST("/v3/moments/like")
    Observable<MomentLikeEntity> like(
            @Field("post_id") String post_id
    );

}
