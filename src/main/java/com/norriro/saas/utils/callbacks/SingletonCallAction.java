package com.norriro.saas.utils.callbacks;

/**
 * Stateless action that forwards every emitted value to CallbackManager.notifyCallbacks; one
 * shared instance serves all subscribers.
 */
final class SingletonCallAction implements rx.c.b_2 {

    private static final SingletonCallAction instance = new SingletonCallAction();

    private SingletonCallAction() {
        // singleton
    }

    public static rx.c.b_2 getInstance() {
        return instance;
    }

    @Override
    public void call(Object object) {
        CallbackManager.notifyCallbacks(object);
    }
}
