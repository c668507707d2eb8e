/*
 * Calls the contact and follow endpoints through one shared instance. Most methods check for a
 * network, build ContactsService or NotificationService with the session token and hand the
 * request to ApiRequester with the caller's subscriber; offline, or with no service, the
 * subscriber is never called. syncAttentions instead pulls the followed list through ApiClient on
 * the background scheduler, stores every contact, then fetches user details with the blocking
 * ChatApiClient.fetchUsersSync and copies names and avatars into the contact rows.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.AliCertEntity;
import com.norriro.saas.entities.api.contact.AddToAttentionEntity;
import com.norriro.saas.entities.api.contact.AttentionEntity;
import com.norriro.saas.entities.api.contact.AttentionStatusEntity;
import com.norriro.saas.entities.api.contact.CancelAttentionEntity;
import com.norriro.saas.entities.api.contact.DynamicPhotosEntity;
import com.norriro.saas.entities.api.contact.SearchUserEntity;
import com.norriro.saas.entities.api.contact.UpdateSpecificAttentionEntity;
import com.norriro.saas.entities.chat.U10001Entity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Built eagerly when the class loads; the private constructor leaves getInstance as the only way
 * in.
 */
public class ContactApi{
    private static ContactApi instance = new ContactApi();

    private ContactApi() {
    }

    public static ContactApi getInstance() {
        return instance;
    }

    /**
     * Null when no one is logged in, and the services here are then built with a null token.
     */
    private String getAuthToken() {
        String token = null;
        if (UserSession.isLoggedIn()) {
            token = UserSession.getToken();
        }
        return token;
    }

    public void fetchAttentionStatus(String userId, rx.Subscriber<AttentionStatusEntity> attentiionStatusiObserver) {
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                rx.Observable<AttentionStatusEntity> contactsStatusEntity = service.queryAttentionStatus(userId);
                ApiRequester.getInstance().execute(contactsStatusEntity, attentiionStatusiObserver);
            }
        }
    }

    public void addAttention(String userId, rx.Subscriber<AddToAttentionEntity> attentionStatusiObserver) {
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                rx.Observable<AddToAttentionEntity> addAttentionEntity = service.addToAttention(userId);
                ApiRequester.getInstance().execute(addAttentionEntity, attentionStatusiObserver);
            }
        }
    }

    public void cancelAttention(String userId, rx.Subscriber<CancelAttentionEntity> attentionStatusiObserver) {
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                rx.Observable<CancelAttentionEntity> cancelAttentionEntity = service.cancelAttention(userId);
                ApiRequester.getInstance().execute(cancelAttentionEntity, attentionStatusiObserver);
            }
        }
    }

    /**
     * The keyword is sent as given, including an empty one.
     */
    public void searchUser(String keyword, rx.Subscriber<SearchUserEntity> searchUeriObserver) {
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                rx.Observable<SearchUserEntity> searchUserEntity = service.searchUser(keyword);
                ApiRequester.getInstance().execute(searchUserEntity, searchUeriObserver);
            }
        }
    }

    /**
     * Stars the followed user (status 2) or takes the star off again (status 1).
     */
    public void updateSpecificAttention(String userId, int status, rx.Subscriber<UpdateSpecificAttentionEntity> subscriber) {
        // status is passed through unchanged; no other values are checked here.
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.updateSpecificAttention(userId, status), subscriber);
            }
        }
    }

    /**
     * The pictures of the user's moments, newest first.
     */
    public void getDynamicPhotos(String userId, rx.Subscriber<DynamicPhotosEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.getMomentsDynamicPhotos(userId), subscriber);
            }
        }
    }

    /**
     * The notifications (join requests and invitations) go to the bus.
     */
    public void requestNotifications() {
        // Uses the ApiRequester overload without a subscriber, so the caller gets no result or
        // error from this method.
        if (MyApplication.hasNetwork()) {
            NotificationService service = ServiceFactory.createService(NotificationService.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.receiveNotification());
            }
        }
    }

    /**
     * Real-name check through Alipay with the person's name and ID number.
     */
    public void certifyAlipay(String name, String certNo, rx.Subscriber<AliCertEntity> subscriber) {
        // The name and certificate number are sent as given, and the outcome reaches only the
        // subscriber.
        if (MyApplication.hasNetwork()) {
            ContactsService service = ServiceFactory.createService(ContactsService.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.alicert(name, certNo), subscriber);
            }
        }
    }

    /**
     * Returns at once; the fetch and all database writes run on the background scheduler, so the
     * blocking user lookup does not hold up the caller, and a null observable from ApiClient means
     * nothing is requested.
     */
    public void syncAttentions() {
        rx.Observable<AttentionEntity> attentionEntity = ApiClient.getInstance().getAttentionList();
        if (attentionEntity != null) {
            // Observing on the background scheduler too keeps the blocking fetchUsersSync in
            // saveAttentions off the main thread.
            attentionEntity.subscribeOn(SchedulerPools.backgroundScheduler)
                    .observeOn(SchedulerPools.backgroundScheduler)
                    .subscribe(new rx.Subscriber<AttentionEntity>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AttentionEntity attentionEntity) {
                            saveAttentions(attentionEntity);
                        }

                        public void saveAttentions(AttentionEntity attentionEntity) {
                            // Only a response with code 1 is stored; other codes, and failures,
                            // which reach the empty onError, leave local contacts unchanged.
                            if (attentionEntity != null && attentionEntity.code == 1) {
                                List<Contact> contactEntityList = attentionEntity.attentions;
                                //获取用户详细信息资料
                                ArrayList<String> userIdlist = new ArrayList<>();
                                int size = contactEntityList.size();
                                for (int i = 0; i < size; i++) {
                                    Contact contact = contactEntityList.get(i);
                                    userIdlist.add(contact.userId);
                                    // Each contact is written before the user details are
                                    // requested, so the contact rows exist even when the lookup
                                    // returns nothing useful.
                                    Contact.createOrUpdate(contact);
                                }
                                // One blocking request for every followed id, already on the
                                // background thread.
                                U10001Entity u10001Entity = ChatApiClient.getInstance().fetchUsersSync(userIdlist);
                                List<User> userlist = u10001Entity.datas;
                                for (User user : userlist) {
                                    if (user != null) {
                                        // Only name and avatar are copied, and only for non-null
                                        // users in the response.
                                        Contact.update(user.userId, user.fullname, user.avatar);
                                    }
                                }
                            }

                        }
                    });

        }
    }
}
