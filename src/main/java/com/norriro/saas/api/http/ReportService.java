/*
 * Declares the Retrofit endpoints for reporting a channel, a user, a moment, a forum post, a forum
 * reply or an official-account post, and for fetching the list of report contents. The six report
 * calls share one shape of target_id, content and extra and differ only in path. Adding a target
 * type means adding one more method of that shape.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.ReportContentListEntity;
import com.norriro.saas.entities.api.ReportResultEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Each report method emits a ReportResultEntity. A null content or extra is left out of the form
 * body rather than sent as an empty value.
 */
public interface ReportService {

    //举报频道
    @FormUrlEncoded
    @POST("/v3/report/channel")
    Observable<ReportResultEntity> reportChannel(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    //举报用户
    @FormUrlEncoded
    @POST("/v3/report/user")
    Observable<ReportResultEntity> reportUser(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    //举报动态
    @FormUrlEncoded
    @POST("/v3/report/moment")
    Observable<ReportResultEntity> reportMoment(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    //举报论坛帖子
    @FormUrlEncoded
    @POST("/v3/report/bbs-post")
    Observable<ReportResultEntity> reportBBSPost(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    //举报评论
    @FormUrlEncoded
    @POST("/v3/report/bbs-reply")
    Observable<ReportResultEntity> reportBBSReply(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    //举报帖子
    @FormUrlEncoded
    @POST("/v3/report/official-account")
    Observable<ReportResultEntity> reportPost(
            @Field("target_id") String target_id,
            @Field("content") String content,
            @Field("extra") String extra
    );

    /**
     * type is a String here, unlike the int type parameters elsewhere, and is passed into the
     * query unchanged; null omits it.
     */
    @GET("/v3/report-list/list")
    Observable<ReportContentListEntity> getReportList(@Query("type") String type);
}
