/*
 * Singleton RxJava action that ignores the item it gets and calls
 * ChatApiClient.postChannelListUpdate, so the channel-list event can be posted from the main
 * thread.
 */
package com.norriro.saas.api.http;

final class ChannelListUpdateAction implements rx.functions.Action1<Object> {
    private ChannelListUpdateAction() {
    }

    private static final ChannelListUpdateAction INSTANCE = new ChannelListUpdateAction();

    public static rx.functions.Action1<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ChatApiClient.postChannelListUpdate(o);
    }
}
