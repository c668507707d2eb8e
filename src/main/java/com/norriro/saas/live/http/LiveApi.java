/*
 * Wraps the live-room HTTP endpoints behind one shared instance. Each public method first checks
 * for a network connection, then builds a LiveService with ServiceFactory against the liveshow
 * base URL (or the course base URL for the live status switch), passing the session token. It then
 * hands the resulting call and the caller's Subscriber to ApiRequester. If there is no network, or
 * the service comes back null, the method just returns and the subscriber is never called. Uploads
 * instead build a multipart body on a background scheduler before the request is handed over.
 */
package com.norriro.saas.live.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.base.ApiResult;
import com.norriro.saas.live.entity.BooleanResultEntity2;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.live.entity.LiveStatisticsEntity;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.entity.UploadResultEntity;
import com.norriro.saas.live.http.interfaces.LiveService;
import com.norriro.saas.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

public class LiveApi {

    /**
     * Created eagerly when the class loads; with the private constructor below, this is the only
     * instance.
     */
    private static final LiveApi INSTANCE = new LiveApi();

    public static LiveApi getInstance() {
        return INSTANCE;
    }

    private LiveApi() {
    }

    /**
     * Returns null when no user is logged in, so requests are then built with a null token instead
     * of failing here.
     */
    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    /**
     * 加入或者退出班级
     */
    public void joinRoom(String liveId, String userId, String userName, String userFrom,
                         int type, int userRole, Subscriber<RoomInfoEntity> subscriber) {
        // Every argument goes to joinOrQuitRom unchanged; this method does not decide between
        // joining and leaving.
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.joinOrQuitRom(liveId, userId, userName, userFrom, type, userRole), subscriber);
            }
        }
    }

    /**
     * kind and type are sent as given; this class does not check them.
     */
    public void switchFeatureStatus(String liveId, String userId, int kind, int type,
                                    Subscriber<IntegerResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.switchFeatureStatus(liveId, userId, kind, type), subscriber);
            }
        }
    }

    public void switchLiveStatus(String sectionId, int status, Subscriber<RoomInfoEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            // Uses the course API base URL, not the liveshow one that the other methods use, so
            // the live status goes to a different backend host.
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getCourseApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.switchLiveStatus(sectionId, status), subscriber);
            }
        }
    }

    public void createSelector(String liveId, String sectionId, JSONObject body,
                               Subscriber<ApiResult> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                // The JSON object is sent as its toString() text with an application/json media
                // type. body must not be null, or toString() throws before any request is made.
                ApiRequester.getInstance().execute(service.createSelector(liveId, sectionId,
                        RequestBody.create(MediaType.parse("application/json"), body.toString())), subscriber);
            }
        }
    }

    public void submitSelector(String liveId, String sectionId, String selectorId, String userId,
                               ArrayList<String> itemKey, Integer selectorStatus,
                               Subscriber<ApiResult> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    // user_id is always added; item_key and selector_status below are optional.
                    builder.add("user_id", userId);
                    if (itemKey != null && itemKey.size() > 0) {
                        for (String a : itemKey) {
                            // Repeats the field name "item_key[]" once per key, so a list of three
                            // keys gives three form entries with the same name. A null or empty
                            // list adds none.
                            builder.add("item_key[]", a);
                        }
                    }
                    // A null status leaves the field out entirely rather than sending the text
                    // "null".
                    if (selectorStatus != null) {
                        builder.add("selector_status", String.valueOf(selectorStatus));
                    }
                    RequestBody body = builder.build();
                    ApiRequester.getInstance().execute(service.toSelector(liveId, sectionId, selectorId, body), subscriber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void querySelector(String liveId, String sectionId, String selectorId,
                              Subscriber<LiveStatisticsEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.querySelector(liveId, sectionId, selectorId), subscriber);
            }
        }
    }

    /**
     * Fetches one resource of a live room by id; the result reaches the subscriber through
     * ApiRequester.
     */
    public void getResourceInfo(String liveId, String resourceId, Subscriber<ResourceListEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.getResourceInfo(liveId, resourceId), subscriber);
            }
        }
    }

    public void uploadFiles(final String liveId, final List<String> photoList,
                            final Subscriber<UploadResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            final LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                // Observable.just with a dummy item only serves as a trigger, so that the map step
                // below, including reading the image files, runs on backgroundScheduler instead of
                // the calling thread.
                Observable.just(new Object()).map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // Builds a year-month-day-hour-minute name from the current time, joined
                        // by dashes with no zero padding.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        StringBuilder sb = new StringBuilder();
                        sb.append(cal.get(Calendar.YEAR)).append("-");
                        // Calendar.MONTH counts from zero, so 1 is added to give the calendar
                        // month.
                        sb.append(cal.get(Calendar.MONTH) + 1).append("-");
                        sb.append(cal.get(Calendar.DAY_OF_MONTH)).append("-");
                        sb.append(cal.get(Calendar.HOUR_OF_DAY)).append("-");
                        sb.append(cal.get(Calendar.MINUTE));

                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        builder.addFormDataPart("live_id", liveId);
                        builder.addFormDataPart("user_id", UserSession.getUser().userId);
                        // The same timestamp text is sent as resource_name and used as the prefix
                        // of every file name below.
                        builder.addFormDataPart("resource_name", sb.toString());

                        final String resName = sb.toString();
                        int size = photoList.size();
                        String path;
                        for (int i = 0; i < size; i++) {
                            path = photoList.get(i);
                            // The file name adds a two-digit, 1-based index, so the third photo
                            // ends in "-03.jpg". The same 1-based index is passed to
                            // FileUtils.buildImageRequestBody.
                            builder.addFormDataPart("resources",
                                    resName + "-" + String.format("%02d", i + 1) + ".jpg",
                                    FileUtils.buildImageRequestBody(path, resName, i + 1));
                        }
                        // The upload result reaches the caller's subscriber through ApiRequester;
                        // the outer observable only carries this set-up work.
                        ApiRequester.getInstance().execute(
                                service.uploadResource(builder.build()), subscriber);
                        // The mapped value is discarded by ignore, so null is enough here.
                        return null;
                    }
                }).subscribeOn(SchedulerPools.backgroundScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LiveApi::ignore);
            }
        }
    }

    /**
     * No-op consumer used to start fire-and-forget chains.
     */
    static void ignore(Object o) {

    }

    /**
     * Sends the link along with the resource id; all values are passed through unchanged.
     */
    public void selectResource(String liveId, String userId, String resourceId, String link,
                               Subscriber<BooleanResultEntity2> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.selectResource(liveId, userId, resourceId, link), subscriber);
            }
        }
    }

    /**
     * Looks up several rooms in one request by passing the whole id list to liveInfo.
     */
    public void getLiveInfo(ArrayList<String> liveIds, Subscriber<RoomListEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            LiveService service = ServiceFactory.createService(
                    LiveService.class, AppConfig.getInstance().getLiveshowApiUrl(), getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.liveInfo(liveIds), subscriber);
            }
        }
    }
}
