/*
 * Declares the Retrofit endpoints for projects: paging projects and project collections, toggling
 * an upvote, listing who upvoted, and reporting a project. The two paging calls take the same
 * page, limit, timestamp and type query values and differ only in path and result type.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.ProjectCollectionPaginationEntity;
import com.norriro.saas.entities.api.ProjectPaginationEntity;
import com.norriro.saas.entities.api.ProjectReportEntity;
import com.norriro.saas.entities.api.ProjectUpvoteEntity;
import com.norriro.saas.entities.api.ProjectUpvotedUsersEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * timestamp is a long and is sent as its full decimal digits, so values beyond the int range reach
 * the query without truncation.
 */
public interface ProjectService {

    //查看项目列表
    @GET("/v3/projects")
    Observable<ProjectPaginationEntity> projectPagination(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("timestamp") long timestamp,
            @Query("type") int type
    );

    //查看项目合辑
    @GET("/v3/project/collections")
    Observable<ProjectCollectionPaginationEntity> projectCollectionPagination(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("timestamp") long timestamp,
            @Query("type") int type
    );

    //项目点赞/取消点赞
    @FormUrlEncoded
    @POST("/v3/project/upvote")
    Observable<ProjectUpvoteEntity> projectUpvote(
            @Field("project_id") String project_id
    );

    //查看项目点赞用户列表
    @GET("/v3/project/upvote/users")
    Observable<ProjectUpvotedUsersEntity> projectUpvotedUsers(
            @Query("project_id") String project_id
    );

    /**
     * Sends project_id and the free-text reason as form fields, so the reason text is URL-encoded
     * in the body rather than placed in the path.
     */
    @FormUrlEncoded
    @POST("/v3/report/project")
    Observable<ProjectReportEntity> projectReport(
            @Field("project_id") String project_id,
            @Field("reason") String reason
    );
}
