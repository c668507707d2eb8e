/*
 * Singleton rx callback that forwards each delivered item to ActionHandler.postChannelListUpdate,
 * which posts a channel-list refresh event.
 */
package com.norriro.saas.api.action;

final class ChannelListUpdateAction implements rx.functions.Action1 {
    private static final ChannelListUpdateAction INSTANCE = new ChannelListUpdateAction();

    private ChannelListUpdateAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ActionHandler.postChannelListUpdate(o);
    }
}
