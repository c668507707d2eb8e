package com.norriro.saas.api.http;

import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.api.PR10003Entity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives role data from syncChannelRoles. Errors are only logged.
 */
class RoleSyncSubscriber extends Subscriber<PR10003Entity> {
    final ChannelManager channelManager;

    RoleSyncSubscriber(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }


    @Override
    public void onCompleted() {
    }


    @Override
    public void onError(Throwable e) {
        LogTag.PRIVILEGE.error("sync user in channel roles error : " + e.toString());
    }

    @Override
    public void onNext(PR10003Entity entity) {
        handleRoles(entity);
    }

    /**
     * The roles are persisted on backgroundScheduler2, then the entity goes on the bus on the main
     * thread.
     */
    public void handleRoles(final PR10003Entity entity) {
        Observable.just(entity)
                .map(new RoleSaveFunc(this))
                .subscribeOn(SchedulerPools.backgroundScheduler2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostRolesUpdateAction.create(entity));
    }

    static void postRolesUpdate(PR10003Entity entity, Object response) {
        MyApplication.bus().post(entity);
    }
}
