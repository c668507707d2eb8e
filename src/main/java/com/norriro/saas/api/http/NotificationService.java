/*
 * Declares the Retrofit endpoints for notifications and unread personal messages: fetching
 * notifications and their count, registering a device push token, setting a notification's status,
 * and reading unread messages and marking a range of them read. user_id and id come from @Path
 * arguments and are inserted into the URL, so they must not be null.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.BooleanResultEntity;
import com.norriro.saas.entities.api.NotificationCountEntity;
import com.norriro.saas.entities.api.NotificationEntity;
import com.norriro.saas.entities.api.NotificationStateEntity;
import com.norriro.saas.entities.api.UnreadPersonMessageEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * updatePushToken and deleteNotificationById use PATCH, and updateUnreadPersonMessageStatus uses
 * PUT, each with a form-encoded body. The deletion is requested by sending _status as a field, not
 * by an HTTP DELETE. The /v4 and /v3 paths both start with a slash, so each is resolved from the
 * host root.
 */
public interface NotificationService {

    //接收推送
    @GET("/v3/notification/n10000")
    Observable<NotificationEntity> receiveNotification();

    //获取通知数量
    @GET("/v3/notification/n10001")
    Observable<NotificationCountEntity> notificationCount();

    //更新token
    @FormUrlEncoded
    @PATCH("/v4/userdevices/{user_id}")
    Observable<NotificationStateEntity> updatePushToken(
            @Path("user_id") String user_id,
            @Field("phone_model") String phone_model,
            @Field("device_token") String device_token
    );

    //删除推送信息
    @FormUrlEncoded
    @PATCH("/v4/notification/{id}")
    Observable<NotificationStateEntity> deleteNotificationById(
            @Path("id") String id,
            @Field("_status") int _status
    );

    // 获取未读个人消息数量
    @GET("/v3/notification/unread-person-message")
    Observable<UnreadPersonMessageEntity> getUnreadPersonMessage(
            @Query("limit") int limit,
            @Query("last_id") String last_id
    );


    // 更新未读个人消息已读
    @FormUrlEncoded
    @PUT("/v3/notification/unread-person-message-status")
    Observable<BooleanResultEntity> updateUnreadPersonMessageStatus(
            @Field("start_id") String start_id,
            @Field("end_id") String end_id
    );

}
