/*
 * Declares the Retrofit endpoints for channel messages: sending as a bot, fetching messages by
 * sequence number or id, filling gaps in a channel's history, recalling a message, and paging and
 * confirming offline messages. Most methods return an rx Observable that runs when subscribed.
 * m10003Sync and m10009 return a Retrofit Call, which the caller runs with execute() on the
 * current thread or with enqueue(). m10003 and m10003Sync use the same path and parameters and
 * differ only in that return type.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.C10002Entity;
import com.norriro.saas.entities.api.M10009Entity;
import com.norriro.saas.entities.api.M10010Entity;
import com.norriro.saas.entities.api.MultipleMessageEntity;
import com.norriro.saas.entities.api.SingleMessageEntity;
import com.norriro.saas.entities.api.contact.M10008Entity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * For m10002, each element of seqs is sent as its own seqs[] form key, so a list of 3, 7 and 9
 * puts the key seqs[] in the body three times, once with each value. The long seq and limit values
 * of m10003 are written as decimal digits. m10009 sends page and limit the same way with last_id,
 * which, like any null String query value here, is omitted when null.
 */
public interface MessageServices {

    //频道内发送消息
    @FormUrlEncoded
    @POST("/v3/bot/message")
    Observable<C10002Entity> botMesssage(
            @Field("channel_id") String channel_id,
            @Field("bot_user_id") String bot_user_id,
            @Field("content") String content
    );

    //频道内发送消息 多条
    @FormUrlEncoded
    @POST("/v3/message/m10002")
    Observable<MultipleMessageEntity> m10002(
            @Field("channel_id") String channel_id,
            @Field("seqs[]") ArrayList<Integer> seqs
    );

    //获取单条消息
    @GET("/v3/message/m10005")
    Observable<SingleMessageEntity> m10005(
            @Query("message_id") String message_id
    );

    //个人多条补洞接口
    @GET("/v3/message/m10003")
    Observable<MultipleMessageEntity> m10003(
            @Query("channel_id") String channel_id,
            @Query("seq") long seq,
            @Query("limit") long limit
    );
    //撤回频道内消息
    @FormUrlEncoded
    @POST("/v3/message/m10008")
    Observable<M10008Entity> m10008(
            @Field("channel_id") String channel_id,
            @Field("tseq") String tseq
    );

    //个人多条补洞接口
    @GET("/v3/message/m10003")
    Call<MultipleMessageEntity> m10003Sync(
            @Query("channel_id") String channel_id,
            @Query("seq") long seq,
            @Query("limit") long limit
    );

    //获取离线消息接口
    @GET("/v3/message/m10009")
    Call<M10009Entity> m10009(
            @Query("user_id") String user_id,
            @Query("page") long page,
            @Query("limit") long limit,
            @Query("last_id") String last_id
    );

    //批量确认离线消息接口
    @FormUrlEncoded
    @POST("/v3/message/m10010")
    Observable<M10010Entity> m10010(
            @Field("message_id") String message_id,
            @Field("type") int type,
            @Field("request_id") String request_id
    );

    //单条补洞接口
    @GET("/v3/message/m10007")
    Observable<SingleMessageEntity> m10007(
            @Query("channel_id") String channel_id,
            @Query("tseq") String tseq
    );
}
