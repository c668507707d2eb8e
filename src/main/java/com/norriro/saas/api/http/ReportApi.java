package com.norriro.saas.api.http;

import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.ReportContentListEntity;
import com.norriro.saas.entities.api.ReportResultEntity;

import rx.Subscriber;

/**
 * Singleton wrapper over ReportService. Every method is skipped silently when offline or without a
 * service.
 */
public class ReportApi {
    private static ReportApi instance = new ReportApi();

    private ReportApi() {
    }

    public static ReportApi getInstance() {
        return instance;
    }

    /**
     * Null when logged out, so reports are then sent without a token.
     */
    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }


    /**
     * Unlike NotificationApi, this uses the default service url. Offline, the subscriber is never
     * called.
     */
    public void reportUser(String userId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportUser(userId,jubao_id,content), subscriber);
            }
        }
    }

    /**
     * Same flow as reportUser, with the channel id.
     */
    public void reportChannel(String channelId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportChannel(channelId, jubao_id, content), subscriber);
            }
        }
    }

    /**
     * Same flow as reportUser, with the post id.
     */
    public void reportPost(String postId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportPost(postId, jubao_id, content), subscriber);
            }
        }
    }

    /**
     * Same flow as reportUser, with the moment id.
     */
    public void reportMoment(String momentId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportMoment(momentId, jubao_id, content), subscriber);
            }
        }
    }

    /**
     * Same flow as reportUser, with the BBS post id.
     */
    public void reportBBSPost(String postId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportBBSPost(postId, jubao_id, content), subscriber);
            }
        }
    }

    /**
     * Same flow as reportUser, with the BBS reply id.
     */
    public void reportBBSReply(String replyId, String jubao_id, String content, final Subscriber<ReportResultEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.reportBBSReply(replyId, jubao_id, content), subscriber);
            }
        }
    }

    /**
     * type is passed as given. When offline, the subscriber gets no callback.
     */
    public void fetchReportList(String type, final Subscriber<ReportContentListEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ReportService service = ServiceFactory.createService(ReportService.class, this.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.getReportList(type), subscriber);
            }
        }
    }
}
