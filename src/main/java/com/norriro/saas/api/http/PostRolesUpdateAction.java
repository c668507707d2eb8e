package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.PR10003Entity;

import rx.functions.Action1;

/**
 * Carries the entity because the upstream value is the null from RoleSaveFunc. The entity itself
 * is what gets posted.
 */
final class PostRolesUpdateAction implements Action1 {
    private final PR10003Entity entity;

    private PostRolesUpdateAction(PR10003Entity entity) {
        this.entity = entity;
    }

    public static Action1 create(PR10003Entity entity) {
        return new PostRolesUpdateAction(entity);
    }

    @Override
    public void call(Object response) {
        RoleSyncSubscriber.postRolesUpdate(entity,response);
    }
}
