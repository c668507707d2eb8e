package com.norriro.saas.api.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.NotificationStateEntity;
import com.norriro.saas.entities.api.UnreadPersonMessageEntity;
import com.norriro.saas.entities.db.Notification;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class NotificationApi {
    private static NotificationApi instance = new NotificationApi();

    private NotificationApi() {
    }

    public static NotificationApi getInstance() {
        return instance;
    }

    /**
     * Null when logged out, so requests then go without a token.
     */
    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    /**
     * Stores unread messages as Notification rows. It does nothing when there is no network or no
     * service.
     */
    public void syncUnreadMessages() {
        Observable<UnreadPersonMessageEntity> observable = getUnreadMessages();

        if (observable != null) {
            observable.subscribeOn(SchedulerPools.backgroundScheduler)
                    .observeOn(SchedulerPools.backgroundScheduler)
                    .subscribe(new Subscriber<UnreadPersonMessageEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(UnreadPersonMessageEntity entity) {
                            saveUnreadMessages(entity);
                        }

                        public void saveUnreadMessages(UnreadPersonMessageEntity entity) {

                            if (entity != null && entity.code == 1) {
                                List<Notification> notifications = entity.result;

                                if (notifications != null && notifications.size() > 0) {
                                    for (Notification n:notifications) {
                                        // The false flag is passed for every stored message.
                                        Notification.create(n,false);
                                    }
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Returns null when there is no network or no service, so callers must null-check. Fetches
     * type 20 with no message id.
     */
    public Observable<UnreadPersonMessageEntity> getUnreadMessages() {
        Observable<UnreadPersonMessageEntity> observable = null;

        if (MyApplication.hasNetwork()) {
            NotificationService service = ServiceFactory.createService(NotificationService.class,
                    AppConfig.getInstance().getCommonApiUrl(), this.getToken());

            if (service != null) {
                observable = service.getUnreadPersonMessage(20, null);
            }
        }

        return observable;
    }

    /**
     * When offline or without a service, the subscriber is never called at all.
     */
    public void fetchUnreadMessages(int type, String personMessageId, Subscriber<UnreadPersonMessageEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            NotificationService service = ServiceFactory.createService(NotificationService.class,
                    AppConfig.getInstance().getCommonApiUrl(), this.getToken());

            if (service != null) {
                ApiRequester.getInstance().execute(service.getUnreadPersonMessage(type,personMessageId),subscriber);
            }
        }
    }

    /**
     * Passes a fixed 0 as the second argument. Offline calls skip the subscriber without notice.
     */
    public void deleteNotification(String personMessageId,Subscriber<NotificationStateEntity> subscriber) {

        if (MyApplication.hasNetwork()) {
            NotificationService service = ServiceFactory.createService(NotificationService.class,
                    AppConfig.getInstance().getCommonApiUrl(), this.getToken());

            if (service != null) {
                ApiRequester.getInstance().execute(service.deleteNotificationById(personMessageId,0),subscriber);
            }
        }
    }

    /**
     * No result comes back, so a failed token update goes unnoticed.
     */
    public void updatePushToken(String channelId, String platform,String token) {
        if (MyApplication.hasNetwork()) {
            NotificationService service = ServiceFactory.createService(NotificationService.class,
                    AppConfig.getInstance().getCommonApiUrl(), this.getToken());

            if (service != null) {
                ApiRequester.getInstance().execute(service.updatePushToken(channelId,platform,token));
            }
        }

    }

}
