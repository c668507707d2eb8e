package com.norriro.saas.utils.callbacks;

/**
 * Stateless action that forwards every emitted value to SingleResultReceiver.onResult through one
 * shared instance.
 */
final class SingletonVoidAction implements rx.functions.Action1 {

    private static final SingletonVoidAction instance = new SingletonVoidAction();

    private SingletonVoidAction() {
        // singleton
    }

    public static rx.functions.Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object object) {
        SingleResultReceiver.onResult(object);
    }
}
