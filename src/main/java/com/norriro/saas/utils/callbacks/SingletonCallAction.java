/*
 * One shared, stateless Action1 that passes each emitted value to the static
 * CallbackManager.notifyCallbacks; getInstance always returns that same object.
 */
package com.norriro.saas.utils.callbacks;

final class SingletonCallAction implements rx.functions.Action1 {

    private static final SingletonCallAction instance = new SingletonCallAction();

    private SingletonCallAction() {
        // singleton
    }

    public static rx.functions.Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object object) {
        CallbackManager.notifyCallbacks(object);
    }
}
