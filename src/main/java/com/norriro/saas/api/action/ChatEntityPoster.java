/*
 * Singleton rx callback that forwards each delivered item to ActionHandler.postChatEntity, which
 * posts an empty C10009Entity.
 */
package com.norriro.saas.api.action;

final class ChatEntityPoster implements rx.functions.Action1 {
    private static final ChatEntityPoster INSTANCE = new ChatEntityPoster();

    private ChatEntityPoster() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ActionHandler.postChatEntity(o);
    }
}
