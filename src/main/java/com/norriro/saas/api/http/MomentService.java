/*
 * Declares the Retrofit endpoints for moments: creating and deleting a post, paging the feed and
 * one user's posts, liking, reading detail, creating and deleting comments, uploading a cover
 * image, and listing, clearing and deleting notifications. Lists are paged by a cursor: the caller
 * sends a limit and a last value, and a null last is dropped from the query. The cover upload is
 * multipart, and its part name carries an extra filename attribute so the image arrives as a file
 * named image.jpg. notifyClear posts an empty body.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.EmptyMomentsNotifyEntity;
import com.norriro.saas.entities.api.MomentCommentCreateEntity;
import com.norriro.saas.entities.api.MomentCommentDeleteEntity;
import com.norriro.saas.entities.api.MomentDeleteEntity;
import com.norriro.saas.entities.api.MomentDetailEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.api.MomentNotifyEntity;
import com.norriro.saas.entities.api.MomentPostEntity;
import com.norriro.saas.entities.api.MomentSetCoverEntity;
import com.norriro.saas.entities.api.MomentStreamEntity;
import com.norriro.saas.entities.api.MomentUserHomeEntity;

import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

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
     * Fetches one page of the moments feed. limit and last follow the same cursor paging as
     * userMoments, and flag is passed through unchanged as an integer query value. With last null,
     * the request carries only limit and flag, for example /v3/moments?limit=20&flag=0.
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

    /**
     * 获取moment详情
     */
    @GET("/v3/moments/detail")
    Observable<MomentDetailEntity> detail(
            @Query("post_id") String post_id
    );

    /**
     * 某个用户的moment, 以 "last" 为游标分页
     */
    @GET("/v3/moments/user")
    Observable<MomentUserHomeEntity> userMoments(
            @Query("user_id") String user_id,
            @Query("limit") int limit,
            @Query("last") String last
    );

    /**
     * 评论moment; reply_to 为被回复的评论id, 为null时是直接评论
     */
    @FormUrlEncoded
    @POST("/v3/moments/comment/create")
    Observable<MomentCommentCreateEntity> commentCreate(
            @Field("post_id") String post_id,
            @Field("text") String text,
            @Field("reply_to") String reply_to,
            @Field("flag") int flag
    );

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/v3/moments/comment/delete")
    Observable<MomentCommentDeleteEntity> commentDelete(
            @Field("comment_id") String comment_id,
            @Field("flag") int flag
    );

    /**
     * 更换封面
     */
    @Multipart
    @POST("/v3/moments/cover")
    Observable<MomentSetCoverEntity> cover(@Part("cover\"; filename=\"image.jpg\" ") RequestBody file);

    /**
     * moment提醒; type 1 只取未读的, 0 取全部
     */
    @GET("/v3/moments/notify")
    Observable<MomentNotifyEntity> notifies(
            @Query("type") int type,
            @Query("limit") int limit,
            @Query("last") String last
    );

    /**
     * 清空moment提醒
     */
    @POST("/v3/moments/notify/clear")
    Observable<EmptyMomentsNotifyEntity> notifyClear();

    /**
     * 删除一条moment提醒
     */
    @FormUrlEncoded
    @POST("/v3/moments/notify/delete")
    Observable<EmptyMomentsNotifyEntity> notifyDelete(
            @Field("id") String id
    );

}
