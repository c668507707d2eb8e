/*
 * Declares the Retrofit endpoints under /v3/friends for following and unfollowing users, reading
 * the attention, special-attention and common-attention lists and the attention count, checking
 * follow and shield status, and changing special-attention and shield flags. Retrofit builds the
 * implementation at runtime, and each method returns an RxJava Observable that runs its request
 * when subscribed.
 */
package com.norriro.saas.friend.http.interfaces;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every method returns Observable<Object>, so callers get the converted body untyped and must read
 * its fields themselves. POST calls send the user id and flags as form fields, while GET calls
 * send the user id as a query parameter.
 */
public interface FriendService{

    /**
     * 获取我的好友列表
     */
    @GET("/v3/friends/get-my-attention-list")
    Observable<Object> getMyAttentionList();

    /**
     * 获取我的好友数量
     */
    @GET("/v3/friends/get-my-attention-count")
    Observable<Object> getMyAttentionCount();

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("/v3/friends/cancel-attention")
    Observable<Object> cancelAttention(@Field("user_id")String userId);

    /**
     * 添加关注
     */
    @FormUrlEncoded
    @POST("/v3/friends/add-to-attention")
    Observable<Object> addToAttention(@Field("user_id")String userId);

    /**
     * 检测用户与当前用户的关注关系
     */
    @GET("/v3/friends/attention-status")
    Observable<Object> getAttentionStatus(@Query("user_id")String userId);

    /**
     * 获取当前用户的特别关注列表
     */
    @GET("/v3/friends/get-my-specific-attention-list")
    Observable<Object> getMySpecificAttentionList();

    /**
     * 更新特别关注状态
     */
    @FormUrlEncoded
    @POST("/v3/friends/update-specific-attention")
    Observable<Object> updateSpecificAttention(@Field("user_id")String userId,@Field("status")int status);

    /**
     * 检测好友与当前用户的屏蔽关系
     */
    @GET("/v3/friends/shield-status")
    Observable<Object> getShieldStatus(@Query("user_id")String userId);

    /**
     * 一键屏蔽所有好友
     */
    @FormUrlEncoded
    @POST("/v3/friends/shield-all")
    Observable<Object> shieldAll(@Field("shield")int shield);

    /**
     * 屏蔽关注的好友
     */
    @FormUrlEncoded
    @POST("/v3/friends/shield-to-my-attention")
    Observable<Object> shieldToMyAttention(@Field("user_id")String userId, @Field("shield")int shield);

    /**
     * 获取共同关注列表
     */
    @GET("/v3/friends/get-my-common-attention-list")
    Observable<Object> getMyCommonAttentionList();
}
