package com.norriro.saas.api.http;

import rx.functions.Action1;

/**
 * Stateless, so one shared instance serves every channel update. The emitted value is ignored.
 */
final class PostChannelUpdateAction implements Action1 {
    private final static PostChannelUpdateAction instance = new PostChannelUpdateAction();

    private PostChannelUpdateAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object response) {
        ChannelUpdateSubscriber.postChannelUpdate(response);
    }
}
