/*
 * Runs Rx observables of API responses on the background scheduler and delivers their results on
 * the Android main thread, applying app-wide handling to each response before anyone else sees it.
 * Every BasicEntity response refreshes server statuses in AppConfig, and a failed one can log the
 * user out, post a device-conflict event or show a toast. Sign-in and account responses update
 * UserSession first, so later consumers see the new user. Without a caller subscriber each
 * response is posted to the app event bus; with one, it is passed to that subscriber instead, as
 * long as it is still subscribed.
 */
package com.norriro.saas.api.http;

import android.text.TextUtils;
import android.util.Log;

import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.api.ChangePasswordEntity;
import com.norriro.saas.entities.api.ChannelAvatarEntity;
import com.norriro.saas.entities.api.LoginDeviceEntity;
import com.norriro.saas.entities.api.MomentNotifyCountEntity;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.api.UserAccountEntity;
import com.norriro.saas.entities.chat.C10009Entity;

/**
 * API请求封装器
 */
public class ApiRequester {
    /**
     * Created lazily by getInstance. The class holds no other state: all effects go to the shared
     * UserSession, AppConfig and event bus.
     */
    private static ApiRequester instance;

    private ApiRequester() {  }

    public static ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    /**
     * Fire-and-forget form. Results reach the app only through the event bus. With no network the
     * call does nothing at all, since there is no subscriber to receive the error.
     */
    public <T> void execute(rx.Observable<T> observable) {
        execute(observable, null);
    }

    /**
     * When there is no network the observable is never subscribed; a given subscriber gets
     * onError instead.
     */
    public <T> void execute(rx.Observable<T> observable, final rx.Subscriber<T> subscriber) {
        if (MyApplication.hasNetwork()) {
            if (subscriber == null) {
                // The request runs on the background scheduler. Every callback below runs on the
                // main thread, and with it all session changes, toasts and bus posts.
                observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(SchedulerPools.backgroundScheduler).subscribe(
                        new rx.Subscriber<T>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures such as HTTP or parse errors are only logged here.
                                // Nothing is posted to the bus, so listeners never hear of them.
                                e.printStackTrace();
                                LogTag.API.error("HTTP ERROR : " + e.getMessage());
                            }

                            @Override
                            public void onNext(T entity) {
                                // Outside production each response is dumped as JSON. Any
                                // serialization error is swallowed, so logging cannot stop the
                                // handling below.
                                if (!AppConfig.getInstance().isProduction()) {
                                    try {
                                        Log.i("HTTP_RESPONSE-- : ", "gson : " + new com.google.gson.GsonBuilder().create().toJson(entity) + " from class :" + entity.getClass().getName());
                                    } catch (Exception e) {
                                    }
                                }
                                // Session updates come before the bus post at the end, so a
                                // listener reacting to the entity already sees the new user.
                                if (entity instanceof SignInEntity) {
                                    SignInEntity signInEntity = (SignInEntity) entity;
                                    if (signInEntity.code == 1) {// 请求成功
                                        UserSession.updateUser(signInEntity.result);
                                    }
                                } else if (entity instanceof SignOutEntity) {
                                    SignOutEntity signOutEntity = (SignOutEntity) entity;
                                    // Sign-out ends the local session whatever code the server
                                    // returns.
                                    UserSession.logout(false);
                                } else if (entity instanceof UserAccountEntity) {
                                    UserAccountEntity accountEntity = (UserAccountEntity) entity;
                                    if (accountEntity.code == 1) {// 请求成功
                                        UserSession.updateUser(accountEntity.result);
                                    }
                                }

                                // Every BasicEntity, failed or not, refreshes the server statuses.
                                if (entity instanceof BasicEntity) {// global
                                    BasicEntity basicEntity = (BasicEntity) entity;
                                    AppConfig.getInstance().updateServerStatuses(basicEntity.serverStatus);

                                    // Only code 1 counts as success; any other value takes the
                                    // failure path.
                                    if (basicEntity.code != 1) {// 请求失败
                                        if (basicEntity.needLogin == 1) { // 未登录
                                            // needLogin 1 schedules a logout but does not return,
                                            // so the toast check and the bus post below still run
                                            // for this entity.
                                            handleNeedLogin(basicEntity);
                                        } else if (basicEntity.needLogin == 2) {// 同设备ID异设备登录
                                            handleLoginDevice(basicEntity.otherDevice);
                                            // needLogin 2 returns early. No toast is shown and the
                                            // entity itself is never posted; only its otherDevice
                                            // payload goes out, through handleLoginDevice.
                                            return;
                                        }
                                        // A failure toast is skipped for the listed response types
                                        // and when the message equals the re-login string. For
                                        // example, a failed response of another type with a null
                                        // or empty message shows the request_fail string, while
                                        // one with message "x" shows "x".
                                        if (!(entity instanceof SignOutEntity)
                                                && !(entity instanceof AccountStatusEntity)
                                                && !(entity instanceof SignInEntity)
                                                && !(entity instanceof SMSCodeEntity)
                                                && !(entity instanceof MomentNotifyCountEntity)
                                                && !(entity instanceof ChangePasswordEntity)
                                                && !(entity instanceof C10009Entity)
                                                && (basicEntity.message == null || !basicEntity.message.equals(MyApplication.getInstance().getStringFromXml(R.string.please_re_login)))
                                                && !(entity instanceof ChannelAvatarEntity)) {
                                            MyApplication.st(!TextUtils.isEmpty(basicEntity.message) ? basicEntity.message : MyApplication.getInstance().getStringFromXml(R.string.request_fail));
                                        }
                                    }
                                }
                                // Every entity that gets here is posted, whether it succeeded or
                                // failed, so bus listeners must check code themselves.
                                if (entity != null) {
                                    MyApplication.bus().post(entity);
                                }
                            }
                        }
                );
            } else {
                // This is the caller-subscriber path. Only SignInEntity updates the user here;
                // sign-out and account responses are passed on without touching the session. A
                // caller that has unsubscribed is told nothing more.
                observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(SchedulerPools.backgroundScheduler).subscribe(
                        new rx.Subscriber<T>() {
                            @Override
                            public void onCompleted() {
                                // Terminal events are forwarded only while the caller is still
                                // subscribed.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // Unlike the bus path, the error is handed to the caller, who
                                // decides how to report it.
                                LogTag.API.debug("HTTP ERROR : " + e.getMessage());
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(e);
                                }
                            }

                            @Override
                            public void onNext(T entity) {
                                if (!AppConfig.getInstance().isProduction()) {
                                    Log.i("HTTP_RESPONSE-- : ", "gson : " + new com.google.gson.GsonBuilder().create().toJson(entity) + " from class :" + entity.getClass().getName());
                                }
                                if (entity instanceof SignInEntity) {
                                    SignInEntity signInEntity = (SignInEntity) entity;
                                    if (signInEntity.code == 1) {// 请求成功
                                        UserSession.updateUser(signInEntity.result);
                                    }
                                }
                                if (entity instanceof BasicEntity) {// global
                                    BasicEntity basicEntity = (BasicEntity) entity;
                                    AppConfig.getInstance().updateServerStatuses(basicEntity.serverStatus);
                                    // Here the toast sits in the else branch. needLogin 1 failures
                                    // therefore log out without a toast, unlike the bus path.
                                    if (basicEntity.code != 1) {// 请求失败
                                        if (basicEntity.needLogin == 1) { // 未登录
                                            handleNeedLogin(basicEntity);
                                        } else if (basicEntity.needLogin == 2) {// 同设备ID异设备登录
                                            handleLoginDevice(basicEntity.otherDevice);
                                            // The caller gets no onNext for this response.
                                            // onCompleted is still forwarded when the source
                                            // completes.
                                            return;
                                        } else {
                                            if (!(entity instanceof SignOutEntity)
                                                    && !(entity instanceof AccountStatusEntity)
                                                    && !(entity instanceof SignInEntity)
                                                    && !(entity instanceof SMSCodeEntity)
                                                    && !(entity instanceof MomentNotifyCountEntity)
                                                    && !(entity instanceof ChangePasswordEntity)
                                                    && !(entity instanceof C10009Entity)
                                                    && (basicEntity.message == null || !basicEntity.message.equals(MyApplication.getInstance().getStringFromXml(R.string.please_re_login)))
                                                    && !(entity instanceof ChannelAvatarEntity)) {
                                                MyApplication.st(!TextUtils.isEmpty(basicEntity.message) ? basicEntity.message : MyApplication.getInstance().getStringFromXml(R.string.request_fail));
                                            }
                                        }
                                    }
                                }
                                // Failed responses are delivered too, so the caller must check
                                // code.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(entity);
                                }
                            }
                        }
                );
            }
        } else if (subscriber != null) {
            // This onError runs synchronously on the calling thread, not on the main thread as the
            // network path does.
            subscriber.onError(new java.io.IOException("No network connection"));
        }
    }

    /**
     * The entity is sent to the background and then back onto the main thread. The logout
     * therefore runs in a later main-loop pass, after the current onNext has finished its toast
     * and bus post. Errors are ignored.
     */
    private void handleNeedLogin(final BasicEntity basicEntity) {
        rx.Observable.just(basicEntity).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                onNeedLogin((BasicEntity) o);
            }

            public void onNeedLogin(BasicEntity basicEntity) {
                UserSession.logout(false);
            }
        });
    }

    /**
     * Posts the device-conflict payload only while a user is logged in, so a conflict reported
     * after logout is dropped.
     */
    private void handleLoginDevice(LoginDeviceEntity loginDeviceEntity) {
        if (UserSession.isLoggedIn()) {
            MyApplication.bus().post(loginDeviceEntity);
        }
    }
}
