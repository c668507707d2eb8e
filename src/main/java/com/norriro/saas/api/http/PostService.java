/*
 * Declares the Retrofit endpoints for official-account posts and the home screen: listing and
 * searching posts, voting on a post, counting posts with unchecked comments, and loading home data
 * and one sub-module. praise inserts post_id into the path and posts an empty body.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.MainPageEntity;
import com.norriro.saas.entities.api.MainPostPageEntity;
import com.norriro.saas.entities.api.PostCountEntity;
import com.norriro.saas.entities.api.PostListEntity;
import com.norriro.saas.entities.api.PraiseEntity;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Paths here without a leading slash resolve relative to the base URL's path. list and praise
 * start with a slash, so they resolve from the host root. The two forms give the same URL only
 * when the base URL has no path.
 */
public interface PostService {

    /**
     * Sends a page number and a last cursor together with limit, id and type. A null last or id is
     * dropped from the query, while page and limit are always sent because an int cannot be null.
     */
    @GET("/v3/official-account/post/list")
    Observable<PostListEntity> list(
            @Query("id") String id,
            @Query("page") int page,
            @Query("type") int type,
            @Query("last") String last,
            @Query("limit") int limit
    );

    // 点赞
    @POST("/v3/official-account/post/vote/{post_id}")
    Observable<PraiseEntity> praise(
            @Path("post_id") String post_id
    );

    // 获取未检查评论的帖子数量
    @GET("v3/official-account/post/comments/unckeck")
    Observable<PostCountEntity> postUncheckCount();

    //搜索
    @GET("v3/official-account/post/search")
    Observable<PostListEntity> searchPost(@Query("id") String id,
                                            @Query("type") int type,
                                            @Query("q") String q,
                                            @Query("page") int page,
                                            @Query("limit") int limit,
                                            @Query("timestamp") long timestamp);

    //加载首页数据
    @GET("v3/home")
    Observable<MainPageEntity> loadHomeData();

    //加载首页子模块数据
    @GET("v3/home/sub-module")
    Observable<MainPostPageEntity> loadHomeSubModuleData(@Query("id") String id);
}
