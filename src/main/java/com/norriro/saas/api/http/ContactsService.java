/*
 * Declares the Retrofit endpoints for searching users, sending friend requests, following and
 * unfollowing, reading and setting follow status, fetching the photo wall and submitting a name
 * check. Each method only describes an HTTP request: Retrofit builds the implementation, and each
 * returned rx Observable sends its request when subscribed and emits the parsed entity. Every POST
 * here is form-encoded, so each @Field becomes a key in the request body. The one GET puts user_id
 * in the query string.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.AliCertEntity;
import com.norriro.saas.entities.api.contact.AddToAttentionEntity;
import com.norriro.saas.entities.api.contact.AttentionStatusEntity;
import com.norriro.saas.entities.api.contact.CancelAttentionEntity;
import com.norriro.saas.entities.api.contact.DynamicPhotosEntity;
import com.norriro.saas.entities.api.contact.FriendAddEntity;
import com.norriro.saas.entities.api.contact.SearchUserEntity;
import com.norriro.saas.entities.api.contact.UpdateSpecificAttentionEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ContactsService {

    //添加朋友
    @FormUrlEncoded
    @POST("/v3/friends/add")
    Observable<FriendAddEntity> addFriends(
            @Field("user_id") String user_id,
            @Field("message") String message
    );

    //搜索朋友
    @FormUrlEncoded
    @POST("/v3/user/search")
    Observable<SearchUserEntity> searchUser(
            @Field("key_word") String key_word
    );

    // 查询对该用户关注情况
    @GET("/v3/friends/attention-status")
    Observable<AttentionStatusEntity> queryAttentionStatus(
            @Query("user_id") String user_id
    );

    // 关注某用户
    @FormUrlEncoded
    @POST("/v3/friends/add-to-attention")
    Observable<AddToAttentionEntity> addToAttention(
            @Field("user_id") String user_id
    );

    // 取消关注
    @FormUrlEncoded
    @POST("/v3/friends/cancel-attention")
    Observable<CancelAttentionEntity> cancelAttention(
            @Field("user_id") String user_id
    );

    // 更新对某人的关注状态
    @FormUrlEncoded
    @POST("/v3/friends/update-specific-attention")
    Observable<UpdateSpecificAttentionEntity> updateSpecificAttention(
            @Field("user_id") String user_id,
            @Field("status") int status
    );

    /**
     * 获取动态的照片墙，包括我和朋友的
     *
     * @param user_id 需要获取照片墙列表的人的uuid
     * @return 动态的照片墙列表
     */
    @FormUrlEncoded
    @POST("/v3/moments/dynamic/photos")
    Observable<DynamicPhotosEntity> getMomentsDynamicPhotos(@Field("user_id") String user_id);

    /**
     * Posts name and cert_no as form fields to the user alicert endpoint and emits the parsed
     * AliCertEntity. Both values travel in the form body, not the URL, so they do not appear in
     * the query string.
     */
    @FormUrlEncoded
    @POST("/v3/user/alicert")
    Observable<AliCertEntity> alicert(
            @Field("name") String name,
            @Field("cert_no") String cert_no
    );

}
