package com.norriro.saas.api.http;

import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.CompleteVerifyEntity;
import com.norriro.saas.entities.api.EmptyMomentsNotifyEntity;
import com.norriro.saas.entities.api.MomentCommentDeleteEntity;
import com.norriro.saas.entities.api.MomentDeleteEntity;
import com.norriro.saas.entities.api.MomentDetailEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.api.MomentNotifyEntity;
import com.norriro.saas.entities.api.MomentStreamEntity;
import com.norriro.saas.entities.api.MomentUserHomeEntity;
import com.norriro.saas.entities.api.NameCardListEntity;
import com.norriro.saas.entities.api.SocialContactCountEntity;
import com.norriro.saas.entities.api.UserVerifyUploadEntity;
import com.norriro.saas.entities.db.MomentDB;
import com.norriro.saas.entities.db.MomentDBAll;
import com.norriro.saas.entities.db.MomentDBMine;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Client of the moments (friend circle) calls, plus the name card, verification, notification and
 * social count calls of the profile screens. Like ApiClient it holds no per-request state: every
 * method builds its service with the current session token. Methods without a subscriber hand the
 * result to ApiRequester's default handling, which posts it on the app bus.
 */
public class MomentApiClient {

    private static MomentApiClient instance = new MomentApiClient();

    private MomentApiClient() {
    }

    public static MomentApiClient getInstance() {
        return instance;
    }

    /**
     * Returns null when no user is logged in.
     */
    private String getToken() {
        String token = null;
        if (UserSession.isLoggedIn()) {
            token = UserSession.getToken();
        }
        return token;
    }

    private MomentService momentService() {
        return ServiceFactory.createService(MomentService.class, getToken());
    }

    private UserService userService() {
        return ServiceFactory.createService(UserService.class, getToken());
    }

    /**
     * One page of the moments stream, after the moment "last" (null for the newest page). Each
     * page is cached in the moment table, and its ids in moment_all (the newest page replaces
     * them). Returns null when offline or when the service cannot be built; the caller picks the
     * schedulers.
     */
    public rx.Observable<MomentStreamEntity> getMomentStream(int limit, final String last, int flag) {
        if (!MyApplication.hasNetwork()) return null;
        MomentService service = momentService();
        if (service == null) return null;

        return service.pagination(limit, last, flag).doOnNext(new rx.functions.Action1<MomentStreamEntity>() {
            @Override
            public void call(MomentStreamEntity entity) {
                if (entity == null || entity.code != 1 || entity.result == null || entity.result.data == null) {
                    return;
                }
                List<MomentDB> momentDBs = MomentDB.arrayMomentDBFromData(entity.result.data);
                MomentDB.refresh(momentDBs);
                if (last == null) {
                    MomentDBAll.refresh(MomentDBAll.arrayMomentDBFromData(momentDBs));
                } else {
                    MomentDBAll.append(MomentDBAll.arrayMomentDBFromData(momentDBs));
                }
            }
        });
    }

    /**
     * One page of a user's moments, after the moment "last". The signed-in user's own pages are
     * cached like the stream, in moment and moment_mine. Returns null when offline.
     */
    public rx.Observable<MomentUserHomeEntity> getUserMoments(final String userId, int limit, final String last) {
        if (!MyApplication.hasNetwork()) return null;
        MomentService service = momentService();
        if (service == null) return null;

        return service.userMoments(userId, limit, last).doOnNext(new rx.functions.Action1<MomentUserHomeEntity>() {
            @Override
            public void call(MomentUserHomeEntity entity) {
                if (entity == null || entity.code != 1 || entity.result == null || entity.result.data == null
                        || !userId.equals(UserSession.getUser().getUserId())) {
                    return;
                }
                List<MomentDB> momentDBs = MomentDB.arrayMomentDBFromData(entity.result.data);
                MomentDB.refresh(momentDBs);
                if (last == null) {
                    MomentDBMine.refresh(MomentDBMine.arrayMomentDBFromData(momentDBs));
                } else {
                    MomentDBMine.append(MomentDBMine.arrayMomentDBFromData(momentDBs));
                }
            }
        });
    }

    /**
     * Returns null when offline.
     */
    public rx.Observable<MomentDetailEntity> getMomentDetail(String postId) {
        if (!MyApplication.hasNetwork()) return null;
        MomentService service = momentService();
        if (service == null) return null;
        return service.detail(postId);
    }

    /**
     * Likes the moment, or takes the like back when the user has liked it already.
     */
    public void toggleLike(String postId, rx.Subscriber<MomentLikeEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.like(postId), subscriber);
    }

    /**
     * Comments on the moment, or replies to the comment replyTo when it is not null. The result
     * (the moment with its comments) goes to the bus.
     */
    public void createComment(String postId, String text, String replyTo, int flag) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        rx.Observable<?> observable = service.commentCreate(postId, text, replyTo, flag);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * With a null subscriber the result goes to the bus.
     */
    public void deleteComment(String commentId, int flag, rx.Subscriber<MomentCommentDeleteEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.commentDelete(commentId, flag), subscriber);
    }

    /**
     * Deletes the user's own moment; once the server has, the cached copy goes too. The result
     * goes to the bus.
     */
    public void deleteMoment(final String postId) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        rx.Observable<MomentDeleteEntity> observable = service.delete(postId).doOnNext(new rx.functions.Action1<MomentDeleteEntity>() {
            @Override
            public void call(MomentDeleteEntity entity) {
                if (entity != null && entity.code == 1) {
                    MomentDB.delete(postId);
                }
            }
        });
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Uploads the picture as the user's moments cover. The result goes to the bus.
     */
    public void uploadCover(File file) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        rx.Observable<?> observable = service.cover(requestBody);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Type 1 asks for the unread notifications only, 0 for all of them. Returns null when
     * offline.
     */
    public rx.Observable<MomentNotifyEntity> loadNotifies(int type, int limit, String last) {
        if (!MyApplication.hasNetwork()) return null;
        MomentService service = momentService();
        if (service == null) return null;
        return service.notifies(type, limit, last);
    }

    public void clearNotifies(rx.Subscriber<EmptyMomentsNotifyEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.notifyClear(), subscriber);
    }

    public void deleteMomentNotify(String id, rx.Subscriber<EmptyMomentsNotifyEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        MomentService service = momentService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.notifyDelete(id), subscriber);
    }

    /**
     * Counts of the user's moments, posts and blog articles.
     */
    public void fetchSocialContactCount(rx.Subscriber<SocialContactCountEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.socialContactCount(), subscriber);
    }

    /**
     * The notification count goes to the bus.
     */
    public void fetchNotifications() {
        if (!MyApplication.hasNetwork()) return;
        NotificationService service = ServiceFactory.createService(NotificationService.class, getToken());
        if (service == null) return;
        rx.Observable<?> observable = service.notificationCount();
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Answers a request to join one of the user's groups; the result goes to the bus.
     */
    public void handleNotify(String id, int result) {
        if (!MyApplication.hasNetwork()) return;
        ChannelService service = ServiceFactory.createService(ChannelService.class, getToken());
        if (service == null) return;
        rx.Observable<?> observable = service.dealJoinApply(id, result);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Answers an invitation to a group; the result goes to the bus.
     */
    public void handleChannelNotify(String channelId, int result) {
        if (!MyApplication.hasNetwork()) return;
        ChannelService service = ServiceFactory.createService(ChannelService.class, getToken());
        if (service == null) return;
        rx.Observable<?> observable = service.dealInvitationForMe(channelId, result);
        ApiRequester.getInstance().execute(observable);
    }

    public void loadNameCards(rx.Subscriber<NameCardListEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.nameCardList(), subscriber);
    }

    /**
     * The name card goes to the bus.
     */
    public void requestNameCardDetail(String nameCardId) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        rx.Observable<?> observable = service.nameCardDetail(nameCardId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Creates a name card from the careers, sent as one comma separated field. The result goes to
     * the bus.
     */
    public void createNameCard(List<String> careerIds, String description) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        rx.Observable<?> observable = service.nameCardCreate(TextUtils.join(",", careerIds), description, null);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Adds evidence pictures to the user's real-name verification.
     */
    public void uploadImages(MultipartBody body, rx.Subscriber<CompleteVerifyEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.userVerifyCompleteMaterial(body), subscriber);
    }

    /**
     * Submits a real-name verification: name, credential and pictures in one multipart body.
     */
    public void submitVerify(MultipartBody body, rx.Subscriber<UserVerifyUploadEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;
        UserService service = userService();
        if (service == null) return;
        ApiRequester.getInstance().execute(service.userRealnameVerifyUpload(body), subscriber);
    }
}
