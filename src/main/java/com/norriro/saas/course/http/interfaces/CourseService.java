/*
 * Declares the course and notification HTTP endpoints as a Retrofit interface. CourseApi gets an
 * implementation through ServiceFactory, choosing the base URL per call. Most methods return
 * RxJava Observables, so a request goes out only when something subscribes. getFeatures returns a
 * Call, which must be executed or enqueued explicitly. Paths that start with a slash resolve
 * against the host root of the base URL.
 */
package com.norriro.saas.course.http.interfaces;

import com.norriro.saas.course.model.CourseCodeResponse;
import com.norriro.saas.course.model.CourseCountResponse;
import com.norriro.saas.course.model.CourseInfoResponse;
import com.norriro.saas.course.model.CourseListResponse;
import com.norriro.saas.course.model.LiveShowResponse;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.course.model.ScheduleListResponse;
import com.norriro.saas.course.model.TeacherIntroResponse;
import com.norriro.saas.entities.api.SimpleEntity;
import com.norriro.saas.live.entity.IntegerResultEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseService {
    /*
    * 该接口用于获取课程列表
    * */
    @GET("/v4/course/courses")
    Observable<CourseListResponse> getCourseList(@Query("page") int page, @Query("limit") int limit, @Query("types[]") ArrayList<Integer> types);

    // 该接口用于获取当前用户的课程列表
    @GET("/v3/course/my-course-list")
    Observable<LiveShowResponse> getMyCourseList(@Query("page") int page, @Query("limit") int limit);

    // 该接口用于获取当前老师的课程列表
    @GET("/v4/course/courses-page")
    Observable<LiveShowResponse.LiveShowList> getTeacherCourseList(@Query("page") int page, @Query("limit") int limit, @Query("role_types[]") List<Integer> roleTypes);


    @GET("/v3/course/course-info")
    Observable<CourseInfoResponse> getCourseInfo(@Query("product_id") String productId);

    @GET("/v3/course/teacher-intros")
    Observable<TeacherIntroResponse> getTeacherIntros(@Query("product_id") String productId);

    @GET("/v3/course/course-schedules")
    Observable<ScheduleResponse> getCourseSchedules(@Query("product_id") String productId, @Query("user_id") String userId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Returns a Call of Object, so the body is left untyped and nothing is sent until the Call is
     * executed or enqueued.
     */
    @GET("/v3/course/features")
    Call<Object> getFeatures(@Query("product_id") String productId);

    @GET("/v3/course/check-user-course")
    Observable<Object> checkUserCourse(@Query("product_id") String productId);

    @GET("/v3/course/get-member-course")
    Observable<Object> getMemberCourse();

    @GET("/v3/course/teacher-course-list")
    Observable<ScheduleListResponse> getTeacherCourses();

    @GET("/v3/course/user-member-info")
    Observable<Object> getUserMemberInfo();

    @GET("/v3/course/is-renew-success")
    Observable<Object> isRenewSuccess(@Query("user_id") String userId, @Query("app_id") String appId, @Query("product_id") String productId);

    @GET("/v3/course/outline-faq")
    Observable<Object> getOutlineFaq(@Query("product_id") String productId);

    @FormUrlEncoded
    @POST("/v3/course/push-live-message")
    Observable<IntegerResultEntity> pushLiveMessage(@Field("product_id") String product_id, @Field("online_msg") String online_msg);

    /**
     * Retrofit substitutes the user id into the path and URL-encodes it; the body is decoded
     * straight into a list of integers.
     */
    @GET("/v4/course/user/{user_id}/roles")
    Observable<List<Integer>> getUserRoles(@Path("user_id") String userId);

    /**
     * With no leading slash, this path and the POST below are resolved relative to the base URL's
     * own path rather than the host root.
     */
    @GET("v3/course/user-member-term")
    Observable<SimpleEntity> queryMemberStatue(@Query("channel_id") String channelId, @Query("bot_user_id") String botUserId, @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("v3/course/user-member-term")
    Observable<SimpleEntity> addMemberTerm(@Field("channel_id") String channelId, @Field("bot_user_id") String botUserId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v3/notification/message-recv-status")
    Observable<CourseCodeResponse> receiveMessageStatus(@Field("id") String id, @Field("status") int status);

    @FormUrlEncoded
    @POST("/v3/notification/message-skip")
    Observable<CourseCodeResponse> skipMessage(@Field("id") String id, @Field("skip") int skip);

    @GET("/v3/course-role")
    Observable<CourseCountResponse> getCourseRole(@Query("product_id") String productId);
}
