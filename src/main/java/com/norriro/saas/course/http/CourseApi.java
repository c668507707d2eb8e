/*
 * A single shared instance turns app calls for course lists, schedules, roles, membership terms
 * and notification status into CourseService requests. Each call builds a new service through
 * ServiceFactory with the current session token, or a null token when logged out, so a login or
 * logout takes effect on the next request. The subscriber-style methods run only when
 * MyApplication reports a network and pass the request and the caller's subscriber to
 * ApiRequester. The two Observable-returning methods skip the network check and leave subscribing
 * to the caller, on the background scheduler.
 */
package com.norriro.saas.course.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.course.http.interfaces.CourseService;
import com.norriro.saas.course.model.CourseCodeResponse;
import com.norriro.saas.course.model.CourseCountResponse;
import com.norriro.saas.course.model.CourseInfoResponse;
import com.norriro.saas.course.model.CourseListResponse;
import com.norriro.saas.course.model.LiveShowResponse;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.course.model.ScheduleListResponse;
import com.norriro.saas.course.model.TeacherIntroResponse;
import com.norriro.saas.entities.api.SimpleEntity;
import com.norriro.saas.entities.db.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CourseApi {
    /**
     * Eagerly created singleton. The private constructor makes getInstance the only way to reach
     * it, and the class keeps no other state.
     */
    private static final CourseApi instance = new CourseApi();
    private CourseApi() {

    }
    public static CourseApi getInstance() {
        return instance;
    }


    /**
     * Read on every service build rather than cached, so each request carries the token for the
     * session state at that moment.
     */
    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    /**
     * Targets the course API base URL. The two notification methods below build their own service
     * against the common API URL instead. Callers treat a null service as "send nothing".
     */
    private CourseService createService() {
        return ServiceFactory.createService(CourseService.class, AppConfig.getInstance().getCourseApiUrl(), getToken());
    }

    public void getCourseList(int page, int limit, ArrayList<Integer> roleTypes, Subscriber<CourseListResponse> subscriber) {
        // With no network the request is dropped and this method calls none of onNext, onError or
        // onCompleted, so a caller waiting on the subscriber gets no callback.
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getCourseList(page, limit, roleTypes), subscriber);
        }
    }

    public void getMyCourseList(int page, int limit, Subscriber<LiveShowResponse> subscriber) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getMyCourseList(page, limit), subscriber);
        }
    }

    public void getTeacherCourseList(int page, int limit, List<Integer> roleTypes, Subscriber<LiveShowResponse.LiveShowList> subscriber) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getTeacherCourseList(page, limit, roleTypes), subscriber);
        }
    }


    /**
     * Returns null when no service could be built, so callers must check for null before
     * subscribing. There is no network check here, and channelId is sent as the product_id query
     * parameter.
     */
    public Observable<CourseInfoResponse> getCourseInfo(String channelId) {
        CourseService service = createService();
        if(service == null) return null;
        return service.getCourseInfo(channelId).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    public Observable<TeacherIntroResponse> getTeacherIntros(String channelId) {
        CourseService service = createService();
        if(service == null) return null;
        return service.getTeacherIntros(channelId).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /**
     * channelId and userId become the product_id and user_id query parameters; page and limit pass
     * through unchanged.
     */
    public void getCourseSchedules(String channelId, String userId, int page, int limit, Subscriber<ScheduleResponse> subscription) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getCourseSchedules(channelId, userId, page, limit), subscription);
        }
    }

    public void getTeacherCourses(Subscriber<ScheduleListResponse> subscription) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getTeacherCourses(), subscription);
        }
    }

    public void getUserRoles(String userId, Subscriber<List<Integer>> subscription) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getUserRoles(userId), subscription);
        }
    }


    /**
     * appId is sent as bot_user_id, both here and in addMemberTerm, which posts the same three
     * values as a form to the same path.
     */
    public void queryMemberStatue(String channelId, String appId, String userId, Subscriber<SimpleEntity> subscriber) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.queryMemberStatue(channelId, appId, userId), subscriber);
        }
    }

    public void addMemberTerm(String channelId, String appId, String userId, Subscriber<SimpleEntity> subscriber) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.addMemberTerm(channelId, appId, userId), subscriber);
        }
    }

    public void receiveMessageStatus(String id, Subscriber<CourseCodeResponse> subscription) {
        if(MyApplication.hasNetwork()) {
            // Uses the common API base URL rather than the course one, and always sends status 2
            // for the given notification id.
            CourseService service = ServiceFactory.createService(CourseService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
            if(service != null) ApiRequester.getInstance().execute(service.receiveMessageStatus(id, 2), subscription);
        }
    }

    /**
     * Gives the caller no result. It posts skip=1 for the notification. Only a response with code
     * 1 and courseInfo 1 sets the skip field to 1 on the local Notification whose id matches. Any
     * other response, or an error, leaves the local record unchanged.
     */
    public void skipMessage(final String id) {
        if(MyApplication.hasNetwork()) {
            CourseService service = ServiceFactory.createService(CourseService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
            if(service != null) {
                Subscriber<CourseCodeResponse> subscription = new Subscriber<CourseCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CourseCodeResponse courseCodeResponse) {
                        handleResult(courseCodeResponse);
                    }

                    public void handleResult(CourseCodeResponse response) {
                        if (response != null && response.code == 1 && response.courseInfo == 1) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("skip", 1);
                            Notification.updateBy("id", id, params);
                        }
                    }
                };
                ApiRequester.getInstance().execute(service.skipMessage(id, 1), subscription);
            }
        }
    }


    /**
     * The id is sent as the product_id query parameter.
     */
    public void getCourseRole(String id, Subscriber<CourseCountResponse> subscription) {
        if(MyApplication.hasNetwork()) {
            CourseService service = createService();
            if(service != null) ApiRequester.getInstance().execute(service.getCourseRole(id), subscription);
        }
    }
}
