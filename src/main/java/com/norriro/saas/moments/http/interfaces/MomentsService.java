/*
 * Declares the Retrofit endpoints for boards, posts, replies, likes, search and recommendations,
 * each returning an RxJava 1 Observable that MomentsApi binds to a base URL and token at call
 * time. GET methods send their arguments as @Query parameters, while methods marked
 * @FormUrlEncoded POST their @Field values as a form body. Every path begins with a slash, which
 * Retrofit resolves against the host root, so a path segment in a configured base URL is replaced
 * rather than extended. Primitive parameters are always sent, whereas boxed or String parameters
 * set to null are left out of the request.
 */
package com.norriro.saas.moments.http.interfaces;

import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.moments.entity.BbsDetailResponse;
import com.norriro.saas.moments.entity.BbsListResponse;
import com.norriro.saas.moments.entity.CourseListResponse;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.moments.entity.PostCommentsResponse;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostListResponse;
import com.norriro.saas.moments.entity.PostStatsResponse;
import com.norriro.saas.moments.entity.ReplyListResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.moments.entity.UserListResponse;
import com.norriro.saas.moments.entity.UserSearchResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Three methods share /v4/recommendations and differ only in the type value and the class the body
 * is deserialised into, so the type passed must match the method; MomentsApi pairs 4, 2 and 3 with
 * courses, articles and moments. replyList takes Integer and Long for is_tree, is_my and
 * one_level_id so callers can drop those parameters by passing null, while second_reply_num is an
 * int and always sent.
 */
public interface MomentsService
{
    /** 获取推荐课程 */
    @GET("/v4/recommendations")
    Observable<CourseListResponse> getRecommendationCourse(@Query("type") int type);
    
    /** 获取推荐短文 */
    @GET("/v4/recommendations")
    Observable<ItemListResponse> getRecommendationArticle(@Query("type") int type);

    /** 获取圈子推荐 */
    @GET("/v4/recommendations")
    Observable<UserListResponse> getRecommendationMoment(@Query("type") int type);
    
    /* 圈子首页 */
    /** 获取班级列表 */
    @GET("/v3/bbs/list")
    Observable<BbsListResponse> getBBSList(@Query("name")String name,@Query("page") int page,@Query("limit") int limit, @Query("is_public") int is_public);
    
    /** 搜索用户 */
    @GET("/search/v4/users")
    Observable<UserSearchResponse> searchForUsers(@Query("fullname") String fullname, @Query("page") int page, @Query("limit") int limit);
    
    /* 班级帖子相关 */
    /** 获取广场列表，所有板块的帖子的总体列表 */
    @GET("/v3/bbs/all-post")
    Observable<PostDetailResponse> getAllPost(@Query("bbs_id") int bbsId, @Query("page") int page, @Query("limit") int limit, @Query("sort") String sort, @Query("time_sort") String timeSort, @Query("title") String title, @Query("user_id_list") String userIdList);
    
    /** 获取短文列表 */
    @GET("/v3/bbs/article-post")
    Observable<PostListResponse> getArticlePost(@Query("page") int page, @Query("limit") int limit, @Query("time_sort") String timeSort, @Query("title") String title, @Query("user_id_list") String userIdList, @Query("is_recommend") int isRecommend);

    /** 点赞 */
    @FormUrlEncoded
    @POST("/v3/bbs/like-or-cancel")
    Observable<IntegerResultEntity> likeOrCancel(@Field("target_id") long target_id,@Field("target_type") int target_type, @Field("like_type") int like_type);
    
    /** 回复帖子 */
    @FormUrlEncoded
    @POST("/v3/bbs/reply")
    Observable<ReplyResponse> reply(@Field("post_id") long post_id, @Field("to_user_id") String to_user_id, @Field("pid") long pid, @Field("one_level_id") long one_level_id, @Field("message") String content);
    
    /** 获取回复列表 */
    @GET("/v3/bbs/reply-list")
    Observable<ReplyListResponse> replyList(@Query("post_id") long post_id, @Query("page") int page, @Query("limit") int limit, @Query("is_tree") Integer is_tree, @Query("is_my") Integer is_my, @Query("second_reply_num") int secondReplyNum, @Query("one_level_id") Long one_level_id, @Query("sort") String sort, @Query("time_sort") String timeSort);
    
    /** 获取我的帖子*/
    @GET("/v3/bbs/my-posts")
    Observable<PostDetailResponse> getMyPosts(@Query("user_id") String user_id, @Query("page") int page, @Query("limit") int limit, @Query("plate_id") int plate_id, @Query("status") int status, @Query("is_public") int is_public);

    /** 获取帖子的详情 */
    @GET("/v3/bbs/post-details-post")
    Observable<PostInfoResponse> getPostInfo(@Query("post_id") long post_id);
    
    //镇楼推荐
    @GET("/v4/panels")
    Observable<Object> getBanner(@Query("type") int _type);
    
    /**
     * bbs_id is a String here and in the homework, new-content and latest-read calls, but an int
     * in getAllPost and searchForBBS; Retrofit converts each to text, so a numeric String and the
     * matching int produce the same parameter.
     */
    @GET("/v3/bbs/bbs-info")
    Observable<BbsDetailResponse> bbsInfo(@Query("bbs_id") String bbs_id);

    /** 删除回复 */
    @FormUrlEncoded
    @POST("/v3/bbs/delete-reply")
    Observable<IntegerResultEntity> delReply(@Field("reply_id") long reply_id);
  
    /** 删除帖子 */
    @FormUrlEncoded
    @POST("/v3/bbs/delete-post")
    Observable<IntegerResultEntity> delPost(@Field("post_id") long post_id);
    
    /** 获取作业课堂 */
    @GET("/v3/bbs/homework-post")
    Observable<PostCommentsResponse> getHomeworkPostList(@Query("bbs_id") String bbsId, @Query("page")int page, @Query("limit")int limit);

    /** 获取 Bbs 新内容状态 */
    @GET("/v3/bbs/bbs-new")
    Observable<PostStatsResponse> getBBSNew(@Query("bbs_id") String bbsId);

    /** 标记最新读取 */
    @FormUrlEncoded
    @POST("/v4/latest-read")
    Observable<Object> latestRead(@Field("bbs_id") String bbsId);

    //圈子搜索
    @GET("/search/v4/bbs")
    Observable<SearchPage> searchForBBS(@Query("text") String text, @Query("bbs_id") int bbsID, @Query("page") int page, @Query("limit") int limit);
}
