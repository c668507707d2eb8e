/*
 * Declares the Retrofit endpoints for the current user's own profile and privileges, and for
 * channel member roles: granting, reading and removing a role, plus a batch call over several
 * channels. pr10000 and pr10003 each come in an Observable form and a Call form that share path
 * and parameters. The caller runs the Call form with execute() or enqueue().
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.PR10000Entity;
import com.norriro.saas.entities.api.PR10003Entity;
import com.norriro.saas.entities.api.PrivilegeEntity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * pr10002 and pr10005 take the same channel_id, user_id, role_code and type fields and differ only
 * in path. For pr10003, each list element becomes its own channel_ids[] form key, so two ids give
 * two channel_ids[] entries in the body.
 */
public interface PrivilegeService {

    //获取自己的用户信息，包括权限
    @GET("/v3/privilege/pr10000")
    Observable<PR10000Entity> pr10000();

    //获取自己的用户信息，包括权限(同步)
    @GET("/v3/privilege/pr10000")
    Call<PR10000Entity> pr10000Sync();

    //为频道成员设定权限
    @FormUrlEncoded
    @POST("/v3/privilege/pr10002")
    Observable<PrivilegeEntity> pr10002(
            @Field("channel_id") String channel_id,
            @Field("user_id") String user_id,
            @Field("role_code") int role_code,
            @Field("type") int type
    );

    //获取到某频道的权限
    @FormUrlEncoded
    @POST("/v3/privilege/pr10004")
    Observable<PrivilegeEntity> pr10004(
            @Field("channel_id") String channel_id,
            @Field("user_id") String user_id
    );

    //移除频道成员权限
    @FormUrlEncoded
    @POST("/v3/privilege/pr10005")
    Observable<PrivilegeEntity> pr10005(
            @Field("channel_id") String channel_id,
            @Field("user_id") String user_id,
            @Field("role_code") int role_code,
            @Field("type") int type
    );

    //为频道成员批量设定权限
    @FormUrlEncoded
    @POST("/v3/privilege/pr10003")
    Observable<PR10003Entity> pr10003(
            @Field("channel_ids[]") ArrayList<String> channel_ids
    );

    //为频道成员批量设定权限
    @FormUrlEncoded
    @POST("/v3/privilege/pr10003")
    Call<PR10003Entity> pr10003Sync(
            @Field("channel_ids[]") ArrayList<String> channel_ids
    );
}
