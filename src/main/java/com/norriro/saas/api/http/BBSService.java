package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.bbs.ChannelToBBSEntity;
import com.norriro.saas.entities.api.bbs.PostStatusEntity;
import com.norriro.saas.entities.api.bbs.PublicBBSHomeEntity;
import com.norriro.saas.entities.api.bbs.PublishActivityPostEntity;
import com.norriro.saas.entities.api.bbs.PublishHomeworkPostEntity;
import com.norriro.saas.entities.api.bbs.PublishNormalPostEntity;
import com.norriro.saas.entities.api.bbs.PublishTaskPostEntity;
import com.norriro.saas.entities.api.bbs.ReplyEntity;

import java.util.ArrayList;

import org.joda.time.DateTime;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Endpoints for posts and replies in a group board. Paths here have no leading slash, so Retrofit
 * resolves them relative to the base URL's path instead of the host root.
 */
public interface BBSService {

    /**
     * type is a primitive int, so it is always sent, even when it is 0.
     */
    @GET("v3/bbs/channel-to-bbs")
    Observable<ChannelToBBSEntity> fromChannelToBBS(@Query("channel_id") String channelId, @Query("type") int type);

    /**
     * The path text is used exactly as written; changing any character of it changes the request
     * URL.
     */
    @GET("v3/bbs/post-status ")
    Observable<PostStatusEntity> postStatus(@Query("channel_id") String channelId);

    /**
     * No parameters are sent; the server decides the scope from the request itself.
     */
    @GET("v3/bbs/bbs-home")
    Observable<PublicBBSHomeEntity> getBbsNotifyCount();

    /**
     * 发布普通帖
     *
     * @param bbsId     圈子ID
     * @param plateId   板块ID
     * @param title     标题
     * @param content   内容
     * @param imagesUrl 图片地址
     * @param videos    视频地址
     * @param audios    录音地址
     * @param atUserIds at用户
     */
    @FormUrlEncoded
    @POST("v3/bbs/publish-normal-post")
    Observable<PublishNormalPostEntity> publishNormalPost(@Field("bbs_id") int bbsId, @Field("plate_id") int plateId, @Field("title") String title, @Field("content") String content,
                                                   @Field("images_url[]") ArrayList<String> imagesUrl, @Field("images_w[]") ArrayList<Integer> imagesW, @Field("images_h[]") ArrayList<Integer> imagesH,
                                                   @Field("videos[]") ArrayList<String> videos, @Field("audios[]") ArrayList<String> audios, @Field("at_user_ids[]") ArrayList<String> atUserIds);

    /**
     * 发布活动帖
     *
     * @param bbsId             圈子ID
     * @param title             帖子标题
     * @param avatar            帖子图片
     * @param content           内容
     * @param goal              目标
     * @param applyBeginAt      报名开始时间
     * @param applyEndAt        报名截止时间
     * @param activityBeginAt   开课开始时间
     * @param activityEndAt     开课结束时间
     * @param cardBeginAt       打卡开始时间
     * @param cardEndAt         打卡结束时间
     * @param fee               费用
     * @param imagesUrl         图片
     * @param videos            视频
     * @param audios            语音
     * @param atUserIds         at用户ID s
     */
    @FormUrlEncoded
    @POST("v3/bbs/publish-activity-post")
    Observable<PublishActivityPostEntity> publishActivityPost(@Field("title") String title, @Field("avatar") String avatar, @Field("bbs_id") int bbsId, @Field("goal") String goal,
                                                       @Field("apply_begin_at") String applyBeginAt, @Field("apply_end_at") String applyEndAt, @Field("activity_begin_at") String activityBeginAt,
                                                       @Field("activity_end_at") String activityEndAt, @Field("card_begin_at") String cardBeginAt, @Field("card_end_at") String cardEndAt,
                                                       @Field("fee") int fee, @Field("content") String content, @Field("images_url[]") ArrayList<String> imagesUrl, @Field("images_w[]") ArrayList<Integer> imagesW, @Field("images_h[]") ArrayList<Integer> imagesH,
                                                       @Field("videos[]") ArrayList<String> videos, @Field("audios[]") ArrayList<String> audios, @Field("at_user_ids[]") ArrayList<String> atUserIds);

    /**
     * 发布作业帖
     *
     * @param bbsId         圈子ID
     * @param title         标题
     * @param homeworkEndAt 作业截止时间
     * @param content       内容
     * @param imagesUrl     图片
     * @param audios        语音
     * @param videos        视频
     * @param atUserIds     at用户
     */
    @FormUrlEncoded
    @POST("v3/bbs/publish-homework-post")
    Observable<PublishHomeworkPostEntity> publishHomeworkPost(@Field("title") String title, @Field("bbs_id") int bbsId, @Field("homework_end_at") DateTime homeworkEndAt, @Field("content") String content,
                                                       @Field("images_url[]") ArrayList<String> imagesUrl, @Field("images_w[]") ArrayList<Integer> imagesW, @Field("images_h[]") ArrayList<Integer> imagesH,
                                                       @Field("videos[]") ArrayList<String> videos, @Field("audios[]") ArrayList<String> audios, @Field("at_user_ids[]") ArrayList<String> atUserIds);

    /**
     * 发布任务赛帖子
     *
     * @param bbsId        圈子ID
     * @param title        标题
     * @param goal         目标
     * @param content      内容
     * @param imagesUrl    图片
     * @param videos       视频
     * @param audios       语音
     * @param chockNumber  打卡次数
     * @param atUserIds    at用户
     */
    @FormUrlEncoded
    @POST("v3/bbs/publish-task-post")
    Observable<PublishTaskPostEntity> publishTaskPost(@Field("title") String title, @Field("goal") String goal, @Field("bbs_id") int bbsId, @Field("chock_number") int chockNumber,
                                               @Field("content") String content, @Field("images_url[]") ArrayList<String> imagesUrl, @Field("images_w[]") ArrayList<Integer> imagesW, @Field("images_h[]") ArrayList<Integer> imagesH,
                                               @Field("videos[]") ArrayList<String> videos, @Field("audios[]") ArrayList<String> audios, @Field("at_user_ids[]") ArrayList<String> atUserIds);

    /**
     * 圈子消息回复    圈子使用相同接口
     *
     * @param postId        帖子ID
     * @param oneLevelId    2级帖子的ID
     * @param toUserId      回复给谁的ID
     * @param pid           在哪一楼回复
     * @param message       回复内容
     * @param imagesUrl     图片
     * @param articleId     文章ID
     * @param articleTitle  文章标题
     * @param articleCover  文章封面地址
     * @param type          文章类型
     */
    @FormUrlEncoded
    @POST("v3/bbs/reply")
    Observable<ReplyEntity> reply(@Field("post_id") long postId, @Field("to_user_id") String toUserId, @Field("pid") long pid,
                           @Field("one_level_id") long oneLevelId, @Field("message") String message, @Field("images_url[]") ArrayList<String> imagesUrl,
                           @Field("images_w[]") ArrayList<Integer> imagesW, @Field("images_h[]") ArrayList<Integer> imagesH,
                           @Field("audios[]") ArrayList<String> audios, @Field("at_user_ids[]") ArrayList<String> atUserIds,
                           @Field("article_id") String articleId, @Field("article_title") String articleTitle, @Field("article_cover") String articleCover,
                           @Field("type") int type);
}
